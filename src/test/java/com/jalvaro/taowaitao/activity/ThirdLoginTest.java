/*
 * These tests drive the WeChat, QQ and Weibo login buttons of LoginActivity and follow the screens
 * each one starts. A first WeChat login leads through interest picking and profile setup to
 * MainActivity, and the user stored at the end must come back with the same uid on a later login.
 * The after helper polls until an activity has started its next screen, and next then takes that
 * screen. Server failures come from StubServer.fail, which makes the WeChat authorization call
 * fail so the entry screen closes with a toast.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.wxapi.WXEntryActivity;

import org.junit.Test;

import stub.server.StubServer;

/** WeChat, QQ and Weibo login, and the sign-up steps of a first login. */
public class ThirdLoginTest extends AppTestBase {

    @Test
    public void weixinFirstLoginSignsUpAndLaterLoginOpensMain() {
        LoginActivity login = start(LoginActivity.class, null);
        RegisterPickInterestActivity pick = next(weixinLogin(login), RegisterPickInterestActivity.class);
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.interest_list);
        // The interest rows load from the server, so the test waits for at least three of them
        // before touching rows 0 and 2.
        waitFor("interests", () -> list.getChildCount() >= 3);

        // Seed groups 1 and 2 come picked: unpicking one leaves too few, picking group 3 is enough.
        list.getChildAt(0).findViewById(R.id.pick_layout).performClick();
        pick.findViewById(R.id.next_step_btn).performClick();
        // With row 0 unpicked only one group is left, so the next step is refused and a toast is
        // shown instead.
        assertEquals("不能少于两项", lastToast());
        list.getChildAt(2).findViewById(R.id.pick_layout).performClick();
        pick.findViewById(R.id.next_step_btn).performClick();
        // after waits for the screen that the pick activity starts once the server has answered.
        RegisterSetMessageActivity message = next(after(pick), RegisterSetMessageActivity.class);

        ((EditText) message.findViewById(R.id.nick_name_et)).setText("小微");
        message.findViewById(R.id.sex_female_rb).performClick();
        message.findViewById(R.id.finish_btn).performClick();
        next(after(message), MainActivity.class);
        UserBean user = UserBean.getUser(message);
        assertEquals("小微", user.getNick_name());
        // The stored sex is "2" after the female option has been chosen.
        assertEquals("2", user.getSex());

        // The same WeChat user again: straight to the main screen, as the same account.
        next(weixinLogin(start(LoginActivity.class, null)), MainActivity.class);
        // The uid is read back through the profile activity's context both times, so any id change
        // on the second login would show up here.
        assertEquals(user.getUid(), UserBean.getUser(message).getUid());
    }

    @Test
    public void weixinLoginThatTheServerFailsClosesWithAMessage() {
        // Only the WeChat authorization path is made to fail, so the entry screen must close with
        // the failure toast.
        StubServer.fail("/m/weixin/app_authorization");
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.weixin_login_btn).performClick();
        WXEntryActivity entry = next(after(login), WXEntryActivity.class);
        waitFor("WXEntryActivity closed", entry::isFinishing);
        assertEquals("微信登录失败", lastToast());
    }

    @Test
    public void qqAndWeiboFirstLoginsGoToInterestPicking() {
        LoginActivity qq = start(LoginActivity.class, null);
        qq.findViewById(R.id.qq_login_btn).performClick();
        next(after(qq), RegisterPickInterestActivity.class);
        // Each first login stores a user whose user_name starts with the provider's prefix, "qq_"
        // or "wb_".
        assertTrue(UserBean.getUser(qq).getUser_name().startsWith("qq_"));

        LoginActivity weibo = start(LoginActivity.class, null);
        weibo.findViewById(R.id.weibo_login_btn).performClick();
        next(after(weibo), RegisterPickInterestActivity.class);
        assertTrue(UserBean.getUser(weibo).getUser_name().startsWith("wb_"));
    }

    /** Clicks the WeChat button; WeChat answers by opening WXEntryActivity, which logs in. */
    private static Activity weixinLogin(LoginActivity login) {
        login.findViewById(R.id.weixin_login_btn).performClick();
        // The WXEntryActivity is returned only after it has started its next screen, so the
        // caller's next() finds that screen.
        return after(next(after(login), WXEntryActivity.class));
    }

    /** Waits until the activity has started another one (after the server's answer). */
    private static Activity after(Activity from) {
        // peekNextStartedActivity leaves the pending intent in place, so the caller's next() can
        // still consume it.
        waitFor("next screen from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return from;
    }
}
