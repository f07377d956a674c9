/*
 * Writes the liveness SDK's message for a face stage code to the error log when run.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import cn.cloudwalk.libproject.code.CwLiveCode
import cn.cloudwalk.util.LoggerUtil

class FaceStageRunnable(private val stage: Int) : Runnable {
    override fun run() {
        LoggerUtil.e(
            "onFaceStage",
            CwLiveCode.getMessageByCode(stage)
        )
    }
}
