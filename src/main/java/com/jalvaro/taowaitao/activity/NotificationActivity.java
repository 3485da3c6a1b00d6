/*
 * Shows the signed-in user's notifications as a pull-to-refresh list that pages in more items as
 * it scrolls. onCreate builds the views, then loads the official account's profile, from the cache
 * or else from the network. Either path then calls loadData for page 0. onRefresh reloads page 0
 * and replaces the list, while loadMore fetches the next page and appends it. All three share the
 * page counter and the isRead/isUnRead flags, so the first unread and the first read notification
 * are each marked once across the whole list. Back from the button or the key returns to
 * MainActivity, starting it if it is not already there.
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
import com.jalvaro.taowaitao.adapter.NotificationAdapter;
import com.jalvaro.taowaitao.beans.NotificationBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.beans.UserMessageBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 通知List
 *
 */
public class NotificationActivity extends Activity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.ILoadMoreCallback {

    private ExtendedRecyclerView mRecycler;
    private NotificationAdapter mAdapter;
    /**
     * Backing list handed to the adapter; the adapter's addAll and replaceAll calls change what it
     * shows.
     */
    private ArrayList<ViewItem> list = new ArrayList<>();
    private RelativeLayout back_btn;
    private UserBean userBean; //当前用户信息
    private ACache aCache;
    /**
     * Holds the latest page 0 result from loadData or onRefresh; loadMore keeps its pages local.
     * onResume checks this to see whether a list has been shown.
     */
    private ArrayList<NotificationBean> notificationBeans = new ArrayList<>();
    private UserMessageBean officialUserBean;
    /**
     * Zero-based page index sent to the notification URL; loadMore increments it before each
     * request and onRefresh resets it to 0.
     */
    private int page = 0;
    /**
     * Set once the first read ("1") or unread ("0") notification has been tagged. They stay set
     * across loadMore pages so a later page never gets a second header, and only onRefresh clears
     * them.
     */
    private boolean isRead = false, isUnRead = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // initView must run first, because initRecyclerView uses mAdapter and mRecycler, which
        // initView creates.
        initView();
        initRecyclerView();
        loadLocalOfficialData();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        userBean = UserBean.getUser(this);
        aCache = ACache.get(this);
        mRecycler = (ExtendedRecyclerView) findViewById(R.id.notification_recycler_view);
        mAdapter = new NotificationAdapter(this, list, R.layout.view_more_progress);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // 垂直
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setProgressAdapter(mAdapter);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setLoadMoreCallback(this);
        mRecycler.setRefreshListener(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0,
                LayoutUtils.tranSize(this, 60));
        // Shows the spinner for the first load; the response and error handlers switch it off only
        // when no list is parsed or the request fails.
        mRecycler.getSwipeToRefresh().setRefreshing(true);
    }

    private void loadLocalOfficialData() {
        // Uses the cached official account if present, so the network fetch is skipped while the
        // cache entry is alive.
        officialUserBean = JsonUtils.getUserMessageBean(aCache.getAsString("OFFICIAL_USER_CACHE"));
        if (officialUserBean != null) {
            loadData();
        } else {
            loadOfficialData();
        }
    }

    /**
     * Fetches user message "2" for the adapter's official account data. Both the success and the
     * error handler go on to loadData, so notifications load even when this fails and
     * officialUserBean stays null.
     */
    private void loadOfficialData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getUserMessage("2"),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    officialUserBean =
                            JsonUtils.getUserMessageBean(response.toString());
                    // Caches the raw response with a lifetime of 60*60*24 = 86400 seconds, one
                    // day. loadLocalOfficialData reads it back under the same key.
                    aCache.put("OFFICIAL_USER_CACHE", response.toString(), 60 * 60 * 24);
                }
                loadData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
                loadData();
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads page `page` (0 on first entry) and appends it to the adapter. It is reached only after
     * the official account step, so setOfficialUserBean sees whatever that step produced.
     */
    private void loadData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                UrlConstant.getNotification(userBean.getUid(), page + ""),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    notificationBeans = JsonUtils.getNotificationList(response.toString());
                    if (notificationBeans != null) {
                        ArrayList<ViewItem> data = new ArrayList<ViewItem>();
                        for (int i = 0; i < notificationBeans.size(); i++) {
                            // Tags headers by read flag. For example, flags ["0","0","1","0"] tag
                            // item 0 as first unread and item 2 as first read, and no others.
                            if (!isUnRead && notificationBeans.get(i).getRead_flag().equals("0")) {
                                notificationBeans.get(i).isFirstUnRead = true;
                                isUnRead = true;
                            }
                            if (!isRead && notificationBeans.get(i).getRead_flag().equals("1")) {
                                notificationBeans.get(i).isFirstRead = true;
                                isRead = true;
                            }
                            // Every notification uses view type 0.
                            data.add(new ViewItem(0, notificationBeans.get(i)));
                        }
                        mAdapter.setOfficialUserBean(officialUserBean);
                        mAdapter.addAll(data);
                    } else {
                        mRecycler.getSwipeToRefresh().setRefreshing(false);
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
        }
        );
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Pull-to-refresh handler. It resets the page and the header flags so the markers are worked
     * out again from page 0, then swaps the whole list in with replaceAll instead of appending.
     */
    @Override
    public void onRefresh() {
        page = 0;
        isRead = false;
        isUnRead = false;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                UrlConstant.getNotification(userBean.getUid(), page + ""),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    notificationBeans = JsonUtils.getNotificationList(response.toString());
                    if (notificationBeans != null) {
                        ArrayList<ViewItem> data = new ArrayList<ViewItem>();
                        for (int i = 0; i < notificationBeans.size(); i++) {
                            if (!isUnRead && notificationBeans.get(i).getRead_flag().equals("0")) {
                                notificationBeans.get(i).isFirstUnRead = true;
                                isUnRead = true;
                            }
                            if (!isRead && notificationBeans.get(i).getRead_flag().equals("1")) {
                                notificationBeans.get(i).isFirstRead = true;
                                isRead = true;
                            }
                            data.add(new ViewItem(0, notificationBeans.get(i)));
                        }
                        // Clears the adapter's loading-completed state before the new list goes
                        // in, so paging can start again after an earlier load reached the end.
                        mAdapter.setLoadingCompleted(false);
                        mAdapter.replaceAll(data);
                    } else {
                        mRecycler.getSwipeToRefresh().setRefreshing(false);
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
        }
        );
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Paging callback from the adapter. It asks for the next page and keeps the parsed beans
     * local, so notificationBeans still holds page 0. Header flags carry over from earlier pages.
     */
    @Override
    public void loadMore(int position) {
        page++;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                UrlConstant.getNotification(userBean.getUid(), page + ""),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    final ArrayList<NotificationBean> beans = JsonUtils.getNotificationList(response.toString());
                    if (beans != null) {
                        final ArrayList<ViewItem> data = new ArrayList<ViewItem>();
                        for (int i = 0; i < beans.size(); i++) {
                            if (!isUnRead && beans.get(i).getRead_flag().equals("0")) {
                                beans.get(i).isFirstUnRead = true;
                                isUnRead = true;
                            }
                            if (!isRead && beans.get(i).getRead_flag().equals("1")) {
                                beans.get(i).isFirstRead = true;
                                isRead = true;
                            }
                            data.add(new ViewItem(0, beans.get(i)));
                        }
                        // The Handler is made in the Volley response callback, which runs on the
                        // main thread, so the 500 ms delayed addAll also runs there.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.addAll(data);
                            }
                        }, 500);
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // When nothing parses, null is passed to the adapter's addAll,
                                // still after the same 500 ms delay. The empty-response and error
                                // branches below do the same.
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
        }
        );
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        // Only back_btn is registered with this listener.
        if (v == back_btn) {
            boolean isMain = MyUtils.isExsitMianActivity(NotificationActivity.this
                    , MainActivity.class);
            // If MainActivity is already running, finishing returns to it; otherwise it is started
            // first, so leaving this screen does not exit the app.
            if (isMain) {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            } else {
                Intent intent = new Intent(NotificationActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume reads the extras of the latest launch, not the
        // first one.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The extra must hold the exact string "SHOW_NOTIFICATION" to trigger this.
        String extra = getIntent().getStringExtra("SHOW_NOTIFICATION");
        if (extra != null && extra.equals("SHOW_NOTIFICATION")) {
            // onCreate已加载第一页：推送只处理一次，已显示的页面再次被推送打开时整页刷新，不重复追加
            getIntent().removeExtra("SHOW_NOTIFICATION");
            // If no page 0 items have been stored yet, the refresh is skipped, since the load
            // started in onCreate will fill the list.
            if (notificationBeans != null && !notificationBeans.isEmpty()) {
                onRefresh();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call so the analytics library sees this screen's
        // session start and end.
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never runs and the
        // custom navigation below replaces it.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isMain = MyUtils.isExsitMianActivity(NotificationActivity.this
                    , MainActivity.class);
            if (isMain) {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            } else {
                Intent intent = new Intent(NotificationActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
