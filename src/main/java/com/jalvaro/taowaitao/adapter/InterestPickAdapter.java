/*
 * Shows interest categories that the user can toggle between picked and unpicked. Each bean's own
 * state field decides how its row is drawn. selectList mirrors the picked beans so callers can
 * read them through getSelectList. Binding draws a row from its bean's state and adds picked beans
 * to selectList. A tap flips the state, redraws that row in place and adds the bean to selectList
 * or removes it.
 */
package com.jalvaro.taowaitao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:兴趣分类适配类
 */
public class InterestPickAdapter extends
        RecyclerView.Adapter<InterestPickAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Replaced by the caller's list in the constructor, so this initial empty list is never read.
     */
    private List<InterestBean> mlist = new ArrayList<>();
    /**
     * Holds the same bean objects as mlist whose state is PICK_STATE. Every add is guarded by
     * contains, so a bean appears at most once.
     */
    private List<InterestBean> selectList = new ArrayList<>();

    /**
     * These two values are compared against InterestBean.getState(). A bean with any other state
     * matches neither branch in binding or in the click handler.
     */
    private final int UN_PICK_STATE = 0;
    private final int PICK_STATE = 1;

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up in
     * getItemCount and binding. Beans that come already picked are in selectList from the start.
     */
    public InterestPickAdapter(Context context, List<InterestBean> mlist) {
        this.context = context;
        this.mlist = mlist;
        mInflater = LayoutInflater.from(context);
        for (InterestBean bean : mlist) {
            if (bean.getState() == PICK_STATE)
                selectList.add(bean);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The inflater gets attachToRoot false because RecyclerView attaches the item view itself.
        View view = mInflater.inflate(R.layout.item_register_pick, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The container view is looked up only so it can be resized below, and is not kept in the
        // holder.
        View main_container = (View) view.findViewById(R.id.container);
        viewHolder.pick_layout = (RelativeLayout) view.findViewById(R.id.pick_layout);
        viewHolder.pick_iv = (ImageView) view.findViewById(R.id.pick_image);
        viewHolder.pick_tv = (TextView) view.findViewById(R.id.pick_btn);
        viewHolder.pick_select = (ImageView) view.findViewById(R.id.pick_select);
        viewHolder.register_pick_black_iv = (ImageView) view.findViewById(R.id.register_pick_black_iv);

        // Resizing runs once per created view, not on every bind, so recycled views keep the size
        // they already have.
        LayoutUtils.doResize(context, (ViewGroup) main_container);//根据设备分辨率调整布局

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // i comes from RecyclerView and is below getItemCount, which is mlist.size().
        final InterestBean bean = mlist.get(i);
        // For a state that is neither 0 nor 1, no view is touched, so a recycled holder keeps the
        // look of its previous bean.
        if (bean.getState() == UN_PICK_STATE) {

            viewHolder.pick_tv.setBackgroundResource(R.drawable.btn_pick_shape_corners);
            viewHolder.register_pick_black_iv.setVisibility(View.GONE);
            viewHolder.pick_select.setVisibility(View.GONE);

        } else if (bean.getState() == PICK_STATE) {

            viewHolder.pick_tv.setBackgroundResource(R.drawable.btn_pick_select_shape_corners);
            viewHolder.register_pick_black_iv.setVisibility(View.VISIBLE);
            viewHolder.pick_select.setVisibility(View.VISIBLE);
            //默认选中数据
            if (!selectList.contains(bean)) {
                selectList.add(bean);
            }

        }

        viewHolder.pick_tv.setText(bean.getGroup());

        // With no picture URL nothing is loaded, and pick_iv is emptied so a recycled view does not
        // keep the image it last had.
        if (bean.getPic() != null && !bean.getPic().isEmpty()) {
            Picasso.with(context).load(bean.getPic())
                    .resize(150, 150)
                    .centerInside()
                    .into(viewHolder.pick_iv);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.pick_iv);
            viewHolder.pick_iv.setImageDrawable(null);
        }

        // A new listener is set on each bind and captures this bind's bean. A recycled holder
        // therefore always toggles the bean it currently shows.
        viewHolder.pick_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click redraws the holder directly rather than notifying the adapter. Writing
                // the new state into the bean makes later rebinds draw the same thing.
                if (bean.getState() == UN_PICK_STATE) {

                    viewHolder.pick_tv.setBackgroundResource(R.drawable.btn_pick_select_shape_corners);
                    viewHolder.register_pick_black_iv.setVisibility(View.VISIBLE);
                    viewHolder.pick_select.setVisibility(View.VISIBLE);
                    bean.setState(PICK_STATE);
                    //未存在则添加
                    if (!selectList.contains(bean)) {
                        selectList.add(bean);
                    }

                } else if (bean.getState() == PICK_STATE) {

                    viewHolder.pick_tv.setBackgroundResource(R.drawable.btn_pick_shape_corners);
                    viewHolder.register_pick_black_iv.setVisibility(View.GONE);
                    viewHolder.pick_select.setVisibility(View.GONE);
                    bean.setState(UN_PICK_STATE);
                    //已存在则移除
                    if (selectList.contains(bean)) {
                        // remove(Object) drops the first element equal to bean. The contains check
                        // before it only guards against a bean that is not there.
                        selectList.remove(bean);
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, since mlist is that same object.
        return mlist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout pick_layout;
        ImageView pick_iv;
        TextView pick_tv;
        ImageView pick_select;
        ImageView register_pick_black_iv;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Returns the adapter's own list rather than a copy, so it keeps changing as the user taps and
     * any edit by the caller changes the adapter's selection.
     */
    public List<InterestBean> getSelectList() {
        return selectList;
    }

}
