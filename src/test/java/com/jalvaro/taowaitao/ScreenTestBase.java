package com.jalvaro.taowaitao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.jalvaro.taowaitao.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.Callable;

/** The main screen as the launcher leaves it for a stored user, on a tall screen so list rows are laid out. */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class ScreenTestBase extends AppTestBase {

    /**
     * MainActivity with the seed user stored. The host reports no running task, so the daily topic does not
     * open by itself (MyUtils.isForeground) unless a test calls {@link #mainOnTop()} first.
     */
    protected static MainActivity startMain() {
        return launchMain().get();
    }

    /** Lets the system report MainActivity as the top activity of the task, as a device does while it shows. */
    protected static void mainOnTop() {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
    }

    protected static ActivityController<MainActivity> launchMain() {
        storeUser();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Like waitFor, but lets the main looper's clock run on 100 ms a step, as delayed posts (Picasso's
     * batches, the feed's load-more delay) need.
     */
    protected static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            advance(100);
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets two seconds of the clock pass, for answers that change nothing one can wait for. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            advance(100);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }


    /** Waits for the text, then taps it: the tap lands on the nearest view that listens for clicks. */
    protected static void tap(final View root, final String text) {
        await(text, () -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        advance(100);
    }

    /** The view with this id in the row (or screen part) that shows the text. */
    protected static View inRow(View root, String text, int id) {
        for (View v = find(root, text); v != null; v = (View) v.getParent()) {
            View found = v.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
