/*
 * Presents the sign-in entry screen: a policy-agreement toggle stored through DeviceUtil, plus
 * buttons for the login screen, a guest quick start, and logins through FacebookSDK and GoogleSDK.
 * Every login path first passes checkOption, which reads the stored agreement flag. A successful
 * login is handed to HRGGameSDK's handler as an MSG_LOGIN message whose first element is this
 * activity. loginType records which third-party SDK was started, so onActivityResult can forward
 * its results, while the policy screen answers under request code 10002 and can only switch
 * agreement on. showProgress and dismissProgress replace the quick-start button with a spinner and
 * lock navigation while a Google login runs.
 */
package com.alnelor.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnelor.gamecenter.HRGGameSDK;
import com.alnelor.gamecenter.callback.EventCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.alnelor.gamecenter.thirdparty.facebook.FacebookSDK;
import com.alnelor.gamecenter.thirdparty.google.GoogleSDK;
import com.alnelor.gamecenter.utils.AccountUtil;
import com.alnelor.gamecenter.utils.ActivityManager;
import com.alnelor.gamecenter.utils.DeviceUtil;
import com.alnelor.gamecenter.utils.HRGTools;
import com.alnelor.gamecenter.utils.ResUtil;
import com.alnelor.gamecenter.utils.SnackbarUtil;
import com.alnelor.gamecenter.utils.ToastUtil;
import com.alnelor.gamecenter.views.AutoWidthTextView;

import java.util.Locale;

