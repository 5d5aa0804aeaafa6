/*
 * Static helpers for a game SDK's purchase flow: each builds a parameter map with a signature from
 * MD5Util.encode over pipe-joined values, with the secret key last, sends it through
 * SDKHttpHelper, and answers through a callback. Purchase results are reported three ways: queued
 * as a Transaction for TransactionHelper, posted directly with retries, or uploaded from a stored
 * Transaction. The product list is cached in ProductUtil, and trackEvent fetches it first when
 * absent so purchases can be sent to AppsFlyer and Facebook with name, currency and price.
 * RETRY_COUNT is the only mutable state and is shared by every direct report.
 */
package com.alnelor.gamecenter.behavior;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.alnelor.gamecenter.bean.HRGProduct;
import com.alnelor.gamecenter.bean.OrderInfo;
import com.alnelor.gamecenter.bean.OrderRecordBean;
import com.alnelor.gamecenter.callback.DataCallback;
import com.alnelor.gamecenter.callback.EventCallback;
import com.alnelor.gamecenter.callback.HttpCallback;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.alnelor.gamecenter.http.SDKHttpHelper;
import com.alnelor.gamecenter.thirdparty.AppsFlyerSDK;
import com.alnelor.gamecenter.thirdparty.facebook.FacebookEvent;
import com.alnelor.gamecenter.transaction.Transaction;
import com.alnelor.gamecenter.transaction.TransactionHelper;
import com.alnelor.gamecenter.transaction.UploadCallback;
import com.alnelor.gamecenter.utils.AccountUtil;
import com.alnelor.gamecenter.utils.JsonHelper;
import com.alnelor.gamecenter.utils.Logger;
import com.alnelor.gamecenter.utils.MD5Util;
import com.alnelor.gamecenter.utils.ManifestUtil;
import com.alnelor.gamecenter.utils.ProductUtil;

import java.util.HashMap;
import java.util.Map;

public class PurchaseBehavior
{
  private static final String TAG = "HRGPurchaseBehavior";
  /**
   * Number of extra attempts a direct report may make after its first failure; also the value
   * RETRY_COUNT is reset to.
   */
  private static int RETRY_MAX_COUNT = 3;
  /**
   * Remaining retries, shared by all direct reports in the process, so failures of one report use
   * up retries of another until a success or final failure resets it.
   */
  private static int RETRY_COUNT = RETRY_MAX_COUNT;

  /**
   * Requests one page of the current user's orders; the callback gets an OrderRecordBean only on
   * SUCCESS, and null with FAIL on a transport error or with the server's code otherwise.
   */
  public static void getOrderList(int pageNum, int pageSize, final DataCallback dataCallback)
  {
    String appId = ManifestUtil.APP_ID;
    String secretKey = ManifestUtil.SECRET_KEY;
    String uid = AccountUtil.getInstance().getCurrentUser().getUid();
    Map<String, Object> map = new HashMap<>();
    map.put("uid", uid);
    map.put("page_num", pageNum);
    map.put("page_size", pageSize);
    map.put("app_id", appId);
    // The signed string follows the map's values in order, e.g. page 1 of size 20 signs
    // "uid|1|20|appId|secretKey"; changing the order breaks the signature.
    map.put("sign", MD5Util.encode(String.format("%s|%d|%d|%s|%s", uid, pageNum, pageSize, appId, secretKey)));
    SDKHttpHelper.getOrderList(map, new HttpCallback()
  {
      public void onFailure(String error)
    {
      dataCallback.onResult(ErrorCode.FAIL, null);
    }

    public void onSuccess(String data)
    {
      ErrorCode code = JsonHelper.getCode(data);
      if (code == ErrorCode.SUCCESS)
      {
        OrderRecordBean orderRecordBean = JsonHelper.getOrderRecordBean(data);
        dataCallback.onResult(code, orderRecordBean);
      }
      else
      {
        dataCallback.onResult(code, null);
      }
    }
  });
  }

  /**
   * Asks the server for the state of one game order; on any HTTP success the raw response goes to
   * the callback with its code, even if that code is not SUCCESS, while a transport failure gives
   * FAIL and null.
   */
  public static void getPayState(String serverId, String roleId, String orderId, final EventCallback callback)
  {
    String gameId = ManifestUtil.GAME_ID;
    String appId = ManifestUtil.APP_ID;
    String secretKey = ManifestUtil.SECRET_KEY;
    String uid = AccountUtil.getInstance().getCurrentUser().getUid();
    Map<String, Object> map = new HashMap<>();
    map.put("game_id", gameId);
    map.put("server_id", serverId);
    map.put("role_id", roleId);
    map.put("uid", uid);
    map.put("cp_order_id", orderId);
    map.put("app_id", appId);
    map.put("sign", MD5Util.encode(String.format("%s|%s|%s|%s|%s|%s|%s", gameId, serverId, roleId, uid, orderId, appId, secretKey)));
    SDKHttpHelper.getPayStateVail(map, new HttpCallback()
  {
      public void onFailure(String error)
    {
      callback.onGetPayStateVail(ErrorCode.FAIL, null);
    }

    public void onSuccess(String data)
    {
      ErrorCode code = JsonHelper.getCode(data);
      callback.onGetPayStateVail(code, data);
    }
  });
  }

