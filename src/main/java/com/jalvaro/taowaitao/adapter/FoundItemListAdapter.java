/*
 * Binds a load-more RecyclerView list whose first item can be a group header and whose other items
 * are article cards, loading pictures with Picasso and sending every server action as a Volley
 * request on the application's queue. onBindViewHolder chooses a branch from each item's viewType.
 * The header branch asks whether the group is followed and wires a follow/unfollow toggle;
 * loadIsFollowGroup, setFollowGroup and setUnFollowGroup share the adapter-wide isFollow flag with
 * it. The article branch sizes the main image, fills the texts, opens other screens on taps, and
 * sends follow, like and collect requests whose replies update the view and write the new state
 * back into that row's bean. Opening a non-official article reads posMap and articleDetailBeans,
 * so the owner has to pass both through their setters before such a row can be tapped.
 */
package com.jalvaro.taowaitao.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.OfficialActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.GroupArticleBean;
import com.jalvaro.taowaitao.beans.GroupHeaderBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoadMoreAdapter supplies mDatas, CommonViewHolder and the load-more layout passed to the
 * constructor; this subclass chooses layouts, resizes each root view and binds rows.
 */
public class FoundItemListAdapter extends LoadMoreAdapter {
    /**
     * Used for Picasso, LayoutUtils, MyUtils and starting screens, and cast to Activity for the
     * slide transition, so it must be an Activity.
     */
    private Context context;
    /**
     * Supplies the uid sent with every request and the password sent with the author follow
     * request.
     */
    private UserBean userBean;
    private int index = 0;
    /**
     * One flag for the whole adapter, not one per row: loadIsFollowGroup and setFollowGroup set it
     * on data == 1 and setUnFollowGroup clears it, and it decides which request the header button
     * sends.
     */
    private boolean isFollow = false;

    /**
     * mDatas and loadMoreLayoutId go to the base class; tag_index is only stored in index.
     */
    public FoundItemListAdapter(Context context, UserBean userBean, List<ViewItem> mDatas, int loadMoreLayoutId, int tag_index) {
        super(mDatas, loadMoreLayoutId);
        this.context = context;
        this.userBean = userBean;
        index = tag_index;
    }

    @Override
    public int getNormalLayoutId(int viewType) {
        // The header type gets the header layout; any other type passed here, including
        // 2015063009, gets the article card layout.
        if (viewType == VIEW_TYPE_HEADER_LAYOUT) {
            return R.layout.group_article_header_layout;
        } else {
            return R.layout.item_found_list;
        }
    }

