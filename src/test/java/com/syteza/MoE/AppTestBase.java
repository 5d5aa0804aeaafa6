/*
 * Gives the app's Robolectric tests one GameServer for the whole run and points the app at it
 * through a system property. Before each test, the SDK singletons and sign-in state are cleared.
 * Helpers drive the app the way a player would, from CheckActivity to the game activity, the home
 * screen and quick start. Other helpers poll by idling the main looper until a Unity message, a
 * toast or some other condition appears. Unity messages are read back from ShadowLog under
 * UnityPlayer's tag, so every wait or check on a game callback goes through unity().
 */
package com.syteza.MoE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.alnelor.gamecenter.bean.HRGUser;
import com.alnelor.gamecenter.ui.HRGHomeActivity;
import com.alnelor.gamecenter.utils.AccountUtil;
import com.alnelor.gamecenter.utils.DeviceUtil;
import com.alnelor.gamecenter.utils.ResUtil;

import com.android.vending.billing.BillingService;
import com.signin.SignInService;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app under Robolectric against one server stand-in on 127.0.0.1 for the whole run.
 * The SDK's singletons live across tests, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so every subclass shares the one server; some tests lock on it while changing its
     * fields.
     */
    protected static GameServer server;

    /**
     * Runs before each test class, but the null check means only the first class starts the
     * server. The URL it reports after start(0) is published as hrg.server.url before any activity
     * is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new GameServer();
            server.start(0);
            System.setProperty("hrg.server.url", server.url());
        }
    }

    @Before
    public void resetSingletons() throws Exception {
        for (String cls : new String[]{"com.alnelor.gamecenter.HRGGameSDK", "com.alnelor.gamecenter.transaction.TransactionHelper",
                "com.alnelor.gamecenter.transaction.DBManager", "com.alnelor.gamecenter.utils.ProductUtil"}) {
            Field f = Class.forName(cls).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Billing starts unpaid in each test, so only tests that call setPaysForTest(true) see a
        // paid order. Both sign-in services are cleared with nulls, so Facebook and Google have no
        // signed-in account.
        BillingService.setPaysForTest(false);
        SignInService.FACEBOOK.signInForTest(null, null, null);
        SignInService.GOOGLE.signInForTest(null, null, null);
    }

    /**
     * Idles the main looper until the condition holds, for at most 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass idles the looper by 20 ms of its clock and sleeps 20 ms of real time, so
        // main-thread tasks and background work both move on. 500 passes bound the wait at about
        // 10 s of each.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The condition is checked once more, so one that becomes true on the last pass still
        // passes.
        assertTrue("timed out", condition.call());
    }

    /**
     * Built anew from ShadowLog on each call, in log order, so it includes messages logged since
     * the last call.
     */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns the latest message containing method, which holds the newest result when a callback
     * has fired more than once.
     */
    public static String waitForUnity(final String method) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return unity().toString().contains(method);
            }
        });
        List<String> messages = unity();
        // The backward scan needs no bound, because the wait above has just found the text among
        // the messages.
        for (int i = messages.size() - 1; ; i--) {
            if (messages.get(i).contains(method)) {
                return messages.get(i);
            }
        }
    }

    /**
     * The game's activity as CheckActivity opens it with the permissions granted, after init, on a
     * device of its own.
     */
    public static ArabSDK launchGame() throws Exception {
        // A fresh ANDROID_ID built from System.nanoTime gives each launch a new device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "android-" + System.nanoTime());
        // With both permissions granted, CheckActivity starts the game activity straight away
        // instead of PermissionActivity; that is the intent taken on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        ArabSDK game = Robolectric.buildActivity(ArabSDK.class, shadowOf(check).getNextStartedActivity()).setup().get();
        // Returns only once the SDK has reported its init result to Unity.
        waitForUnity("OnSdkInitResult");
        return game;
    }

    /**
     * Builds the activity that the given one started last.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so each intent is built
        // once. The cast to T is unchecked, so a caller expecting the wrong activity fails with
        // ClassCastException at its assignment.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Views are found by resource name through ResUtil, not by R constants.
     */
    public static void click(Activity activity, String id) {
        activity.findViewById(ResUtil.getId(activity, id)).performClick();
    }

    public static void type(Activity activity, String id, String text) {
        ((EditText) activity.findViewById(ResUtil.getId(activity, id))).setText(text);
    }

    /**
     * Compares against the latest toast only, so a later toast hides an earlier one.
     */
    public static void assertToast(String resName) {
        assertEquals(ResUtil.getString(RuntimeEnvironment.getApplication(), resName), ShadowToast.getTextOfLatestToast());
    }

    public static void waitForToast(final String resName) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ResUtil.getString(RuntimeEnvironment.getApplication(), resName).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Waits until Unity has had count login results; answers the last.
     */
    public static String waitForLogin(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts login results as pieces minus one: a log holding two OnSdkLoginResult
                // messages splits into three pieces, giving 2. Waiting for a count lets a test
                // tell a new login from an earlier one.
                return unity().toString().split("OnSdkLoginResult", -1).length - 1 >= count;
            }
        });
        return waitForUnity("OnSdkLoginResult");
    }

    /**
     * Starts from SdkLogin, so it only fits a game where that call opens HRGHomeActivity. The
     * policy box is clicked only when not yet agreed, since quick start without agreement just
     * shows the policy tip, as LoginTest checks.
     */
    public static HRGHomeActivity openHomeTicked(ArabSDK game) throws Exception {
        game.SdkLogin();
        HRGHomeActivity home = next(game);
        if (!DeviceUtil.isPolicyAgreed(home)) {
            click(home, "hrg_home_txt_option");
        }
        return home;
    }

    /**
     * Waits for DeviceUtil to report a device id first. Then it quick-starts from a ticked home
     * screen and returns the user AccountUtil holds after the first login result.
     */
    public static HRGUser quickStart(ArabSDK game) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication()).isEmpty();
            }
        });
        click(openHomeTicked(game), "hrg_home_btn_quick_start");
        waitForLogin(1);
        return AccountUtil.getInstance().getCurrentUser();
    }
}
