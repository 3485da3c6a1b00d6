/*
 * Holds the three error fields of an API error response and parses them from response text. Text
 * that is not a JSON object is kept whole in the error field.
 */
package com.jalvaro.taowaitao.weiboapi;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博接口返回的错误信息，如{"error":"...","error_code":"...","request":"..."}。
 */
public class ErrorInfo {
    public String error;
    public String error_code;
    public String request;

    /**
     * 解析错误信息；不是JSON时整段作为error
     */
    public static ErrorInfo parse(String jsonString) {
        ErrorInfo errorInfo = new ErrorInfo();
        if (TextUtils.isEmpty(jsonString)) {
            // Empty or null input gives an ErrorInfo whose fields are all null.
            return errorInfo;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString returns an empty string for a missing key, so a JSON response without
            // "request" leaves request set to "" rather than null.
            errorInfo.error = jsonObject.optString("error");
            errorInfo.error_code = jsonObject.optString("error_code");
            errorInfo.request = jsonObject.optString("request");
        } catch (JSONException e) {
            // For example, parse("timeout") gives error "timeout", with error_code and request
            // still null.
            errorInfo.error = jsonString;
        }
        return errorInfo;
    }

    @Override
    public String toString() {
        return "error: " + error +
                ", error_code: " + error_code +
                ", request: " + request;
    }
}
