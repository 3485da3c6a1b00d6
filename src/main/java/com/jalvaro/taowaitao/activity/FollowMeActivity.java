/*
 * Shows a paged list of users for the uid passed in the intent, and marks each one with whether
 * the signed-in user follows them. The first load, pull-to-refresh and load-more each request a
 * page from getFollowMeList and join the returned uids into followID. Each then calls
 * loadIsFollow, which asks isFollowUser for the follow state and only then hands the items to
 * FollowAdapter. The type string passed to loadIsFollow picks how the adapter is updated. The
 * callbacks share page, followID and isfollowID, so onRefresh resets all three before it sends its
 * request.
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
import com.jalvaro.taowaitao.adapter.FollowAdapter;
import com.jalvaro.taowaitao.beans.FollowBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowMeActivity extends Activity implements View.OnClickListener,
		LoadMoreAdapter.ILoadMoreCallback, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Extra key under which the caller passes the uid whose list is shown; onCreate reads it once.
	 */
	public final static String INTENT_UID_KEY = "INTENT_UID_KEY";

	private UserBean userBean;
	private RelativeLayout back_btn;
	private String uid;

	private ExtendedRecyclerView mRecycler;
	private ArrayList<ViewItem> list = new ArrayList<ViewItem>();
	private ArrayList<FollowBean> followBeans = new ArrayList<FollowBean>();
	private FollowAdapter mAdapter;
	
	/**
	 * Uids the signed-in user follows, gathered across every page and cleared only by onRefresh;
	 * setFollowIDList gives the adapter this same list.
	 */
	private List<String> isfollowID = new ArrayList<String>();
	/**
	 * Comma-joined uids of the latest page; the list callbacks build it, and loadIsFollow trims it
	 * and sends it.
	 */
	private String followID = "";
	/**
	 * Zero-based page index sent in the list URL; loadMore raises it before each request and
	 * onRefresh sets it back to 0.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_me);

		userBean = UserBean.getUser(this);
		uid = this.getIntent().getStringExtra(INTENT_UID_KEY);
		LogUtils.i(uid);

		// initView must run first because initEvent and initRecyclerView use the views and adapter
		// it assigns; loadData comes last so its callbacks find mRecycler ready.
		initView();
		initEvent();
		initRecyclerView();
		loadData();

		LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
	}

	private void initView() {
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		mRecycler = (ExtendedRecyclerView) findViewById(R.id.follow_me_recycler_view);
		// The adapter wraps the shared list field and is given view_more_progress as its progress
		// layout.
		mAdapter = new FollowAdapter(this, list, R.layout.view_more_progress,
				false);
	}

	private void initEvent() {
		back_btn.setOnClickListener(this);
	}

	private void initRecyclerView() {
		mRecycler.setLayoutManager(new LinearLayoutManager(this));
		mRecycler.setProgressAdapter(mAdapter);
		mRecycler.setAdapter(mAdapter);

		// The adapter calls loadMore on this activity when it pages, and the swipe layout calls
		// onRefresh.
		mAdapter.setLoadMoreCallback(this);
		mRecycler.setRefreshListener(this);
		mRecycler.setRefreshingColorResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		// Moves the spinner's end position by 60 passed through LayoutUtils.tranSize, the same
		// helper family that doResize uses on the container.
		mRecycler.getSwipeToRefresh().setProgressViewOffset(
				false, 0,
				LayoutUtils.tranSize(FollowMeActivity.this, 60));
		// Shows the spinner for the first load, which loadData starts right after; the empty, null
		// and error branches switch it off.
		mRecycler.getSwipeToRefresh().setRefreshing(true);
	}

	/**
	 * Requests page 0, the field's starting value, and tags the follow lookup as "isLoad" so the
	 * items are appended.
	 */
	private void loadData() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getFollowMeList(uid, page + ""), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							// Overwrites the followBeans field with the page just parsed.
							followBeans = JsonUtils
									.getFollowBeanList(response.toString());
							if (followBeans != null) {
								// For example, uids a and b give followID "a,b,"; loadIsFollow
								// strips the last comma.
								for (int i = 0; i < followBeans.size(); i++) {
									followID = followID
											+ followBeans.get(i).getUid() + ",";
								}
								loadIsFollow(followBeans, "isLoad");
							} else {
								mRecycler.getSwipeToRefresh().setRefreshing(
										false);
							}
						} else {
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
		// These resets come before the request so new page-0 uids are not appended to the old
		// followID, and ids from earlier pages do not mark users as followed.
		page = 0;
		followID = "";
		isfollowID.clear();
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getFollowMeList(uid, page + ""), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							followBeans = JsonUtils
									.getFollowBeanList(response.toString());
							if (followBeans != null) {
								for (int i = 0; i < followBeans.size(); i++) {
									followID = followID
											+ followBeans.get(i).getUid() + ",";
								}
								loadIsFollow(followBeans, "isRefresh");
							} else {
								// A null list on refresh empties the adapter instead of keeping
								// the old rows.
								mAdapter.clearAll();
								mRecycler.getSwipeToRefresh().setRefreshing(
										false);
							}
						} else {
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
		// page goes up before the request and is never lowered, so the next loadMore after a
		// failure asks for the page after the one that failed.
		page++;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getFollowMeList(uid, page + ""), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							// A local list, so the followBeans field still holds the earlier page.
							ArrayList<FollowBean> followBeans = JsonUtils
									.getFollowBeanList(response.toString());
							if (followBeans != null) {
								// only the ids of this page are queried
								followID = "";
								for (int i = 0; i < followBeans.size(); i++) {
									followID = followID
											+ followBeans.get(i).getUid() + ",";
								}
								loadIsFollow(followBeans, "isLoadMore");
							} else {
								// A null list, an empty response and an error all pass
								// addAll(null) to the adapter after 500 ms, the same call
								// loadIsFollow makes when its request fails.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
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
	 * Sends the signed-in user's uid and the trimmed followID to isFollowUser and parses the reply
	 * by how many beans the page has. It sets each bean's isfollow flag from isfollowID and wraps
	 * each bean in a ViewItem of type 0. The items are delivered according to type: "isLoad"
	 * appends, "isRefresh" replaces, and "isLoadMore" appends after a 3000 ms delay.
	 */
	private void loadIsFollow(final ArrayList<FollowBean> followBeans, final String type) {
		// drop the trailing comma
		if (followID.length() > 0) {
			followID = followID.substring(0, followID.length() - 1);
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.isFollowUser(userBean.getUid(), followID), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							try {
								JSONObject jsonObject = new JSONObject(response
										.toString());
								// several users give an id array, a single user gives a flag
								JSONArray jsonArray = null;
								// With an empty list, neither branch reads "data", so jsonArray
								// stays null and followFlag stays 0.
								if (followBeans.size() > 1) {
									jsonArray = jsonObject
											.getJSONArray("data");
								}
								int followFlag = 0;
								// With one bean, the trailing comma is gone, so followID is
								// exactly that uid; a nonzero data flag adds it to isfollowID at
								// 274.
								if (followBeans.size() == 1) {
									followFlag = jsonObject.getInt("data");
								}
								if (jsonArray != null) {
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											isfollowID.add(jsonArray.getString(i));
										}
										mAdapter.setFollowIDList(isfollowID);
									}
								}
								if(followFlag != 0) {
									isfollowID.add(followID);
									mAdapter.setFollowIDList(isfollowID);
								}

								final ArrayList<ViewItem> data = new ArrayList<ViewItem>();
								// Membership is checked against the whole isfollowID, so ids from
								// earlier pages also count for this page.
								for (int i = 0; i < followBeans.size(); i++) {
									if (isfollowID != null) {
										if (isfollowID.size() != 0) {
											if (isfollowID
													.contains(followBeans.get(i).getUid())) {
												followBeans.get(i).setIsfollow(true);
											} else {
												followBeans.get(i).setIsfollow(false);
											}
										} else {
											followBeans.get(i).setIsfollow(false);
										}
									} else {
										followBeans.get(i).setIsfollow(false);
									}
									data.add(new ViewItem(0, followBeans.get(i)));
								}
								if (type.equals("isLoad")) {
									mAdapter.addAll(data);
								}
								if (type.equals("isRefresh")) {
									// A refresh sets the adapter's loading-completed flag to false
									// before it swaps in the new items.
									mAdapter.setLoadingCompleted(false);
									mAdapter.replaceAll(data);
								}
								if (type.equals("isLoadMore")) {
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											mAdapter.addAll(data);
										}
									}, 3000);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse failure only stops the spinner; no items are delivered
								// for that page.
								mRecycler.getSwipeToRefresh().setRefreshing(false);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(error.getMessage());
						mRecycler.getSwipeToRefresh().setRefreshing(false);
						// a failed page ends paging, as in loadMore
						if (type.equals("isLoadMore")) {
							mAdapter.addAll(null);
						}
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	@Override
	public void onClick(View v) {
		// Closes with the same push animation as the back key in onKeyDown.
		if (v == back_btn) {
			FollowMeActivity.this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key's down event here and returns true, so the default back handling
		// does not also finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
