/*
 * Shows a topic search screen with a panel of hot tags and a paged, swipe-refreshable list of
 * search results; the tags are read from the cache under HOT_TAG_CACHE, or fetched over the
 * network when the cache does not parse. loadData starts a search by storing the title and
 * fetching page 0. onRefresh refetches page 0 for the same title and loadMore fetches the next
 * page, so both rely on loadData having run first. All three send the same Volley request, parse
 * the reply with JsonUtils.getSearchList and hand ViewItem rows to the shared SearchTopicAdapter.
 * hideHotTagView lets the host switch between the tag panel and the result list.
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
import com.jalvaro.taowaitao.adapter.SearchTopicAdapter;
import com.jalvaro.taowaitao.beans.SimpleHotTagBean;
import com.jalvaro.taowaitao.beans.TopicBean;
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
 * SearchTopic Fragment
 */
public class SearchTopicFragment extends Fragment implements LoadMoreAdapter.ILoadMoreCallback, SwipeRefreshLayout.OnRefreshListener {

    public final static String KEY = "SearchTopicFragment";

    /**
     * Set from getActivity() in initView, so it is null until onCreateView runs; the tag click
     * handler casts it to Activity for the transition.
     */
    private Context context;
    private View root_View;

    private RelativeLayout topic_search_null_layout;
    private RelativeLayout hot_topic_layout;
    private TagFlowLayout hot_topic_tagview;

    /**
     * Backing list handed to SearchTopicAdapter when it is built; rows are changed through the
     * adapter's replaceAll and addAll rather than through this field.
     */
    private ArrayList<ViewItem> list = new ArrayList<>();
    private SearchTopicAdapter mAdapter;
    private ExtendedRecyclerView mRecycler;
    private LinearLayoutManager layoutManager;

    /**
     * Holds only the beans parsed from the latest response; each reply assigns a new list, so it
     * never gathers all pages.
     */
    private ArrayList<TopicBean> topicBeans;
    /**
     * Same list given to the TagAdapter, so a clicked tag position indexes straight into it.
     */
    private List<SimpleHotTagBean> simpleHotTagBeans;
    /**
     * Index of the last page requested: 0 after a new search, then 1, 2 and so on as loadMore
     * runs.
     */
    private int page = 0;
    /**
     * Search text from the last loadData call, reused by onRefresh and loadMore.
     */
    private String title;

    private ACache aCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root_View = inflater.inflate(R.layout.fragment_search_topic, container, false);
        View main_container = root_View.findViewById(R.id.container);

        // initView must run first: it sets context and creates mAdapter, mRecycler and
        // layoutManager, which initRecyclerView then wires together.
        initView();
        initRecyclerView();
        initEvent();

        LayoutUtils.doResize(context, (ViewGroup) main_container);
        // Runs after the views exist because it may call showHotTagView at once when cached tags
        // are found.
        loadLocalData();

