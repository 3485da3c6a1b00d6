/*
 * Shows hot tags as a list of icons with a "#" title. Each row is sized to the screen when its
 * holder is created, and the tag's image is loaded with Picasso when bound. Tapping an icon logs
 * an analytics event and opens `TagArticleActivity` for that tag's id and name.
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
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.SimpleHotTagBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.List;

public class HotTagAdapter extends RecyclerView.Adapter<HotTagAdapter.ViewHolder> {

	private Context context;
	private LayoutInflater mInflater;
	private List<SimpleHotTagBean> mDatas;

	/**
	 * The list is kept by reference, and `getItemCount` reads it live, so callers must notify the
	 * adapter after changing it.
	 */
	public HotTagAdapter(Context context, List<SimpleHotTagBean> datats) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = datats;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.item_hot_tag, viewGroup, false);
		ViewHolder view_holder = new ViewHolder(view);

		View main_container = view.findViewById(R.id.container);
		view_holder.hot_tag_icon = (ImageView) view.findViewById(R.id.item_hot_tag_icon);
		view_holder.hot_tag_title = (TextView) view.findViewById(R.id.item_hot_tag_title);

		LayoutUtils.doResize(context, (ViewGroup) main_container);

		return view_holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		final SimpleHotTagBean bean = mDatas.get(i);

		// For example, a tag named "food" shows as "#food".
		viewHolder.hot_tag_title.setText("#" + bean.getTagname());
		// A null or empty image URL skips the load entirely.
		if (bean.getImg() != null && !bean.getImg().isEmpty()) {

			// 200×200 is passed to Picasso directly, not through `tranSize`. `centerInside` fits
			// the whole image inside that box without cropping.
			int width = 200;
			int height = 200;
			Picasso.with(context).load(bean.getImg()).resize(width, height).centerInside().into(viewHolder.hot_tag_icon);
		}

		// Only the icon is clickable, not the title. The context must be an `Activity` for the
		// transition cast.
		viewHolder.hot_tag_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event is logged before the activity starts.
				MobclickAgent.onEvent(context, "ClickHotTopicDiscoveryHot");
				Intent intent = new Intent(context, TagArticleActivity.class);
				intent.putExtra(TagArticleActivity.TAG_TITLE, bean.getTagname());
				intent.putExtra(TagArticleActivity.TAG_ID, bean.getId());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * viewholder
	 *
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		ImageView hot_tag_icon;
		TextView hot_tag_title;

		public ViewHolder(View itemview) {
			super(itemview);
		}
	}
}
