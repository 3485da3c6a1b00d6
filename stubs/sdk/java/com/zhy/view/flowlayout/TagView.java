/*
 * Stand-in for com.zhy.view.flowlayout.TagView (hongyang FlowLayout), which no registry serves.
 * The frame TagFlowLayout puts around each tag view: it takes the tag's layout params and
 * receives the tag click, so a click listener the app set inside the tag still wins.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.widget.FrameLayout;

public class TagView extends FrameLayout {

    public TagView(Context context) {
        super(context);
    }
}
