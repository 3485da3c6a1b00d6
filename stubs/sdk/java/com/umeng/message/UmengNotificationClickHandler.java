// Stand-in for Umeng push (com.umeng.message.UmengNotificationClickHandler): what happens when the
// user taps a pushed notification.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** A message with a custom action goes to dealWithCustomAction, any other opens the app. */
    public void handleMessage(Context context, UMessage msg) {
        if (!TextUtils.isEmpty(msg.custom)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
