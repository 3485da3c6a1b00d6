/*
 * Reports the outcome of a QQ share: errors and cancellation are only logged, and a completed
 * share records an analytics event whose name depends on the type given at construction.
 */
package com.jalvaro.taowaitao.Listener;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.utils.LogUtils;

public class QQShareListener implements IUiListener {

    private Context context;
    private String type = "";

    public QQShareListener(Context context){
        this.context = context;
    }

    public QQShareListener(Context context, String type){
        this.context = context;
        this.type = type;
    }

    @Override
    public void onComplete(Object object) {
        LogUtils.i(object.toString());
        // Only the exact type ShareSucceedTopicDetail gets its own event; the one-argument
        // constructor leaves type empty, so that case records InviteSendSucceed.
        if(type.equals("ShareSucceedTopicDetail"))MobclickAgent.onEvent(context, "ShareSucceedTopicDetail");
        else MobclickAgent.onEvent(context, "InviteSendSucceed");
    }

    @Override
    public void onError(UiError uiError) {
        LogUtils.i(uiError.toString());
    }

    @Override
    public void onCancel() {
        LogUtils.i("QQ on cancel");
    }
}
