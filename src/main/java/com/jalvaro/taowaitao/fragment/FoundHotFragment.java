/*
 * Shows a feed of hot articles headed by one banner row and a run of selected-topic rows, loaded
 * from the hot-article list endpoint through Volley requests on the application's request queue.
 * onCreateView builds the views and wires the recycler to the adapter and to this fragment's
 * refresh and load-more callbacks, then loads the current page; pull-to-refresh reloads page 0 and
 * replaces every row, while load-more asks for the next page and appends only hot-article rows.
 * While parsing, every hot article advances cnt, and each one whose type is not "1" also gets an
 * ArticleDetailBean plus a posMap entry from cnt to its index in articleDetailBeans. Each parsed
 * page that has a hot-article list also starts a request that stores the size of the user's
 * interest list.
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
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.FoundHotListAdapter;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.FoundHotBean;
import com.jalvaro.taowaitao.beans.HotArticleBean;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.SelectedTopicBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.Network;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the recycler's refresh listener and the adapter's load-more callback, so both gestures
 * arrive in onRefresh and loadMore below.
 */
public class FoundHotFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.ILoadMoreCallback {

    private Context context;
    private View root_View;
    private LinearLayoutManager layoutManager;
    private FoundHotListAdapter mAdapter;
    private ExtendedRecyclerView mRecycler;

    private ConvenientBanner convenientBanner;//顶部slider
    private FoundHotBean foundHotBean;
    private UserBean userBean;

    /**
     * Handed to the adapter at construction; after that the fragment changes rows only through the
     * adapter's addAll and replaceAll.
     */
    private ArrayList<ViewItem> list = new ArrayList<>();
    /**
     * Replaced by the parsed bean's list on page 0; later pages parse into a local list and leave
     * this field as it is.
     */
    private ArrayList<HotArticleBean> hotArticleBeans = new ArrayList<>();
    private ArrayList<SelectedTopicBean> selectedTopicBeans = new ArrayList<>();
    /**
     * Grows by one entry for each hot article whose type is not "1", across all pages, and is
     * cleared only by a successful refresh.
     */
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();

