// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): Weibo sign-in. Weibo is not
// rebuilt: sign-in is answered as by a user who approves, through WeiboAuthListener.onComplete on
// the main thread with the Bundle Oauth2AccessToken.parseAccessToken reads. The Weibo user is one
// per install and app key (uid made once, kept in SharedPreferences); each sign-in gets a fresh token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

    /** Lifetime of a token, in seconds. */
    static final String EXPIRES_IN = "157679999";

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences sp = activity.getApplicationContext()
                .getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
        String key = "uid_" + authInfo.getAppKey();
        String uid = sp.getString(key, null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
            sp.edit().putString(key, uid).commit();
        }
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", EXPIRES_IN);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }
}
