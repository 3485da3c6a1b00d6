/*
 * Lets the signed-in user forward an article with a recommendation text. The article's title and
 * id arrive as intent extras. The publish label changes color as the trimmed text becomes
 * non-blank. A tap posts uid, title, recommend and id to forwardArticle through NormalPostRequest.
 * A reply whose data is 1 refreshes the home page list through HomePageFragment.instance and
 * closes the screen; every other outcome shows a failure toast and hides the loader.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.fragment.HomePageFragment;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.Network;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardArticleActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Extra keys; the title is shown and sent as a parameter, while the id is only sent.
	 */
	public static String INTENT_KEY_TITLE = "INTENT_KEY_TITLE";
	public static String INTENT_KEY_ID = "INTENT_KEY_ID";

	private RelativeLayout back_btn;
	private TextView publish_tv;
	private EditText forward_et;
	private TextView forward_title;
	private RelativeLayout loader;
	
	/**
	 * Both fields are replaced in onCreate by getStringExtra, which gives null when the extra is
	 * missing; initEvent checks the title for that before showing it.
	 */
	private String title = "";
	private String id = "";
	/**
	 * The trimmed text must be longer than this; with 0, any single non-whitespace character is
	 * enough.
	 */
	private final int minWord = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forward_article);
		
		title = getIntent().getStringExtra(INTENT_KEY_TITLE);
		id = getIntent().getStringExtra(INTENT_KEY_ID);
		
		initView();
		initEvent();
		
		LayoutUtils.doResize(this, (ViewGroup)findViewById(R.id.container));
	}
	
	private void initView() {
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		loader = (RelativeLayout) findViewById(R.id.loader);
		publish_tv = (TextView)findViewById(R.id.forward_text);
		forward_title = (TextView)findViewById(R.id.forward_title);
		forward_et = (EditText)findViewById(R.id.forward_et);
	}
	
	private void initEvent() {
		back_btn.setOnClickListener(this);
		publish_tv.setOnClickListener(this);
		if(title != null)
			forward_title.setText(title);		
		// Multi-line input that wraps at the view's width and starts at the top, instead of a
		// single scrolling line.
		forward_et.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		forward_et.setGravity(Gravity.TOP);  
		forward_et.setSingleLine(false);  
		forward_et.setHorizontallyScrolling(false);
		forward_et.addTextChangedListener(new TextWatcher() {
						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Both checks use the trimmed length, so text made only of spaces keeps the
				// publish label in the second color.
				if(s.toString().trim().length()>minWord) {
					publish_tv.setTextColor(Color.parseColor("#FFBF01"));
				}
				if(s.toString().trim().length()<=minWord) {
					publish_tv.setTextColor(Color.parseColor("#999999"));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == back_btn) {
			finish();
			overridePendingTransition(R.anim.stand, R.anim.down_reduce);
		}
		if(v == publish_tv) {
			// The network check runs first; when offline only a toast appears, with no request and
			// no loader.
			if (!Network.isConnected(ForwardArticleActivity.this))
				ToastUtils.showShort(ForwardArticleActivity.this, "请检查网络");
			else {
				// Same trimmed-length rule as the color change, so the label's color shows whether
				// a tap will send.
				if(forward_et.getText().toString().trim().length() > minWord) {
					MobclickAgent.onEvent(this, "ClickSubmitArticleForwarding");					
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", UserBean.getUser(this).getUid());
					params.put("title", title);
					// The trimmed text is sent, matching the length that was checked.
					params.put("recommend", forward_et.getText().toString().trim());
					params.put("id", id);
					LogUtils.i(id);
					Request<JSONObject> request = new NormalPostRequest(UrlConstant.forwardArticle(),
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									if(!response.toString().isEmpty()) {
										try {
											LogUtils.i(response.toString());
											JSONObject json = new JSONObject(response.toString());
											// Only data equal to 1 counts as success; any other
											// value, an empty reply, a JSON error or a network
											// error shows the failure toast.
											if(json.getInt("data") == 1) {
												loader.setVisibility(View.GONE);
												// Shows the home page loader and starts its refresh
												// through the static HomePageFragment.instance
												// before this screen finishes.
												HomePageFragment.instance.showLoader();
												HomePageFragment.instance.onRefresh();
												ToastUtils.showShort(ForwardArticleActivity.this, "转发成功");
												ForwardArticleActivity.this.finish();
												overridePendingTransition(R.anim.stand, R.anim.down_reduce);
											}else {
												ToastUtils.showShort(ForwardArticleActivity.this, "转发失败");
												loader.setVisibility(View.GONE);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ToastUtils.showShort(ForwardArticleActivity.this, "转发失败");
											loader.setVisibility(View.GONE);
										}
									}else {
										ToastUtils.showShort(ForwardArticleActivity.this, "转发失败");
										loader.setVisibility(View.GONE);
									}
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									LogUtils.e(error.getMessage());
									ToastUtils.showShort(ForwardArticleActivity.this, "转发失败");
									loader.setVisibility(View.GONE);
								}
							}, params);
					
					// the loader covers the screen, so publish is not tapped again while this request runs
					loader.setVisibility(View.VISIBLE);
					MyApplication.getInstance().addToRequestQueue(request);
				}else {
					// Shown when the trimmed text is not longer than minWord; nothing is sent.
					ToastUtils.showShort(ForwardArticleActivity.this, "转发语不能为空");
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key's down event closes the screen with the same animation as back_btn and
		// returns true, so the default handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.stand, R.anim.down_reduce);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; onResume and onPause are called as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
