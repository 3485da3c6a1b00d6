/*
 * Shows a paged list of articles for the signed-in user, fetched with Volley from
 * UrlConstant.getArticleListUrl and fed to a HomeArticleListAdapter. Rows come from three paths:
 * loadData for the first fetch, onRefresh to replace everything with page 0, and loadMore to
 * append the next page. All three share the row counter cnt, the detail index pos, posMap and
 * articleDetailBeans, which tie list rows to their detail copies. The fragment also shows one-time
 * highlight tips whose shown flags are kept through SPUtils, and it refreshes on resume when the
 * app restarts on a new day.
 */
package com.jalvaro.taowaitao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.Listener.DoubleClickListener;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.RecommendMyArticleActivity;
import com.jalvaro.taowaitao.adapter.HomeArticleListAdapter;
import com.jalvaro.taowaitao.beans.ArticleBean;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.DateUtils;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.Network;
import com.jalvaro.taowaitao.utils.SPUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import zhy.com.highlight.HighLight;

/**
 * One instance serves as the adapter's load-more callback, the swipe-to-refresh listener and the
 * click handler for both buttons, so all three kinds of events reach the same state.
 */
public class HomePageFragment extends Fragment implements LoadMoreAdapter.ILoadMoreCallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private View root_View;
    private Button invitation_btn;
    private RelativeLayout home_recommend;
    private TextView title_text;

    private HomeArticleListAdapter mAdapter;
    private ExtendedRecyclerView mRecycler;
    /**
     * Holds the last page parsed by loadData or onRefresh; loadMore parses into its own local list
     * and does not touch this field.
     */
    private ArrayList<ArticleBean> articleBeans = new ArrayList<>();
    /**
     * Detail copies of every article whose type is not "1", in display order. setDetail appends to
     * it, and only a successful refresh clears it, so its size always equals pos.
     */
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();
    /**
     * Passed to the adapter's constructor as the row list; the fragment itself only adds rows
     * through the adapter's addAll and replaceAll.
     */
    private ArrayList<ViewItem> list = new ArrayList<>();
    /**
     * Maps a row index (cnt at the time the row was built) to that row's index in
     * articleDetailBeans; rows of type "1" have no entry.
     */
    private HashMap<Integer, Integer> posMap = new HashMap<>();
    /**
     * pos is the index the next detail bean will get; cnt is the number of rows built so far
     * across all pages since the last refresh.
     */
    private int pos = 0, cnt = 0;

    private Context context;
    /**
     * page is zero-based and count is the page size sent with every request; visitCount counts
     * visits toward the invitation tip.
     */
    private int page = 0, count = 12, visitCount = 0;
    private UserBean userBean;
    private LinearLayoutManager layoutManager;
    public static final String KEY = "HomePageFragment";
    /**
     * Set in onCreateView and cleared in onDestroy, so it is null before the first view is created
     * and after the fragment is destroyed.
     */
    public static HomePageFragment instance = null;
    private DoubleClickListener doubleClickListener = new DoubleClickListener();
    /**
     * Both start false and are loaded in initView, with true as the default when nothing is stored
     * yet.
     */
    private boolean isShowInvitation = false, isShowHomeRecommend = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_View = inflater.inflate(R.layout.fragment_home_page, container, false);
        View main_container = root_View.findViewById(R.id.container);
        instance = this;
        // initView must run first: it sets context, the views and the adapter, which
        // initRecyclerView, initEvent and loadData all use.
        initView();
        initRecyclerView();
        initEvent();
        loadData();
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        // isShowHomeRecommend was read from SPUtils in initView; showRecommendTipMask stores
        // false, so this tip appears once per install.
        if (isShowHomeRecommend) {
            showRecommendTipMask();
        }
        return root_View;
    }

    private void initView() {
        context = getActivity();
        userBean = UserBean.getUser(context);
        // R.layout.view_more_progress is the layout the adapter is given for its load-more footer
        // row.
        mAdapter = new HomeArticleListAdapter(context, userBean, list, R.layout.view_more_progress);
        mRecycler = (ExtendedRecyclerView) root_View.findViewById(R.id.home_article_recyclerview);
        invitation_btn = (Button) root_View.findViewById(R.id.invitation_btn);
        home_recommend = (RelativeLayout) root_View.findViewById(R.id.recommend_layout);
        title_text = (TextView) root_View.findViewById(R.id.title_text);
        layoutManager = new LinearLayoutManager(context);
        isShowInvitation = (boolean) SPUtils.get(context, "IS_SHOW_INVITATION", true);
        isShowHomeRecommend = (boolean) SPUtils.get(context, "IS_SHOW_HOME_RECOMMEND", true);
    }

    private void initRecyclerView() {
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setProgressAdapter(mAdapter);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setLoadMoreCallback(this);
        mRecycler.setRefreshListener(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // Starts the refresh spinner before any request is sent; the failure paths below turn it
        // off with setRefreshing(false).
        showLoader();
    }

    private void initEvent() {
        doubleClickListener.setDoubleClikCallback(new DoubleClickListener.DoubleClikeCallback() {
            @Override
            public void DoubleClickEvent() {
                layoutManager.scrollToPosition(0);
            }
        });
        invitation_btn.setOnClickListener(this);
        home_recommend.setOnClickListener(this);
        title_text.setOnTouchListener(doubleClickListener);
    }

    private void loadData(){
        // When offline, only a toast is shown and no request is made.
        if (!Network.isConnected(context)){
            ToastUtils.showShort(context, "请检查网络");
        }else {
            // On the first load of a new day, the stored topic flag is set back to true so the
            // topic can be shown again.
            if (DateUtils.isNewDay(context)){
                SPUtils.put(context, "IS_SHOW_HOME_RECOMMEND_TOPIC", true);
            }
            // A request is queued only for a user with a non-empty uid; with no uid nothing is
            // fetched.
            if(userBean.getUid()!=null&&!userBean.getUid().isEmpty()){
                // Uses the current page field, which is still 0 on the first call after the
                // fragment is created.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getArticleListUrl(userBean.getUid(),
                        page+"", count+""), null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            articleBeans = JsonUtils.getArticleList(response.toString());
                            if (articleBeans != null) {
                                ArrayList<ViewItem> data = new ArrayList<>();
                                for (int i = 0; i < articleBeans.size(); i ++) {
                                    data.add(new ViewItem(0, articleBeans.get(i)));
                                    // Example: a page with types "1", "2", "1", null builds four
                                    // rows. cnt goes from 0 to 4, two detail beans are added,
                                    // posMap becomes {1:0, 3:1}, and pos ends at 2.
                                    if(articleBeans.get(i).getArticle_type()!=null&&articleBeans.get(i).getArticle_type().equals("1")){
                                        ++cnt;
                                    }else {
                                        // setDetail has to run before posMap.put so that the bean
                                        // it appends sits at index pos, which is the value stored
                                        // for row cnt.
                                        setDetail(articleBeans.get(i));
                                        posMap.put(cnt, pos);
                                        ++pos;
                                        ++cnt;
                                    }
                                }
                                // The adapter is given the shared detail list and map before the
                                // rows are appended, so the new rows can find their details.
                                mAdapter.setArticleDetailBeans(articleDetailBeans);
                                mAdapter.setPosMap(posMap);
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

                // add the request object to the queue to be executed
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        }
    }

    /**
     * Copies the display fields of an ArticleBean into a new ArticleDetailBean and appends it to
     * articleDetailBeans, so each call raises the list size, and with it the next free detail
     * index, by one.
     */
    private void setDetail(ArticleBean articleBean) {
        ArticleDetailBean articleDetailBean = new ArticleDetailBean();
        articleDetailBean.setId(articleBean.getId());
        articleDetailBean.setTitle(articleBean.getTitle());
        articleDetailBean.setRecommend(articleBean.getRecommend());
        articleDetailBean.setUrl(articleBean.getUrl());
        articleDetailBean.setShare_url(articleBean.getShare_url());
        articleDetailBean.setMain_img(articleBean.getMain_img());
        articleDetailBean.setUser_avatar(articleBean.getUser_avatar());
        articleDetailBean.setUser_nick(articleBean.getUser_nick());
        articleDetailBean.setUserid(articleBean.getUserid());
        articleDetailBean.setUpdate_ts(articleBean.getUpdate_ts());
        articleDetailBean.setVote_num(articleBean.getVote_num());
        articleDetailBean.setIs_vote(articleBean.getIsVote());
        articleDetailBean.setIs_fav(articleBean.getIsFav());
        articleDetailBean.setComment_id(articleBean.getComment_id());
        articleDetailBean.setNot_support(articleBean.getNot_support());
        articleDetailBean.setArticle_id(articleBean.getArticle_id());
        articleDetailBeans.add(articleDetailBean);
    }

    @Override
    public void onRefresh() {
        if (!Network.isConnected(context)) {
            mRecycler.getSwipeToRefresh().setRefreshing(false);
            // Offline refresh drops the spinner and calls setLoadingCompleted(false) on the
            // adapter, but keeps the rows, page and counters as they are.
            mAdapter.setLoadingCompleted(false);
            ToastUtils.showShort(context, "请检查网络");
        } else {
            if (userBean.getUid() != null && !userBean.getUid().isEmpty()) {
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getArticleListUrl(userBean.getUid(),
                        "0", count + ""), null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            articleBeans = JsonUtils.getArticleList(response.toString());
                            if (articleBeans != null) {
                                // The counters and maps are cleared once page 0 has come, so
                                // indices restart at 0 to match replaceAll; a failed refresh keeps
                                // the shown rows with their detail beans, indices and page.
                                page = 0;
                                pos = 0;
                                cnt = 0;
                                posMap.clear();
                                articleDetailBeans.clear();
                                ArrayList<ViewItem> data = new ArrayList<>();
                                for (int i = 0; i < articleBeans.size(); i ++){
                                    data.add(new ViewItem(0, articleBeans.get(i)));
                                    if(articleBeans.get(i).getArticle_type()!=null&&articleBeans.get(i).getArticle_type().equals("1")){
                                        ++cnt;
                                    }else {
                                        setDetail(articleBeans.get(i));
                                        posMap.put(cnt, pos);
                                        ++pos;
                                        ++cnt;
                                    }
                                }
                                mAdapter.setArticleDetailBeans(articleDetailBeans);
                                // setLoadingCompleted(false) runs before replaceAll, so the
                                // adapter no longer holds the loading-completed state from before
                                // the refresh.
                                mAdapter.setLoadingCompleted(false);
                                // replaceAll swaps in the new rows, and posMap is set after it;
                                // both lists were rebuilt from 0 in the same pass.
                                mAdapter.replaceAll(data);
                                mAdapter.setPosMap(posMap);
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
                // add the request object to the queue to be executed
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        }
    }

    @Override
    public void loadMore(int position) {
        // When offline, after a one-second delay the adapter gets a null batch, the same call
        // every failed load-more path makes, and a toast is shown at once.
        if (!Network.isConnected(context)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addAll(null);
                }
            }, 1000);
            ToastUtils.showShort(context, "请检查网络");
        } else {
            // page is increased before the uid check and before the request is sent, so the next
            // load-more asks for the page after this one.
            page ++;
            if(userBean.getUid()!=null&&!userBean.getUid().isEmpty()){
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getArticleListUrl(userBean.getUid(),
                        page+"", count+""), null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            ArrayList<ArticleBean> data_list =JsonUtils.getArticleList(response.toString());
                            if (data_list != null) {
                                final ArrayList<ViewItem> data = new ArrayList<>();
                                // cnt, pos, posMap and articleDetailBeans change here at once, but
                                // the adapter learns of them only in the delayed runnable below,
                                // half a second later.
                                for (int i = 0; i < data_list.size(); i ++){
                                    data.add(new ViewItem(0, data_list.get(i)));
                                    if(data_list.get(i).getArticle_type()!=null&&data_list.get(i).getArticle_type().equals("1")){
                                        ++cnt;
                                    }else {
                                        setDetail(data_list.get(i));
                                        posMap.put(cnt, pos);
                                        ++pos;
                                        ++cnt;
                                    }
                                }
                                // The new rows, detail list and map reach the adapter together
                                // after a 500 ms delay on the thread this Handler was created on.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.setArticleDetailBeans(articleDetailBeans);
                                        mAdapter.addAll(data);
                                        mAdapter.setPosMap(posMap);
                                    }
                                }, 500);
                            } else {
                                // A response that does not parse to a list also ends with a null
                                // batch, after the same 500 ms delay.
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
                // add the request object to the queue to be executed
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initView; the two checks are
        // independent, and at most one can match.
        if(v == invitation_btn){
            MobclickAgent.onEvent(context, "ClickInviteMainPage");
            InvitationDialogFragment dialogFragment = new InvitationDialogFragment();
            // The dialog is shown with the activity's framework FragmentManager, not this support
            // fragment's child manager.
            dialogFragment.show(getActivity().getFragmentManager(), "InvitationDialogFragment");
        }
        if (v == home_recommend){
            MobclickAgent.onEvent(context, "ClickRecommendArticleMainPage");
            Intent intent = new Intent(context, RecommendMyArticleActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.down_plus, R.anim.stand);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isShowInvitation){
            ++visitCount;
            // onResume raises the same counter and checks for 9. After the tip is shown,
            // isShowInvitation becomes false and counting stops, so the check at the other value
            // may never be reached.
            if (visitCount == 5){
                showInvitationTipMask();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowInvitation){
            ++visitCount;
            // visitCount is a field of this instance and is not stored, so a new fragment starts
            // counting from 0.
            if (visitCount == 9){
                showInvitationTipMask();
            }
        }
        // IS_APP_RESTART is read with false as the default. With it set on a new day, the list
        // reloads from page 0 and the topic flag is set back to true.
        boolean isRestart = (boolean) SPUtils.get(context, "IS_APP_RESTART", false);
        if(isRestart && DateUtils.isNewDay(context)){
            onRefresh();
            SPUtils.put(context, "IS_SHOW_HOME_RECOMMEND_TOPIC", true);
        }
    }


    public void showLoader() {
        mRecycler.getSwipeToRefresh()
                .setProgressViewOffset(false, 0, LayoutUtils.tranSize(context, 60));
        mRecycler.getSwipeToRefresh().setRefreshing(true);
    }
    private void showInvitationTipMask(){
        // Highlights the invitation button inside the main container, with the tip layout placed
        // using margins of 60 and 120 units converted by tranSize.
        HighLight mHightLight = new HighLight(context)
                .anchor(root_View.findViewById(R.id.container))
                .addHighLight(R.id.invitation_btn, R.layout.layout_show_invitation, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.leftMargin = LayoutUtils.tranSize(context, 60);
                        marginInfo.topMargin = LayoutUtils.tranSize(context, 120);
                    }
                });
        mHightLight.show();
        // Stores false at once, so the invitation tip is shown at most once per install, even if
        // the fragment is created again.
        SPUtils.put(context, "IS_SHOW_INVITATION", false);
        isShowInvitation = false;
    }
    private void showRecommendTipMask(){
        // maskColor(0) gives a fully transparent mask, and intercept(false) is set on the
        // highlight, so the list stays visible behind the recommend tip.
        HighLight mHightLight = new HighLight(context)
                .anchor(root_View.findViewById(R.id.container))
                .intercept(false)
                .setIsSlide(true)
                .maskColor(0)
                .setClickBtn(R.id.home_recommend_btn)
                .addHighLight(R.id.invitation_btn, R.layout.layout_show_home_recommend, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.leftMargin = LayoutUtils.tranSize(context, 193);
                        marginInfo.topMargin = LayoutUtils.tranSize(context, 60);
                    }
                });
        mHightLight.show();
        SPUtils.put(context, "IS_SHOW_HOME_RECOMMEND", false);
        isShowHomeRecommend = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference, so any code that reads instance after destroy finds null
        // rather than this fragment.
        instance = null;
    }
}
