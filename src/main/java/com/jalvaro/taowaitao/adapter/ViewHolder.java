/*
 * Creates or reuses a holder for one list row: get either inflates a new row or recovers the
 * holder from a recycled row's tag. Callers then chain the setters to fill child views and hand
 * getConvertView back to the list. Child views found by id are cached per holder, so a recycled
 * row is searched only once per id.
 */
package com.jalvaro.taowaitao.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * CommonAdapter用的ViewHolder：缓存条目里按id找到的控件，记录当前条目的位置。
 */
public class ViewHolder {
    private final SparseArray<View> mViews;
    private final Context mContext;
    /**
     * Updated on each reuse in get, so it names the row currently bound rather than the one first
     * inflated.
     */
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mContext = context;
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // 新建的条目做一次屏幕适配
        View main_container = mConvertView.findViewById(R.id.container);
        // instanceof is false for null, so a layout without a container view skips resizing.
        if (main_container instanceof ViewGroup) {
            LayoutUtils.doResize(context, (ViewGroup) main_container);
        }
        // Storing the holder in the tag is what lets get find it again when this row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象：convertView为空时新建，否则复用并更新位置
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A missing row, or one whose tag holds something else, gets a fresh inflation, and the
        // passed view is then dropped.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取控件，没有则加入views
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A cached null counts as a miss, so an id absent from the row is searched again on every
        // call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 用Picasso加载网络图片，按w*h裁剪
     */
    public ViewHolder setImageByPicasso(int viewId, String url, int w, int h) {
        ImageView view = getView(viewId);
        // resize then centerCrop scales the image to cover w by h and crops the overflow, so the
        // shown bitmap is w by h pixels.
        Picasso.with(mContext).load(url).resize(w, h).centerCrop().into(view);
        return this;
    }

    /**
     * 用Picasso给圆形头像加载网络图片
     */
    public ViewHolder setCircleImageViewByPicasso(int viewId, String url, int w, int h) {
        CircleImageView view = getView(viewId);
        // This is the same load as setImageByPicasso, but noFade makes the image appear without
        // Picasso's fade-in.
        Picasso.with(mContext).load(url).resize(w, h).centerCrop().noFade().into(view);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
