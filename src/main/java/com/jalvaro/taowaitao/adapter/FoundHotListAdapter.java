/*
 * Binds the rows of a load-more feed with three kinds of content: a banner header with an image
 * carousel and a category grid, curated topic rows, and hot article cards. Any view type other
 * than the banner, topic and footer types takes the article branch. The host must supply
 * foundHotBean, posMap, articleDetailBeans and select_num through the setters before article rows
 * bind, because the article branch reads all four. Banner data is fetched with Volley each time
 * the banner row binds. Article cards send follow, like and collect requests, and each response
 * updates the tapped row's views and its bean together. Taps open other activities through the
 * context, which is cast to Activity for the slide transition.
 */
package com.jalvaro.taowaitao.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.HotTagActivity;
import com.jalvaro.taowaitao.activity.OfficialActivity;
import com.jalvaro.taowaitao.activity.SelectedTopicActivity;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.BannerBean;
import com.jalvaro.taowaitao.beans.FoundHotBean;
import com.jalvaro.taowaitao.beans.HotArticleBean;
import com.jalvaro.taowaitao.beans.SelectedTopicBean;
import com.jalvaro.taowaitao.beans.SimpleHotTagBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.NetworkImageHolderView;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on LoadMoreAdapter for the mDatas list, whose ViewItem entries carry each row's viewType
 * and model; getNormalLayoutId chooses the layout for each viewType.
 */
public class FoundHotListAdapter extends LoadMoreAdapter {
    /**
     * Both view-type ids are plain ints compared against ViewItem.viewType in onBindViewHolder and
     * getNormalLayoutId; they only need to differ from each other and from the other types the
     * list uses.
     */
    public static final int VIEW_TYPE_BANNER_LAYOUT = 2016011110;
    public static final int VIEW_TYPE_TOPIC_LAYOUT = 2016010918;
    /**
     * Scratch list for one hot-tag strip: cleared and refilled with up to three tags each time an
     * article row that shows the strip binds, then handed to a new HotTagAdapter.
     */
    private List<SimpleHotTagBean> simpleHotTagBeans = new ArrayList<>();
    /**
     * Whole article list sent to ArticleDetailActivity on a tap; replaced through
     * setArticleDetailBeans, with posMap giving the index into it.
     */
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();

    private Context context;
    private RecyclerView classifyRecycler;
    /**
     * Points at the hot-tag grid of the last article row that showed tags; reassigned on each such
     * bind.
     */
    private RecyclerView mRecyclerView;
    /**
     * These banner views come from the most recently bound banner row; loadBanner's callbacks read
     * the fields when the response arrives, so they act on whichever banner row bound last.
     */
    private ConvenientBanner convenientBanner;
    private RelativeLayout banner_layout;
    private TextView banner_tv;
    /**
     * Supplies uid and password for the follow request and uid for the like and collect requests;
     * set only by the four-argument constructor.
     */
    private UserBean userBean;

    /**
     * List parsed from the latest banner response; the page listener reads its size to build the
     * counter text.
     */
    private List<BannerBean> bannerBeans;
    /**
     * Working counts for the like and collect callbacks; a value left by one row says nothing
     * about another row.
     */
    private int voteNum = 0;
    private int favNum = 0;

    /**
     * Position of the row just before the first hot article: the topic row at this position shows
     * the more link, the next position shows the hot header, and article offsets are counted from
     * it. Stays 0 until setNum is called.
     */
    private int select_num = 0;

    /**
     * Page list handed to ConvenientBanner.setPages; cleared and refilled from bannerBeans on each
     * banner response instead of being replaced.
     */
    private List<BannerBean> networkImages = new ArrayList<>();
    /**
     * Maps an article's offset (position - select_num - 1) to its index in articleDetailBeans;
     * read when a non-official article is tapped.
     */
    private HashMap<Integer, Integer> posMap = new HashMap<>();

