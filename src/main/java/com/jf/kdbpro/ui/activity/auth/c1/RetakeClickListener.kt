/*
 * Handles the retake button of AuthResultObserver's dialog by switching the activity to hand-held
 * ID photo mode and resetting its screen.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import com.jf.kdbpro.ui.view.dialog.ActionDialog

class RetakeClickListener(private val authResultObserver: AuthResultObserver) : ActionDialog.ActionClickListener {

    override fun onClick() {
        with(authResultObserver) {
            activity.isAllowComparison = false
            activity.initView()
        }
    }
}
