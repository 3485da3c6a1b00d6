/*
 * Shows a paged list of recommended users, each marked with whether the current user already
 * follows them. Three entry points start a load: loadData once from onCreate, onRefresh from the
 * swipe gesture, and loadMore from the adapter callback. Each one fetches a page of recommended
 * users, turns each one into a FollowBean, and joins their uids into followID. It then calls
 * loadIsFollow with a mode string. loadIsFollow asks which of those uids are followed, flags each
 * bean, and then adds, replaces or appends the items depending on the mode.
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
import com.jalvaro.taowaitao.beans.RecommendUserBean;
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

/**
 * 推荐关注
 */
public class RecommenFollowActivity extends Activity implements View.OnClickListener, LoadMoreAdapter.ILoadMoreCallback,SwipeRefreshLayout.OnRefreshListener{
    private ExtendedRecyclerView mRecycler;
    private FollowAdapter mAdapter;
    /**
     * The adapter is built on this list, which starts empty.
     */
    private ArrayList<ViewItem> list = new ArrayList<>();
    private UserBean userBean;
    /**
     * Replaced by the parsed result in loadData and onRefresh; loadMore parses into a local list
     * instead.
     */
    private ArrayList<RecommendUserBean> recommendUserBeans = new ArrayList<>();
    /**
     * Holds only the current batch: onRefresh and loadMore clear it before requesting, and
     * loadIsFollow reads it to build the adapter items.
     */
    private ArrayList<FollowBean> followBeans = new ArrayList<>();
    private RelativeLayout back_btn;
    /**
     * Entries are appended on every follow-check response and not cleared anywhere here, so ids
     * from earlier pages and refreshes still count in the contains check.
     */
    private List<String> isfollowID = new ArrayList<>();//是否被关注的id
    /**
     * Comma-joined uids of the current batch, e.g. "12,34," while building; loadIsFollow trims it
     * to "12,34" before sending.
     */
    private String followID = "";

