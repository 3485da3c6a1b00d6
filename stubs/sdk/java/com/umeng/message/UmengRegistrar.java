// Stand-in for Umeng push (com.umeng.message.UmengRegistrar): the device token PushAgent.enable()
// made for this install, or "" before that.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.KEY_DEVICE_TOKEN, "");
    }
}
