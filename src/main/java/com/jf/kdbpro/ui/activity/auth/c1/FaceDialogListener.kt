/*
 * Answers the FaceDialog that AuthResultObserver shows on errors. Continuing reruns liveness,
 * while the person option switches the activity to hand-held ID photo mode.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import com.jf.kdbpro.ui.view.dialog.OnFaceMultiClickListener

class FaceDialogListener(private val authResultObserver: AuthResultObserver) : OnFaceMultiClickListener {

    override fun onContinue() {
        authResultObserver.activity.startLiveness()
    }

    override fun onPerson() {
        with(authResultObserver) {
            activity.isAllowComparison = false
            activity.initView()
        }
    }
}
