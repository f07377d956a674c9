/*
 * Handles the server reply to C1AuthRealFaceAct's verification or reject-edit request and decides
 * the next screen. A success code moves on and finishes the activity. An error reply either offers
 * the hand-held ID photo path, through RetakeClickListener or FaceDialogListener, or just shows
 * the message, depending on the code and on activity.isReject.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import android.content.Context
import android.content.Intent

import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.ui.view.dialog.FaceDialog

class AuthResultObserver(val activity: C1AuthRealFaceAct, showLoading: Boolean, context: Context) : CommDataObserver<CommonData>(showLoading, context) {

    override fun onSuccess(data: CommonData?) {
        when (data?.code) {
            Config.successCode -> {
                activity.showToast("实名认证成功")
                if (!activity.isReject) {
                    activity.startActivity(Intent(activity, C1AuthOpenMerAct::class.java))
                } else {
                    activity.startActivity(Intent(activity, C1AuthResultAct::class.java).putExtra("resultType", 1))
                }
                activity.finish()
            }
        }
    }

    /**
     * Code "41" always gets the retake dialog. For other codes, only non-rejected flows get the
     * FaceDialog with its retry and switch choices.
     */
    override fun onErrorOprate(commonData: CommonData) {
        when (commonData.code) {
            "41" -> {
                DialogUtils.showDialogWithRightClick(activity, "提示", "活体认证次数超限，您可通过拍摄手持身份证照继续操作，也可取消重试", "取消", "拍手持证件照", RetakeClickListener(this))
            }
            else -> {
                if (!activity.isReject) {
                    FaceDialog.newInstance(commonData.message, FaceDialogListener(this)).show(activity.supportFragmentManager, "")
                } else {
                    showMessage(commonData)
                }
            }
        }
    }
}
