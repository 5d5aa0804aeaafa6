/*
 * Drives the login flows through the SDK's screens against the shared server: guest quick start,
 * email sign-up and login, Facebook and Google sign-in, the account menu with email binding, the
 * policy page and logout. Each test launches the game on a fresh device id, so the policy starts
 * unagreed and no account exists until a test makes one. Login outcomes are read from the
 * OnSdkLoginResult messages sent to Unity, counted across the test so each new login is waited for
 * separately. They are also read from the user AccountUtil then holds.
 */
package com.syteza.MoE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnelor.gamecenter.bean.HRGUser;
import com.alnelor.gamecenter.ui.HRGAccountMenuActivity;
import com.alnelor.gamecenter.ui.HRGBindEmailActivity;
import com.alnelor.gamecenter.ui.HRGHomeActivity;
import com.alnelor.gamecenter.ui.HRGLoginActivity;
import com.alnelor.gamecenter.ui.HRGPolicyActivity;
import com.alnelor.gamecenter.ui.HRGRegisterActivity;
import com.alnelor.gamecenter.utils.AccountUtil;
import com.alnelor.gamecenter.utils.DeviceUtil;
import com.alnelor.gamecenter.utils.ResUtil;
import com.signin.SignInService;

import org.junit.Test;
import org.robolectric.Robolectric;


public class LoginTest extends AppTestBase {
    @Test
    public void quickStartNeedsThePolicyThenLogsTheGuestIn() throws Exception {
        ArabSDK game = launchGame();
        game.SdkLogin();
        HRGHomeActivity home = next(game);
        // Only requests made after this point are checked, since launch and init have already sent
        // their own.
        int before = server.requests.size();
        click(home, "hrg_home_btn_quick_start");
        assertToast("hrg_home_policy_tips");
        // Idling runs any queued work, so a guest request would be in the server's list by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.requests.subList(before, server.requests.size()).toString().contains("user/guest"));

        // quickStart ticks the policy on a new home screen and logs in as guest, which is user
        // type 0.
        HRGUser user = quickStart(game);
        String reply = waitForUnity("OnSdkLoginResult");
        assertTrue(reply, reply.contains("\"code\":0") && reply.contains(user.getUid()) && reply.contains(user.getToken()));
        assertEquals(0, user.getType());
        // The first home screen, opened before the policy was agreed, is finishing after the
        // login.
        assertTrue(home.isFinishing());
    }

    @Test
    public void registerChecksItsFieldsThenEmailLoginChecksThePassword() throws Exception {
        ArabSDK game = launchGame();
        HRGHomeActivity home = openHomeTicked(game);
        click(home, "hrg_home_btn_login_signup");
        HRGLoginActivity login = next(home);
        click(login, "hrg_login_txt_signup");
        HRGRegisterActivity register = next(login);
        // Fields are checked in order (email, then password, then confirmation), with one toast
        // per click; abcde is refused and abc123 accepted.
        type(register, "hrg_signup_edt_email", "not-an-email");
        click(register, "hrg_signup_btn_signup");
        assertToast("hrg_toast_email_invalid");
        type(register, "hrg_signup_edt_email", "reg@moe.example");
        type(register, "hrg_signup_edt_pwd", "abcde");
        click(register, "hrg_signup_btn_signup");
        assertToast("hrg_toast_pwd_invalid");
        type(register, "hrg_signup_edt_pwd", "abc123");
        type(register, "hrg_signup_edt_confirm_pwd", "abc124");
        click(register, "hrg_signup_btn_signup");
        assertToast("hrg_toast_pwd_not_match");
        type(register, "hrg_signup_edt_confirm_pwd", "abc123");
        click(register, "hrg_signup_btn_signup");
        assertTrue(waitForLogin(1).contains("\"code\":0"));
        assertEquals("reg@moe.example", AccountUtil.getInstance().getCurrentUser().getEmail());

        // Signing up again with the same email ends in the email-exists toast, after a wait.
        click(register, "hrg_signup_btn_signup");
        waitForToast("hrg_error_email_exists");

        // A login screen built straight from its class, not from an intent, is enough here.
        login = Robolectric.buildActivity(HRGLoginActivity.class).setup().get();
        type(login, "hrg_login_edt_email", "reg@moe.example");
        type(login, "hrg_login_edt_pwd", "abc999");
        click(login, "hrg_login_btn_login");
        waitForToast("hrg_error_password");
        type(login, "hrg_login_edt_pwd", "abc123");
        click(login, "hrg_login_btn_login");
        // The second login result in the log belongs to this login; the first belongs to the
        // sign-up.
        assertTrue(waitForLogin(2).contains("\"code\":0"));
    }

    @Test
    public void facebookAndGoogleLogInOnlyASignedInAccount() throws Exception {
        ArabSDK game = launchGame();
        HRGHomeActivity home = openHomeTicked(game);
        // No account is signed in after resetSingletons, so both buttons fail at once with a
        // toast.
        click(home, "hrg_home_img_fb");
        assertToast("hrg_toast_login_fail");
        click(home, "hrg_home_img_google");
        assertToast("hrg_toast_login_fail");

        SignInService.FACEBOOK.signInForTest("fb-1", "Fay", "fay@moe.example");
        click(home, "hrg_home_img_fb");
        assertTrue(waitForLogin(1).contains("\"code\":0"));
        HRGUser user = AccountUtil.getInstance().getCurrentUser();
        // A Facebook login gives user type 2 and its request carries third_platform=facebook; a
        // Google login gives type 3.
        assertEquals(2, user.getType());
        assertTrue(server.requests.toString().contains("third_platform=facebook"));

        SignInService.GOOGLE.signInForTest("gg-1", "Gus", "gus@moe.example");
        click(home, "hrg_home_img_google");
        assertTrue(waitForLogin(2).contains("\"code\":0"));
        assertEquals(3, AccountUtil.getInstance().getCurrentUser().getType());
    }

