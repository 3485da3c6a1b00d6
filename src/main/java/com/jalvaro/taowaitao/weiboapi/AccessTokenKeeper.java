/*
 * Saves the OAuth2 access token's string form and its session-valid flag into the
 * "com_weibo_sdk_android" SharedPreferences file.
 */
package com.jalvaro.taowaitao.weiboapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权的Token到SharedPreferences。
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_SESSION_VALID = "session_valid";

    /**
     * 保存Token对象
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token does nothing, so the existing saved values stay unchanged.
        if (null == context || null == token) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_ACCESS_TOKEN, token.toString());
        editor.putBoolean(KEY_SESSION_VALID, token.isSessionValid());
        // commit writes to disk synchronously before returning, unlike apply.
        editor.commit();
    }
}
