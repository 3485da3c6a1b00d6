/*
 * Lists related tags, each with an image, a name and an article count. Tapping a row logs an
 * analytics event and opens that tag's article page with the tag's title and id. Rows are scaled
 * through LayoutUtils when created, and each bind sets the texts and starts the image load.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.TagBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.List;

public class RelateTagAdapter extends RecyclerView.Adapter<RelateTagAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference as passed in; getItemCount and binding read it directly.
     */
    private List<TagBean> mDatas;

    public RelateTagAdapter(Context context, List<TagBean> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = datats;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout main;
        ImageView relate_tag_iv;
        TextView relate_title_tv;
        TextView relate_article_num;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_relate_tag, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        /** main container */
        View main_container = view.findViewById(R.id.container);
        /** item_tag */
        viewHolder.main = (RelativeLayout) view.findViewById(R.id.container);
        viewHolder.relate_tag_iv = (ImageView) view.findViewById(R.id.relate_tag_iv);
        viewHolder.relate_title_tv = (TextView) view.findViewById(R.id.relate_title_tv);
        viewHolder.relate_article_num = (TextView) view.findViewById(R.id.relate_article_num);

        LayoutUtils.doResize(context, (ViewGroup) main_container);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final TagBean bean = mDatas.get(position);

        viewHolder.relate_title_tv.setText(bean.getTagname());
        // The count is joined with a fixed suffix, so a relate_num of 12 shows as "12篇文章".
        viewHolder.relate_article_num.setText(bean.getRelate_num() + "篇文章");
        // With no image URL nothing is loaded, and the image view keeps whatever it last showed.
        if (bean.getImg() != null && !bean.getImg().isEmpty()) {
            Picasso.with(context).load(bean.getImg()).resize(130, 130).centerInside().into(viewHolder.relate_tag_iv);
        }
        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before the tag page is started.
                MobclickAgent.onEvent(context, "ClickTopicArticleDetail");
                Intent intent = new Intent(context, TagArticleActivity.class);
                intent.putExtra(TagArticleActivity.TAG_TITLE, bean.getTagname());
                intent.putExtra(TagArticleActivity.TAG_ID, bean.getId());
                // The context must be an Activity because the next step casts it to set the slide
                // transition.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
    }


}
