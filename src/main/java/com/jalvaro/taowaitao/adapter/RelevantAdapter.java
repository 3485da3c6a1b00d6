/*
 * Shows related articles with a cover image, a title, and the author's avatar and nickname.
 * Tapping the cover logs an analytics event, turns the row's RelevantBean into a one-element
 * ArticleDetailBean list and opens the article detail screen at position 0 with the
 * "INTENT_OTHER_ARTICLE" category. That list is a field shared by every tap; it is cleared and
 * refilled each time.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.RelevantBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelevantAdapter extends RecyclerView.Adapter<RelevantAdapter.ViewHolder> {
    /**
     * The empty list set here is replaced by the constructor argument, which is held by reference.
     */
    private List<RelevantBean> mlist = new ArrayList<>();
    /**
     * Scratch list for the detail intent. setArticleDetailBeans keeps it at one entry.
     */
    private List<ArticleDetailBean> articleDetailBeans = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;

    public RelevantAdapter(Context context, List<RelevantBean> list) {
        this.context = context;
        this.mlist = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_relevant_article, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        View main_container = view.findViewById(R.id.container);

        viewHolder.relevant_main_img = (ImageView) view.findViewById(R.id.relevant_main_img);
        viewHolder.relevant_title = (TextView) view.findViewById(R.id.relevant_title);
        viewHolder.relevant_user_icon = (CircleImageView) view.findViewById(R.id.relevant_user_icon);
        viewHolder.relevant_user_nick = (TextView) view.findViewById(R.id.relevant_user_nick);

        LayoutUtils.doResize(context, (ViewGroup) main_container);

        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView relevant_main_img;
        TextView relevant_title;
        CircleImageView relevant_user_icon;
        TextView relevant_user_nick;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RelevantBean bean = mlist.get(position);
        if (bean.getMain_img() != null && !bean.getMain_img().isEmpty()) {
            // Each part is set only when its value is present; otherwise the recycled view keeps
            // its earlier image or text.
            Picasso.with(context).load(bean.getMain_img()).resize(345, 320).centerInside().into(holder.relevant_main_img);
        }
        if (bean.getTitle() != null) {
            holder.relevant_title.setText(bean.getTitle());
        }
        if (bean.getUser_avatar() != null && !bean.getUser_avatar().isEmpty()) {
            Picasso.with(context).load(bean.getUser_avatar()).resize(36, 36).centerInside().into(holder.relevant_user_icon);
        }
        if (bean.getUser_nick() != null) {
            holder.relevant_user_nick.setText(bean.getUser_nick());
        }
        // Only the cover image gets a click listener here; the title and author views do not.
        holder.relevant_main_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "ClickRelatedArticleDetail");
                // The list is rebuilt before the intent is made, so position 0 always points to
                // the tapped article.
                setArticleDetailBeans(bean);
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("Article_Detail_List_Position", 0);
                intent.putExtra("INTENT_CATEGORY_KEY", "INTENT_OTHER_ARTICLE");
                // The cast selects the Serializable overload of putExtra; the field's runtime type
                // is ArrayList.
                intent.putExtra("INTENT_LIST_KEY", (Serializable) articleDetailBeans);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Copies the id, title, recommend flag, url, share url, main image, update time and comment id
     * from the row. Avatar, nick and vote count are set to empty strings.
     */
    private void setArticleDetailBeans(RelevantBean bean) {
        articleDetailBeans.clear();
        ArticleDetailBean detailBean = new ArticleDetailBean();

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
        detailBean.setComment_id(bean.getComment_id());
        articleDetailBeans.add(detailBean);
    }

}