    /**
     * Supplies the tag-strip interval (getOffset) and the hot tag list; every article bind reads
     * it, so setFoundHotBean must be called before article rows bind.
     */
    private FoundHotBean foundHotBean;

    /**
     * context is used for inflating, image loading, analytics and starting activities, and it must
     * be an Activity for the casts in the click handlers to succeed.
     */
    public FoundHotListAdapter(Context ctx, UserBean user, List<ViewItem> mDatas, int mLayoutId) {
        super(mDatas, mLayoutId);
        this.context = ctx;
        this.userBean = user;
    }

    /**
     * Must be called before the topic and article rows bind; a later change only affects rows
     * bound afterward.
     */
    public void setNum(int select_num) {
        this.select_num = select_num;
    }

    @Override
    public int getNormalLayoutId(int viewtype) {
        // The banner and topic types get their own layouts and every other type gets the hot
        // article card.
        return viewtype == VIEW_TYPE_BANNER_LAYOUT ? R.layout.found_banner_layout :
                (viewtype == VIEW_TYPE_TOPIC_LAYOUT ? R.layout.item_selected_topic :
                        R.layout.item_found_hot_list);
    }


    /**
     * Passes only the data list to the superclass; context and userBean stay null here, while
     * onBindViewHolder and the click handlers use both.
     */
    public FoundHotListAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    @Override
    public void resizeRootView(View rootView){
        // Looks up the container view in each inflated row and hands it to LayoutUtils.doResize
        // with the adapter's context.
        View main_container = rootView.findViewById(R.id.container);
        LayoutUtils.doResize(context, (ViewGroup) main_container);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        // The superclass bind runs before the branch below, which then fills views according to
        // the row's viewType.
        super.onBindViewHolder(holder, position);
        if (mDatas.get(position).viewType == 2015063009) {
            // footer item: nothing to bind here
        } else if (mDatas.get(position).viewType == VIEW_TYPE_BANNER_LAYOUT) {
            // The banner views are captured again on every bind, so the fields point at the
            // current row before loadBanner issues a request whose callbacks use them.
            banner_layout = (RelativeLayout) holder.getView(R.id.banner_layout);
            convenientBanner = (ConvenientBanner) holder.getView(R.id.convenientBanner);
            banner_tv = (TextView) holder.getView(R.id.banner_tv);
            // A new banner request starts on each bind of this row, including rebinds after
            // scrolling back to it.
            loadBanner();

            classifyRecycler = (RecyclerView) holder.getView(R.id.classify_list);
            // Four-column grid; a fresh FoundClassifyAdapter is built and attached on every bind.
            classifyRecycler.setLayoutManager(new GridLayoutManager(context, 4));
            FoundClassifyAdapter foundClassifyAdapter = new FoundClassifyAdapter(context);
            classifyRecycler.setAdapter(foundClassifyAdapter);
        } else if (mDatas.get(position).viewType == VIEW_TYPE_TOPIC_LAYOUT) {
            final SelectedTopicBean bean = (SelectedTopicBean) mDatas.get(position).model;
            // The header is hidden first because rows are reused, then shown only at position 1,
            // so only one topic row carries it.
            holder.getView(R.id.selected_header).setVisibility(View.GONE);
            if (position == 1) {
                holder.getView(R.id.selected_header).setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.selected_title, "#" + bean.getTagname());
            holder.setText(R.id.selected_detail, bean.getIntro());
            Spannable span = new SpannableString(bean.getCtn() + "篇文章");
            // Colors only the count prefix. For example, ctn "12" gives "12篇文章" with "12" in
            // #FFBF01.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBF01")), 0, bean.getCtn().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView selected_num = (TextView) holder.getView(R.id.selected_num);
            selected_num.setText(span);

            // The cover loads only when a URL is present, cropped to 750x300 pixels with the
            // default banner as placeholder.
            if (bean.getImg() != null && !bean.getImg().isEmpty()) {
                ImageView main_iv = (ImageView) holder.getView(R.id.selected_iv);
                Picasso.with(context).load(bean.getImg())
                        .placeholder(R.mipmap.defaultbanner).resize(750, 300).centerCrop().into(main_iv);
            }
            // Opens the tag's article list with its name, id and IS_SELECTED set to true.
            holder.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "ClickBestTopicDiscoveryHot");
                    Intent intent = new Intent(context, TagArticleActivity.class);
                    intent.putExtra(TagArticleActivity.TAG_TITLE, bean.getTagname());
                    intent.putExtra(TagArticleActivity.TAG_ID,bean.getId());
                    intent.putExtra(TagArticleActivity.IS_SELECTED, true);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });
            // Hidden first for reuse, then shown with its click handler only on the row at
            // select_num; with select_num 3, only position 3 shows the link.
            holder.getView(R.id.selected_more_layout).setVisibility(View.GONE);
            if (position == select_num) {
                holder.getView(R.id.selected_more_layout).setVisibility(View.VISIBLE);
                holder.getView(R.id.selected_more_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "ClickBestTopicsListDiscoveryHot");
                        Intent intent = new Intent(context, SelectedTopicActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                });
            }

            final TagFlowLayout tagview = (TagFlowLayout) holder.getView(R.id.selected_tagView);
            // Builds one black chip with white text for each entry of bean.getTags(); the inner
            // position parameter shadows the row position and is not used.
            tagview.setAdapter(new TagAdapter<SelectedTopicBean>(bean.getTags()) {
                @Override
                public View getView(FlowLayout parent, int position, SelectedTopicBean tagBean) {
                    View tag_layout = LayoutInflater.from(context).inflate(R.layout.item_detail_tag_view, tagview, false);
                    View main_container = tag_layout.findViewById(R.id.container);
                    TextView tv = (TextView) tag_layout.findViewById(R.id.tag_tv);
                    tv.setBackgroundResource(R.color.black);
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setText(tagBean.getTagname());
                    // Each chip is resized after inflating, the same way resizeRootView treats
                    // each row.
                    LayoutUtils.doResize(context, (ViewGroup) main_container);
                    return tag_layout;
                }
            });
        } else {
            // Article rows: the model must be a HotArticleBean.
            final HotArticleBean hotArticleBean = (HotArticleBean) mDatas.get(position).model;
            holder.getView(R.id.hot_header_layout).setVisibility(View.GONE);
            // The hot header shows only on the first article, at position select_num + 1.
            if (position == select_num + 1) {
                holder.getView(R.id.hot_header_layout).setVisibility(View.VISIBLE);
            }
            // The strip is hidden by default so a reused row doesn't keep another row's tags; it
            // is shown below only on qualifying rows.
            holder.getView(R.id.hot_tag_layout).setVisibility(View.GONE);

            // every offset-th article shows the next (up to) three hot tags
            int showPos = position - select_num - 1;
            // With offset 5 and select_num 3: position 8 gives showPos 4 and (4 + 1) % 5 == 0, so
            // the strip starts at tag index (5 / 5 - 1) * 3 = 0. Position 13 gives showPos 9 and
            // starts at (10 / 5 - 1) * 3 = 3. Each fifth article therefore shows the next group of
            // three.
            if ((showPos + 1) % foundHotBean.getOffset() == 0) {
                int showSize = ((showPos + 1) / foundHotBean.getOffset() - 1) * 3;
                // Strips stop once the groups run past the tag list: with 4 tags the strip
                // starting at 3 shows one tag, and the one that would start at 6 does not appear.
                if (showSize < foundHotBean.getSimpleHotTagBeans().size()) {
                    int size = foundHotBean.getSimpleHotTagBeans().size() - showSize;
                    if (size > 0) {
                        holder.getView(R.id.hot_tag_layout).setVisibility(View.VISIBLE);
                        holder.setOnClickListener(R.id.hot_tag_title, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, HotTagActivity.class);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            }
                        });
                        // Caps the group at three tags.
                        if (size > 3) {
                            size = 3;
                        }
                        simpleHotTagBeans.clear();
                        for (int i = 0; i < size; i++) {
                            simpleHotTagBeans.add(foundHotBean.getSimpleHotTagBeans().get(showSize + i));
                        }

                        // Three-column grid over the group just copied into simpleHotTagBeans.
                        mRecyclerView = (RecyclerView) holder.getView(R.id.hot_tag_list);
                        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                        HotTagAdapter mAdapter = new HotTagAdapter(context, simpleHotTagBeans);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                }
            }

            // These converted defaults are used only when the bean has no image_size; the cover is
            // then resized by Picasso to this size and center-cropped.
            int width = LayoutUtils.tranSize(context, 750);
            int height = LayoutUtils.tranSize(context, 520);
            if (hotArticleBean.getImage_size() != null && !hotArticleBean.getImage_size().isEmpty()) {
                // image_size holds width and height separated by a comma; both are parsed as ints
                // and scaled to width 750 with the aspect kept, using integer division. For
                // 1500,1000 the second branch gives height 1000 * 750 / 1500 = 500; for 600,400
                // the first gives 400 * 750 / 600 = 500. A width of exactly 750 passes unchanged.
                String[] sizes = hotArticleBean.getImage_size().split(",");
                width = Integer.valueOf(sizes[0]);
                height = Integer.valueOf(sizes[1]);
                if (width < 750) {
                    height = height * 750 / width;
                    width = 750;
                }
                if (width > 750) {
                    height = height * 750 / width;
                    width = 750;
                }
                // The 750-based sizes are converted with LayoutUtils.tranSize and set as the
                // ImageView's layout size, so the view takes that size whatever the loaded image
                // measures; the cast requires a RelativeLayout parent.
                width = LayoutUtils.tranSize(context, width);
                height = LayoutUtils.tranSize(context, height);

                final ImageView main_img = (ImageView) holder.getView(R.id.found_item_image);
                if (hotArticleBean.getMain_img() != null && !hotArticleBean.getMain_img().isEmpty()) {
                    main_img.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_img.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    main_img.setLayoutParams(layoutParams);
                    Picasso.with(context).load(hotArticleBean.getMain_img())
                            .placeholder(R.mipmap.defaultbanner).into(main_img);
                } else {
                    // The image is hidden when there is no URL, whichever size branch ran.
                    main_img.setVisibility(View.GONE);
                }

            } else {
                final ImageView main_img = (ImageView) holder.getView(R.id.found_item_image);
                if (hotArticleBean.getMain_img() != null && !hotArticleBean.getMain_img().isEmpty()) {
                    main_img.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_img.getLayoutParams();
                    // Without image_size the view wraps its content, so its height comes from the
                    // image Picasso resized to the converted default of 750x520.
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    main_img.setLayoutParams(layoutParams);
                    Picasso.with(context).load(hotArticleBean.getMain_img()).resize(width, height)
                            .placeholder(R.mipmap.defaultbanner).centerCrop().into(main_img);
                } else {
                    main_img.setVisibility(View.GONE);
                }
            }
            // The default icon is set first so a reused row shows it, not another row's avatar,
            // when this bean has no avatar or while the avatar loads.
            holder.setImageResource(R.id.found_item_user_icon, R.mipmap.home_default_user_icon);
            if (hotArticleBean.getUser_avatar() != null && !hotArticleBean.getUser_avatar().isEmpty()) {
                final CircleImageView user_icon = (CircleImageView) holder.getView(R.id.found_item_user_icon);
                Picasso.with(context).load(hotArticleBean.getUser_avatar()).resize(66, 66).into(user_icon);
            }
            holder.setText(R.id.found_item_user_nick, hotArticleBean.getUser_nick());
            holder.setText(R.id.found_item_title, hotArticleBean.getRecommend());
            holder.setText(R.id.found_item_recommend, hotArticleBean.getTitle());
            holder.setText(R.id.found_item_user_intro, hotArticleBean.getUser_intro());

            // Counts are shown as the bean's strings; the like and collect callbacks later
            // overwrite these views and the bean fields together.
            holder.setText(R.id.found_item_like_tv, hotArticleBean.getVote_num());
            holder.setText(R.id.found_item_collect_tv, hotArticleBean.getFav_num());

            // article_type "1" opens OfficialActivity with the article id; any other value, or
            // null, opens the detail screen.
            if (hotArticleBean.getArticle_type() != null && hotArticleBean.getArticle_type().equals("1")) {
                holder.setOnClickListener(R.id.content_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "ClickArticleDiscoveryHot");
                        Intent intent = new Intent(context, OfficialActivity.class);
                        intent.putExtra("INTENT_OFFICIAL_ARTICLE_ID_KEY", hotArticleBean.getId());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                });
            } else {
                holder.setOnClickListener(R.id.content_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "ClickArticleDiscoveryHot");
                        Intent intent = new Intent(context, ArticleDetailActivity.class);
                        // Finds the article's index in articleDetailBeans from its offset after
                        // select_num; select_num 3 and position 6 read posMap key 2. posMap must
                        // hold that key, since the value is unboxed to int.
                        int pos = posMap.get(position - select_num - 1);
                        intent.putExtra("Article_Detail_List_Position", pos);
                        intent.putExtra("INTENT_CATEGORY_KEY", "INTENT_OTHER_ARTICLE");
                        // The whole list travels as a Serializable extra together with that index.
                        intent.putExtra("INTENT_LIST_KEY", articleDetailBeans);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                });
            }

            // Tapping the avatar opens the author's user center by userid.
            holder.setOnClickListener(R.id.found_item_user_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("INTENT_USER_ID_KEY", hotArticleBean.getUserid());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });

            // voteNum and favNum are single fields shared by every row and are overwritten on each
            // bind. The like and collect handlers below load them again from the row's own bean on
            // each tap. parseInt throws on non-numeric counts; only null is checked.
            if (hotArticleBean.getVote_num() != null) {
                voteNum = Integer.parseInt(hotArticleBean.getVote_num());
            }
            if (hotArticleBean.getFav_num() != null) {
                favNum = Integer.parseInt(hotArticleBean.getFav_num());
            }

            // Authors already followed (follow == 1) get no button; otherwise the button is shown.
            if (hotArticleBean.getFollow() == 1) {
                holder.getView(R.id.found_item_follow_btn).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.found_item_follow_btn).setVisibility(View.VISIBLE);
                holder.getView(R.id.found_item_follow_btn).setAlpha(1f);// a reused row may have faded it out
            }
            holder.setOnClickListener(R.id.found_item_follow_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The follow request posts the current user's uid and password, with the
                    // author's id as fuid, through NormalPostRequest.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", userBean.getUid());
                    params.put("fuid", hotArticleBean.getUserid());
                    params.put("password", userBean.getPassword());

                    Request<JSONObject> request = new NormalPostRequest(
                            UrlConstant.setfollowUser(),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if (!response.toString().isEmpty()) {
                                        try {
                                            JSONObject jo = new JSONObject(response.toString());
                                            int errcode = jo.getInt("errcode");
                                            int data = jo.getInt("data");
                                            // Only errcode 0 with a nonzero data counts as
                                            // success: the button fades over 500 ms and the bean
                                            // records the follow, so a later bind hides it with
                                            // GONE. Until then it stays VISIBLE at alpha 0. A
                                            // missing or non-numeric key throws JSONException,
                                            // which is printed and leaves the row unchanged.
                                            if (errcode == 0 && data != 0) {
                                                ObjectAnimator animator = ObjectAnimator.ofFloat(holder.getView(R.id.found_item_follow_btn), "alpha", 1f, 0f);
                                                animator.setDuration(500);
                                                animator.start();
                                                hotArticleBean.setFollow(1);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network or server errors are only logged; the button stays
                                    // as it was.
                                    LogUtils.e(error.getMessage());
                                }
                            }, params);

                    MyApplication.getInstance().addToRequestQueue(request);

                }
            });

            // The like icon reflects the bean's is_vote on each bind.
            if (hotArticleBean.getIs_vote() == 1) {
                holder.setImageResource(R.id.found_item_like_iv, R.mipmap.like_hl);
            } else {
                holder.setImageResource(R.id.found_item_like_iv, R.mipmap.like);
            }

            holder.setOnClickListener(R.id.found_item_like_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteNum = Integer.parseInt(hotArticleBean.getVote_num());// 本条的点赞数（voteNum 为各条共用）
                    // is_vote 1 sends the cancel request, otherwise the like request; Volley sends
                    // both as GET because the body is null. The bean only changes when the server
                    // answers with data 1, so a failed or rejected tap leaves icon and count as
                    // they were.
                    if (hotArticleBean.getIs_vote() == 1) {
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.cancleArticleLike(hotArticleBean.getId(), userBean.getUid()), null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (!response.toString().isEmpty()) {
                                            try {
                                                JSONObject jo = new JSONObject(response.toString());
                                                int data = jo.getInt("data");
                                                if (data == 1) {
                                                    // Decrements the count read at tap time, clamped at
                                                    // 0, then writes it to the view and back into the
                                                    // bean; 1 becomes 0, and 0 stays 0.
                                                    voteNum = voteNum - 1;
                                                    if (voteNum < 0) {
                                                        voteNum = 0;
                                                    }
                                                    holder.setImageResource(R.id.found_item_like_iv, R.mipmap.like);
                                                    holder.setText(R.id.found_item_like_tv, "" + voteNum);
                                                    hotArticleBean.setIs_vote(0);
                                                    hotArticleBean.setVote_num("" + voteNum);
                                                    MobclickAgent.onEvent(context, "ClickUpMainPage");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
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
                    } else {
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.ArticleLike(hotArticleBean.getId(), userBean.getUid()), null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (!response.toString().isEmpty()) {
                                            try {
                                                JSONObject jo = new JSONObject(response.toString());
                                                int data = jo.getInt("data");
                                                if (data == 1) {
                                                    holder.setImageResource(R.id.found_item_like_iv, R.mipmap.like_hl);
                                                    // A count of 7 becomes 8 and is_vote becomes 1, so
                                                    // the next tap takes the cancel path.
                                                    voteNum = voteNum + 1;
                                                    holder.setText(R.id.found_item_like_tv, "" + voteNum);
                                                    hotArticleBean.setIs_vote(1);
                                                    hotArticleBean.setVote_num("" + voteNum);
                                                    MobclickAgent.onEvent(context, "ClickUpMainPage");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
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
                }
            });

            // The collect icon follows is_fav the same way the like icon follows is_vote.
            if (hotArticleBean.getIs_fav() == 1) {
                holder.setImageResource(R.id.found_item_collect_iv, R.mipmap.collect_hl);
            } else {
                holder.setImageResource(R.id.found_item_collect_iv, R.mipmap.collect);
            }

            holder.setOnClickListener(R.id.found_item_collect_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favNum = Integer.parseInt(hotArticleBean.getFav_num());// 本条的收藏数（favNum 为各条共用）
                    // Same flow as likes: cancel when is_fav is 1, collect otherwise, and apply
                    // the change only on data 1.
                    if (hotArticleBean.getIs_fav() == 1) {
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.cancleArticleCollect(hotArticleBean.getId(), userBean.getUid()), null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (!response.toString().isEmpty()) {
                                            try {
                                                JSONObject jo = new JSONObject(response.toString());
                                                int data = jo.getInt("data");
                                                if (data == 1) {
                                                    // Clamped at 0 like the vote count; view and bean
                                                    // are updated together.
                                                    favNum = favNum - 1;
                                                    if (favNum < 0) {
                                                        favNum = 0;
                                                    }
                                                    holder.setImageResource(R.id.found_item_collect_iv, R.mipmap.collect);
                                                    holder.setText(R.id.found_item_collect_tv, "" + favNum);
                                                    hotArticleBean.setFav_num("" + favNum);
                                                    hotArticleBean.setIs_fav(0);
                                                    MobclickAgent.onEvent(context, "ClickFavMainPage");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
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
                    } else {
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.ArticleCollect(hotArticleBean.getId(), userBean.getUid()), null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (!response.toString().isEmpty()) {
                                            try {
                                                JSONObject jo = new JSONObject(response.toString());
                                                int data = jo.getInt("data");
                                                if (data == 1) {
                                                    // A count of 2 becomes 3 and is_fav becomes 1.
                                                    favNum = favNum + 1;
                                                    holder.setImageResource(R.id.found_item_collect_iv, R.mipmap.collect_hl);
                                                    holder.setText(R.id.found_item_collect_tv, "" + favNum);
                                                    hotArticleBean.setFav_num("" + favNum);
                                                    hotArticleBean.setIs_fav(1);
                                                    MobclickAgent.onEvent(context, "ClickFavMainPage");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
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
                }
            });
        }
    }

    /**
     * Fetches the banner list with a GET request and fills the carousel.
     */
    private void loadBanner() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getBanner(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            // Old pages are cleared before parsing, so a repeated load replaces
                            // them instead of appending.
                            networkImages.clear();
                            bannerBeans = JsonUtils.getBannerList(response.toString());
                            // A null parse result hides the whole banner area; any non-null list,
                            // even an empty one, goes to the carousel.
                            if (bannerBeans != null) {
                                for (BannerBean bannerBean : bannerBeans) {
                                    networkImages.add(bannerBean);
                                }
                                convenientBanner.setPages(
                                        new CBViewHolderCreator<NetworkImageHolderView>() {
                                            @Override
                                            public NetworkImageHolderView createHolder() {
                                                return new NetworkImageHolderView();
                                            }
                                        }, networkImages);
                                // The counter starts at the first page.
                                banner_tv.setText("1/" + bannerBeans.size());
                                convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        // Wraps the page index into 1..n: with 4 banners, page 0
                                        // shows 1/4, page 3 gives 4 % 4 = 0 and shows 4/4, and
                                        // page 5 shows 2/4.
                                        int index = (i + 1) % bannerBeans.size();
                                        if(index == 0){
                                            index = bannerBeans.size();
                                        }
                                        banner_tv.setText(index + "/" + bannerBeans.size());
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });
                                // Auto-scrolls every 3000 ms only with at least two banners; a
                                // single page stays still.
                                if (bannerBeans.size() <= 1) {
                                    convenientBanner.stopTurning();
                                } else {
                                    convenientBanner.startTurning(3000);
                                }
                            } else {
                                banner_layout.setVisibility(View.GONE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(error.getMessage());
                        // On failure the banner area is hidden instead of left blank.
                        banner_layout.setVisibility(View.GONE);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Replaces the list reference passed to ArticleDetailActivity; posMap indexes into it, so the
     * two must describe the same data.
     */
    public void setArticleDetailBeans(ArrayList<ArticleDetailBean> list) {
        this.articleDetailBeans = list;
    }

    /**
     * Returns the carousel from the most recent banner bind, or null before the banner row has
     * bound.
     */
    public ConvenientBanner getConvenientBanner() {
        return convenientBanner;
    }

    /**
     * Replaces the map instead of merging; a tap reads whatever map is current at that moment.
     */
    public void setPosMap(HashMap<Integer, Integer> posMap) {
        this.posMap = posMap;
    }

    /**
     * Read on every article bind for the tag interval and tag list.
     */
    public void setFoundHotBean(FoundHotBean foundHotBean) {
        this.foundHotBean = foundHotBean;
    }

}
