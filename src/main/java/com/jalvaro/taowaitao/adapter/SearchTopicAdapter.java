/*
 * Binds search results, each a TopicBean carried in a ViewItem, into rows of a load-more list, and
 * opens TagArticleActivity with the tag's name and id when a row is tapped. The base
 * LoadMoreAdapter holds mDatas and the footer item, and this class supplies the row layout,
 * rescales each row through LayoutUtils and fills it in onBindViewHolder. The context from the
 * three-argument constructor is used for resizing, launching and the transition, and is cast to
 * Activity.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.jalvaro.taowaitao.DropGridView.Item;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.TopicBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.List;

public class SearchTopicAdapter extends LoadMoreAdapter {

    private List<Item> items;
    private Context context;

    /**
     * Sets no context, while resizeRootView and the click handler both read it.
     */
    public SearchTopicAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    public SearchTopicAdapter(Context ctx, List<ViewItem> mDatas, int layoutId) {
        super(mDatas, layoutId);
        context = ctx;
    }

    @Override
    public int getNormalLayoutId(int viewType) {
        // Every non-footer view type maps to the same row layout, so viewType is not consulted.
        return R.layout.item_search_topic;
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
            // Non-footer items must carry a TopicBean model, or this cast fails.
            final TopicBean bean = (TopicBean) mDatas.get(position).model;
            holder.setText(R.id.search_result_tv, bean.getTagname());

            // The listener is set on every bind, replacing any left on a recycled row, so it
            // always captures this position's bean.
            holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TagArticleActivity.class);
                    intent.putExtra(TagArticleActivity.TAG_TITLE, bean.getTagname());
                    intent.putExtra(TagArticleActivity.TAG_ID, bean.getId());
                    // The slide transition is applied after the start call, and the cast means
                    // context has to be an Activity.
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });

        }
    }

    /**
     * Scans items in order and returns the group of the first InterestBean whose id equals the
     * given id, or null when none matches; equals is called on the bean's id, so that id must not
     * be null.
     */
    private String getTagName(String id) {
        String group = null;
        for( int i=0; i<items.size(); i++) {
            InterestBean bean = items.get(i).getInterestBean();
            if (bean.getId().equals(id)) {
                group = bean.getGroup();
                break;
            }
        }

        return group;
    }
}
