/*
 * Shows the sales slip image for one transaction. onCreate reads the SingleTransactionInfo passed
 * under "transInfo" and requests the slip with its id, rrn and transDate. On success it converts
 * the returned image string to a bitmap for the ImageView.
 */
package com.jf.kdbpro.ui.activity.order

import android.os.Bundle
import android.widget.ImageView

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.SingleTransactionInfo
import com.jf.kdbpro.common.bean.TransTicket
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.util.Base64Image

class SalesTipActivity : BaseActivity() {

    private var transactionInfo: SingleTransactionInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_tip)
        val bundle = intent.extras
        // The cast requires the "transInfo" extra to be present as a SingleTransactionInfo.
        transactionInfo = bundle.get("transInfo") as SingleTransactionInfo
        enqueueRequest(NetWorks.salePageSel(
            mapOf(
                "transId" to transactionInfo?.getId(),
                "rrn" to transactionInfo?.getRrn(),
                "transDate" to transactionInfo?.getTransDate()
            ),
            object : CommDataObserver<TransTicket>(this) {
                override fun onSuccess(data: TransTicket?) {
                    // The slip arrives as a string from getSalePageImg and is converted by
                    // Base64Image before display.
                    findViewById<ImageView>(R.id.iv_image).setImageBitmap(Base64Image.stringToBitmap(data?.getSalePageImg()))
                }
            }))
    }
}
