/*
 * Sends the like-gift requests. The constructor asks for the game's like data, and the nested
 * FacebookGiftReward's constructor claims one tier. Both build their parameters and pass them to
 * send, which adds the app id and hands the HTTP outcome to the FacebookGiftCallback unchanged.
 */
package com.alnelor.gamecenter.fbgift.bean;

import android.content.Context;

import com.alnelor.gamecenter.callback.HttpCallback;
import com.alnelor.gamecenter.http.SDKHttpHelper;
import com.alnelor.gamecenter.utils.AccountUtil;
import com.alnelor.gamecenter.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the like page's data; each task sends its request as it is made, and the answer goes to
 * the callback.
 */
public class FacebookGiftAPITask {

    public FacebookGiftAPITask(Context context, FacebookGiftCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", ManifestUtil.GAME_ID);
        // The like-data request carries only the game id here, and send adds the app id.
        send(map, callback, false);
    }

    /**
     * Claims the reward of one tier of a like page.
     */
    public static class FacebookGiftReward {
        public FacebookGiftReward(Context context, int type, int likeId, int eventId, int roleId, FacebookGiftCallback callback) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", type);
            map.put("like_id", likeId);
            map.put("event_id", eventId);
            map.put("role_id", roleId);
            // With no saved account the uid is sent as "".
            map.put("uid", AccountUtil.getInstance().existAccount() ? AccountUtil.getInstance().getCurrentUser().getUid() : "");
            send(map, callback, true);
        }
    }

    private static void send(Map<String, Object> map, final FacebookGiftCallback callback, boolean reward) {
        // Added here so that neither request leaves it out.
        map.put("app_id", ManifestUtil.APP_ID);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // The raw answer text is passed on; the caller reads the code from it.
                callback.success(data);
            }

            @Override
            public void onFailure(String error) {
                callback.fail(error);
            }
        };
        // The flag picks the endpoint: true sends the reward claim, false the like-data request.
        if (reward) {
            SDKHttpHelper.sendLikeReward(map, httpCallback);
        } else {
            SDKHttpHelper.getLikeData(map, httpCallback);
        }
    }
}
