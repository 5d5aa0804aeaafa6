/*
 * Shows one of two policy texts picked by an intent extra and returns RESULT_OK to its caller only
 * when the agree button is pressed.
 */
package com.alnelor.gamecenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnelor.gamecenter.utils.ResUtil;

/**
 * The terms: the service terms when "isServicePage" is true, the privacy text otherwise;
 * agreeing returns RESULT_OK.
 */
public class HRGPolicyActivity extends HRGBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "hrg_activity_policy"));
        // A missing extra reads as false, so the privacy text is the default.
        boolean isServicePage = getIntent().getBooleanExtra("isServicePage", false);
        TextView txtContent = (TextView) findViewById(ResUtil.getId(this, "hrg_policy_txt_content"));
        txtContent.setText(ResUtil.getString(this, isServicePage ? "hrg_policy_service" : "hrg_policy_privacy"));
        findViewById(ResUtil.getId(this, "hrg_policy_btn_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by back sets no result, which Android reports as RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
