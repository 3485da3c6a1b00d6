/*
 * Detects a double tap by counting finger-down events and firing DoubleClikeCallback when two
 * arrive within 500 ms; the count and timestamps carry the state between calls.
 */
package com.jalvaro.taowaitao.Listener;

import android.view.MotionEvent;
import android.view.View;

public class DoubleClickListener implements View.OnTouchListener {
//    对视图的监听分发（手指）
    private int count = 0;
    private long firstClick = 0;
    private long lastClick = 0;
    private DoubleClikeCallback callback;

    public void setDoubleClikCallback(DoubleClikeCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A tap more than 500 ms after the first starts a new pair: downs at 0 and 700 ms
            // reset the count, so 700 becomes the new first tap.
            if (firstClick != 0 && System.currentTimeMillis() - firstClick > 500) {
                count = 0;
            }
            count++;
            if (count == 1) {
                firstClick = System.currentTimeMillis();
            } else if (count == 2) {
                lastClick = System.currentTimeMillis();
                if (lastClick - firstClick < 500) {
                       if (callback != null) {
                           callback.DoubleClickEvent();
                       }
                }
                clear();

            }

        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    private void clear(){
        count = 0;
        firstClick = 0;
        lastClick = 0;
    }

    public interface DoubleClikeCallback{
        public void DoubleClickEvent();
    }
}
