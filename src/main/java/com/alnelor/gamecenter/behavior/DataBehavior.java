/*
 * Fetches a device id from the server. requestDeviceId starts a thread that gathers identifiers
 * from DeviceInfo, signs them and sends them, then keeps the thread's looper running until either
 * HTTP callback quits it. The code and the id go to the caller's DeviceCallback.
 */
package com.alnelor.gamecenter.behavior;

import android.content.Context;
import android.os.Looper;

import com.alnelor.gamecenter.callback.DeviceCallback;
import com.alnelor.gamecenter.callback.HttpCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.alnelor.gamecenter.http.SDKHttpHelper;
import com.alnelor.gamecenter.utils.DeviceInfo;
import com.alnelor.gamecenter.utils.JsonHelper;
import com.alnelor.gamecenter.utils.Logger;
import com.alnelor.gamecenter.utils.MD5Util;
import com.alnelor.gamecenter.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the SDK's device-data requests.
 */
public class DataBehavior {
    /**
     * Sends the device's identifiers to the server on a thread of its own; the device id comes back
     * to the callback.
     */
    public static void requestDeviceId(Context context, DeviceCallback callback) {
        // Passes the application context, so the thread holds no activity.
        new Thread(new DeviceIdRequest(context.getApplicationContext(), callback)).start();
    }

    private static class DeviceIdRequest
      implements Runnable
    {
      private final Context context;
      private final DeviceCallback callback;

      DeviceIdRequest(Context context, DeviceCallback callback)
      {
        this.context = context;
        this.callback = callback;
      }

      public void run()
      {
        // Gives this thread a Looper for loop() below to run.
        Looper.prepare();
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        DeviceInfo info = new DeviceInfo(this.context);
        String advertisingId = info.getAdvertisingId();
        String androidId = info.getAndroidId();
        String macAddress = info.getMacAddress();
        String osVersion = info.getOsVersion();
        String brand = info.getBrand();
        String model = info.getModel();
        String serial = info.getSerial();
        Map<String, Object> map = new HashMap<>();
        // The advertising id is sent under the key "imei".
        map.put("imei", advertisingId);
        map.put("android_id", androidId);
        map.put("mac_address", macAddress);
        map.put("os_version", osVersion);
        map.put("brand", brand);
        map.put("model", model);
        map.put("serial", serial);
        map.put("app_id", appId);
        // The sign covers the nine values in this order, secret key last, joined with '|'; %s
        // writes a null value as "null".
        map.put("sign", MD5Util.encode(String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s", advertisingId, androidId, macAddress, osVersion, brand, model, serial, appId, secretKey)));
        SDKHttpHelper.getDeviceID(map, new HttpCallback()
      {
          public void onFailure(String error)
        {
          Logger.error("HRGDataBehavior", error);
          if (callback != null)
            callback.onResult(ErrorCode.FAIL, null);
          Looper.myLooper().quit();
        }

        public void onSuccess(String data)
        {
          ErrorCode code = JsonHelper.getCode(data);
          if (code == ErrorCode.SUCCESS)
            Logger.debug("HRGDataBehavior", "Request device id successful");
          else
            Logger.debug("HRGDataBehavior", "Request device id failed. Error = " + JsonHelper.getMsg(data));
          // The callback gets the server's code and data even when the code is not SUCCESS, so
          // callers must check the code.
          if (callback != null)
          {
            String deviceData = JsonHelper.getData(data);
            callback.onResult(code, deviceData);
          }
          Looper.myLooper().quit();
        }
      });
        // Blocks until the looper is quit; each callback calls quit() on Looper.myLooper() after
        // handing over its result.
        Looper.loop();
      }
    }
}
