/*
 * Reads a link from the clipboard on each resume, checks it with an HTTP GET on a worker thread,
 * keeps the page body, then loads the link in a hidden WebView. When a page finishes loading, a
 * per-site extraction script is fetched from the server and run in that page; it returns a JSON
 * list of image URLs that goes into imgs after the default cover at index 0, and the selected one
 * is shown as the cover. A reachable link, a non-empty title and a non-empty recommendation enable
 * the next step, which hands title, cover, page HTML, URL and recommendation to PickTopicActivity.
 * The worker thread, the JavaScript bridge and the UI all share the URL fields, imgs, select_Pos
 * and the three flags, so their results are posted back to the main thread before they touch them.
 */
package com.jalvaro.taowaitao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.constant.CommonConstant;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.Network;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提取文章信息
 */
public class RecommendMyArticleActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for the cover picker, matched again in onActivityResult.
	 */
	public static int REQUEST_CODE = 1;
	/**
	 * Extra key read from the cover picker's result intent.
	 */
	public static String RESULT_POSITION = "RESULT_POSITION"; // 图片点击后的位置
	private ClipboardManager clip;
	/**
	 * Keeps the last non-null clipboard text, so a cleared clipboard leaves the previous value in
	 * place.
	 */
	private String clipStr = "";// 粘贴板中读出的字符串
	/**
	 * Clipboard text whose page is currently loaded; it stops the same text being processed on
	 * every resume, and its substrings pick the site script.
	 */
	private String copyUrl = "";// 存储复制的url
	/**
	 * Set to the pasted URL and replaced by each redirect target.
	 */
	private String finalUrl = ""; // webview重定向后最终的url
	private String url = ""; // 粘贴板中读出的URL

	private String js = "";
	/**
	 * Body of the HTTP GET, sent on as the publish content.
	 */
	private String pageHtml = "";
	private WebView hide_webview = null; // 用来解析网页的webview

	private RelativeLayout back_btn, cover_layout; // 返回
	/**
	 * Index 0 always holds the default cover because every reset re-adds it; extracted images
	 * follow from index 1.
	 */
	private ArrayList<String> imgs = new ArrayList<String>(); // 推荐图片列表
	private ImageView cover_iv; // 首图图片
	private TextView recommend_url, next_step; // 网页地址，下一步
	private EditText recommend_url_title, recommend_et; // 网页标题，推荐语
	/**
	 * Index into imgs. Since the default sits at 0, 2 means the second extracted image; it drops
	 * to 1 when exactly one image was found (size 2) and to 0 when none was.
	 */
	private int select_Pos = 2; // 默认选择的图片的位置

	/**
	 * Link reachable, title non-empty, recommendation non-empty; only all three together give the
	 * next-step button its accent color.
	 */
	private boolean isWeb = false , isTitle = false , isWord = false;
	/**
	 * A trimmed text counts as filled only when its length is above this.
	 */
	private final int minWord = 0;
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static RecommendMyArticleActivity instance = null;
	/**
	 * Created with the activity on the main thread, so the worker thread posts its results through
	 * it.
	 */
	private Handler handler = new Handler();

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_my_article);
		instance = this;
		// Views must be found before initEvent attaches listeners to them.
		initView();
		initEvent();

		// Only warns; onResume still tries to read and fetch the clipboard link.
		if (!Network.isConnected(RecommendMyArticleActivity.this)) {
			ToastUtils.showShort(RecommendMyArticleActivity.this, "请检查网络");
		}
		
		LayoutUtils.doResize(RecommendMyArticleActivity.this, (ViewGroup)findViewById(R.id.container));
	}

	private void initView() {
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		cover_layout = (RelativeLayout) findViewById(R.id.recommend_article_cover_layout);
		cover_iv = (ImageView) findViewById(R.id.main_cover_iv);
		recommend_url = (TextView) findViewById(R.id.recommend_url);
		recommend_url_title = (EditText) findViewById(R.id.recommend_url_title);
		recommend_et = (EditText) findViewById(R.id.recommend_et);
		next_step = (TextView) findViewById(R.id.next_step_tv);
		hide_webview = (WebView) findViewById(R.id.hidewebview);

		clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Seeds the default cover so index 0 exists before any page is parsed.
		imgs.add(CommonConstant.DEFAULT_COVER_IMG_URL);
	}

	@JavascriptInterface
	private void initEvent() {
		back_btn.setOnClickListener(this);
		next_step.setOnClickListener(this);
		cover_iv.setOnClickListener(this);
		recommend_et.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		recommend_et.setGravity(Gravity.TOP);
		recommend_et.setSingleLine(false);
		recommend_et.setHorizontallyScrolling(false);
		
		// Recomputes isTitle after each edit; for example "  " trims to length 0, turning the
		// button gray and clearing the flag.
		recommend_url_title.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length() > minWord){
					isTitle = true;
				}
				if(s.toString().trim().length() <= minWord){
					next_step.setTextColor(Color.parseColor("#999999"));
					isTitle = false;
				}
				if(isTitle && isWeb && isWord){
					next_step.setTextColor(Color.parseColor("#FFBF01"));
				}
			}
		});
		
		// Same rule as the title watcher, applied to the recommendation text.
		recommend_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length() > minWord){
					isWord = true;
				}
				
				if(s.toString().trim().length() <= minWord){
					next_step.setTextColor(Color.parseColor("#999999"));
					isWord = false;
				}
				if(isTitle && isWeb && isWord){
					next_step.setTextColor(Color.parseColor("#FFBF01"));
				}
			}
		});

		// 禁止图片加载
		hide_webview.getSettings().setBlockNetworkImage(true);
		// Extraction scripts need JavaScript.
		hide_webview.getSettings().setJavaScriptEnabled(true);
		// The "control" bridge is registered only on API 17 and above; older versions reach
		// getImages through the prompt route in onJsPrompt.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			hide_webview.addJavascriptInterface(new JsInteration(), "control");
		}

		hide_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String overurl) {
				// 不是ifeng.com的链接才跟随重定向
				if (!url.contains("ifeng.com")) {
					imgs.clear();
					imgs.add(CommonConstant.DEFAULT_COVER_IMG_URL);
					finalUrl = overurl;// 将重定向之后的地址设为分享的url
					recommend_url.setText(overurl);
					view.loadUrl(overurl);
				}
				return true;
			}

			@JavascriptInterface
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getRecommendArticleJS(), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							try {
								JSONObject jsonObject = new JSONObject(response.toString());
								// support_sites maps URL substrings to scripts; a key contained in
								// copyUrl wins, and if several match, the last one iterated is
								// kept.
								JSONObject supportSites = jsonObject.getJSONObject("support_sites");

								// 每次加载都重新选脚本，没有匹配的网站时用默认脚本
								js = "";
								Iterator iterator = supportSites.keys();
								while (iterator.hasNext()) {
									String key = (String) iterator.next();
									if (copyUrl.contains(key)) {
										js = supportSites.getString(key);
									}
								}
								if (js.isEmpty()) {
									js = supportSites.getString("default");
								}
								if (hide_webview != null) {
									// evaluateJavascript hands back the result as a JSON string
									// literal: removing backslashes and cutting the outer quotes
									// turns "{\"images\":[...]}" with its wrapping quotes into a
									// parsable object.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										hide_webview.evaluateJavascript(js, new ValueCallback<String>() {
											@Override
											public void onReceiveValue(String value) {
												try {
													String unescaped = value.replace("\\", "");
													String imagesJson = unescaped.substring(1, unescaped.length() - 1);
													JSONObject jsonObject = new JSONObject(imagesJson);
													JSONArray imgList = jsonObject.getJSONArray("images");
													if (imgList != null && imgList.length() > 0) {
														for (int i = 0; i < imgList.length(); i++) {
															// Appended after whatever imgs already holds.
															imgs.add(imgList.getString(i));
														}
														if (imgs.size() > 1) {
															cover_layout.setVisibility(View.VISIBLE);
														}
														cover_iv.setBackgroundColor(Color.parseColor("#00000000"));

														// 如果首图没有图片，则使用默认图片
														// 如果只有一张图片，则使用本张图片
														if (imgs.size() == 2) {
															// Example: one extracted image gives size 2, so
															// index 1 is that image.
															select_Pos = 1;
														}
													} else {
														// No images, so the default cover at index 0 is
														// used.
														select_Pos = 0;
													}
													cover_iv.setBackgroundColor(Color.parseColor("#00000000"));
													// Loads the chosen image into a 150 by 150 box,
													// showing the placeholder meanwhile.
													Picasso.with(RecommendMyArticleActivity.this).load(imgs.get(select_Pos)).resize(150, 150).placeholder(R.mipmap.cover_default)
															.centerInside().into(cover_iv);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
									} else {// < Build.VERSION_CODES.KITKAT
										// Older WebViews run the script as a javascript: URL after
										// dropping its first character and last three characters.
										js = js.substring(1, js.length() - 3);
										js = "javascript:" + js;
										hide_webview.loadUrl(js);
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
											// Defines getImgs, which passes the result of test1 (a
											// function the loaded script must define) either to
											// the bridge or through a prompt whose message is the
											// marker "control.getImages".
											js = "javascript:function getImgs(){window.control.getImages(test1())}";
										} else {
											js = "javascript:function getImgs(){prompt('control.getImages', test1())}";
										}
										hide_webview.loadUrl(js);
										// Calling getImgs is what delivers the images.
										js = "javascript:getImgs()";
										hide_webview.loadUrl(js);
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure imgs keeps only what it already held.
						LogUtils.e(error.getMessage());
					}

				});

				MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
			}
		});
		hide_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult promptResult) {
				// The prompt message is only a marker and defaultValue carries the JSON; confirm()
				// ends the prompt so the page's script carries on.
				if ("control.getImages".equals(message)) {
					new JsInteration().getImages(defaultValue);
					promptResult.confirm();
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, promptResult);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Setting the title runs the title watcher, which may enable the next step.
				recommend_url.setText(finalUrl);
				recommend_url_title.setText(title);
				cover_layout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == back_btn) {
			this.finish();
			// Same exit animation as the hardware back key.
			this.overridePendingTransition(R.anim.stand, R.anim.down_reduce);
		}

		if (v == next_step) {

			// Checks run in order and the first failure shows its toast and stops.
			if (!isWeb) {
				ToastUtils.showShort(this, "未识别到链接");
				return;
			}
			
			if (recommend_url_title.getText().toString().trim().length() <= 0) {
				ToastUtils.showShort(this, "标题不能为空");
				return;
			}
			
			if (recommend_et.getText().toString().trim().length() <= 0) {
				ToastUtils.showShort(this, "推荐语不能为空");
				return;
			}
			
			if(isWord && isWeb && isTitle){
				Intent intent = new Intent(this, PickTopicActivity.class);
				intent.putExtra(PickTopicActivity.PUBLISH_TITLE, recommend_url_title.getText().toString().trim());
				if (imgs == null || imgs.size() == 0) {

				} else {
					// Only the default cover exists, so it is sent whatever select_Pos holds.
					if (imgs.size() == 1) {
						intent.putExtra(PickTopicActivity.PUBLISH_IMG_URL, imgs.get(0));
					} else {
						intent.putExtra(PickTopicActivity.PUBLISH_IMG_URL, imgs.get(select_Pos));
					}
				}
				// The HTML comes from the HTTP GET, not from the WebView.
				intent.putExtra(PickTopicActivity.PUBLISH_CONTENT, pageHtml);
				// The label holds finalUrl, so the redirected address is published.
				intent.putExtra(PickTopicActivity.PUBLISH_URL, recommend_url.getText().toString());
				intent.putExtra(PickTopicActivity.PUBLISH_RECOMMEND, recommend_et.getText().toString().trim());
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}

		if (v == cover_iv) {
			Intent intent = new Intent(this, PickCoverImageActivity.class);
			if (imgs != null) {
				intent.putStringArrayListExtra(PickCoverImageActivity.INTENT_IMAGE_LIST, imgs);
			}

			if (imgs.size() == 1) {
				// select_Pos may still hold its initial 2, which would point past a one-item list.
				select_Pos = 0; // 如果只有一张首图，则默认选择第一张
			}

			intent.putExtra(PickCoverImageActivity.INTENT_IMAGE_LIST_POSITION, select_Pos);
			// The chosen index comes back in onActivityResult.
			startActivityForResult(intent, REQUEST_CODE);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	/**
	 * Exposed to page scripts as "control" on API 17 and above, and also called from onJsPrompt on
	 * older versions.
	 */
	public class JsInteration {
		@JavascriptInterface
		public void getImages(final String message) {

			// Bridge calls arrive off the main thread, while imgs and the views are touched on the
			// UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {
						imgs.clear();
						imgs.add(CommonConstant.DEFAULT_COVER_IMG_URL);
						// Unlike the evaluateJavascript path, this path resets the list and the
						// index before parsing.
						select_Pos = 2;
						JSONObject jsonObject = new JSONObject(message);
						JSONArray imgList = jsonObject.getJSONArray("images");
						if (imgList != null && imgList.length() > 0) {
							for (int i = 0; i < imgList.length(); i++) {
								imgs.add(imgList.getString(i));
							}
							if (imgs.size() > 1) {
								cover_layout.setVisibility(View.VISIBLE);
							}

							// 如果首图没有图片，则使用默认图片
							// 如果只有一张图片，则使用本张图片
							if (imgs.size() == 2) {
								select_Pos = 1;
							}
						} else {
							select_Pos = 0;
						}
						cover_iv.setBackgroundColor(Color.parseColor("#00000000"));
						Picasso.with(RecommendMyArticleActivity.this).load(imgs.get(select_Pos)).resize(150, 150).placeholder(R.mipmap.cover_default).centerInside().into(cover_iv);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE == requestCode) {
			if (resultCode == PickCoverImageActivity.RESULT_CODE) {
				if (data != null) {
					// Falls back to the default cover at 0 when the extra is missing.
					select_Pos = data.getIntExtra(RESULT_POSITION, 0);
					if (imgs == null || imgs.size() == 0) {

					} else {
						// Skips an index past the end of the list, e.g. after a new page reset
						// imgs while the picker was open.
						if (select_Pos < imgs.size()) {
							Picasso.with(this).load(imgs.get(select_Pos)).resize(150, 150).placeholder(R.mipmap.cover_default).centerInside().into(cover_iv);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rereads the clipboard on every resume, so coming back with a newly copied link starts
		// extraction.
		getMessageFromWeb();
	}

	public void getMessageFromWeb() {
		if (clip.getText() != null) {
			clipStr = clip.getText() + "";
		}
		// Empty text or the already loaded link ends here, so returning with the same link does
		// not reload.
		if (clipStr.isEmpty() || clipStr.equals(copyUrl)) {
			return;
		}
		url = clipStr;
		
		// 只读取网页链接，其他复制的内容不发出请求
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			return;
		}
		
		// Network access runs on a worker thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					HttpGet getRequest = new HttpGet(url);
					HttpClient client = new DefaultHttpClient();
					// 3 * 1000 = 3000 ms for both the connect and the read timeout.
					client.getParams().setParameter("http.connection.timeout",3 * 1000).setParameter("http.socket.timeout", 3 * 1000);
					HttpResponse res = client.execute(getRequest);
					int status = res.getStatusLine().getStatusCode();

					// Any status other than 200 goes to the retry dialog.
					if (status == 200) {// 链接正常
						InputStream is = res.getEntity().getContent();
						byte[] data = new byte[1024];
						ByteArrayBuffer buf = new ByteArrayBuffer(10 *1024);
						int n = 0;
						// Reads 1024-byte chunks into a buffer that starts at 10 KB and grows as
						// needed.
						while ((n = is.read(data)) != -1) {// 循环读取
							buf.append(data, 0, n);
						}
						// Decoded as UTF-8 whatever charset the page declares.
						pageHtml = new String(buf.toByteArray(), "UTF-8");
						is.close();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// 页面已关闭（onDestroy 之后）则不再处理
								if (hide_webview == null) {
									return;
								}
								isWeb = true;
								// The first link loads at once; later links ask to replace the
								// current one. isWeb is set before the user answers.
								if(copyUrl.isEmpty()){
									copyUrl = clipStr;
									finalUrl = url;
									hide_webview.loadUrl(url);
								}else{
									new AlertDialog.Builder(RecommendMyArticleActivity.this).setTitle("是否替换链接").setMessage(clipStr).setPositiveButton("确认", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Cancelling leaves copyUrl unchanged, so the same
											// clipboard text asks again on the next resume.
											copyUrl = clipStr;
											finalUrl = url;
											imgs.clear();
											imgs.add(CommonConstant.DEFAULT_COVER_IMG_URL);
											hide_webview.loadUrl(url);
										}
									}).setNegativeButton("取消", null).show();
								}
							}
						});
					} else {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if (hide_webview == null) {
									return;
								}
								// The unreachable link disables the next step.
								isWeb = false;
								new AlertDialog.Builder(RecommendMyArticleActivity.this).setTitle("链接读取失败").setMessage("是否重试").setPositiveButton("重试", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Retry runs the whole method again, including the
										// clipboard read.
										getMessageFromWeb();
									}
								}).setNegativeButton("取消", null).show();
							}
						});
					}
				} catch (UnknownHostException e) {
					// Network exceptions are only logged, with no dialog and no change to isWeb.
					LogUtils.e(e.toString());
				} catch (IOException | IllegalArgumentException e) {
					LogUtils.e(e.toString());
				}
			}
		}).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public void onDestroy() {
		try {
			// Clears the static reference to this activity.
			instance = null;
			hide_webview.loadUrl("about:blank");
			if (hide_webview != null) {
				hide_webview.stopLoading();
				hide_webview.clearCache(true);
				hide_webview.clearHistory();
				hide_webview.setVisibility(View.GONE);
				hide_webview.removeAllViews();
				hide_webview.destroy();
				// Null marks the page as closed, and the posted Runnables check it before touching
				// anything.
				hide_webview = null;
			}
		} catch (Exception e) {
			LogUtils.i(e.toString());
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back press and leaves with the same animation as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			this.overridePendingTransition(R.anim.stand, R.anim.down_reduce);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
