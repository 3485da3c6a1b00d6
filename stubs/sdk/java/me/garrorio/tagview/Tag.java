/*
 * Stand-in for me.garrorio.tagview.Tag (the cloud tag view's tag model), which no registry serves.
 * Written from the app's callers: a plain holder of one tag's text and look.
 */
package me.garrorio.tagview;

import android.graphics.drawable.Drawable;

public class Tag {
    public String text;
    public int tagTextColor;
    public Drawable background;
    public float tagTextPixelSize;
    public boolean isDeletable;

    public Tag(String text) {
        this.text = text;
    }
}
