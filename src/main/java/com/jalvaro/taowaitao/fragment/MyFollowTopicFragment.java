/*
 * Shows the topics and groups a user follows in a pull-to-refresh list, marking a row as followed
 * when its ID appears in locally cached follow lists. onCreateView takes the user ID from the
 * fragment arguments and builds the adapter and recycler. It then reads the cached group and topic
 * IDs into groupList and tagList and requests page 0 of the followed list over Volley. Each
 * response becomes a list of FollowTopicBean rows: type 0 items are looked up in groupList, type 1
 * items in tagList, and any other type stays unmarked. The first load appends rows to the adapter,
 * a swipe refresh replaces them, and load-more requests no further page.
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
import com.jalvaro.taowaitao.adapter.FollowTopicAdapter;
import com.jalvaro.taowaitao.beans.FollowTopicBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的话题
 */
public class MyFollowTopicFragment extends Fragment implements
		LoadMoreAdapter.ILoadMoreCallback, SwipeRefreshLayout.OnRefreshListener {

	private View root_View;
	private Context context;
	private UserBean userBean;
	/**
	 * Row list given to the FollowTopicAdapter constructor; the fragment never adds to it directly
	 * and goes through the adapter's addAll and replaceAll instead.
	 */
	private ArrayList<ViewItem> list = new ArrayList<ViewItem>();
	private ArrayList<FollowTopicBean> followTopicBeans = new ArrayList<FollowTopicBean>();
	private FollowTopicAdapter mAdapter;
	private ExtendedRecyclerView mRecycler;
	private LinearLayoutManager layoutManager;
	/**
	 * Sent as the page parameter; nothing in this class changes it from 0, so the first load and
	 * every refresh fetch the same first page.
	 */
	private int page = 0;
	private String uid;
	private Handler handler = new Handler();
	/**
	 * Cached group IDs, checked against type 0 items. Filled once in loadFollowList and never
	 * cleared.
	 */
	private ArrayList<String> groupList = new ArrayList<String>();
	/**
	 * Cached topic IDs, checked against type 1 items.
	 */
	private ArrayList<String> tagList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root_View = inflater.inflate(R.layout.fragment_my_follow_topic,
				container, false);
		View main_container = root_View.findViewById(R.id.container);
		Bundle data = getArguments();
		if (data != null) {
			uid = data.getString("INTENT_UID_KEY");
		}
		// Order matters: initView sets context, mAdapter and mRecycler, which initRecyclerView,
		// loadFollowList and doResize all use. The cached IDs are read synchronously before the
		// request is queued, so both lists are filled by the time its response is matched.
		initView();
		initRecyclerView();
		loadFollowList();
		loadData();
		LayoutUtils.doResize(context, (ViewGroup) main_container);
		return root_View;
	}

	private void initView() {
		context = getActivity();
		mAdapter = new FollowTopicAdapter(context, list,
				R.layout.view_more_progress);
		mRecycler = (ExtendedRecyclerView) root_View
				.findViewById(R.id.my_follow_topic_recycler_view);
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
		// Shows the spinner for the first load; the response paths below turn it off only when the
		// body is empty, the parse returns null, or the request fails.
		mRecycler.getSwipeToRefresh().setRefreshing(true);
	}

	/**
	 * 加载关注的话题与群组的ID
	 */
	private void loadFollowList() {
		// A JSONException stops reading at the bad entry. IDs added before it stay in the lists,
		// and the rest are skipped, including the whole tag array if the group array failed.
		try {
			ACache aCache = ACache.get(context);
			JSONArray group_list = aCache
					.getAsJSONArray("FOLLOW_GROUPS_ID_CACHE");
			if (group_list != null && group_list.length() > 0) {
				for (int i = 0; i < group_list.length(); i++) {
					groupList.add(group_list.getString(i));
				}
			}
			JSONArray tag_list = aCache
					.getAsJSONArray("FOLLOW_TOPIC_ID_CACHE");
			if (tag_list != null && tag_list.length() > 0) {
				for (int i = 0; i < tag_list.length(); i++) {
					tagList.add(tag_list.getString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadData() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getFollowTopicList(uid, "" + page), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							followTopicBeans = JsonUtils
									.getFollowTopicBeanList(response.toString());
							if (followTopicBeans != null) {
								// Example: with groupList ["5"] and tagList ["9"], items (type 0,
								// id 5), (type 1, id 5) and (type 1, id 9) come out followed, not
								// followed and followed, because an ID only counts against the
								// list for its own type.
								ArrayList<ViewItem> data = new ArrayList<>();
								for (int i = 0; i < followTopicBeans.size(); i++) {
									if (followTopicBeans.get(i).getType() == 0) {
										if (groupList
												.contains(followTopicBeans.get(
														i).getId())) {
											followTopicBeans.get(i).setIsFollow(
													true);
										}
									}
									if (followTopicBeans.get(i).getType() == 1) {
										if (tagList.contains(followTopicBeans
												.get(i).getId())) {
											followTopicBeans.get(i).setIsFollow(
													true);
										}
									}
									data.add(new ViewItem(0, followTopicBeans
											.get(i)));
								}
								// Appends this page after any rows the adapter already holds.
								mAdapter.addAll(data);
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
						// A failure is only logged and the spinner stopped; no retry is scheduled.
						mRecycler.getSwipeToRefresh().setRefreshing(false);
					}
				});
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	@Override
	public void onRefresh() {
		// Reloads page 0 and replaces all rows. As in loadData, an item is marked followed only
		// if its ID is in the cached list for its type.
		page = 0;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				UrlConstant.getFollowTopicList(uid, "" + page), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							followTopicBeans = JsonUtils
									.getFollowTopicBeanList(response.toString());
							if (followTopicBeans != null) {
								ArrayList<ViewItem> data = new ArrayList<>();
								for (int i = 0; i < followTopicBeans.size(); i++) {
									if ((followTopicBeans.get(i).getType() == 0 && groupList
											.contains(followTopicBeans.get(i).getId()))
											|| (followTopicBeans.get(i).getType() == 1 && tagList
													.contains(followTopicBeans.get(i).getId()))) {
										followTopicBeans.get(i).setIsFollow(true);
									}
									data.add(new ViewItem(0, followTopicBeans
											.get(i)));
								}
								// replaceAll rather than addAll, so rows from earlier loads are
								// not kept alongside the refreshed page.
								mAdapter.replaceAll(data);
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
	public void loadMore(int position) {
		// Requests no further page and leaves page at 0; after 500 ms it only passes null to the
		// adapter's addAll.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAdapter.addAll(null);
			}
		}, 500L);
	}
}
