/*
 * Collects an email, a password and its confirmation for a new account. When they pass validation
 * it sends an MSG_REGISTER message to HRGGameSDK's handler with the email, the MD5Util-encoded
 * password and this activity. The sign-up button is usable only while the policy-agreement flag is
 * set. changeOption keeps the checkbox icon, the button's look and enabled state, and the flag
 * stored in DeviceUtil in step, and the policy screen can set the flag through request code 10002.
 * Back navigation always reopens HRGLoginActivity and finishes this screen. showProgress and
 * dismissProgress hide the button and lock every input while a request is pending.
 */
package com.alnelor.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnelor.gamecenter.HRGGameSDK;
import com.alnelor.gamecenter.utils.ActivityManager;
import com.alnelor.gamecenter.utils.DeviceUtil;
import com.alnelor.gamecenter.utils.HRGTools;
import com.alnelor.gamecenter.utils.MD5Util;
import com.alnelor.gamecenter.utils.ResUtil;
import com.alnelor.gamecenter.utils.SnackbarUtil;
import com.alnelor.gamecenter.utils.StringUtil;
import com.alnelor.gamecenter.views.AutoWidthTextView;

import java.util.Locale;

/**
 * 注册
 */
public class HRGRegisterActivity extends HRGBaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private EditText edtEmail;
    private EditText edtPwd;
    private EditText edtConfirmPwd;
    private TextView txtOption, txtHelp;
    private AutoWidthTextView txtPolicy;
    private Button btnSignup;
    private boolean isAgreed;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "hrg_activity_register"));
        initView();
        initListener();
    }

    //初始化基本控件
    private void initView() {
        imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_signup_img_back"));
        edtEmail = (EditText) findViewById(ResUtil.getId(this, "hrg_signup_edt_email"));
        edtPwd = (EditText) findViewById(ResUtil.getId(this, "hrg_signup_edt_pwd"));
        edtPwd.setTypeface(Typeface.DEFAULT);
        edtPwd.setTransformationMethod(new PasswordTransformationMethod());
        edtConfirmPwd = (EditText) findViewById(ResUtil.getId(this, "hrg_signup_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd.setTransformationMethod(new PasswordTransformationMethod());
        txtOption = (TextView) findViewById(ResUtil.getId(this, "hrg_signup_txt_option"));

        // Under an Arabic locale both password fields and the option row are aligned to the end
        // edge for right-to-left reading.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END;
            txtOption.setLayoutParams(lp);
        }

        txtPolicy = (AutoWidthTextView) findViewById(ResUtil.getId(this, "hrg_signup_txt_policy"));
        btnSignup = (Button) findViewById(ResUtil.getId(this, "hrg_signup_btn_signup"));
        pb = (ProgressBar) findViewById(ResUtil.getId(this, "hrg_signup_pb_signup"));
        txtHelp = (TextView) findViewById(ResUtil.getId(this, "hrg_signup_txt_help"));
        // Starts from the flag stored by any earlier screen, so agreement given on the home screen
        // enables sign-up here.
        isAgreed = DeviceUtil.isPolicyAgreed(this);
        //保存状态
        changeOption(isAgreed);
    }

    //初始化监听函数
    private void initListener() {
        imgBack.setOnClickListener(this);
        txtOption.setOnClickListener(this);
        txtPolicy.setOnClickListener(this);
        btnSignup.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtil.getId(this, "hrg_signup_img_back")) {
            //后退到登录页面
            ActivityManager.startActivity(this, HRGLoginActivity.class);
            // finish prevents this screen from staying in the back stack under the login screen it
            // just opened.
            finish();
        } else if (id == ResUtil.getId(this, "hrg_signup_txt_option")) {
            //切换同意状态
            isAgreed = !isAgreed;
            changeOption(isAgreed);
        } else if (id == ResUtil.getId(this, "hrg_signup_txt_policy")) {
            //跳转到服务协议
            Intent intent = new Intent(this, HRGPolicyActivity.class);
            // Unlike the home screen, this launch adds the isServicePage extra, set to true, for
            // HRGPolicyActivity.
            intent.putExtra("isServicePage", true);
            startActivityForResult(intent, 10002);
        } else if (id == ResUtil.getId(this, "hrg_signup_btn_signup")) {
            //注册
            hideKeyboard();
            //获取邮箱和密码
            String email = edtEmail.getText().toString();
            String pwd = edtPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();
            // Checks run in order and stop at the first failure with a single snackbar: email
            // format first, then password rules, then the match.
            if (!StringUtil.isEmail(email)) {
                SnackbarUtil.show(this, "hrg_toast_email_invalid");
                return;
            }

            // The length must be 6 to 20 and StringUtil.isLetterOrNumber must accept it; for
            // example "abc123" passes, while "abc12" (5 characters) or any 21-character value is
            // rejected.
            if (pwd.length() < 6 || pwd.length() > 20 || !StringUtil.isLetterOrNumber(pwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
                return;
            }
            // Compared only after pwd passed its rules, so a mismatch is reported only for an
            // otherwise valid password.
            if (!pwd.equals(confirmPwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_not_match");
                return;
            }
            //去注册
            Message msgRegist = Message.obtain();
            msgRegist.what = HRGGameSDK.MSG_REGISTER;
            // Only the encoded form of the password goes into the message. The order is email,
            // hash, activity, unlike the login payload, which puts the activity first.
            msgRegist.obj = new Object[]{email, MD5Util.encode(pwd), this};
            HRGGameSDK.getInstance().getHandler().sendMessage(msgRegist);

        } else if (id == ResUtil.getId(this, "hrg_signup_txt_help")) {
            //联系客服
            HRGTools.contactCustomerService(this);
        }

    }

    //改变勾选状态的UI
    private void changeOption(boolean isSelected) {
        String optionResName = (isSelected) ? "hrg_account_policy_selected" : "hrg_account_policy_normal";
        String btnBackgroundResName = (isSelected) ? "hrg_shape_round_rectangle_orange" : "hrg_shape_round_rectangle_gray";
        Drawable unCheckedDrawableLeft = ResUtil.getDrawable(this, optionResName);
        // setCompoundDrawables draws at the drawable's own bounds, so the icon needs explicit 30
        // by 30 bounds to appear.
        unCheckedDrawableLeft.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(unCheckedDrawableLeft, null, null, null);
        btnSignup.setBackground(ResUtil.getDrawable(this, btnBackgroundResName));
        // Disabling the button stops an unchecked policy from reaching the sign-up branch, so
        // onClick does no agreement check of its own.
        btnSignup.setEnabled(isSelected);
        DeviceUtil.setPolicyAgreed(this, isSelected);
    }

    //监听onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //用户条款页面回调
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK answer under 10002 acts here; it can set agreement but never clears
            // it.
            if (!isAgreed) {
                isAgreed = !isAgreed;
                changeOption(isAgreed);
            }
        }
    }

    //监听onBackPressed()
    @Override
    public void onBackPressed() {
        // Back always returns to the login screen, whatever the account state.
        ActivityManager.startActivity(this, HRGLoginActivity.class);
        finish();
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Run on the UI thread so the handler's side can call it from another thread; every field
        // the user could change is locked until dismissProgress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnSignup.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
                edtEmail.setEnabled(false);
                edtPwd.setEnabled(false);
                edtConfirmPwd.setEnabled(false);
                txtOption.setEnabled(false);
                txtPolicy.setEnabled(false);
            }
        });
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores each control that showProgress disabled, in the same set, so the form
                // becomes editable again.
                pb.setVisibility(View.INVISIBLE);
                btnSignup.setVisibility(View.VISIBLE);
                imgBack.setEnabled(true);
                edtEmail.setEnabled(true);
                edtPwd.setEnabled(true);
                edtConfirmPwd.setEnabled(true);
                txtOption.setEnabled(true);
                txtPolicy.setEnabled(true);
            }
        });
    }

}
