/*
 * Shows a paged list of articles, one row each with its main image, author avatar and nickname,
 * title and up to three group tags. The load-more base class owns the row list `mDatas` and the
 * footer, and this class fills only the article rows. Group ids are turned into names by scanning
 * the item list from `MyUtils.getMyItems`, which each bind reloads into the `items` field before
 * any lookup. Tapping a row opens `ArticleDetailActivity` with the list set through
 * `setArticleDetailBeans`. Tapping the avatar opens `UserCenterActivity` for that author.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.DropGridView.Item;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.GroupArticleBean;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.MyUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupArticleAdapter extends LoadMoreAdapter {
    private Context context;
    private UserBean userBean;
    /**
     * Id-to-name lookup table shared between `onBindViewHolder`, which refreshes it, and
     * `getTagName`, which scans it. It stays null until a row with at least one group is bound.
     */
    private List<Item> items;
    /**
     * List handed whole to the detail screen on a row tap. It starts empty, so a tap before any
     * `setArticleDetailBeans` call sends an empty list.
     */
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();

    /**
     * The context is used for resizing, image loading and starting activities. The click handlers
     * cast it to `Activity`, so it must be an `Activity` or a tap throws `ClassCastException`.
     */
    public GroupArticleAdapter(Context ctx, UserBean user, List<ViewItem> mDatas, int layoutId) {
        super(mDatas, layoutId);
        this.context = ctx;
        this.userBean = user;
    }

    public GroupArticleAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    @Override
    public int getNormalLayoutId(int viewType) {
        // Every article row uses the same layout, whatever its view type.
        return R.layout.item_tag_article;
    }

    @Override
    public void resizeRootView(View rootView) {
        View main_container = rootView.findViewById(R.id.container);
        // Scales the row's container to the screen through `LayoutUtils` when the base class
        // creates the row view.
        LayoutUtils.doResize(context, (ViewGroup) main_container);
    }

    @Override
    public void onBindViewHolder(final com.leo.extendedrecyclerview.adapters.CommonAdapter.CommonViewHolder holder,
            final int position) {
        // The base class binds first. Only rows whose view type is not the footer's then get
        // article data.
        super.onBindViewHolder(holder, position);
        // 2015063009 is the load-more footer item
        if (mDatas.get(position).viewType != 2015063009) {
            final GroupArticleBean bean = (GroupArticleBean) mDatas.get(position).model;
            ImageView main_img = (ImageView) holder.getView(R.id.tag_main_iv);
            // `GONE` takes the image out of the layout, so a text-only article has no empty image
            // gap.
            if (!bean.getMain_img().isEmpty()) {
                main_img.setVisibility(View.VISIBLE);
                // 130 goes through `tranSize` so the image scales with the screen. Equal width and
                // height with `centerCrop` give a square thumbnail.
                int width = LayoutUtils.tranSize(context, 130);
                int height = LayoutUtils.tranSize(context, 130);
                Picasso.with(context).load(bean.getMain_img()).resize(width, height).centerCrop().into(main_img);
            } else {
                main_img.setVisibility(View.GONE);
            }

            // The default avatar is set before any load, so a recycled row never shows the
            // previous author's face while loading or when the avatar is empty.
            holder.setImageResource(R.id.user_icon, R.mipmap.home_default_user_icon);
            if (bean.getUser_avatar() != null && !bean.getUser_avatar().isEmpty()) {
                CircleImageView user_icon = (CircleImageView) holder.getView(R.id.user_icon);
                // 44×44 is passed to Picasso directly, not through `tranSize`.
                Picasso.with(context).load(bean.getUser_avatar()).resize(44, 44).into(user_icon);
            }

            holder.setText(R.id.user_nick, bean.getUser_nick());
            holder.setText(R.id.tag_title, bean.getTitle());

            // Only one to three groups are shown. A longer list matches no case and sets no tag
            // text. The tags are emptied first, so a recycled row never keeps the previous article's.
            holder.setText(R.id.tag_1, "");
            holder.setText(R.id.tag_2, "");
            holder.setText(R.id.tag_3, "");
            List<String> groups = bean.getGroup_list();
            if (null != groups && groups.size() != 0) {
                // The table is reloaded on each bind that has groups, and before any `getTagName`
                // call reads it.
                items = MyUtils.getMyItems(context);
                switch (groups.size()) {
                    case 1:
                        // `getTagName` returns null for an id not in the table.
                        holder.setText(R.id.tag_1, getTagName(groups.get(0)));
                        break;
                    case 2:
                        holder.setText(R.id.tag_1, getTagName(groups.get(0)));
                        holder.setText(R.id.tag_2, getTagName(groups.get(1)));
                        break;
                    case 3:
                        holder.setText(R.id.tag_1, getTagName(groups.get(0)));
                        holder.setText(R.id.tag_2, getTagName(groups.get(1)));
                        holder.setText(R.id.tag_3, getTagName(groups.get(2)));
                        break;
                }
            }

            holder.setOnClickListener(R.id.container, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    // `position` is the adapter position captured when the row was bound. The
                    // detail screen receives it together with the whole list.
                    intent.putExtra("Article_Detail_List_Position", position);
                    intent.putExtra("INTENT_CATEGORY_KEY", "INTENT_OTHER_ARTICLE");
                    // The listener reads the field when the tap happens, so a list set after
                    // binding is still the one sent.
                    intent.putExtra("INTENT_LIST_KEY", articleDetailBeans);
                    // `overridePendingTransition` must follow `startActivity` to apply to this
                    // transition.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });

            holder.setOnClickListener(R.id.user_icon, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("INTENT_USER_ID_KEY", bean.getUserid());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });
        }
    }

    /**
     * Replaces the reference rather than copying. Rows already bound pick up the new list on their
     * next tap.
     */
    public void setArticleDetailBeans(ArrayList<ArticleDetailBean> list) {
        articleDetailBeans = list;
    }

    /**
     * Linear scan over `items`, and the first bean whose id equals `id` wins. For example, with
     * items [A(id "3", group "Travel"), B(id "7", group "Food")], "7" gives "Food" and "9" gives
     * null. The scan throws if `items` is still null.
     */
    private String getTagName(String id) {
        for (int i = 0; i < items.size(); i++) {
            InterestBean bean = items.get(i).getInterestBean();
            if (bean.getId().equals(id))
                return bean.getGroup();
        }
        return null;
    }
}
