/*
 * Robolectric tests that hand Umeng UMessage objects to PushAgent.clickNotification and check the
 * activity the application then starts, the extras it carries and what that screen shows. click
 * builds the message and takes the started intent from the application's shadow. open builds and
 * sets up that activity, and items counts its list rows after a second of clock. Whether storeUser
 * ran decides the route. With a stored user each custom value reaches its screen and back leads to
 * MainActivity. Without one, every row but the web view row, and the group push too, lead to
 * LoginActivity.
 */
package com.jalvaro.taowaitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.InnerHrefActivity;
import com.jalvaro.taowaitao.activity.LoginActivity;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.activity.MessageActivity;
import com.jalvaro.taowaitao.activity.NewFollowActivity;
import com.jalvaro.taowaitao.activity.NewLikeActivity;
import com.jalvaro.taowaitao.activity.NotificationActivity;
import com.jalvaro.taowaitao.activity.OfficialActivity;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.fragment.FoundFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** A push notification click, delivered through the push stand-in to MyApplication's handler. */
public class PushClickTest extends AppTestBase {

    /** custom value, extra "id", extra "tagname", the screen it opens, the extra that screen reads and its value. */
    private static final Object[][] PUSHES = {
            {"SHOW_MESSAGE_FRAGMENT", null, null, MessageActivity.class, "SHOW_MESSAGE_FRAGMENT", "SHOW_MESSAGE_FRAGMENT"},
            {"SHOW_NEW_LIKE", null, null, NewLikeActivity.class, "SHOW_NEW_LIKE", "SHOW_NEW_LIKE"},
            {"SHOW_NEW_FOLLOW", null, null, NewFollowActivity.class, "SHOW_NEW_FOLLOW", "SHOW_NEW_FOLLOW"},
            {"SHOW_NOTIFICATION", null, null, NotificationActivity.class, "SHOW_NOTIFICATION", "SHOW_NOTIFICATION"},
            {"SHOW_ARTICLE", "103", null, ArticleDetailActivity.class, "INTENT_CATEGORY_KEY", "INTENT_MESSAGE_ARTICLE"},
            {"SHOW_OFFICIAL", "120", null, OfficialActivity.class, "INTENT_OFFICIAL_ARTICLE_ID_KEY", "120"},
            {"SHOW_TAG_ARTICLE", "11", "复古", TagArticleActivity.class, TagArticleActivity.TAG_ID, "11"},
            {"SHOW_WEBVIEW", "http://m.shopfeed.example/article/119", null, InnerHrefActivity.class,
                    InnerHrefActivity.Intent_Key_url, "http://m.shopfeed.example/article/119"},
    };

    /** The user taps a pushed notification; returns the activity the app started. */
    private static Intent click(String custom, String id, String tagname) {
        // custom selects the screen. id and tagname go into extra only when given, so a row with
        // null leaves that key absent rather than mapped to null.
        UMessage msg = new UMessage();
        msg.custom = custom;
        if (id != null) {
            msg.extra.put("id", id);
        }
        if (tagname != null) {
            msg.extra.put("tagname", tagname);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The click runs the handler the application registered. The shadow records the activity
        // it starts without launching it, and getNextStartedActivity takes that intent off the
        // queue, so each click is read exactly once.
        PushAgent.getInstance(app).clickNotification(msg);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(custom + " opened nothing", intent);
        return intent;
    }

    /**
     * Depth-first search that checks a view before its children and returns the first RecyclerView
     * met, or null when the tree holds none.
     */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void pressBack(Activity a) {
        // Calls onKeyDown directly instead of dispatching through the window, so only the
        // activity's own back handling runs. The caller then checks which activity it started.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The items the screen's list holds once its pages have come (the load-more footer not counted). */
    private static int items(Activity a) {
        // A second of clock lets pages that load on a delay reach the adapter before the rows are
        // counted.
        advance(1000);
        // A screen without any RecyclerView makes list return null, and this line then throws.
        RecyclerView.Adapter<?> adapter = list(a.getWindow().getDecorView()).getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows of type 2015063009 are skipped and every other row counts, so four rows plus
            // one such row give 4.
            if (adapter.getItemViewType(i) != 2015063009) {
                n++;
            }
        }
        return n;
    }

    private static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume, so it is showing as after
            // a real launch.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void messagePushOpensMyMessagesAndBackOpensMain() {
        storeUser();
        final Activity messages = open(click("SHOW_MESSAGE_FRAGMENT", null, null));
        assertEquals(MessageActivity.class, messages.getClass());
        // message_content must exist before the rows are counted.
        waitFor("messages", () -> messages.findViewById(R.id.message_content) != null);
        // the two comments on my article, each listed once
        assertEquals(2, items(messages));
        assertTrue(shows(messages.getWindow().getDecorView(), "春日复古牛仔外套怎么穿"));

        pressBack(messages);
        next(messages, MainActivity.class);
    }