  /**
   * Builds a signed Transaction for the purchase and hands it to TransactionHelper instead of
   * sending it now.
   */
  public static void reportPayResult(Activity activity, final OrderInfo info, String purchaseData, String dataSignature, int status)
  {
    Logger.debug(TAG, "report order result");
    String gameId = ManifestUtil.GAME_ID;
    String appId = ManifestUtil.APP_ID;
    String secretKey = ManifestUtil.SECRET_KEY;
    String uid = AccountUtil.getInstance().getCurrentUser().getUid();
    int src = 3;
    String serverId = info.getServerId();
    String roleId = info.getRoleId();
    String productId = info.getProductId();
    String cpOrderId = info.getCpOrderId();
    // Same signature as the direct overload, so the stored sign is valid later:
    // reportPayResult(Transaction, ...) sends transaction.getSign() without recomputing it.
    String sign = MD5Util.encode(String.format("%s|%s|%s|%s|%s|%d|%s|%s|%s|%d|%s|%s", gameId, serverId, roleId, uid, productId, status, purchaseData, dataSignature, cpOrderId, src, appId, secretKey));
    Transaction transaction = new Transaction();
    transaction.setSrc(src);
    transaction.setAppId(appId);
    transaction.setGameId(gameId);
    transaction.setUid(uid);
    transaction.setRoleId(roleId);
    transaction.setServerId(serverId);
    transaction.setServerName(info.getServerName());
    transaction.setOrderId(cpOrderId);
    transaction.setProductId(productId);
    transaction.setOrderSatus(4);
    transaction.setPurchaseData(purchaseData);
    transaction.setDataSignature(dataSignature);
    transaction.setSign(sign);
    TransactionHelper.getInstance(activity).commit(transaction);
  }

  /**
   * Posts the purchase result right away and retries on transport failure using the shared
   * RETRY_COUNT.
   */
  public static void reportPayResult(final OrderInfo info, final String purchaseData, final String dataSignature, final int status)
  {
    Logger.debug(TAG, "report order result");
    String gameId = ManifestUtil.GAME_ID;
    String appId = ManifestUtil.APP_ID;
    String secretKey = ManifestUtil.SECRET_KEY;
    String uid = AccountUtil.getInstance().getCurrentUser().getUid();
    int src = 3;
    String serverId = info.getServerId();
    String roleId = info.getRoleId();
    String productId = info.getProductId();
    String cpOrderId = info.getCpOrderId();
    String sign = MD5Util.encode(String.format("%s|%s|%s|%s|%s|%d|%s|%s|%s|%d|%s|%s", gameId, serverId, roleId, uid, productId, status, purchaseData, dataSignature, cpOrderId, src, appId, secretKey));
    Map<String, Object> map = new HashMap<>();
    map.put("game_id", gameId);
    map.put("server_id", serverId);
    map.put("role_id", roleId);
    map.put("uid", uid);
    map.put("goods_id", productId);
    map.put("order_status", status);
    map.put("purchase_data", purchaseData);
    map.put("data_signature", dataSignature);
    map.put("cp_order_id", cpOrderId);
    map.put("server_name", info.getServerName());
    map.put("src", src);
    map.put("app_id", appId);
    map.put("sign", sign);
    SDKHttpHelper.reportPayResult(map, new HttpCallback()
  {
      public void onFailure(String error)
    {
      Logger.error(TAG, "Report exception. Error = " + error);
      // With RETRY_MAX_COUNT 3, failures log retries 1, 2 and 3 as the count falls to 0; a fourth
      // failure aborts and resets the count to 3, so one report gets at most four attempts.
      if (PurchaseBehavior.RETRY_COUNT > 0)
      {
        PurchaseBehavior.RETRY_COUNT--;
        Logger.error(TAG, "Retry time:" + (PurchaseBehavior.RETRY_MAX_COUNT - PurchaseBehavior.RETRY_COUNT));
        // Each retry recomputes the map and sign from the same captured arguments.
        PurchaseBehavior.reportPayResult(info, purchaseData, dataSignature, status);
      }
      else
      {
        Logger.error(TAG, "Retry failed, abort report.");
        PurchaseBehavior.RETRY_COUNT = PurchaseBehavior.RETRY_MAX_COUNT;
      }
    }

    public void onSuccess(String data)
    {
      // Any HTTP success resets the shared retry budget, even when the server code below is an
      // error.
      PurchaseBehavior.RETRY_COUNT = PurchaseBehavior.RETRY_MAX_COUNT;
      ErrorCode code = JsonHelper.getCode(data);
      if (code != ErrorCode.SUCCESS)
        Logger.error(TAG, "Report result. Code = " + code + ", msg = " + JsonHelper.getMsg(data));
    }
  });
  }

