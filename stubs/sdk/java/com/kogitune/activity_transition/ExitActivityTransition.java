/*
 * Stand-in for com.kogitune.activity_transition.ExitActivityTransition (kogitune
 * activity-transition), which no registry serves. Written from the app's callers: plays the
 * transition of ActivityTransition forwards when the screen opens and backwards on exit, then
 * finishes the activity if it is not finishing already.
 */
package com.kogitune.activity_transition;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class ExitActivityTransition {
    private final View toView;
    private final Rect from;
    private final int duration;
    private final int scale;

    ExitActivityTransition(View toView, Rect from, int duration, int scale) {
        this.toView = toView;
        this.from = from;
        this.duration = duration;
        this.scale = scale;
    }

    void enter() {
        if (toView == null || from == null) {
            return;
        }
        toView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                toView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (moveToStart()) {
                    toView.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                            .setDuration(duration).start();
                }
                return true;
            }
        });
    }

    public void exit(final Activity activity) {
        if (toView == null || from == null || toView.getWidth() == 0) {
            finish(activity);
            return;
        }
        float startScale = startScale();
        int[] loc = new int[2];
        toView.getLocationOnScreen(loc);
        toView.setPivotX(0f);
        toView.setPivotY(0f);
        toView.animate().scaleX(startScale).scaleY(startScale)
                .translationX(toView.getTranslationX() + from.left - loc[0])
                .translationY(toView.getTranslationY() + from.top - loc[1])
                .setDuration(duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish(activity);
                    }
                }).start();
    }

    private boolean moveToStart() {
        if (toView.getWidth() == 0 || toView.getHeight() == 0) {
            return false;
        }
        int[] loc = new int[2];
        toView.getLocationOnScreen(loc);
        float startScale = startScale();
        toView.setPivotX(0f);
        toView.setPivotY(0f);
        toView.setScaleX(startScale);
        toView.setScaleY(startScale);
        toView.setTranslationX(from.left - loc[0]);
        toView.setTranslationY(from.top - loc[1]);
        return true;
    }

    private float startScale() {
        int startSize = scale > 1 ? scale : Math.min(from.width(), from.height());
        int targetSize = Math.min(toView.getWidth(), toView.getHeight());
        return targetSize > 0 && startSize > 0 ? (float) startSize / targetSize : 1f;
    }

    private static void finish(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
