/*
 * Starts the Umeng feedback sample screen and checks only that its layout is inflated, with a
 * FrameLayout as the container view.
 */
package com.umeng.fb.example;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;

import org.junit.Test;

/** The Umeng feedback sample screen only shows its layout. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void opensItsLayout() {
        MainActivity activity = start(MainActivity.class, new Intent());
        assertTrue(activity.findViewById(R.id.container) instanceof FrameLayout);
    }
}
