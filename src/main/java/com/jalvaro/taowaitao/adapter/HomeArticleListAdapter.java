/*
 * Binds the article rows of a load-more RecyclerView feed. Each ArticleBean row gets its image
 * sized from image_size, the author's avatar, a refer badge, counts, a relative update time, and
 * click handlers for opening the article or the author's page, following, liking and collecting.
 * Row 0 also fetches a recommended topic and may open it once by itself. Row 2 fetches recommended
 * users, then makes a second request for which of them are already followed, and shows them in a
 * horizontal list. Each network call is a Volley request added to MyApplication's shared queue,
 * and a bean's like or collect state is written back only when the server answers with data == 1.
 */
package com.jalvaro.taowaitao.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.kogitune.activity_transition.ActivityTransitionLauncher;
import com.leo.extendedrecyclerview.adapters.CommonAdapter;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.activity.OfficialActivity;
import com.jalvaro.taowaitao.activity.RecommenFollowActivity;
import com.jalvaro.taowaitao.activity.RecommendTopicActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.ArticleBean;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.HomeTopicBean;
import com.jalvaro.taowaitao.beans.RecommendUserBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.DateUtil;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.SPUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most bind steps read context and userBean, so this adapter is meant to be built with the
 * four-argument constructor.
 */
public class HomeArticleListAdapter extends LoadMoreAdapter {

    /**
     * Shared by every row, not kept per row. The like handler reloads it from its own bean before
     * changing it.
     */
    private int voteNum;

    /**
     * Shared by every row in the same way as voteNum. The collect handler reloads it from its own
     * bean on each tap.
     */
    private int favNum;

    private Context context;

    private UserBean userBean;

    /**
     * Reassigned each time row 2 binds. The callbacks in loadData and loadIsFollow act on
     * whichever layout and list were stored last.
     */
    private LinearLayout recommend_layout;

    private RecyclerView mRecyclerView;

    /**
     * Filled by loadData from the recommended-user response, then given isfollow flags in
     * loadIsFollow before it is handed to RecommendUserAdapter.
     */
    private List<RecommendUserBean> recommendUserBeans;

    /**
     * Maps an adapter position to an index in articleDetailBeans. It is supplied by setPosMap and
     * read only in the click handler for non-official articles.
     */
    private HashMap<Integer, Integer> posMap = new HashMap<>();

    /**
     * The whole list is passed to ArticleDetailActivity along with the index taken from posMap.
     */
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();

    /**
     * Uids returned by the follow-check request. They are appended on each response and used to
     * mark recommended users as followed.
     */
    private List<String> isfollowID = new ArrayList<>();

    /**
     * Comma-joined uids built in loadData. For uids 12 and 34 it becomes "12,34,", and
     * loadIsFollow trims it to "12,34".
     */
    private String followID = "";

    /**
     * Refreshed from SPUtils each time the topic image loads, and cleared after the topic opens by
     * itself so that happens only once.
     */
    private boolean isShowRecommendTopic = false;


    /**
     * Every normal row uses the same item layout whatever its viewType.
     */
    @Override
    public int getNormalLayoutId(int viewType) {
        return R.layout.item_home_page;
    }

    /**
     * Rescales the row's container subtree through LayoutUtils, which needs the context set by the
     * four-argument constructor.
     */
    @Override
    public void resizeRootView(View rootView) {
        View main_container = (View)rootView.findViewById(R.id.container);
        LayoutUtils.doResize(context, (ViewGroup)main_container);
    }

    /**
     * Leaves context and userBean null, so binding and resizing depend on the other constructor.
     */
    public HomeArticleListAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    /**
     * The layout id goes to the base adapter. The context and user are kept for image loading,
     * requests and starting activities.
     */
    public HomeArticleListAdapter(Context ctx, UserBean user, List<ViewItem> mDatas, int layoutId) {
        super(mDatas, layoutId);
        context = ctx;
        userBean = user;
    }