  /**
   * Uploads a previously built Transaction using its stored fields and sign as they are.
   */
  public static void reportPayResult(Transaction transaction, final UploadCallback callback)
  {
    Logger.debug(TAG, "report order result");
    Map<String, Object> map = new HashMap<>();
    map.put("game_id", transaction.getGameId());
    map.put("server_id", transaction.getServerId());
    map.put("role_id", transaction.getRoleId());
    map.put("uid", transaction.getUid());
    map.put("goods_id", transaction.getProductId());
    map.put("order_status", transaction.getOrderSatus());
    map.put("purchase_data", transaction.getPurchaseData());
    map.put("data_signature", transaction.getDataSignature());
    map.put("cp_order_id", transaction.getOrderId());
    map.put("server_name", transaction.getServerName());
    map.put("src", transaction.getSrc());
    map.put("app_id", transaction.getAppId());
    map.put("sign", transaction.getSign());
    SDKHttpHelper.reportPayResult(map, new HttpCallback()
  {
      public void onFailure(String error)
    {
      // Failure is only logged; the callback is not told, so the caller sees no result.
      Logger.error(TAG, "Report exception. Error = " + error);
    }

    public void onSuccess(String data)
    {
      // onSuccess runs before the code is checked, so a non-SUCCESS server reply still counts as
      // uploaded for the caller.
      callback.onSuccess();
      ErrorCode code = JsonHelper.getCode(data);
      if (code != ErrorCode.SUCCESS)
        Logger.error(TAG, "Report result. Code = " + code + ", msg = " + JsonHelper.getMsg(data));
    }
  });
  }

  /**
   * Fetches the products for a pay channel and replaces the cached map in ProductUtil on success;
   * callback may be null.
   */
  public static void getProductList(int payChannelId, final EventCallback callback)
  {
    String gameId = ManifestUtil.GAME_ID;
    String appId = ManifestUtil.APP_ID;
    String secretKey = ManifestUtil.SECRET_KEY;
    Map<String, Object> map = new HashMap<>();
    map.put("game_id", gameId);
    map.put("app_id", appId);
    map.put("pay_channel_id", payChannelId);
    map.put("sign", MD5Util.encode(String.format("%s|%d|%s|%s", gameId, payChannelId, appId, secretKey)));
    SDKHttpHelper.getProductList(map, new HttpCallback()
  {
      public void onFailure(String error)
    {
      Logger.error(TAG, "Get product list failed.");
      if (callback != null)
        callback.onGetProductListResult(ErrorCode.FAIL);
    }

    public void onSuccess(String data)
    {
      ErrorCode code = JsonHelper.getCode(data);
      if (code == ErrorCode.SUCCESS)
      {
        Logger.debug(TAG, "Get product list successful.");
        JsonParser parser = new JsonParser();
        // The response's data field must be a JSON array; getAsJsonArray throws if it is anything
        // else.
        JsonArray jsonArray = parser.parse(JsonHelper.getData(data)).getAsJsonArray();
        Gson gson = new Gson();
        Map<String, HRGProduct> productMap = new HashMap<>();
        for (JsonElement element : jsonArray)
        {
          HRGProduct product = gson.fromJson(element, HRGProduct.class);
          // Products are keyed by product id, so a later entry with a repeated id overwrites an
          // earlier one.
          productMap.put(product.getProductId(), product);
        }
        ProductUtil.getInstance().setProductMap(productMap);
        ProductUtil.getInstance().description();
        if (callback != null)
          callback.onGetProductListResult(ErrorCode.SUCCESS);
      }
      else
      {
        Logger.error(TAG, "Get product list failed.");
        if (callback != null)
          callback.onGetProductListResult(ErrorCode.FAIL);
      }
    }
  });
  }

  /**
   * Sends purchase tracking, loading the product list first when ProductUtil has none.
   */
  public static void trackEvent(final OrderInfo info)
  {
    if (info == null)
    {
      Logger.error(TAG, "Track fail, order info is null.");
      return;
    }
    if (ProductUtil.getInstance().isExist())
    {
      thirdTrack(info);
    }
    else
    {
      Logger.debug(TAG, "Product list not exist, begin request.");
      getProductList(8, new EventCallback()
    {
        public void onGetProductListResult(ErrorCode code)
      {
        // If the fetch fails, nothing is tracked and no error is logged here.
        if (code == ErrorCode.SUCCESS)
          PurchaseBehavior.thirdTrack(info);
      }
    });
    }
  }

  private static void thirdTrack(OrderInfo info)
  {
    if (info == null)
    {
      Logger.error(TAG, "Third track fail, order info is null.");
      return;
    }
    // Tracking needs the cached product for the order's product id to supply name, currency and
    // price.
    HRGProduct product = ProductUtil.getInstance().getProduct(info.getProductId());
    if (product == null)
    {
      Logger.error(TAG, "Third track deliver failed, product is null.");
    }
    else
    {
      String productName = product.getProductName();
      String currency = product.getCurrency();
      float productPrice = product.getProductPrice();
      // AppsFlyer gets the third-party order id with the product details, while Facebook gets only
      // price and currency.
      AppsFlyerSDK.trackPurchase(info.getThirdOrderId(), productName, currency, productPrice);
      FacebookEvent.logPurchase(productPrice, currency);
      Logger.info(TAG, "Track successful.");
    }
  }
}
