// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory and the IWXAPI it makes).
// WeChat itself is not rebuilt: every request is answered as by a user who approves. The answer
// reaches the calling app as WeChat's does, by starting <package>.wxapi.WXEntryActivity with an
// Intent whose extras handleIntent turns back into a response for the IWXAPIEventHandler.
// Share requests are kept in SHARED so a check can read what was shared.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class WXAPIFactory {

    /** Every share request handed to sendReq, oldest first. */
    public static final List<SendMessageToWX.Req> SHARED =
            Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

    /** The API level the stand-in reports: one that supports timeline sharing. */
    static final int SUPPORT_API = 0x22000001;

    static final String EXTRA_TYPE = "wx_stand_in_type";
    static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    static final String EXTRA_TRANSACTION = "wx_stand_in_transaction";
    static final String EXTRA_CODE = "wx_stand_in_code";
    static final String EXTRA_STATE = "wx_stand_in_state";
    static final int TYPE_AUTH = 1;
    static final int TYPE_SHARE = 2;

    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final Intent intent = new Intent();
            String pkg = context.getPackageName();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                // A fresh code for every sign-in, naming the WeChat user of this install (one per app
                // id, made once), whom the backend learns by exchanging the code: "<openid>.<nonce>".
                SharedPreferences sp = context.getSharedPreferences("wx_stand_in", Context.MODE_PRIVATE);
                String openId = sp.getString("openid_" + appId, null);
                if (openId == null) {
                    openId = "o" + UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("openid_" + appId, openId).commit();
                }
                intent.putExtra(EXTRA_CODE, openId + "." + Long.toHexString(System.currentTimeMillis())
                        + COUNTER.incrementAndGet());
            } else if (req instanceof SendMessageToWX.Req) {
                SHARED.add((SendMessageToWX.Req) req);
                intent.putExtra(EXTRA_TYPE, TYPE_SHARE);
            } else {
                return false;
            }
            // Requests may come from a worker thread; WeChat answers on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORT_API;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_AUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.token = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