    /**
     * Runs the base binding first, then fills the article views. Listeners and visibility are set
     * again on every bind because holders are reused across positions.
     */
    @Override
    public void onBindViewHolder(final CommonAdapter.CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        // Items with viewType 2015063009 get only the base binding. Every other item's model is
        // cast to ArticleBean.
        if (mDatas.get(position).viewType != 2015063009) {
            final ArticleBean articleBean = (ArticleBean) mDatas.get(position).model;

            // A topic request is sent every time row 0 binds, so scrolling back to the top fetches
            // it again.
            if (position == 0) {
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getHomeRecommendTopic(userBean.getUid()), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The body is parsed again and its "data" object is mapped by Gson. On a
                        // JSONException homeTopicBean stays null and the topic section is left
                        // untouched.
                        if (!response.toString().isEmpty()) {
                            HomeTopicBean homeTopicBean = null;

                            try {
                                JSONObject json = new JSONObject(response.toString());
                                JSONObject data = json.getJSONObject("data");
                                Gson gson = new Gson();
                                homeTopicBean = gson.fromJson(data.toString(), HomeTopicBean.class);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The topic is shown only when it has a non-empty image URL, with its
                            // tag name prefixed by "#".
                            if (homeTopicBean != null && homeTopicBean.getImg() != null && !homeTopicBean.getImg().isEmpty()) {
                                holder.getView(R.id.recommend_topic).setVisibility(View.VISIBLE);
                                holder.setText(R.id.topic_title, "#" + homeTopicBean.getTagname());

                                final ImageView topic_iv = (ImageView) holder.getView(R.id.recommend_topic_iv);
                                // The 750 by 500 design units are converted to this screen's size
                                // by LayoutUtils.tranSize, and the image is center-cropped into
                                // that box.
                                int width = LayoutUtils.tranSize(context, 750);
                                int height = LayoutUtils.tranSize(context, 500);

                                Picasso.with(context).load(homeTopicBean.getImg()).resize(width, height).centerCrop().placeholder(R.mipmap.default_topic).into(topic_iv, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // The flag is checked only after the image has loaded,
                                        // because the topic click handler opens the topic only
                                        // when the image view holds a bitmap.
                                        isShowRecommendTopic = (Boolean) SPUtils.get(context, "IS_SHOW_HOME_RECOMMEND_TOPIC", false);
                                        // Open the recommended topic once, only while the home tab of MainActivity is showing
                                        if (isShowRecommendTopic) {
                                            if (MyUtils.isForeground(context, "com.jalvaro.taowaitao.activity.MainActivity")) {
                                                if (MainActivity.instance.index_fragment == 1) {
                                                    // performClick runs the topic listener, and the
                                                    // stored flag is turned off so later loads do not
                                                    // open the topic again.
                                                    holder.getView(R.id.recommend_topic).performClick();
                                                    SPUtils.put(context, "IS_SHOW_HOME_RECOMMEND_TOPIC", false);
                                                    isShowRecommendTopic = false;
                                                }
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });

                                // Final copies are needed so the anonymous click listener can
                                // capture them. The scale is the smaller side, so if tranSize
                                // gives 750 by 500 the scale is 500.
                                final HomeTopicBean finalHomeTopicBean = homeTopicBean;
                                final int scale = width < height ? width : height;
                                holder.getView(R.id.recommend_topic).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The transition bundle is built from the image view's
                                        // bitmap, so the tap does nothing while no bitmap drawable
                                        // is present.
                                        if (topic_iv.getDrawable() != null && ((BitmapDrawable)topic_iv.getDrawable()).getBitmap() != null) {
                                            Intent intent = new Intent(context, RecommendTopicActivity.class);
                                            // The bitmap and the tapped view are packed for a
                                            // shared-image transition.
                                            // overridePendingTransition(0, 0) turns off the
                                            // default window animation so only that transition
                                            // plays.
                                            Bundle transitionBundle = ActivityTransitionLauncher.with((Activity) context)
                                            .image(((BitmapDrawable) topic_iv.getDrawable()).getBitmap())
                                            .from(v)
                                            .createBundle();
                                            intent.putExtras(transitionBundle);
                                            intent.putExtra("INTENT_SCALE_KEY", scale);
                                            intent.putExtra("INTENT_TOPIC_BEAN_KEY", finalHomeTopicBean);
                                            context.startActivity(intent);
                                            ((Activity) context).overridePendingTransition(0, 0);
                                        }

                                    }
                                });

                            }

                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed topic request is only logged, and the section keeps its current
                        // visibility.
                        LogUtils.e(error.getMessage());
                    }
                });

