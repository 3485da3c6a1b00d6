/*
 * Handles the result of Weibo authorization: a successful callback yields an access token that is
 * saved and then announced through OnWeiBoListener, so the caller can load user information.
 * Errors and cancellation show as short toasts. The context given to the constructor is used both
 * to save the token and to show toasts.
 */
package com.jalvaro.taowaitao.Listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;
import com.jalvaro.taowaitao.weiboapi.AccessTokenKeeper;
import com.jalvaro.taowaitao.weiboapi.ErrorInfo;
import com.jalvaro.taowaitao.weiboapi.UsersAPI;

public class AuthListener implements WeiboAuthListener {
    private Context context;
    private UsersAPI mUsersAPI;
    private OnWeiBoListener onWeiBoListener;

    /**
     * Set this before authorization finishes; with no listener the token is still saved but nobody
     * is told.
     */
    public void setOnWeiBoListener(OnWeiBoListener onWeiBoListener) {
        this.onWeiBoListener = onWeiBoListener;
    }

 //微博Web授权回调接口
    public AuthListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Bundle bundle) {
            Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            // A null or expired token is dropped without any message, so the listener only fires
            // for a usable session.
            if(oauth2AccessToken != null && oauth2AccessToken.isSessionValid()){
                AccessTokenKeeper.writeAccessToken(context, oauth2AccessToken);
                if (onWeiBoListener!= null) {
                    onWeiBoListener.getUserInfo();
                }
            }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ToastUtils.showShort(context, e.getMessage());
    }

    @Override
    public void onCancel() {
        ToastUtils.showShort(context,"取消授权");
    }

    public interface OnWeiBoListener {
        public void getUserInfo();
    }

    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
                if (!TextUtils.isEmpty(response)) {
                }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtils.e(e.getMessage());
            // The exception message is parsed into an ErrorInfo, and its string form is what the
            // user sees.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            ToastUtils.showShort(context, info.toString());
        }
    };

}
