/*
 * Shows the signed-in user's new-follow notifications in a pull-to-refresh list that loads further
 * pages when scrolled to the end. onCreate wires the views and then loadData fetches page 0 and
 * appends it. onRefresh refetches page 0 and replaces every row, and loadMore fetches the next
 * page and appends it after a 500 ms delay. All three share page, the isRead/isUnRead markers and
 * the adapter, and each pass sets isFirstUnRead/isFirstRead on the first unread and first read
 * entry. Back navigation finishes this screen, first starting MainActivity when
 * MyUtils.isExsitMianActivity reports it absent.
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
import com.jalvaro.taowaitao.adapter.NewFollowAdapter;
import com.jalvaro.taowaitao.beans.NewFollowBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewFollowActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,LoadMoreAdapter.ILoadMoreCallback{

	
	private com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView mRecycler;
	private NewFollowAdapter mAdapter;  
	/**
	 * Backing list handed to the adapter when it is built; rows are changed through mAdapter, not
	 * through this field.
	 */
	private ArrayList<ViewItem> list= new ArrayList<ViewItem>();
	private RelativeLayout back_btn;
	/**
	 * Holds the last page-0 result from loadData or onRefresh. It starts as an empty list and
	 * becomes null if parsing returns null, and loadMore pages are never stored here; onResume
	 * reads it.
	 */
	private ArrayList<NewFollowBean> newFollowBeans = new ArrayList<NewFollowBean>();
	private UserBean userBean;
	/**
	 * Zero-based page index sent to the server; onRefresh resets it to 0 and loadMore raises it
	 * before each request.
	 */
	private int page = 0;
	/**
	 * Once set, these stay true so later pages tag nothing more; only onRefresh clears them.
	 * Example: page 0 with flags 0,0,1 and then page 1 with flags 1,0 tags rows 0 and 2 of page 0
	 * and nothing on page 1.
	 */
	private boolean isRead = false,isUnRead = false;
	
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_new_follow);
	       	        
	        // Order matters: initView creates mRecycler, mAdapter and userBean, and
	        // initRecyclerView and loadData both dereference them.
	        initView();
	        initRecyclerView();
	        loadData();
	        // Runs after setContentView so that R.id.container can be found.
	        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
	 }
	
	private void initView(){
		 	// Read first because every request URL is built from this user's uid.
		 	userBean  = UserBean.getUser(this);
	        //装配组件和列表的布局
	        mRecycler = (com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView) findViewById(R.id.new_follow_recycler_view);
	        mAdapter = new NewFollowAdapter(this, list, R.layout.view_more_progress);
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
	        // Moves the refresh spinner down by 60 units, scaled through LayoutUtils.tranSize.
	        mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0, LayoutUtils.tranSize(this, 60));
	        // Shows the spinner while the first loadData request is in flight; its empty, null and
	        // error paths turn it off.
	        mRecycler.getSwipeToRefresh().setRefreshing(true);
	 }
	 
	 private void loadData(){
			// Volley delivers both listeners on the main thread, so they can touch views directly.
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getNewFollowList(userBean.getUid(),""+page), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if(!response.toString().isEmpty()){
						// Replaces the field, so onResume can later tell whether this first load
						// returned entries.
						newFollowBeans = JsonUtils.getNewFollowList(response.toString());
							if(newFollowBeans != null){
								ArrayList<ViewItem> data = new ArrayList<>();
								for(int i=0;i < newFollowBeans.size();i++){
									// Entries are checked in list order, so the first "0" and the
									// first "1" found win. An entry with any other flag value gets
									// neither mark.
									if(!isUnRead && newFollowBeans.get(i).getRead_flag().equals("0")){
										newFollowBeans.get(i).isFirstUnRead = true;
										isUnRead = true;
									}
									if(!isRead && newFollowBeans.get(i).getRead_flag().equals("1")){
										newFollowBeans.get(i).isFirstRead = true;
										isRead = true;
									}
									// Every row uses view type 0.
									data.add(new ViewItem(0, newFollowBeans.get(i)));
								}
								// Appends rather than replaces; on success this handler does not
								// stop the spinner itself.
								mAdapter.addAll(data);
							}else{
								// The parser returned no list: nothing is added and the spinner
								// stops.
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
					// On a network or parse error the message is logged and the spinner stops;
					// page keeps its value.
					mRecycler.getSwipeToRefresh().setRefreshing(false);
				}
			});

			MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
		 
	 }

	 	@Override
	    public void onRefresh() {
		 	// Resetting page and both markers lets the fresh first page tag its own first unread
		 	// and first read entries.
		 	page = 0;
		 	isRead = false;
		 	isUnRead = false;
		 	JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getNewFollowList(userBean.getUid(),""+page), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if(!response.toString().isEmpty()){
						newFollowBeans = JsonUtils.getNewFollowList(response.toString());
							if(newFollowBeans != null){
								ArrayList<ViewItem> data = new ArrayList<>();
								for(int i=0;i < newFollowBeans.size();i++){
									if(!isUnRead && newFollowBeans.get(i).getRead_flag().equals("0")){
										newFollowBeans.get(i).isFirstUnRead = true;
										isUnRead = true;
									}
									if(!isRead && newFollowBeans.get(i).getRead_flag().equals("1")){
										newFollowBeans.get(i).isFirstRead = true;
										isRead = true;
									}
									data.add(new ViewItem(0, newFollowBeans.get(i)));
								}
								// Resets the adapter's loading-completed flag before all rows are
								// replaced with the new page 0.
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
				// Raised before the request, so the first scroll to the end asks for page 1 and
				// the Nth asks for page N.
				page++;
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getNewFollowList(userBean.getUid(),""+page), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if(!response.toString().isEmpty()){
							// Kept in a local list, so newFollowBeans still holds only page 0.
							ArrayList<NewFollowBean> moreNewFollowBeans = JsonUtils.getNewFollowList(response.toString());
								if(moreNewFollowBeans != null){
									final ArrayList<ViewItem> data = new ArrayList<>();
									for(int i=0;i < moreNewFollowBeans.size();i++){
										if(!isUnRead && moreNewFollowBeans.get(i).getRead_flag().equals("0")){
											moreNewFollowBeans.get(i).isFirstUnRead = true;
											isUnRead = true;
										}
										if(!isRead && moreNewFollowBeans.get(i).getRead_flag().equals("1")){
											moreNewFollowBeans.get(i).isFirstRead = true;
											isRead = true;
										}
										data.add(new ViewItem(0, moreNewFollowBeans.get(i)));
									}
									// The Handler binds to the main looper because this listener
									// runs on the main thread; the rows are appended 500 ms later.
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
							//call addAll with null data to end the loading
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
						// A failed page also ends the loading through the same delayed
						// addAll(null).
						LogUtils.e(error.getMessage());	
						//call addAll with null data to end the loading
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
			if(v==back_btn){
				// If MyUtils reports MainActivity as present, finishing this screen is enough.
				boolean isMain = MyUtils.isExsitMianActivity(NewFollowActivity.this,MainActivity.class);
				if(isMain){
					NewFollowActivity.this.finish();
					// Called right after finish so the slide animation plays on exit.
					overridePendingTransition(R.anim.push_left_in,  
			        R.anim.push_right_out);
				}else{
					// Otherwise MainActivity is started before this screen finishes.
					Intent intent = new Intent(NewFollowActivity.this,MainActivity.class);
					startActivity(intent);
					NewFollowActivity.this.finish();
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
					// Only the down action of the back key runs the same exit path as the back
					// button; other actions and other keys go to the default handling.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {				
						boolean isMain = MyUtils.isExsitMianActivity(NewFollowActivity.this,MainActivity.class);
						if(isMain){
							NewFollowActivity.this.finish();
							overridePendingTransition(R.anim.push_left_in,  
                          	        R.anim.push_right_out);
						}else{
							Intent intent = new Intent(NewFollowActivity.this,MainActivity.class);
							startActivity(intent);
							NewFollowActivity.this.finish();
							overridePendingTransition(R.anim.push_left_in,  
                          	        R.anim.push_right_out);
						}
						// True marks the event handled, so super.onKeyDown never sees this back
						// press.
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
			// Stores the new intent so onResume reads the extras of the latest launch, not the
			// first.
			setIntent(intent);

		}
		
		
		
		@Override
		public void onResume() {
		    super.onResume();
		    // Paired with MobclickAgent.onPause below so Umeng analytics can time visits to this
		    // screen.
		    MobclickAgent.onResume(this);
		    String extra = getIntent().getStringExtra("SHOW_NEW_FOLLOW");
			if(null != extra){
				if(extra.equals("SHOW_NEW_FOLLOW")){
					// onCreate已加载第一页：推送只处理一次，已显示的页面再次被推送打开时整页刷新，不重复追加
					getIntent().removeExtra("SHOW_NEW_FOLLOW");
					// On a fresh start loadData is still pending and newFollowBeans is the initial
					// empty list, so no second request is sent; only an already filled screen
					// refreshes.
					if(newFollowBeans != null && !newFollowBeans.isEmpty()){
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
