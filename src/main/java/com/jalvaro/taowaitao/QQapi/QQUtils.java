/*
 * Wraps the Tencent QQ SDK for login, logout and sharing, keeping the login token, its expiry, the
 * openid and the user profile in SPUtils storage. isLogin lazily creates the Tencent instance and
 * restores a stored session into it, and login and the share methods rely on that instance
 * existing. Every SDK request gets a MyUiListener whose type picks which LoginCallBack or
 * SendCallBack method to call. The hosting activity must forward its results to
 * handleActivityResult so the SDK can deliver them.
 */
package com.jalvaro.taowaitao.QQapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.SPUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQUtils {

    Context context;

    Tencent mTencent;

    public QQUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns false when no Tencent instance exists yet, since no request from this helper can
     * then be waiting for a result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent == null) {
            return false;
        } else {
            return mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 登录
     */
    public void login(String appId, LoginCallBack loginCallBack) {
        // isLogin also creates mTencent when the app id is usable, so the branch below has an
        // instance to log in with; with an empty or null id nothing happens and no callback is
        // called.
        if (isLogin(appId)) {
            if (loginCallBack != null) {
                loginCallBack.alreadyLogin();
            }
        } else {
            // A login starts only when the instance exists and its session is not valid; otherwise
            // the call returns without touching the callback.
            if (mTencent != null && !mTencent.isSessionValid()) {
                mTencent.login((Activity) context, "all", new MyUiListener(MyUiListener.TYPE_LOGIN, loginCallBack));
            }

        }
    }

    public void logout() {
        if (mTencent != null) {
            mTencent.logout(context);
        }
        // Clearing the instance makes the next isLogin build a fresh one, and removing every
        // stored key stops isLogin from restoring the old session.
        mTencent = null;
        SPUtils.remove(context, "SP_KEY_QQ_ACCESS_TOKEN");
        SPUtils.remove(context, "SP_KEY_QQ_EXPIRES_IN");
        SPUtils.remove(context, "SP_KEY_QQ_OPENID");
        SPUtils.remove(context, "SP_KEY_QQ_USERNAME");
        SPUtils.remove(context, "SP_KEY_QQ_USER_INFO");
    }

    public boolean isLogin(String appId) {
        if (appId != null && ! "".equals(appId)) {
            if (mTencent == null) {
                mTencent = Tencent.createInstance(appId, context.getApplicationContext());
            }

            String accessToken = (String) SPUtils.get(context, "SP_KEY_QQ_ACCESS_TOKEN", "");
            String expires_in = (String) SPUtils.get(context, "SP_KEY_QQ_EXPIRES_IN", "");
            String open_id = (String) SPUtils.get(context, "SP_KEY_QQ_OPENID", "");

            if (!"".equals(open_id) && !"".equals(accessToken) && !"".equals(expires_in)) {
                // The stored expiry is an absolute time in milliseconds, so this turns it into
                // seconds remaining: with expiry 8,000,000 ms and now 5,000,000 ms, deltTime is
                // 3,000 and the SDK receives "3000".
                long deltTime = (Long.parseLong(expires_in) - System.currentTimeMillis()) / 1000;
                // An expired token is not re-applied, so the validity check below depends on
                // whatever session the instance already holds.
                if (deltTime >= 0) {
                    mTencent.setOpenId(open_id);
                    mTencent.setAccessToken(accessToken, String.valueOf(deltTime));
                }
                if (mTencent != null && mTencent.isSessionValid() && mTencent.getOpenId() != null) {
                    return true;
                }
            } else if (mTencent != null) {
                mTencent.logout(context);
            }
        }
        return false;
    }


    /**
     * Shares a link to Qzone; mTencent must already exist from an earlier isLogin or login call.
     * The image list is always present but empty when no image URL is given.
     */
    public void sendQQZone(String title, String targetUrl, String summary,
         String image_url, SendCallBack sendCallBack) {
        Bundle parmas = new Bundle();
        parmas.putInt("req_type", 1);
        parmas.putString("title", title);
        parmas.putString("targetUrl", targetUrl);
        parmas.putString("summary",summary);
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (image_url != null && ! "".equals(image_url)) {
            imageUrls.add(image_url);
        }
        parmas.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone((Activity) context, parmas, new MyUiListener(MyUiListener.TYPE_SHARE_QZONE, sendCallBack));
    }

    /**
     * 分享图文
     */
    public void sendQQFriend(String targetUrl, String title,
                                     String image_url, String summary, SendCallBack sendCallBack) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // The imageUrl key is left out entirely when no URL is given.
        if (image_url != null && ! "".equals(image_url))
            params.putString("imageUrl", image_url);
        mTencent.shareToQQ((Activity) context, params, new MyUiListener(MyUiListener.TYPE_SHARE_QQFRIEND, sendCallBack));
    }

    /**
     * 分享图片
     */
    public void sendQQFriend(String image_local_url, SendCallBack sendCallBack) {
        // Without a local image path the SDK is not called and the callback fails at once.
        if (image_local_url != null && ! "".equals(image_local_url)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", image_local_url);
            mTencent.shareToQQ((Activity) context, params, new MyUiListener(MyUiListener.TYPE_SHARE_QQFRIEND, sendCallBack));
        } else {
            if (sendCallBack != null) {
                sendCallBack.sendFailed();
            }
        }
    }


    public String getUid() {
        return "";
    }

    public String getWeiboName() {
        return (String) SPUtils.get(context, "SP_KEY_QQ_ACCESS_TOKEN", "");
    }

    public String getUserInfo() {
        return (String) SPUtils.get(context, "SP_KEY_QQ_USER_INFO", "");
    }

    public String getUserName() {
        return (String) SPUtils.get(context, "SP_KEY_QQ_USERNAME", "");
    }

    public String getAccessToken() {
        return (String) SPUtils.get(context, "SP_KEY_QQ_ACCESS_TOKEN", "");
    }

    public String getExpiresIn() {
        return (String) SPUtils.get(context, "SP_KEY_QQ_EXPIRES_IN", "");
    }

    public String getOpenId() {
        return (String) SPUtils.get(context, "SP_KEY_QQ_OPENID", "");
    }


    /**
     * Carries the callbacks for one SDK request; type decides which branch of onComplete and
     * doError runs, and only the callback matching the constructor used is set.
     */
    class MyUiListener implements IUiListener {
        public static final int TYPE_SHARE_QZONE = 0;
        public static final int TYPE_SHARE_QQFRIEND = 1;
        public static final int TYPE_LOGIN = 2;
        public static final int TYPE_GET_QQ_NAME = 3;

        int type;
        public MyUiListener(int type, LoginCallBack loginCallBack) {
            this.type = type;
            this.loginCallBack = loginCallBack;
        }

        public MyUiListener(int type, SendCallBack sendCallBack) {
            this.type = type;
            this.sendCallBack = sendCallBack;
        }

        @Override
        public void onError(UiError uiError) {
            doError();
        }

        @Override
        public void onComplete(Object response) {
            LogUtils.i("QQ login onComplete" + response.toString());
            if (TYPE_LOGIN == type) {
                try {
                    String expires_in = ((JSONObject) response).getString("expires_in");
                    String access_token = ((JSONObject) response).getString("access_token");
                    String open_id = ((JSONObject) response).getString("openid");

                    // expires_in is a duration in seconds and is stored as an absolute time in
                    // milliseconds: at now 1,000,000 ms with expires_in "3600", the saved value is
                    // 4,600,000. A malformed response is only printed, and the session check below
                    // still runs.
                    SPUtils.put(context, "SP_KEY_QQ_EXPIRES_IN", String.valueOf(System.currentTimeMillis() + Long.parseLong(expires_in) * 1000));
                    SPUtils.put(context, "SP_KEY_QQ_OPENID", open_id);
                    SPUtils.put(context, "SP_KEY_QQ_ACCESS_TOKEN", access_token);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Success is judged by the SDK instance's own session state; on success the
                // profile is requested with a new listener of type TYPE_GET_QQ_NAME that shares
                // the same LoginCallBack.
                if (mTencent.isSessionValid() && mTencent.getOpenId() != null) {
                    if (loginCallBack != null) {
                        loginCallBack.loginSuccess();
                    }
                    UserInfo userInfo = new UserInfo(context, mTencent.getQQToken());
                    userInfo.getUserInfo(new MyUiListener(MyUiListener.TYPE_GET_QQ_NAME, loginCallBack));
                } else {
                    if (loginCallBack != null) {
                        loginCallBack.getLoginResultFailed();
                    }
                }
            } else if (TYPE_GET_QQ_NAME == type) {
                try {
                    // The raw profile is stored before the nickname is read, so it stays saved
                    // even when nickname is missing and getUserInfoFailed is reported.
                    SPUtils.put(context, "SP_KEY_QQ_USER_INFO", response.toString());
                    String nickName = ((JSONObject) response).getString("nickname");
                    SPUtils.put(context, "SP_KEY_QQ_USERNAME", nickName);
                    if (loginCallBack != null) {
                        loginCallBack.getUserInfoSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loginCallBack != null) {
                        loginCallBack.getUserInfoFailed();
                    }
                }
            } else if (TYPE_SHARE_QZONE == type) {
                if (sendCallBack != null) {
                    sendCallBack.sendSuccess();
                }
            } else if (TYPE_SHARE_QQFRIEND == type) {
                if (sendCallBack != null) {
                    sendCallBack.sendSuccess();
                }
            }

        }

        @Override
        public void onCancel() {
            // Cancellation is reported the same way as an error, through the failure callback for
            // this listener's type.
            doError();
        }

        private void doError(){
            if (TYPE_SHARE_QZONE == type) {
                if (sendCallBack != null) {
                    sendCallBack.sendFailed();
                }
            } else if (TYPE_GET_QQ_NAME == type) {
                if (loginCallBack != null) {
                    loginCallBack.getUserInfoFailed();
                }
            } else if (TYPE_LOGIN == type) {
                if (loginCallBack != null) {
                    loginCallBack.loginFailed();
                }
            } else if (TYPE_SHARE_QQFRIEND == type) {
                if (sendCallBack != null) {
                    sendCallBack.sendFailed();
                }
            }
        }

        LoginCallBack loginCallBack;
        SendCallBack sendCallBack;
    }

    public interface SendCallBack {
        void sendSuccess();

        void sendFailed();
    }

    public interface LoginCallBack {
        void loginSuccess();   //登录成功

        void loginFailed();    //登录失败

        void getLoginResultFailed();      //拉取登录授权起来失败

        void getUserInfoSuccess();        //拉取用户信息成功

        void getUserInfoFailed();         //拉取用户信息失败

        void alreadyLogin();  //上次已经登陆

        void getWeiboInfoSuccess();

        void getWeiboInfoFailed();
    }


    /**
     * Gives empty implementations of every LoginCallBack method except loginSuccess, so a subclass
     * must supply that one and may override the rest.
     */
    public abstract class LoginCallBackAdapter implements LoginCallBack {

        @Override
        public void loginFailed() {}    //登录失败


        @Override
        public void alreadyLogin() {}  //上次已经登陆

        @Override
        public void getLoginResultFailed() {}      //拉取登录授权起来失败


        @Override
        public void getUserInfoSuccess() {}        //拉取用户信息成功


        @Override
        public void getUserInfoFailed() {}         //拉取用户信息失败


        @Override
        public void getWeiboInfoSuccess() {}


        @Override
        public void getWeiboInfoFailed() {}
    }
}
