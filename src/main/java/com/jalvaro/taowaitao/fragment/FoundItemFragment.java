/*
 * Shows one interest's articles in a pull-to-refresh list with load-more paging, fetching pages of
 * group articles from the server through the app's Volley queue. onCreateView builds the views and
 * adapter, then loadData requests the first page; onRefresh fetches page 0 again and replaces the
 * rows, and loadMore fetches the next page and appends it. Responses from the first load and from
 * a refresh become a header row followed by one row per article, while loadMore appends only
 * article rows. Each article not of type "1" also gets an ArticleDetailBean and a posMap entry
 * linking its row count to its detail index. The counters page, cnt and pos, the posMap and
 * articleDetailBeans are shared by all three paths and are reset only by a refresh that gets data.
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
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.jalvaro.taowaitao.DropGridView.Item;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.FoundItemListAdapter;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.GroupArticleBean;
import com.jalvaro.taowaitao.beans.GroupHeaderBean;
import com.jalvaro.taowaitao.beans.InterestBean;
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
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description : 文章列表碎片
 */
public class FoundItemFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.ILoadMoreCallback {

    private View root_View;
    private Context context;
    private LinearLayoutManager layoutManager;
    private ExtendedRecyclerView mRecycler;
    private UserBean userBean;
    private FoundItemListAdapter mAdapter;
    /**
     * Backing row list handed to the adapter when it is built; rows are later added only through
     * the adapter's addAll and replaceAll.
     */
    private ArrayList<ViewItem> list = new ArrayList<>();
    private ArrayList<GroupArticleBean> groupArticleBeans = new ArrayList<>();
    /**
     * Details for every article not of type "1", in arrival order across pages; the adapter is
     * given this list, and posMap values index into it.
     */
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();
    private GroupHeaderBean groupHeaderBean;
    private List<Item> myItems = new LinkedList<>();
    /**
     * Starts as this tab's index read from the fragment arguments and is overwritten with the
     * interest id in loadData; every article request sends it as the interest parameter.
     */
    private int position = 0;
    /**
     * Last page requested: the first load asks for page 0, loadMore raises it before asking, and a
     * refresh that gets data sets it back to 0.
     */
    private int page = 0;
    /**
     * Maps an article's row count (cnt, header row not counted) to its index in articleDetailBeans
     * (pos); type "1" articles get no entry. Example: types 1, 2, 1, 3 give cnt 0 to 3 and entries
     * 1→0 and 3→1.
     */
    private HashMap<Integer, Integer> posMap = new HashMap<>();
    /**
     * Number of detail beans built so far; it matches articleDetailBeans.size() because both grow
     * together and are cleared together.
     */
    private int pos = 0;
    /**
     * Number of article rows counted so far across all pages, whatever their type.
     */
    private int cnt = 0;

    /**
     * The order matters: initView sets context, the adapter and mRecycler, which initRecyclerView
     * wires together and loadData and doResize then use.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_View = inflater.inflate(R.layout.fragment_found_item, container, false);
        ViewGroup main_container = (ViewGroup) root_View.findViewById(R.id.container);
        initView();
        initRecyclerView();
        initEvent();
        loadData();
        // loadData only queues its request, so this resize runs before any rows arrive.
        LayoutUtils.doResize(context, main_container);
        return root_View;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Every later call and callback uses this context, the activity attached when the view was
        // created.
        context = getActivity();
        userBean = UserBean.getUser(context);
        position = FragmentPagerItem.getPosition(getArguments());

        // Each item carries an InterestBean; loadData picks the one at this tab's index.
        myItems = MyUtils.getMyItems(context);

        // The adapter receives position while it still holds the tab index, before loadData turns
        // it into an interest id.
        mAdapter = new FoundItemListAdapter(context, userBean, list, R.layout.view_more_progress, position);
        mRecycler = (ExtendedRecyclerView) root_View.findViewById(R.id.found_item_recyclerview);
        layoutManager = new LinearLayoutManager(context);
    }

    /**
     * 初始化recycler_view
     */
    private void initRecyclerView() {
        mRecycler.setLayoutManager(layoutManager);
        // One adapter serves as both the progress adapter and the data adapter;
        // R.layout.view_more_progress is passed to it at construction.
        mRecycler.setProgressAdapter(mAdapter);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setRefreshListener(this);
        mAdapter.setLoadMoreCallback(this);
        mRecycler.setRefreshingColorResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        // Places the refresh spinner 60 units down, scaled for the screen by LayoutUtils.tranSize.
        mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0, LayoutUtils.tranSize(context, 60));
        // The spinner shows before the first request; only loadData's offline, empty and error
        // paths switch it off here.
        mRecycler.getSwipeToRefresh().setRefreshing(true);
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {
    }

