/*
 * Binds notification rows in a load-more list: each row shows a read-state label, the official
 * account's avatar, a title and a formatted time, and tapping the row opens a screen chosen by the
 * notification's event type. The host passes the official account through setOfficialUserBean so
 * the avatar can be loaded; until then the default icon stays. Event type "1" rebuilds a
 * one-element article list held by the adapter and hands it to the article detail screen, so that
 * list is shared state that is overwritten on each such tap. Every click path casts the context to
 * Activity to set the slide transition, so the adapter needs an Activity context.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.GroupArticleActivity;
import com.jalvaro.taowaitao.activity.InnerHrefActivity;
import com.jalvaro.taowaitao.activity.OfficialActivity;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.NotificationBean;
import com.jalvaro.taowaitao.beans.UserMessageBean;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.DateUtil;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends LoadMoreAdapter {
    private Context context;
    private UserMessageBean officialUserBean;
    /**
     * Holds at most one entry. setMessageDetail rebuilds it each time a type "1" notification is
     * tapped, and the whole list is then put in the intent.
     */
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();

    /**
     * Keeps the context that resizing, image loading and every click path use.
     */
    public NotificationAdapter(Context ctx, List<ViewItem> mDatas, int layoutId) {
        super(mDatas, layoutId);
        this.context = ctx;
    }

    public NotificationAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    /**
     * Read at bind time, so rows bound before this call keep the default icon until they are bound
     * again.
     */
    public void setOfficialUserBean(UserMessageBean officialUserBean) {
        this.officialUserBean = officialUserBean;
    }

    @Override
    public int getNormalLayoutId(int viewType) {
        // Every normal view type uses the same row layout, whatever viewType is passed.
        return R.layout.item_notification;
    }

    @Override
    public void resizeRootView(View rootView) {
        View main_container = rootView.findViewById(R.id.container);

        // Scales the row's container views through LayoutUtils, using the adapter's context.
        LayoutUtils.doResize(context, (ViewGroup) main_container);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Lets LoadMoreAdapter do its own binding first; the notification fields are then filled
        // in below.
        super.onBindViewHolder(holder, position);
        // only items of other view types carry a NotificationBean
        if (mDatas.get(position).viewType != 2015063009) {
            final NotificationBean notificationBean = (NotificationBean) mDatas.get(position).model;
            final TextView read_tv = (TextView) holder.getView(R.id.un_read_tv);
            // The label is hidden first because holders are recycled, so a row that is neither the
            // first unread nor the first read does not keep a label from an earlier row. If both
            // flags are set, the read label wins because it is applied last.
            read_tv.setVisibility(View.GONE);
            if (notificationBean.isFirstUnRead) {
                read_tv.setVisibility(View.VISIBLE);
                read_tv.setText("未读");
            }
            if (notificationBean.isFirstRead) {
                read_tv.setVisibility(View.VISIBLE);
                read_tv.setText("已读");
            }

            // The icon is reset to the default before any remote load, so a recycled view does not
            // show an earlier image. Every notification row gets the same official avatar.
            holder.setImageResource(R.id.notification_user_icon, R.mipmap.home_default_user_icon);

            if (officialUserBean != null && !TextUtils.isEmpty(officialUserBean.getAvatar_file())) {
                final CircleImageView user_icon = (CircleImageView) holder.getView(R.id.notification_user_icon);
                // Picasso loads asynchronously and replaces the default icon once the 66x66 image
                // arrives.
                Picasso.with(context).load(officialUserBean.getAvatar_file()).resize(66, 66).into(user_icon);
            }
            holder.setOnClickListener(R.id.notification_user_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    // The avatar always opens the user center for the fixed id "2", whichever
                    // notification was tapped.
                    intent.putExtra("INTENT_USER_ID_KEY", "2");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });

            holder.setText(R.id.notification_title_tv, notificationBean.getTitle());

            // The time is set only when the timestamp is non-empty and DateUtil returns non-null;
            // otherwise the time view is left as it was.
            if (notificationBean.getNotify_ts() != null && !notificationBean.getNotify_ts().isEmpty()) {
                String time = DateUtil.TimeStamp2Date(notificationBean.getNotify_ts());
                if (time != null) {
                    holder.setText(R.id.notification_time_tv, time);
                }
            }
            holder.setOnClickListener(R.id.notification_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // event_info means something different for each event type: a URL for "0", an
                    // article id for "1", a group number for "2", an official article id for "3"
                    // and a tag id for "4". Any other value does nothing.
                    switch (notificationBean.getEvent_type()) {
                        case "0":
                            //跳url
                            Intent intent = new Intent(context, InnerHrefActivity.class);
                            intent.putExtra(InnerHrefActivity.Intent_Key_url, notificationBean.getEvent_info());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            break;
                        case "1":
                            // The shared list is rebuilt before it goes into the intent, so the
                            // detail screen opens at position 0 on this notification's article.
                            setMessageDetail(notificationBean.getEvent_info());
                            Intent articleIntent = new Intent(context, ArticleDetailActivity.class);
                            articleIntent.putExtra("Article_Detail_List_Position", 0);
                            articleIntent.putExtra("INTENT_CATEGORY_KEY", "INTENT_MESSAGE_ARTICLE");
                            articleIntent.putExtra("INTENT_LIST_KEY", articleDetailBeans);
                            context.startActivity(articleIntent);
                            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            break;
                        case "2":
                            // Group titles come from the JSON cached under "GROUPS_CACHE"; nothing
                            // in this adapter fetches or refreshes that cache.
                            List<InterestBean> interestBeans = JsonUtils.getInterestList(ACache.get(context).getAsString("GROUPS_CACHE"));
                            Intent groupIntent = new Intent(context, GroupArticleActivity.class);
                            // event_info is a 1-based index, so "3" picks interestBeans.get(2). With
                            // no cached group list, a non-numeric value or a value past the list end,
                            // the group page opens without its title.
                            try {
                                groupIntent.putExtra(GroupArticleActivity.GROUP_TITLE, interestBeans.get(Integer.parseInt(notificationBean.getEvent_info()) - 1).getGroup());
                            } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            // The group id extra is the raw event_info, and it is set even when
                            // the title lookup above failed.
                            groupIntent.putExtra(GroupArticleActivity.GROUP_ID, notificationBean.getEvent_info());
                            context.startActivity(groupIntent);
                            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            break;
                        case "3":
                            // 官方号
                            Intent officialintent = new Intent(context, OfficialActivity.class);
                            officialintent.putExtra("INTENT_OFFICIAL_ARTICLE_ID_KEY", notificationBean.getEvent_info());
                            context.startActivity(officialintent);
                            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            break;
                        case "4":
                            // 标签页
                            Intent taglink = new Intent(context, TagArticleActivity.class);
                            taglink.putExtra(TagArticleActivity.TAG_ID, notificationBean.getEvent_info());
                            context.startActivity(taglink);
                            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            break;
                        default:
                    }
                }
            });
        }
    }

    /**
     * Replaces the list's content with one placeholder article that carries only the id. The other
     * fields set here become empty strings, and fields not set here keep ArticleDetailBean's
     * defaults.
     */
    private void setMessageDetail(String id) {
        articleDetailBeans.clear();
        ArticleDetailBean detailBean = new ArticleDetailBean();

        detailBean.setId(id);
        detailBean.setTitle("");
        detailBean.setShare_url("");
        detailBean.setUser_avatar("");
        detailBean.setUser_nick("");
        detailBean.setVote_num("");
        detailBean.setIs_vote("");
        detailBean.setIs_fav("");
        detailBean.setComment_id("");
        articleDetailBeans.add(detailBean);
    }

}