                // Enqueuing sends the request asynchronously, so the topic views fill in after
                // this bind has returned.
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

            } else {
                // Rows other than 0 hide the topic section, since a holder that earlier showed row
                // 0 may be reused here.
                holder.getView(R.id.recommend_topic).setVisibility(View.GONE);
            }

            // These defaults are used only when the article gives no image_size. In that case
            // Picasso resizes the image to them.
            int width = LayoutUtils.tranSize(context, 750);
            int height = LayoutUtils.tranSize(context, 520);
            final ImageView main_img = (ImageView) holder.getView(R.id.home_item_image);
            // image_size is "width,height". For "1080,720" the width is not 750, so the new height
            // is 720*750/1080 = 500 in integer math, giving 750 by 500 before tranSize.
            if (articleBean.getImage_size() != null && !articleBean.getImage_size().isEmpty()) {
                String[] sizes = articleBean.getImage_size().split(",");
                width = Integer.valueOf(sizes[0]);
                height = Integer.valueOf(sizes[1]);
                // Scale the image size to a width of 750 keeping its aspect ratio
                if (width != 750) {
                    int newHeight = height * 750 / width;
                    width = 750;
                    height  = newHeight;
                }
                width = LayoutUtils.tranSize(context, width);
                height = LayoutUtils.tranSize(context, height);

                if (articleBean.getMain_img() != null && !articleBean.getMain_img().isEmpty()) {
                    main_img.setVisibility(View.VISIBLE);

                    // The view's box is fixed to the computed size before the image arrives, so
                    // the row has its final height while the placeholder shows.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_img.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    main_img.setLayoutParams(layoutParams);

                    Picasso.with(context).load(articleBean.getMain_img()).placeholder(R.mipmap.defaultbanner).into(main_img);
                } else {
                    main_img.setVisibility(View.GONE);
                }

            } else {
                if (articleBean.getMain_img() != null && !articleBean.getMain_img().isEmpty()) {
                    main_img.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_img.getLayoutParams();
                    // Without a known size, the view matches the parent width and wraps its
                    // content. The image itself is cropped to the 750 by 520 default.
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    main_img.setLayoutParams(layoutParams);
                    Picasso.with(context).load(articleBean.getMain_img()).resize(width, height).centerCrop().placeholder(R.mipmap.defaultbanner).into(main_img);
                } else {
                    main_img.setVisibility(View.GONE);
                }
            }

            // The default avatar is set first so a reused holder doesn't show another author's
            // picture when this article has no avatar URL.
            holder.setImageResource(R.id.home_user_icon, R.mipmap.home_default_user_icon);
            if (articleBean.getUser_avatar() != null && !articleBean.getUser_avatar().isEmpty()) {
                final CircleImageView user_icon = (CircleImageView) holder.getView(R.id.home_user_icon);
                // The avatar is resized to 66 by 66 pixels directly, without going through
                // tranSize.
                Picasso.with(context).load(articleBean.getUser_avatar()).resize(66, 66).into(user_icon);
            }

            // The badge image is hidden first and shown only for one exact refer value. The refer
            // layout appears for any non-empty refer.
            holder.getView(R.id.refer_iv).setVisibility(View.GONE);
            if (articleBean.getRefer() != null && articleBean.getRefer().equals("编辑精选")) {
                holder.getView(R.id.refer_iv).setVisibility(View.VISIBLE);
            }
            if (articleBean.getRefer() != null && !articleBean.getRefer().isEmpty()) {
                holder.getView(R.id.refer_layout).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.refer_layout).setVisibility(View.GONE);
            }
            holder.setText(R.id.refer_tv, articleBean.getRefer());

            holder.setText(R.id.home_user_nick, articleBean.getUser_nick());
            holder.setText(R.id.home_item_title, articleBean.getRecommend());
            holder.setText(R.id.home_item_recommend, articleBean.getTitle());
            holder.setText(R.id.home_item_like_tv, articleBean.getVote_num());
            holder.setText(R.id.home_item_collect_tv, articleBean.getFav_num());
            // The current time is formatted and parsed back so it has the same precision as the
            // converted update_ts. A fixed suffix is added to the distance, and a null distance
            // leaves the text as it was.
            if (articleBean.getUpdate_ts() != null && !articleBean.getUpdate_ts().isEmpty()) {
                    Date now = DateUtil.getDateByString(DateUtil.getDateTimeStamp(new Date()));
                    String time = DateUtil.twoDateDistance(DateUtil.getDateByString(DateUtil.TimeStamp2Date(articleBean.getUpdate_ts())), now);
                    if (time != null) {
                        holder.setText(R.id.home_update_time, time + "推荐");
                    }

            }

            // These reads only prime the shared counters. Each click handler parses its own bean's
            // count again before changing it.
            if (articleBean.getVote_num() != null) {
                voteNum = Integer.parseInt(articleBean.getVote_num());
            }

            if (articleBean.getFav_num() != null) {
                favNum = Integer.parseInt(articleBean.getFav_num());
            }

            // An article_type of "1" opens OfficialActivity with the comment id as its key. Any
            // other type opens ArticleDetailActivity.
            if (articleBean.getArticle_type() != null && articleBean.getArticle_type().equals("1")) {
                holder.setOnClickListener(R.id.content_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OfficialActivity.class);
                        intent.putExtra("INTENT_OFFICIAL_ARTICLE_ID_KEY", articleBean.getComment_id());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
                    }
                });
            } else {
                holder.setOnClickListener(R.id.content_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "ClickArticleMainPage");
                        Intent intent = new Intent(context, ArticleDetailActivity.class);
                        // The adapter position is turned into an index in articleDetailBeans
                        // through posMap, so setPosMap must hold an entry for this position before
                        // the tap.
                        int pos = posMap.get(position);
                        intent.putExtra("Article_Detail_List_Position", pos);
                        intent.putExtra("INTENT_CATEGORY_KEY", "INTENT_OTHER_ARTICLE");
                        intent.putExtra("INTENT_LIST_KEY", articleDetailBeans);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
                    }
                });
            }

            holder.setOnClickListener(R.id.home_user_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "ClickUserHeadMainPage");
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("INTENT_USER_ID_KEY", articleBean.getUserid());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
                }
            });

            // The follow button is hidden when the author is already followed or is the signed-in
            // user.
            if (articleBean.getFollow() == 1 || articleBean.getUserid().equals(userBean.getUid())) {
                holder.getView(R.id.home_follow_btn).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.home_follow_btn).setVisibility(View.VISIBLE);
                holder.getView(R.id.home_follow_btn).setAlpha(1f);// a reused row may have faded it out
            }

            holder.setOnClickListener(R.id.home_follow_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The POST sends the user's uid and password with the author's id as fuid
                    // through NormalPostRequest.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", userBean.getUid());
                    params.put("fuid", articleBean.getUserid());
                    params.put("password", userBean.getPassword());
                    Request<JSONObject> jsonRequest = new NormalPostRequest(UrlConstant.setfollowUser(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!response.toString().isEmpty()) {
                                try {
                                    JSONObject json = new JSONObject(response.toString());
                                    int errcode = json.getInt("errcode");
                                    int data = json.getInt("data");
                                    // The button fades out only when errcode is 0 and data is
                                    // non-zero. The bean is then marked as followed, so the next
                                    // bind hides the button outright.
                                    if (errcode == 0) {
                                        if (data != 0) {
                                            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(holder.getView(R.id.home_follow_btn), "alpha",
                                                    new float[]{1.0F, 0.0F});
                                            fadeOut.setDuration(500);
                                            fadeOut.start();
                                            articleBean.setFollow(1);
                                        }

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
                    }, params);

                    MyApplication.getInstance().addToRequestQueue(jsonRequest);
                }
            });

            // The like icon reflects isVote, where "1" means liked. Any other value shows the
            // plain icon.
            if (articleBean.getIsVote().equals("1")) {
                holder.setImageResource(R.id.home_item_like_iv, R.mipmap.like_hl);
            } else {
                holder.setImageResource(R.id.home_item_like_iv, R.mipmap.like);
            }

            holder.setOnClickListener(R.id.home_like_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteNum = Integer.parseInt(articleBean.getVote_num());// 本条的点赞数（voteNum 为各条共用）
                    // The row's icon and count change before the request is answered. The bean
                    // changes only if the server returns data == 1, so a failed call leaves the
                    // bean as it was while the row shows the new state. For example, a vote_num of
                    // "5" with isVote "1" shows 4 and sends the cancel request.
                    if (articleBean.getIsVote().equals("1")) {
                        voteNum--;
                        // Clamped so that a stale or zero count never shows a negative number.
                        if (voteNum < 0) {
                            voteNum = 0;
                        }
                        holder.setImageResource(R.id.home_item_like_iv, R.mipmap.like);
                        holder.setText(R.id.home_item_like_tv, voteNum + "");
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.cancleArticleLike(articleBean.getId(), userBean.getUid()), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (!response.toString().isEmpty()) {
                                    try {
                                        JSONObject json = new JSONObject(response.toString());
                                        int data = json.getInt("data");
                                        if (data == 1) {
                                            // voteNum is read when the response arrives, and that
                                            // value becomes the bean's count.
                                            articleBean.setVote_num(voteNum + "");
                                            articleBean.setIsVote("0");
                                            MobclickAgent.onEvent(context, "ClickUpMainPage");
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
                    } else {
                        // Liking goes the other way: a vote_num of "5" shows 6 with the
                        // highlighted icon, and the bean becomes "6" and "1" only when data == 1.
                        voteNum++;
                        holder.setImageResource(R.id.home_item_like_iv, R.mipmap.like_hl);
                        holder.setText(R.id.home_item_like_tv, voteNum + "");
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.ArticleLike(articleBean.getId(), userBean.getUid()), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (!response.toString().isEmpty()) {
                                    try {
                                        JSONObject json = new JSONObject(response.toString());
                                        int data = json.getInt("data");
                                        if (data == 1) {
                                            articleBean.setVote_num(voteNum + "");
                                            articleBean.setIsVote("1");
                                            MobclickAgent.onEvent(context, "ClickUpMainPage");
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
                }
            });

            // The collect icon reflects isFav in the same way, where "1" means collected.
            if (articleBean.getIsFav().equals("1")) {
                holder.setImageResource(R.id.home_item_collect_iv, R.mipmap.collect_hl);
            } else {
                holder.setImageResource(R.id.home_item_collect_iv, R.mipmap.collect);
            }

            holder.setOnClickListener(R.id.home_collect_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favNum = Integer.parseInt(articleBean.getFav_num());// 本条的收藏数（favNum 为各条共用）
                    // Un-collecting works like un-liking. The count drops by one, is floored at 0
                    // and shows at once, and the bean is updated only on data == 1.
                    if (articleBean.getIsFav().equals("1")) {
                        favNum--;
                        if (favNum < 0) {
                            favNum = 0;
                        }
                        holder.setText(R.id.home_item_collect_tv, favNum + "");
                        holder.setImageResource(R.id.home_item_collect_iv, R.mipmap.collect);
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.cancleArticleCollect(articleBean.getId(), userBean.getUid()), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (!response.toString().isEmpty()) {
                                    try {
                                        JSONObject json = new JSONObject(response.toString());
                                        int data = json.getInt("data");
                                        if (data == 1) {
                                            articleBean.setFav_num(favNum + "");
                                            articleBean.setIsFav("0");
                                            MobclickAgent.onEvent(context, "ClickFavMainPage");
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
                    } else {
                        // Collecting one's own article does nothing at all, with no view change
                        // and no request.
                        if (!userBean.getUid().equals(articleBean.getUserid())) {
                            favNum++;
                            holder.setText(R.id.home_item_collect_tv, favNum + "");
                            holder.setImageResource(R.id.home_item_collect_iv, R.mipmap.collect_hl);

                            // For example, a fav_num of "3" shows 4 at once, and the bean is set
                            // to "4" and "1" only when the server returns data == 1.
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.ArticleCollect(articleBean.getId(), userBean.getUid()), null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if (!response.toString().isEmpty()) {
                                        try {
                                            JSONObject json = new JSONObject(response.toString());
                                            int data = json.getInt("data");
                                            if (data == 1) {
                                                articleBean.setFav_num(favNum + "");
                                                articleBean.setIsFav("1");
                                                MobclickAgent.onEvent(context, "ClickFavMainPage");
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

                    }
                }
            });

            // The recommendation block is hidden on every row and shown only at the fixed position
            // 2. Storing the layout in the field lets loadData hide it when no users come back.
            recommend_layout = (LinearLayout) holder.getView(R.id.recommend_layout);
            recommend_layout.setVisibility(View.GONE);
            int showRecommendUserPosition = 2;
            if (position == showRecommendUserPosition) {
                recommend_layout.setVisibility(View.VISIBLE);
                mRecyclerView = (RecyclerView) recommend_layout.findViewById(R.id.recommend_list);
                // A new horizontal layout manager is set on each bind of row 2. The list's adapter
                // is attached later, in loadIsFollow.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                loadData();
            }

            // Opens RecommenFollowActivity with a slide animation. The listener is set on every
            // article row.
            holder.setOnClickListener(R.id.recomment_user_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, RecommenFollowActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);

                }
            });
        }
    }

    /**
     * Requests recommended users, parses them with JsonUtils, and then either builds the comma
     * list and checks follow state or hides the block when the list is empty or null. loadIsFollow
     * is called only from here, after at least one uid has been appended.
     */
    private void loadData() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getRecommendUser(userBean.getUid(), "0"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    recommendUserBeans = JsonUtils.getRecommendUserList(response.toString());

                    if (recommendUserBeans != null && !recommendUserBeans.isEmpty()) {
                        // Cleared before joining so uids from an earlier load don't carry over
                        // into this request.
                        followID = "";
                        for (int i = 0; i < recommendUserBeans.size(); i++) {
                            followID += recommendUserBeans.get(i).getUid() + ",";
                        }
                        loadIsFollow();
                    } else {
                        recommend_layout.setVisibility(View.GONE);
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
     * Expects followID to end in a comma, which holds because it is called only after loadData
     * appended one or more uids. The response's data array lists which uids are followed, and each
     * recommended user is flagged before a fresh RecommendUserAdapter is set on the list.
     */
    private void loadIsFollow() {

        // Drop the trailing comma of the id list
        followID = followID.substring(0, followID.length() - 1);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.isFollowUser(userBean.getUid(), followID), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        // If the response has no "data" array, getJSONArray throws, the exception
                        // is caught, and no adapter is set, so the list stays empty.
                        JSONArray dataList = json.getJSONArray("data");
                        if (dataList != null && dataList.length() > 0) {
                            for (int i = 0; i < dataList.length(); i++) {
                                isfollowID.add(dataList.getString(i));
                            }
                        }

                        for (int i = 0; i < recommendUserBeans.size(); i++) {
                            // Matching compares uid strings exactly, so a user is marked as
                            // followed only if the server returns the same string form of the uid.
                            if (isfollowID != null && isfollowID.size() != 0 && isfollowID.contains(recommendUserBeans.get(i).getUid())) {
                                recommendUserBeans.get(i).setIsfollow(true);
                            } else {
                                recommendUserBeans.get(i).setIsfollow(false);
                            }
                        }

                        // A new adapter is created on each load and replaces any adapter the list
                        // had before.
                        RecommendUserAdapter mAdapter = new RecommendUserAdapter(context, recommendUserBeans);
                        mRecyclerView.setAdapter(mAdapter);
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
     * Keeps the given map itself. The article click handler reads it at tap time, so later changes
     * to that map take effect.
     */
    public void setPosMap(HashMap<Integer, Integer> map) {
        posMap = map;
    }

    /**
     * Keeps the given list itself, and the whole list is put into the detail intent on each tap.
     */
    public void setArticleDetailBeans(ArrayList<ArticleDetailBean> list) {
        articleDetailBeans = list;
    }
}
