// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK and the share API it makes).
// Weibo is not rebuilt: a share is answered as by a user who sends it. As Weibo does, the answer
// comes back by starting the sharing activity again with an Intent; the activity gets it in
// onNewIntent and passes it to handleWeiboResponse. Shares are kept in SHARED.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeiboShareSDK {

    /** Every request handed to sendRequest, oldest first. */
    public static final List<BaseRequest> SHARED = Collections.synchronizedList(new ArrayList<BaseRequest>());

    static final String EXTRA_ERR_CODE = "weibo_stand_in_err_code";
    static final String EXTRA_TRANSACTION = "weibo_stand_in_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareAPI(appKey);
    }

    private static class ShareAPI implements IWeiboShareAPI {
        private final String appKey;
        private boolean registered;

        ShareAPI(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = appKey != null && appKey.length() > 0;
            return registered;
        }

        @Override
        public boolean sendRequest(final Activity activity, BaseRequest request) {
            if (!registered) {
                return false;
            }
            SHARED.add(request);
            final Intent intent = new Intent(activity, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_ERR_CODE, 0);
            intent.putExtra(EXTRA_TRANSACTION, request.transaction);
            // Requests may come from a worker thread; the answer arrives on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
