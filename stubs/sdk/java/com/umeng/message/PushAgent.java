// Stand-in for Umeng push (com.umeng.message.PushAgent). There is no push service: enable() makes
// the device token once per install (kept in SharedPreferences, read through UmengRegistrar), and
// a test or the start delivers a notification click through clickNotification, which calls the
// registered click handler as the push service would.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    static final String PREFS = "umeng_push_stand_in";
    static final String KEY_DEVICE_TOKEN = "device_token";

    private static PushAgent instance;

    private final Context context;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        // One per application: under Robolectric each test has its own Application.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void enable() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_DEVICE_TOKEN)) {
            // Same shape as a real token: 44 characters.
            String token = (UUID.randomUUID().toString() + UUID.randomUUID().toString())
                    .replace("-", "").substring(0, 44);
            sp.edit().putString(KEY_DEVICE_TOKEN, token).commit();
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    /** The user tapped the notification of msg. Does nothing while no click handler is registered. */
    public void clickNotification(UMessage msg) {
        if (clickHandler != null) {
            clickHandler.handleMessage(context, msg);
        }
    }
}
