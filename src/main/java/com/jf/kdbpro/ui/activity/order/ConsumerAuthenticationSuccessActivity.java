/*
 * Shows a static success screen: it inflates its layout and adds no behaviour beyond BaseActivity.
 */
package com.jf.kdbpro.ui.activity.order;

import android.os.Bundle;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.BaseActivity;

public class ConsumerAuthenticationSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_authentication_success);
    }


}
