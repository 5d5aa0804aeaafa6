import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.syteza.MoE.ArabSDK;
import com.syteza.MoE.CheckActivity;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, with the host's part only: the game's server stand-in on 127.0.0.1, the two
 * permissions granted, CheckActivity launched from the launcher intent under Robolectric and
 * followed into ArabSDK; prints what reaches the Unity stand-in, then calls SdkLogin as the game
 * does and prints the screen that opened. Run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        server.start(0);
        System.setProperty("hrg.server.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class, launch).setup().get();
        ArabSDK game = Robolectric.buildActivity(ArabSDK.class, shadowOf(check).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag(UnityPlayer.TAG).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity receives: " + item.msg);
        }
        game.SdkLogin();
        System.out.println("SdkLogin opened: " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }
}
