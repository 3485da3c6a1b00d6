/*
 * Holds static network helpers that several screens share. Each helper builds a Volley request,
 * adds it to the application's request queue and handles the reply in listener callbacks.
 * loadFollowList fetches the followed groups and tags and caches both arrays in ACache.
 * setUserMessage posts profile changes along with the stored credentials and runs a callback on
 * success. Both need a user already saved through UserBean, and a network error is only logged,
 * with no retry.
 */
package com.jalvaro.taowaitao.constant;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 多个界面共用的方法
 */
public class MethodConstant {

    /**
     * 加载并缓存当前登录用户关注的群组与话题ID（FOLLOW_GROUPS_ID_CACHE / FOLLOW_TOPIC_ID_CACHE）。
     * Caches the logged-in user's followed groups and tags. It uses the uid stored by UserBean.
     */
    public static void loadFollowList(Context context) {
        // Declared final so the anonymous listener can write to the cache when the reply comes
        // back.
        final ACache aCache = ACache.get(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                UrlConstant.getLikeTopicList(UserBean.getUser(context).getUid()), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!(response.toString().isEmpty())) {
                            try {
                                JSONObject object = new JSONObject(response
                                        .toString());
                                JSONObject data = object
                                        .getJSONObject("data");
                                // Both arrays are read before either is stored. If "data",
                                // "group_list" or "tag_list" is missing, nothing is cached and
                                // earlier cache entries stay.
                                JSONArray group_list = data.getJSONArray("group_list");
                                JSONArray tag_list = data.getJSONArray("tag_list");
                                // Readers must use these exact key strings to find the cached
                                // arrays.
                                aCache.put("FOLLOW_GROUPS_ID_CACHE", group_list);
                                aCache.put("FOLLOW_TOPIC_ID_CACHE", tag_list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only logged, and earlier cached lists are left in place.
                        LogUtils.e(error.getMessage());
                    }
                });
        // The request is only queued here and the method returns at once. The cache is filled
        // later in the listener, so callers cannot rely on it right after this call.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 修改用户资料（昵称、简介、性别）：POST UrlConstant.setUserMessage()，
     * 成功（errno为"1"）后执行onSaved，否则提示服务器的err。
     */
    public static void setUserMessage(final Context context, UserBean userBean, Map<String, String> params, final Runnable onSaved) {
        // Writes into the caller's own map, so that map must be mutable and is changed. Any "uid",
        // "password" or "_post_type" the caller already put there is overwritten.
        params.put("uid", userBean.getUid());
        params.put("password", userBean.getPassword());
        params.put("_post_type", "appAjax");
        Request<JSONObject> request = new NormalPostRequest(UrlConstant.setUserMessage(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        // Both "err" and "errno" must be present. err is read first, so a reply
                        // without it goes to the catch, and then neither the callback nor the
                        // toast happens.
                        String err = json.getString("err");
                        // Example: {"errno":"1","err":""} runs onSaved; {"errno":"0","err":"msg"}
                        // shows "msg" as a short toast.
                        if (json.getString("errno").equals("1")) {
                            onSaved.run();
                        } else {
                            ToastUtils.showShort(context, err);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        }, params);
        // onSaved runs later in the response listener, never before this method returns.
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
