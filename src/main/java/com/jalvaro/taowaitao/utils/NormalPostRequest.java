/*
 * Sends a Volley POST request whose parameters come from the map given to the constructor; Volley
 * encodes them as a form body. The response body is decoded with the charset from its headers and
 * parsed into a JSONObject. A successful parse goes to the success listener, and an encoding or
 * JSON failure becomes a ParseError that Volley passes to the error listener.
 */
package com.jalvaro.taowaitao.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley 表单POST请求，参数以 application/x-www-form-urlencoded 发送，返回体解析为 JSONObject
 */
public class NormalPostRequest extends Request<JSONObject> {

    private Map<String, String> mMap;
    private Response.Listener<JSONObject> mListener;

    public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map<String, String> map) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley calls this when it builds the body; a null map sends an empty body.
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // When the response headers name no charset, "UTF-8" is used to decode the body.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // parseCacheHeaders turns the response's caching headers into a cache entry, so Volley
            // can cache the parsed JSON under the usual HTTP rules.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Skipping a null listener allows fire-and-forget requests that only pass an error
        // listener.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
