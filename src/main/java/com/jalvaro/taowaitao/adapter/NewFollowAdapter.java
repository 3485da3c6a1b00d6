/*
 * Binds rows of a load-more list of new followers, where each non-footer ViewItem carries a
 * NewFollowBean. A row shows a read or unread marker, the follower's nickname, the follow time and
 * their head image. Tapping anywhere on the row's container opens that follower's user centre.
 * context must be an Activity because the click casts it to one for the transition.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.NewFollowBean;
import com.jalvaro.taowaitao.utils.DateUtil;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:新增粉丝适配器类
 */
public class NewFollowAdapter extends LoadMoreAdapter{

    private Context context;
    private ArrayList<ArticleDetailBean> like_articleDetailBeans = new ArrayList<>();

    /**
     * Only this constructor sets context, which Picasso, resizing and the click handler all read.
     */
    public NewFollowAdapter(Context ctx,List<ViewItem> mDatas, int footerViewLayoutId) {
        super(mDatas, footerViewLayoutId);
        this.context = ctx;
    }

    /**
     * This constructor leaves context unset.
     */
    public NewFollowAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    @Override
    public int getNormalLayoutId(int type) {
        // Every normal row uses the follower layout whatever its type.
        return R.layout.item_new_follow;
    }

    @Override
    public void resizeRootView(View view) {
        View main_container = view.findViewById(R.id.container);
        LayoutUtils.doResize(context,(ViewGroup)main_container);//根据设备分辨率调整布局
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        //跳过底部加载状态视图
        if (mDatas.get(position).viewType != 2015063009) {

            // Every non-footer item must hold a NewFollowBean, otherwise this cast throws
            // ClassCastException.
            final NewFollowBean newFollowBean = (NewFollowBean) mDatas.get(position).model;

            TextView read_tv = (TextView) holder.getView(R.id.un_read_tv);
            // The marker is hidden first so recycled rows lose old labels. If both flags are true,
            // "已读" wins because it is set last.
            read_tv.setVisibility(View.GONE);
            if (newFollowBean.isFirstUnRead) {
                read_tv.setVisibility(View.VISIBLE);
                read_tv.setText("未读");
            }
            if (newFollowBean.isFirstRead) {
                read_tv.setVisibility(View.VISIBLE);
                read_tv.setText("已读");
            }

            holder.setText(R.id.new_follow_nick_tv, newFollowBean.getUsernick());

            // The timestamp is shown with the pattern "yyyy-MM-dd HH:mm", to the minute. With a
            // null or empty timestamp the view is not written.
            if (newFollowBean.getMsg_ts() != null && !newFollowBean.getMsg_ts().isEmpty()){
                holder.setText(R.id.new_follow_time_tv,
                        DateUtil.TimeStamp2SetDate(newFollowBean.getMsg_ts(), "yyyy-MM-dd HH:mm"));
            }

            // The placeholder is set first, and a load still pending for this view is cancelled, so
            // a recycled row never shows another user's head while loading or when the URL is empty.
            Picasso.with(context).cancelRequest((CircleImageView) holder.getView(R.id.new_follow_user_icon));
            holder.setImageResource(R.id.new_follow_user_icon, R.mipmap.home_default_user_icon);

            if (newFollowBean.getUserhead() != null && !newFollowBean.getUserhead().isEmpty()){
                CircleImageView user_icon = (CircleImageView) holder.getView(R.id.new_follow_user_icon);
                Picasso.with(context).load(newFollowBean.getUserhead())
                        .resize(66, 66)
                        .into(user_icon);
            }

            // The listener covers the whole container, so any tap on the row opens the user centre
            // with the follower's user id.
            holder.setOnClickListener(R.id.container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent user_center_intent = new Intent(context,
                            UserCenterActivity.class);
                    user_center_intent.putExtra("INTENT_USER_ID_KEY", newFollowBean.getUserid());
                    context.startActivity(user_center_intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            });
        }
    }


}
