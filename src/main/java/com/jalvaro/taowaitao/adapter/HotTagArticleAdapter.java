/*
 * Shows a paged list of hot tags, each row holding the tag's name, a highlighted count of recent
 * articles, and previews of up to two of its articles. The load-more base class owns `mDatas` and
 * the footer, and only non-footer rows are filled. Each preview slot is bound from the matching
 * entry of the tag's article list and opens `ArticleDetailActivity` at its fixed index, 0 or 1,
 * within the tag's `getArticleDetailBeans`. Tapping the tag header opens `TagArticleActivity`, and
 * tapping an avatar opens `UserCenterActivity`.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.HotTagArticleBean;
import com.jalvaro.taowaitao.beans.HotTagArticleListBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HotTagArticleAdapter extends LoadMoreAdapter {

    private Context context;
    private UserBean userBean;

    public HotTagArticleAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    /**
     * The context is used for resizing, image loading and starting activities. Click handlers cast
     * it to `Activity`.
     */
    public HotTagArticleAdapter(Context ctx, UserBean user, List<ViewItem> mDatas, int layoutId) {
        super(mDatas, layoutId);
        this.context = ctx;
        this.userBean = user;
    }

    @Override
    public int getNormalLayoutId(int viewType) {
        // Every hot-tag row uses the same layout, whatever its view type.
        return R.layout.item_hot_tag_article;
    }

    @Override
    public void resizeRootView(View rootView) {
        View main_container = rootView.findViewById(R.id.container);
        LayoutUtils.doResize(context, (ViewGroup) main_container);
    }

    @Override
    public void onBindViewHolder(final com.leo.extendedrecyclerview.adapters.CommonAdapter.CommonViewHolder holder,
            final int position) {
        // The base class binds first. The footer row gets nothing more here.
        super.onBindViewHolder(holder, position);
        // 2015063009 is the load-more footer item
        if (mDatas.get(position).viewType != 2015063009) {

            final HotTagArticleBean hotTagArticleBean = (HotTagArticleBean) mDatas.get(position).model;
            // The count is inserted between a fixed four-character prefix and a suffix.
            Spannable span = new SpannableString("最近新增" + hotTagArticleBean.getCtn() + "篇文章");
            // The span starts at 4, the prefix length, and covers the count's own length. For
            // example, count "12" colours characters 4 to 5 and leaves the suffix plain.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBF01")), 4, hotTagArticleBean.getCtn().length()+4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView article_num = (TextView) holder.getView(R.id.hot_tag_num);
            article_num.setText(span);

            holder.setText(R.id.hot_tag_tv, hotTagArticleBean.getTagname());
            holder.setOnClickListener(R.id.tag_title_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is logged before `TagArticleActivity` starts with the
                    // tag's name and id.
                    MobclickAgent.onEvent(context, "ClickTopicDetailHotTopicsList");
                    Intent intent = new Intent(context, TagArticleActivity.class);
                    intent.putExtra(TagArticleActivity.TAG_TITLE, hotTagArticleBean.getTagname());
                    intent.putExtra(TagArticleActivity.TAG_ID, hotTagArticleBean.getId());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });

            // A hot tag with fewer than two articles leaves the missing slot's bean null, which
            // the null checks below skip.
            final HotTagArticleListBean bean1 = hotTagArticleBean.getHotTagArticleListBeans().size() > 0
                    ? hotTagArticleBean.getHotTagArticleListBeans().get(0) : null;
            if (null != bean1) {
                ImageView main_img = (ImageView) holder.getView(R.id.tag_main_iv_1);
                // An empty image URL hides the view with `GONE`, so no blank square is left in the
                // slot.
                if (!bean1.getMain_img().isEmpty()) {
                    main_img.setVisibility(View.VISIBLE);
                    // Preview images are scaled from 200 through `tranSize` and square-cropped.
                    int width = LayoutUtils.tranSize(context, 200);
                    int height = LayoutUtils.tranSize(context, 200);
                    Picasso.with(context).load(bean1.getMain_img()).resize(width, height).centerCrop().into(main_img);
                } else {
                    main_img.setVisibility(View.GONE);
                }

                // The default avatar is set first, so a recycled row never shows the previous
                // author while loading or when there is no avatar.
                holder.setImageResource(R.id.user_icon_1, R.mipmap.home_default_user_icon);
                if (bean1.getUser_avatar() != null && !bean1.getUser_avatar().isEmpty()) {
                    CircleImageView user_icon = (CircleImageView) holder.getView(R.id.user_icon_1);
                    // 44×44 is passed to Picasso directly, not through `tranSize`.
                    Picasso.with(context).load(bean1.getUser_avatar()).resize(44, 44).into(user_icon);
                }

                holder.setText(R.id.user_nick_1, bean1.getUser_nick());
                holder.setText(R.id.tag_title_1, bean1.getTitle());

                holder.setOnClickListener(R.id.tag_article_layout_1, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ArticleDetailActivity.class);
                        // Slot 1 always opens the detail list at index 0. This assumes
                        // `getArticleDetailBeans` is in the same order as
                        // `getHotTagArticleListBeans`.
                        intent.putExtra("Article_Detail_List_Position", 0);
                        intent.putExtra("INTENT_CATEGORY_KEY", "INTENT_OTHER_ARTICLE");
                        // The tag's whole detail list is sent, so the detail screen can page from
                        // the tapped article.
                        intent.putExtra("INTENT_LIST_KEY", hotTagArticleBean.getArticleDetailBeans());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                });
                holder.setOnClickListener(R.id.user_icon_1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserCenterActivity.class);
                        // The author id comes from the slot's own bean, captured when the row was
                        // bound.
                        intent.putExtra("INTENT_USER_ID_KEY", bean1.getUserid());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                });
            }

            // Second slot: set only when the tag has at least two preview articles.
            final HotTagArticleListBean bean2 = hotTagArticleBean.getHotTagArticleListBeans().size() > 1
                    ? hotTagArticleBean.getHotTagArticleListBeans().get(1) : null;
            if (null != bean2) {
                ImageView main_img = (ImageView) holder.getView(R.id.tag_main_iv_2);
                if (!bean2.getMain_img().isEmpty()) {
                    main_img.setVisibility(View.VISIBLE);
                    // Same 200 scaled square crop as the first slot.
                    int width = LayoutUtils.tranSize(context, 200);
                    int height = LayoutUtils.tranSize(context, 200);
                    Picasso.with(context).load(bean2.getMain_img()).resize(width, height).centerCrop().into(main_img);
                } else {
                    main_img.setVisibility(View.GONE);
                }

                // Resets to the default avatar before any async load.
                holder.setImageResource(R.id.user_icon_2, R.mipmap.home_default_user_icon);
                if (bean2.getUser_avatar() != null && !bean2.getUser_avatar().isEmpty()) {
                    CircleImageView user_icon = (CircleImageView) holder.getView(R.id.user_icon_2);
                    Picasso.with(context).load(bean2.getUser_avatar()).resize(44, 44).into(user_icon);
                }

                holder.setText(R.id.user_nick_2, bean2.getUser_nick());
                holder.setText(R.id.tag_title_2, bean2.getTitle());
                holder.setOnClickListener(R.id.tag_article_layout_2, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ArticleDetailActivity.class);
                        // Slot 2 always opens the detail list at index 1.
                        intent.putExtra("Article_Detail_List_Position", 1);
                        intent.putExtra("INTENT_CATEGORY_KEY", "INTENT_OTHER_ARTICLE");
                        intent.putExtra("INTENT_LIST_KEY", hotTagArticleBean.getArticleDetailBeans());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                });
                holder.setOnClickListener(R.id.user_icon_2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserCenterActivity.class);
                        // Opens the second preview author's user center.
                        intent.putExtra("INTENT_USER_ID_KEY", bean2.getUserid());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                });
            }
        }
    }
}
