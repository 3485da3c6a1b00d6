/*
 * Shows a dialog of share targets. On a tap it builds an invitation link from a fixed base URL
 * plus the stored user's uid, then sends it with a fixed title and text. The two WeChat targets go
 * through WeixinUtils on a new thread that first downloads the logo bitmap. The two QQ targets
 * build a Tencent parameter bundle and share at once. All five buttons, cancel included, run
 * onClick, which dismisses the dialog after starting any share.
 */
package com.jalvaro.taowaitao.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tauth.Tencent;
import com.jalvaro.taowaitao.Listener.QQShareListener;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.APiConstant;
import com.jalvaro.taowaitao.constant.CommonConstant;
import com.jalvaro.taowaitao.utils.BitmapUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;
import com.jalvaro.taowaitao.wxapi.WeixinUtils;

import java.util.ArrayList;

/**
 * 邀请好友：把带自己uid的邀请链接分享到微信好友、朋友圈、QQ好友或QQ空间。
 * Shown with the framework FragmentManager by HomePageFragment and RecommendTopicActivity.
 */
public class InvitationDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String INVITATION_TITLE = "淘外淘";
    private static final String INVITATION_TEXT = "我在淘外淘发现国外好东西，快来一起看看吧";

    /**
     * Set in onCreateView, so onClick and the share callbacks rely on the view having been created
     * first.
     */
    private Context context;
    /**
     * Bound to the looper of the thread that creates the fragment. The download thread posts its
     * toasts through it instead of showing them from the background thread.
     */
    private Handler handler = new Handler();
    private View weixin_btn, pengyouquan_btn, qq_btn, qzone_btn, cancel_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_invitation_dialog, container, false);
        weixin_btn = view.findViewById(R.id.invitation_weixin_btn);
        pengyouquan_btn = view.findViewById(R.id.invitation_pengyouquan_btn);
        qq_btn = view.findViewById(R.id.invitation_qq_btn);
        qzone_btn = view.findViewById(R.id.invitation_qzone_btn);
        cancel_btn = view.findViewById(R.id.invitation_cancel_btn);
        weixin_btn.setOnClickListener(this);
        pengyouquan_btn.setOnClickListener(this);
        qq_btn.setOnClickListener(this);
        qzone_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // 邀请链接带上自己的uid
        String url = CommonConstant.INVITATION_URL + UserBean.getUser(context).getUid();
        if (v == weixin_btn) {
            sendWeixin(WeixinUtils.TYPE_FRIEND, url);
        }
        if (v == pengyouquan_btn) {
            sendWeixin(WeixinUtils.TYPE_TIME_LINE, url);
        }
        // QQ and Qzone get the same title, summary and link. Only the image entry differs: a
        // single string for QQ and a string list for Qzone.
        if (v == qq_btn || v == qzone_btn) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", INVITATION_TITLE);
            params.putString("summary", INVITATION_TEXT);
            params.putString("targetUrl", url);
            // A new Tencent instance is created on each tap, using the app id from APiConstant.
            Tencent tencent = Tencent.createInstance(APiConstant.qqAppID, context);
            // 默认类型的QQShareListener成功时记"InviteSendSucceed"
            if (v == qq_btn) {
                params.putString("imageUrl", CommonConstant.INVITATION_LOGO_URL);
                params.putString("appName", "淘外淘");
                tencent.shareToQQ(getActivity(), params, new QQShareListener(context));
            } else {
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(CommonConstant.INVITATION_LOGO_URL);
                params.putStringArrayList("imageUrl", imageUrls);
                tencent.shareToQzone(getActivity(), params, new QQShareListener(context));
            }
        }
        // Runs right after the share starts. The WeChat thread keeps its own references to context
        // and handler, so its toasts can still appear after the dialog is gone.
        dismiss();
    }

    /**
     * 微信邀请 type=0,微信好友,type=1,微信朋友圈
     */
    private void sendWeixin(final int type, final String url) {
        // Created on the calling thread before the download starts, and captured as final by the
        // worker.
        final WeixinUtils weixinUtils = new WeixinUtils(context, APiConstant.weixinAppID);
        // 在子线程里下载邀请图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bitmap fetch and the send run one after the other on this worker thread,
                // keeping network work off the main thread.
                Bitmap bmp = BitmapUtils.returnBitmap(CommonConstant.INVITATION_LOGO_URL);
                weixinUtils.sendWeixinWebpage(type, INVITATION_TITLE, INVITATION_TEXT, bmp, url, new WeixinUtils.Callback() {
                    // A successful send gives no feedback; only failure and lack of support show a
                    // toast.
                    @Override
                    public void sendSuccess() {
                    }

                    @Override
                    public void sendFailed() {
                        // The callback may fire on the worker thread, so the toast is posted to
                        // handler rather than shown directly.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(context, "邀请失败");
                            }
                        });
                    }

                    @Override
                    public void notSupported() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(context, "当前版本不支持朋友圈分享");
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
