/*
 * Runs the SDK as one shared instance. init sets up billing, a background transaction scanner, the
 * device-id request and the game-config fetch, then reports readiness to the game's callback. The
 * SDK's screens post Messages to the main-thread Handler, and handleMessage turns each into a
 * signed server request whose callback saves the account and tells the game. setGameInfo stores
 * role and server values that pay uses when an order leaves them empty. Each request here carries
 * a sign built from its values, the app id and the secret key, so those manifest values must be
 * read before init.
 */
package com.alnelor.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alnelor.gamecenter.bean.HRGOrder;
import com.alnelor.gamecenter.bean.HRGUser;
import com.alnelor.gamecenter.bean.OrderInfo;
import com.alnelor.gamecenter.behavior.DataBehavior;
import com.alnelor.gamecenter.behavior.PurchaseBehavior;
import com.alnelor.gamecenter.callback.DeviceCallback;
import com.alnelor.gamecenter.callback.HRGGameSDKCallback;
import com.alnelor.gamecenter.callback.HttpCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.alnelor.gamecenter.fbgift.FacebookGiftActivity;
import com.alnelor.gamecenter.http.SDKHttpHelper;
import com.alnelor.gamecenter.transaction.TransactionHelper;
import com.alnelor.gamecenter.transaction.TransactionScanner;
import com.alnelor.gamecenter.ui.HRGAccountMenuActivity;
import com.alnelor.gamecenter.ui.HRGBaseActivity;
import com.alnelor.gamecenter.ui.HRGHomeActivity;
import com.alnelor.gamecenter.utils.AccountUtil;
import com.alnelor.gamecenter.utils.ActivityManager;
import com.alnelor.gamecenter.utils.DeviceUtil;
import com.alnelor.gamecenter.utils.JsonHelper;
import com.alnelor.gamecenter.utils.Logger;
import com.alnelor.gamecenter.utils.MD5Util;
import com.alnelor.gamecenter.utils.ManifestUtil;
import com.alnelor.gamecenter.utils.SnackbarUtil;
import com.android.vending.billing.BillingService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK as the game calls it. Its screens send their requests to getHandler(): what 3 login
 * {activity, id, name, type, platform, email}, 5 register {email, password MD5, activity}, 7 bind
 * email {uid, email, password MD5, activity}.
 */
public class HRGGameSDK implements Handler.Callback {
    private static final String TAG = "HRGGameSDK";
    /**
     * Codes the screens post to getHandler(). handleMessage casts msg.obj to Object[] and reads it
     * by the layout given for each code, so a code and its array must match.
     */
    public static final int MSG_LOGIN = 3;
    public static final int MSG_REGISTER = 5;
    public static final int MSG_BIND_EMAIL = 7;
    /**
     * Login types for MSG_LOGIN's obj[3]; any other value is handled as a third-party login.
     */
    public static final int TYPE_GUEST = 0;
    public static final int TYPE_EMAIL = 1;
    /**
     * The purchase state that the store gives a paid purchase.
     */
    private static final int PURCHASED = 0;

    private static HRGGameSDK instance;

    private HRGGameSDKCallback mCallback;
    /**
     * Null until init, so a screen that calls getHandler earlier gets null.
     */
    private Handler mHandler;
    private BillingService mBilling;
    private TransactionHelper mTransactionHelper;
    /**
     * Null until the game config answers with SUCCESS; getServiceUrl returns it as is.
     */
    private String mServiceUrl;
    /**
     * Empty until setGameInfo, so before that pay falls back to "" for orders without role or
     * server.
     */
    private String mRoleId = "";
    private String mServerId = "";
    private String mServerName = "";

    public static synchronized HRGGameSDK getInstance() {
        if (instance == null) {
            instance = new HRGGameSDK();
        }
        return instance;
    }

    /**
     * No push service is part of this build, so there is no token.
     */
    public String getPushToken() {
        return null;
    }

