/*
 * Shows one group's articles as a paged list fetched with Volley, with pull-to-refresh, load-more
 * paging and a follow/unfollow button for the group. Each page response is parsed into
 * GroupArticleBean objects. Each bean becomes a type-0 ViewItem row for GroupArticleAdapter, and a
 * copied ArticleDetailBean is added to a shared detail list that is handed to the adapter. The
 * page counter, that detail list and the isFollow flag are shared across the request callbacks.
 * onCreate reads the group title and id from the intent, builds the views, starts the first page
 * load and asks the server whether the user already follows the group.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.GroupArticleAdapter;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.GroupArticleBean;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupArticleActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreAdapter.ILoadMoreCallback{

	/**
	 * Given to the adapter when it is built; the activity never adds to it directly, and rows
	 * arrive through mAdapter.addAll or replaceAll.
	 */
	private ArrayList<ViewItem> list = new ArrayList<>();
	/**
	 * Holds the most recent page-0 parse from loadData or onRefresh; loadMore parses into a local
	 * list instead, so later pages never land here. It can become null when parsing returns null,
	 * which is why onRefresh checks it before clearing.
	 */
	private ArrayList<GroupArticleBean> groupArticleBeans = new ArrayList<GroupArticleBean>();
	/**
	 * Grows across every page in the same order as the rows and is cleared only by onRefresh; the
	 * same list object is passed to the adapter after each load.
	 */
	private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<ArticleDetailBean>();

	private GroupArticleAdapter mAdapter;

	private LinearLayoutManager layoutManager;
	private RelativeLayout back_btn;

	private String title = "";
	private String ID = "";
	/**
	 * Zero-based page index sent in the list URL as a string; loadMore increments it before
	 * requesting.
	 */
	private int page = 0;

	private TextView tag_title;

	private ExtendedRecyclerView mRecycler;

	/**
	 * Intent extra keys under which callers pass the group's title and id.
	 */
	public static String GROUP_TITLE = "GROUP_TITLE";
	public static String GROUP_ID = "GROUP_ID";

	private Button follow_btn;
	/**
	 * Becomes true only when the server answers data == 1 to the is-followed or follow request,
	 * and false after a successful unfollow.
	 */
	private boolean isFollow = false;

	/**
	 * Its uid goes into every request URL this activity builds.
	 */
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		// If either extra is absent, getStringExtra returns null and replaces the empty default.
		title = getIntent().getStringExtra(GROUP_TITLE);
		ID = getIntent().getStringExtra(GROUP_ID);

		// Must run first, because the later init steps and loadData use the fields it assigns.
		initView();

		initRecyclerView();

		initEvent();

		loadData();
		LayoutUtils.doResize(GroupArticleActivity.this, (ViewGroup) findViewById(R.id.container));
	}

	private void initView() {
		// Loaded before the adapter is built, since the adapter takes it and every request reads
		// its uid.
		userBean = UserBean.getUser(GroupArticleActivity.this);
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		follow_btn = (Button) findViewById(R.id.home_follow_btn);
		tag_title = (TextView) findViewById(R.id.title_text);
		mAdapter = new GroupArticleAdapter(GroupArticleActivity.this, userBean, list,
				R.layout.view_more_progress);
		mRecycler = (ExtendedRecyclerView) findViewById(R.id.group_recyclerview);

		layoutManager = new LinearLayoutManager(GroupArticleActivity.this);
	}

	private void initRecyclerView() {
		mRecycler.setLayoutManager(layoutManager);
		// The same adapter serves as both the progress adapter and the list adapter.
		// Pull-to-refresh is routed to onRefresh and the load-more callback to loadMore.
		mRecycler.setProgressAdapter(mAdapter);

		mRecycler.setAdapter(mAdapter);
		mRecycler.setRefreshListener(GroupArticleActivity.this);
		mAdapter.setLoadMoreCallback(GroupArticleActivity.this);
		mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);
	}

	private void initEvent() {
		tag_title.setText(title);
		back_btn.setOnClickListener(GroupArticleActivity.this);
		follow_btn.setOnClickListener(GroupArticleActivity.this);
		// Moves the refresh spinner down by 60 units scaled by LayoutUtils.tranSize. It is then
		// shown for the first load that onCreate starts.
		mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0, LayoutUtils.tranSize(GroupArticleActivity.this, 60));
		mRecycler.getSwipeToRefresh().setRefreshing(true);
		// The button keeps its default look unless the server reports that the group is already
		// followed.
		loadIsFollowGroup(follow_btn, ID);
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent ifs, so each click is matched against both buttons.
		if (v == back_btn) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		if (v == follow_btn) {
			if (isFollow) {
				// Reads the locally cached interest count. Unfollowing is allowed only above 2:
				// with a count of 3 the request is sent, and with 2 a toast is shown instead.
				int size = MyUtils.getMyInterestSize(GroupArticleActivity.this);
				if (size > 2) {
					// The flag, the stored count and the button's look change only when the server
					// answers data == 1.
					setUnFollowGroup(follow_btn, ID);
				} else {
					ToastUtils.showShort(GroupArticleActivity.this, "不能关注少于两项");
				}
			} else {
				// Following has no count limit.
				setFollowGroup(follow_btn, ID);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is handled on ACTION_DOWN with the same exit animation as the on-screen back
		// button; all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	private void loadData() {
		// The page number is turned into a string by concatenation, so page 0 is sent as "0".
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getGroupArticleList(userBean.getUid(), ID, "" + page), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// An empty response, or a null parse result below, only stops the spinner
						// and adds no rows.
						if (!response.toString().isEmpty()) {
							groupArticleBeans = JsonUtils.getGroupArticleList(response.toString());
							if (groupArticleBeans != null) {
								ArrayList<ViewItem> data = new ArrayList<ViewItem>();
								
								// Each bean yields a row and a detail bean in the same order, so
								// row i and articleDetailBeans entry i describe the same article.
								for (int i = 0; i < groupArticleBeans.size(); i++) {
									data.add(new ViewItem(0, groupArticleBeans.get(i)));
									setGroupArticleDetail(groupArticleBeans.get(i));
								}
								// Refreshes the cached interest count that the unfollow check in
								// onClick reads.
								loadMyInterestListSize();
								mAdapter.addAll(data);
								mAdapter.setArticleDetailBeans(articleDetailBeans);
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
	public void onRefresh() {
		// Resetting to 0 makes the next loadMore ask for page 1 again.
		page = 0;
		if (groupArticleBeans != null) {
			groupArticleBeans.clear();
		}
		// Cleared before the request so that detail beans from earlier pages do not remain ahead
		// of the new page-0 entries.
		if(articleDetailBeans != null){
			articleDetailBeans.clear();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getGroupArticleList(userBean.getUid(), ID, "" + page), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							groupArticleBeans = JsonUtils.getGroupArticleList(response.toString());
							if (groupArticleBeans != null) {
								ArrayList<ViewItem> data = new ArrayList<ViewItem>();
								
								for (int i = 0; i < groupArticleBeans.size(); i++) {
									data.add(new ViewItem(0, groupArticleBeans.get(i)));
									setGroupArticleDetail(groupArticleBeans.get(i));
								}
								loadMyInterestListSize();
								// Clears the completed flag on the adapter, then replaces the rows
								// instead of appending, so the list restarts from page 0.
								mAdapter.setLoadingCompleted(false);
								mAdapter.replaceAll(data);
								mAdapter.setArticleDetailBeans(articleDetailBeans);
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
		// Incremented before the URL is built, so the first call after the initial load fetches
		// page 1. After page 3 the next call fetches page 4.
		page++;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getGroupArticleList(userBean.getUid(), ID, "" + page), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							// Kept local so that groupArticleBeans still holds only page-0
							// results.
							ArrayList<GroupArticleBean> beans = JsonUtils.getGroupArticleList(response.toString());
							
							if (beans != null) {
								ArrayList<ViewItem> data = new ArrayList<ViewItem>();
								for (int i = 0; i < beans.size(); i++) {
									data.add(new ViewItem(0, beans.get(i)));
									setGroupArticleDetail(beans.get(i));
								}
								loadMyInterestListSize();
								// The Handler posts to the looper of the thread running this
								// callback, and the adapter update runs 500 ms later.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// The detail list is set before the rows are added, so it
										// already covers the new rows when they appear.
										mAdapter.setArticleDetailBeans(articleDetailBeans);
										mAdapter.addAll(data);
									}
								}, 500);
							}else{
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// Every no-data or error path of loadMore passes null to
										// addAll after the same 500 ms delay; the adapter decides
										// what that shows.
										mAdapter.addAll(null);
									}
								}, 500);
							}
							
						}else{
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

	/**
	 * Fetches the user's interest list only to store its size through MyUtils. On an error the
	 * failure is logged and the previous count stays.
	 */
	private void loadMyInterestListSize() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getUserInterestList(userBean.getUid()), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						if (!result.toString().isEmpty()) {
							List<InterestBean> interestBeans = JsonUtils.getInterestList(result.toString());
							if (interestBeans != null) {
								MyUtils.setMyInterestSize(GroupArticleActivity.this, interestBeans.size());
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(error.getMessage());
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	private void loadIsFollowGroup(final Button group_btn, final String gid){
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getIsLikeGroup(userBean.getUid(), gid), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						// Only data == 1 changes the button and isFollow. A missing or non-numeric
						// "data" field throws JSONException, which is caught and printed with no
						// UI change.
						if (!result.toString().isEmpty()) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result.toString());
								int data = jsonObject.getInt("data");
								if(data == 1){
									group_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
									group_btn.setText("已关注");
									isFollow = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(error.getMessage());
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}
	
	private void setFollowGroup(final Button group_btn, final String gid){
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.setFollowGroup(userBean.getUid(), gid), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						if (!result.toString().isEmpty()) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result.toString());
								int data = jsonObject.getInt("data");
								if(data == 1){
									group_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
									group_btn.setText("已关注");
									isFollow = true;
									// Increments the cached count locally so the unfollow limit
									// sees the new follow without a refetch; a count of 2 becomes
									// 3, which allows unfollowing.
									MyUtils.setMyInterestSize(GroupArticleActivity.this, MyUtils.getMyInterestSize(GroupArticleActivity.this) + 1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(error.getMessage());
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	private void setUnFollowGroup(final Button group_btn, final String gid){
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.setUnFollowGroup(userBean.getUid(), gid), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						if (!result.toString().isEmpty()) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result.toString());
								int data = jsonObject.getInt("data");
								if(data == 1){
									group_btn.setBackgroundResource(R.drawable.btn_follow_selector);
									group_btn.setText("+关注");
									isFollow = false;
									// Mirrors the follow path: a successful unfollow lowers the
									// cached count by one.
									MyUtils.setMyInterestSize(GroupArticleActivity.this, MyUtils.getMyInterestSize(GroupArticleActivity.this) - 1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(error.getMessage());
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}
	
	/**
	 * Copies the fields the list bean carries into a detail bean. Vote count, vote state and
	 * favourite state are set to empty strings rather than copied.
	 */
	private void setGroupArticleDetail(GroupArticleBean bean) {
		ArticleDetailBean detailBean = new ArticleDetailBean();
		detailBean.setId(bean.getId());
		detailBean.setTitle(bean.getTitle());
		detailBean.setRecommend(bean.getRecommend());
		detailBean.setUrl(bean.getUrl());
		detailBean.setShare_url(bean.getShare_url());
		detailBean.setMain_img(bean.getMain_img());
		detailBean.setUser_avatar(bean.getUser_avatar());
		detailBean.setUser_nick(bean.getUser_nick());
		detailBean.setUpdate_ts(bean.getUpdate_ts());
		detailBean.setVote_num("");
		detailBean.setIs_vote("");
		detailBean.setIs_fav("");
		detailBean.setComment_id(bean.getComment_id());
		// Appending here keeps the detail list in row order across pages.
		articleDetailBeans.add(detailBean);
	}

	/**
	 * The Umeng MobclickAgent session calls are paired in onResume and onPause so each visible
	 * period of the screen is recorded.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(GroupArticleActivity.this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(GroupArticleActivity.this);
	}

}
