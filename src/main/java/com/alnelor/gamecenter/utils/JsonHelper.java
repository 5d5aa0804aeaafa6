/*
 * Picks fields out of a server answer, each call parsing the JSON anew and turning any parse
 * failure into FAIL or null instead of an exception.
 */
package com.alnelor.gamecenter.utils;

import com.alnelor.gamecenter.bean.OrderRecordBean;
import com.alnelor.gamecenter.enums.ErrorCode;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads the server's answers: {"code":0,"msg":"...","data":...}.
 */
public class JsonHelper {
    public static ErrorCode getCode(String json) {
        try {
            return ErrorCode.valueOf(new JSONObject(json).getInt("code"));
        } catch (Exception e) {
            return ErrorCode.FAIL;
        }
    }

    public static String getMsg(String json) {
        try {
            // A missing msg gives an empty string; null comes only when the text is not JSON.
            return new JSONObject(json).optString("msg");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The data as text: a string as it is, an object or array as JSON.
     */
    public static String getData(String json) {
        try {
            Object data = new JSONObject(json).opt("data");
            // "data":"abc" gives abc and "data":{"a":1} gives {"a":1}; a JSON null and a missing
            // key both give null.
            return data == null || data == JSONObject.NULL ? null : data.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T getData(String json, Class<T> cls) {
        String data = getData(json);
        // Gson errors on the data text are not caught here.
        return data == null ? null : new Gson().fromJson(data, cls);
    }

    public static OrderRecordBean getOrderRecordBean(String json) {
        return getData(json, OrderRecordBean.class);
    }
}
