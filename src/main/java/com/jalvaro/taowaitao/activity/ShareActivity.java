/*
 * Shows a bottom sheet of share targets (WeChat friend, WeChat Moments, QQ, Qzone, Weibo, report)
 * for content whose title, summary, link, image URL and optional id arrive as intent extras.
 * onCreate strips HTML from the title and summary and sets up the Tencent and Weibo clients. When
 * the activity is launched to carry a Weibo result, it passes that result to onResponse and closes
 * before any view is bound. onClick checks that title, link and image are present, then builds the
 * request for the chosen platform, appending "/shareId/" and the current user's uid to the link.
 * WeChat and Weibo requests load the image on a worker thread, and results come back through the
 * Handler, onResponse, onNewIntent or onActivityResult.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.Listener.QQShareListener;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.BitmapUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;
import com.jalvaro.taowaitao.wxapi.WeixinUtils;

import java.util.ArrayList;

public class ShareActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {

	/**
	 * Extra keys read as strings in onCreate. Title, share URL and image must be non-empty before
	 * any share is sent, the recommend text falls back to a default, and the id is needed only for
	 * reporting.
	 */
	public static String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";
	public static String INTENT_ID_KEY = "INTENT_ID_KEY";
	public static String INTENT_TITLE_KEY = "INTENT_TITLE_KEY";
	public static String INTENT_RECOMMEND_KEY = "INTENT_RECOMMEND_KEY";
	public static String INTENT_SHARE_URL_KEY = "INTENT_SHARE_URL_KEY";
	public static String INTENT_IMG_KEY = "INTENT_IMG_KEY";

	private View share_layout;
	private View share_bg;
	private View share_action_views;
	private LinearLayout share_weixin_layout;
	private LinearLayout share_pengyouquan_layout;
	private LinearLayout share_weibo_layout;
	private LinearLayout share_qq_layout;
	private LinearLayout share_qzone_layout;
	private LinearLayout share_report_layout;
	private Animation bottomShowToolbarAnim;
	private Animation bottomHideToolbarAnim;
	private AlphaAnimation alphaShowAnim;
	private AlphaAnimation alphaHideAnim;
	/** 微信 */
	private WeixinUtils weixinUtils;
	/** QQ */
	private Tencent mTencent;
	/** 微博 */
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * This Handler is created while the activity is constructed on the main thread, so posting to
	 * it moves the worker-thread WeChat callbacks back onto the UI thread for toasts and
	 * analytics.
	 */
	private Handler handler = new Handler();
	private UserBean userBean;
	private String type;
	private String id;
	private String recommend;// 描述
	private String title;// 标题
	private String share_url;
	private String img;
	private QQShareListener qqShareListener;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		type = getIntent().getStringExtra(INTENT_TYPE_KEY);
		id = getIntent().getStringExtra(INTENT_ID_KEY);
		title = getIntent().getStringExtra(INTENT_TITLE_KEY);
		recommend = getIntent().getStringExtra(INTENT_RECOMMEND_KEY);
		share_url = getIntent().getStringExtra(INTENT_SHARE_URL_KEY);
		img = getIntent().getStringExtra(INTENT_IMG_KEY);
		// The user's uid is appended to every share link.
		userBean = UserBean.getUser(this);
		if (!TextUtils.isEmpty(title)) {//去掉title的html
			title = Html.fromHtml(title).toString();
		}
		// A missing or empty summary gets default text, so recommend is never empty when it is
		// shared.
		if (TextUtils.isEmpty(recommend)) {
			recommend = "淘外淘，发现国外好东西";
		} else {//去掉描述里的html
			recommend = Html.fromHtml(recommend).toString();
		}
		// QQ及QQ空间分享
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		qqShareListener = new QQShareListener(this, "ShareSucceedTopicDetail");
		// 微博
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// 选择分享方式后本页已关闭，微博的分享结果会重新打开本页，在这里交给onResponse
		if (mWeiboShareAPI.handleWeiboResponse(getIntent(), this)) {
			// Returning here skips initView and initEvent, so the view fields stay null for this
			// instance.
			finish();
			return;
		}
		initView();
		initEvent();
		// 举报需要id
		if (id == null) {
			// INVISIBLE keeps the button's space, so the other buttons keep their positions.
			share_report_layout.setVisibility(View.INVISIBLE);
		}
		LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
	}

	private void initView() {
		share_layout = findViewById(R.id.share_layout);
		share_bg = findViewById(R.id.share_bg);
		share_action_views = findViewById(R.id.share_action_views);
		share_weixin_layout = (LinearLayout) findViewById(R.id.share_weixin_layout);
		share_pengyouquan_layout = (LinearLayout) findViewById(R.id.share_pengyouquan_layout);
		share_qq_layout = (LinearLayout) findViewById(R.id.share_qq_layout);
		share_qzone_layout = (LinearLayout) findViewById(R.id.share_qzone_layout);
		share_weibo_layout = (LinearLayout) findViewById(R.id.share_weibo_layout);
		share_report_layout = (LinearLayout) findViewById(R.id.share_report_layout);
		// Both translations move the panel by its own height: the show animation runs from fully
		// below (1.0) to its place, and the hide animation runs the other way, each over 200 ms,
		// in step with the 200 ms fades of the background.
		bottomShowToolbarAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
		bottomShowToolbarAnim.setDuration(200);

		bottomHideToolbarAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
		bottomHideToolbarAnim.setDuration(200);

		alphaShowAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaShowAnim.setDuration(200);
		alphaHideAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaHideAnim.setDuration(200);
	}

	private void initEvent() {
		share_action_views.setOnClickListener(this);
		share_weixin_layout.setOnClickListener(this);
		share_pengyouquan_layout.setOnClickListener(this);
		share_qq_layout.setOnClickListener(this);
		share_qzone_layout.setOnClickListener(this);
		share_weibo_layout.setOnClickListener(this);
		share_report_layout.setOnClickListener(this);
		// When the slide-out ends, the whole layout is set to GONE, which is the state
		// hideOrShowChooseShareTypeViews checks before it plays the show animation.
		bottomHideToolbarAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				share_layout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == share_action_views){
			hideOrShowChooseShareTypeViews(true);
		}else if (TextUtils.isEmpty(title)) {
			ToastUtils.showShort(this, "缺失分享标题");
			hideOrShowChooseShareTypeViews(true);
		} else if (TextUtils.isEmpty(share_url)) {
			ToastUtils.showShort(this, "缺失分享链接");
			hideOrShowChooseShareTypeViews(true);
		} else if (TextUtils.isEmpty(img)) {
			ToastUtils.showShort(this, "缺失分享图片");
			hideOrShowChooseShareTypeViews(true);
		} else {
			// Each branch closes the sheet first. Closing calls finish(), but finish only
			// schedules the end of the activity, so the share call that follows still runs.
			if(v == share_weixin_layout){
				hideOrShowChooseShareTypeViews(true);
				sendWeixin(WeixinUtils.TYPE_FRIEND);
			}
			if(v == share_pengyouquan_layout){
				hideOrShowChooseShareTypeViews(true);
				sendWeixin(WeixinUtils.TYPE_TIME_LINE);
			}
			if(v == share_qq_layout){
				hideOrShowChooseShareTypeViews(true);
				// The QQ request carries the uid-tagged link and a single image URL, and the
				// result goes to qqShareListener.
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", title);
				params.putString("summary", recommend);
				params.putString("targetUrl", share_url
						+ "/shareId/" + userBean.getUid());
				params.putString("imageUrl", img);
				params.putString("appName", "淘外淘");
				mTencent.shareToQQ(ShareActivity.this, params, qqShareListener);
			}
			if(v == share_qzone_layout){
				hideOrShowChooseShareTypeViews(true);
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", title);
				params.putString("summary", recommend);
				params.putString("targetUrl", share_url
						+ "/shareId/" + userBean.getUid());
				// Qzone takes its image as a list under the same key, here holding the one image.
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(img);
				params.putStringArrayList("imageUrl",
						imageUrls);
				mTencent.shareToQzone(ShareActivity.this, params,
						qqShareListener);
			}
			if(v == share_weibo_layout){
				hideOrShowChooseShareTypeViews(true);
				sendMultiMessage();
			}
			if(v == share_report_layout){
				// The id is checked again here because the button is hidden only when the id is
				// null. An empty id still shows the button and ends in this toast.
				if (TextUtils.isEmpty(id)) {
					ToastUtils.showShort(this, "缺失举报ID");
					hideOrShowChooseShareTypeViews(true);
				} else {
					hideOrShowChooseShareTypeViews(true);
					// Opens the report page in InnerHrefActivity, using a link built from the id
					// and the title.
					Intent intent = new Intent(this, InnerHrefActivity.class);
					intent.putExtra(InnerHrefActivity.Intent_Key_url,
							UrlConstant.getReportLink(id, title));
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press, on key down, closes the sheet and the activity. Every other key goes
		// to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			hideOrShowChooseShareTypeViews(true);
			finish();
			overridePendingTransition(R.anim.new_zoomout, R.anim.new_zoomout);
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 隐藏或显示选择分享的方式的按钮
	 */
	public void hideOrShowChooseShareTypeViews(boolean isHide) {
		// The sheet is shown only from GONE and hidden only from VISIBLE, so repeated calls don't
		// restart an animation. Whichever branch runs, the method then finishes the activity with
		// the zoom-out transition. So every caller, including the back key and each share button,
		// ends this screen.
		if (isHide == false && share_layout.getVisibility() == View.GONE) {
			share_action_views.startAnimation(bottomShowToolbarAnim);
			share_layout.setVisibility(View.VISIBLE);
			share_bg.startAnimation(alphaShowAnim);
		} else if (isHide == true && share_layout.getVisibility() == View.VISIBLE) {
			share_action_views.startAnimation(bottomHideToolbarAnim);
			share_bg.startAnimation(alphaHideAnim);
		}
		finish();
		overridePendingTransition(R.anim.new_zoomout, R.anim.new_zoomout);
	}

	/**
	 * 分享 type=0,微信好友,type=1,微信朋友圈
	 */
	private void sendWeixin(final int type) {
		// The WeChat helper is created on the first share and reused for later ones.
		if (weixinUtils == null) {
			weixinUtils = new WeixinUtils(this, "YOUR_WEIXIN_APP_ID");
		}
		// The image is loaded from the img URL on a new thread, and the helper is called from that
		// same thread. Each callback posts its UI work back through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = BitmapUtils.returnBitmap(img);
				weixinUtils.sendWeixinWebpage(type, title, recommend, bmp,
						share_url + "/shareId/" + userBean.getUid(), new WeixinUtils.Callback() {
							@Override
							public void sendSuccess() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										LogUtils.i("进入微信分享");
										MobclickAgent.onEvent(ShareActivity.this, "ShareSucceedTopicDetail");
									}
								});
							}
							@Override
							public void sendFailed() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										ToastUtils.showShort(ShareActivity.this, "分享失败");
									}
								});
							}
							@Override
							public void notSupported() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										ToastUtils.showShort(ShareActivity.this, "当前版本不支持朋友圈分享");
									}
								});
							}
						});
			}
		}).start();
	}

	/**
	 * 以分享图文的方式发送消息到微博
	 */
	private void sendMultiMessage() {
		// Builds a text-plus-image Weibo message on a worker thread, because the image is loaded
		// from img first. The text joins the title, the summary and the uid-tagged link.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息

				// 1. 创建文本消息对象。
				TextObject textObject = new TextObject();
				textObject.text = title + "," + recommend + "   " + share_url + "/shareId/" + userBean.getUid();
				// 用 TextObject() 设置分享的文本内容
				weiboMessage.textObject = textObject;

				// 2. 创建图片消息对象，过大的图片先缩小。
				ImageObject imageObject = new ImageObject();
				Bitmap bmp = BitmapUtils.returnBitmap(img);
				// A bitmap larger than 5 MiB in memory is shrunk on both sides by sampleSize,
				// which is the ceiling of the square root of its size divided by 32 KiB. Example:
				// 2000x2000 at 4 bytes per pixel is 16,000,000 bytes. 16,000,000 / 32,768 ≈ 488.3,
				// whose square root ≈ 22.1 rounds up to 23, giving 86x86, about 29,600 bytes.
				// Bitmaps at or under 5 MiB are sent as loaded.
				int pixelCount = bmp.getWidth() * bmp.getHeight();
				int bytesPerPixel = BitmapUtils.getBytesPerPixel(bmp.getConfig());
				if (pixelCount * bytesPerPixel > 5 * 1024 * 1024) {
					double rate = pixelCount * bytesPerPixel / (32.0 * 1024);
					int sampleSize = (int) Math.ceil(Math.sqrt(rate));
					bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth()
							/ sampleSize, bmp.getHeight() / sampleSize, true);
					imageObject.setImageObject(bmp);
				} else {
					imageObject.setImageObject(bmp);
				}

				// 用 ImageObject() 设置分享的图片内容
				weiboMessage.imageObject = imageObject;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// The current time in milliseconds tags the request as its transaction.
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				mWeiboShareAPI.sendRequest(ShareActivity.this, request);
			}
		}).start();
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only codes 0, 1 and 2 are handled. Any other code is ignored and shows no toast.
		switch (baseResp.errCode) {
		case 0:// 成功
			ToastUtils.showShort(this, "分享成功");
			MobclickAgent.onEvent(this, "ShareSucceedTopicDetail");
			break;
		case 1:// 取消
			ToastUtils.showShort(this, "取消分享");
			break;
		case 2:// 失败
			ToastUtils.showShort(this, "分享失败");
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes QQ and Qzone results to the Tencent SDK, which reports them to qqShareListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 微博分享的结果从这里交给onResponse
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

}
