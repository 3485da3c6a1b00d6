/*
 * Binds a list of TagBean items to tag chips in a RecyclerView and opens TagArticleActivity for
 * the tapped tag. Each chip is styled by its bean's type and shows the tag name. On a tap it logs
 * an analytics event and passes the tag's name, id and type as extras.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.TagBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.List;

public class ArticleDetailTagAdapter extends RecyclerView.Adapter<ArticleDetailTagAdapter.ViewHolder>
{
    private Context context;
    private LayoutInflater mInflater;
    private List<TagBean> mDatas;

    public ArticleDetailTagAdapter(Context context, List<TagBean> datats)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_detail_tag_view,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // main_container and main are the same view; the resize runs once per created view, not on
        // each bind.
        View main_container = view.findViewById(R.id.container);
        viewHolder.main = (RelativeLayout) view.findViewById(R.id.container);
        viewHolder.tag_content = (TextView) view.findViewById(R.id.tag_tv);
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
        final TagBean bean = mDatas.get(position);
        // Type 0 gets a black chip with white text, and type 1 gets the topic shape with grey
        // text.
        if(bean.getType() == 0)
        {
            viewHolder.tag_content.setBackgroundResource(R.color.black);
            viewHolder.tag_content.setTextColor(Color.parseColor("#FFFFFF"));
        }else if(bean.getType() == 1)
        {
            viewHolder.tag_content.setBackgroundResource(R.drawable.tag_topic_shape);
            viewHolder.tag_content.setTextColor(Color.parseColor("#999999"));
        }
        viewHolder.tag_content.setText(bean.getTagname());

        // The listener is replaced on every bind, so a recycled chip opens the tag of its current
        // bean and not the one it showed before.
        viewHolder.tag_content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(context, "ClickTopicArticleDetail");
                Intent intent = new Intent(context, TagArticleActivity.class);
                intent.putExtra(TagArticleActivity.TAG_TITLE, bean.getTagname());
                intent.putExtra(TagArticleActivity.TAG_ID, bean.getId());
                intent.putExtra(TagArticleActivity.TYPE, bean.getType());
                // The context must be an Activity, because it is cast to one right after this to
                // set the slide-in animation.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout main;
        TextView tag_content;

        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