    @Override
    public void resizeRootView(View rootView) {
        // Every layout returned above needs a view with id container that is a ViewGroup, or the
        // cast throws ClassCastException.
        View main_container = rootView.findViewById(R.id.container);

        LayoutUtils.doResize(context, (ViewGroup) main_container);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        // Lets the base class do its own binding before the branches below run.
        super.onBindViewHolder(holder, position);

        ImageView view;
        // This view type gets nothing beyond the base class binding.
        if (mDatas.get(position).viewType == 2015063009) {
            // nothing to bind for this view type
        } else if (mDatas.get(position).viewType == VIEW_TYPE_HEADER_LAYOUT) {
            // The header model is always read from index 0, so the header row must be the first
            // item in mDatas.
            final GroupHeaderBean groupHeaderBean = (GroupHeaderBean) mDatas.get(0).model;
            final Button group_btn = (Button) holder.getView(R.id.found_group_follow_btn);
            // Each header bind queues a new status request; its reply can only switch the button
            // to the followed look and set isFollow, never back.
            loadIsFollowGroup(group_btn, groupHeaderBean.getId());
            group_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFollow, the stored interest count and the button's look change only when
                    // the server returns data == 1.
                    if (isFollow) {
                        // Unfollowing is allowed only while more than two interests are stored.
                        // Example: with 3 the request goes out and a successful reply lowers the
                        // count to 2, after which further unfollow taps only show the toast.
                        int interestSize = MyUtils.getMyInterestSize(context);
                        if (interestSize > 2) {
                            setUnFollowGroup(group_btn, groupHeaderBean.getId());
                        } else {
                            ToastUtils.showShort(context, "不能关注少于两项");
                        }

                    } else {
                        setFollowGroup(group_btn, groupHeaderBean.getId());
                    }
                }
            });

            // With no main image URL the ImageView is left as it was.
            if (groupHeaderBean.getMain_img() != null && !groupHeaderBean.getMain_img().isEmpty() ) {
                view = (ImageView)holder.getView(R.id.found_group_main_iv);
                // The picture is scaled to fill 750 by 300 pixels and the overflow is cropped from
                // the centre.
                Picasso.with(context).load(groupHeaderBean.getMain_img()).resize(750, 300).centerCrop().into(view);
            }
            holder.setText(R.id.found_group_title, groupHeaderBean.getName());
            TextView article_num = (TextView) holder.getView(R.id.found_group_article_num);
            // One highlight colour used for both counts below.
            int group_color = Color.parseColor("#FFBF01");
            if (!TextUtils.isEmpty(groupHeaderBean.getRelate_num())) {
                Spannable span = new SpannableString(groupHeaderBean.getRelate_num() + "篇文章");
                // The colour covers only the number: for relate_num "12" the span runs from 0 to
                // 2, so the two digits are coloured and the suffix keeps the default colour.
                span.setSpan(new ForegroundColorSpan(group_color), 0, groupHeaderBean.getRelate_num().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                article_num.setText(span);
            }
            TextView follow_num = (TextView) holder.getView(R.id.found_group_follow_num);
            // As above for follow_num; when it is empty the text is not set and the view keeps
            // whatever it showed before.
            if (!TextUtils.isEmpty(groupHeaderBean.getFollow_num())) {
                Spannable span = new SpannableString(groupHeaderBean.getFollow_num() + "人关注");
                span.setSpan(new ForegroundColorSpan(group_color), 0, groupHeaderBean.getFollow_num().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                follow_num.setText(span);
            }
        } else {

            // Every row that is neither the header nor type 2015063009 must carry a
            // GroupArticleBean as its model.
            final GroupArticleBean articleBean = (GroupArticleBean) mDatas.get(position).model;
            // The 750 by 520 design box converted to screen size; used only when the bean has no
            // image_size.
            int tran_width = LayoutUtils.tranSize(context, 750);
            int tran_height = LayoutUtils.tranSize(context, 520);

            if (articleBean.getImage_size() != null && !articleBean.getImage_size().isEmpty()) {
                ImageView main_img;

                // image_size is read as "width,height" with integers, and only the first two parts
                // are parsed.
                String[] sizes = articleBean.getImage_size().split(",");
                int width = Integer.valueOf(sizes[0]);
                int height = Integer.valueOf(sizes[1]);

                // Together with the next if, any width other than 750 is scaled to 750 with the
                // height kept in proportion, using integer division. Example: "500,400" gives
                // height 400 * 750 / 500 = 600; "1500,1000" gives 1000 * 750 / 1500 = 500.
                if (width < 750) {
                    height = height * 750 / width;
                    width = 750;
                }

                if (width > 750) {
                    height = height * 750 / width;
                    width = 750;
                }

                // The scaled size is in design units and is converted to screen pixels here.
                width = LayoutUtils.tranSize(context, width);
                height = LayoutUtils.tranSize(context, height);

                main_img = (ImageView) holder.getView(R.id.found_item_image);
                if (articleBean.getMain_img() != null && !articleBean.getMain_img().isEmpty()) {
                    main_img.setVisibility(View.VISIBLE);

                    // The cast needs the image's parent in item_found_list to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_img.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    main_img.setLayoutParams(layoutParams);
                    // No resize here, so the explicit size set above decides the shown box; the
                    // placeholder shows until the load ends.
                    Picasso.with(context).load(articleBean.getMain_img()).placeholder(R.mipmap.defaultbanner).into(main_img);
                } else {
                    // GONE also removes the image from the layout, so a recycled holder does not
                    // keep a previous row's picture.
                    main_img.setVisibility(View.GONE);
                }

            } else {
                ImageView main_img;
                main_img = (ImageView) holder.getView(R.id.found_item_image);
                if (articleBean.getMain_img() != null && !articleBean.getMain_img().isEmpty()) {
                    main_img.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_img.getLayoutParams();
                    // Without size data the view matches its parent's width and wraps its height,
                    // and Picasso crops the picture into the converted 750 by 520 box.
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    main_img.setLayoutParams(layoutParams);
                    Picasso.with(context).load(articleBean.getMain_img()).resize(tran_width, tran_height).placeholder(R.mipmap.defaultbanner).centerCrop().into(main_img);
                } else {
                    main_img.setVisibility(View.GONE);
                }
            }

            // The default icon is set first so a recycled holder shows it when the avatar URL is
            // empty and while Picasso is loading.
            holder.setImageResource(R.id.found_item_user_icon, R.mipmap.home_default_user_icon);
            if (articleBean.getUser_avatar() != null && !articleBean.getUser_avatar().isEmpty()) {
                CircleImageView user_icon = (CircleImageView) holder.getView(R.id.found_item_user_icon);
                // 66 by 66 is in raw pixels, not converted with tranSize.
                Picasso.with(context).load(articleBean.getUser_avatar()).resize(66, 66).into(user_icon);
            }

            holder.setText(R.id.found_item_user_nick, articleBean.getUser_nick());
            holder.setText(R.id.found_item_title, articleBean.getRecommend());
            holder.setText(R.id.found_item_recommend, articleBean.getTitle());

            holder.setText(R.id.found_item_user_intro, articleBean.getUser_intro());
            // Both counts are shown exactly as the bean's strings.
            holder.setText(R.id.found_item_like_tv, articleBean.getVote_num());
            holder.setText(R.id.found_item_collect_tv, articleBean.getFav_num());

            // Only article_type "1" opens the official screen with the article id; any other
            // value, null included, opens the detail screen.
            if (articleBean.getArticle_type() != null && articleBean.getArticle_type().equals("1")) {
                holder.setOnClickListener(R.id.content_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "ClickArticleDiscoveryGroup");
                        Intent intent = new Intent(context, OfficialActivity.class);
                        intent.putExtra("INTENT_OFFICIAL_ARTICLE_ID_KEY", articleBean.getId());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                });
            } else {
                holder.setOnClickListener(R.id.content_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "ClickArticleDiscoveryGroup");
                        Intent intent = new Intent(context, ArticleDetailActivity.class);
                        // posMap keys are adapter positions minus one, so the row at position 3
                        // looks up key 2; the value is the index into articleDetailBeans, and the
                        // whole list travels as a Serializable extra.
                        int pos = posMap.get(position - 1);
                        intent.putExtra("Article_Detail_List_Position", pos);
                        intent.putExtra("INTENT_CATEGORY_KEY", "INTENT_OTHER_ARTICLE");
                        intent.putExtra("INTENT_LIST_KEY", articleDetailBeans);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                });
            }

            // The avatar tap opens the user centre for the article's author id.
            holder.setOnClickListener(R.id.found_item_user_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "ClickUserHeadDiscovery");
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("INTENT_USER_ID_KEY", articleBean.getUserid());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });

            // These counts start from the article bound most recently. The like and collect
            // handlers load them again from their own row's bean on each tap, adjust them and
            // write them back into that bean.
            if (articleBean.getVote_num() != null) {
                voteNum = Integer.parseInt(articleBean.getVote_num());
            }

            if (articleBean.getFav_num() != null) {
                favNum = Integer.parseInt(articleBean.getFav_num());
            }

            // follow == 1 means the author is already followed, so the button is hidden on every
            // bind. Because of the else branch, a recycled holder also shows it again, at full
            // alpha even where a follow faded it out.
            if (articleBean.getFollow() == 1) {
                ((View) holder.getView(R.id.found_item_follow_btn)).setVisibility(View.GONE);
            } else {
                ((View) holder.getView(R.id.found_item_follow_btn)).setVisibility(View.VISIBLE);
                ((View) holder.getView(R.id.found_item_follow_btn)).setAlpha(1f);
            }

            holder.setOnClickListener(R.id.found_item_follow_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // uid and password identify the signed-in user and fuid is the article's
                    // author; NormalPostRequest posts them to the follow URL.
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", userBean.getUid());
                    params.put("fuid", articleBean.getUserid());
                    params.put("password", userBean.getPassword());
                    Request<JSONObject> request = new NormalPostRequest(UrlConstant.setfollowUser(),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // An empty reply is ignored and nothing changes.
                                    if (response.toString().isEmpty()) {
                                        return;
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        // A missing errcode or data makes getInt throw
                                        // JSONException, which is caught below so the button stays
                                        // as it is.
                                        int errorCode = jsonObject.getInt("errcode");
                                        int data = jsonObject.getInt("data");
                                        // Here success needs errcode 0 and any nonzero data. The
                                        // button fades out over 500 ms while staying VISIBLE, and
                                        // setFollow(1) makes the next bind of this bean hide it
                                        // with GONE.
                                        if (errorCode == 0 && data != 0) {
                                            ObjectAnimator alpha = ObjectAnimator.ofFloat((View) holder.getView(R.id.found_item_follow_btn), "alpha", 1f, 0f);
                                            alpha.setDuration(500);
                                            alpha.start();
                                            articleBean.setFollow(1);
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.e(error.getMessage());
                        }
                    }, params);
                    // Volley delivers the reply on the main thread, so the listeners above can
                    // touch views directly.
                    MyApplication.getInstance().addToRequestQueue(request);
                }
            });

            // The like icon follows is_vote on each bind so a recycled holder shows this row's
            // state.
            if (articleBean.getIs_vote() == 1) {
                holder.setImageResource(R.id.found_item_like_iv, R.mipmap.like_hl);
            } else {
                holder.setImageResource(R.id.found_item_like_iv, R.mipmap.like);
            }
            holder.setOnClickListener(R.id.found_item_like_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteNum = Integer.parseInt(articleBean.getVote_num());// 本条的点赞数（voteNum 为各条共用）
                    // is_vote == 1 sends a cancel request, otherwise a like request; the view and
                    // bean change only when the reply's data is 1.
                    if (articleBean.getIs_vote() == 1) {
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.cancleArticleLike(articleBean.getId(), userBean.getUid()), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response.toString().isEmpty())
                                    return;

                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    int isLike = jsonObject.getInt("data");
                                    if (isLike == 1) {
                                        // The count drops by one and is floored at zero, then is
                                        // shown and stored in the bean so the next tap and the
                                        // next bind start from it. Example: "5" becomes 4.
                                        voteNum--;
                                        if (voteNum < 0) {
                                            voteNum = 0;
                                        }
                                        holder.setImageResource(R.id.found_item_like_iv, R.mipmap.like);
                                        holder.setText(R.id.found_item_like_tv, voteNum + "");
                                        articleBean.setVote_num(voteNum + "");
                                        articleBean.setIs_vote(0);
                                        MobclickAgent.onEvent(context, "ClickUpMainPage");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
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
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.ArticleLike(articleBean.getId(), userBean.getUid()), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response.toString().isEmpty())
                                    return;

                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    int isLike = jsonObject.getInt("data");
                                    if (isLike == 1) {
                                        holder.setImageResource(R.id.found_item_like_iv, R.mipmap.like_hl);
                                        // Example: vote_num "7" becomes 8, shown and stored as
                                        // "8", and is_vote becomes 1 so the next tap cancels.
                                        voteNum++;
                                        holder.setText(R.id.found_item_like_tv, voteNum + "");
                                        articleBean.setVote_num(voteNum + "");
                                        articleBean.setIs_vote(1);
                                        MobclickAgent.onEvent(context, "ClickUpMainPage");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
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

            // The collect icon follows is_fav on each bind, like the like icon above.
            if (articleBean.getIs_fav() == 1) {
                holder.setImageResource(R.id.found_item_collect_iv, R.mipmap.collect_hl);
            } else {
                holder.setImageResource(R.id.found_item_collect_iv, R.mipmap.collect);
            }
            holder.setOnClickListener(R.id.found_item_collect_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // is_fav == 1 sends a cancel request, otherwise a collect request; the view
                    // and bean change only when the reply's data is 1.
                    favNum = Integer.parseInt(articleBean.getFav_num());// 本条的收藏数（favNum 为各条共用）
                    if (articleBean.getIs_fav() == 1) {  //取消收藏
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.cancleArticleCollect(articleBean.getId(), userBean.getUid()), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response.toString().isEmpty())
                                    return;

                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    int isFav = jsonObject.getInt("data");
                                    if (isFav == 1) {
                                        // Same floor as for likes: 0 would become -1 and is reset
                                        // to 0 before it is shown and stored.
                                        favNum--;
                                        if (favNum < 0) {
                                            favNum = 0;
                                        }
                                        holder.setImageResource(R.id.found_item_collect_iv, R.mipmap.collect);
                                        holder.setText(R.id.found_item_collect_tv, favNum + "");
                                        articleBean.setFav_num(favNum + "");
                                        articleBean.setIs_fav(0);
                                        MobclickAgent.onEvent(context, "ClickFavMainPage");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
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
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.ArticleCollect(articleBean.getId(), userBean.getUid()), null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response.toString().isEmpty())
                                    return;

                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    int isFav = jsonObject.getInt("data");
                                    if (isFav == 1) {
                                        // Example: fav_num "3" becomes 4, shown and stored as "4",
                                        // with is_fav set to 1.
                                        favNum++;
                                        holder.setImageResource(R.id.found_item_collect_iv, R.mipmap.collect_hl);
                                        holder.setText(R.id.found_item_collect_tv, favNum + "");
                                        articleBean.setFav_num(favNum + "");
                                        articleBean.setIs_fav(1);
                                        MobclickAgent.onEvent(context, "ClickFavMainPage");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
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
        }
    }

    /**
     * Asks whether this user follows the group; only data == 1 changes anything, setting the
     * followed look and isFollow, while any other value leaves the button and flag as they were.
     */
    private void loadIsFollowGroup(final Button group_btn, String id) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getIsLikeGroup(userBean.getUid(), id), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.toString().isEmpty())
                    return;

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int data = jsonObject.getInt("data");
                    if (data == 1) {
                        group_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                        group_btn.setText("已关注");
                        isFollow = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * On data == 1 the button takes its followed look, isFollow is set and the stored interest
     * count is raised.
     */
    private void setFollowGroup(final Button group_btn, String id) {
        // On success the stored interest count rises by one, e.g. 2 becomes 3, which lets a later
        // unfollow pass the more-than-two check in the header click handler.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.setFollowGroup(userBean.getUid(), id), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.toString().isEmpty())
                    return;

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int data = jsonObject.getInt("data");
                    if (data == 1) {
                        group_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                        group_btn.setText("已关注");
                        isFollow = true;
                        MyUtils.setMyInterestSize(context, MyUtils.getMyInterestSize(context) + 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * On data == 1 the button goes back to its unfollowed look, isFollow is cleared and the stored
     * interest count is lowered.
     */
    private void setUnFollowGroup(final Button group_btn, String id) {
        // On success the stored interest count drops by one, e.g. 3 becomes 2, after which the
        // header click handler refuses another unfollow.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.setUnFollowGroup(userBean.getUid(), id), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.toString().isEmpty())
                    return;

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int data = jsonObject.getInt("data");
                    if (data == 1) {
                        group_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                        group_btn.setText("+关注");
                        isFollow = false;
                        MyUtils.setMyInterestSize(context, MyUtils.getMyInterestSize(context) - 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Shared by all rows: each bind overwrites them from that row's bean, so the like and collect
     * handlers reload them from their own bean on each tap.
     */
    private int voteNum = 0;
    private int favNum = 0;

    /**
     * Empty until setPosMap is called; read only when a non-official article is tapped.
     */
    private HashMap<Integer, Integer> posMap = new HashMap<>();
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later changes to it are seen when a row is tapped.
     */
    public void setArticleDetailBeans(ArrayList<ArticleDetailBean> articleDetailBeans) {
        this.articleDetailBeans = articleDetailBeans;
    }

    /**
     * Keeps the caller's map itself; its keys must match adapter positions minus one.
     */
    public void setPosMap(HashMap<Integer, Integer> posMap) {
        this.posMap = posMap;
    }

    /**
     * View type compared in getNormalLayoutId and onBindViewHolder; an item with it has to sit at
     * index 0 of mDatas, because the header branch always reads its model from there.
     */
    public static final int VIEW_TYPE_HEADER_LAYOUT = 2016010918;
}
