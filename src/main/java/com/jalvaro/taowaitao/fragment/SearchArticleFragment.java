/*
 * Shows a panel of hot tags until a search is run, then shows paged article search results fetched
 * as JSON through the app-wide Volley queue. onCreateView finds the views, wires the recycler and
 * the tag clicks, then builds the tag panel from an ACache entry or from the network. loadData
 * starts a new search at page 0 and stores its text in title, which onRefresh and loadMore reuse,
 * so loadData has to run before either of them. Each parsed TagArticleBean becomes a list row and
 * also an ArticleDetailBean in a parallel list that is handed to the adapter. hideHotTagView
 * switches between the tag panel and the result list.
 */
package com.jalvaro.taowaitao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.adapter.TagArticleAdapter;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.SimpleHotTagBean;
import com.jalvaro.taowaitao.beans.TagArticleBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *@ 搜索文章
 */
public class SearchArticleFragment extends Fragment implements LoadMoreAdapter.ILoadMoreCallback, SwipeRefreshLayout.OnRefreshListener{
    public final static String KEY = "SearchArticleFragment";

    private View root_View;
    private Context context;
    /**
     * The first layout is shown when a search fails or yields nothing; the second holds the hot
     * tag panel.
     */
    private RelativeLayout article_search_null_layout,hot_topic_layout;
    private TagFlowLayout hot_topic_tagview;
    private ACache aCache;
    /**
     * Backs both the tag adapter and the click handler, so a tag's click position is an index into
     * this list.
     */
    private List<SimpleHotTagBean> simpleHotTagBeans;

    /**
     * Passed to the adapter at construction; after that, rows change only through the adapter's
     * replaceAll and addAll.
     */
    private ArrayList<ViewItem> list = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private TagArticleAdapter mAdapter;
    private ExtendedRecyclerView mRecycler;
    /**
     * Holds only the most recently parsed page, because each response replaces it; the parser's
     * result may be null.
     */
    private ArrayList<TagArticleBean> tagArticleBeans = new ArrayList<>();
    /**
     * Accumulates across pages with one entry per shown row, in the same order as the rows. It is
     * cleared by a new search or a successful refresh.
     */
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();

