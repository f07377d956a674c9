/*
 * Lets the user change the login password with a custom popup keyboard, checks the new password
 * locally, sends the old and new passwords to the server and then returns to the login screen.
 * Each of the three password fields is set up so that a touch opens a KeyboardPopup instead of the
 * system input method, and text selection and copying are blocked. Submitting runs
 * validatePasswords, disables the button, then calls modifyPassword, and the request observer's
 * onComplete enables the button again. When the screen is opened with the "isInitialPwd" extra
 * set, the title changes and going back leads to login instead of the previous screen. Server
 * error code "22" opens a dialog that cannot be cancelled and also leads to login.
 */
package com.jf.kdbpro.ui.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.threelib.jpush.JPushHelper;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.activity.LoginActivity;
import com.jf.kdbpro.ui.view.DefineKeyboard.SelfEditText;
import com.jf.kdbpro.ui.view.DefineKeyboard.KeyboardPopup;
import com.jf.kdbpro.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Activity of modifying password
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values are read with getPasses() both in validation and when building the request.
     */
    private SelfEditText oldPasswordEdit,newPasswordEdit,confirmPasswordEdit;
    /**
     * Holds only the most recently shown popup, and hideKeyboard dismisses only that one.
     */
    private KeyboardPopup keyboard;
    /**
     * Read from the "isInitialPwd" intent extra in initView and defaults to false; when true it
     * changes the title and the back behaviour.
     */
    private boolean initialPwd=false;
    private Button submitButton;

    /**
     * 显示密码键盘
     * @param selfEditText 对应EditText
     */
    private void showKeyboard(SelfEditText selfEditText) {
        // The system soft input is hidden first so it does not show together with the custom
        // keyboard. The field is made focusable again because the focus listener turns
        // focusability off when the field loses focus.
        closeInput(selfEditText);
        selfEditText.setFocusable(true);
        selfEditText.setFocusableInTouchMode(true);
        selfEditText.requestFocus();
        // A new popup is built on every call, and the previous reference is replaced.
        keyboard = new KeyboardPopup(this,null,selfEditText);
        keyboard.show();
    }

    private void showLockedDialog(String message) {
        // A null or empty server message falls back to the default text about the account being
        // frozen.
        if (StringUtils.isEmpty(message))
        {
            message="原密码错误次数太多,账号被冻结";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        // Confirming starts the login screen and then finishes every activity tracked by
        // AppManager.
        builder.setPositiveButton("确定", (dialog, which) -> {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            AppManager.getInstance().finishAllActivity();
        });
        // Because the dialog cannot be cancelled, the back key cannot close it, so the only way
        // out is the button.
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * 校验输入内容
     */
    private boolean validatePasswords() {
        // The checks run in a fixed order and stop at the first failure with a toast: old password
        // empty, new password empty, new password shorter than 8, digits only, letters only,
        // confirmation empty, and finally a mismatch.
        if(StringUtils.isEmpty(oldPasswordEdit.getPasses())){
            showToast("请输入原登录密码！");
            return false;
        }
        String newPwd=newPasswordEdit.getPasses();
        if (StringUtils.isEmpty(newPwd)) {
            showToast("请输入新登录密码！");
            return false;
        }
        if (newPwd.length()<8) {
            showToast("新登录密码不能少于8位！");
            return false;
        }
        // matches() needs the whole string to fit the pattern, so "12345678" is rejected while
        // "1234567a" passes this check.
        Pattern numberPattern=Pattern.compile("[0-9]*");
        if(numberPattern.matcher(newPwd).matches()){
            showToast("输入的新密码不能是纯数字,必须是数字与字母结合！");
            return false;
        }
        // Like the digit check, "abcdefgh" is rejected here while "abcdefg1" passes.
        Pattern alpPattern=Pattern.compile("[a-zA-Z]*");
        if(alpPattern.matcher(newPwd).matches()){
            showToast("输入的新密码不能是纯字母,必须是数字与字母结合！");
            return false;
        }
        String confirmPwd = confirmPasswordEdit.getPasses();
        if (StringUtils.isEmpty(confirmPwd)) {
            showToast("请再次输入新登录密码！");
            return false;
        }
        // Exact, case-sensitive comparison, so "Abc12345" and "abc12345" count as different.
        if (!newPwd.equals(confirmPwd)) {
            showToast("两次输入的新密码不一致！");
            return false;
        }

        return true;
    }

    /**
     * 关闭 键盘
     */
    private void hideKeyboard() {
        // keyboard stays null until the first showKeyboard call.
        if (null != keyboard) {
            if (keyboard.isShowing()) {
                keyboard.dismiss();
            }
        }
    }

    private void initView() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnBackClickListener(this);

        initialPwd=getIntent().getBooleanExtra("isInitialPwd",false);

        if(initialPwd){
            topView.setTitleText("修改初始登录密码");
        }

        oldPasswordEdit = (SelfEditText) findViewById(R.id.selfEditText_oldPwd);
        newPasswordEdit = (SelfEditText) findViewById(R.id.selfEditText_newPwd);
        confirmPasswordEdit = (SelfEditText) findViewById(R.id.selfEditText_againPwd);


        // Each field gets the touch, focus and selection-blocking setup from setupEditText.
        setupEditText(oldPasswordEdit);
        setupEditText(newPasswordEdit);
        setupEditText(confirmPasswordEdit);
        submitButton=findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
    }

    /**
     * Only the old and new passwords are sent. The confirmation is not sent because
     * validatePasswords has already checked that it equals the new password.
     */
    public void modifyPassword(String mobile) {
        try {
            Map<String, String> params  = new HashMap<>();
            params.put("oldPassword", oldPasswordEdit.getPasses());
            params.put("newPassword", newPasswordEdit.getPasses());

            enqueueRequest(NetWorks.ModifyPassword(params, new CommDataObserver<CommonData>(true,this){
                @Override
                public void onSuccess(CommonData data) {
                    // Logs the server's message under the tag "appModifyPwd".
                    JPushHelper.logTagged("appModifyPwd",data.getMessage());
                    ModifyPasswordActivity.this.showToast("修改成功，返回登录!");
                    Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                    startActivity(intent);
                    AppManager.getInstance().finishAllActivity();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // The button was disabled in onClick before the request was sent, and enabling
                    // it here lets the user submit again once the request has finished.
                    submitButton.setEnabled(true);
                }

                @Override
                public void onErrorOprate(CommonData data) {
                    // Code "22" shows the locked-account dialog with the server message, and every
                    // other error code goes to showMessage.
                    if (data.getCode().equals("22")){
                        showLockedDialog(data.getMessage());
                    }
                    else {
                        showMessage(data);
                    }
                }
            }));

        }catch (Exception e) {
            // Exceptions thrown while the params are built or the request is queued are shown to
            // the user as a toast.
            showToast(e.getMessage());
            e.printStackTrace();
        }
    }


    public void closeInput(View edit) {
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }


    @Override
    public void onBackPressed() {
        // A user who is changing an initial password cannot step back into the app. Back instead
        // opens login and finishes every activity tracked by AppManager.
        if(initialPwd){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            AppManager.getInstance().finishAllActivity();
        }else{
            // In the normal case only this activity is finished, through AppManager rather than
            // through the default back handling.
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_view_img_back://返回
                onBackPressed();
                break;

            case R.id.selfEditText_oldPwd:
                showKeyboard(oldPasswordEdit);
                break;
            case R.id.selfEditText_newPwd:
                showKeyboard(newPasswordEdit);
                break;
            case R.id.selfEditText_againPwd:
                showKeyboard(confirmPasswordEdit);
                break;

            case R.id.submit_button:
                // The button is disabled only after validation passes, so a rejected form leaves
                // it enabled.
                if (validatePasswords()) {
                    submitButton.setEnabled(false);
                    modifyPassword("");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // initView must run after setContentView because it looks up views in this layout.
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    private void setupEditText(SelfEditText selfEditText) {
        // Turning off selection, long press and the selection action mode blocks the copy and
        // paste menu on the password fields.
        selfEditText.setTextIsSelectable(false);
        selfEditText.setLongClickable(false);
        // Each callback returns false, so a selection action mode never starts.
        selfEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode actMode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode actMode) {

            }

            public boolean onCreateActionMode(ActionMode actMode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode actMode, MenuItem item) {
                return false;
            }
        });
        // The listener returns true for every touch event, so the default EditText touch handling
        // never runs and the custom keyboard opens when the finger is lifted. ACTION_DOWN does
        // nothing on purpose.
        selfEditText.setOnTouchListener((v, event) ->{
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_UP:
                    showKeyboard(selfEditText);
                    break;
            }
            return true;
        });


        // When a field loses focus, the popup is dismissed and the field becomes non-focusable
        // until showKeyboard makes it focusable again. When it gains focus, the system soft input
        // is hidden.
        selfEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (v.equals(selfEditText)) {
                if (!hasFocus) {
                    hideKeyboard();
                    selfEditText.setFocusable(false);
                } else {
                    closeInput(selfEditText);
                    selfEditText.setFocusable(true);
                }
            }

        });
    }
}
