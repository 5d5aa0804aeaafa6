/*
 * Checks the SDK's start-up and init handshake, every SDKHttpHelper call, ArabSDK's fixed
 * capability answers and the end of billing on destroy, all against the in-process game server
 * held in the inherited server field. Results that arrive through callbacks or Unity messages are
 * awaited with waitFor or waitForUnity rather than read at once. A test that stops the server
 * restarts it in a finally block so that later tests can still reach it.
 */
package com.syteza.MoE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.alnelor.gamecenter.HRGGameApplication;
import com.alnelor.gamecenter.callback.HttpCallback;
import com.alnelor.gamecenter.http.SDKHttpHelper;
import com.alnelor.gamecenter.utils.DeviceUtil;
import com.alnelor.gamecenter.utils.ManifestUtil;
import com.android.vending.billing.BillingService;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class SdkCoreTest extends AppTestBase {
    @Test
    public void appStartTakesTheSettingsFromTheManifest() {
        // GameServer answers with code 1000 to any app id but its own, so the manifest must carry
        // exactly that value.
        assertEquals(GameServer.APP_ID, ManifestUtil.APP_ID);
        assertEquals("game1750", ManifestUtil.GAME_ID);
        assertEquals("c1c7098a5c8f2ae0", ManifestUtil.SECRET_KEY);
        assertSame(RuntimeEnvironment.getApplication(), HRGGameApplication.getContext());
    }

    @Test
    public void initTellsUnityAndKeepsTheDeviceIdForTheAndroidId() throws Exception {
        ArabSDK game = launchGame();
        // The Unity reply doubles as the failure message; code 0 means init succeeded.
        assertTrue(waitForUnity("OnSdkInitResult"), waitForUnity("OnSdkInitResult").contains("\"code\":0"));
        String androidId = Settings.Secure.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertTrue(androidId.startsWith("android-"));
        assertEquals(androidId, game.getAndroidId());
        // The device id is filled in later, so the test polls until it is non-empty before
        // comparing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication()).isEmpty();
            }
        });
        // The server hands out one id per android id (the first is "device-1") and keeps the
        // mapping, so the SDK must store what was issued for this device.
        assertEquals(server.deviceIds.get(androidId), DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void initFailsWhenTheServerCannotBeReached() throws Exception {
        server.stop();
        try {
            launchGame();
            assertTrue(waitForUnity("OnSdkInitResult").contains("\"code\":-1"));
        } finally {
            // restart reuses the same port and keeps the server's in-memory state, so later tests
            // see an unchanged server.
            server.restart();
        }
    }

    @Test
    public void eachCallPostsItsFieldsToItsPathAndHandsOnTheReply() throws Exception {
        // Pairs of an SDKHttpHelper method name and the server path it must post to; some differ
        // from the method name, e.g. validateCode posts to user/validatorCode.
        String[][] calls = {{"changePassword", "user/changePassword"}, {"sendEmailCode", "user/sendEmailCode"},
                {"forgetPassword", "user/forgetPassword"}, {"guestLogin", "user/guest"}, {"register", "user/register"},
                {"login", "user/login"}, {"thirdLogin", "user/thirdAccount"}, {"bindEmail", "user/bindEmail"},
                {"validateCode", "user/validatorCode"}, {"getOrderList", "user/orderList"}, {"getGameConfig", "game/config"},
                {"getPayStateVail", "order/info"}, {"reportPayResult", "order/reportAndroid"}, {"enterGame", "game/enterGame"},
                {"getProductList", "game/goodsList"}, {"installReport", "game/install"}, {"getDeviceID", "user/getAndroidDeviceId"},
                {"getLikeData", "fb/likeData"}, {"sendLikeReward", "fb/likeReward"}};
        for (String[] call : calls) {
            Map<String, Object> map = new HashMap<>();
            // A foreign app id makes the server answer every path with code 1000 "sign error"
            // before it looks at the path, so one expected reply fits all calls; marker shows
            // which call sent the request.
            map.put("app_id", "other");
            map.put("marker", call[0]);
            // A one-element array lets the anonymous callback hand its result back, since captured
            // locals must be effectively final.
            final String[] reply = new String[1];
            // Each named method must be public and static and take (Map, HttpCallback); invoke
            // with a null target works only for static methods.
            Method method = SDKHttpHelper.class.getMethod(call[0], Map.class, HttpCallback.class);
            method.invoke(null, map, new HttpCallback() {
                public void onSuccess(String data) {
                    reply[0] = data;
                }

                public void onFailure(String error) {
                    reply[0] = "failure " + error;
                }
            });
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return reply[0] != null;
                }
            });
            assertEquals(call[0], "{\"code\":1000,\"msg\":\"sign error\"}", reply[0]);
            // The server logs "path {fields}" in the order the body gave them, so this match also
            // requires app_id to be posted before marker.
            assertTrue(call[1], server.requests.contains(call[1] + " {app_id=other, marker=" + call[0] + "}"));
        }
    }

    @Test
    public void aNullMapFailsAndNoCallbackSendsNothing() throws Exception {
        final String[] error = new String[1];
        SDKHttpHelper.login(null, new HttpCallback() {
            public void onSuccess(String data) {
            }

            public void onFailure(String e) {
                error[0] = e;
            }
        });
        // No wait precedes this check, so a null map must be reported to onFailure before login
        // returns.
        assertEquals("post exception", error[0]);
        int before = server.requests.size();
        SDKHttpHelper.login(new HashMap<String, Object>(), null);
        // The pause gives any request time to reach the server; an unchanged count shows that a
        // call without a callback posts nothing.
        Thread.sleep(300);
        assertEquals(before, server.requests.size());
    }

    @Test
    public void capabilityQueriesAnswerTheirFixedValues() {
        // get() without setup runs no lifecycle, so these answers must not depend on init.
        ArabSDK game = Robolectric.buildActivity(ArabSDK.class).get();
        assertEquals(1750, game.SdkGetChannelType());
        assertEquals(1750, game.SdkGetSdkType());
        assertFalse(game.SdkHasExit());
        assertTrue(game.HasLogout());
        assertTrue(game.ShouldUseDefaultUpgradingDialog());
        assertFalse(game.SdkHasPlayerCenter());
        assertFalse(game.SdkHasLogoutInPlayerCenter());
        assertFalse(game.SdkHasForum());
    }

    @Test
    public void destroyingTheGameEndsItsBilling() throws Exception {
        ActivityController<ArabSDK> controller = Robolectric.buildActivity(ArabSDK.class).setup();
        // Waiting for init first keeps the order call from racing the SDK's start-up.
        waitForUnity("OnSdkInitResult");
        BillingService.setPaysForTest(true);
        controller.pause().stop().destroy();
        controller.get().SdkOrderGoods("o-destroyed", 0.99, "175001", 1, "60", "role1");
        assertTrue(waitForUnity("OnSdkOrderResult").contains("\"code\":-1"));
    }
}