        return root_View;
    }

    /**
     * init View
     */
    private void initView() {

        context = getActivity();
        // ACache.get needs the context set on the line above.
        aCache = ACache.get(context);//init cache

        topic_search_null_layout = (RelativeLayout) root_View.findViewById(R.id.topic_search_null_layout);

        hot_topic_layout = (RelativeLayout) root_View.findViewById(R.id.hot_topic_layout);
        hot_topic_tagview = (TagFlowLayout) root_View.findViewById(R.id.hot_topic_tagView);

        // The adapter gets view_more_progress as its load-more footer layout and shares the list
        // field as its data.
        mAdapter = new SearchTopicAdapter(context, list, R.layout.view_more_progress);
        mRecycler = (ExtendedRecyclerView) root_View.findViewById(R.id.search_topic_recyclerview);
        layoutManager = new LinearLayoutManager(context);

    }

    /**
     * init RecyclerView
     */
    private void initRecyclerView() {

        mRecycler.setLayoutManager(layoutManager);
        // The same adapter is registered as progress adapter and as list adapter, and this
        // fragment becomes its load-more callback, so reaching the end of the list calls loadMore.
        mRecycler.setProgressAdapter(mAdapter);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setLoadMoreCallback(this);

        // A swipe-down gesture calls onRefresh on this fragment.
        mRecycler.setRefreshListener(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);

    }

    /**
     * Show loader
     */
    public void showLoader() {
        // Sets the spinner to travel from a start of 0 to an end of 60 units converted by
        // LayoutUtils.tranSize, without scaling, then shows it spinning; the failure branches of
        // the search handlers are the places here that call setRefreshing(false).
        mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0,
                LayoutUtils.tranSize(context, 60));
        mRecycler.getSwipeToRefresh().setRefreshing(true);
    }

    /**
     * ev listener
     */
    private void initEvent() {
        hot_topic_tagview.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(context, TagArticleActivity.class);
                // position comes from the TagFlowLayout built on simpleHotTagBeans, so the tag
                // name and id sent to TagArticleActivity belong to the clicked tag.
                intent.putExtra(TagArticleActivity.TAG_TITLE, simpleHotTagBeans.get(position).getTagname());
                intent.putExtra(TagArticleActivity.TAG_ID, simpleHotTagBeans.get(position).getId());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Load data
     */
    public void loadData(String title) {

        //set search title
        page = 0;
        // page is reset just above and the title stored here, so later refresh and load-more calls
        // page through this search.
        this.title = title;

        // Drops the previous search's beans at once; the field is replaced by a fresh list when
        // the reply arrives.
        if (topicBeans != null) topicBeans.clear();

        JsonObjectRequest jsonObjectRequest = null;
        try {
            // A null body makes Volley send a GET. The title is URL-encoded as UTF-8, so searching
            // for "hot tea" puts "hot+tea" in the URL, and the page goes in as text, "0" here.
            jsonObjectRequest = new JsonObjectRequest(UrlConstant.searchTopic(URLEncoder.encode(title, "UTF-8"), "" + page), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // An empty response, a null parse result and a network error all end
                            // the same way: the spinner stops, the empty-result layout is shown
                            // and the list is hidden.
                            if (!response.toString().isEmpty()) {
                                topicBeans = JsonUtils.getSearchList(response.toString());
                                if (topicBeans != null) {

                                    //Show layout
                                    topic_search_null_layout.setVisibility(View.GONE);
                                    mRecycler.setVisibility(View.VISIBLE);

                                    ArrayList<ViewItem> data = new ArrayList<>();
                                    for (int i = 0; i < topicBeans.size(); i++) {
                                        // Every result row uses view type 0.
                                        data.add(new ViewItem(0, topicBeans.get(i)));
                                    }

                                    // A new search may follow one that was paged to its end, so
                                    // loading more is allowed again, as in onRefresh.
                                    mAdapter.setLoadingCompleted(false);

                                    // replaceAll swaps the old rows for this page, unlike
                                    // loadMore, which appends.
                                    mAdapter.replaceAll(data);
                                } else {
                                    //Show null layout
                                    mRecycler.getSwipeToRefresh().setRefreshing(false);
                                    topic_search_null_layout.setVisibility(View.VISIBLE);
                                    mRecycler.setVisibility(View.GONE);
                                }
                            } else {
                                //Show null layout
                                mRecycler.getSwipeToRefresh().setRefreshing(false);
                                topic_search_null_layout.setVisibility(View.VISIBLE);
                                mRecycler.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.e(error.getMessage());

                            //Show null layout
                            mRecycler.getSwipeToRefresh().setRefreshing(false);
                            topic_search_null_layout.setVisibility(View.VISIBLE);
                            mRecycler.setVisibility(View.GONE);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }

        // The request goes on the app-wide Volley queue; its listeners run later on the main
        // thread, after this method has returned.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    @Override
    public void onRefresh() {

        // Unlike loadData, page and title are left alone here; the request always asks for page 0
        // of the stored title.
        if (topicBeans != null) topicBeans.clear();

        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(UrlConstant.searchTopic(URLEncoder.encode(title, "UTF-8"), "0"), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!response.toString().isEmpty()) {
                                topicBeans = JsonUtils.getSearchList(response.toString());
                                if (topicBeans != null) {
                                    // Paging restarts only once page 0 has come, so a failed
                                    // refresh keeps the page of the rows still shown.
                                    page = 0;
                                    ArrayList<ViewItem> data = new ArrayList<>();
                                    for (int i = 0; i < topicBeans.size(); i++) {
                                        data.add(new ViewItem(0, topicBeans.get(i)));
                                    }

                                    //Allow loading more again
                                    mAdapter.setLoadingCompleted(false);

                                    mAdapter.replaceAll(data);
                                } else {
                                    // On failure the old rows stay on screen and only the spinner
                                    // is stopped, unlike loadData, which swaps in the empty-result
                                    // layout.
                                    mRecycler.getSwipeToRefresh().setRefreshing(false);
                                }
                            } else {
                                mRecycler.getSwipeToRefresh().setRefreshing(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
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

        // page is raised before the request, so the first call after a search asks for page 1 and
        // the next for page 2.
        page++;

        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(UrlConstant.searchTopic(URLEncoder.encode(title, "UTF-8"), "" + page), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!response.toString().isEmpty()) {
                                topicBeans = JsonUtils.getSearchList(response.toString());
                                if (topicBeans != null) {
                                    // Final so the delayed Runnable below can read it.
                                    final ArrayList<ViewItem> data = new ArrayList<>();
                                    for (int i = 0; i < topicBeans.size(); i++) {
                                        data.add(new ViewItem(0, topicBeans.get(i)));
                                    }

                                    // A Handler made here binds to the looper of the thread
                                    // running the listener, which for Volley is the main thread;
                                    // the rows are appended 500 ms later.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // addAll appends this page under the rows already
                                            // shown.
                                            mAdapter.addAll(data);
                                        }
                                    }, 500);

                                } else {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Null goes to addAll when the page parses to null;
                                            // the empty-response and error branches below do the
                                            // same, each after the same 500 ms delay.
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
                    },
                    new Response.ErrorListener() {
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Load local data
     */
    private void loadLocalData() {

        // The cached string is parsed the same way as a network reply; if parsing gives null, the
        // tags are fetched instead.
        simpleHotTagBeans = JsonUtils.getSimpleHotTagList(aCache.getAsString("HOT_TAG_CACHE"));

        if (simpleHotTagBeans != null) {
            showHotTagView();
        } else {
            loadHotTopic();
        }

    }

    private void loadHotTopic() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getSimpleHotTag(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An empty response or a network error leaves the tag panel as it is; only
                        // a reply that parses to null hides it.
                        if (!response.toString().isEmpty()) {
                            simpleHotTagBeans = JsonUtils.getSimpleHotTagList(response.toString());
                            if (simpleHotTagBeans != null) {
                                showHotTagView();
                            } else {
                                hot_topic_layout.setVisibility(View.GONE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(error.getMessage());
                    }
                });

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    private void showHotTagView() {

        // Each tag is inflated from item_tag_view into hot_topic_tagview without attaching it,
        // labelled with a leading '#', so a tag named java shows as #java, and resized by
        // LayoutUtils like the main layout.
        hot_topic_tagview.setAdapter(new TagAdapter<SimpleHotTagBean>(simpleHotTagBeans) {

            @Override
            public View getView(FlowLayout parent, int position, SimpleHotTagBean simpleHotTagBean) {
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
     * true shows the result list and hides the tag panel; false does the reverse. The empty-result
     * layout is not touched here.
     */
    public void hideHotTagView(boolean isHide) {

        if (isHide) {
            hot_topic_layout.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);
        } else {
            hot_topic_layout.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.GONE);
        }

    }

}
