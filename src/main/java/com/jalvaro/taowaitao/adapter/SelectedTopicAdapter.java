/*
 * Binds featured topics, each a SelectedTopicBean in a ViewItem, into cards of a load-more list: a
 * #-prefixed title, an intro, an article count with the number coloured, an optional banner image
 * and a row of related tags. Tapping a card records an analytics event and opens
 * TagArticleActivity with the topic's name, id and a selected flag. Related tags are drawn by a
 * fresh TagAdapter built on every bind, which inflates one chip per tag with a black background
 * and white text. The context from the three-argument constructor drives inflation, image loading,
 * resizing and the Activity transition.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.SelectedTopicBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SelectedTopicAdapter extends LoadMoreAdapter {

    private Context context;

    public SelectedTopicAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    public SelectedTopicAdapter(Context ctx, List<ViewItem> mDatas, int layoutId) {
        super(mDatas, layoutId);
        context = ctx;
    }

    @Override
    public int getNormalLayoutId(int viewType) {
        return R.layout.item_selected_topic;
    }

    @Override
    public void resizeRootView(View rootView) {
        View main_container = rootView.findViewById(R.id.container);
        LayoutUtils.doResize(context, (ViewGroup) main_container);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // 2015063009 marks the load-more footer item
        if (mDatas.get(position).viewType != 2015063009) {
            final SelectedTopicBean bean = (SelectedTopicBean) mDatas.get(position).model;

            // The title gets a leading #, so a tag name Travel shows as #Travel.
            holder.setText(R.id.selected_title, "#"+bean.getTagname());
            holder.setText(R.id.selected_detail, bean.getIntro());

            // The span covers only the count's characters: for ctn "12" the text is "12篇文章" and
            // characters 0 to 2 get the colour, leaving the suffix in the default colour.
            Spannable span = new SpannableString(bean.getCtn()+"篇文章");
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBF01")),0, bean.getCtn().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView selected_num = (TextView) holder.getView(R.id.selected_num);
            selected_num.setText(span);

            // An image is requested only for a non-empty URL; Picasso shows the default banner
            // until it loads, then scales it to 750 by 300 pixels and crops from the centre.
            if (bean.getImg() != null && !bean.getImg().isEmpty()) {
                ImageView main_iv = (ImageView) holder.getView(R.id.selected_iv);
                Picasso.with(context).load(bean.getImg()).placeholder(R.mipmap.defaultbanner).resize(750, 300).centerCrop().into(main_iv);
            }

            holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent on each tap, before the activity starts.
                    MobclickAgent.onEvent(context,"ClickTopicDetailBestTopicsList");
                    Intent intent = new Intent(context, TagArticleActivity.class);
                    intent.putExtra(TagArticleActivity.TAG_TITLE, bean.getTagname());
                    intent.putExtra(TagArticleActivity.TAG_ID, bean.getId());
                    // IS_SELECTED is passed only from this adapter; the search and sort adapters
                    // launch the same screen without it.
                    intent.putExtra(TagArticleActivity.IS_SELECTED, true);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });


            // A new TagAdapter is set on each bind, so the chips always match this topic rather
            // than whatever the recycled card showed before.
            final List<SelectedTopicBean> tagBeans = bean.getTags();
            final TagFlowLayout tagview = (TagFlowLayout) holder.getView(R.id.selected_tagView);
            tagview.setAdapter(new TagAdapter<SelectedTopicBean>(tagBeans)
            {

                @Override
                public View getView(FlowLayout flowLayout, int i, SelectedTopicBean selectedTopicBean) {
                    // Passing tagview as the parent with attachToRoot false resolves the layout
                    // params against it without adding the view here.
                    View tag_layout = LayoutInflater.from(context).inflate(R.layout.item_detail_tag_view, tagview, false);
                    View main_container = tag_layout.findViewById(R.id.container);
                    TextView tv = (TextView) tag_layout.findViewById(R.id.tag_tv);
                    tv.setBackgroundResource(R.color.black);
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setText(selectedTopicBean.getTagname());
                    // Each chip is a new view, so it is rescaled individually after its text is
                    // set.
                    LayoutUtils.doResize(context, (ViewGroup) main_container);
                    return tag_layout;

                }
            });

        }
    }
}
