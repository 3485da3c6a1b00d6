/*
 * Value object pairing a grid cell's column span with its interest group; it has no setters and no
 * logic.
 */
package com.jalvaro.taowaitao.DropGridView;

import com.jalvaro.taowaitao.beans.InterestBean;

/**
 * 发现页排序网格的一格：占几列，以及对应的兴趣组。
 */
public class Item {

    private int mSpans;
    private InterestBean mInterestBean;

    public Item(int spans, InterestBean interestBean) {
        mSpans = spans;
        mInterestBean = interestBean;
    }

    public int getSpans() {
        return mSpans;
    }

    public InterestBean getInterestBean() {
        return mInterestBean;
    }
}
