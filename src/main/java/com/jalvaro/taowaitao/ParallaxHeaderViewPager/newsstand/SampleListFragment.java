/*
 * Shows one of two paged article lists for a user under a tabbed parallax header: tab position 0
 * lists the articles the user recommended, and position 1 lists the articles the user collected.
 * Each list is fetched page by page with Volley JSON requests. Every response feeds the adapter
 * rows and also builds a parallel list of ArticleDetailBean from the entries whose article_type is
 * not "1", along with a map from row index to detail index. Tapping a type "1" row opens
 * OfficialActivity by id. Tapping any other row opens ArticleDetailActivity with the whole detail
 * list and the mapped index. When the shown uid is the signed-in user's, extra actions appear,
 * including deleting a recommendation through a POST that then re-keys the map.
 */
package com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.activity.OfficialActivity;
import com.jalvaro.taowaitao.activity.RecommendMyArticleActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.adapter.CommonAdapter;
import com.jalvaro.taowaitao.adapter.ViewHolder;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.CollectArticleBean;
import com.jalvaro.taowaitao.beans.RecommendArticleBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.DateUtil;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.ToastUtils;
import com.jalvaro.taowaitao.widgets.ActionSheetDialog;
import com.jalvaro.taowaitao.widgets.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleListFragment extends ScrollTabHolderFragment implements OnScrollListener,OnClickListener, XListView.IXListViewListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_UID = "uid";

    /**
     * Adapter data for tab 0; it is null until the first successful load. The first load replaces
     * it, load more appends to it and a delete shrinks it.
     */
    private ArrayList<RecommendArticleBean> recommendArticleBeans;
    /**
     * Each instance keeps its own list; a recommend load clears and refills it. It holds only
     * non-official articles and is passed whole to ArticleDetailActivity.
     */
    private ArrayList<ArticleDetailBean> recommend_articleDetailBeans=new ArrayList<>();
    /**
     * Re_pos is the next free index in recommend_articleDetailBeans, which is the count of
     * non-official entries so far. Re_cnt is the next row index across all entries. Re_page is the
     * page last requested. loadRecommendData resets all three to 0.
     */
    private int Re_pos=0,Re_cnt=0,Re_page=0;
    /**
     * Maps a row index in recommendArticleBeans to the index of that row's ArticleDetailBean; rows
     * of type "1" get no entry. For rows typed [null, "1", "2"] it holds {0→0, 2→1}.
     */
    private HashMap<Integer,Integer> Re_posMap= new HashMap<>();
    /**
     * Kept so that load more and delete can notify it after editing recommendArticleBeans in
     * place.
     */
    private CommonAdapter<RecommendArticleBean> recommendArticleAdapter;

    /**
     * Adapter data for tab 1, replaced on the first load and appended by load more.
     */
    private ArrayList<CollectArticleBean> collectArticleBeans;
    /**
     * Detail list for tab 1, built like its recommend counterpart and passed whole to
     * ArticleDetailActivity.
     */
    private ArrayList<ArticleDetailBean> collect_articleDetailBeans=new ArrayList<>();
    /**
     * Same roles as Re_pos, Re_cnt and Re_page, for the collect list.
     */
    private int Co_pos=0,Co_cnt=0,Co_page=0;
    /**
     * Row-to-detail map for the collect list, filled the same way as Re_posMap; no delete path
     * changes it.
     */
    private HashMap<Integer,Integer> Co_posMap= new HashMap<>();
    private CommonAdapter<CollectArticleBean> collectArticleAdapter;

    /**
     * Set by the private constructor and then replaced by the host activity in onCreate; the click
     * handlers cast it to Activity to apply transition animations.
     */
    private Context context;
    /**
     * Load more posts its delayed adapter update through this handler.
     */
    private Handler mHandler = new Handler();
    /**
     * The list for the current tab; both tab layouts use the same view id, so the rest of the
     * class treats it alike.
     */
    private XListView mListView;
    /**
     * 0 selects the recommend tab and 1 the collect tab; no other value builds a view.
     */
    private int mPosition;
    /**
     * go_publish_recommend exists only on tab 0 and go_home_btn only on tab 1, and each gets a
     * listener only when the viewer owns the page.
     */
    private Button go_publish_recommend,go_home_btn;
    private RelativeLayout no_recommend_article_layout,no_collect_article_layout;
    /**
     * Holds one placeholder line that backs the fallback ArrayAdapter whenever a load fails or
     * yields nothing.
     */
    private ArrayList<String> mListItems;
    /**
     * User whose lists are fetched; it is compared with the signed-in uid to decide which
     * owner-only controls appear.
     */
    private String uid;
    /**
     * Signed-in user read in onCreateView; delMyRecommend takes the uid and password it sends from
     * here.
     */
    private UserBean userbean;
    private TextView my_recommend_text_1,my_recommend_text_2;


    /**
     * Instances come from newInstance; the arguments bundle carries the position and uid, so the
     * system can recreate the fragment through the public no-arg constructor.
     */
    private SampleListFragment(Context context, String id) {
        this.context = context;
        uid=id;
    }

    /**
     * Lets the system recreate the fragment; onCreate then restores the position and uid from the
     * arguments.
     */
    public SampleListFragment() {
    }

    /**
     * The position must be 0 or 1 for a view to be built. The id goes both into the instance and
     * into the arguments, so it survives recreation.
     */
    public static Fragment newInstance(Context context, int position, String id) {
        SampleListFragment f = new SampleListFragment(context, id);
        Bundle b = new Bundle();

        b.putInt(ARG_POSITION, position);
        b.putString(ARG_UID, id);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments even when the constructor already set uid, because after
        // recreation only the bundle carries them.
        mPosition = getArguments().getInt(ARG_POSITION);
        uid = getArguments().getString(ARG_UID);
        // The attached activity replaces any context passed to newInstance, so the later Intents
        // and Activity casts use the live host.
        context = getActivity();

        mListItems = new ArrayList<String>();
        // Both branches add the same single entry, so mListItems always holds exactly one line.
        if (mPosition == 0) {
            for (int i = 1; i <= 1; i++)
                mListItems.add(i + ". item_drag_button - currnet page: " + (mPosition + 1));
        } else {
            for (int i = 1; i <= 1; i++)
                mListItems.add(i + ". item_drag_button - currnet page: " + (mPosition + 1));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remains null when mPosition is neither 0 nor 1.
        View rootView=null;

        userbean = UserBean.getUser(context);

        if(mPosition == 0){
            rootView = inflater.inflate(R.layout.item_my_page_recommend, null);
            View recommend_container = rootView.findViewById(R.id.container);
            no_recommend_article_layout= (RelativeLayout) rootView.findViewById(R.id.no_recommend_article_layout);
            my_recommend_text_1=(TextView)rootView.findViewById(R.id.my_recommend_text_1);
            my_recommend_text_2=(TextView)rootView.findViewById(R.id.my_recommend_text_2);
            go_publish_recommend=(Button)rootView.findViewById(R.id.recommend_btn);

            mListView =(XListView)rootView.findViewById(R.id.listView);

            // On the user's own page, the publish button and the second hint line show and the
            // first hint comes from resources. Otherwise, a fixed literal replaces the first hint
            // and the button and second line are hidden.
            if(userbean.getUid().equals(uid)){
                    go_publish_recommend.setVisibility(View.VISIBLE);
                    my_recommend_text_2.setVisibility(View.VISIBLE);
                    my_recommend_text_1.setText(getText(R.string.my_recommend_text_1));
                    go_publish_recommend.setOnClickListener(this);
            }else {
                    my_recommend_text_1.setText("TA还没推荐过文章");
                    go_publish_recommend.setVisibility(View.GONE);
                    my_recommend_text_2.setVisibility(View.GONE);
            }

            // Inflated with the list as parent only for its layout params, then added as a header
            // so the first real row starts below the parallax header; adjustScroll relies on this
            // header sitting at index 0.
            View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
            View main_container = placeHolderView.findViewById(R.id.container);
            // Added before any adapter exists, since adapters are only set later in the load
            // callbacks; older platform versions reject addHeaderView after setAdapter.
            mListView.addHeaderView(placeHolderView);

            // Pull-to-refresh stays off here, and load more for this tab is turned on only once
            // the first page parses.
            mListView.setPullRefreshEnable(false);
            mListView.setXListViewListener(this);

            LayoutUtils.doResize(getActivity(), (ViewGroup) recommend_container);
            LayoutUtils.doResize(getActivity(), (ViewGroup) main_container);
        }
        if(mPosition == 1){
            rootView = inflater.inflate(R.layout.item_my_page_collect, null);
            View collect_container = rootView.findViewById(R.id.container);
            no_collect_article_layout= (RelativeLayout) rootView.findViewById(R.id.no_collect_article_layout);
            go_home_btn=(Button)rootView.findViewById(R.id.my_go_to_home);

            mListView =(XListView)rootView.findViewById(R.id.listView);

            // Only the owner sees the button that switches to the home page.
            if(userbean.getUid().equals(uid)) {
                go_home_btn.setVisibility(View.VISIBLE);
                go_home_btn.setOnClickListener(this);
            }else {
                go_home_btn.setVisibility(View.GONE);
            }

            View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
            View main_container = placeHolderView.findViewById(R.id.container);
            mListView.addHeaderView(placeHolderView);

            mListView.setPullRefreshEnable(false);
            // Unlike tab 0, load more is enabled before the first page arrives.
            mListView.setPullLoadEnable(true);
            mListView.setXListViewListener(this);

            LayoutUtils.doResize(getActivity(), (ViewGroup) collect_container);
            LayoutUtils.doResize(getActivity(), (ViewGroup) main_container);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached here because mListView exists only after onCreateView; every scroll is then
        // forwarded to the tab holder.
        mListView.setOnScrollListener(this);

        // Each tab issues exactly one initial request, chosen by its position.
        if (mPosition == 0)
            loadRecommendData();
        if(mPosition==1)
            loadCollectData();
    }

    /**
     * Resets the counters and the map, then requests page 0. A parsed list rebuilds the detail
     * list and installs a new adapter. An empty body, a null list or a network error installs the
     * placeholder adapter and disables load more.
     */
    private void loadRecommendData() {

        Re_pos=0;
        Re_cnt=0;
        Re_page=0;
        Re_posMap.clear();

        // With a null request body, Volley's JsonObjectRequest sends a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getRecommendArticle(uid, "" + Re_page),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An empty response string is handled like a failed parse.
                        if (!response.toString().isEmpty()) {
                            recommendArticleBeans = JsonUtils.getRecommendArticleBeanList(response.toString());
                            if (recommendArticleBeans != null) {
                                // Cleared only after a list parses, so a failed reload keeps the
                                // previous detail entries.
                                recommend_articleDetailBeans.clear();
                                for(int i=0;i<recommendArticleBeans.size();i++){
                                    // Trace for types [null, "1", "0"]: row 0 maps to detail 0
                                    // (Re_pos 1, Re_cnt 1); row 1 is official and only raises
                                    // Re_cnt to 2; row 2 maps to detail 1, leaving Re_pos 2 and
                                    // Re_cnt 3.
                                    if(recommendArticleBeans.get(i).getArticle_type()!=null&&recommendArticleBeans.get(i).getArticle_type().equals("1")){
                                        Re_cnt++;
                                    }else {
                                        setRecommendDetail(recommendArticleBeans.get(i));
                                        Re_posMap.put(Re_cnt,Re_pos);
                                        Re_pos++;Re_cnt++;
                                    }
                                }

                                // Hidden after any successful parse, including one that yields
                                // zero rows.
                                no_recommend_article_layout.setVisibility(View.GONE);
                                mListView.setPullLoadEnable(true);
                                // The adapter is built on recommendArticleBeans itself, so later
                                // changes go through that list plus notifyDataSetChanged rather
                                // than a new adapter.
                                mListView.setAdapter(recommendArticleAdapter = new CommonAdapter<RecommendArticleBean>(context, recommendArticleBeans, R.layout.item_recommend_article) {
                                    @Override
                                    public void convert(final ViewHolder helper, final RecommendArticleBean item) {

                                        helper.setText(R.id.item_recommend_tv, item.getRecommend());
                                        helper.setText(R.id.item_title_tv, item.getTitle());
                                        helper.setText(R.id.recommend_time_tv, DateUtil.TimeStamp2SimpleDate(item.getUpdate_ts()));
                                        if((item.getMain_img()!=null)&&(!item.getMain_img().isEmpty()))
                                            helper.setImageByPicasso(R.id.item_recommend_iv, item.getMain_img(),120,120);

                                        // Official rows have no detail entry, so they open by
                                        // article id instead of by index.
                                        if(item.getArticle_type()!=null&&item.getArticle_type().equals("1")){
                                            helper.getView(R.id.container).setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(context, OfficialActivity.class);
                                                    intent.putExtra("INTENT_OFFICIAL_ARTICLE_ID_KEY", item.getId());
                                                    context.startActivity(intent);
                                                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                                                }
                                            });
                                        }else {
                                            helper.getView(R.id.container).setOnClickListener(new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                                                    // Uses the holder's position as the key, matching
                                                    // how Re_posMap is keyed by row index in
                                                    // recommendArticleBeans.
                                                    int pos= Re_posMap.get(helper.getPosition());
                                                    intent.putExtra("Article_Detail_List_Position", pos);
                                                    intent.putExtra("INTENT_CATEGORY_KEY", "INTENT_OTHER_ARTICLE");
                                                    // The whole detail list travels with the index, not
                                                    // just the tapped article.
                                                    intent.putExtra("INTENT_LIST_KEY", recommend_articleDetailBeans);
                                                    context.startActivity(intent);
                                                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                                                }
                                            });
                                        }

                                        RelativeLayout more=(RelativeLayout)helper.getView(R.id.more);

                                        // Re-reads the signed-in user on each bind; only the owner
                                        // of the list gets the delete menu.
                                        if(uid.equals(UserBean.getUser(context).getUid())){
                                            more.setVisibility(View.VISIBLE);
                                            more.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    new ActionSheetDialog(context).builder()
                                                            .setCancelTextColor("#999999")
                                                            .setCancelable(false)
                                                            .setTitle("删除推荐过的文章?")
                                                            .setCanceledOnTouchOutside(false)
                                                            .addSheetItem("确认删除", ActionSheetDialog.SheetItemColor.Red,
                                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                                        @Override
                                                                        public void onClick(int which) {
                                                                            // Passes the row index so the delete callback can
                                                                            // drop that row and re-key Re_posMap.
                                                                            delMyRecommend(item.getId(), helper.getPosition());
                                                                        }
                                                                    }).show();
                                                }
                                            });
                                        }else {
                                            more.setVisibility(View.GONE);
                                        }
                                    }
                                });

                            } else {
                                // A null list from JsonUtils gets the one-line placeholder instead
                                // of rows.
                                mListView.setPullLoadEnable(false);
                                mListView.setAdapter(new ArrayAdapter(context, R.layout.item_recommend_article, R.id.item_recommend_tv, mListItems));
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                            mListView.setAdapter(new ArrayAdapter(context, R.layout.item_recommend_article, R.id.item_recommend_tv, mListItems));

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure gets the same placeholder as an empty result.
                        LogUtils.e(error.getMessage());
                        mListView.setPullLoadEnable(false);
                        mListView.setAdapter(new ArrayAdapter(context, R.layout.item_recommend_article, R.id.item_recommend_tv, mListItems));

                    }
                }
        );
        // Goes onto the app-wide Volley queue, which delivers both callbacks on the main thread,
        // so they can touch views directly.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Mirrors loadRecommendData for tab 1, using its own counters, map and detail list; its rows
     * also show the author's avatar and nickname.
     */
    private void loadCollectData() {

        Co_pos=0;
        Co_cnt=0;
        Co_page=0;
        Co_posMap.clear();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getCollectArticle(uid, "" + Co_page),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {

                            collectArticleBeans = JsonUtils.getCollectArticleBeanList(response.toString());
                            if (collectArticleBeans != null) {
                                // Cleared only after a list parses, as in the recommend load.
                                collect_articleDetailBeans.clear();
                                for(int i=0;i<collectArticleBeans.size();i++){
                                    // Same numbering as the recommend load: official rows advance
                                    // only Co_cnt, and the others map Co_cnt to Co_pos.
                                    if(collectArticleBeans.get(i).getArticle_type()!=null&&collectArticleBeans.get(i).getArticle_type().equals("1")){
                                        Co_cnt++;
                                    }else {
                                        setCollectDetail(collectArticleBeans.get(i));
                                        Co_posMap.put(Co_cnt,Co_pos);
                                        Co_pos++;Co_cnt++;
                                    }
                                }
                                no_collect_article_layout.setVisibility(View.GONE);
                                mListView.setPullLoadEnable(true);
                                // Built on collectArticleBeans itself, so load more can append to
                                // it and then notify.
                                mListView.setAdapter(collectArticleAdapter=new CommonAdapter<CollectArticleBean>(context, collectArticleBeans, R.layout.item_collect_article) {
                                    @Override
                                    public void convert(final ViewHolder helper, final CollectArticleBean item) {
                                        helper.setText(R.id.collect_user_nick, item.getUser_nick());
                                        helper.setText(R.id.my_collect_title_tv, item.getRecommend());
                                        helper.setText(R.id.my_collect_recommend_tv, item.getTitle());
                                        helper.setText(R.id.collect_update_time, DateUtil.TimeStamp2SimpleDate(item.getTs()));
                                        if((item.getUser_avatar()!=null)&&(!item.getUser_avatar().isEmpty()))
                                            helper.setCircleImageViewByPicasso(R.id.collect_user_icon, item.getUser_avatar(),66,66);
                                        if((item.getMain_img()!=null)&&(!item.getMain_img().isEmpty()))
                                            helper.setImageByPicasso(R.id.my_collect_iv, item.getMain_img(),120,120);

                                        // Official entries open by id, and the rest use the index
                                        // recorded in Co_posMap.
                                        if(item.getArticle_type()!=null&&item.getArticle_type().equals("1")){
                                            helper.getView(R.id.container).setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(context, OfficialActivity.class);
                                                    intent.putExtra("INTENT_OFFICIAL_ARTICLE_ID_KEY", item.getId());
                                                    context.startActivity(intent);
                                                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                                                }
                                            });
                                        }else {
                                            helper.getView(R.id.container).setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                                                    int pos=Co_posMap.get(helper.getPosition());
                                                    intent.putExtra("Article_Detail_List_Position", pos);
                                                    intent.putExtra("INTENT_CATEGORY_KEY", "INTENT_OTHER_ARTICLE");
                                                    intent.putExtra("INTENT_LIST_KEY", collect_articleDetailBeans);
                                                    context.startActivity(intent);
                                                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                                                }
                                            });
                                        }

                                        // Tapping the avatar opens the user center of the entry's
                                        // user id, whatever the article type.
                                        helper.getView(R.id.collect_user_icon).setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(context, UserCenterActivity.class);
                                                intent.putExtra("INTENT_USER_ID_KEY", item.getUserid());
                                                context.startActivity(intent);
                                                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // A null list or empty body falls back to the placeholder and
                                // stops paging.
                                mListView.setPullLoadEnable(false);
                                mListView.setAdapter(new ArrayAdapter(context, R.layout.item_collect_article, R.id.collect_user_nick, mListItems));
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                            mListView.setAdapter(new ArrayAdapter(context, R.layout.item_collect_article, R.id.collect_user_nick, mListItems));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure also shows the placeholder and disables load more.
                        LogUtils.e(error.getMessage());
                        mListView.setPullLoadEnable(false);
                        mListView.setAdapter(new ArrayAdapter(context, R.layout.item_collect_article, R.id.collect_user_nick, mListItems));
                    }
                }
        );
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Appends one detail entry at index Re_pos, and the caller records the map entry just after.
     * Avatar, nickname and vote count are left as empty strings because a recommendation row
     * carries none of them here.
     */
    private void setRecommendDetail(RecommendArticleBean bean){

        ArticleDetailBean detailBean=new ArticleDetailBean();
        detailBean.setId(bean.getId());
        detailBean.setTitle(bean.getTitle());
        detailBean.setRecommend(bean.getRecommend());
        detailBean.setUrl(bean.getUrl());
        detailBean.setShare_url(bean.getShare_url());
        detailBean.setMain_img(bean.getMain_img());
        detailBean.setUser_avatar("");
        detailBean.setUser_nick("");
        detailBean.setUpdate_ts(bean.getUpdate_ts());
        detailBean.setVote_num("");
        detailBean.setIs_vote(bean.getIs_vote());
        detailBean.setIs_fav(bean.getIs_fav());
        detailBean.setComment_id(bean.getComment_id());

        recommend_articleDetailBeans.add(detailBean);
    }

    /**
     * Like setRecommendDetail, but it copies the avatar and nickname and sets is_fav to "1" for
     * every entry, since each one comes from the collection list.
     */
    private void setCollectDetail(CollectArticleBean bean){

        ArticleDetailBean detailBean=new ArticleDetailBean();

        detailBean.setId(bean.getId());
        detailBean.setTitle(bean.getTitle());
        detailBean.setRecommend(bean.getRecommend());
        detailBean.setUrl(bean.getUrl());
        detailBean.setShare_url(bean.getShare_url());
        detailBean.setMain_img(bean.getMain_img());
        detailBean.setUser_avatar(bean.getUser_avatar());
        detailBean.setUser_nick(bean.getUser_nick());
        detailBean.setUpdate_ts(bean.getUpdate_ts());
        detailBean.setVote_num("");
        detailBean.setIs_vote(bean.getIs_vote());
        detailBean.setIs_fav("1");
        detailBean.setComment_id(bean.getComment_id());

        collect_articleDetailBeans.add(detailBean);

    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A height of 0 while the header is already out of view (first visible index 1 or more)
        // keeps the current scroll. Otherwise the first row after the header is placed
        // scrollHeight pixels from the top; for example, 200 puts it 200 px down.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // mScrollTabHolder comes from the base class and may be unset; mPosition tells the holder
        // which tab scrolled.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onClick(View v) {

        // Each button is only set on its own tab and only given this listener for the owner. The
        // cast requires the host activity to be MainActivity.
        if(v==go_home_btn){
            ((MainActivity)getActivity()).switchCacheContent("HomePageFragment");
        }

        if(v==go_publish_recommend){
            Intent intent = new Intent(context, RecommendMyArticleActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.down_plus, R.anim.stand);
        }

    }

    /**
     * Left empty because pull-to-refresh is disabled on both tabs.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Each call advances the tab's page counter and then requests that page. Numbering continues
     * from the counters of earlier pages, so row keys and detail indexes stay unique across pages.
     */
    @Override
    public void onLoadMore() {

        if (mPosition == 0) {
            Re_page++;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getRecommendArticle(uid, "" + Re_page),
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!response.toString().isEmpty()) {
                                // Final so the delayed Runnable can append the same list.
                                final List<RecommendArticleBean> beans = JsonUtils.getRecommendArticleBeanList(response.toString());
                                if (beans != null) {
                                    // For example, after a first page that ended with Re_cnt 3 and
                                    // Re_pos 2, a non-official first entry here maps row 3 to
                                    // detail 2.
                                    for(int i=0;i<beans.size();i++){
                                        if(beans.get(i).getArticle_type()!=null&&beans.get(i).getArticle_type().equals("1")){
                                            Re_cnt++;
                                        }else {
                                            setRecommendDetail(beans.get(i));
                                            Re_posMap.put(Re_cnt,Re_pos);
                                            Re_pos++;Re_cnt++;
                                        }
                                    }

                                    // Detail entries and map keys are added at once, but the rows
                                    // reach the adapter only after 2500 ms, when onLoad also ends
                                    // the footer's loading state.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recommendArticleBeans.addAll(beans);
                                            recommendArticleAdapter.notifyDataSetChanged();
                                            onLoad();
                                        }
                                    }, 2500);

                                } else {
                                    // A null list ends paging: a short toast shows, the footer
                                    // stops and load more is disabled.
                                    ToastUtils.showShort(context, "没有更多了");
                                    mListView.stopLoadMore();
                                    mListView.setPullLoadEnable(false);
                                }
                            } else {
                                // An empty body ends paging in the same way.
                                ToastUtils.showShort(context, "没有更多了");
                                mListView.stopLoadMore();
                                mListView.setPullLoadEnable(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An error stops the footer but leaves load more enabled, so the user
                            // can pull again.
                            LogUtils.e(error.getMessage());
                            ToastUtils.showShort(context, "连接错误");
                            mListView.stopLoadMore();
                        }
                    }
            );
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        }

        if(mPosition == 1){
            // Same flow as the recommend branch, using the collect counters, the collect map and
            // collect_articleDetailBeans.
            Co_page++;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( UrlConstant.getCollectArticle(uid, "" + Co_page),
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!response.toString().isEmpty()) {

                                // Final for the same reason as the recommend branch: the delayed
                                // Runnable appends it.
                                final List<CollectArticleBean> beans  = JsonUtils.getCollectArticleBeanList(response.toString());
                                if (beans != null) {
                                    for(int i=0;i<beans.size();i++){
                                        if(beans.get(i).getArticle_type()!=null&&beans.get(i).getArticle_type().equals("1")){
                                            Co_cnt++;
                                        }else {
                                            setCollectDetail(beans.get(i));
                                            Co_posMap.put(Co_cnt,Co_pos);
                                            Co_pos++;Co_cnt++;
                                        }
                                    }

                                    // The rows appear only after the delay, while their detail
                                    // entries and keys were recorded above.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            collectArticleBeans.addAll(beans);
                                            collectArticleAdapter.notifyDataSetChanged();
                                            onLoad();
                                        }
                                    }, 2500);

                                } else {
                                    // A null list or empty body ends paging for the collect tab.
                                    ToastUtils.showShort(context, "没有更多了");
                                    mListView.stopLoadMore();
                                    mListView.setPullLoadEnable(false);
                                }
                            } else {
                                ToastUtils.showShort(context, "没有更多了");
                                mListView.stopLoadMore();
                                mListView.setPullLoadEnable(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On an error, the footer stops and paging stays enabled.
                            LogUtils.e(error.getMessage());
                            ToastUtils.showShort(context, "连接错误");
                            mListView.stopLoadMore();
                        }
                    }
            );
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        }

    }

    /**
     * Called only from the delayed append Runnables; it ends both XListView loading states.
     */
    private void onLoad() {

        mListView.stopRefresh();
        mListView.stopLoadMore();
    }


    /**
     * Posts the article id along with the signed-in user's uid, password, app tag and version as
     * form parameters. pos is the row index in recommendArticleBeans that is dropped on success.
     */
    private void delMyRecommend(String ugc_id, final int pos){
        Map<String, String> params = new HashMap<>();
        params.put("uid", userbean.getUid());
        params.put("ugc_id", ugc_id);
        params.put("password", userbean.getPassword());
        params.put("app", "android" + MyApplication.release);
        params.put("version", MyApplication.versionName);

        Request<JSONObject> request = new NormalPostRequest(UrlConstant.delMyRecommend(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                LogUtils.i(response.toString());
                                JSONObject object = new JSONObject(response.toString());
                                // getInt throws JSONException when "data" is absent or not
                                // numeric, and the catch below reports that as a failure.
                                int code = object.getInt("data");
                                if (code == 1) {
                                    ToastUtils.showShort(context, "删除成功");
                                    // The row, its detail entry and its map key go; later rows and
                                    // entries move up by one, as in the adapter's list.
                                    recommendArticleBeans.remove(pos);
                                    // Null when the deleted row was official; then no detail entry
                                    // is removed and Re_pos is unchanged.
                                    Integer removed = Re_posMap.remove(pos);
                                    if (removed != null) {
                                        // The int cast selects List.remove(int index); passing the
                                        // Integer would call remove(Object) and search for an
                                        // equal element instead.
                                        recommend_articleDetailBeans.remove((int) removed);
                                        Re_pos--;
                                    }
                                    // Trace: the map {0→0, 2→1, 4→2} with row 2 deleted has
                                    // removed 1 and leaves {0→0, 4→2}, which becomes {0→0, 3→1}.
                                    // Deleting official row 1 instead gives {0→0, 1→1, 3→2}.
                                    HashMap<Integer, Integer> shifted = new HashMap<>();
                                    for (Map.Entry<Integer, Integer> e : Re_posMap.entrySet()) {
                                        shifted.put(e.getKey() > pos ? e.getKey() - 1 : e.getKey(),
                                                removed != null && e.getValue() > removed ? e.getValue() - 1 : e.getValue());
                                    }
                                    Re_posMap = shifted;
                                    // One row fewer, so the next loaded entry takes the freed row
                                    // index.
                                    Re_cnt--;
                                    recommendArticleAdapter.notifyDataSetChanged();
                                    // Deleting the last row swaps in the placeholder adapter,
                                    // disables load more and shows the empty-state layout.
                                    if(recommendArticleBeans.size()==0){
                                        mListView.setPullLoadEnable(false);
                                        mListView.setAdapter(new ArrayAdapter(context, R.layout.item_collect_article, R.id.collect_user_nick, mListItems));
                                        no_recommend_article_layout.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // A "data" value other than 1 only shows a toast and leaves
                                    // the list and the map untouched.
                                    ToastUtils.showShort(context, "操作失败");
                                }
                            } catch (JSONException e) {
                                // A JSON failure is reported to the user the same way as a refused
                                // delete.
                                e.printStackTrace();
                                ToastUtils.showShort(context, "操作失败");
                            }
                        } else {
                            ToastUtils.showShort(context, "操作失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list is unchanged; only a toast appears.
                        LogUtils.e(error.getMessage());
                        ToastUtils.showShort(context, "操作失败");
                    }
                },
                params
        );
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
