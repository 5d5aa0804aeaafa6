/*
 * Maps each server operation to an endpoint under the base URL and forwards the caller's parameter
 * map and callback unchanged to the inherited post. Each endpoint is a fixed path appended to URL,
 * e.g. URL plus "user/login" for login. Every method uses the asynchronous post except
 * reportPayResult, which uses postSync and so completes the request before returning.
 */
package com.alnelor.gamecenter.http;

import com.alnelor.gamecenter.callback.HttpCallback;

import java.util.Map;

public class SDKHttpHelper extends BaseHttpHelper{
	
	/**
	 * Paths are concatenated directly, so an overriding base URL must end with a slash or the
	 * paths join into a wrong segment.
	 */
	private final static String USER_GUEST_LOGIN = URL + "user/guest";
	private final static String USER_REGISTER = URL + "user/register";
	private final static String USER_LOGIN = URL + "user/login";
	private final static String USER_THIRD_LOGIN = URL + "user/thirdAccount";
	private final static String USER_BIND_EMAIL = URL + "user/bindEmail";
	private final static String USER_VALIDATE_CODE = URL + "user/validatorCode";
	private final static String USER_CHANGE_PASSWORD = URL + "user/changePassword";
	private final static String USER_SEND_EMAIL_CODE = URL + "user/sendEmailCode";
	private final static String USER_FORGET_PASSWORD = URL + "user/forgetPassword";
	private final static String ORDER_GET_STATUS = URL + "order/info";
	private final static String ORDER_REPORT = URL + "order/reportAndroid";
	private final static String GAME_PRODUCT_LIST = URL + "game/goodsList";
	private final static String GAME_GAME_CONFIG = URL + "game/config";
	private final static String GAME_ENTER_SERVER = URL + "game/enterGame";
	private final static String GAME_INSTALL_REPORT = URL + "game/install";
	private final static String USER_PAY_RECORDS = URL + "user/orderList";
	private final static String USER_DEVICE_ID = URL + "user/getAndroidDeviceId";
	private final static String FB_LIKE_DATA = URL + "fb/likeData";
	private final static String FB_LIKE_REWARD = URL + "fb/likeReward";

	/**
	 * A null callback makes post return without sending, so every wrapper here needs one.
	 */
	public static void changePassword(Map<String, Object> params, HttpCallback callback) {
		post(USER_CHANGE_PASSWORD, params, callback);
	}

	public static void sendEmailCode(Map<String, Object> params, HttpCallback callback) {
		post(USER_SEND_EMAIL_CODE, params, callback);
	}

	public static void forgetPassword(Map<String, Object> params, HttpCallback callback) {
		post(USER_FORGET_PASSWORD, params, callback);
	}
	
	public static void guestLogin(Map<String, Object> params, HttpCallback callback) {
		post(USER_GUEST_LOGIN, params, callback);
	}

	public static void register(Map<String, Object> params, HttpCallback callback) {
		post(USER_REGISTER, params, callback);
	}
	
	public static void login(Map<String, Object> params, HttpCallback callback) {
		post(USER_LOGIN, params, callback);
	}
	
	public static void thirdLogin(Map<String, Object> params, HttpCallback callback) {
		post(USER_THIRD_LOGIN, params, callback);
	}
	
	public static void bindEmail(Map<String, Object> params, HttpCallback callback) {
		post(USER_BIND_EMAIL, params, callback);
	}
	
	public static void validateCode(Map<String, Object> params, HttpCallback callback) {
		post(USER_VALIDATE_CODE, params, callback);
	}
	
	public static void getOrderList(Map<String, Object> params, HttpCallback callback){
		post(USER_PAY_RECORDS, params, callback);
	}
	
	public static void getGameConfig(Map<String , Object> params, HttpCallback callback){
		post(GAME_GAME_CONFIG , params , callback);
	}
	
	public static void getPayStateVail(Map<String , Object> params, HttpCallback callback){
		post(ORDER_GET_STATUS , params , callback);
	}
	
	/**
	 * Synchronous, so the report has been sent and the callback has run by the time this returns;
	 * the caller's thread waits meanwhile.
	 */
	public static void reportPayResult(Map<String , Object> params, HttpCallback callback){
		postSync(ORDER_REPORT , params , callback);
	}
	
	public static void enterGame(Map<String, Object> params, HttpCallback callback) {
		post(GAME_ENTER_SERVER, params, callback);
	}
	
	public static void getProductList(Map<String, Object>params, HttpCallback callback){
		post(GAME_PRODUCT_LIST, params, callback);
	}
	
	public static void installReport(Map<String, Object> params, HttpCallback callback) {
		post(GAME_INSTALL_REPORT, params, callback);
	}
	
	/**
	 * The device id comes back only as the callback's response text; nothing is stored here.
	 */
	public static void getDeviceID(Map<String, Object> params, HttpCallback callback){
		post(USER_DEVICE_ID, params, callback);
	}

	public static void getLikeData(Map<String, Object> params, HttpCallback callback){
		post(FB_LIKE_DATA, params, callback);
	}

	public static void sendLikeReward(Map<String, Object> params, HttpCallback callback){
		post(FB_LIKE_REWARD, params, callback);
	}
	
}
