/*
 * Bridges a game SDK to a Unity player activity. onCreate stores the activity and initializes the
 * SDK with one callback object whose init, login, logout and purchase results are wrapped as JSON
 * and sent to the Unity object named by GAME_OBJECT_NAME. The public Sdk methods forward login,
 * logout, role info and orders to the SDK; many others return fixed answers or do nothing.
 * serverId, serverName and orderId are shared: SdkEnterGame sets the server fields that
 * SdkOrderGoods copies into each order, and the purchase callback reports the orderId the last
 * order stored.
 */
package com.syteza.MoE;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alnelor.gamecenter.HRGGameSDK;
import com.alnelor.gamecenter.bean.HRGOrder;
import com.alnelor.gamecenter.callback.HRGGameSDKCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArabSDK extends UnityPlayerActivity {
    private static final String GAME_OBJECT_NAME = "AndroidCallbackObject";

    /**
     * Method names invoked on the Unity object; each SDK callback uses one of them.
     */
    private static final String CALLBACK_INIT = "OnSdkInitResult";
    private static final String CALLBACK_LOGIN = "OnSdkLoginResult";
    private static final String CALLBACK_LOGOUT = "OnSdkLogout";
    private static final String CALLBACK_PAY = "OnSdkOrderResult";

    /**
     * Values for the "code" field of every message: 0 for SUCCESS, -1 for any other ErrorCode.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAILURE = -1;

    private static final String TAG = "AlneLor";

    /**
     * Maps the goodsId given to SdkOrderGoods to the product id sent to the SDK; an id not listed
     * here cancels the order.
     */
    private static final Map<String, String> productMap = new HashMap<String, String>();

    static {
        productMap.put("175001", "crystal60");
        productMap.put("175002", "crystal300");
        productMap.put("175003", "crystal600");
        productMap.put("175004", "crystal1200");
        productMap.put("175005", "crystal3000");
        productMap.put("175006", "crystal6000");
        productMap.put("175007", "monthlypackage");
    }

    private Activity mActivity;

    //pay zone server info
    private String serverId = "";
    /**
     * serverId and serverName start empty, so an order placed before SdkEnterGame carries empty
     * server fields.
     */
    private String serverName = "";
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Must follow the mActivity assignment, since the SDK receives mActivity here.
        SdkInit();
        Log.d(TAG, "Token available:" + (HRGGameSDK.getInstance().getPushToken() != null));
    }

    @Override
    protected void onDestroy() {
        // SDK teardown runs before the activity's own onDestroy.
        HRGGameSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        HRGGameSDK.getInstance().onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //All platform result callback, should be called here
        HRGGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //SDK interface follow

    public void SdkInit() {
        HRGGameSDK.getInstance().init(mActivity, new HRGGameSDKCallback() {

            @Override
            public void onInitResult(ErrorCode result) {
                if (result == ErrorCode.SUCCESS) {
                    // Example: String2Json(0, Msg2Json("init success.")) gives
                    // {"code":0,"data":"{\"msg\":\"init success.\"}"}; data is JSON text nested as
                    // a string, so the receiver parses it twice.
                    String initRet = String2Json(CODE_SUCCESS, Msg2Json("init success."));
                    sendMessageToUnity(CALLBACK_INIT, initRet);
                } else {
                    String initRet = String2Json(CODE_FAILURE, Msg2Json("init failed."));
                    sendMessageToUnity(CALLBACK_INIT, initRet);
                }
            }

            @Override
            public void onLoginResult(ErrorCode code, String account, String token) {
                if (code == ErrorCode.SUCCESS) {
                    // Both branches send uid and sid with the account and token from the SDK; only
                    // msg and code differ. If building the object throws, the trace is printed and
                    // no login message reaches Unity.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", account);
                        object.put("sid", token);
                        object.put("msg", "login success.");

                        String loginRet = String2Json(CODE_SUCCESS, object.toString());
                        sendMessageToUnity(CALLBACK_LOGIN, loginRet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", account);
                        object.put("sid", token);
                        object.put("msg", "login failed.");

                        String loginRet = String2Json(CODE_FAILURE, object.toString());
                        sendMessageToUnity(CALLBACK_LOGIN, loginRet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLogoutResult(ErrorCode result) {
                if (result == ErrorCode.SUCCESS) {
                    String logoutRet = String2Json(CODE_SUCCESS, Msg2Json("logout success."));
                    sendMessageToUnity(CALLBACK_LOGOUT, logoutRet);
                } else {
                    String logoutRet = String2Json(CODE_FAILURE, Msg2Json("logout failed."));
                    sendMessageToUnity(CALLBACK_LOGOUT, logoutRet);
                }
            }

            @Override
            public void onPurchaseResult(ErrorCode result) {
                if (result == ErrorCode.SUCCESS) {
                    JSONObject obj = new JSONObject();
                    try {
                        // orderId holds the number from the last SdkOrderGoods call, so if orders
                        // overlap both results report the later one. If put throws, the message is
                        // still sent with the fields already set.
                        obj.put("orderNumber", orderId);
                        obj.put("msg", "pay success.");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String ret = String2Json(CODE_SUCCESS, obj.toString());
                    sendMessageToUnity(CALLBACK_PAY, ret);
                } else {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("orderNumber", orderId);
                        obj.put("msg", "pay failed.");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String ret = String2Json(CODE_FAILURE, obj.toString());
                    sendMessageToUnity(CALLBACK_PAY, ret);
                }
            }
        });
    }

    public void SdkLogin() {
        HRGGameSDK.getInstance().login(mActivity);
    }

    public void SdkEnterGame(String sdkServerID, String playerId, String playerName) {
        serverId = sdkServerID;
        // The SDK receives the server id as both id and name; this must run before SdkOrderGoods
        // for orders to carry the server.
        serverName = serverId;
        HRGGameSDK.getInstance().setGameInfo(playerId, serverId, serverName);
    }

    //Order
    public void SdkOrderGoods(String orderNumber, double priceInPlatformCurrency, String goodsId,
                              int goodsIndex, String goodsName, String playerId) {
        // Overwritten before the lookup, even when the order is then rejected.
        orderId = orderNumber;
        String productId = "";
        try {
            productId = productMap.get(goodsId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unknown goodsId makes get return null: a toast shows and neither the pay call nor a
        // CALLBACK_PAY message follows. Example: "175003" becomes "crystal600" and proceeds;
        // "175999" stops here.
        if (TextUtils.isEmpty(productId)) {
            Toast.makeText(mActivity, "Payment Exception", Toast.LENGTH_SHORT).show();
            return;
        }

        HRGOrder info = new HRGOrder();
        info.setOrderId(orderId);
        info.setProductId(productId);
        info.setRoleId(playerId);
        info.setServerId(serverId);
        info.setServerName(serverName);
        // The outcome arrives later through onPurchaseResult in the SdkInit callback.
        HRGGameSDK.getInstance().pay(mActivity, info);

    }

    public String getAndroidId() {
        // Reads the ANDROID_ID secure setting and logs it before returning it; the value can be
        // null.
        String ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Log.d(TAG, "Get android id:" + ANDROID_ID);
        return ANDROID_ID;
    }

    public int SdkGetChannelType() {
        // Returns the same fixed constant as SdkGetSdkType.
        return 1750;
    }

    public int SdkGetSdkType() {
        return 1750;
    }

    public boolean SdkHasExit() {
        // Fixed capability answers follow: no exit, logout supported, default upgrading dialog,
        // and no player center or forum.
        return false;
    }

    public boolean HasLogout() {
        return true;
    }

    public void SdkLogout() {
        HRGGameSDK.getInstance().logout();
    }

    public boolean ShouldUseDefaultUpgradingDialog() {
        return true;
    }

    public boolean SdkHasPlayerCenter() {
        return false;
    }

    public boolean SdkHasLogoutInPlayerCenter() {
        return false;
    }

    public void SdkShowPlayerCenter() {
        //NOT needed

    }

    public void SdkRequestRemainingBalance() {
        //NOT needed
    }

    public boolean SdkHasForum() {
        return false;
    }

    public void SdkShowForum() {
        //NOT needed
    }

    public void SdkShowOrHideFloatingIcon(boolean willShow) {
        //NOT needed
    }

    public void SdkResumeGame() {
        //NOT needed
    }

    /**
     * Empty stubs like the ones above; calling them has no effect.
     */
    public void SdkExit() {
    }

    public void SdkDoSomething1() {
    }

    public void SdkDoSomething2() {
        //NOT needed
    }

    public void SdkDoSomething3() {
    }

    public void SdkDoSomething4() {
        //NOT needed
    }

    public void SdkDoSomething5() {
        //NOT needed
    }

    public void SdkDoSomething6() {
        //NOT needed
    }


    public void facebookAPILink() {
        Log.d(TAG, "begin facebook activity.");
        // Posted to the UI thread so the SDK activity starts from the main thread whichever thread
        // calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HRGGameSDK.getInstance().startFBActivity(mActivity);
            }
        });

    }

    //Utils follow
    private void sendMessageToUnity(String bindMethod, String message) {
        // The message may carry the login session token, so it is not logged
        Log.d(TAG, "sendMessageToUnity, method:" + bindMethod);
        // Unity invokes the method bindMethod on the object GAME_OBJECT_NAME with message as its
        // one string argument.
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, bindMethod, message);
    }

    /**
     * Builds {"code":code,"data":data} with data kept as a plain string, so JSON text passed in
     * stays escaped; on JSONException the partly built object is returned.
     */
    public String String2Json(int code, String data) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("code", code);
            obj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * Builds {"msg":msg}, used as the data part of init and logout messages.
     */
    public String Msg2Json(String msg) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }
}
