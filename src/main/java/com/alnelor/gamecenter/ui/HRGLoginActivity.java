/*
 * Collects an email and password, checks them on the device and, when both pass, posts a login
 * message with the hashed password to the SDK handler. Back, from the arrow or the system key,
 * leads to the home screen, and sign-up swaps this screen for the register one. While a request
 * runs, the progress overrides hide the login button and disable the arrow.
 */
package com.alnelor.gamecenter.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alnelor.gamecenter.HRGGameSDK;
import com.alnelor.gamecenter.utils.ActivityManager;
import com.alnelor.gamecenter.utils.HRGTools;
import com.alnelor.gamecenter.utils.MD5Util;
import com.alnelor.gamecenter.utils.ResUtil;
import com.alnelor.gamecenter.utils.SnackbarUtil;
import com.alnelor.gamecenter.utils.StringUtil;

/**
 * Email login, with a link to sign up.
 */
public class HRGLoginActivity extends HRGBaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private EditText edtEmail;
    private EditText edtPwd;
    private Button btnLogin;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "hrg_activity_login"));
        imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_login_img_back"));
        edtEmail = (EditText) findViewById(ResUtil.getId(this, "hrg_login_edt_email"));
        edtPwd = (EditText) findViewById(ResUtil.getId(this, "hrg_login_edt_pwd"));
        btnLogin = (Button) findViewById(ResUtil.getId(this, "hrg_login_btn_login"));
        pb = (ProgressBar) findViewById(ResUtil.getId(this, "hrg_login_pb_login"));
        imgBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        findViewById(ResUtil.getId(this, "hrg_login_txt_signup")).setOnClickListener(this);
        findViewById(ResUtil.getId(this, "hrg_login_txt_help")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtil.getId(this, "hrg_login_img_back")) {
            onBackPressed();
        } else if (id == ResUtil.getId(this, "hrg_login_txt_signup")) {
            ActivityManager.startActivity(this, HRGRegisterActivity.class);
            // Finishing also drops this screen from ActivityManager's list through the base
            // class's onDestroy.
            finish();
        } else if (id == ResUtil.getId(this, "hrg_login_txt_help")) {
            HRGTools.contactCustomerService(this);
        } else if (id == ResUtil.getId(this, "hrg_login_btn_login")) {
            // Closed first so it is gone on the error path and on the send path alike.
            hideKeyboard();
            String email = edtEmail.getText().toString();
            String pwd = edtPwd.getText().toString();
            // Checks run in order and only the first failure is shown: "a@b" fails the email
            // pattern, then "abc12" fails on length 5 and "abc_123" on the underscore.
            if (!StringUtil.isEmail(email)) {
                SnackbarUtil.show(this, "hrg_toast_email_invalid");
            } else if (pwd.length() < 6 || pwd.length() > 20 || !StringUtil.isLetterOrNumber(pwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
            } else {
                Message msg = Message.obtain();
                msg.what = HRGGameSDK.MSG_LOGIN;
                // Only the MD5 hex of the password, always 32 characters, leaves this screen; the
                // plain text is never put in the message.
                msg.obj = new Object[]{this, email, MD5Util.encode(pwd), HRGGameSDK.TYPE_EMAIL};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Home is opened whatever screen came before, and this one closes.
        ActivityManager.startActivity(this, HRGHomeActivity.class);
        finish();
    }

    @Override
    public void showProgress() {
        super.showProgress();
        btnLogin.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
        // The arrow stays off while the request runs and is turned back on in dismissProgress.
        imgBack.setEnabled(false);
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        pb.setVisibility(View.INVISIBLE);
        btnLogin.setVisibility(View.VISIBLE);
        imgBack.setEnabled(true);
    }
}
