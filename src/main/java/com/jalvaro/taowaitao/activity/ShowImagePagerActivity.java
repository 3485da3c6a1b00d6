/*
 * Shows a full-screen pager of images whose URLs come in an intent list, opened at a given
 * zero-based index. The list goes to TouchImagePagerAdapter, which is set on the ExtendedViewPager
 * before the start page is chosen. A tap on the background, the adapter's cancel callback or the
 * back key closes the screen with the zoom-out transition. onResume and onPause report the
 * screen's session to the analytics agent.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.TouchImageView.ExtendedViewPager;
import com.jalvaro.taowaitao.adapter.TouchImagePagerAdapter;
import com.jalvaro.taowaitao.utils.Network;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowImagePagerActivity extends Activity implements View.OnClickListener{

	public static final String INTENT_IMAGE_URL = "INTENT_IMAGE_URL";
	/**要显示的图片位置，从0开始*/
	public static final String INTENT_IMAGE_POSITION = "INTENT_IMAGE_POSITION";
	private List<String> images = new ArrayList<String>();
	/**要显示的图片位置，从0开始*/
	private int pos = 0;
	private ExtendedViewPager mViewPager;
	private TouchImagePagerAdapter adapter;
	private View background;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image_pager);
		// With no network the activity is asked to finish, but finish only schedules the close, so
		// the rest of onCreate still binds the pager.
		if(!Network.isConnected(this)){
			finish();
			overridePendingTransition(R.anim.zoomout, R.anim.zoomout);
			ToastUtils.showShort(this, "请检查网络");
		}
		// The intent's list replaces the empty default. If the extra is absent, this becomes null
		// and is passed to the adapter as it is.
		images = getIntent().getStringArrayListExtra(INTENT_IMAGE_URL);
		pos = getIntent().getIntExtra(INTENT_IMAGE_POSITION, 0);
		initView();
		initEvent();
	}
	
	private void initView(){
		background = findViewById(R.id.share_bg);
		mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		adapter = new TouchImagePagerAdapter(this, images);
	}

	private void initEvent(){
		background.setOnClickListener(this);
		adapter.setOnCancleListener(new TouchImagePagerAdapter.OnCancleListener() {
			@Override
			public void onCancle() {
				ShowImagePagerActivity.this.finish();
				ShowImagePagerActivity.this.overridePendingTransition(R.anim.zoomout, R.anim.zoomout);
			}
		});
		mViewPager.setAdapter(adapter);
		// The index is selected after setAdapter, because the pager has no pages to select until
		// then.
		mViewPager.setCurrentItem(pos);
	}
	
	@Override
	public void onClick(View v) {
		if(v ==background){
			finish();
			ShowImagePagerActivity.this.overridePendingTransition(R.anim.zoomout, R.anim.zoomout);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			ShowImagePagerActivity.this.overridePendingTransition(R.anim.zoomout, R.anim.zoomout);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The calls in onResume and onPause are paired so the analytics agent can time how long
		// this screen is shown.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
