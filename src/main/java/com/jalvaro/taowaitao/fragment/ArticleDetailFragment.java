/*
 * Shows one article's detail page: a header built from the list entry, the article body in a
 * WebView, the tags, a preview of up to five comments, related articles, and like, share and
 * follow controls. newInstance stores the entry's index and the entry itself, and onCreate takes
 * the bean either from the live list or from the saved arguments. onCreateView binds the views,
 * then initEvent fills the header, sets up the WebView and fires the detail request. loadData's
 * response either opens the original page and injects a script, or renders the HTML body and then
 * fetches comments and related articles. After that the field bean is replaced by the detail bean,
 * so every later click reads the server's values. Likes and follows are sent with Volley, and a
 * broadcast receiver, registered in initEvent and unregistered in onDetach, keeps the like state
 * in step for the page whose index matches mNum.
 */
package com.jalvaro.taowaitao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.CommentActivity;
import com.jalvaro.taowaitao.activity.InnerHrefActivity;
import com.jalvaro.taowaitao.activity.ShareActivity;
import com.jalvaro.taowaitao.activity.ShowImageActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.adapter.ArticleDetailTagAdapter;
import com.jalvaro.taowaitao.adapter.RelateTagAdapter;
import com.jalvaro.taowaitao.adapter.RelevantAdapter;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.CommentBean;
import com.jalvaro.taowaitao.beans.RelevantBean;
import com.jalvaro.taowaitao.beans.TagBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.DateUtil;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyWebViewClient;
import com.jalvaro.taowaitao.utils.Network;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个文章的详细信息
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ArticleDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * 主题消息拉取文章详情时，传进的键值
     */
    public static final String MESSAGE_CATEGORY = "MESSAGE_CATEGORY";
    /**
     * 普通文章列表显示文章详情时，传进的键值
     */
    public static final String COMMON_CATEGORY = "COMMON_CATEGORY";

    /**
     * Action the receiver below listens for; the intent carries a LIKE_FLAG boolean and a
     * SET_POSITION int.
     */
    public static final String ACTION_NAME = "SEND_BROADCAST";

    /**
     * Extra key for the boolean like state in the broadcast; true means liked, and a missing extra
     * reads as false.
     */
    public final static String LIKE_FLAG = "LIKE_FLAG";
    /**
     * Extra key for the page index in the broadcast; only the fragment whose mNum equals it
     * reacts, and a missing extra reads as 0.
     */
    public final static String SET_POSITION = "SET_POSITION";
    public final static int COMMENT_RESULT = 272;

    /**
     * Either passed to the constructor or, after the system recreates the fragment, taken from
     * getActivity(). It is cast to Activity for transitions, so it must be an Activity.
     */
    private Context context;
    /**
     * Set only by the argument constructor. It is null after system recreation, which onCreate
     * uses to tell the two cases apart.
     */
    private ArrayList<ArticleDetailBean> articleDetailBeans;
    /**
     * Progress overlay; hidden when the page starts or finishes loading, when there is no network,
     * or on any detail error.
     */
    private RelativeLayout loader;

    private View rootView;

    /**
     * 文章内容展示的WebView
     */
    private WebView webView;
    
    /**
     * Text colours for the follow button: followColor for "+关注" and already_followColor for "已关注".
     */
    private ColorStateList followColor, already_followColor;//关注和已关注颜色

    /**
     * 文章列表中单个文章的详情
     */
    public ArticleDetailBean bean;
    /**
     * 文章列表中单个文章的标签列表
     */
    private List<TagBean> tagList;
    /**
     * 文章相关标签
     */
    private List<TagBean> relateTagList;

    /**
     * Logged-in user, loaded in onCreateView before initEvent runs, because initEvent calls
     * getUid().equals and every request needs the uid.
     */
    private UserBean userBean;

    /**
     * relevant_list and relate_list scroll with the outer ScrollView, so their heights are set by
     * hand once their data arrives.
     */
    private RecyclerView relevant_list, tagView_recycler, relate_list;
    private LinearLayout have_comment_layout, no_support_comment_layout;
    private RelativeLayout comment_layout, not_support_layout;
    private RelativeLayout no_comment_layout, more_commnet_layout, relevant_article_layout;
    /**
     * 加载文章详情的列表中的第num个
     */
    private int mNum;

    private CircleImageView refer_logo;

    private TextView item_recommend, item_title;
    /**
     * 本页的评论
     */
    private Map<Integer, CommentBean> CommentMap = new HashMap<>();

    private Button comment_btn;
    /**
     * 关注当前页对应用户的按钮
     */
    private Button followBtn;
    /**
     * 当前文章是否已点赞
     */
    private boolean isLike = false;

    /**
     * web_layout is the container the code-built WebView is added to, and only after the detail
     * response has arrived.
     */
    private RelativeLayout web_layout, detail_like_layout,detail_share_layout;
    private LinearLayout detail_like_share_layout;

    private ScrollView scrollView;

    /**
     * Used only on the HTML-body path; its page-start listener hides the loader.
     */
    private MyWebViewClient client;

    private RelateTagAdapter relateTagAdapter;
    private RelevantAdapter relevantAdapter;

    /**
     * Five parallel arrays of view IDs; index i names the views of comment slot i. Their length of
     * five matches the cap in loadCommentData, so a larger count would run past the end.
     */
    private int[] layoutID = {R.id.comment_user_layout_1, R.id.comment_user_layout_2, R.id.comment_user_layout_3, R.id.comment_user_layout_4, R.id.comment_user_layout_5};
    private int[] iconID = {R.id.comment_user_icon_1, R.id.comment_user_icon_2, R.id.comment_user_icon_3, R.id.comment_user_icon_4, R.id.comment_user_icon_5};
    private int[] nickID = {R.id.comment_user_nick_1, R.id.comment_user_nick_2, R.id.comment_user_nick_3, R.id.comment_user_nick_4, R.id.comment_user_nick_5};
    private int[] timeID = {R.id.comment_user_time_1, R.id.comment_user_time_2, R.id.comment_user_time_3, R.id.comment_user_time_4, R.id.comment_user_time_5};
    private int[] commentID = {R.id.comment_user_comment_1, R.id.comment_user_comment_2, R.id.comment_user_comment_3, R.id.comment_user_comment_4, R.id.comment_user_comment_5};

    /**
     * 是否是消息中跳转到本页
     */
    private boolean isCommentID = false;
    /**
     * True after the server confirms a follow and false after an unfollow; onClick uses it to pick
     * which request the follow button sends.
     */
    private boolean isFollow = false;
    /**
     * 文章详情的来源类别
     */
    private String category = "";

    private TextView update_time;
    private TextView refer_tv, comment_edit_tv, like_tv, share_tv;

    private ImageView user_icon, like_iv;
    private CircleImageView comment_user_icon;

    private TextView user_nick;

    /**
     * 系统重建页面时使用，数据从newInstance存入的参数中取回
     */
    public ArticleDetailFragment() {
    }

    /**
     * Keeps the whole list and the flags in fields. The system does not call this constructor when
     * it recreates the fragment, so newInstance also copies the values into the arguments.
     */
    public ArticleDetailFragment(Context context, ArrayList<ArticleDetailBean> articleDetailBeans, String category, boolean isCommentID) {
        this.context = context;
        this.articleDetailBeans = articleDetailBeans;
        this.category = category;
        this.isCommentID = isCommentID;
    }

    /**
     * 带参数的传参
     */
    public static ArticleDetailFragment newInstance(int num
            , Context context, ArrayList<ArticleDetailBean> articleBeans, String category, boolean isCommentID) {
        // The constructor sets the live fields, and the Bundle below lets onCreate rebuild the
        // same state after a restore.
        ArticleDetailFragment f = new ArticleDetailFragment(context, articleBeans, category, isCommentID);

        Bundle args = new Bundle();
        args.putInt("num", num);
        // num must be a valid index into articleBeans. Only the single entry is saved, not the
        // list, so a restored fragment has articleDetailBeans == null.
        args.putSerializable("bean", articleBeans.get(num));
        args.putString("category", category);
        args.putBoolean("isCommentID", isCommentID);
        f.setArguments(args);

        return f;
    }


    /**
     * fragment 生命周期
     *
     * @param savedInstanceState saveInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mNum ties this page to the SET_POSITION value in like broadcasts. Without arguments it
        // falls back to 1.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        // A null list means the no-argument constructor was used, so category, isCommentID and
        // bean must come from the arguments.
        if (articleDetailBeans == null) {
            /*系统重建的页面没有经过构造参数，从参数中取回*/
            context = getActivity();
            category = getArguments().getString("category");
            isCommentID = getArguments().getBoolean("isCommentID");
            bean = (ArticleDetailBean) getArguments().getSerializable("bean");
        } else {
            // On a normal start the bean comes from the live list at index mNum. This is the same
            // object newInstance serialized, but it is not a copy of it.
            bean = articleDetailBeans.get(mNum);
        }
    }

    /**
     * fragment 生命周期
     *
     * @return 根布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout holds placeholder views; the WebView itself is created in code later, in
        // initEvent.
        rootView = inflater.inflate(R.layout.fragment_article_detail, container, false);
        View main_container = rootView.findViewById(R.id.container);
        // Must come before initEvent, which reads userBean.getUid().
        userBean = UserBean.getUser(context);
        initView();
        initEvent();
        //调整宽高
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        user_icon = (ImageView) rootView.findViewById(R.id.detail_user_icon);
        user_nick = (TextView) rootView.findViewById(R.id.detail_user_nick);//作者昵称
        update_time = (TextView) rootView.findViewById(R.id.detail_update_time);//推荐时间
        item_recommend = (TextView) rootView.findViewById(R.id.detail_item_recommend);//推荐语
        item_title = (TextView) rootView.findViewById(R.id.detail_item_title);
        refer_logo = (CircleImageView) rootView.findViewById(R.id.refer_logo);
        refer_tv = (TextView) rootView.findViewById(R.id.refer_tv);
        web_layout = (RelativeLayout) rootView.findViewById(R.id.detail_webview);
        scrollView = (ScrollView) rootView.findViewById(R.id.detail_scrollview);
        comment_btn = (Button) rootView.findViewById(R.id.comment_btn);
        followBtn = (Button) rootView.findViewById(R.id.follow_user_btn);
        detail_like_share_layout = (LinearLayout) rootView.findViewById(R.id.detail_like_share_layout);
        detail_like_layout = (RelativeLayout) rootView.findViewById(R.id.detail_like_layout);
        detail_share_layout = (RelativeLayout)rootView.findViewById(R.id.detail_share_layout);
        like_tv = (TextView) rootView.findViewById(R.id.detail_like_tv);
        share_tv = (TextView) rootView.findViewById(R.id.detail_share_tv);
        like_iv = (ImageView) rootView.findViewById(R.id.detail_like_iv);
        tagView_recycler = (RecyclerView) rootView.findViewById(R.id.tagView_list);
        relate_list = (RecyclerView) rootView.findViewById(R.id.relate_list);
        not_support_layout = (RelativeLayout) rootView.findViewById(R.id.not_support_layout);
        no_support_comment_layout = (LinearLayout) rootView.findViewById(R.id.no_support_comment_layout);
        comment_layout = (RelativeLayout) rootView.findViewById(R.id.comment_layout);
        no_comment_layout = (RelativeLayout) rootView.findViewById(R.id.no_comment_layout);
        have_comment_layout = (LinearLayout) rootView.findViewById(R.id.have_comment_layout);
        more_commnet_layout = (RelativeLayout) rootView.findViewById(R.id.more_comment);
        comment_edit_tv = (TextView) rootView.findViewById(R.id.comment_user_edit_tv);//评论框
        comment_user_icon = (CircleImageView) rootView.findViewById(R.id.comment_user_icon);//用户头像
        relevant_article_layout = (RelativeLayout) rootView.findViewById(R.id.relevant_article_layout);
        relevant_list = (RecyclerView) rootView.findViewById(R.id.relevant_list);
        loader = (RelativeLayout) rootView.findViewById(R.id.loader);

        // Colours are read once here and reused by the follow and unfollow callbacks.
        followColor = getResources().getColorStateList(R.color.black);
        already_followColor = getResources().getColorStateList(R.color.my_text_color);
    }


    /**
     * 初始化事件并加载文章详情
     */
    @SuppressLint("AddJavascriptInterface")
    private void initEvent() {
        // The list avatar is loaded only when present; otherwise the detail response fills it
        // later, at the fallback further down.
        if (bean.getUser_avatar() != null && !bean.getUser_avatar().isEmpty()) {
            Picasso.with(context).load(bean.getUser_avatar()).resize(66, 66).into(user_icon);//作者头像
        }
        user_nick.setText(bean.getUser_nick());//作者姓名
        /*推荐时间*/
        if (bean.getUpdate_ts() != null && !bean.getUpdate_ts().isEmpty()) {
            // Relative time: the current time is formatted and parsed back, update_ts is turned
            // into a date string and parsed, and twoDateDistance gives the text. A null result
            // leaves the label as the layout has it.
            String today = DateUtil.getDateTimeStamp(new Date());
            Date now = DateUtil.getDateByString(today);
            Date update = DateUtil.getDateByString(DateUtil.TimeStamp2Date(bean.getUpdate_ts()));
            String time = DateUtil.twoDateDistance(update, now);
            if (time != null) {
                update_time.setText(time + "推荐");
            }
        }
        item_recommend.setText(bean.getRecommend());
        item_title.setText(bean.getTitle());
        // vote_num and share_num are strings joined straight into the label, for example "12"
        // gives "12人点赞".
        like_tv.setText(bean.getVote_num() + "人点赞");
        share_tv.setText(bean.getShare_num()+"人分享");
        /*若当前用户是作者，则不显示关注按钮，否则询问当前文章对应是否已关注*/
        if (userBean.getUid().equals(bean.getUserid())) {
            followBtn.setVisibility(View.GONE);
        } else {
            loadIsFollow();
        }

        // All of these views go to onClick, which tells them apart by comparing the view.
        followBtn.setOnClickListener(this);//关注按钮
        user_icon.setOnClickListener(this);//作者头像
        comment_btn.setOnClickListener(this);//发表评论按钮
        refer_tv.setOnClickListener(this);//原文点击访问
        more_commnet_layout.setOnClickListener(this);
        comment_edit_tv.setOnClickListener(this);
        detail_like_layout.setOnClickListener(this);
        detail_share_layout.setOnClickListener(this);
        // In the not-supported branch of loadData this listener is replaced by an anonymous one
        // that opens the same CommentActivity.
        no_support_comment_layout.setOnClickListener(this);

        // Two-column grid; with nested scrolling turned off the list moves with the outer
        // ScrollView, which is why loadRelevantData sets its height explicitly.
        relevant_list.setLayoutManager(new GridLayoutManager(context, 2));
        relevant_list.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Tags run horizontally; related tags run vertically, and their height is fixed in the
        // detail response as well.
        tagView_recycler.setLayoutManager(linearLayoutManager);
        relate_list.setLayoutManager(new LinearLayoutManager(context));
        relate_list.setNestedScrollingEnabled(false);
        /*页面开始加载时隐藏加载框*/
        client = new MyWebViewClient(context);
        client.setOnWebPageStartListener(new MyWebViewClient.OnWebPageStartListener() {
            @Override
            public void pageStart() {
                loader.setVisibility(View.GONE);
            }
        });
        /*文章内容*/
        webView = new WebView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(layoutParams);

        // Images load automatically only on API 19 and above; below that the setting is false.
        if(Build.VERSION.SDK_INT >= 19){
            webView.getSettings().setLoadsImagesAutomatically(true);
        }else{
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setFocusable(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // JavaScript must be on for the "imagelistner" bridge and for the javascript: URLs
        // injected on the not-supported path.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Extra tokens, including the app version, are appended to the default user agent.
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString()+" Taowaitao/"+ MyApplication.versionName+" MicroMessenger/6.3.10");
        webView.requestFocus();
        /*4.2以下的系统会把桥接对象的所有公共方法暴露给页面脚本，只在4.2及以上添加*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Page scripts call openImage on the object registered as "imagelistner". The
            // not-supported branch removes it again before loading the original site.
            webView.addJavascriptInterface(new JavascriptInterface(context), "imagelistner");
        }

        // A plain WebChromeClient with no overrides, so the defaults apply.
        webView.setWebChromeClient(new WebChromeClient(){
        });
        // loadData reads bean and userBean, both set by this point.
        loadData();//联网查询文章详情
        scrollView.smoothScrollTo(0,0);
        // Registered with context; the matching unregisterReceiver is in onDetach.
        registerBoradcastReceiver();
    }

    /**
     * With no network it shows a toast and hides the loader; otherwise it queues one detail
     * request, whose callbacks fill every dynamic section of the page.
     */
    private void loadData() {
        if (!Network.isConnected(context)) {
            ToastUtils.showShort(context, "请检查网络");
            loader.setVisibility(View.GONE);
        }else {
            String url;
            // isCommentID picks the endpoint for pages opened from a message. Both endpoints take
            // bean.getId() and the user's uid.
            if (isCommentID) {
                /*消息过来的文章详情*/
                url = UrlConstant.getArticleDetailByCommentID(bean.getId(), userBean.getUid());
            } else {
                url = UrlConstant.getArticleDetailUrl(bean.getId(), userBean.getUid());
            }
            JsonObjectRequest detailRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                        @Override
                        @SuppressLint("AddJavascriptInterface")
                        public void onResponse(JSONObject response) {
                            if (!response.toString().isEmpty()) {
                                // JsonUtils returns null when the body can't be mapped, which
                                // leads to the "连接错误" toast below.
                                final ArticleDetailBean detailBean = JsonUtils.getArticleDetail(response.toString());
                                if (detailBean != null) {
                                    // not_support == 1: the app's own sections are hidden and the
                                    // original page is shown in the WebView; comments and related
                                    // articles are never fetched on this path.
                                    if (detailBean.getNot_support() == 1) {
                                        comment_layout.setVisibility(View.GONE);
                                        relevant_article_layout.setVisibility(View.GONE);
                                        item_title.setVisibility(View.GONE);
                                        detail_like_share_layout.setVisibility(View.GONE);
                                        tagView_recycler.setVisibility(View.GONE);
                                        relate_list.setVisibility(View.GONE);
                                        refer_logo.setVisibility(View.GONE);
                                        refer_tv.setVisibility(View.GONE);
                                        not_support_layout.setVisibility(View.VISIBLE);
                                        // This listener reads the bean field when clicked, and
                                        // that field has been swapped for detailBean by then, so
                                        // the extras come from the server's data.
                                        no_support_comment_layout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobclickAgent.onEvent(context,"ClickCommentArticleDetail");
                                                Intent intent = new Intent(context, CommentActivity.class);
                                                intent.putExtra("Article_Id_Key", bean.getComment_id());
                                                intent.putExtra("Article_Url_Key",bean.getShare_url());
                                                intent.putExtra("Article_Title_Key",bean.getTitle());
                                                context.startActivity(intent);
                                                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                                            }
                                        });
                                        if (webView != null) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                // Drops the bridge added in initEvent for this path;
                                                // removeJavascriptInterface exists from API 11,
                                                // hence the HONEYCOMB check.
                                                webView.removeJavascriptInterface("imagelistner");
                                            }
                                            // Every link is loaded in this same WebView by calling
                                            // loadUrl and returning true, so navigation never
                                            // leaves the app.
                                            webView.setWebViewClient(new WebViewClient() {
                                                @Override
                                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                    view.loadUrl(url);
                                                    return true;
                                                }
                                                @Override
                                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                    super.onPageStarted(view, url, favicon);
                                                }


                                                @Override
                                                public void onPageFinished(WebView view, String url) {
                                                    super.onPageFinished(view, url);

                                                    // This path does not use MyWebViewClient, so the
                                                    // loader is hidden here, on page finish.
                                                    loader.setVisibility(View.GONE);
                                                    // Each finished page, including every navigation
                                                    // inside it, queues another request for the script
                                                    // mapping.
                                                    JsonObjectRequest jsonObjectRequest =
                                                            new JsonObjectRequest(UrlConstant.getRecommendArticleJS(),
                                                                    null, new Response.Listener<JSONObject>() {
                                                                @Override
                                                                public void onResponse(JSONObject response) {
                                                                    if (!response.toString().isEmpty()) {
                                                                        String js = "";
                                                                        try {
                                                                            final JSONObject site = new JSONObject(response.toString()).getJSONObject("hidejs");
                                                                            // Keys of "hidejs" are matched as substrings of the
                                                                            // article URL. If several keys match, the last one
                                                                            // in iteration order wins.
                                                                            Iterator<String> iterator = site.keys();
                                                                            while (iterator.hasNext()) {
                                                                                String key = iterator.next();
                                                                                if (detailBean.getUrl().contains(key)) {
                                                                                    js = site.getString(key);
                                                                                }
                                                                            }
                                                                            if (!js.isEmpty() && webView != null) {
                                                                                // Drops the first character and the last three; for
                                                                                // example a 10-character value keeps the 6
                                                                                // characters from index 1 to 6. The value must be at
                                                                                // least four characters long, or substring throws.
                                                                                js = js.substring(1, js.length() - 3);
                                                                                // The javascript: prefix makes loadUrl run the text
                                                                                // as script in the current page.
                                                                                js = "javascript:" + js;
                                                                                webView.loadUrl(js);
                                                                                // A second javascript: URL calls the page function
                                                                                // test2().
                                                                                js = "javascript:test2()";
                                                                                webView.loadUrl(js);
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
                                                                }
                                                            });
                                                    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                                                }
                                            });
                                            // Loads the article's original URL instead of the
                                            // stored HTML body.
                                            webView.loadUrl(detailBean.getUrl());
                                        }

                                    } else {
                        /*若没有抓取失败，加载文章详情*/
                                        if (webView != null) {
                                            // With a null base URL the body is loaded against
                                            // about:blank, so relative links in it have no host.
                                            webView.setWebViewClient(client);
                                            webView.loadDataWithBaseURL(null, detailBean.getDetail(), "text/html", "utf-8", null);
                                        }
                                        // Both requests are built right away, while bean is still
                                        // the list entry, so their ids come from it and not from
                                        // detailBean.
                                        loadCommentData();
                                        loadRelevantData();
                                    }

                                    if (webView != null) {
                                        // Added only now, after the path was chosen and loading
                                        // has started.
                                        web_layout.addView(webView);
                                    }

                    /*设置文章内容来源*/
                                    refer_tv.setText(Html.fromHtml("内容摘自" + detailBean.getRefer() + ", <u>点击访问原文</u>"));
                                    //得到url_logo
                                    if (detailBean.getRefer_logo() != null && !detailBean.getRefer_logo().isEmpty()) {
                                        String refer_url;
                                        try {
                                            // toASCIIString percent-encodes non-ASCII characters
                                            // so the logo URL can be loaded; a URI that can't be
                                            // parsed skips the logo.
                                            refer_url = new URI(detailBean.getRefer_logo()).toASCIIString();
                                            Picasso.with(context).load(refer_url).resize(66, 66).into(refer_logo);
                                        } catch (URISyntaxException e) {
                                            e.printStackTrace();
                                        }
                                    }

                    /*文章用户头像为空时，使用详情中的头像*/
                                    if (bean.getUser_avatar() == null || bean.getUser_avatar().isEmpty()) {
                                        if (detailBean.getUser_avatar() != null && !detailBean.getUser_avatar().isEmpty()) {
                                            Picasso.with(context).load(detailBean.getUser_avatar()).resize(66, 66).into(user_icon);//作者头像
                                        }
                                    }

                                    // Replaced only when the list nick is an empty string; a null
                                    // nick keeps the text set in initEvent.
                                    if (bean.getUser_nick()!=null&&bean.getUser_nick().isEmpty()) {
                                        user_nick.setText(detailBean.getUser_nick());
                                    }
                                    if (bean.getRecommend()!=null&&bean.getRecommend().isEmpty()) {
                                        item_recommend.setText(detailBean.getRecommend());
                                    }
                                    // Title, counts and recommendation text from the detail
                                    // overwrite what initEvent showed from the list entry.
                                    item_title.setText(detailBean.getTitle());
                                    like_tv.setText(detailBean.getVote_num() + "人点赞");
                                    share_tv.setText(detailBean.getShare_num()+"人分享");
                                    item_recommend.setText(detailBean.getRecommend());
                                    if (detailBean.getUpdate_ts() != null && !detailBean.getUpdate_ts().isEmpty()) {
                                        Date now = DateUtil.getDateByString(DateUtil.getDateTimeStamp(new Date()));
                                        Date update = DateUtil.getDateByString(DateUtil.TimeStamp2Date(detailBean.getUpdate_ts()));
                                        String time = DateUtil.twoDateDistance(update, now);
                                        if (time != null) {
                                            update_time.setText(time + "推荐");
                                        }
                                    }

                                    // Only the string "1" marks the article as liked; any other
                                    // value leaves isLike false and the icon as it is. getIs_vote
                                    // must not be null.
                                    if (detailBean.getIs_vote().equals("1")) {
                                        like_iv.setBackgroundResource(R.mipmap.like_hl);
                                        isLike = true;
                                    }

                    /*文章相关标签列表*/
                                    tagList = detailBean.getTag_list();
                                    // With no tags the row is hidden; otherwise a horizontal
                                    // adapter shows them.
                                    if (tagList == null || tagList.size() == 0) {
                                        tagView_recycler.setVisibility(View.GONE);
                                    } else {
                                        ArticleDetailTagAdapter mAdapter = new ArticleDetailTagAdapter(context, tagList);
                                        tagView_recycler.setAdapter(mAdapter);
                                    }

                    /*相关标签列表*/
                                    relateTagList = detailBean.getRelatedTags();
                                    if (relateTagList == null || relateTagList.size() == 0) {
                                        relate_list.setVisibility(View.GONE);
                                    } else {
                                        // Each related tag is given 180 design units, scaled by
                                        // tranSize; for example 3 tags give 540 before scaling. An
                                        // explicit height is needed because the list does not
                                        // scroll by itself.
                                        int height = relateTagList.size() * 180;
                                        height = LayoutUtils.tranSize(context, height);
                                        ViewGroup.LayoutParams layoutParams = relate_list.getLayoutParams();
                                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        layoutParams.height = height;
                                        relate_list.setLayoutParams(layoutParams);
                                        relateTagAdapter = new RelateTagAdapter(context, relateTagList);
                                        relate_list.setAdapter(relateTagAdapter);
                                    }

                    /*若是消息过来的文章，初始化MyApplication中的articleBeans集合*/
                                    bean = detailBean;
                                    // For pages opened from a message, a one-item list holding the
                                    // detail is stored in MyApplication.
                                    if (category.equals(MESSAGE_CATEGORY)) {
                                        ArrayList<ArticleDetailBean> beans = new ArrayList<>();
                                        beans.add(bean);
                                        MyApplication.setMessagearticleBeans(beans);
                                    }
                                    // Runs a second time with the detail's userid; it only
                                    // switches the button to "已关注" when the server answers 1.
                                    loadIsFollow();

                                } else {
                                    // detailBean null means the JSON could not be mapped; the user
                                    // sees the same toast as for a network failure.
                                    ToastUtils.showShort(context, "连接错误");
                                    loader.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtils.showShort(context, "连接错误");
                                loader.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley failures such as timeouts or HTTP errors log the message,
                            // show a toast and hide the loader.
                            LogUtils.e(error.getMessage());
                            ToastUtils.showShort(context, "连接错误");
                            loader.setVisibility(View.GONE);
                        }
                    }
            );
            MyApplication.getInstance().addToRequestQueue(detailRequest);
        }
    }

    /**
     * Fetches the comments for bean.getComment_id() and fills up to five preview slots. Nothing
     * changes when the server reports no comments, when the count is zero or when the request
     * fails.
     */
    private void loadCommentData() {
  /*加载评论，5条*/
        JsonObjectRequest commentRequest = new JsonObjectRequest(UrlConstant.getDetailComment(bean.getComment_id()), null, new Response.Listener<JSONObject>() {
            @Override
            @SuppressLint("AddJavascriptInterface")
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    if (!isCommentNull(response.toString())) {
                        /*初始化当前用户评论头像*/

                        if (userBean.getUrl() != null && !userBean.getUrl().isEmpty()) {
                            // The current user's avatar goes next to the comment box, but only
                            // when there is at least a response with comments.
                            Picasso.with(context).load(userBean.getUrl()).resize(66, 66).into(comment_user_icon);
                        }
                        /*这里是Comments中的评论*/
                        int commentNum = getCommentNum(response.toString());
                        ArrayList<Integer> commentID = null;
                        if (commentNum > 0) {
                            no_comment_layout.setVisibility(View.GONE);
                            have_comment_layout.setVisibility(View.VISIBLE);
                            commentID = JsonUtils.getCommentID(response.toString());
                            // Capped at the five slots; for example 12 becomes 5 and shows the
                            // "more" link, while 3 fills three slots with no link. Exactly 5 also
                            // shows the link.
                            if (commentNum >= 5) {
                                commentNum = 5;
                                rootView.findViewById(R.id.more_comment).setVisibility(View.VISIBLE);
                            }
                            // Expects the id list to hold at least commentNum entries.
                            for (int i = 0; i < commentNum; i++) {
                                assert commentID != null;
                                CommentBean bean = JsonUtils.getCommentBean(response.toString(), String.valueOf(commentID.get(i)));
                                // The map is filled before initCommentView, so a reply can find
                                // the nick of the comment it answers among these five.
                                CommentMap.put(commentID.get(i), bean);
                            }

                            initCommentView(commentNum, response.toString(), commentID);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());

            }
        });
        MyApplication.getInstance().addToRequestQueue(commentRequest);

    }

    /**
     * Fetches related articles for bean.getId() and shows them in the two-column grid; a null list
     * leaves the section as the layout has it.
     */
    private void loadRelevantData() {
  /*相关文章*/
        JsonObjectRequest detailRequest = new JsonObjectRequest(UrlConstant.getRelevantArticleUrl(bean.getId()), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            List<RelevantBean> relevantBeans = JsonUtils.getRelevantArticleList(response.toString());
                            if (relevantBeans != null) {
                                relevant_article_layout.setVisibility(View.VISIBLE);
                                // Gives 520 design units per two items; for example 4 items give 4
                                // * 520 / 2 = 1040, two rows of 520, before tranSize scales it.
                                int height = relevantBeans.size() * 520 / 2;
                                height = LayoutUtils.tranSize(context, height);
                                ViewGroup.LayoutParams layoutParams = relevant_list.getLayoutParams();
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.height = height;
                                relevant_list.setLayoutParams(layoutParams);

                                relevantAdapter = new RelevantAdapter(context, relevantBeans);

                                relevant_list.setAdapter(relevantAdapter);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(error.getMessage());
                    }
                }
        );
        MyApplication.getInstance().addToRequestQueue(detailRequest);
    }

    /**
     * Slot i shows the comment with id ids.get(i). Each comment is parsed again from the raw
     * response, and slot views are looked up by the ID arrays, so commentNum must not be over
     * five.
     */
    private void initCommentView(int commentNum, String respone, ArrayList<Integer> ids) {
        for (int i = 0; i < commentNum; i++) {
            final CommentBean commentBean = JsonUtils.getCommentBean(respone, String.valueOf(ids.get(i)));
            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(layoutID[i]);
            relativeLayout.setVisibility(View.VISIBLE);

            CircleImageView commentIV = (CircleImageView) rootView.findViewById(iconID[i]);
            TextView nickTV = (TextView) rootView.findViewById(nickID[i]);
            TextView timeTV = (TextView) rootView.findViewById(timeID[i]);
            TextView commentTV = (TextView) rootView.findViewById(commentID[i]);

            // A tap opens the comment screen with this comment's id and nick as extras, along with
            // the article's comment id, share URL and title read from bean when clicked.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("Article_Id_Key", bean.getComment_id());
                    intent.putExtra("Article_Url_Key",bean.getShare_url());
                    intent.putExtra("Article_Title_Key",bean.getTitle());
                    assert commentBean != null;
                    intent.putExtra("INTENT_COMMENT_ID",commentBean.getId());
                    intent.putExtra("INTENT_COMMENT_NICK",commentBean.getNick_name());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });

            if (commentBean != null) {
                nickTV.setText(commentBean.getNick_name());
                // A non-zero ref_id marks a reply. It is shown as "@nick  text" only when the
                // referenced comment is among the loaded five; otherwise the plain text is shown.
                if (commentBean.getRef_id()!=0&&CommentMap.size()!=0){
                    CommentBean bean = CommentMap.get(commentBean.getRef_id());
                    if (bean!=null){
                        String refStr ="@"+bean.getNick_name()+"  "+commentBean.getDetail();
                        commentTV.setText(refStr);
                        Spannable span = new SpannableString(commentTV.getText());

                        // The grey span covers "@" and the nick; for example the nick "Lee"
                        // colours indices 0 to 3, "@Lee", and the reply text keeps the default
                        // colour.
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, bean.getNick_name().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        commentTV.setText(span);
                    }else {
                        commentTV.setText(commentBean.getDetail());
                    }
                }else {
                    commentTV.setText(commentBean.getDetail());
                }
                // A ts of 0 means no time; otherwise the same date pipeline as the header turns it
                // into relative text.
                if (commentBean.getTs() != 0) {
                    String today = DateUtil.getDateTimeStamp(new Date());
                    Date now = DateUtil.getDateByString(today);
                    Date update = DateUtil.getDateByString(DateUtil.TimeStamp2Date(commentBean.getTs() + ""));
                    String time = DateUtil.twoDateDistance(update, now);
                    if (time != null) {
                        timeTV.setText(time);
                    }
                }
                // The avatar is loaded only for a non-empty URL, so an empty slot keeps the
                // layout's image.
                if (commentBean.getHead_img()!=null&&!commentBean.getHead_img().isEmpty()){
                    Picasso.with(context).load(commentBean.getHead_img()).resize(66, 66).into(commentIV);
                }

            }
        }
    }

    /**
     * True only when "err" equals "暂无评论". A missing field or a body that can't be parsed gives
     * false.
     */
    private boolean isCommentNull(String respone) {
        boolean isNull = false;
        try {
            JSONObject object = new JSONObject(respone);
            String str = object.getString("err");
            isNull = str.equals("暂无评论");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isNull;
    }


    /**
     * Reads rsm.comments_count as the total; any JSONException leaves 0, which makes
     * loadCommentData show nothing.
     */
    private int getCommentNum(String respone) {
        int num = 0;
        try {
            JSONObject object = new JSONObject(respone);
            num = object.getJSONObject("rsm").getInt("comments_count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Each branch is a separate if that compares the view, so exactly one applies to each known
     * view.
     */
    @Override
    public void onClick(View v) {
        /*发表评论*/
        if (v == comment_btn ||
                v == more_commnet_layout || v == comment_edit_tv ||
                v == no_support_comment_layout) {
            // Logs an analytics event, then opens the comment screen with the article's comment
            // id, share URL and title.
            MobclickAgent.onEvent(context,"ClickCommentArticleDetail");
            Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra("Article_Id_Key", bean.getComment_id());
            intent.putExtra("Article_Url_Key",bean.getShare_url());
            intent.putExtra("Article_Title_Key",bean.getTitle());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }

        if (v == refer_tv) {
            // Opens the original URL in the in-app browser; nothing happens when the URL is null
            // or empty.
            if (bean.getUrl() != null && !bean.getUrl().isEmpty()) {
                Intent intent = new Intent(context, InnerHrefActivity.class);
                intent.putExtra(InnerHrefActivity.Intent_Key_url, bean.getUrl());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }

        }
        if (v == user_icon) {
            /*进入用户个人主页*/
            MobclickAgent.onEvent(context,"ClickUserHeadArticleDetail");
            Intent intent = new Intent(context, UserCenterActivity.class);
            // Opens the author's profile using bean.getUserid().
            intent.putExtra("INTENT_USER_ID_KEY", bean.getUserid());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

        }
        /*关注*/
        if (v == followBtn) {
            // isFollow chooses the request. The button changes only after the server confirms, so
            // a second tap before the reply sends the same request again.
            if (!isFollow) {
                MobclickAgent.onEvent(context,"ClickSubscribeArticleDetail");
                setFollowUser();
            } else {
                cancelFollowUser();
            }
        }
        if (v == detail_like_layout) {
            // isLike chooses the toggle; both branches update the UI before any request is sent.
            if (isLike) {
                cancelLike();
            } else {
                setLike();
            }
        }
        if (v == detail_share_layout) {
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra(ShareActivity.INTENT_TITLE_KEY, bean.getTitle());
            intent.putExtra(ShareActivity.INTENT_ID_KEY, bean.getId());
            intent.putExtra(ShareActivity.INTENT_RECOMMEND_KEY, bean.getRecommend());
            intent.putExtra(ShareActivity.INTENT_IMG_KEY, bean.getMain_img());
            intent.putExtra(ShareActivity.INTENT_SHARE_URL_KEY, bean.getShare_url());

            // Started through the fragment, with the same zoom animation for enter and exit.
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.zooin, R.anim.zooin);
        }
    }

    /**
     * 当前用户是否关注文章作者
     */
    private void loadIsFollow() {
        // Queries whether the user follows bean.getUserid(). data == 1 switches the button to
        // "已关注" and sets isFollow; any other value leaves the button unchanged rather than
        // resetting it.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.isFollowUser(userBean.getUid(), bean.getUserid()),null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        int follow = object.getInt("data");

                        if (follow == 1) {
                            followBtn.setText("已关注");
                            followBtn.setTextColor(already_followColor);
                            followBtn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                            isFollow = true;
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
            }
        }
        );
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * POSTs uid, fuid and password. The button changes only when errcode is 0 and data is
     * non-zero; a missing field throws JSONException, which is logged.
     */
    private void setFollowUser() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userBean.getUid());
        params.put("fuid", bean.getUserid());
        params.put("password",userBean.getPassword());
        Request<JSONObject> request = new NormalPostRequest(
                UrlConstant.setfollowUser(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                int errcode = object.getInt("errcode");
                                int data = object.getInt("data");
                                if (errcode == 0 && data != 0) {
                                    followBtn.setText("已关注");
                                    followBtn.setTextColor(already_followColor);
                                    followBtn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                                    isFollow = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(volleyError.getMessage());
            }
        }, params);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Same form as setFollowUser against the cancel endpoint; success restores "+关注", its colour
     * and background, and clears isFollow.
     */
    private void cancelFollowUser() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userBean.getUid());
        params.put("fuid", bean.getUserid());
        params.put("password",userBean.getPassword());
        Request<JSONObject> request = new NormalPostRequest(
                UrlConstant.cancelfollowUser(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                int errcode = object.getInt("errcode");
                                int data = object.getInt("data");
                                if (errcode == 0 && data != 0) {
                                    followBtn.setText("+关注");
                                    followBtn.setTextColor(followColor);
                                    followBtn.setBackgroundResource(R.drawable.btn_follow_selector);
                                    isFollow = false;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(volleyError.getMessage());
            }
        }, params);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 当前用户对该文章点赞
     */
    private void setLike() {
        // The UI changes first. vote_num is parsed from its string, so a non-numeric value throws
        // NumberFormatException before any request is sent.
        like_iv.setBackgroundResource(R.mipmap.like_hl);
        int vote_num = Integer.parseInt(bean.getVote_num()) + 1;
        like_tv.setText(vote_num + "人点赞");
        bean.setVote_num(String.valueOf(vote_num));
        isLike = true;

        // ArticleDetailActivity.instantce is a static reference that must be set when this runs;
        // the host is told about the new like state.
        ArticleDetailActivity.instantce.changeLike(true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.ArticleLike(bean.getId(), userBean.getUid()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        int data = object.getInt("data");
                        // The analytics event is logged only when the server answers data == 1;
                        // the UI is never rolled back.
                        if (data==1){
                            MobclickAgent.onEvent(context,"ClickUpArticleDetail");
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
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 当前用户对该文章取消点赞
     */
    private void cancelLike() {
        // Mirror of setLike; the count is kept at 0 or above, for example "0" gives -1 and then 0.
        like_iv.setBackgroundResource(R.mipmap.like);
        int vote_num = Integer.parseInt(bean.getVote_num()) - 1;
        if (vote_num < 0) vote_num = 0;
        like_tv.setText(vote_num + "人点赞");
        bean.setVote_num(String.valueOf(vote_num));
        isLike = false;

        // Tells the host activity the like was removed; the server request follows, and its result
        // does not change the UI.
        ArticleDetailActivity.instantce.changeLike(false);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.cancleArticleLike(bean.getId(), userBean.getUid()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        object.getInt("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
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

    /**
     * 广播接受者，判断是否点赞
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_NAME intents whose SET_POSITION equals mNum change this page; other
            // pages ignore them.
            String action = intent.getAction();
            LogUtils.i(ACTION_NAME);
            if (action.equals(ACTION_NAME)) {
                boolean like_flag = intent.getBooleanExtra(LIKE_FLAG, false);
                int pos = intent.getIntExtra(SET_POSITION, 0);
                if (like_flag && pos == mNum) {
                    // Stops an ordered broadcast from reaching further receivers once the matching
                    // page has handled it.
                    abortBroadcast();
                    like_iv.setBackgroundResource(R.mipmap.like_hl);
                    // Same count change as setLike, but only locally: no request is sent and the
                    // host is not notified.
                    int vote_num = Integer.parseInt(bean.getVote_num()) + 1;
                    like_tv.setText(vote_num + "人点赞");
                    bean.setVote_num(String.valueOf(vote_num));
                    isLike = true;
                } else if (!like_flag && pos == mNum) {
                    abortBroadcast();
                    like_iv.setBackgroundResource(R.mipmap.like);
                    int vote_num = Integer.parseInt(bean.getVote_num()) - 1;
                    // The count is kept at 0 or above, as in cancelLike.
                    if (vote_num < 0) vote_num = 0;
                    like_tv.setText(vote_num + "人点赞");
                    bean.setVote_num(String.valueOf(vote_num));
                    isLike = false;
                }
            }
        }
    };

    /**
     * Registered on context, not on the fragment, so it lives until onDetach unregisters it.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        //注册广播
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration made in initEvent; both use the same context field.
        context.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        // Tear-down order: a blank page, then removal from the layout, stop, cache and history
        // cleared, destroy and null. Any exception is logged, so super.onDestroy always runs.
        try {
            webView.loadUrl("about:blank");
            if (webView != null) {
                web_layout.removeView(webView);
                webView.stopLoading();
                webView.clearCache(true);
                webView.clearHistory();
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            LogUtils.i(e.toString());
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Bridge object registered under "imagelistner"; it holds its own context so it can start
     * activities.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            LogUtils.i("hahaha");
            if (!img.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_IMAGE_URL", img);
                intent.setClass(context, ShowImageActivity.class);
                context.startActivity(intent);
                LogUtils.i(img);
            }
        }
    }
}
