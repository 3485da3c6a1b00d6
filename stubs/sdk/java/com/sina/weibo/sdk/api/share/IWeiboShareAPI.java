// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.IWeiboShareAPI).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, BaseRequest request);

    /** Hands the answer that Weibo sent back in the intent to the handler; false if it carries none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
