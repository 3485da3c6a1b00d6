/*
 * Shows interest groups as toggle buttons and keeps the user's picks to at most three. Each bean's
 * own state field (0 unpicked, 1 picked) drives the button background. `selectList` mirrors the
 * picked beans. It is seeded in the constructor, topped up while binding, and changed by clicks.
 * Every click that hits a known state reports the current pick count to the optional
 * `onSelectListener`. Callers read the result through `getSelectList`.
 */
package com.jalvaro.taowaitao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupPickAdapter extends RecyclerView.Adapter<GroupPickAdapter.ViewHolder> {

    private List<InterestBean> mlist = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Picked beans in the order they were picked. Clicks never grow it past three, but the
     * constructor and binding add every bean already in the picked state with no cap.
     */
    private List<InterestBean> selectList = new ArrayList<>();
    private final int UN_PICK_STATE = 0; // 未选择状态
    private final int PICK_STATE = 1;    // 已选择状态
    /**
     * Optional. A null listener just skips the count report.
     */
    private onSelectListener onSelectListener;

    public void setOnSelectListener(GroupPickAdapter.onSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface onSelectListener {
        void onSelect(int selectNum);
    }

    /**
     * The given list is kept by reference, so state changes made here also show up in the caller's
     * list. Beans that come already picked count toward the limit from the start.
     */
    public GroupPickAdapter(Context context, List<InterestBean> list) {
        this.context = context;
        mlist = list;
        mInflater = LayoutInflater.from(context);
        // Beans whose state is neither 0 nor 1 are not counted.
        for (InterestBean bean : list) {
            if (bean.getState() == PICK_STATE)
                selectList.add(bean);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_group_button, viewGroup, false);
        ViewHolder view_holder = new ViewHolder(view);

        View main_container = view.findViewById(R.id.container);
        view_holder.pick_btn = (Button) view.findViewById(R.id.drag_btn);

        // Scales the freshly inflated button layout to the screen once per view holder, not per
        // bind.
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        return view_holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Binding reads the bean's current state, so after a scroll a recycled button shows the
        // right background.
        final InterestBean bean = mlist.get(i);
        viewHolder.pick_btn.setText(bean.getGroup());
        // A state other than 0 or 1 sets no background, and a recycled button then keeps its last
        // one.
        if (bean.getState() == UN_PICK_STATE) {
            viewHolder.pick_btn.setBackgroundResource(R.drawable.btn_invitation_selector);
        } else if (bean.getState() == PICK_STATE) {
            viewHolder.pick_btn.setBackgroundResource(R.drawable.btn_follow_selector);
            // Beans that came picked are in selectList already (see the constructor).
            if (!selectList.contains(bean))
                selectList.add(bean);
        }
        viewHolder.pick_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.getState() == UN_PICK_STATE) {
                    // Limit check: with three already picked, a fourth tap only shows a toast and
                    // changes no state. The listener below still fires, reporting 3.
                    if (selectList.size() == 3) {
                        ToastUtils.showShort(context, "不能超过3项");
                    } else {
                        viewHolder.pick_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                        // The bean's state is changed in place, which the caller sees through its
                        // own list.
                        bean.setState(PICK_STATE);
                        if (!selectList.contains(bean))
                            selectList.add(bean);
                    }
                    if (null != onSelectListener) {
                        onSelectListener.onSelect(selectList.size());
                    }
                } else if (bean.getState() == PICK_STATE) {
                    viewHolder.pick_btn.setBackgroundResource(R.drawable.btn_invitation_selector);
                    bean.setState(UN_PICK_STATE);
                    // `contains` and `remove` go through the bean's `equals`.
                    if (selectList.contains(bean))
                        selectList.remove(bean);
                    if (null != onSelectListener) {
                        onSelectListener.onSelect(selectList.size());
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * viewholder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        Button pick_btn;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Returns the live list, not a copy, so later clicks keep changing what the caller holds.
     */
    public List<InterestBean> getSelectList() {
        return selectList;
    }
}
