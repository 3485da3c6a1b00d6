/*
 * Shows four fixed discovery entries, each with an icon and a title, and opens the matching screen
 * when one is tapped. The title and imgs lists are parallel: position i takes title.get(i) and
 * imgs.get(i), and getItemCount returns the title count. Both lists must therefore keep the same
 * length and the same order as the switch cases in onBindViewHolder. A tap first records a
 * MobclickAgent event, then starts SortListActivity with a category extra for positions 0 to 2, or
 * HotTagActivity for position 3.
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

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.HotTagActivity;
import com.jalvaro.taowaitao.activity.SortListActivity;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class FoundClassifyAdapter extends RecyclerView.Adapter<FoundClassifyAdapter.ViewHolder> {
    private Context context;

    /**
     * Drives the item count; its order must match imgs and the switch cases.
     */
    private List<String> title = new ArrayList<String>(){{
        add("分类");
        add("品牌");
        add("产地");
        add("热门话题");
    }};
    /**
     * Icons in the same order as the titles; fewer entries than titles would make imgs.get throw
     * on bind.
     */
    private List<Integer> imgs = new ArrayList<Integer>(){{
        add(R.mipmap.classify);
        add(R.mipmap.brand);
        add(R.mipmap.production);
        add(R.mipmap.hot_topic);
    }};

    private LayoutInflater mInflater;
    public FoundClassifyAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public FoundClassifyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_found_classify, viewGroup, false);
        FoundClassifyAdapter.ViewHolder viewHolder = new FoundClassifyAdapter.ViewHolder(view);
        View main_container = view.findViewById(R.id.container);
        viewHolder.container = view.findViewById(R.id.container);
        viewHolder.classify_iv = (ImageView) view.findViewById(R.id.item_classify_icon);
        viewHolder.classify_tv = (TextView) view.findViewById(R.id.item_classify_title);
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FoundClassifyAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.classify_iv.setImageResource(imgs.get(position));
        viewHolder.classify_tv.setText(title.get(position));
        // The bound position is captured as a final, so the listener opens the screen for the
        // position this holder was last bound to.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cases 0 to 2 differ only in the event name and the category constant; any
                // position above 3 falls to default and does nothing. The transition calls require
                // context to be an Activity.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(context, "ClickCategoryDiscoveryHot");
                        Intent intent = new Intent(context, SortListActivity.class);
                        intent.putExtra("INTNET_KEY_CATEGORY", SortListActivity.INTNET_CATEGORY_CLASSIFY);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                    case 1:
                        MobclickAgent.onEvent(context, "ClickBrandDiscoveryHot");
                        intent = new Intent(context, SortListActivity.class);
                        intent.putExtra("INTNET_KEY_CATEGORY", SortListActivity.INTNET_CATEGORY_BRAND);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                    case 2:
                        MobclickAgent.onEvent(context, "ClickLocationDiscoveryHot");
                        intent = new Intent(context, SortListActivity.class);
                        intent.putExtra("INTNET_KEY_CATEGORY", SortListActivity.INTNET_CATEGORY_PRODUCTION);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                    case 3:
                        MobclickAgent.onEvent(context, "ClickHotTopicsListDiscoveryHot");
                        intent = new Intent(context, HotTagActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return title.size();
    }
    /**
     * The fields are filled by onCreateViewHolder, not by this constructor, so a holder built
     * elsewhere has them null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView classify_iv;
        TextView classify_tv;
        View container;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
