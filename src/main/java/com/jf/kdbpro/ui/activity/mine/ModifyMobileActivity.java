/*
 * Changes the account's mobile number and then logs the user out. The user enters the login
 * password through a custom popup keyboard on a SelfEditText, enters the new mobile, and requests
 * an SMS code for it. Submitting sends the password, new mobile and code. One debounced listener
 * handles every button and field tap. The password field gets its own touch and focus handling,
 * which keeps the system keyboard and text selection away from it.
 */
package com.jf.kdbpro.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.threelib.jpush.JPushHelper;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.view.DebouncedClickListener;
import com.jf.kdbpro.ui.view.DefineKeyboard.KeyboardPopup;
import com.jf.kdbpro.ui.view.DefineKeyboard.SelfEditText;
import com.jf.kdbpro.ui.view.TopView;
import com.jf.kdbpro.ui.view.VerifyCodeTimer;

import java.util.HashMap;
import java.util.Map;

public class ModifyMobileActivity extends BaseActivity {

    /**
     * Its value is read with getPasses, not getText, when the change request is built.
     */
    private SelfEditText passwordEdit;
    private EditText newMobileEdit;
    private EditText verifyCodeEdit;
    private Button submitButton;
    private Button sendCodeButton;

    /**
     * A new popup is made each time showKeyboard runs, and dismissKeyboard closes the current one.
     */
    private KeyboardPopup keyboard;

    /**
     * Bound to the send-code button in initView and unbound in onDestroy; restart runs only after
     * a code is sent.
     */
    private VerifyCodeTimer countDown;

    private void requestVerifyCode() {
        try {
            Map<String, String> map = new HashMap<>();
            // The code goes to the number typed in newMobileEdit; that number is not checked here
            // before sending.
            map.put("businessType", "5");
            map.put("mobile", newMobileEdit.getText().toString());
            enqueueRequest(NetWorks.GetVerifyCode(map, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData data) {
                    showToast("验证码已发送，请注意查收！");
                    countDown.restart();
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void changeMobile() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("oldPassword", passwordEdit.getPasses());
            map.put("newMobile", newMobileEdit.getText().toString());
            map.put("verifyCode", verifyCodeEdit.getText().toString());

            enqueueRequest(NetWorks.Change(map, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData data) {
                    JPushHelper.logTagged("appChangeMobile", data.getMessage());
                    showToast("更换成功！");
                    // A successful change ends the session through the base class logout.
                    logout();
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        TopView topBar = (TopView) findViewById(R.id.top_bar);
        // TopView reports its back control as back_button, which the shared listener maps to
        // onBackPressed.
        topBar.setOnBackClickListener(clickListener);

        sendCodeButton = (Button) findViewById(R.id.send_code_button);
        sendCodeButton.setOnClickListener(clickListener);
        passwordEdit = (SelfEditText) findViewById(R.id.password_text);
        setupPasswordField(passwordEdit);
        newMobileEdit = (EditText) findViewById(R.id.new_mobile_number);
        // The plain fields get click listeners so a tap gives them focus and opens the system
        // keyboard.
        newMobileEdit.setOnClickListener(clickListener);
        verifyCodeEdit = (EditText) findViewById(R.id.new_verify_code_text);
        verifyCodeEdit.setOnClickListener(clickListener);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(clickListener);

        countDown = new VerifyCodeTimer(60, "%sS", "获取验证码");
        countDown.bindButton(sendCodeButton);
    }

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {


            switch (v.getId()) {
                case R.id.back_button:
                    onBackPressed();
                    break;
                case R.id.password_text:
                    showKeyboard(passwordEdit);
                    break;
                case R.id.new_mobile_number:
                    newMobileEdit.setFocusable(true);
                    newMobileEdit.setFocusableInTouchMode(true);
                    newMobileEdit.requestFocus();
                    openInput(newMobileEdit);
                    break;
                case R.id.new_verify_code_text:
                    verifyCodeEdit.setFocusable(true);
                    verifyCodeEdit.setFocusableInTouchMode(true);
                    verifyCodeEdit.requestFocus();
                    openInput(verifyCodeEdit);
                    break;
                case R.id.send_code_button:
                    requestVerifyCode();
                    break;
                case R.id.submit_button:
                    // Only the code's emptiness is checked before submit; the password and new
                    // mobile go as entered.
                    if (StringUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                        showToast("新手机号验证码为空");
                    } else {
                        changeMobile();
                    }
                    break;
            }
        }
    };


    private void dismissKeyboard() {
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
        }
    }

    public void closeInput(View v) {
        // Hides the system keyboard attached to the window of the given view.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); //强制隐藏键盘
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile);

        initView();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDown.unbindButton();
    }


    public void openInput(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showKeyboard(SelfEditText editText) {
        // The system keyboard is hidden before the popup opens, so only the custom keyboard shows.
        closeInput(editText);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The popup is built for this field and replaces any earlier reference in keyboard.
        keyboard = new KeyboardPopup(this, null, editText);
        keyboard.show();
    }

    /**
     * Makes the password field reachable only through the popup keyboard: selection, long-press
     * and copy menus are off, a touch opens the popup, and focus changes hide one keyboard or the
     * other.
     */
    private void setupPasswordField(SelfEditText passwordField) {
        //取消文本可选择，可复制
        passwordField.setTextIsSelectable(false);
        passwordField.setLongClickable(false);
        passwordField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here stops the selection action mode from starting, so no copy
                // or paste menu appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // Returning true consumes every touch, so the field's default touch handling never runs;
        // only ACTION_UP opens the popup.
        passwordField.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_UP:

                    showKeyboard(passwordField);
                    break;
                default:
                    break;
            }
            return true;
        });

        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.equals(passwordField)) {
                    // On focus loss the popup closes and the field becomes unfocusable; on focus
                    // gain the system keyboard is hidden.
                    if (!hasFocus) {
                        dismissKeyboard();
                        passwordField.setFocusable(false);
                    } else {
                        closeInput(passwordField);
                        passwordField.setFocusable(true);
                    }
                }
            }
        });
    }

}
