/*
 * Stand-in for com.kogitune.activity_transition.ActivityTransition (kogitune activity-transition,
 * in the variant this app uses with setScale), which no registry serves. Written from the app's
 * callers: shows the launcher's image in the target view and, on a fresh start, grows that view
 * from where the clicked view was. setScale gives the shorter side, in px, of the image as it was
 * shown before; the target starts at that size (without it, at the clicked view's size).
 */
package com.kogitune.activity_transition;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class ActivityTransition {
    private final Intent intent;
    private int duration = 1000;
    private int scale;
    private View toView;

    private ActivityTransition(Intent intent) {
        this.intent = intent;
    }

    public static ActivityTransition with(Intent intent) {
        return new ActivityTransition(intent);
    }

    public ActivityTransition duration(int duration) {
        this.duration = duration;
        return this;
    }

    public ActivityTransition setScale(int scale) {
        this.scale = scale;
        return this;
    }

    public ActivityTransition to(View toView) {
        this.toView = toView;
        return this;
    }

    public ExitActivityTransition start(Bundle savedInstanceState) {
        Rect from = null;
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(ActivityTransitionLauncher.EXTRA_LEFT)) {
            int left = extras.getInt(ActivityTransitionLauncher.EXTRA_LEFT);
            int top = extras.getInt(ActivityTransitionLauncher.EXTRA_TOP);
            from = new Rect(left, top, left + extras.getInt(ActivityTransitionLauncher.EXTRA_WIDTH),
                    top + extras.getInt(ActivityTransitionLauncher.EXTRA_HEIGHT));
        }
        if (toView instanceof ImageView && ActivityTransitionLauncher.sBitmap != null) {
            ((ImageView) toView).setImageBitmap(ActivityTransitionLauncher.sBitmap);
        }
        ExitActivityTransition exitTransition = new ExitActivityTransition(toView, from, duration, scale);
        if (savedInstanceState == null) {
            exitTransition.enter();
        }
        return exitTransition;
    }
}