    public void init(Activity activity, HRGGameSDKCallback callback) {
        mCallback = callback;
        // Built on the main looper with this as its callback, so handleMessage runs on the UI
        // thread whatever thread posted the message.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mBilling = new BillingService(activity);
        TransactionHelper helper = TransactionHelper.getInstance(activity);
        // Only a TransactionHelper not seen before starts a scanner thread, so calling init again
        // with the same helper does not start a second scanner.
        if (helper != mTransactionHelper) {
            mTransactionHelper = helper;
            new Thread(new TransactionScanner(helper)).start();
        }
        final Context context = activity.getApplicationContext();
        // The device id arrives asynchronously and is stored only when the code is SUCCESS.
        DataBehavior.requestDeviceId(context, new DeviceCallback() {
            @Override
            public void onResult(ErrorCode code, String deviceId) {
                if (code == ErrorCode.SUCCESS) {
                    DeviceUtil.setDeviceId(context, deviceId);
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", ManifestUtil.GAME_ID);
        map.put("app_id", ManifestUtil.APP_ID);
        // Signs just the game id: with game id 12 and app id 7 the hashed text is 12|7| followed
        // by the secret key.
        map.put("sign", sign(ManifestUtil.GAME_ID));
        SDKHttpHelper.getGameConfig(map, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                if (code == ErrorCode.SUCCESS) {
                    mServiceUrl = JsonHelper.getData(data, JsonConfig.class).service_url;
                }
                // Any server code other than SUCCESS is reported as FAIL, so the game sees only
                // SUCCESS or FAIL from init.
                mCallback.onInitResult(code == ErrorCode.SUCCESS ? ErrorCode.SUCCESS : ErrorCode.FAIL);
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Init failed: " + error);
                mCallback.onInitResult(ErrorCode.FAIL);
            }
        });
    }

    /**
     * The game config's fields that the SDK reads.
     */
    private static class JsonConfig {
        String service_url;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public String getServiceUrl() {
        return mServiceUrl;
    }

    public void onStart() {
        Logger.debug(TAG, "onStart");
    }

    public void onDestroy() {
        // The null check keeps onDestroy harmless when init never ran.
        if (mBilling != null) {
            mBilling.dispose();
        }
    }

    /**
     * The game must forward its activity results here so the billing flow can finish the purchase
     * that pay started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBilling != null) {
            mBilling.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A saved account opens the account menu; with none the home screen opens. The login result
     * reaches the game later through loginCallback.
     */
    public void login(Activity activity) {
        ActivityManager.startActivity(activity, AccountUtil.getInstance().existAccount() ? HRGAccountMenuActivity.class : HRGHomeActivity.class);
    }

    public void logout() {
        // Success is reported without condition once the saved account is cleared.
        AccountUtil.getInstance().logout();
        mCallback.onLogoutResult(ErrorCode.SUCCESS);
    }

    public void setGameInfo(String roleId, String serverId, String serverName) {
        mRoleId = roleId;
        mServerId = serverId;
        mServerName = serverName;
        // With no saved user the uid is "" and the report still goes out.
        HRGUser user = AccountUtil.getInstance().getCurrentUser();
        String uid = user == null ? "" : user.getUid();
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", ManifestUtil.GAME_ID);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("role_id", roleId);
        map.put("uid", uid);
        map.put("app_id", ManifestUtil.APP_ID);
        // Signed over game, server, role and uid in that order; changing the order changes the
        // hash.
        map.put("sign", sign(ManifestUtil.GAME_ID, serverId, roleId, uid));
        // The report's outcome is only logged; the game is not told.
        SDKHttpHelper.enterGame(map, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.debug(TAG, "Enter game reported: " + JsonHelper.getCode(data));
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Enter game report failed: " + error);
            }
        });
    }

    /**
     * Buys the order's product; a paid purchase is committed as a Transaction for the scanner to
     * report, and tracked.
     */
    public void pay(final Activity activity, HRGOrder order) {
        // Empty order fields take the values last given to setGameInfo: an order with server id ""
        // after setGameInfo("r1", "s2", "Asia") goes out with server "s2".
        final String serverId = or(order.getServerId(), mServerId);
        final String roleId = or(order.getRoleId(), mRoleId);
        final String serverName = or(order.getServerName(), mServerName);
        final String productId = order.getProductId();
        final String orderId = order.getOrderId();
        mBilling.purchase(activity, productId, orderId, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseResult(boolean paid, String purchaseData, String signature) {
                // A purchase that is not paid reaches the game as FAIL, and nothing is reported or
                // tracked.
                if (!paid) {
                    mCallback.onPurchaseResult(ErrorCode.FAIL);
                    return;
                }
                // The store's order id comes from the purchase JSON's orderId. optString gives ""
                // when the key is absent, and unparsable data leaves the "" set here.
                String storeOrderId = "";
                try {
                    storeOrderId = new JSONObject(purchaseData).optString("orderId");
                } catch (Exception e) {
                    Logger.error(TAG, "Purchase data unreadable: " + e);
                }
                OrderInfo info = new OrderInfo(serverId, roleId, productId, orderId, serverName, storeOrderId);
                // Reporting and tracking are called before the game hears SUCCESS.
                PurchaseBehavior.reportPayResult(activity, info, purchaseData, signature, PURCHASED);
                PurchaseBehavior.trackEvent(info);
                mCallback.onPurchaseResult(ErrorCode.SUCCESS);
            }
        });
    }