    /**
     * Zero-based index of the last requested page; loadMore increments it before its request, so
     * the first load-more after a search asks for page 1.
     */
    private int page = 0;
    /**
     * Search text from loadData, reused by onRefresh and loadMore.
     */
    private String title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_View = inflater.inflate(R.layout.fragment_search_article, container, false);
        View main_container = root_View.findViewById(R.id.container);
        // initView has to come first because it sets context and finds every view that the later
        // steps use.
        initView();
        initRecyclerView();
        initEvent();
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        // Runs last because showHotTagView needs the tag view and context set up above.
        loadLocalData();
        return root_View;
    }

    /**
     * 初始化布局
     */
    private void initView(){
        // Holds the host activity, which the tag click handler later casts to Activity to set the
        // transition.
        context = getActivity();
        aCache = ACache.get(context);
        article_search_null_layout = (RelativeLayout)root_View.findViewById(R.id.article_search_null_layout);
        hot_topic_layout = (RelativeLayout)root_View.findViewById(R.id.hot_topic_layout);
        hot_topic_tagview = (TagFlowLayout)root_View.findViewById(R.id.hot_topic_tagView);

        // The third argument is the layout the adapter uses for its load-more progress row.
        mAdapter = new TagArticleAdapter(context,list,R.layout.view_more_progress);
        mRecycler = (ExtendedRecyclerView)root_View.findViewById(R.id.search_article_recyclerview);
        layoutManager = new LinearLayoutManager(context);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(){
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setProgressAdapter(mAdapter);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setLoadMoreCallback(this);
        mRecycler.setRefreshListener(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
    }

    /**
     * 下拉刷新
     */
    public void showLoader() {
        // Moves the refresh spinner down by 60 units, scaled by LayoutUtils.tranSize, then shows
        // it. It is public so a caller can show it before calling loadData.
        mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0, LayoutUtils.tranSize(context, 60));
        mRecycler.getSwipeToRefresh().setRefreshing(true);
    }

    /**
     * 初始化点击事件
     */
    private void initEvent(){
        hot_topic_tagview.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position matches simpleHotTagBeans because the TagAdapter in showHotTagView
                // was built from that same list.
                String tagname = simpleHotTagBeans.get(position).getTagname();
                String id = simpleHotTagBeans.get(position).getId();
                // A tag with an empty name or id opens nothing, but the click is still reported as
                // handled.
                if(!TextUtils.isEmpty(tagname) && !TextUtils.isEmpty(id)){
                    Intent intent = new Intent(context, TagArticleActivity.class);
                    intent.putExtra(TagArticleActivity.TAG_TITLE,tagname);
                    intent.putExtra(TagArticleActivity.TAG_ID,id);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
                }
                return true;
            }
        });
    }

    public void loadData(String text){
        // Paging restarts and the details list is emptied so the new results are not mixed with
        // rows from an earlier search.
        this.page = 0;
        this.title = text;
        if(tagArticleBeans != null){
            tagArticleBeans.clear();
        }
        articleDetailBeans.clear();
        JsonObjectRequest jsonObjectRequest = null;
        try {
            // The text is URL-encoded as UTF-8 (a space becomes "+"), and the page is sent as a
            // string, "0" for a new search.
            jsonObjectRequest = new JsonObjectRequest(UrlConstant.searchArticle(
                    URLEncoder.encode(text,"UTF-8"),page+""), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // An empty response, or a parser result of null, falls through to the
                    // empty-result layout with the spinner stopped.
                    if(!response.toString().isEmpty()){
                        tagArticleBeans = JsonUtils.getTagArticleList(response.toString());
                        if(tagArticleBeans != null){
                            article_search_null_layout.setVisibility(View.GONE);
                            mRecycler.setVisibility(View.VISIBLE);
                            ArrayList<ViewItem> data = new ArrayList<>();
                            // Each bean becomes a row of view type 0 and appends its detail, so
                            // row i and articleDetailBeans index i refer to the same article.
                            for(int i=0;i<tagArticleBeans.size();i++){
                                data.add(new ViewItem(0, tagArticleBeans.get(i)));
                                setTagArticleDetail(tagArticleBeans.get(i));
                            }
                            // A new search may follow one that was paged to its end, so load-more
                            // is allowed again, as in onRefresh.
                            mAdapter.setLoadingCompleted(false);
                            mAdapter.replaceAll(data);
                            mAdapter.setHasHeader(false);
                            mAdapter.setArticleDetailBeans(articleDetailBeans);
                        }else{
                            mRecycler.getSwipeToRefresh().setRefreshing(false);
                            article_search_null_layout.setVisibility(View.VISIBLE);
                            mRecycler.setVisibility(View.GONE);
                        }
                    }else{
                        mRecycler.getSwipeToRefresh().setRefreshing(false);
                        article_search_null_layout.setVisibility(View.VISIBLE);
                        mRecycler.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    mRecycler.getSwipeToRefresh().setRefreshing(false);
                    article_search_null_layout.setVisibility(View.VISIBLE);
                    mRecycler.setVisibility(View.GONE);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onRefresh() {
        // Only the latest-page list is cleared here; the details are kept until page 0 actually
        // arrives.
        if(tagArticleBeans != null){
            tagArticleBeans.clear();
        }
        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(UrlConstant.searchArticle(
                    URLEncoder.encode(title,"UTF-8"),"0"), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(!response.toString().isEmpty()){
                        tagArticleBeans = JsonUtils.getTagArticleList(response.toString());
                        if(tagArticleBeans != null){
                            // Paging and the details restart only once page 0 has come, so a
                            // failed refresh keeps the shown rows with their details and page.
                            page = 0;
                            articleDetailBeans.clear();
                            ArrayList<ViewItem> data = new ArrayList<>();
                            for(int i=0;i<tagArticleBeans.size();i++){
                                data.add(new ViewItem(0, tagArticleBeans.get(i)));
                                setTagArticleDetail(tagArticleBeans.get(i));
                            }
                            mAdapter.setLoadingCompleted(false);
                            mAdapter.replaceAll(data);
                            mAdapter.setArticleDetailBeans(articleDetailBeans);
                        }else{
                            // On failure the current rows stay as they are and only the spinner is
                            // stopped.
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void loadMore(int position) {
        // The increment happens before the request is built, so the request asks for the next
        // page: after page 0, it asks for "1".
        page++;
        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(UrlConstant.searchArticle(
                    URLEncoder.encode(title,"UTF-8"),page+""), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(!response.toString().isEmpty()){
                        tagArticleBeans = JsonUtils.getTagArticleList(response.toString());
                        if(tagArticleBeans != null){
                            // Declared final so that the delayed Runnable below can capture it.
                            final ArrayList<ViewItem> data = new ArrayList<>();
                            for(int i=0;i<tagArticleBeans.size();i++){
                                data.add(new ViewItem(0, tagArticleBeans.get(i)));
                                setTagArticleDetail(tagArticleBeans.get(i));
                            }
                            // Volley delivers responses on the main thread by default, so this
                            // Handler posts to the main looper; the rows are appended 500 ms
                            // later.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Appends this page's rows and passes the whole accumulated
                                    // details list, which already holds the entries of all pages
                                    // loaded so far.
                                    mAdapter.addAll(data);
                                    mAdapter.setArticleDetailBeans(articleDetailBeans);
                                }
                            }, 500);
                        }else{
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // When the page is empty or cannot be parsed, null is passed
                                    // instead of rows, after the same 500 ms delay.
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
                            // A network error ends the load-more in the same way as an empty page,
                            // by passing null after 500 ms.
                            mAdapter.addAll(null);
                        }
                    }, 500);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Copies the fields that the list bean supplies into a new detail bean and appends it, so the
     * details follow the order of the calls. The vote count, vote flag and favourite flag are set
     * to empty strings because the list bean does not supply them here.
     */
    private void setTagArticleDetail(TagArticleBean tagArticleBean){
        ArticleDetailBean articleDetailBean = new ArticleDetailBean();
        articleDetailBean.setId(tagArticleBean.getId());
        articleDetailBean.setTitle(tagArticleBean.getTitle());
        articleDetailBean.setRecommend(tagArticleBean.getRecommend());
        articleDetailBean.setUrl(tagArticleBean.getUrl());
        articleDetailBean.setShare_url(tagArticleBean.getShare_url());
        articleDetailBean.setMain_img(tagArticleBean.getMain_img());
        articleDetailBean.setUser_avatar(tagArticleBean.getUser_avatar());
        articleDetailBean.setUser_nick(tagArticleBean.getUser_nick());
        articleDetailBean.setUpdate_ts(tagArticleBean.getUpdate_ts());
        articleDetailBean.setVote_num("");
        articleDetailBean.setIs_vote("");
        articleDetailBean.setIs_fav("");
        articleDetailBean.setComment_id(tagArticleBean.getComment_id());
        articleDetailBeans.add(articleDetailBean);
    }

    /**
     * 读取本地缓存数据
     */
    private void loadLocalData(){
        // If the cached string under HOT_TAG_CACHE parses to null, for example because the entry
        // is missing or has expired, the tags are fetched from the network instead.
        simpleHotTagBeans = JsonUtils.getSimpleHotTagList(aCache.getAsString("HOT_TAG_CACHE"));
        if(simpleHotTagBeans != null){
            showHotTagView();
        }else {
            loadHotTopic();
        }
    }

    private void loadHotTopic(){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getSimpleHotTag(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(!response.toString().isEmpty()){
                            simpleHotTagBeans = JsonUtils.getSimpleHotTagList(response.toString());
                            if(simpleHotTagBeans != null){
                                // The raw response is cached for 86400 seconds, which is one day.
                                // Until then, the panel is built from the cache without a request.
                                aCache.put("HOT_TAG_CACHE",response.toString(),86400);
                                showHotTagView();
                            }else{
                                // A response that cannot be parsed hides the tag panel; a network
                                // error is only logged and leaves the panel as it is.
                                hot_topic_layout.setVisibility(View.GONE);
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

    private void showHotTagView(){
        // Each tag is inflated from item_tag_view and shows its name with a "#" prefix, so tagname
        // "travel" is shown as "#travel". Its view is then resized by LayoutUtils.
        hot_topic_tagview.setAdapter(new TagAdapter<SimpleHotTagBean>(simpleHotTagBeans) {

            @Override
            public View getView(FlowLayout parent, int position, SimpleHotTagBean simpleHotTagBean) {
                // The view is inflated against the flow layout for its layout params but is not
                // attached, because TagFlowLayout adds the returned view itself.
                View tag_layout = LayoutInflater.from(context).inflate(R.layout.item_tag_view, hot_topic_tagview, false);
                View main_container = tag_layout.findViewById(R.id.container);
                TextView tv = (TextView) tag_layout.findViewById(R.id.tv_tag_item_contain);
                tv.setText("#" + simpleHotTagBean.getTagname());
                LayoutUtils.doResize(context, (ViewGroup) main_container);
                return tag_layout;
            }

        });
    }

    /**
     * true shows the result list and hides the tag panel; false does the opposite. The
     * empty-result layout is left unchanged in both cases.
     */
    public void hideHotTagView(boolean isHide){
        if(isHide){
            hot_topic_layout.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);
        }else{
            hot_topic_layout.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.GONE);
        }
    }
}