public class HRGHomeActivity extends HRGBaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private Button btnLoginSignup, btnQuickStart;
    private ImageView imgFacebook;
    private ImageView imgGoogle;
    private TextView txtOption;
    private AutoWidthTextView txtPolicy;
    private TextView txtHelp;
    private boolean isAgreed;

    /**
     * Stays 0 until a Google login sets it to 1, so any result other than 10002 goes to
     * FacebookSDK until then.
     */
    private int loginType;//0:FB 1:GG
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and view ids are resolved by name through ResUtil, so every name used here must
        // exist in the resources exactly as written.
        setContentView(ResUtil.getLayoutId(this, "hrg_activity_home"));
        // initListener must run after initView, because it attaches listeners to the fields that
        // initView assigns.
        initView();
        initListener();
    }

    //初始化基本控件
    private void initView() {
        imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
        btnLoginSignup = (Button) findViewById(ResUtil.getId(this, "hrg_home_btn_login_signup"));
        btnQuickStart = (Button) findViewById(ResUtil.getId(this, "hrg_home_btn_quick_start"));
        pb = (ProgressBar) findViewById(ResUtil.getId(this, "hrg_home_pb_quick_start"));
        imgFacebook = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_fb"));
        imgGoogle = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_google"));
        txtOption = (TextView) findViewById(ResUtil.getId(this, "hrg_home_txt_option"));

        // Under an Arabic locale the option text is pushed to the end edge so the checkbox row
        // lines up with right-to-left text.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END;
            txtOption.setLayoutParams(lp);
        }

        txtPolicy = (AutoWidthTextView) findViewById(ResUtil.getId(this, "hrg_home_txt_policy"));
        txtHelp = (TextView) findViewById(ResUtil.getId(this, "hrg_home_txt_help"));
        //控制后退键显示
        if (!AccountUtil.getInstance().existAccount()) {
            imgBack.setVisibility(View.INVISIBLE);
            ((View) imgBack.getParent()).setVisibility(View.INVISIBLE);
        }
        // changeOption also writes the flag back, so the stored value and the icon agree from the
        // first frame.
        isAgreed = DeviceUtil.isPolicyAgreed(this);
        changeOption(isAgreed);
    }

    //初始化监听函数
    private void initListener() {
        imgBack.setOnClickListener(this);
        btnLoginSignup.setOnClickListener(this);
        btnQuickStart.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgGoogle.setOnClickListener(this);
        txtOption.setOnClickListener(this);
        txtPolicy.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids come from runtime name lookups rather than compile-time constants, so they are
        // matched with an if-chain instead of a switch.
        int id = view.getId();
        if (id == ResUtil.getId(this, "hrg_home_img_back")) {
            //后退到登录菜单页面
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
        } else if (id == ResUtil.getId(this, "hrg_home_btn_login_signup")) {
            //后跳转到登录页面
            boolean result = checkOption();
            if (result) {
                ActivityManager.startActivity(this, HRGLoginActivity.class);
            }
        } else if (id == ResUtil.getId(this, "hrg_home_btn_quick_start")) {
            //直接游戏
            boolean result = checkOption();
            if (result) {
                Message msg = Message.obtain();
                msg.what = HRGGameSDK.MSG_LOGIN;
                // Guest payload: this activity, two empty strings and TYPE_GUEST; HRGGameSDK's
                // handler decides how these fields are read.
                msg.obj = new Object[]{this, "", "", HRGGameSDK.TYPE_GUEST};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        } else if (id == ResUtil.getId(this, "hrg_home_img_fb")) {
            //跳转到FB
            boolean result = checkOption();
            if (result) {
                // Set before the login starts so that onActivityResult sends the returned result
                // to FacebookSDK.
                loginType = 0;
                FacebookSDK.login(this, new EventCallback() {
                    @Override
                    public void onThirdLoginCallback(ErrorCode errorcode, String userId, String third_platform, String userName, String userEmail) {
                        if (errorcode == ErrorCode.SUCCESS) {
                            //去登录
                            Message msg_fb = Message.obtain();
                            msg_fb.what = HRGGameSDK.MSG_LOGIN;
                            // The third-party payload extends the guest shape with the numeric
                            // type, the platform string and the email at the end; the Google
                            // branch differs only in its type value.
                            msg_fb.obj = new Object[]{HRGHomeActivity.this, userId, userName, 2, third_platform, userEmail};
                            HRGGameSDK.getInstance().getHandler().sendMessage(msg_fb);
                        } else {
                            SnackbarUtil.show(HRGHomeActivity.this, "hrg_toast_login_fail");
                        }

                    }
                });
            }
        } else if (id == ResUtil.getId(this, "hrg_home_img_google")) {
            //跳转到google
            boolean result = checkOption();
            if (result) {
                // Only the Google path shows the spinner. Its callback dismisses it before
                // checking the outcome, so the UI is unlocked on success and on failure.
                showProgress();
                loginType = 1;
                GoogleSDK.login(this, new EventCallback() {
                    @Override
                    public void onThirdLoginCallback(ErrorCode errorcode, String userId, String third_platform, String userName, String userEmail) {
                        dismissProgress();
                        if (errorcode == ErrorCode.SUCCESS) {
                            //去登录
                            Message msg_gg = Message.obtain();
                            msg_gg.what = HRGGameSDK.MSG_LOGIN;
                            msg_gg.obj = new Object[]{HRGHomeActivity.this, userId, userName, 3, third_platform, userEmail};
                            HRGGameSDK.getInstance().getHandler().sendMessage(msg_gg);
                        } else {
                            SnackbarUtil.show(HRGHomeActivity.this, "hrg_toast_login_fail");
                        }

                    }
                });
            }
        } else if (id == ResUtil.getId(this, "hrg_home_txt_option")) {
            //切换同意状态
            isAgreed = !isAgreed;
            changeOption(isAgreed);
        } else if (id == ResUtil.getId(this, "hrg_home_txt_policy")) {
            //跳转到服务条款页面
            Intent intent = new Intent(this, HRGPolicyActivity.class);
            // 10002 identifies the policy screen's answer in onActivityResult; every other request
            // code goes to the third-party SDKs.
            startActivityForResult(intent, 10002);
        } else if (id == ResUtil.getId(this, "hrg_home_txt_help")) {
            //联系客服
            HRGTools.contactCustomerService(this);
        }
    }

    //改变勾选状态的UI
    private void changeOption(boolean isSelected) {
        Drawable unCheckedDrawableLeft = ResUtil.getDrawable(this, (isSelected) ? "hrg_account_policy_selected" : "hrg_account_policy_normal");
        // setCompoundDrawables draws the drawable at its own bounds, so without setBounds the icon
        // would have zero size; here it is 30 by 30 pixels.
        unCheckedDrawableLeft.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(unCheckedDrawableLeft, null, null, null);
        //保存状态
        DeviceUtil.setPolicyAgreed(this, isSelected);
    }

    //checkbox是否选中
    private boolean checkOption() {
        // The local variable shadows the field and reads the stored value; changeOption keeps the
        // two equal.
        boolean isAgreed = DeviceUtil.isPolicyAgreed(this);
        if (!isAgreed) {
            ToastUtil.showWithResName("hrg_home_policy_tips");
            return false;
        }
        return true;
    }

    //监听返回键
    @Override
    public void onBackPressed() {
        // super is not called, so with no stored account the back press does nothing and the
        // screen stays open.
        if (AccountUtil.getInstance().existAccount()) {
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
        }
    }

    //监听onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10002) {
            //用户条款页面回调
            boolean isAgree = (resultCode == Activity.RESULT_OK);
            if (isAgree) {
                if (!isAgreed) {
                    isAgreed = !isAgreed;
                    changeOption(isAgreed);
                }
            }
        } else {
            if (loginType == 0) {
                FacebookSDK.onActivityResult(requestCode, resultCode, data);
            } else if (loginType == 1) {
                GoogleSDK.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Wrapped in runOnUiThread so the spinner can be toggled from SDK callbacks that may not
        // run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnQuickStart.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
                btnLoginSignup.setEnabled(false);
            }
        });
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Undoes each change made by showProgress, restoring the quick-start button and
                // re-enabling back and login.
                pb.setVisibility(View.INVISIBLE);
                btnQuickStart.setVisibility(View.VISIBLE);
                imgBack.setEnabled(true);
                btnLoginSignup.setEnabled(true);
            }
        });
    }

}
