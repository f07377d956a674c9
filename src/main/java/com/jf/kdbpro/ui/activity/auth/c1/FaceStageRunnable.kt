/*
 * Logs the message for a liveness stage id. C1AuthRealFaceAct posts it on the main thread.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import cn.cloudwalk.libproject.code.CwLiveCode
import cn.cloudwalk.util.LoggerUtil

class FaceStageRunnable(private val stageId: Int) : Runnable {

    override fun run() {
        val code = CwLiveCode.getMessageByCode(stageId)
        LoggerUtil.e("onFaceStage", code)
    }
}
