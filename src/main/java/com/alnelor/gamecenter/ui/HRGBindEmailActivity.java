/*
 * Screen where the user binds an email and password to the account given by the uid intent extra.
 * Input is checked locally, then sent as a message to the SDK handler together with this activity.
 * showProgress and dismissProgress post their work to the UI thread, so they can be called from
 * any thread. A policy checkbox gates the bind button, and its state is loaded from and saved
 * through DeviceUtil. Back navigation, from the icon or the system key, opens the account menu.
 */
package com.alnelor.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class HRGBindEmailActivity extends HRGBaseActivity implements View.OnClickListener {

    private EditText edtEmail;
    private EditText edtPwd;
    private EditText edtConfirmPwd;
    private TextView txtOption;
    private AutoWidthTextView txtPolicy;
    private Button btnBind;
    private TextView txtHelp;
    private ImageView imgBack;
    private ProgressBar pb;

    private boolean isAgreed;
    /**
     * onCreate replaces this with the uid extra, which is null if the caller omitted it.
     */
    private String uid = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "hrg_activity_bind_email"));
        // initView must run before initListener, because initListener uses the views initView
        // assigns.
        initView();
        initListener();
        uid = getIntent().getStringExtra("uid");
    }

    private void initView() {
        imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_bindemail_img_back"));
        edtEmail = (EditText) findViewById(ResUtil.getId(this, "hrg_bindemail_edt_email"));
        edtPwd = (EditText) findViewById(ResUtil.getId(this, "hrg_bindemail_edt_pwd"));
        edtPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd = (EditText) findViewById(ResUtil.getId(this, "hrg_bindemail_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        txtOption = (TextView) findViewById(ResUtil.getId(this, "hrg_bindemail_txt_option"));
        // For Arabic, the password fields and the option label are aligned to the end edge. The
        // label gets new wrap-content LinearLayout params in place of its layout parameters from
        // XML.
        if(Locale.getDefault().getLanguage().equals("ar")){
            edtPwd.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END;
            txtOption.setLayoutParams(lp);
        }
        txtPolicy = (AutoWidthTextView) findViewById(ResUtil.getId(this, "hrg_bindemail_txt_policy"));
        btnBind = (Button) findViewById(ResUtil.getId(this, "hrg_bindemail_btn_bind"));
        txtHelp = (TextView) findViewById(ResUtil.getId(this, "hrg_bindemail_txt_help"));

        // Restores the saved agreement before the first changeOption call, which also writes it
        // back.
        isAgreed = DeviceUtil.isPolicyAgreed(this);
        changeOption(isAgreed);
        pb = (ProgressBar)findViewById(ResUtil.getId(this, "progressBar3"));
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        txtOption.setOnClickListener(this);
        txtPolicy.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name at runtime through ResUtil, so they are not compile-time
        // constants and cannot be used in a switch.
        int id = view.getId();

        if (id == ResUtil.getId(this, "hrg_bindemail_img_back")) {
            // Opens the account menu instead of finishing, the same as onBackPressed.
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);

        } else if (id == ResUtil.getId(this, "hrg_bindemail_txt_option")) {
            isAgreed = !isAgreed;
            changeOption(isAgreed);

        } else if (id == ResUtil.getId(this, "hrg_bindemail_txt_policy")) {
            Intent intent = new Intent(this, HRGPolicyActivity.class);
            intent.putExtra("isServicePage", true);
            // onActivityResult matches request code 10002 to tick the agreement box when the
            // policy page returns RESULT_OK.
            startActivityForResult(intent, 10002);

        } else if (id == ResUtil.getId(this, "hrg_bindemail_btn_bind")) {
            // The checks run in order and only the first failure is shown. For example, "abc12"
            // has 5 characters and fails the 6 to 20 length rule before the letters-or-digits
            // check runs.
            hideKeyboard();
            String email = edtEmail.getText().toString();
            String pwd = edtPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();

            if (!StringUtil.isEmail(email)) {
                SnackbarUtil.show(this, "hrg_toast_email_invalid");

            } else if (pwd.length() < 6 || pwd.length() > 20 || !StringUtil.isLetterOrNumber(pwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");

            } else if (!pwd.equals(confirmPwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_not_match");
            } else {
                Message msg = Message.obtain();
                // bind-email request for the SDK handler
                msg.what = HRGGameSDK.MSG_BIND_EMAIL;
                // The raw password is not placed in the message; only its MD5Util.encode result
                // is, after uid and email and before this activity.
                msg.obj = new Object[]{uid, email, MD5Util.encode(pwd), HRGBindEmailActivity.this};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

        } else if(id == ResUtil.getId(this, "hrg_bindemail_txt_help")){
            HRGTools.contactCustomerService(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This path only ever sets agreement to true. Returning without RESULT_OK leaves the
        // choice unchanged.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            if (!isAgreed) {
                isAgreed = !isAgreed;
                changeOption(isAgreed);
            }
        }
    }

    /**
     * Overrides the default finish, so back always leads to the account menu.
     */
    @Override
    public void onBackPressed() {
        ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
    }

    /**
     * Updates the icon, the button look and the enabled state together and saves the choice, so
     * unchecking disables binding until the user agrees again.
     */
    private void changeOption(boolean isSelected) {
        String optionResName;
        if (isSelected) {
            optionResName = "hrg_account_policy_selected";
        } else {
            optionResName = "hrg_account_policy_normal";
        }
        String btnBackground;
        if (isSelected) {
            btnBackground = "hrg_shape_round_rectangle_orange";
        } else {
            btnBackground = "hrg_shape_round_rectangle_gray";
        }
        Drawable drawableLeft = ResUtil.getDrawable(this, optionResName);
        // setCompoundDrawables uses the drawable's existing bounds, so without this 30 by 30 box
        // the icon would be drawn with empty bounds.
        drawableLeft.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(drawableLeft, null, null, null);
        btnBind.setBackground(ResUtil.getDrawable(this, btnBackground));
        btnBind.setEnabled(isSelected);
        DeviceUtil.setPolicyAgreed(this, isSelected);
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // The bind button is hidden rather than disabled while progress shows. The inputs stay
        // disabled until dismissProgress re-enables them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnBind.setVisibility(View.INVISIBLE);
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
                // Reverses every change made by showProgress. The help text stays enabled in both
                // states.
                pb.setVisibility(View.INVISIBLE);
                btnBind.setVisibility(View.VISIBLE);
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
