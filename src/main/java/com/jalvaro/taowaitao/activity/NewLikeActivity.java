/*
 * Shows the signed-in user's new-like notifications in a pull-to-refresh list that pages in more
 * entries at the end. onCreate builds the views and calls loadData for page 0, which appends rows.
 * A swipe calls onRefresh to refetch page 0 and replace all rows, and reaching the end calls
 * loadMore, which fetches the next page and appends it after 500 ms. These paths share page, the
 * isRead/isUnRead markers and mAdapter, and each marks the first unread and first read entry
 * through isFirstUnRead/isFirstRead. Leaving returns to MainActivity, starting it first when
 * MyUtils.isExsitMianActivity says it is missing.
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
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.NewLikeAdapter;
import com.jalvaro.taowaitao.beans.NewLikeBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewLikeActivity extends Activity implements View.OnClickListener,LoadMoreAdapter.ILoadMoreCallback,SwipeRefreshLayout.OnRefreshListener{

	private com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView mRecycler;
	private NewLikeAdapter mAdapter;  
	/**
	 * List given to the adapter constructor; later changes go through mAdapter calls.
	 */
	private ArrayList<ViewItem> list= new ArrayList<ViewItem>();
	private RelativeLayout back_btn;
	/**
	 * Only the page-0 result of loadData or onRefresh is kept here. It is an empty list until the
	 * first response and null when parsing yields null; onResume checks it.
	 */
	private ArrayList<NewLikeBean> newLikeBeans = new ArrayList<NewLikeBean>();
	private UserBean userBean;
	/**
	 * Page requested from the server: 0 after onRefresh, raised by one before each loadMore
	 * request.
	 */
	private int page = 0;
	/**
	 * These markers span pages: after the first "0" entry and the first "1" entry are tagged, no
	 * later page is tagged until onRefresh clears them. Example: flags 1,1 on page 0 and 0,1 on
	 * page 1 tag row 0 of page 0 and row 0 of page 1.
	 */
	private boolean isRead = false,isUnRead = false;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_new_like);
	       	         
	        // initView must run first, since it creates userBean, mRecycler and mAdapter, which
	        // are used by the next two calls.
	        initView();
	        initRecyclerView();
	        loadData();
	        // Needs the layout set above so that R.id.container exists.
	        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));

	 }
	
	 private void initView(){
		 	// Each request URL is built from this user's uid.
		 	userBean  = UserBean.getUser(this);
	        //装配组件和列表的布局
	        mRecycler = (com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView) findViewById(R.id.new_like_recycler_view);
	        mAdapter = new NewLikeAdapter(this, list, R.layout.view_more_progress);
	        back_btn = (RelativeLayout)findViewById(R.id.back_btn);
	        back_btn.setOnClickListener(this);

	 }

	 private void initRecyclerView(){
	        //设置列表的布局管理器
	        mRecycler.setLayoutManager(new LinearLayoutManager(this));

	        //Set the progress view (footer) that shows when user scrolls to the end of the list
	        mRecycler.setProgressAdapter(mAdapter);

	        //Set the generic adapter to use in the list
	        mRecycler.setAdapter(mAdapter);

	        //Set a callback to be notified when list scrolls to the end. This will be used to load more items.
	        mAdapter.setLoadMoreCallback(this);
	        mRecycler.setRefreshListener(this);

	        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
	                                              android.R.color.holo_green_light, android.R.color.holo_red_light);
	        // Offsets the spinner by 60 units converted with LayoutUtils.tranSize.
	        mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0, LayoutUtils.tranSize(this, 60));
	        // The spinner stays on during the first request; only the empty, null and error paths
	        // below switch it off.
	        mRecycler.getSwipeToRefresh().setRefreshing(true);

		    
	 }
	 
	 private void loadData(){
		    // Volley runs these listeners on the main thread, so adapter and view calls are made
		    // directly.
		    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getNewLikeList(userBean.getUid(),""+page), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if(!response.toString().isEmpty()){
						// Assigned to the field so onResume can see whether the first page held
						// any entries.
						newLikeBeans = JsonUtils.getNewLikeList(response.toString());
							if(newLikeBeans != null){
								ArrayList<ViewItem> data = new ArrayList<>();
				                for (int i = 0;i < newLikeBeans.size(); i++){
				                	// Scanned in order, so only the earliest unread and earliest
				                	// read entries are tagged; an entry whose flag is neither "0"
				                	// nor "1" is never tagged.
				                	if(!isUnRead && newLikeBeans.get(i).getRead_flag().equals("0")){
										newLikeBeans.get(i).isFirstUnRead = true;
										isUnRead = true;
									}
									if(!isRead && newLikeBeans.get(i).getRead_flag().equals("1")){
										newLikeBeans.get(i).isFirstRead = true;
										isRead = true;
									}
				                    // All rows are built with view type 0.
				                    data.add(new ViewItem(0, newLikeBeans.get(i)));
				                }
				                // On success the rows are appended and this handler leaves the
				                // spinner alone.
				                mAdapter.addAll(data);
							}else{
								// A null parse result adds nothing and only stops the spinner.
								mRecycler.getSwipeToRefresh().setRefreshing(false);
							}
					}else{
						mRecycler.getSwipeToRefresh().setRefreshing(false);
					}

				}
				
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtils.e(error.getMessage());	
					// Errors are logged and the spinner stopped; page stays as it was.
					mRecycler.getSwipeToRefresh().setRefreshing(false);

				}
			});

			MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
		 
	 }

	 	@Override
	    public void onRefresh() {
		 	// With page at 0 and both markers cleared, the reloaded first page gets its first
		 	// unread and first read entries tagged again.
		 	page = 0;
		 	isRead = false;
		 	isUnRead = false;
		 	JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getNewLikeList(userBean.getUid(),""+page), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if(!response.toString().isEmpty()){
						newLikeBeans = JsonUtils.getNewLikeList(response.toString());
							if(newLikeBeans != null){
								ArrayList<ViewItem> data = new ArrayList<>();
				                for (int i = 0;i < newLikeBeans.size(); i++){
				                	if(!isUnRead && newLikeBeans.get(i).getRead_flag().equals("0")){
										newLikeBeans.get(i).isFirstUnRead = true;
										isUnRead = true;
									}
									if(!isRead && newLikeBeans.get(i).getRead_flag().equals("1")){
										newLikeBeans.get(i).isFirstRead = true;
										isRead = true;
									}
									data.add(new ViewItem(0, newLikeBeans.get(i)));
								}
				                // The adapter's loading-completed flag goes back to false before
				                // replaceAll swaps in the fresh page 0.
				                mAdapter.setLoadingCompleted(false);
				                mAdapter.replaceAll(data);
				                
							}else{
								mRecycler.getSwipeToRefresh().setRefreshing(false);
							}
					}else{
						mRecycler.getSwipeToRefresh().setRefreshing(false);
					}

				}
				
			}, new Response.ErrorListener() {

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
				// Raised before the request is built: the Nth load-more asks for page N.
				page++;
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getNewLikeList(userBean.getUid(),""+page), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if(!response.toString().isEmpty()){
							// A local list, so newLikeBeans keeps only page 0.
							ArrayList<NewLikeBean> moreNewLikeBeans = JsonUtils.getNewLikeList(response.toString());
								if(moreNewLikeBeans != null){
									final ArrayList<ViewItem> data = new ArrayList<>();
					                for (int i = 0;i < moreNewLikeBeans.size(); i++){
					                	if(!isUnRead && moreNewLikeBeans.get(i).getRead_flag().equals("0")){
											moreNewLikeBeans.get(i).isFirstUnRead = true;
											isUnRead = true;
										}
										if(!isRead && moreNewLikeBeans.get(i).getRead_flag().equals("1")){
											moreNewLikeBeans.get(i).isFirstRead = true;
											isRead = true;
										}
					                    data.add(new ViewItem(0, moreNewLikeBeans.get(i)));
					                }
									// This listener runs on the main thread, so the Handler posts
									// to the main looper; rows are appended after 500 ms.
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											mAdapter.addAll(data);
										}
									}, 500);
								}else{
									//call addAll with null data to end the loading
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											mAdapter.addAll(null);
										}
									}, 500);
									
								}
						}else{
							// An empty response ends the loading the same way, with addAll(null)
							// after 500 ms.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mAdapter.addAll(null);
								}
							}, 500);
						}

					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(error.getMessage());	
						// Errors also end the loading with a delayed addAll(null).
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
				// When MyUtils finds MainActivity, finishing is enough; otherwise MainActivity is
				// started before this screen finishes.
				boolean isMain = MyUtils.isExsitMianActivity(NewLikeActivity.this,MainActivity.class);
				if(isMain){
					NewLikeActivity.this.finish();
					// Placed after finish so the exit uses the slide animation.
					overridePendingTransition(R.anim.push_left_in,  
			        R.anim.push_right_out);
				}else{
					Intent intent = new Intent(NewLikeActivity.this,MainActivity.class);
					startActivity(intent);
					NewLikeActivity.this.finish();
					overridePendingTransition(R.anim.push_left_in,  
			        R.anim.push_right_out);
				}
			}	
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			boolean result;

			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				// Only the down action of the back key takes the exit path; anything else is
				// passed to super.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {				
					boolean isMain = MyUtils.isExsitMianActivity(NewLikeActivity.this,MainActivity.class);
					if(isMain){
						NewLikeActivity.this.finish();
						overridePendingTransition(R.anim.push_left_in,  
                      	        R.anim.push_right_out);
					}else{
						Intent intent = new Intent(NewLikeActivity.this,MainActivity.class);
						startActivity(intent);
						NewLikeActivity.this.finish();
						overridePendingTransition(R.anim.push_left_in,  
                      	        R.anim.push_right_out);
					}
					// Returning true keeps super.onKeyDown from seeing this back press.
					result = true;
				}
				else {
					result = super.onKeyDown(keyCode, event);			
				}
				break;
	
			default:
				result = super.onKeyDown(keyCode, event);
				break;

			}

			return result;
		}
		
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// Swaps in the latest intent so onResume sees the extras of the most recent launch.
			setIntent(intent);

		}
		
		@Override
		public void onResume() {
		    super.onResume();
		    // Paired with MobclickAgent.onPause so Umeng analytics can time this screen.
		    MobclickAgent.onResume(this);
		    String extra = getIntent().getStringExtra("SHOW_NEW_LIKE");
			if(null != extra){
				if(extra.equals("SHOW_NEW_LIKE")){
					// onCreate已加载第一页：推送只处理一次，已显示的页面再次被推送打开时整页刷新，不重复追加
					getIntent().removeExtra("SHOW_NEW_LIKE");
					// On a first launch loadData has not answered yet and newLikeBeans is still
					// the empty initial list, so no duplicate request is sent.
					if(newLikeBeans != null && !newLikeBeans.isEmpty()){
						onRefresh();
					}
				}
			}
		}
		
		@Override
		public void onPause() {
		    super.onPause();
		    MobclickAgent.onPause(this);
		}

		
	

}
