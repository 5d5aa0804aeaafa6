/*
 * Sends form POSTs through the async-http library and passes the response text to an HttpCallback.
 * Each call copies every map entry into RequestParams, posts to the given full URL, and forwards
 * the body on success or failure. post uses a shared asynchronous client and returns before the
 * response arrives. postSync uses a shared synchronous client, so its callback has already run
 * when it returns. Both clients are created on first use and reused afterwards.
 */
package com.alnelor.gamecenter.http;

import com.alnelor.gamecenter.callback.HttpCallback;
import com.alnelor.gamecenter.utils.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;

public class BaseHttpHelper {
	
	private static final String TAG = "BaseHttpHelper";
	
	/**
	 * Base URL for endpoints built by subclasses; the system property hrg.server.url overrides the
	 * default, and it is read once when the class loads.
	 */
	protected final static String URL = System.getProperty("hrg.server.url", "https://api.sdkhost.example/v3/");
	
	/**
	 * Created on first post and shared by every later call.
	 */
	private static AsyncHttpClient client = null;
	private static SyncHttpClient sClient = null;
	
	public static void post(String api, Map<String, Object> paramsMap, final HttpCallback callback) {
		// With no callback there is nowhere to report, so nothing is sent.
		if(callback == null) {
			return;
		}
		
		if(client == null) {
			client = new AsyncHttpClient();
		}

		try {
			RequestParams params = new RequestParams();
			// A null map throws here and is reported through the catch as a failure.
			Iterator<Entry<String, Object>> iterator = paramsMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<String, Object> entry = iterator.next();
				params.put(entry.getKey(), entry.getValue());
			}
			
			client.post(api, params,new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					callback.onSuccess(responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// The callback receives the response body only; the status code is just
					// logged.
					callback.onFailure(responseString);
					Logger.error(TAG,
							String.format("onFailure, code:%d, error:%s",
									statusCode, responseString));
					throwable.printStackTrace();
				}
			});
		} catch (Exception e) {
			Logger.error(TAG, "post exception");
			// Errors while building or starting the request reach the callback as the fixed text
			// "post exception".
			callback.onFailure("post exception");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Blocks the calling thread for the whole request, and the callback runs before this returns.
	 */
	public static void postSync(String api, Map<String, Object> paramsMap, final HttpCallback callback) {
		if(callback == null) {
			return;
		}
		
		if(sClient == null) {
			sClient = new SyncHttpClient();
		}

		try {
			RequestParams params = new RequestParams();
			Iterator<Entry<String, Object>> iterator = paramsMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<String, Object> entry = iterator.next();
				params.put(entry.getKey(), entry.getValue());
			}
			
			sClient.post(api, params,new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					callback.onSuccess(responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					callback.onFailure(responseString);
					Logger.error(TAG,
							String.format("sync onFailure, code:%d, error:%s",
									statusCode, responseString));
					throwable.printStackTrace();
				}
			});
		} catch (Exception e) {
			Logger.error(TAG, "sync post exception");
			callback.onFailure("sync post exception");
			e.printStackTrace();
		}
	}
	
}
