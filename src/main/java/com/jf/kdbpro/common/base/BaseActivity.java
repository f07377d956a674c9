package com.jf.kdbpro.common.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jf.kdbpro.core.base.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens: joins the AppManager stack while alive, holds the screen's requests
 * (disposed with the screen) and shows the loading dialog that CommDataObserver asks for.
 */
public class BaseActivity extends AppCompatActivity implements BaseView {
    private final CompositeDisposable requests = new CompositeDisposable();
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        requests.clear();
        hideLoading();
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /** Keeps a running request so that it is disposed when the screen is destroyed. */
    public void enqueueRequest(Disposable request) {
        requests.add(request);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void navigateTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void navigateTo(Class<?> cls, Bundle extras) {
        startActivity(new Intent(this, cls).putExtras(extras));
    }

    @Override
    public void showLoading() {
        showLoadingWithMessage("加载中...");
    }

    public void showLoadingWithMessage(String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
