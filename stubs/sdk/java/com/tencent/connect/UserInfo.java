// Stand-in for the QQ SDK (com.tencent.connect.UserInfo): the signed-in user's profile, made from
// the session's openid (no fixed user) and given to the IUiListener on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the profile on the device from the openid, with a fixed gender and no other fields, where
 * the QQ SDK requests it from Tencent's server.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = token.getOpenId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid() || openId == null) {
                    listener.onError(new UiError(100030, "未登录", "no valid session"));
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("ret", 0);
                    info.put("msg", "");
                    info.put("nickname", "QQ用户" + openId.substring(0, 6));
                    info.put("gender", "男");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(info);
            }
        });
    }
}