    @Test
    public void pushOpenedListsShowEachItemOnce() {
        storeUser();
        final Activity likes = open(click("SHOW_NEW_LIKE", null, null));
        // Each screen is opened while the earlier ones stay alive. After a further second all
        // three counts are checked again, so rows added to an earlier list by a later load would
        // change its count.
        waitFor("likes", () -> items(likes) == 4);
        final Activity follows = open(click("SHOW_NEW_FOLLOW", null, null));
        waitFor("followers", () -> items(follows) == 3);
        final Activity notes = open(click("SHOW_NOTIFICATION", null, null));
        waitFor("notifications", () -> items(notes) == 5);
        advance(1000);
        assertEquals(4, items(likes));
        assertEquals(3, items(follows));
        assertEquals(5, items(notes));
    }

    @Test
    public void eachCustomValueOpensItsScreenAndBackGoesToMain() {
        storeUser();
        // In each row, indexes 0 to 2 build the message, 3 is the expected activity, and 4 and 5
        // are the extra key and the value it must carry. For example, SHOW_OFFICIAL must start
        // OfficialActivity with INTENT_OFFICIAL_ARTICLE_ID_KEY set to "120".
        for (Object[] p : PUSHES) {
            Intent intent = click((String) p[0], (String) p[1], (String) p[2]);
            // Each assertion message is the custom value, so a failure names its row.
            assertEquals((String) p[0], ((Class<?>) p[3]).getName(), intent.getComponent().getClassName());
            assertEquals((String) p[0], p[5], intent.getStringExtra((String) p[4]));
            Activity screen = open(intent);
            // Every screen is opened and left with back, and MainActivity must start before the
            // next row is clicked.
            pressBack(screen);
            next(screen, MainActivity.class);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void articlePushListsThePushedArticle() {
        storeUser();
        Intent intent = click("SHOW_ARTICLE", "103", null);
        // The article screen receives a list of beans, and the first one must carry the pushed id.
        assertEquals("103", ((ArrayList<ArticleDetailBean>) intent.getSerializableExtra("INTENT_LIST_KEY")).get(0).getId());
        final Activity article = open(intent);
        waitFor("article", () -> shows(article.getWindow().getDecorView(), "换季敏感肌的护肤清单"));
    }

    @Test
    public void withoutAStoredUserTheLoginScreenComesFirst() {
        // No user is stored here, so only the web view row may open its own screen. Every other
        // row must start LoginActivity.
        for (Object[] p : PUSHES) {
            Intent intent = click((String) p[0], (String) p[1], (String) p[2]);
            String expected = p[3] == InnerHrefActivity.class ? InnerHrefActivity.class.getName() : LoginActivity.class.getName();
            assertEquals((String) p[0], expected, intent.getComponent().getClassName());
        }
        assertEquals(LoginActivity.class.getName(), click("SHOW_GROUP", "4", null).getComponent().getClassName());
    }

    @Test
    public void groupPushOpensTheDiscoverTabAtThatGroup() {
        storeUser();
        Intent intent = click("SHOW_GROUP", "4", null);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        final MainActivity main = (MainActivity) open(intent);
        // Polls until the FoundFragment is visible and its pager shows item 4, the id sent in the
        // push. The first FoundFragment found decides each poll.
        waitFor("discover tab at group 4", () -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FoundFragment) {
                    return f.isVisible() && ((FoundFragment) f).viewPager.getCurrentItem() == 4;
                }
            }
            return false;
        });
    }

    @Test
    public void afterAGroupPushTheUsersTabStaysOnResume() {
        storeUser();
        // The activity is built straight from the click's intent so the test keeps the controller
        // and can pause and resume it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, click("SHOW_GROUP", "4", null)).setup();
        // The user switches to the home tab after the group push opened discover.
        main.get().findViewById(R.id.home_page_layout).performClick();
        main.pause().resume(); // the user leaves and comes back
        // index_fragment must still be 1 after pause and resume, so resuming does not apply the
        // group push a second time.
        assertEquals(1, main.get().index_fragment);
    }
}
