/*
 * Shows the signed-in user's message list in a pull-to-refresh recycler view that loads more pages
 * as the user scrolls. onCreate wires the views and the adapter, turns on the refresh spinner and
 * fetches page 0 through loadData. Pulling down calls onRefresh, which resets paging and replaces
 * the whole list. Reaching the end calls loadMore, which fetches the next page and appends it
 * after a short delay. All three parse the response with JsonUtils.getMessageList and share the
 * page counter and the two marker flags, so one message in the list is marked first read and one
 * first unread. The back button and the back key share one exit path.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.MessageAdapter;
import com.jalvaro.taowaitao.beans.MessageBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 得到有关发贴的行为，例如 用户转发了该帖子，或者评论了该帖子，等消息的列表
 */
public class MessageActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.ILoadMoreCallback,
		View.OnClickListener{
	
	/**
	 * Static reference to the live instance: set in initView and cleared in onDestroy, so it is
	 * null whenever no MessageActivity exists.
	 */
	public static MessageActivity instance = null;
	private UserBean userBean;
	/**
	 * Backing list handed to the MessageAdapter constructor; rows change here only through
	 * mAdapter.addAll and replaceAll.
	 */
	private ArrayList<ViewItem> list = new ArrayList<>();
	/**
	 * Holds the last page parsed by loadData or onRefresh, since loadMore keeps its pages local.
	 * onResume checks it to see whether a first page has arrived, and it becomes null if the
	 * parser returned null.
	 */
	private ArrayList<MessageBean> messageBeans = new ArrayList<>();
	/**
	 * Zero-based page index sent with each request, with ctn as the page size; after two loadMore
	 * calls the request carries page 2 and count 10.
	 */
	private int page = 0;
	private int ctn = 10;
	/**
	 * Both flags outlive a single response, so each marker is set at most once across all appended
	 * pages; only onRefresh clears them.
	 */
	private boolean isRead = false;  //是否已标记第一个已读
	private boolean isUnRead = false; //是否已标记第一个未读
	private RelativeLayout back_btn;
	
	private ExtendedRecyclerView mRecycler;
    private MessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// The order matters: initView creates mAdapter and mRecycler, which initRecyclerView
		// needs, and loadData reads the userBean that initView sets.
		initView();
		initRecyclerView();
		loadData();
		LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
	}
	
	private void initView(){
		instance = this;
		userBean = UserBean.getUser(MessageActivity.this);
		mRecycler = (ExtendedRecyclerView) findViewById(R.id.comment_recycler_view);
		mAdapter = new MessageAdapter(MessageActivity.this, list, R.layout.view_more_progress);
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}
	
	private void initRecyclerView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setProgressAdapter(mAdapter);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setLoadMoreCallback(this);
        mRecycler.setRefreshListener(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0, LayoutUtils.tranSize(MessageActivity.this, 60));
        // The spinner is shown before the first request; the error path and the empty or null
        // result paths in loadData turn it off.
        mRecycler.getSwipeToRefresh().setRefreshing(true);
    }
	
	/**
	 * Appends page "page" to the adapter. It runs from onCreate.
	 */
	private void loadData(){
		// uid, page and ctn go into the URL as strings; the null second argument means the request
		// has no body.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getMessageList(userBean.getUid(), page+"", ctn+""), null, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// An empty serialized response only stops the spinner and leaves the list
						// unchanged.
						if(!(response.toString().isEmpty())){
							messageBeans = JsonUtils.getMessageList(response.toString());
							if(messageBeans != null){
								ArrayList<ViewItem> data = new ArrayList<>();
								for(int i=0; i<messageBeans.size(); i++){
									// Example: if a page's flags are "1", "0", "0", the first bean
									// gets isFirstRead, the second gets isFirstUnRead and the
									// third gets neither, because both flags are then set.
									if(!isUnRead && messageBeans.get(i).getReadflag().equals("0")){
										messageBeans.get(i).isFirstUnRead = true;
										isUnRead = true;
									}
									if(!isRead && messageBeans.get(i).getReadflag().equals("1")){
										messageBeans.get(i).isFirstRead = true;
										isRead = true;
									}
									// Every row uses view type 0.
									data.add(new ViewItem(0, messageBeans.get(i)));
								}
								mAdapter.addAll(data);
							}else {
								mRecycler.getSwipeToRefresh().setRefreshing(false);
							}
						} else {
							mRecycler.getSwipeToRefresh().setRefreshing(false);
						}		
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(error.getMessage());
						mRecycler.getSwipeToRefresh().setRefreshing(false);
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	@Override
	public void onRefresh() {
		// Reset before the request so the refreshed first page is marked afresh and the next
		// loadMore asks for page 1.
		page = 0;
		isRead = false;
		isUnRead = false;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getMessageList(userBean.getUid(), page+"", ctn+""), null, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if(!(response.toString().isEmpty())){
							messageBeans = JsonUtils.getMessageList(response.toString());
							if(messageBeans != null){
								ArrayList<ViewItem> data = new ArrayList<>();
								for(int i=0; i<messageBeans.size(); i++){
									if(!isUnRead && messageBeans.get(i).getReadflag().equals("0")){
										messageBeans.get(i).isFirstUnRead = true;
										isUnRead = true;
									}
									if(!isRead && messageBeans.get(i).getReadflag().equals("1")){
										messageBeans.get(i).isFirstRead = true;
										isRead = true;
									}
									data.add(new ViewItem(0, messageBeans.get(i)));
								}
								// The adapter's loading-completed state is set back to false
								// before page 0 replaces the old rows.
								mAdapter.setLoadingCompleted(false);
								mAdapter.replaceAll(data);
							}else {
								mRecycler.getSwipeToRefresh().setRefreshing(false);
							}
						} else {
							mRecycler.getSwipeToRefresh().setRefreshing(false);
						}		
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(error.getMessage());
						mRecycler.getSwipeToRefresh().setRefreshing(false);
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	@Override
	public void loadMore(int position) {
		// Advanced before the URL is built, so the request asks for the page after the last one
		// requested.
		page++;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getMessageList(userBean.getUid(), page+"", ctn+""), null, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if(!(response.toString().isEmpty())){
							// Kept in a local list so that messageBeans still holds the first page
							// that onResume checks.
							ArrayList<MessageBean> beans = JsonUtils.getMessageList(response.toString());
							if(beans != null){
								final ArrayList<ViewItem> data = new ArrayList<>();
								for(int i=0; i<beans.size(); i++){
									if(!isUnRead && beans.get(i).getReadflag().equals("0")){
										beans.get(i).isFirstUnRead = true;
										isUnRead = true;
									}
									if(!isRead && beans.get(i).getReadflag().equals("1")){
										beans.get(i).isFirstRead = true;
										isRead = true;
									}
									data.add(new ViewItem(0, beans.get(i)));
								}
								// Each outcome, including errors and empty results, reaches the
								// adapter 500 ms later through a Handler created on the callback's
								// thread.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mAdapter.addAll(data);
									}
								}, 500);
							}else{
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// When nothing parses, the adapter receives null instead
										// of a list of rows; an empty response and an error do the
										// same.
										mAdapter.addAll(null);
									}
								}, 500);
							}
							
						} else {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mAdapter.addAll(null);
								}
							}, 500);
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(error.getMessage());
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mAdapter.addAll(null);
							}
						}, 500);
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}
	
	@Override
	public void onClick(View v) {
		if(v == back_btn){
			// Finishes directly when MyUtils.isExsitMianActivity reports MainActivity; otherwise
			// it starts MainActivity before finishing, so the user lands there.
			boolean isMain = MyUtils.isExsitMianActivity(MessageActivity.this, MainActivity.class);
			if(isMain){
				MessageActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}else{
				Intent intent = new Intent(MessageActivity.this, MainActivity.class);
				startActivity(intent);
				MessageActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		}		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume, which runs after onNewIntent, read the extra
		// from the new launch rather than the first one.
		setIntent(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		String showMessage = getIntent().getStringExtra("SHOW_MESSAGE_FRAGMENT");
		if(showMessage != null && showMessage.equals("SHOW_MESSAGE_FRAGMENT")){
			// onCreate已加载第一页：推送只处理一次，已显示的页面再次被推送打开时整页刷新，不重复追加
			getIntent().removeExtra("SHOW_MESSAGE_FRAGMENT");
			// Refreshes only when a first page is already shown; if messageBeans is null or empty,
			// the page-0 request from onCreate is the only load.
			if(messageBeans != null && !messageBeans.isEmpty()){
				onRefresh();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same exit path as the back button. Returning true consumes the key, so the
		// default back handling does not run as well. Other keys and key-up events go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean isMain = MyUtils.isExsitMianActivity(
					MessageActivity.this, MainActivity.class);
			if (isMain) {
				MessageActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			} else {
				Intent intent = new Intent(MessageActivity.this, MainActivity.class);
				startActivity(intent);
				MessageActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
