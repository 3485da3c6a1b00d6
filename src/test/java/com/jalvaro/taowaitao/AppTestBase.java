package com.jalvaro.taowaitao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

/**
 * Runs the app under Robolectric against the backend stand-in (stubs/server), which starts once per JVM
 * and goes back to its seed state before each test. The main looper is paused: {@link #waitFor} idles it
 * until Volley's answer has been handled. Conscrypt is off, so the JDK's TLS reaches the stand-in's TLS port.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    /** A seed user of the stand-in (stubs/server/data/seed.json). */
    protected static final String UID = "3";
    protected static final String PHONE = "13800000003";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        StubServer.reset();
        // a launch starts with an empty image cache: drop the Picasso singleton an earlier test left in this JVM
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Idles the main looper until the condition holds (Volley answers on its own threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, for delayed posts such as the splash delay. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Stores a seed user the way a successful login does (UserBean.updateUser). */
    protected static UserBean storeUser() {
        UserBean user = new UserBean();
        user.setUid(UID);
        user.setUser_name(PHONE);
        user.setPassword("c3RvcmVk");
        user.setNick_name("林小白");
        user.setIs_first_login("0");
        UserBean.updateUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but got " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The title of the article that the ArticleDetailActivity started last from this activity opens at. */
    @SuppressWarnings("unchecked")
    protected static String openedTitle(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return ((ArrayList<ArticleDetailBean>) intent.getSerializableExtra("INTENT_LIST_KEY"))
                .get(intent.getIntExtra("Article_Detail_List_Position", -1)).getTitle();
    }

    /** The fragment of this class that the activity holds (the last one, if several). */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                found = cls.cast(f);
            }
        }
        return found;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** True when a shown TextView under the root holds this text. */
    protected static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The first shown TextView under root that holds this text, or null. */
    protected static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the backend stand-in answers now, read the way the app reads it. */
    protected static String server(String url) {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
