/*
 * Base ListView adapter. For each row, getView gets a ViewHolder from ViewHolder.get, passing the
 * recycled view, the item layout id and the position. It then hands that holder and the row's item
 * to the subclass's convert, which fills the row.
 */
package com.jalvaro.taowaitao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的ListView适配器：子类只需实现convert，用ViewHolder给条目填数据。
 * 数据列表按引用保存，调用者改动列表后调用notifyDataSetChanged()即可。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown. getItem has no such check and is only
        // reached for positions below this count.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * Called for every row shown, whether recycled or new, so it must set every view it uses, or
     * recycled rows show stale data.
     */
    public abstract void convert(ViewHolder helper, T item);
}
