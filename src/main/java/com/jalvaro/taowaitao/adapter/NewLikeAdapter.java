/*
 * Binds rows of a load-more list of new likes, where each non-footer ViewItem carries a
 * NewLikeBean. A row shows a read marker, the liker's nickname and head, the liked article's title
 * and the like time. Tapping the head opens the liker's user centre. Tapping the container builds
 * a one-element article list and opens article detail. context must be an Activity because both
 * clicks cast it to one.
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
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.NewLikeBean;
import com.jalvaro.taowaitao.utils.DateUtil;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:新增赞适配器类
 */
public class NewLikeAdapter extends LoadMoreAdapter{

    private Context context;
    /**
     * Cleared and refilled by setMessageDetail on each container tap, then passed to article
     * detail as INTENT_LIST_KEY. It holds only the last tapped article.
     */
    private ArrayList<ArticleDetailBean> like_articleDetailBeans = new ArrayList<>();

    /**
     * Only this constructor sets context, which binding and both click handlers read.
     */
    public NewLikeAdapter(Context ctx,List<ViewItem> mDatas, int footerViewLayoutId) {
        super(mDatas, footerViewLayoutId);
        this.context = ctx;
    }

    /**
     * This constructor leaves context unset.
     */
    public NewLikeAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    @Override
    public int getNormalLayoutId(int type) {
        return R.layout.item_new_like;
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

            // Every non-footer item must hold a NewLikeBean, otherwise this cast throws
            // ClassCastException.
            final NewLikeBean newLikeBean = (NewLikeBean) mDatas.get(position).model;

            TextView read_tv = (TextView) holder.getView(R.id.un_read_tv);
            // The marker is reset for recycled rows. If both flags are true, "已读" shows because it
            // is set last.
            read_tv.setVisibility(View.GONE);
            if (newLikeBean.isFirstUnRead) {
                read_tv.setVisibility(View.VISIBLE);
                read_tv.setText("未读");
            }
            if (newLikeBean.isFirstRead) {
                read_tv.setVisibility(View.VISIBLE);
                read_tv.setText("已读");
            }

            holder.setText(R.id.new_like_user_nick_tv, newLikeBean.getUsernick());
            holder.setText(R.id.new_like_article_title, newLikeBean.getTitle());

            // The time uses the pattern "yyyy-MM-dd HH:mm" and is written only when msg_ts is
            // non-empty.
            if (newLikeBean.getMsg_ts() != null && !newLikeBean.getMsg_ts().isEmpty()){
                holder.setText(R.id.new_like_time_tv,
                        DateUtil.TimeStamp2SetDate(newLikeBean.getMsg_ts(), "yyyy-MM-dd HH:mm"));
            }

            // The default head is set before loading, so a row with an empty URL shows the
            // placeholder instead of a recycled picture.
            holder.setImageResource(R.id.new_like_user_icon, R.mipmap.home_default_user_icon);

            if (newLikeBean.getUserhead() != null && !newLikeBean.getUserhead().isEmpty()){
                CircleImageView user_icon = (CircleImageView) holder.getView(R.id.new_like_user_icon);
                Picasso.with(context).load(newLikeBean.getUserhead())
                        .resize(66, 66)
                        .into(user_icon);
            }
            // The liker's user id goes to the user centre under INTENT_USER_ID_KEY.
            holder.setOnClickListener(R.id.new_like_user_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent user_center_intent = new Intent(context,
                            UserCenterActivity.class);
                    user_center_intent.putExtra("INTENT_USER_ID_KEY", newLikeBean.getUserid());
                    context.startActivity(user_center_intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            });

            holder.setOnClickListener(R.id.container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must run before the intent is built, since its list is placed in the extras.
                    setMessageDetail(newLikeBean);
                    Intent intent = new Intent(context,
                        ArticleDetailActivity.class);
                // Index 0 is the only valid position, because the list holds exactly one article.
                intent.putExtra("Article_Detail_List_Position", 0);
                intent.putExtra("INTENT_CATEGORY_KEY",
                        "INTENT_MESSAGE_ARTICLE");
                intent.putExtra("INTENT_LIST_KEY",
                        like_articleDetailBeans);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.push_right_in,
                        R.anim.push_left_out);

                }
            });
        }
    }


    /**
     * 新增赞文章处理
     */
    private void setMessageDetail(NewLikeBean newLikeBean) {
        // Clearing first leaves exactly one article in the list.
        like_articleDetailBeans.clear();
        ArticleDetailBean articleDetailBean = new ArticleDetailBean();
        // The article id comes from ugc_id, while the comment id below comes from the like bean's
        // own id.
        articleDetailBean.setId(newLikeBean.getUgc_id());
        articleDetailBean.setTitle(newLikeBean.getTitle());

        // The like bean has no article URL, so the share URL is left empty, as are the author,
        // vote and favourite fields below.
        articleDetailBean.setShare_url("");

        articleDetailBean.setUser_avatar("");
        articleDetailBean.setUser_nick("");
        articleDetailBean.setVote_num("");
        articleDetailBean.setIs_vote("");
        articleDetailBean.setIs_fav("");
        articleDetailBean.setComment_id(newLikeBean.getId());

        like_articleDetailBeans.add(articleDetailBean);
    }


}
