/*
 * Shows which users and which topics a user follows, as two swipeable pages: a user-list fragment
 * at index 0 and a topic-list fragment at index 1. The uid comes from the launching intent under
 * INTENT_UID_KEY and is handed to both fragments as arguments before they are added to the pager.
 * Tapping a tab header jumps to its page, and selecting a page recolors the two header labels.
 * Back finishes the activity with a slide animation.
 */
package com.jalvaro.taowaitao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.SearchAdapter;
import com.jalvaro.taowaitao.constant.MethodConstant;
import com.jalvaro.taowaitao.fragment.MyFollowTopicFragment;
import com.jalvaro.taowaitao.fragment.MyFollowUserFragment;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里显示的是用户关注了那些人和话题的界面
 */
public class MyFollowActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Extra key for the uid, used both to read the launch intent and as the argument key the
	 * fragments receive.
	 */
	public static final String INTENT_UID_KEY = "INTENT_UID_KEY";
	
	private RelativeLayout back_btn;  //返回按钮
	private RelativeLayout topic_layout;  //话题布局
	private RelativeLayout user_layout;  //用户布局
	private TextView user_tv;
	private TextView topic_tv;
	private ViewPager viewPager;
	private SearchAdapter searchAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private MyFollowUserFragment myFollowUserFragment;
	private MyFollowTopicFragment myFollowTopicFragment;
	/**
	 * Null if the launching intent carried no extra under INTENT_UID_KEY; it is still passed to
	 * the fragments unchanged.
	 */
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_follow);
		uid = getIntent().getStringExtra(INTENT_UID_KEY);
		// uid must be read before initView, which copies it into the fragments' arguments, and
		// initEvent needs the fragments that initView creates.
		initView();
		initEvent();
		// Runs after the pager is wired; MethodConstant.loadFollowList receives this activity as
		// its only argument.
		MethodConstant.loadFollowList(MyFollowActivity.this);
		LayoutUtils.doResize(this, (ViewGroup)findViewById(R.id.container));
	}
	
	//初始化控件
	private void initView(){
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		user_layout = (RelativeLayout) findViewById(R.id.user_layout);
		topic_layout = (RelativeLayout) findViewById(R.id.topic_layout);
		user_tv = (TextView) findViewById(R.id.user_tv);
		topic_tv = (TextView) findViewById(R.id.topic_tv);
		viewPager = (ViewPager) findViewById(R.id.follow_viewpager);
		myFollowUserFragment = new MyFollowUserFragment();
		myFollowTopicFragment = new MyFollowTopicFragment();
		// One Bundle object is set as the arguments of both fragments.
		Bundle data = new Bundle();
		data.putString(INTENT_UID_KEY, uid);
		myFollowUserFragment.setArguments(data); 
		myFollowTopicFragment.setArguments(data);   //传递UID
	}
	
	//给控件设置监听器
	private void initEvent(){
		back_btn.setOnClickListener(this);
		user_layout.setOnClickListener(this);  //设置用户类
		topic_layout.setOnClickListener(this);  //设置话题类
		// The order of insertion fixes the page indexes used below: the user list is 0 and the
		// topic list is 1.
		fragments.add(myFollowUserFragment);
		fragments.add(myFollowTopicFragment);
		searchAdapter = new SearchAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(searchAdapter);
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// Highlights the selected page's label with follow_btn and paints the other black;
				// any other index leaves the colors unchanged.
				switch (position) {
				case 0:
					user_tv.setTextColor(getResources().getColor(R.color.follow_btn));
					topic_tv.setTextColor(getResources().getColor(R.color.black));
					break;
				case 1:
					user_tv.setTextColor(getResources().getColor(R.color.black));
					topic_tv.setTextColor(getResources().getColor(R.color.follow_btn));
					break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// These are separate checks rather than else-if, but at most one matches because the three
		// views are distinct.
		if(v == back_btn){
			MyFollowActivity.this.finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		if(v == user_layout){
			viewPager.setCurrentItem(0);
		}
		if(v == topic_layout){
			viewPager.setCurrentItem(1);
		}		
	}
	
	@Override
    public void onResume() { 
        super.onResume(); 
        MobclickAgent.onResume(this); 
    } 
    
    @Override
    public void onPause() { 
        super.onPause(); 
        MobclickAgent.onPause(this); 
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Consumes the back key-down and finishes directly, with no check for MainActivity as
    	// MessageActivity does.
    	if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            MyFollowActivity.this.finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
