/*
 * Stand-in for com.kogitune.activity_transition.ActivityTransitionLauncher (kogitune
 * activity-transition), which no registry serves. Written from the app's callers: records where
 * the clicked view is on screen into the Intent's extras and hands the image over to the next
 * screen (kept in memory, since a bitmap may be too big for an Intent).
 */
package com.kogitune.activity_transition;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

public class ActivityTransitionLauncher {
    static final String EXTRA_LEFT = "com.kogitune.activity_transition.left";
    static final String EXTRA_TOP = "com.kogitune.activity_transition.top";
    static final String EXTRA_WIDTH = "com.kogitune.activity_transition.width";
    static final String EXTRA_HEIGHT = "com.kogitune.activity_transition.height";

    // The image of the last launch, for the screen it starts.
    static Bitmap sBitmap;

    private Bitmap bitmap;
    private View fromView;

    private ActivityTransitionLauncher() {
    }

    public static ActivityTransitionLauncher with(Activity activity) {
        return new ActivityTransitionLauncher();
    }

    public ActivityTransitionLauncher image(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ActivityTransitionLauncher from(View fromView) {
        this.fromView = fromView;
        return this;
    }

    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        if (fromView != null) {
            int[] loc = new int[2];
            fromView.getLocationOnScreen(loc);
            bundle.putInt(EXTRA_LEFT, loc[0]);
            bundle.putInt(EXTRA_TOP, loc[1]);
            bundle.putInt(EXTRA_WIDTH, fromView.getWidth());
            bundle.putInt(EXTRA_HEIGHT, fromView.getHeight());
        }
        sBitmap = bitmap;
        return bundle;
    }
}
