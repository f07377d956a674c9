/*
 * Shows an SMS verification-code entry dialog as a DialogFragment. The host activity gets the
 * callbacks by implementing MsgCodeListener, which onAttach picks up. onViewCreated builds a
 * VerifyCodeTimer bound to the request button. Clicks on that button hand the timer to the
 * listener's onCodeRequest, while a completed entry in MsgCodeView goes to onCodeComplete.
 * onDismiss unbinds the timer again.
 */
package com.jf.kdbpro.ui.view.msgkeypad;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.ui.view.VerifyCodeTimer;
import com.jf.kdbpro.ui.view.msgkeypad.view.MsgCodeView;

public class MsgCodeKeypad extends DialogFragment implements View.OnClickListener {

    private MsgCodeView codeView;
    private Button confirmButton;

    /**
     * Stays null when the host activity does not implement MsgCodeListener, and onClick then does
     * nothing.
     */
    private MsgCodeListener listener;
    private VerifyCodeTimer timer;

    private String contentText;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MsgCodeListener) {
            listener = (MsgCodeListener)activity;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the request button is handled here, and the timer is passed along with the request
        // to the listener.
        switch (v.getId()) {
            case R.id.btn_msg: {
                if (listener != null) {
                    listener.onCodeRequest(timer);
                }
            }

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title bar, and theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.keypad_msg_code,container,false);


        return view;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // timer is assigned in onViewCreated, so this relies on the view having been created
        // before the dialog is dismissed.
        timer.unbindButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog is as wide as the screen less 100 px, so a 1080 px screen gives 980 px. The
        // height is kept from the current window attributes.
        int width = metrics.widthPixels;
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setLayout(width - 100, window.getAttributes().height);  // 宽度持平
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        window.setGravity(Gravity.CENTER);  // 可设置dialog的位置
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new timer is created with each view, so a recreated view gets a timer bound to its own
        // new button.
        timer = new VerifyCodeTimer(60,"%sS","获取验证码",
                "#FFFFFF","#222222");

        TextView textView = (TextView) view.findViewById(R.id.content);
        // When contentText is empty, the text from the layout stays as it is.
        if (!StringUtils.isEmpty(contentText)) {
            textView.setText(contentText);
        }
        codeView = (MsgCodeView) view.findViewById(R.id.password_inputBox);

        confirmButton = (Button) view.findViewById(R.id.btn_msg);
        confirmButton.setOnClickListener(this);
        timer.bindButton(confirmButton);

        codeView.init();
        // The entered code goes straight to the host activity's onCodeComplete.
        codeView.setOnCompleteListener(content -> {
            listener.onCodeComplete(content);
        });
    }
}
