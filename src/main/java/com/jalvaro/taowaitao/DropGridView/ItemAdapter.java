/*
 * Turns a list of Item objects into button cells for a grid whose cells can span several columns.
 * Each button shows the item's interest group, and its span comes from the item. A view holder
 * keeps the button's first background so a recycled cell can be reset before the first-position
 * and selected styles are applied. The caller picks an interest id with setSelectedId, and while
 * binding, the adapter records the position that carries that id, which getSelectPosition returns.
 * A button click is passed on by position to the registered listener.
 */
package com.jalvaro.taowaitao.DropGridView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.List;

public class ItemAdapter extends ArrayAdapter<Item> implements SpanVariableGridView.CalculateChildrenPosition {

    private LayoutInflater mLayoutInflater = null;
    private Context mContext;
    private int selectedId = 0;
    /**
     * Holds the position of the last bound cell whose id matched selectedId. It changes only
     * inside getView, so it stays 0, or out of date, until that cell is drawn.
     */
    private int selectPos = 0;

    public ItemAdapter(Context context, List<Item> items) {
        super(context, R.layout.item_drag_button, items);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Inserts only at an index from 0 to getCount()-1, shifting later items down. Any other index,
     * including getCount() itself, is silently ignored, so this cannot append, and nothing can be
     * inserted into an empty list.
     */
    public void insertItem(Item item, int where) {
        if (where >= 0 && where <= getCount() -1) {
            insert(item, where);
        }
    }

    /**
     * Always returns true, whether or not the item was in the list.
     */
    public boolean removeItem(Item item) {
        remove(item);
        return true;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemViewHolder itemViewHolder;

        // On first inflation the holder stores the button and its original background, and the
        // layout is resized. This branch is the only place resizing happens, so recycled views are
        // not resized again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_drag_button, parent, false);
            View main = convertView.findViewById(R.id.container);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.itemButton = (Button) convertView.findViewById(R.id.drag_btn);
            itemViewHolder.background = itemViewHolder.itemButton.getBackground();
            convertView.setTag(itemViewHolder);
            LayoutUtils.doResize(mContext, (ViewGroup) main);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        final Item item = getItem(position);
        InterestBean bean = item.getInterestBean();

        // Fresh grid layout params are set on every bind, because a recycled view may have held an
        // item with a different span.
        SpanVariableGridView.LayoutParams lp = new SpanVariableGridView.LayoutParams(convertView.getLayoutParams());
        lp.span = item.getSpans();
        convertView.setLayoutParams(lp);

        itemViewHolder.itemButton.setText(bean.getGroup());
        // A recycled view may still carry the first or selected item's background.
        itemViewHolder.itemButton.setBackgroundDrawable(itemViewHolder.background);

        if(position == 0){
            itemViewHolder.itemButton.setBackgroundResource(R.drawable.btn_already_follow_shape_corners);
        }

        // The matching item's position is stored in selectPos. The id must parse as an int, or
        // NumberFormatException is thrown. A match also overrides the position-0 background.
        if(Integer.parseInt(bean.getId()) == selectedId){
            itemViewHolder.itemButton.setBackgroundResource(R.drawable.btn_follow_selector);
            selectPos = position;
        }

        // A new listener is set on each bind so the click reports this cell's position, not the
        // position the view was first created for.
        itemViewHolder.itemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(onDragButtonClickListener != null)
                    onDragButtonClickListener.OnClick(position);

            }
        });

        return convertView;
    }

    @Override
    public void onCalculatePosition(View view, int position, int row, int column) {

    }

    public void setSelectedId(int id){
        selectedId = id;
    }

    public int getSelectPosition(){

        return selectPos;
    }

    private OnDragButtonClickListener onDragButtonClickListener;

    private final class ItemViewHolder {
        public Button itemButton;
        public Drawable background;
    }

    private View.OnClickListener onRemoveItemListener = new View.OnClickListener() {
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            Item item = getItem(position);
            removeItem(item);
        }
    };

    public interface OnDragButtonClickListener {
        void OnClick(int pos);
    }

    public void setOnDragButtonClickListener(OnDragButtonClickListener onDragButtonClickListener){
        this.onDragButtonClickListener = onDragButtonClickListener;

    }

}
