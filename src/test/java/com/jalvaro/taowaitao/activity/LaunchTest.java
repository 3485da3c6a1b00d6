/*
 * Tests the splash screen. On start it reports a push token to the server and, on a first run,
 * broadcasts a launcher shortcut install. After three seconds of simulated time it moves to the
 * guide, the login screen or the main screen, depending on whether this version's guide was seen
 * and whether a stored user logs in. Each test sets preferences and the stored user first, then
 * starts the splash, advances the clock and follows the next started activity.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.utils.SPUtils;
import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

/** The splash, its shortcut and push token, and where it goes on to. */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunShowsGuideThenLoginAndMakesShortcutOnce() {
        Application app = RuntimeEnvironment.getApplication();
        LogoActivity logo = start(LogoActivity.class, null);
        String token = UmengRegistrar.getRegistrationId(app);
        assertFalse(token.isEmpty());
        // Reporting is asynchronous, so this polls until the server lists the token with owner "0"
        // rather than asserting at once.
        waitFor("push token reported", () -> "0".equals(StubServer.tokenOwner(token)));
        assertEquals(1, shortcutsMade(app));

        // The splash moves on only after its three-second delay, so the clock passes it before the
        // next activity is looked for.
        advance(3000);
        GuideActivity guide = next(logo, GuideActivity.class);
        assertTrue(logo.isFinishing());
        guide.findViewById(R.id.start_btn).performClick();
        LoginActivity login = next(guide, LoginActivity.class);
        assertTrue(shows(login.getWindow().getDecorView(), "登录"));

        // The next launch of the same version: no guide, no second shortcut.
        LogoActivity again = start(LogoActivity.class, null);
        advance(3000);
        next(again, LoginActivity.class);
        // The count covers broadcasts from both launches, so a total of 1 shows the second launch
        // sent none.
        assertEquals(1, shortcutsMade(app));
    }

    @Test
    public void storedUserLogsInAutomatically() {
        seenGuide();
        storeUser();
        LogoActivity logo = start(LogoActivity.class, null);
        advance(3000);
        waitFor("main screen", () -> shadowOf(logo).peekNextStartedActivity() != null);
        next(logo, MainActivity.class);
        assertEquals(UID, UserBean.getUser(logo).getUid());
    }

    @Test
    public void refusedOrOfflineLoginGoesToLoginWithToast() {
        seenGuide();
        UserBean gone = storeUser();
        // Storing a phone the server does not know makes the automatic login fail, and the
        // server's message comes back as the toast.
        gone.setUser_name("13900000009");
        UserBean.updateUser(RuntimeEnvironment.getApplication(), gone);
        LogoActivity logo = start(LogoActivity.class, null);
        advance(3000);
        waitFor("refused login", () -> shadowOf(logo).peekNextStartedActivity() != null);
        next(logo, LoginActivity.class);
        assertEquals("用户不存在", lastToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash goes to login with the offline toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        LogoActivity offline = start(LogoActivity.class, null);
        advance(3000);
        next(offline, LoginActivity.class);
        assertEquals("请检查网络", lastToast());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingLater() {
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        // Destroying the splash before its delay runs out must cancel the pending transition; a
        // null next activity after the clock passes three seconds shows nothing was launched.
        logo.pause().stop().destroy(); // the user leaves within the three seconds
        advance(3000);
        assertNull(shadowOf(logo.get()).getNextStartedActivity());
    }

    /** This version's guide was already shown on an earlier launch. */
    private static void seenGuide() {
        // The current version code stored under the guide key makes the splash skip the guide.
        SPUtils.put(RuntimeEnvironment.getApplication(), "SP_KEY_VERSIONCODE_GUIDE_START", MyApplication.versioncode);
    }

    /**
     * Counts the shortcut install broadcasts the application has sent, matching on the launcher
     * action; other broadcasts are ignored.
     */
    private static int shortcutsMade(Application app) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }
}
