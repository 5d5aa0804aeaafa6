/*
 * Shows the account saved on the device and offers what can be done with it: repeating its login,
 * switching account, binding an email to a guest, opening pay records or help. The login button
 * posts the saved fields to the SDK handler, and the progress overrides swap that button for a
 * spinner while the request runs.
 */
package com.alnelor.gamecenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnelor.gamecenter.HRGGameSDK;
import com.alnelor.gamecenter.bean.HRGUser;
import com.alnelor.gamecenter.utils.AccountUtil;
import com.alnelor.gamecenter.utils.ActivityManager;
import com.alnelor.gamecenter.utils.HRGTools;
import com.alnelor.gamecenter.utils.ResUtil;

/**
 * The saved account: log it in again, switch account, bind an email to a guest, pay records.
 */
public class HRGAccountMenuActivity extends HRGBaseActivity implements View.OnClickListener {
    private HRGUser user;
    private Button btnLogin;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "hrg_activity_account_menu"));
        // The screen needs a saved account: getCurrentUser returns null when none is stored, and
        // the lines below read user directly.
        user = AccountUtil.getInstance().getCurrentUser();
        boolean isGuest = user.getType() == HRGGameSDK.TYPE_GUEST;
        TextView txtAccount = (TextView) findViewById(ResUtil.getId(this, "hrg_menu_txt_account"));
        // A guest shows the fixed guest label; otherwise the email, or the name when the email is
        // null, so an empty email still wins over the name.
        txtAccount.setText(isGuest ? ResUtil.getString(this, "hrg_menu_guest") : user.getEmail() != null ? user.getEmail() : user.getName());
        btnLogin = (Button) findViewById(ResUtil.getId(this, "hrg_menu_btn_login"));
        pb = (ProgressBar) findViewById(ResUtil.getId(this, "hrg_menu_pb_login"));
        View btnBind = findViewById(ResUtil.getId(this, "hrg_menu_btn_bind"));
        // Only guests can bind, so for others the button is removed from the layout.
        btnBind.setVisibility(isGuest ? View.VISIBLE : View.GONE);
        btnLogin.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        findViewById(ResUtil.getId(this, "hrg_menu_btn_switch")).setOnClickListener(this);
        findViewById(ResUtil.getId(this, "hrg_menu_btn_records")).setOnClickListener(this);
        findViewById(ResUtil.getId(this, "hrg_menu_txt_help")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtil.getId(this, "hrg_menu_btn_login")) {
            Message msg = Message.obtain();
            msg.what = HRGGameSDK.MSG_LOGIN;
            // Slots are read by position: activity, account, name, type, platform, email; the
            // email screen sends four slots under the same MSG_LOGIN.
            msg.obj = new Object[]{this, user.getAccount(), user.getName(), user.getType(), user.getPlatform(), user.getEmail()};
            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
        } else if (id == ResUtil.getId(this, "hrg_menu_btn_switch")) {
            // This screen is not finished, so it stays open behind home and in ActivityManager's
            // list.
            ActivityManager.startActivity(this, HRGHomeActivity.class);
        } else if (id == ResUtil.getId(this, "hrg_menu_btn_bind")) {
            startActivity(new Intent(this, HRGBindEmailActivity.class).putExtra("uid", user.getUid()));
        } else if (id == ResUtil.getId(this, "hrg_menu_btn_records")) {
            ActivityManager.startActivity(this, HRGPayRecordActivity.class);
        } else if (id == ResUtil.getId(this, "hrg_menu_txt_help")) {
            HRGTools.contactCustomerService(this);
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // INVISIBLE rather than GONE keeps the button's space, so the spinner takes its place
        // without moving the layout.
        btnLogin.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        pb.setVisibility(View.INVISIBLE);
        btnLogin.setVisibility(View.VISIBLE);
    }
}
