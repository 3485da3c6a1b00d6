/*
 * Hosts the feedback chat screen: on first creation it adds a new FbFragment to the layout's
 * container, and it closes with a slide animation when back is pressed.
 */
package com.jalvaro.taowaitao.fb;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.jalvaro.taowaitao.R;

/**
 * Shell activity that only hosts an {@link FbFragment}.
 */
public class ConversationDetailActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_activity_main);
        // A recreated activity gets its FbFragment back from the saved state.
        if (savedInstanceState == null) {
            FbFragment mFbFragment = new FbFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mFbFragment)
                    .commit();
        }
    }
    /**
     * Only a first back press (repeat count 0) finishes the activity, using the same push
     * animations FbFragment uses for its back button; held-key repeats and all other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
            result = true;
        } else {
            result =  super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
