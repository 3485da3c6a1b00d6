/*
 * Lists the users a given user follows, page by page, and marks which of them are also followed by
 * the user returned from UserBean.getUser. Each page request (first load, swipe refresh or
 * load-more) parses FollowBean rows, joins their uids into the comma-separated followID field and
 * hands the page to loadIsFollow with a type tag. loadIsFollow sends a second request carrying
 * that uid and those ids, collects the followed ids into isfollowID and marks each bean. It then
 * appends the rows, replaces them, or appends them after a delay, according to the tag. followID
 * and isfollowID are shared fields, so a page's ids must be built immediately before loadIsFollow
 * reads them.
 */
package com.jalvaro.taowaitao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;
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

public class MyFollowUserFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.ILoadMoreCallback {

	private View root_View;
	private Context context;
	private UserBean userBean;
	private ArrayList<ViewItem> list = new ArrayList<ViewItem>();
	private ArrayList<FollowBean> followBeans = new ArrayList<FollowBean>();
	private FollowAdapter mAdapter;
	private ExtendedRecyclerView mRecycler;
	private LinearLayoutManager layoutManager;
	/**
	 * Page sent with the list request; reset to 0 by refresh and incremented before each load-more
	 * request, including requests that then fail.
	 */
	private int page = 0;
	private String uid;
	/**
	 * IDs found to be followed, accumulated across pages and passed to the adapter; only onRefresh
	 * clears it.
	 */
	private List<String> isfollowID = new ArrayList<>();
	/**
	 * Comma-joined uids of the page being checked; for example, uids 7 and 9 build "7,9,". Refresh
	 * and load-more reset it, while the first load relies on its initial empty value.
	 */
	private String followID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root_View = inflater.inflate(R.layout.fragment_my_follow_user,
				container, false);
		View main_container = root_View.findViewById(R.id.container);
		Bundle data = getArguments();
		if (data != null) {
			uid = data.getString("INTENT_UID_KEY");
		}
		// initView must run first: it sets context, userBean, mAdapter and mRecycler, which
		// everything after it uses.
		initView();
		initRecyclerView();
		loadData();
		LayoutUtils.doResize(context, (ViewGroup) main_container);
		return root_View;
	}

	private void initView() {
		context = getActivity();
		// Supplies the uid sent with every isFollowUser check, so it must be set before any page
		// response reaches loadIsFollow.
		userBean = UserBean.getUser(context);
		mAdapter = new FollowAdapter(context, list,
				R.layout.view_more_progress, false);
		mRecycler = (ExtendedRecyclerView) root_View
				.findViewById(R.id.my_follow_user_recycler_view);
		layoutManager = new LinearLayoutManager(context);
	}

	private void initRecyclerView() {
		mRecycler.setLayoutManager(layoutManager);
		mRecycler.setProgressAdapter(mAdapter);
		mRecycler.setAdapter(mAdapter);
		mAdapter.setLoadMoreCallback(this);
		mRecycler.setRefreshListener(this);
		mRecycler.setRefreshingColorResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0,
				LayoutUtils.tranSize(context, 60));
		// Spinner for the first load; loadData stops it only on a null parse, an empty body or a
		// failed request.
		mRecycler.getSwipeToRefresh().setRefreshing(true);
	}

	private void loadData() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getMyFollowList(uid, "" + page), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							followBeans = JsonUtils.getFollowBeanList(response
									.toString());
							if (followBeans != null) {
								for (int i = 0; i < followBeans.size(); i++) {
									followID = followID
											+ followBeans.get(i).getUid() + ",";
								}
								// On success the spinner is not stopped here; the rows are shown
								// only after the follow check in loadIsFollow returns.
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
		page = 0;
		// Cleared so the refreshed page's ids are checked alone and follow marks from earlier
		// pages don't carry over.
		followID = "";
		isfollowID.clear();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getMyFollowList(uid, "" + page), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							followBeans = JsonUtils.getFollowBeanList(response
									.toString());
							if (followBeans != null) {
								for (int i = 0; i < followBeans.size(); i++) {
									followID = followID
											+ followBeans.get(i).getUid() + ",";
								}
								loadIsFollow(followBeans, "isRefresh");
							} else {
								// A null parse on refresh empties the list rather than keeping
								// stale rows.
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
		// Advanced before the request, so each load-more asks for the page after the last one
		// requested, whether or not that earlier request succeeded.
		page++;
		followID = "";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getMyFollowList(uid, "" + page), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							ArrayList<FollowBean> beans = JsonUtils
									.getFollowBeanList(response.toString());
							if (beans != null) {
								for (int i = 0; i < beans.size(); i++) {
									followID = followID + beans.get(i).getUid()
											+ ",";
								}
								loadIsFollow(beans, "isLoadMore");
							} else {
								// No usable page: after 500 ms the adapter's addAll is given null,
								// the same call the empty-body and error paths make.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										mAdapter.addAll(null);
									}
								}, 500L);
							}
						} else {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mAdapter.addAll(null);
								}
							}, 500L);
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
						}, 500L);
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	/**
	 * @param beans
	 *            本页的关注用户
	 * @param type
	 *            加载类型：isLoad、isRefresh 或 isLoadMore
	 */
	private void loadIsFollow(final ArrayList<FollowBean> beans,
			final String type) {
		// Drops the trailing comma from the join: "7,9," becomes "7,9", and a single uid "7,"
		// becomes "7".
		followID = followID.substring(0, followID.length() - 1);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.isFollowUser(userBean.getUid(), followID), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							try {
								JSONObject jsonObject = new JSONObject(response
										.toString());
								JSONArray dataList = null;
								// The data field comes in two shapes. For more than one uid it is
								// an array of the followed uids. For exactly one uid it is an int
								// flag, where nonzero means followed.
								if (beans.size() > 1) {
									dataList = jsonObject
											.getJSONArray("data");
								}
								int followFlag = 0;
								if (beans.size() == 1) {
									followFlag = jsonObject.getInt("data");
								}
								if (dataList != null && dataList.length() > 0) {
									for (int i = 0; i < dataList.length(); i++) {
										isfollowID.add(dataList.getString(i));
									}
									mAdapter.setFollowIDList(isfollowID);
								}
								if (followFlag != 0) {
									// With one bean, followID is that bean's bare uid after
									// trimming, so adding it lets the contains check below match
									// that bean.
									isfollowID.add(followID);
									mAdapter.setFollowIDList(isfollowID);
								}
								ArrayList<ViewItem> data = new ArrayList<>();
								// Each bean on this page is marked followed exactly when its uid
								// is in isfollowID, which may also hold ids from earlier pages.
								for (int i = 0; i < beans.size(); i++) {
									if (isfollowID == null
											|| isfollowID.size() == 0) {
										beans.get(i).setIsfollow(false);
									} else {
										if (isfollowID.contains(beans.get(i)
												.getUid())) {
											beans.get(i).setIsfollow(true);
										} else {
											beans.get(i).setIsfollow(false);
										}
									}
									data.add(new ViewItem(0, beans.get(i)));
								}
								if (type.equals("isLoad")) {
									mAdapter.addAll(data);
								}
								if (type.equals("isRefresh")) {
									mAdapter.setLoadingCompleted(false);
									mAdapter.replaceAll(data);
								}
								if (type.equals("isLoadMore")) {
									final ArrayList<ViewItem> finalViewItems = data;
									Handler handler = new Handler();
									// Load-more rows are appended 3000 ms after the follow check
									// returns, not when it returns.
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											mAdapter.addAll(finalViewItems);
										}
									}, 3000L);
								}
							} catch (JSONException e) {
								// A missing or mistyped data field ends up here: no rows from this
								// page are added, and only the adapter's loading-completed flag is
								// reset.
								mAdapter.setLoadingCompleted(false);
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(error.getMessage());
						// A failed follow check likewise shows no rows for the page and only
						// resets the adapter's loading-completed flag.
						mAdapter.setLoadingCompleted(false);
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}
}