    /**
     * 首次加载数据
     */
    private void loadData() {
        // From here on, position holds the interest id, not the tab index, and onRefresh and
        // loadMore send that id too, also when this first load finds no network. The tab index
        // must be a valid index into myItems.
        if (myItems != null && myItems.size() != 0)
            position = Integer.parseInt(myItems.get(position).getInterestBean().getId());
        if (!Network.isConnected(context)) {
            mRecycler.getSwipeToRefresh().setRefreshing(false);
            ToastUtils.showShort(context, "请检查网络");
            return;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getGroupArticleList(userBean.getUid(), position + "",
                page + ""), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An empty response body adds no rows and only stops the spinner.
                        if (!response.toString().isEmpty()) {
                            groupArticleBeans = JsonUtils.getGroupArticleList(response.toString());
                            groupHeaderBean = JsonUtils.getGroupHeader(response.toString());
                            /**
                             * 判断是否有数据
                             */
                            ArrayList<ViewItem> data = new ArrayList<ViewItem>();
                            // The header row always leads the batch, holding whatever
                            // getGroupHeader returned.
                            data.add(new ViewItem(FoundItemListAdapter.VIEW_TYPE_HEADER_LAYOUT, groupHeaderBean));

                            if (groupArticleBeans != null) {
                                for (int i = 0; i < groupArticleBeans.size(); i++) {
                                    GroupArticleBean item = groupArticleBeans.get(i);
                                    data.add(new ViewItem(0, item));
                                    // A type "1" article gets a row and advances cnt but gets no
                                    // detail bean or posMap entry; any other type, a null type
                                    // included, gets both.
                                    if (groupArticleBeans.get(i).getArticle_type() != null
                                            && groupArticleBeans.get(i).getArticle_type().equals("1")) {
                                        cnt++;
                                    } else {
                                        setGroupArticleDetail(groupArticleBeans.get(i));
                                        posMap.put(cnt, pos);
                                        pos++;
                                        cnt++;
                                    }
                                }
                                // The map, the rows and the detail list all come from the indexes
                                // built in the loop above, and go to the adapter in this order.
                                mAdapter.setPosMap(posMap);
                                mAdapter.addAll(data);
                                mAdapter.setArticleDetailBeans(articleDetailBeans);
                            } else {
                                // Without a parsed article list the header row built above is
                                // dropped and only the spinner stops.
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
        });
        // The request runs asynchronously on the app's shared Volley queue, whose callbacks come
        // back on the main thread.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 下拉刷新处理
     */
    public void onRefresh() {
        // Offline, the spinner stops and the adapter's loading flag is reset, while rows, counters
        // and page stay as they are.
        if (!Network.isConnected(context)) {
            mRecycler.getSwipeToRefresh().setRefreshing(false);
            mAdapter.setLoadingCompleted(false);
            ToastUtils.showShort(context, "请检查网络");
            return;
        }
        // Only this list is emptied before the request; all other state waits for the response.
        if (groupArticleBeans != null) {
            groupArticleBeans.clear();
        }
        // A refresh always asks for page 0, not the page field.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getGroupArticleList(userBean.getUid(), position + "",
                "0"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            groupArticleBeans = JsonUtils.getGroupArticleList(response.toString());
                            groupHeaderBean = JsonUtils.getGroupHeader(response.toString());

                            ArrayList<ViewItem> data = new ArrayList<ViewItem>();
                            data.add(new ViewItem(FoundItemListAdapter.VIEW_TYPE_HEADER_LAYOUT, groupHeaderBean));

                            if (groupArticleBeans != null) {
                                // The list is rebuilt from page 0 only once page 0 has come, so
                                // a failed refresh leaves the shown rows their details, indexes
                                // and page. They restart at zero to match the rows replaceAll
                                // puts in.
                                page = 0;
                                pos = 0;
                                cnt = 0;
                                posMap.clear();
                                articleDetailBeans.clear();
                                for (int i = 0; i < groupArticleBeans.size(); i++) {
                                    GroupArticleBean item = groupArticleBeans.get(i);
                                    data.add(new ViewItem(0, item));
                                    if (groupArticleBeans.get(i).getArticle_type() != null
                                            && groupArticleBeans.get(i).getArticle_type().equals("1")) {
                                        cnt++;
                                    } else {
                                        setGroupArticleDetail(groupArticleBeans.get(i));

                                        posMap.put(cnt, pos);
                                        pos++;
                                        cnt++;
                                    }
                                }
                                // Queues a separate request for the user's interest count; its
                                // result does not touch the rows.
                                loadMyInterestListSize();
                                mAdapter.setPosMap(posMap);
                                // The loading flag is reset before the rows are replaced, the same
                                // call made on the offline path.
                                mAdapter.setLoadingCompleted(false);
                                mAdapter.replaceAll(data);
                                mAdapter.setArticleDetailBeans(articleDetailBeans);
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
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 监听是否需要加载更多
     */
    @Override
    public void loadMore(int loadPos) {
        // Offline, addAll(null) runs after one second, ending paging as with an empty page, and
        // page is left unchanged.
        if (!Network.isConnected(context)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mAdapter.addAll(null);
                }
            }, 1000);
            ToastUtils.showShort(context, "请检查网络");
            return;
        }
        // Raised before the request is built, so the URL carries the next page number.
        page += 1;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getGroupArticleList(userBean.getUid(), position + "",
                page + ""), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            // Kept local, so groupArticleBeans still holds only the first or
                            // refreshed page.
                            ArrayList<GroupArticleBean> beans = JsonUtils.getGroupArticleList(response.toString());
                            /**
                             * 判断是否有数据
                             */
                            if (beans != null) {
                                final ArrayList<ViewItem> data = new ArrayList<ViewItem>();
                                for (int i = 0; i < beans.size(); i++) {
                                    GroupArticleBean item = beans.get(i);
                                    data.add(new ViewItem(0, item));
                                    if (beans.get(i).getArticle_type() != null
                                            && beans.get(i).getArticle_type().equals("1")) {
                                        cnt++;
                                    } else {
                                        // cnt and pos carry on from earlier pages, so posMap keys
                                        // and detail indexes keep counting across the whole list.
                                        setGroupArticleDetail(beans.get(i));

                                        posMap.put(cnt, pos);
                                        pos++;
                                        cnt++;
                                    }
                                }

                                // The adapter update waits 500 ms on the main thread; until it
                                // runs, the counters, posMap and detail list already include this
                                // page while the adapter's rows do not.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        mAdapter.setArticleDetailBeans(articleDetailBeans);
                                        mAdapter.addAll(data);
                                        mAdapter.setPosMap(posMap);
                                    }
                                }, 500);
                            } else {
                                // A page with no articles (past the last one) ends paging.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        mAdapter.addAll(null);
                                    }
                                }, 500);
                            }
                        } else {
                            // An empty response body ends paging the same way after 500 ms.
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
                // A network or server error also ends paging after 500 ms, after logging the
                // message.
                LogUtils.e(error.getMessage());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mAdapter.addAll(null);
                    }
                }, 500);
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Copies the article's shared fields into a new detail bean and sets the user, vote and
     * favourite fields to empty strings. The bean is appended, so its index equals pos at the
     * call, since every caller raises pos only afterwards.
     */
    private void setGroupArticleDetail(GroupArticleBean articleBean) {
        ArticleDetailBean bean = new ArticleDetailBean();
        bean.setId(articleBean.getId());
        bean.setTitle(articleBean.getTitle());
        bean.setRecommend(articleBean.getRecommend());
        bean.setUrl(articleBean.getUrl());
        bean.setShare_url(articleBean.getShare_url());
        bean.setMain_img(articleBean.getMain_img());
        bean.setUser_avatar("");
        bean.setUser_nick("");
        bean.setUpdate_ts(articleBean.getUpdate_ts());
        bean.setVote_num("");
        bean.setIs_vote("");
        bean.setIs_fav("");
        bean.setComment_id(articleBean.getComment_id());
        articleDetailBeans.add(bean);
    }

    /**
     * 加载个人订阅列表
     */
    private void loadMyInterestListSize() {
        // Fetches the user's interest list only to store its size through MyUtils; a failure is
        // only logged.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getUserInterestList(userBean.getUid()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            List<InterestBean> interestBeans = JsonUtils.getInterestList(response.toString());
                            // A list that fails to parse leaves the stored size unchanged.
                            if (interestBeans != null) {
                                int size = interestBeans.size();
                                MyUtils.setMyInterestSize(context, size);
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
}
