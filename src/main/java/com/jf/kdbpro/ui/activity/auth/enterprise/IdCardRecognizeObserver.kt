/*
 * Handles the result of an ID-card recognition request and writes it into the enterprise form. The
 * OcrUploadCallback carries the activity, the imageType that began the capture, the photo and its
 * bitmap. On success the photo is added to ImageContainer with the returned fileId, and the type
 * decides which block is filled. Types 20 and 21 fill the blockInfo person fields and copy the
 * name into the settlement bank name; types 23 and 24 fill the blockSettle donor fields.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.bean.IdCardInfo
import com.jf.kdbpro.common.bean.ImageContainer
import com.jf.kdbpro.common.bean.IntoNetImage
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.ui.activity.auth.enterprise.EnterPriseRejectAct.OcrUploadCallback
import com.jf.kdbpro.util.DateRangePicker
import com.jf.kdbpro.util.StringUtils

/**
 * OCR识别结果回调
 */
class IdCardRecognizeObserver(
    private val callback: OcrUploadCallback,
    context: Context
) : CommDataObserver<IdCardInfo>(context) {
    
    override fun onSuccess(data: IdCardInfo?) {
        // With null data no toast is shown, nothing is stored and no field changes.
        if (data == null) return
        callback.activity.showToast("识别成功")
        // The image is registered for every non-null result, even when imageType matches none of
        // the cases below. The type is stored as its decimal string, so 21 becomes "21".
        ImageContainer.add(
            IntoNetImage(
                callback.imageType.toString(),
                callback.photo,
                data.fileId
            )
        )
        // Types other than 20, 21, 23 and 24 reach the empty else branch, so only the toast and
        // the ImageContainer entry happen for them.
        when (callback.imageType) {
            20, 21 -> {
                // 入网负责人信息填充
                when (callback.imageType) {
                    // 20 puts the bitmap into legalZ and 21 into legalF. Both types then fill the
                    // same text fields below.
                    20 -> {
                        val infoBlock = callback.activity.findViewById<View>(R.id.blockInfo)
                        infoBlock.findViewById<ImageView>(R.id.legalZ).setImageBitmap(callback.bitmap)
                    }
                    21 -> {
                        val infoBlock = callback.activity.findViewById<View>(R.id.blockInfo)
                        infoBlock.findViewById<ImageView>(R.id.legalF).setImageBitmap(callback.bitmap)
                    }
                }
                // Each view is looked up by id from the activity root, so these ids must exist
                // inside blockInfo and iteminfoBlockId, or the chained call throws.
                val infoBlockIds = callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                // If data.name is empty per StringUtils.isEmpty, the field is set to its own
                // current text, so an empty result never wipes what is there. Otherwise the
                // recognized name replaces it. The fields below follow the same rule.
                infoBlockIds.findViewById<EditText>(R.id.enterprise_idcard_name)
                    .setText(if (StringUtils.isEmpty(data.name)) callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString() else data.name)
                callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_account)
                    .setText(if (StringUtils.isEmpty(data.idNo)) callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_account).text.toString() else data.idNo)
                // validBegin is written exactly as received, with no date reformatting.
                callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_startTime)
                    .setText(if (StringUtils.isEmpty(data.validBegin)) callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString() else data.validBegin)
                // The end field shows the range label of begin and end; if getRangeLabel gives an
                // empty result, the old text stays.
                var timeSpan: String? = DateRangePicker.DATE_HELPER.getRangeLabel(data.validBegin, data.validEnd)
                callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_endTime)
                    .setText(
                        if (StringUtils.isEmpty(timeSpan))
                            callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text.toString()
                        else timeSpan
                    )
                callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_address)
                    .setText(if (StringUtils.isEmpty(data.address)) callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_address).text.toString() else data.address)
                // Focus moves to the mobile field, which recognition never fills.
                callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).requestFocus()
                // legalName is read back from the field after it was set. It holds the recognized
                // name, or the text already there when that name was empty.
                callback.activity.legalName = callback.activity.findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString()
                // The settlement bank account name is overwritten with legalName for both 20 and
                // 21, replacing any earlier edit.
                callback.activity.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.name)
                    .setText(callback.activity.legalName)
            }
            23, 24 -> {
                // 委托人信息填充
                when (callback.imageType) {
                    // 23 sets donorIDz and 24 sets donorIDf. Both then fill the donor fields with
                    // the same keep-or-replace rule.
                    23 -> {
                        val settleBlock = callback.activity.findViewById<View>(R.id.blockSettle)
                        settleBlock.findViewById<ImageView>(R.id.donorIDz).setImageBitmap(callback.bitmap)
                    }
                    24 -> {
                        val settleBlock = callback.activity.findViewById<View>(R.id.blockSettle)
                        settleBlock.findViewById<ImageView>(R.id.donorIDf).setImageBitmap(callback.bitmap)
                    }
                }
                val settleBlockId = callback.activity.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId)
                // Unlike the 20/21 branch, no name field is filled here, and legalName and focus
                // are left unchanged.
                settleBlockId.findViewById<EditText>(R.id.enterprise_empower_address)
                    .setText(if (StringUtils.isEmpty(data.address)) callback.activity.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(R.id.enterprise_empower_address).text.toString() else data.address)
                callback.activity.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(R.id.enterprise_empower_account)
                    .setText(if (StringUtils.isEmpty(data.idNo)) callback.activity.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(R.id.enterprise_empower_account).text.toString() else data.idNo)
                callback.activity.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_startTime)
                    .setText(if (StringUtils.isEmpty(data.validBegin)) callback.activity.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_startTime).text.toString() else data.validBegin)
                // The end field shows the range label of begin and end; if getRangeLabel gives an
                // empty result, the old text stays.
                var timeSpan: String? = DateRangePicker.DATE_HELPER.getRangeLabel(data.validBegin, data.validEnd)
                callback.activity.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_endTime)
                    .setText(
                        if (StringUtils.isEmpty(timeSpan))
                            callback.activity.findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_endTime).text.toString()
                        else timeSpan
                    )
            }
            else -> {}
        }
    }
}