    /**
     * Index of the last requested page; loadMore increments it before its request, so the first
     * load-more after page 0 asks for page 1.
     */
    private int page = 0;
    /**
     * Maps a hot article's running index among all loaded hot articles (cnt) to its index in
     * articleDetailBeans (pos). Example: types "1", "2", "1", "3" give entries 1→0 and 3→1.
     */
    private HashMap<Integer, Integer> posMap = new HashMap<>();
    /**
     * Next free index in articleDetailBeans, advanced together with each detail entry.
     */
    private int pos = 0;
    /**
     * Running count of hot articles loaded so far, including type "1" ones that get no detail
     * entry.
     */
    private int cnt = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_View = inflater.inflate(R.layout.fragment_found_hot, container, false);
        //重新适配控件大小
        View main_container = root_View.findViewById(R.id.container);
        // initView must come first: it sets context, mAdapter, mRecycler and layoutManager, which
        // initRecyclerView and loadData both use.
        initView();
        initRecyclerView();
        loadData();
        // Runs after initView has set context; main_container was looked up earlier, which needs
        // only root_View.
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        return root_View;
    }

    //初始化view
    private void initView() {
        // Taken from the hosting activity here, so context stays null until onCreateView has run.
        context = getActivity();
        userBean = UserBean.getUser(context);
        mAdapter = new FoundHotListAdapter(context, userBean, list, R.layout.view_more_progress);
        mRecycler = (ExtendedRecyclerView) root_View.findViewById(R.id.found_hot_recyclerview);
        layoutManager = new LinearLayoutManager(context);

    }

    //初始化recyclerview
    private void initRecyclerView() {

        mRecycler.setLayoutManager(layoutManager);
        // One adapter serves as both the progress adapter and the content adapter.
        mRecycler.setProgressAdapter(mAdapter);
        mRecycler.setAdapter(mAdapter);
        // Lets the adapter call loadMore(position) when the list needs the next page.
        mAdapter.setLoadMoreCallback(this);

        mRecycler.setRefreshListener(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        // false means the circle is not scaled; the end offset is 60 converted by
        // LayoutUtils.tranSize.
        mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0, LayoutUtils.tranSize(context, 60));
        // The spinner shows at once because loadData starts right after this; the offline and
        // error paths turn it off.
        mRecycler.getSwipeToRefresh().setRefreshing(true);
    }

    /**
     * 加载网络
     */
    private void loadData() {

        // Without a network connection, nothing is requested and the spinner set in
        // initRecyclerView is stopped, so a pull can start the load later.
        if (!Network.isConnected(context)) {
            mRecycler.getSwipeToRefresh().setRefreshing(false);
            ToastUtils.showShort(context, "请检查网络");
        } else {

            // page is 0 on first creation; it is sent as a string built with "" + page.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getHotArticleList("" + page), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Rows are gathered in a fresh list and handed over in one addAll, so the
                    // banner comes first in the batch.
                    ArrayList<ViewItem> data = new ArrayList<ViewItem>();
                    //顶部slider项
                    data.add(new ViewItem(FoundHotListAdapter.VIEW_TYPE_BANNER_LAYOUT, null));
                    // Reset before parsing so an empty response leaves a topic count of 0.
                    mAdapter.setNum(0);

                    if (!response.toString().isEmpty()) {
                        foundHotBean = JsonUtils.getHotArticleList(response.toString());
                        //轮播的数据
                        selectedTopicBeans = foundHotBean.getSelectedTopicBeans();
                        //热门话题的数据
                        hotArticleBeans = foundHotBean.getHotArticleBeans();
                        // Topic row count, with a null list counted as 0. Example: 3 topics give
                        // setNum(3), rows banner plus topics at positions 0 to 3, and hot articles
                        // from 4.
                        mAdapter.setNum(selectedTopicBeans == null ? 0 : selectedTopicBeans.size());

                        if (selectedTopicBeans != null) {
                            for (int i = 0; i < selectedTopicBeans.size(); ++i) {
                                data.add(new ViewItem(FoundHotListAdapter.VIEW_TYPE_TOPIC_LAYOUT, selectedTopicBeans.get(i)));
                            }
                        }

                        if (hotArticleBeans != null) {
                            for (int i = 0; i < hotArticleBeans.size(); ++i) {
                                // View type 0 marks a hot-article row.
                                data.add(new ViewItem(0, hotArticleBeans.get(i)));
                                // A null type falls into the else branch and gets a detail entry
                                // like any type other than "1".
                                if (hotArticleBeans.get(i).getArticle_type() != null && hotArticleBeans.get(i).getArticle_type().equals("1")) {
                                    ++cnt;
                                } else {
                                    setHotArticleDetail(hotArticleBeans.get(i));
                                    // Keyed by cnt before it is incremented, so the key is this
                                    // article's index among all hot articles loaded.
                                    posMap.put(cnt, pos);
                                    ++pos;
                                    ++cnt;
                                }
                            }
                            // Fires a separate request without waiting; its result does not change
                            // these rows.
                            loadMyInterestListSize();
                            mAdapter.setPosMap(posMap);
                            mAdapter.setFoundHotBean(foundHotBean);
                            mAdapter.setArticleDetailBeans(articleDetailBeans);
                        }
                    }
                    // Appends even when parsing produced nothing, so the banner row is still
                    // added.
                    mAdapter.addAll(data);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    // Only the spinner is stopped here; no rows are added on failure.
                    mRecycler.getSwipeToRefresh().setRefreshing(false);
                }
            });
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {

        if (!Network.isConnected(context)) {
            mRecycler.getSwipeToRefresh().setRefreshing(false);
            // Makes the same setLoadingCompleted(false) call that the successful refresh makes.
            mAdapter.setLoadingCompleted(false);
            ToastUtils.showShort(context, "请检查网络");
        } else {

            // Always page 0, whatever page currently holds.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getHotArticleList("0"), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Counters, map and detail list are reset when the answer comes, since it
                    // replaces all rows; a failed request keeps them with the rows still shown.
                    // Otherwise page 0 would be counted on top of the old totals, and posMap would
                    // point past the new detail list.
                    pos = 0;
                    cnt = 0;
                    posMap.clear();
                    // So the next loadMore asks for page 1 again.
                    page = 0;
                    if (hotArticleBeans != null) hotArticleBeans.clear();
                    if (articleDetailBeans != null) articleDetailBeans.clear();
                    ArrayList<ViewItem> data = new ArrayList<ViewItem>();
                    //顶部slider项
                    data.add(new ViewItem(FoundHotListAdapter.VIEW_TYPE_BANNER_LAYOUT, null));

                    if (!response.toString().isEmpty()) {
                        foundHotBean = JsonUtils.getHotArticleList(response.toString());
                        //轮播的数据
                        selectedTopicBeans = foundHotBean.getSelectedTopicBeans();
                        //热门话题的数据
                        hotArticleBeans = foundHotBean.getHotArticleBeans();
                        mAdapter.setNum(selectedTopicBeans == null ? 0 : selectedTopicBeans.size());

                        if (selectedTopicBeans != null) {
                            for (int i = 0; i < selectedTopicBeans.size(); ++i) {
                                data.add(new ViewItem(FoundHotListAdapter.VIEW_TYPE_TOPIC_LAYOUT, selectedTopicBeans.get(i)));
                            }
                        }

                        if (hotArticleBeans != null) {
                            for (int i = 0; i < hotArticleBeans.size(); ++i) {
                                data.add(new ViewItem(0, hotArticleBeans.get(i)));
                                if (hotArticleBeans.get(i).getArticle_type() != null && hotArticleBeans.get(i).getArticle_type().equals("1")) {
                                    ++cnt;
                                } else {
                                    setHotArticleDetail(hotArticleBeans.get(i));
                                    posMap.put(cnt, pos);
                                    ++pos;
                                    ++cnt;
                                }
                            }
                            loadMyInterestListSize();
                            mAdapter.setPosMap(posMap);
                            mAdapter.setFoundHotBean(foundHotBean);
                            //设置是否加载更多
                            mAdapter.setLoadingCompleted(false);
                            mAdapter.setArticleDetailBeans(articleDetailBeans);
                        }
                    }

                    // replaceAll swaps out every row, where loadData appends with addAll.
                    mAdapter.replaceAll(data);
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
    }

    /**
     * 上拉加载
     *
     * @param position
     */
    @Override
    public void loadMore(final int position) {

        if (!Network.isConnected(context)) {
            // Offline, page is not advanced, so a later attempt asks for the same page.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // addAll(null) after one second, the same call used below whenever a page
                    // yields no rows.
                    mAdapter.addAll(null);
                }
            }, 1000L);

            ToastUtils.showShort(context, "请检查网络");
        } else {

            // Advanced before the request is sent; the URL below uses the new value.
            ++page;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getHotArticleList("" + page), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!response.toString().isEmpty()) {
                        //热门话题的数据
                        final ArrayList<HotArticleBean> beans = JsonUtils.getHotArticleNextList(response.toString());

                        if (beans != null) {
                            // Declared final so the delayed Runnable can read it.
                            final ArrayList<ViewItem> data = new ArrayList<ViewItem>();
                            for (int i = 0; i < beans.size(); ++i) {
                                data.add(new ViewItem(0, beans.get(i)));
                                if (beans.get(i).getArticle_type() != null && beans.get(i).getArticle_type().equals("1")) {
                                    ++cnt;
                                } else {
                                    setHotArticleDetail(beans.get(i));
                                    // cnt and pos continue from earlier pages. Example: page 0
                                    // left cnt 5 and pos 4, so the first non-"1" article here maps
                                    // 5→4.
                                    posMap.put(cnt, pos);
                                    ++pos;
                                    ++cnt;
                                }
                            }
                            loadMyInterestListSize();
                            //延迟加载 为了显示出加载更多的样式
                            Handler handler = new Handler();
                            // The no-argument Handler binds to the calling thread's looper, and
                            // Volley delivers responses on the main thread, so the Runnable runs
                            // there. The counters and the detail list are already updated before
                            // the delay.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter gets the detail list before the new rows are
                                    // appended.
                                    mAdapter.setArticleDetailBeans(articleDetailBeans);
                                    mAdapter.addAll(data);
                                    mAdapter.setPosMap(posMap);
                                    mAdapter.setFoundHotBean(foundHotBean);
                                }
                            }, 500L);
                        } else {
                            // A null parse ends load-more with no rows after the same delay.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.addAll(null);
                                }
                            }, 500L);
                        }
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
                            // Failures also end load-more through addAll(null).
                            mAdapter.addAll(null);
                        }
                    }, 500L);
                }
            });
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * 构造hotarticledetail
     *
     * @param bean 热门文章数据
     */
    private void setHotArticleDetail(HotArticleBean bean) {
        // Appends, so the new entry's index equals pos at call time; callers store cnt→pos right
        // after this and then increment pos.
        ArticleDetailBean detailBean = new ArticleDetailBean();
        detailBean.setId(bean.getId());
        detailBean.setTitle(bean.getTitle());
        detailBean.setRecommend(bean.getRecommend());
        detailBean.setUrl(bean.getUrl());
        detailBean.setShare_url(bean.getShare_url());
        detailBean.setMain_img(bean.getMain_img());
        // The avatar, nick, vote and favourite fields are filled with empty strings rather than
        // taken from the bean.
        detailBean.setUser_avatar("");
        detailBean.setUser_nick("");
        detailBean.setUpdate_ts(bean.getUpdate_ts());
        detailBean.setVote_num("");
        detailBean.setIs_vote("");
        detailBean.setIs_fav("");
        detailBean.setComment_id(bean.getComment_id());
        articleDetailBeans.add(detailBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read from the adapter on each resume; while it is null, no auto-turning starts.
        convenientBanner = mAdapter.getConvenientBanner();
        //开始自动翻页
        if(convenientBanner != null)
            convenientBanner.startTurning(5000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        if(convenientBanner != null)
            convenientBanner.stopTurning();
    }

    /**
     * 加载用户之前的喜好搜索个数
     */
    private void loadMyInterestListSize(){
        // The uid comes from the userBean read in initView.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getUserInterestList(userBean.getUid()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    List<InterestBean> interestBeans = JsonUtils.getInterestList(response.toString());
                    if(interestBeans != null){
                        // Stores the count through MyUtils; a null list leaves the stored value as
                        // it was.
                        MyUtils.setMyInterestSize(context, interestBeans.size());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, and the stored size stays as it was.
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
