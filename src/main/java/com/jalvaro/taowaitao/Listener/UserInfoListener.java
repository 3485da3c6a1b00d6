/*
 * Receives the QQ SDK's user-info callbacks and passes each one to a Handler, so the work runs on
 * the thread whose looper the Handler was bound to when this object was built. Completion delivers
 * the response text to OnUserInfoListener, an error shows a result dialog, and cancellation shows
 * a toast.
 */
package com.jalvaro.taowaitao.Listener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.jalvaro.taowaitao.QQapi.TecentQQUtil;

public class UserInfoListener implements IUiListener {
    private Context mContext;
    private static final int ON_COMPLETE = 0;
    private static final int ON_ERROR = 1;
    private static final int ON_CANCEL = 2;
    private boolean mIsCaneled;
    private OnUserInfoListener onUserInfoListener;
    public void setOnUserInfoListener(OnUserInfoListener onUserInfoListener) {
        this.onUserInfoListener = onUserInfoListener;
    }

    public UserInfoListener(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onComplete(final Object response) {
        // Callbacks are posted only while mIsCaneled is false; the message carries the raw
        // response for the handler.
        if(!mIsCaneled) {
            Message msg = mHandler.obtainMessage();
            msg.what = ON_COMPLETE;
            msg.obj = response;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(UiError uiError) {
        if(!mIsCaneled) {
            Message msg = mHandler.obtainMessage();
            msg.what = ON_ERROR;
            msg.obj = uiError;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel() {
        if(!mIsCaneled) {
            Message msg = mHandler.obtainMessage();
            msg.what = ON_CANCEL;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The field initializer uses the no-argument Handler constructor, so the Handler takes the
     * looper of the thread that constructs this listener, and that thread must have one.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ON_COMPLETE:
                    if (onUserInfoListener != null) {
                        onUserInfoListener.backUserInfo(msg.obj.toString());
                    }
                    break;
                case ON_ERROR:
                    UiError e = (UiError) msg.obj;
                    TecentQQUtil.showResultDialog(mContext, "errorMsg:" + e.errorMessage
                            + "errorDetail:" + e.errorDetail, "登录错误");
                    TecentQQUtil.dismissDialog();
                    break;
                case ON_CANCEL:
                    // The context is cast to Activity here, so a cancel delivered with any other
                    // kind of context would throw ClassCastException.
                    TecentQQUtil.toastMessage((Activity) mContext, "取消登录");
                    break;
            }
        }
    };

    public interface OnUserInfoListener {
        public void backUserInfo(String msg);
    }
}