    public void startFBActivity(Activity activity) {
        ActivityManager.startActivity(activity, FacebookGiftActivity.class);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The array's layout depends on msg.what; a wrong cast or a short array throws on the main
        // thread.
        Object[] obj = (Object[]) msg.obj;
        // A template holding only the login fields; loginCallback copies them onto the user the
        // server returns.
        HRGUser user = new HRGUser();
        Map<String, Object> map = new HashMap<>();
        // app_id goes into each request, and each branch adds its own fields and sign.
        map.put("app_id", ManifestUtil.APP_ID);
        if (msg.what == MSG_LOGIN) {
            HRGBaseActivity activity = (HRGBaseActivity) obj[0];
            String id = (String) obj[1];
            String name = (String) obj[2];
            int type = (Integer) obj[3];
            // Guest: signed over the device id alone, with an empty account and name saved.
            if (type == TYPE_GUEST) {
                String deviceId = DeviceUtil.getDeviceId(activity);
                map.put("device_id", deviceId);
                map.put("sign", sign(deviceId));
                user.setLogin(type, "", "", null, null);
                SDKHttpHelper.guestLogin(map, loginCallback(activity, user));
            } else if (type == TYPE_EMAIL) {
                // Email: id is the email, and name is the password MD5 the screen sent.
                putEmail(map, id, name);
                user.setLogin(type, id, name, null, id);
                SDKHttpHelper.login(map, loginCallback(activity, user));
            } else {
                // Any type besides guest and email reads two more slots, obj[4] platform and
                // obj[5] email, so the array must have six entries.
                String platform = (String) obj[4];
                String email = (String) obj[5];
                map.put("third_id", id);
                map.put("third_name", name);
                map.put("third_platform", platform);
                map.put("email", email);
                map.put("sign", sign(id, platform));
                user.setLogin(type, id, name, platform, email);
                SDKHttpHelper.thirdLogin(map, loginCallback(activity, user));
            }
        } else if (msg.what == MSG_REGISTER) {
            // Register layout: obj[0] email, obj[1] password MD5, obj[2] activity. The saved
            // account uses the email as both account and email.
            putEmail(map, (String) obj[0], (String) obj[1]);
            user.setLogin(TYPE_EMAIL, (String) obj[0], (String) obj[1], null, (String) obj[0]);
            SDKHttpHelper.register(map, loginCallback((HRGBaseActivity) obj[2], user));
        } else if (msg.what == MSG_BIND_EMAIL) {
            map.put("uid", obj[0]);
            putEmail(map, (String) obj[1], (String) obj[2]);
            // This replaces the sign putEmail just set, so it must come after putEmail; it is
            // signed over uid, email and password.
            map.put("sign", sign(obj[0], obj[1], obj[2]));
            user.setLogin(TYPE_EMAIL, (String) obj[1], (String) obj[2], null, (String) obj[1]);
            SDKHttpHelper.bindEmail(map, loginCallback((HRGBaseActivity) obj[3], user));
        }
        // Returns true even for an unknown what, which sends nothing.
        return true;
    }

    /**
     * Puts the credentials and a sign over email and password; a caller that needs another sign
     * must put it afterwards.
     */
    private static void putEmail(Map<String, Object> map, String email, String password) {
        map.put("email", email);
        map.put("password", password);
        map.put("sign", sign(email, password));
    }

    /**
     * Shows the screen's progress; a successful answer saves the account with the login that led
     * to it, closes the SDK's screens and tells the game; an error shows on the screen.
     */
    private HttpCallback loginCallback(final HRGBaseActivity activity, final HRGUser login) {
        // Progress shows as soon as the callback is built, before the request goes out; both
        // outcomes dismiss it.
        activity.showProgress();
        return new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                if (code != ErrorCode.SUCCESS) {
                    onError(code);
                    return;
                }
                HRGUser user = JsonHelper.getData(data, HRGUser.class);
                // The server's user carries uid and token, and the login fields come from the
                // template so the saved account can log in again.
                user.setLogin(login.getType(), login.getAccount(), login.getName(), login.getPlatform(), login.getEmail());
                // Saved before the screens close and before the game is told, so the account is
                // stored by the time onLoginResult runs.
                AccountUtil.getInstance().save(user);
                activity.dismissProgress();
                ActivityManager.finishAll();
                mCallback.onLoginResult(ErrorCode.SUCCESS, user.getUid(), user.getToken());
            }

            @Override
            public void onFailure(String error) {
                onError(ErrorCode.FAIL);
            }

            private void onError(ErrorCode code) {
                activity.dismissProgress();
                // Errors leave the screens open and show the message for the code.
                SnackbarUtil.showErrorCode(activity, code);
            }
        };
    }

    /**
     * The request's sign: MD5 of its values, the app id and the secret key, joined with "|".
     */
    private static String sign(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            sb.append(v).append('|');
        }
        return MD5Util.encode(sb.append(ManifestUtil.APP_ID).append('|').append(ManifestUtil.SECRET_KEY).toString());
    }

    private static String or(String value, String fallback) {
        // Null and "" both count as empty.
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
