/*
 * Pairs an int view type with any model object, so one serializable list can hold different kinds
 * of rows.
 */
package com.leo.extendedrecyclerview.models;

import java.io.Serializable;

public class ViewItem implements Serializable {

    public Object model;
    public int viewType;

    public ViewItem(int viewType, Object model) {
        this.viewType = viewType;
        this.model = model;
    }

}
