/*
 * Shows a merchant's contract as a PDF and lets the user sign it. onCreate calls initView, which
 * wires the top bar and submit button and then calls loadContract. loadContract asks the server
 * for the contract, downloads its file and renders it in pdfView on the UI thread. Submitting
 * first fetches a token; onTokenReceived passes that token to signContract, which posts it with
 * the merchant id and closes the screen with RESULT_OK. A true "isread" extra hides the submit
 * button, so the screen becomes a read-only viewer.
 */
package com.jf.kdbpro.ui.activity.financial_street;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.ContactData;
import com.jf.kdbpro.common.bean.Token;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.DialogUtils;
import com.jf.kdbpro.util.MerchantManager;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.threelib.retrofit.utils.HttpOkhUtils;
import com.jf.kdbpro.ui.view.DebouncedClickListener;
import com.jf.kdbpro.ui.view.TopView;

import java.io.File;
import java.util.HashMap;

public class HtmlSignViewActivity extends BaseActivity implements View.OnClickListener {
    private PDFView pdfView;

    /**
     * Sends the token together with the current merchant id. Only on success does it toast, set
     * RESULT_OK so the caller can tell that signing happened, and finish. Errors are left to
     * CommDataObserver's own handling, and the screen stays open.
     */
    private void signContract(String token) {
        HashMap<String, Object> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("token", token);
        objectObjectHashMap.put("merchId", Config.merchantInformation.getMerchId());
        enqueueRequest(NetWorks.signContract(objectObjectHashMap, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData value) {
                super.onSuccess(value);
                showToast("签署成功");
                setResult(RESULT_OK);
                finish();
            }
        }));
    }

    /**
     * The result must be a Token; any other type throws ClassCastException before any request is
     * sent.
     */
    public void onTokenReceived(Object result) {
        String resultData = ((Token) result).getToken();
        signContract(resultData);
    }

    
    private void requestSignToken() {
        MerchantManager.getInstance().fetchToken(this, "58", new TokenCallback(this));
    }

    
    private void loadContract() {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("merchId", Config.merchantInformation.getMerchId());

        showLoading();
        // The loading indicator shown just above is hidden in every outcome: download failure,
        // render success, or a server error in onErrorOprate.
        enqueueRequest(NetWorks.merchSelectContract(objectHashMap, new CommDataObserver<ContactData>(this,false,true) {
            @Override
            public void onSuccess(ContactData value) {
                // Every load writes to the same fixed contract.pdf path under
                // AppConstants.APK_DIR, so a new download replaces the previous contract.
                String filePath = AppConstants.APK_DIR + "contract.pdf";
                HttpOkhUtils.getInstance().download(value.getFileUrl(), filePath, new HttpOkhUtils.DownloadListener() {
                    @Override
                    public void onDownloadFailed() {
                        // The download listener's callbacks touch views, so each one posts its
                        // work with runOnUiThread. A failed download only hides the loader, shows
                        // no message and leaves pdfView empty.
                        runOnUiThread(() -> {
                            hideLoading();
                        });
                    }

                    @Override
                    public void onDownloadSuccess(String path) {
                        runOnUiThread(() -> {
                            // Renders from the downloaded file, opens on the first page, allows
                            // swiping between pages and shows no scroll handle.
                            PDFView.Configurator configurator = pdfView.fromFile(new File(path));
                            configurator.defaultPage(0);
                            configurator.enableSwipe(true);
                            configurator.scrollHandle(null);
                            configurator.load();
                            pdfView.loadPages();
                            hideLoading();
                        });
                    }

                    @Override
                    public void onDownloading() {
                        runOnUiThread(() -> {
                            showLoading();
                        });
                    }
                });
            }

            @Override
            public void onErrorOprate(CommonData value) {
                hideLoading();
                String msg = value.getMessage();
                // Shows the server's message in a dialog with a red confirm button whose action
                // does nothing, so the user stays on this screen.
                DialogUtils.showFullDialog(HtmlSignViewActivity.this, "提示", msg, "确定", ContextCompat.getColor(HtmlSignViewActivity.this, R.color.red),null,()->{});
            }


        }));
    }
    private void initView() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnBackClickListener(this);
        topView.setOkSubmitOnclick(this);

        LinearLayout content = findViewById(R.id.line_content);
        pdfView = findViewById(R.id.pdfView);

        // When "isread" is true the submit button is hidden, so no token request or signing can
        // start from this screen.
        boolean isRead = getIntent().getBooleanExtra("isread", false);
        if (isRead == true) {
            findViewById(R.id.btn_submit).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_submit).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                // Clicking does not sign directly; it starts the token fetch, and signing follows
                // from onTokenReceived.
                requestSignToken();
            }
        });

        loadContract();

    }

    @Override
    public void onClick(View v) {
        // Only a view with id btn_back closes the screen; any other click routed here is ignored.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_sign);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Releases the PDF resources held by pdfView before the activity is torn down.
        if (null != pdfView) {
            pdfView.recycle();
        }
        super.onDestroy();
    }
}
