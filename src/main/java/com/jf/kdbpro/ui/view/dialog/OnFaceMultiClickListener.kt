/*
 * Defines the callbacks for the dialog's buttons; it is Serializable so it can be stored in a
 * Bundle.
 */
package com.jf.kdbpro.ui.view.dialog

import java.io.Serializable

interface OnFaceMultiClickListener : Serializable {
  fun onPerson()
  fun onContinue()
}
