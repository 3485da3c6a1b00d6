/*
 * Shows a paged, pull-to-refresh list of hot tags, each carrying at most two article previews,
 * loaded from the server with Volley. `onCreate` builds the views and adapter, then issues the
 * first request for page 0. A swipe refresh resets `page` to 0 and replaces every row. Reaching
 * the list end calls `loadMore`, which requests the next page and appends it after a 500 ms delay.
 * All three paths turn each parsed `HotTagArticleBean` into a row through `setTagArticleDetail`,
 * and they share the `page` counter and the adapter.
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
import com.jalvaro.taowaitao.adapter.HotTagArticleAdapter;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.HotTagArticleBean;
import com.jalvaro.taowaitao.beans.HotTagArticleListBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as its own back-button listener, refresh listener and load-more callback, so the recycler
 * and adapter call straight back into this activity.
 */
public class HotTagActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        LoadMoreAdapter.ILoadMoreCallback{

    private RelativeLayout back_btn;
    private ExtendedRecyclerView mRecycler;
    private LinearLayoutManager layoutManager;
    private HotTagArticleAdapter mAdapter;
    /**
     * Row list handed to the adapter's constructor in `initView`; rows are added later through the
     * adapter's `addAll` and `replaceAll`.
     */
    private ArrayList<ViewItem> list=new ArrayList<>();
    /**
     * Holds the beans from the latest initial or refresh response; `loadMore` parses into a local
     * list and leaves this field alone.
     */
    private ArrayList<HotTagArticleBean> hotTagArticleBeans=new ArrayList<>();
    /**
     * Page index sent to the server, starting at 0. `onRefresh` resets it to 0 and `loadMore`
     * increments it before requesting, so after two load-mores the request asks for page 2.
     */
    private int page=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_tag);
        // `initView` must run first because it creates the adapter, recycler and layout manager
        // that `initRecyclerView` and `initEvent` use.
        initView();
        initRecyclerView();
        initEvent();
        loadData();
        // Runs after `setContentView`, so the container view exists when `LayoutUtils` resizes it.
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView(){
        UserBean userBean= UserBean.getUser(this);
        back_btn=(RelativeLayout)findViewById(R.id.back_btn);
        // The adapter gets the stored user and the progress-footer layout it shows while more rows
        // load.
        mAdapter = new HotTagArticleAdapter(this,userBean,list,R.layout.view_more_progress);
        mRecycler=(ExtendedRecyclerView)findViewById(R.id.hot_tag_recyclerview);
        layoutManager=new LinearLayoutManager(this);
    }

    private void initRecyclerView(){
        mRecycler.setLayoutManager(layoutManager);
        // The same adapter object is registered both as the progress adapter and as the data
        // adapter.
        mRecycler.setProgressAdapter(mAdapter);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setRefreshListener(this);
        mAdapter.setLoadMoreCallback(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
    }

    private void initEvent(){
        back_btn.setOnClickListener(this);
        // The spinner is drawn 60 units down, converted to screen size by `LayoutUtils.tranSize`.
        mRecycler.getSwipeToRefresh().setProgressViewOffset(false,0, LayoutUtils.tranSize(this,60));
        // Shows the spinner for the first load; the callbacks in `loadData` hide it when the body
        // is empty, fails to parse or the request errors.
        mRecycler.getSwipeToRefresh().setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        if(v ==back_btn){
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
        }
    }

    private void loadData(){
        // The page number is turned into a string by concatenation; at this point it is still 0.
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(UrlConstant.getHotTagList(""+page), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response whose text is empty is treated the same as a failure and only stops
                // the spinner.
                if (!response.toString().isEmpty()) {
                    hotTagArticleBeans=JsonUtils.getHotTagArticleList(response.toString());
                    if(hotTagArticleBeans!=null){
                        ArrayList<ViewItem> data = new ArrayList<>();
                        for (int i = 0; i < hotTagArticleBeans.size(); i++) {
                            // Every bean becomes a view-type-0 row after `setTagArticleDetail`
                            // trims its articles to at most two previews.
                            data.add(new ViewItem(0,setTagArticleDetail(hotTagArticleBeans.get(i))));
                        }
                        // Appends the first page to whatever rows the adapter already holds.
                        mAdapter.addAll(data);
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
        // Refresh always restarts from the first page, so a later `loadMore` continues at page 1.
        page=0;
        // The field can be null after a response that `JsonUtils` could not parse, so it is
        // checked before clearing.
        if(hotTagArticleBeans!=null){
            hotTagArticleBeans.clear();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(UrlConstant.getHotTagList(""+page), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    hotTagArticleBeans=JsonUtils.getHotTagArticleList(response.toString());
                    if(hotTagArticleBeans!=null){
                        ArrayList<ViewItem> data = new ArrayList<>();
                        for (int i = 0; i < hotTagArticleBeans.size(); i++) {
                            data.add(new ViewItem(0,setTagArticleDetail(hotTagArticleBeans.get(i))));
                        }
                        // Clears the adapter's loading-completed flag before the rows are swapped.
                        mAdapter.setLoadingCompleted(false);
                        // Replaces all rows instead of appending, so earlier pages vanish from the
                        // list.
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
        // Increments before the request is built, so the URL carries the next page.
        page++;
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(UrlConstant.getHotTagList(""+page), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    // Kept local so that `hotTagArticleBeans` still holds only the first-page or
                    // refreshed data.
                    final ArrayList<HotTagArticleBean> beans=JsonUtils.getHotTagArticleList(response.toString());
                    if(beans!=null){
                        final ArrayList<ViewItem> data = new ArrayList<>();
                        for (int i = 0; i < beans.size(); i++) {
                            data.add(new ViewItem(0,setTagArticleDetail(beans.get(i))));
                        }
                        // Volley delivers responses on the main thread, so this `Handler` posts to
                        // the main looper; rows are appended 500 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mAdapter.addAll(data);
                            }
                        }, 500);
                    }else{
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // `addAll` receives null whenever a page cannot be parsed, has an
                                // empty body, or the request fails, the same as the two branches
                                // below.
                                mAdapter.addAll(null);
                            }
                        }, 500);
                    }
                }else{
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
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
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.addAll(null);
                    }
                },500);
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }



    /**
     * Copies at most the first two entries of the tag's article list into new
     * `ArticleDetailBean`s. For example, 5 entries give 2 details, 1 gives 1, and 0 gives an empty
     * list. The detail list is stored on the same bean, which is then returned.
     */
    private HotTagArticleBean setTagArticleDetail(HotTagArticleBean hotTagArticleBean){
        HotTagArticleListBean articleListBean=null;
        ArrayList<ArticleDetailBean> articleDetailBeans=new ArrayList<>();
        ArticleDetailBean articleDetailBean=null;
        for (int i=0;i<2 && i<hotTagArticleBean.getHotTagArticleListBeans().size();i++) {
            articleListBean = hotTagArticleBean.getHotTagArticleListBeans().get(i);
            articleDetailBean = new ArticleDetailBean();
            articleDetailBean.setId(articleListBean.getId());
            articleDetailBean.setTitle(articleListBean.getTitle());
            articleDetailBean.setRecommend(articleListBean.getRecommend());
            articleDetailBean.setUrl(articleListBean.getUrl());
            articleDetailBean.setShare_url(articleListBean.getShare_url());
            articleDetailBean.setMain_img(articleListBean.getMain_img());
            articleDetailBean.setUser_avatar(articleListBean.getUser_avatar());
            articleDetailBean.setUser_nick(articleListBean.getUser_nick());
            articleDetailBean.setUpdate_ts(articleListBean.getUpdate_ts());
            // Vote count, vote state and favourite state are set to empty strings rather than
            // copied.
            articleDetailBean.setVote_num("");
            articleDetailBean.setIs_vote("");
            articleDetailBean.setIs_fav("");
            articleDetailBean.setComment_id(articleListBean.getComment_id());

            articleDetailBeans.add(articleDetailBean);
        }
        hotTagArticleBean.setArticleDetailBeans(articleDetailBeans);
        return hotTagArticleBean;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; `onPause` ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // A back-key press finishes with the same slide animation as the back button and returns
        // true to consume the event; other keys and actions go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
