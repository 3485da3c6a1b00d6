/*
 * Feeds a list of SortBean entries in which a one-character tag name acts as a section index
 * header and any longer name is a tappable tag row. Both row kinds share one inflated layout, and
 * getView shows one of its two sections and hides the other. isEnabled applies the same length
 * test, so headers cannot be selected. Tapping a tag row opens TagArticleActivity with the tag's
 * name and id, using the context as an Activity for the transition. The list passed in is held by
 * reference, not copied.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.SortBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.ArrayList;

public class SortListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<SortBean> list;
	
	public SortListAdapter(Context context,ArrayList<SortBean> list){
		this.context = context;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever its position in the
		// list changes.
		return position;
	}


	@Override
	public boolean isEnabled(int position) {
		// Header rows, such as a tag name "A", report as disabled; all other rows defer to the
		// base class.
		if(list.get(position).getTagname().length()==1){
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final SortBean bean=list.get(position);
		ViewHolder holder;
		// Child views are looked up and cached only for a freshly inflated row; a recycled row
		// reuses the ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sort_title, null);

			holder.container = (View) convertView.findViewById(R.id.container);
			holder.item_title=(RelativeLayout)convertView.findViewById(R.id.item_title);
			holder.item_content=(RelativeLayout)convertView.findViewById(R.id.item_content);
			holder.indexTv=(TextView)convertView.findViewById(R.id.indexTv);
			holder.itemTv=(TextView)convertView.findViewById(R.id.itemTv);
			// Rescaling happens once, at inflation, so recycled rows are not scaled again.
			LayoutUtils.doResize(context, (ViewGroup) holder.container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view that carries no holder tag is dropped and replaced by a fresh
			// inflation, set up the same way as above.
			if (holder == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_sort_title, null);

				holder.container = (View) convertView.findViewById(R.id.container);
				holder.item_title=(RelativeLayout)convertView.findViewById(R.id.item_title);
				holder.item_content=(RelativeLayout)convertView.findViewById(R.id.item_content);
				holder.indexTv=(TextView)convertView.findViewById(R.id.indexTv);
				holder.itemTv=(TextView)convertView.findViewById(R.id.itemTv);
				LayoutUtils.doResize(context, (ViewGroup) holder.container);
				convertView.setTag(holder);
			}
		}
		
		// Both sections are set on every call, because a recycled view may last have shown the
		// other kind of row.
		if(bean.getTagname().length()==1){
			holder.item_content.setVisibility(View.GONE);
			holder.item_title.setVisibility(View.VISIBLE);
			holder.indexTv.setText(bean.getTagname());
		}else{
			holder.item_title.setVisibility(View.GONE);
			holder.item_content.setVisibility(View.VISIBLE);
			holder.itemTv.setText(bean.getTagname());
			
			// The listener is set on each bind so it captures this position's bean; header rows
			// get no listener here.
			holder.item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TagArticleActivity.class);
                    intent.putExtra(TagArticleActivity.TAG_TITLE, bean.getTagname());
                    intent.putExtra(TagArticleActivity.TAG_ID, bean.getId());
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

                }
            });
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's looked-up views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		private View container;
		private RelativeLayout item_title;
		private RelativeLayout item_content;
		private TextView indexTv;
		private TextView itemTv;
		
	}
}