    @Test
    public void aTapOnAnImageButtonsWordReachesItAndDisabledButtonsTurnGrey() throws Exception {
        ArabSDK game = launchGame();
        HRGHomeActivity home = openHomeTicked(game);
        // The home screen is the first screen, so the back button's parent is hidden.
        assertEquals(View.INVISIBLE, ((View) home.findViewById(ResUtil.getId(home, "hrg_home_img_back")).getParent()).getVisibility());
        // The Facebook button's parent holds its word as second child. The down and up events go
        // to the parent at the word's centre, and the failed-login toast shows the tap reached the
        // button's action.
        ViewGroup fb = (ViewGroup) home.findViewById(ResUtil.getId(home, "hrg_home_img_fb")).getParent();
        TextView word = (TextView) fb.getChildAt(1);
        assertEquals(ResUtil.getString(home, "hrg_facebook"), word.getText().toString());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            fb.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, word.getLeft() + word.getWidth() / 2f, word.getTop() + word.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertToast("hrg_toast_login_fail");

        View login = home.findViewById(ResUtil.getId(home, "hrg_home_btn_login_signup"));
        // A colour sampled while the button is enabled. showProgress must change it, and the
        // register screen's signup button starts with it until its option box is clicked.
        int enabled = colour(login);
        home.showProgress();
        assertTrue(enabled != colour(login));
        HRGRegisterActivity register = Robolectric.buildActivity(HRGRegisterActivity.class).setup().get();
        View signup = register.findViewById(ResUtil.getId(register, "hrg_signup_btn_signup"));
        assertEquals(enabled, colour(signup));
        click(register, "hrg_signup_txt_option");
        assertEquals(colour(login), colour(signup));
    }

    /**
     * Samples pixel (16, 16) of the drawable the background shows for its current state, so
     * enabled and disabled states differ. The background must resolve to a BitmapDrawable at least
     * 17 pixels each way.
     */
    private static int colour(View button) {
        return ((BitmapDrawable) button.getBackground().getCurrent()).getBitmap().getPixel(16, 16);
    }

    @Test
    public void theAccountMenuLogsInAgainAndBindsAnEmailToTheGuest() throws Exception {
        ArabSDK game = launchGame();
        // With an account on the device, SdkLogin opens the account menu instead of the home
        // screen.
        HRGUser guest = quickStart(game);
        game.SdkLogin();
        HRGAccountMenuActivity menu = next(game);
        click(menu, "hrg_menu_btn_login");
        // Logging in again from the menu keeps the guest's uid.
        assertTrue(waitForLogin(2).contains(guest.getUid()));

        click(menu, "hrg_menu_btn_bind");
        HRGBindEmailActivity bind = next(menu);
        type(bind, "hrg_bindemail_edt_email", "bound@moe.example");
        type(bind, "hrg_bindemail_edt_pwd", "bind123");
        type(bind, "hrg_bindemail_edt_confirm_pwd", "bind12");
        click(bind, "hrg_bindemail_btn_bind");
        assertToast("hrg_toast_pwd_not_match");
        type(bind, "hrg_bindemail_edt_confirm_pwd", "bind123");
        click(bind, "hrg_bindemail_btn_bind");
        // Binding keeps the same uid and turns the guest into an email user, type 1.
        assertTrue(waitForLogin(3).contains(guest.getUid()));
        HRGUser bound = AccountUtil.getInstance().getCurrentUser();
        assertEquals(1, bound.getType());
        assertEquals("bound@moe.example", bound.getEmail());

        click(menu, "hrg_menu_btn_switch");
        // Switching account goes back to the home screen.
        assertEquals(HRGHomeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePolicyPageTicksTheBoxAndHelpOpensCustomerService() throws Exception {
        ArabSDK game = launchGame();
        game.SdkLogin();
        HRGHomeActivity home = next(game);
        assertFalse(DeviceUtil.isPolicyAgreed(home));
        click(home, "hrg_home_txt_policy");
        // peek leaves the intent queued, so next(home) below still builds the policy screen from
        // it; the intent is kept to hand back with the result.
        Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
        HRGPolicyActivity policy = next(home);
        assertEquals(ResUtil.getString(policy, "hrg_policy_privacy"), ((TextView) policy.findViewById(ResUtil.getId(policy, "hrg_policy_txt_content"))).getText().toString());
        click(policy, "hrg_policy_btn_agree");
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        // Delivering RESULT_OK to home is what records the agreement.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(DeviceUtil.isPolicyAgreed(home));

        click(home, "hrg_home_txt_help");
        // Help starts an intent whose data is server.serviceUrl.
        assertEquals(server.serviceUrl, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutEndsTheSessionAndKeepsTheAccount() throws Exception {
        ArabSDK game = launchGame();
        quickStart(game);
        game.SdkLogout();
        assertTrue(waitForUnity("OnSdkLogout").contains("\"code\":0"));
        // Logout empties the token but keeps the user, so the next SdkLogin opens the account
        // menu, not the home screen.
        assertEquals("", AccountUtil.getInstance().getCurrentUser().getToken());
        game.SdkLogin();
        assertEquals(HRGAccountMenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