    /**
     * Zero-based page number, sent as a string; loadMore increments it and onRefresh resets it to
     * 0.
     */
    private int page = 0;//加载第一页
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommen_follow);
        // Its uid is sent with every request this screen makes.
        userBean = UserBean.getUser(RecommenFollowActivity.this);
        // initView must run before initRecyclerView, because it creates the adapter that
        // initRecyclerView attaches; loadData runs last, after the refresh spinner is switched on.
        initView();
        initEvent();
        initRecyclerView();
        loadData();
        // Resizing runs after the content view is set, so the container can be found.
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        mRecycler = (ExtendedRecyclerView) findViewById(R.id.recommend_follow_recycler_view);
        mAdapter = new FollowAdapter(RecommenFollowActivity.this,list,R.layout.view_more_progress,true);
    }

    private void initEvent(){
        back_btn.setOnClickListener(RecommenFollowActivity.this);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(){
        mRecycler.setLayoutManager(new LinearLayoutManager(RecommenFollowActivity.this));
        // The same adapter is registered both as the progress adapter and as the regular adapter.
        mRecycler.setProgressAdapter(mAdapter);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setLoadMoreCallback(this);
        mRecycler.setRefreshListener(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // The spinner's end offset is 60 converted through LayoutUtils.tranSize.
        mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0, LayoutUtils.tranSize(RecommenFollowActivity.this,60));
        mRecycler.getSwipeToRefresh().setRefreshing(true);
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // The URL is built from the user's uid and the current page, here 0.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getRecommendUser(userBean.getUid(),""+page), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    // Parsing may return null, which is handled below like an empty response.
                    recommendUserBeans = JsonUtils.getRecommendUserList(response.toString());
                    if (recommendUserBeans != null){
                        for (int i = 0; i < recommendUserBeans.size(); i++) {
                            FollowBean followBean = new FollowBean();
                            followBean.setUid(recommendUserBeans.get(i).getUid());
                            followBean.setNick_name(recommendUserBeans.get(i).getNick_name());
                            followBean.setAvatar_file(recommendUserBeans.get(i).getAvatar_file());
                            followBean.setSex(recommendUserBeans.get(i).getSex());
                            followBean.setIntro(recommendUserBeans.get(i).getIntro());
                            followBean.setUid(recommendUserBeans.get(i).getUid());
                            followBean.setRec_text(recommendUserBeans.get(i).getRec_text());
                            followBeans.add(followBean);
                            // With uids 12 and 34 this leaves followID as "12,34,", and the
                            // trailing comma is removed later.
                            followID = followID + recommendUserBeans.get(i).getUid() +",";
                        }
                        // The "isLoad" mode makes loadIsFollow append the items with addAll.
                        loadIsFollow("isLoad");
                    }else {
                        // A null parse or an empty body only stops the spinner; the adapter is
                        // left as it is.
                        mRecycler.getSwipeToRefresh().setRefreshing(false);
                    }
                }else {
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
        // Paging and batch state are reset first, so the follow check covers only the page-0 beans
        // of this refresh.
        page = 0;
        followID = "";
        followBeans.clear();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getRecommendUser(userBean.getUid(), "" + page), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    recommendUserBeans = JsonUtils.getRecommendUserList(response.toString());
                    if (recommendUserBeans != null){
                        for (int i = 0; i < recommendUserBeans.size(); i++) {
                            FollowBean followBean = new FollowBean();
                            followBean.setUid(recommendUserBeans.get(i).getUid());
                            followBean.setNick_name(recommendUserBeans.get(i).getNick_name());
                            followBean.setAvatar_file(recommendUserBeans.get(i).getAvatar_file());
                            followBean.setSex(recommendUserBeans.get(i).getSex());
                            followBean.setIntro(recommendUserBeans.get(i).getIntro());
                            followBean.setRec_text(recommendUserBeans.get(i).getRec_text());
                            followBeans.add(followBean);
                            followID = followID + recommendUserBeans.get(i).getUid() + ",";
                        }
                        // The "isRefresh" mode replaces every item with replaceAll instead of
                        // appending.
                        loadIsFollow("isRefresh");
                    }else {
                        // A failed or empty refresh empties the list rather than keeping stale
                        // items.
                        mAdapter.clearAll();
                        mRecycler.getSwipeToRefresh().setRefreshing(false);
                    }
                }else {
                    mAdapter.clearAll();
                    mRecycler.getSwipeToRefresh().setRefreshing(false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
                mAdapter.clearAll();
                mRecycler.getSwipeToRefresh().setRefreshing(false);
            }
        });

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, since back_btn is the only view given this listener.
        if (v == back_btn){
            finish();
            // The exit animation is set right after finish, so it plays as the page closes.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    //按返回键时关闭页面并播放退出动画

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the key-down of the back key is consumed here; every other key goes to the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            result = true;
        }else{
            result = super.onKeyDown(keyCode,event);
        }
        return result;
    }

    /**
     * type is "isLoad", "isRefresh" or "isLoadMore"; any other string builds the items but never
     * touches the adapter.
     */
    private void loadIsFollow(final String type){
        // 去掉末尾的逗号
        if (followID.length() > 0) {
            // For example "12,34," becomes "12,34"; an empty batch leaves followID as "".
            followID = followID.substring(0, followID.length() - 1);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.isFollowUser(userBean.getUid(), followID), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(!response.toString().isEmpty()){

                    try {
                        JSONObject jsonobject = new JSONObject(response.toString());
                        // getJSONArray throws when "data" is missing or not an array, and the
                        // catch below then skips every adapter update.
                        JSONArray dataList = jsonobject.getJSONArray("data");
                        if (dataList != null && dataList.length() > 0){

                            for (int i = 0; i < dataList.length(); i++) {
                                isfollowID.add(dataList.getString(i));
                            }
                            // The adapter receives the whole accumulated id list, not just this
                            // batch.
                            mAdapter.setFollowIDList(isfollowID);
                        }
                        final ArrayList<ViewItem> data = new ArrayList<ViewItem>();
                        for (int i = 0; i < followBeans.size(); i++) {
                            // Uids are matched as strings: a bean with uid "34" is flagged when
                            // "34" appears in isfollowID.
                            if (isfollowID != null && isfollowID.size() != 0 && isfollowID.contains(followBeans.get(i).getUid())){
                                followBeans.get(i).setIsfollow(true);
                            }else {
                                followBeans.get(i).setIsfollow(false);
                            }
                            // Every row uses view type 0 and carries its FollowBean.
                            data.add(new ViewItem(0, followBeans.get(i)));
                        }
                        if (type.equals("isLoad")){
                            mAdapter.addAll(data);
                        }
                        if (type.equals("isRefresh")){
                            // The adapter's loading-completed flag is reset before the items are
                            // replaced.
                            mAdapter.setLoadingCompleted(false);
                            mAdapter.replaceAll(data);
                        }
                        if (type.equals("isLoadMore")){
                            // Load-more results are appended only after a 3000 ms delay.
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
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
                // In the load and refresh modes an error only stops the spinner, and the adapter
                // is left unchanged.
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
    public void loadMore(int position) {
        // page is advanced before the request and is not moved back on failure, so the next
        // loadMore asks for the page after it.
        page++;
        followID = "";
        followBeans.clear();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getRecommendUser(userBean.getUid(), "" + page), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    // A local list is used, so recommendUserBeans keeps the last result from load
                    // or refresh.
                    ArrayList<RecommendUserBean> beans = JsonUtils.getRecommendUserList(response.toString());
                    if (beans != null){
                        for (int i = 0; i < beans.size(); i++) {
                            FollowBean followBean = new FollowBean();
                            followBean.setUid(beans.get(i).getUid());
                            followBean.setNick_name(beans.get(i).getNick_name());
                            followBean.setAvatar_file(beans.get(i).getAvatar_file());
                            followBean.setSex(beans.get(i).getSex());
                            followBean.setIntro(beans.get(i).getIntro());
                            followBean.setUid(beans.get(i).getUid());
                            followBean.setRec_text(beans.get(i).getRec_text());
                            followBeans.add(followBean);
                            followID = followID + beans.get(i).getUid() + ",";
                        }
                        loadIsFollow("isLoadMore");
                    }else {
                        // An empty or unparsable page signals the end with addAll(null) after 500
                        // ms, the same signal the error path below uses.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.addAll(null);
                            }
                        }, 500);
                    }
                }else {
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

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session is opened here and closed in onPause, so each visible period is
        // counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
