/*
 * Shows a dialog with a reason and three choices: continue, person or cancel. newInstance passes
 * the listener, the reason and an optional flag through the fragment arguments. onCreateView reads
 * them back and wires the buttons; every button dismisses the dialog, and continue and person
 * first call the listener. onStart then gives the window a transparent background and sets its
 * size.
 */
package com.jf.kdbpro.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.jf.kdbpro.R
import com.jf.kdbpro.util.DensityUtils
import com.jf.kdbpro.ui.view.BaseDialogFragment

class FaceDialog(): BaseDialogFragment() {

  companion object {
    /**
     * The argument keys "args", "second_args" and "third_args" must match the keys onCreateView
     * and the listener reads.
     */
    fun newInstance(reason: String, listener:  OnFaceMultiClickListener): FaceDialog {
      val fragment = FaceDialog()
      val args = Bundle()
      args.putSerializable("args", listener)
      args.putString("second_args", reason)
      fragment.arguments = args
      return fragment
    }

    /**
     * When canGoSystem is true, the person button is hidden.
     */
    fun newInstance(reason: String, canGoSystem: Boolean, listener: OnFaceMultiClickListener): FaceDialog {
      val fragment = FaceDialog()
      val args = Bundle()
      args.putSerializable("args", listener)
      args.putString("second_args", reason)
      args.putBoolean("third_args", canGoSystem)
      fragment.arguments = args
      return fragment
    }

  }

  private val listener by lazy {
    // This is only read inside the click handlers. It throws if the fragment was made without
    // arguments or without a listener.
    arguments!!.getSerializable("args") as OnFaceMultiClickListener
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.dialog_face, container, true)
    view?.run {
      findViewById<TextView>(R.id.reason).text = arguments?.getString("second_args")
      findViewById<LinearLayout>(R.id.rl_continue).setOnClickListener {
        listener.onContinue()
        dismiss()
      }
      findViewById<TextView>(R.id.person).setOnClickListener {
        listener.onPerson()
        dismiss()
      }
      findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
      // getBoolean returns false when the key is absent, so the first newInstance keeps the person
      // button visible.
      if (arguments!!.getBoolean("third_args")){
        findViewById<TextView>(R.id.person).visibility = View.GONE
      }
    }
    return view
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val params = dialog?.window?.attributes
    // The width is the screen width minus a 124 dp margin, as converted by DensityUtils.dp2px.
    params?.width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 124f)
    params?.height = WindowManager.LayoutParams.WRAP_CONTENT
    dialog?.window?.attributes = params
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
