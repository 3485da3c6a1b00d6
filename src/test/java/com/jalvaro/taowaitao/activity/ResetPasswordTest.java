/*
 * Checks the forgotten-password flow under Robolectric against the stub server. LoginActivity
 * leads to getResetVerCodeActivity, which sends an SMS code and checks it before opening
 * ResetPasswordActivity. The stub server stores the code for each phone, so tests read it with
 * captchaFor to type the real code or pick a different one. Other tests cover refused numbers,
 * refused codes and numbers with other mobile prefixes.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Resetting a forgotten password from the login screen. */
public class ResetPasswordTest extends AppTestBase {

    @Test
    public void resetWithSmsCodeGoesBackToLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.forget_password_tv).performClick();
        getResetVerCodeActivity codePage = next(login, getResetVerCodeActivity.class);
        Button getCode = (Button) codePage.findViewById(R.id.get_verCode_btn);

        type(codePage, R.id.username_et, PHONE);
        getCode.performClick();
        // After one second the button is locked and shows a countdown.
        advance(1000);
        assertFalse(getCode.isClickable());
        assertTrue(getCode.getText().toString().endsWith("s后重新发送"));
        // The code is sent through a request, so the test waits until the server has stored one.
        waitFor("sms code", () -> StubServer.captchaFor(PHONE) != null);
        type(codePage, R.id.password_et, StubServer.captchaFor(PHONE));
        codePage.findViewById(R.id.next_step_btn).performClick();
        // Checking the code is a request too, so the next screen is peeked at until it starts,
        // without taking it off the queue.
        waitFor("reset screen", () -> shadowOf(codePage).peekNextStartedActivity() != null);
        ResetPasswordActivity reset = next(codePage, ResetPasswordActivity.class);

        type(reset, R.id.password_et, "654321");
        reset.findViewById(R.id.confirm_btn).performClick();
        waitFor("reset done", () -> reset.isFinishing());
        assertEquals("密码重置成功，请重新登录", lastToast());
        // The stub server records whether the reset request came over TLS.
        assertTrue("the new password goes over TLS", StubServer.overTls("/captcha/mobile_reset_passwd"));
        // Both reset screens finish, and the login screen remains for signing in with the new
        // password.
        assertTrue(codePage.isFinishing());
        assertFalse(login.isFinishing());
        // The server used the code up.
        assertNull(StubServer.captchaFor(PHONE));
    }

    @Test
    public void badNumberOrWrongCodeIsRefused() {
        getResetVerCodeActivity codePage = start(getResetVerCodeActivity.class, null);
        // A number that is too short is refused at once, and no code is stored for it.
        type(codePage, R.id.username_et, "12345");
        codePage.findViewById(R.id.get_verCode_btn).performClick();
        assertEquals("手机号格式不正确", lastToast());
        assertNull(StubServer.captchaFor("12345"));

        type(codePage, R.id.username_et, PHONE);
        codePage.findViewById(R.id.get_verCode_btn).performClick();
        waitFor("sms code", () -> StubServer.captchaFor(PHONE) != null);
        // Picks a six-digit code that is sure to differ from the real one.
        String wrong = StubServer.captchaFor(PHONE).equals("000000") ? "111111" : "000000";
        type(codePage, R.id.password_et, "123");
        codePage.findViewById(R.id.next_step_btn).performClick();
        // A code that isn't six digits is refused at once.
        assertEquals("验证码是6位哦", lastToast());
        type(codePage, R.id.password_et, wrong);
        codePage.findViewById(R.id.next_step_btn).performClick();
        // A six-digit but wrong code is refused by the server.
        waitFor("code refused", () -> "验证码错误".equals(lastToast()));
        assertNull(shadowOf(codePage).getNextStartedActivity());
    }

    @Test
    public void numbersWithOtherMobilePrefixesAreSent() {
        getResetVerCodeActivity codePage = start(getResetVerCodeActivity.class, null);
        // Each number passes the format check and reaches the server, which doesn't know it.
        for (String number : new String[] {"15012345678", "17712345678", "18312345678"}) {
            // Toasts are cleared so each number's wait sees only its own answer.
            ShadowToast.reset();
            type(codePage, R.id.username_et, number);
            codePage.findViewById(R.id.get_verCode_btn).performClick();
            waitFor(number + " sent", () -> "该手机号未注册".equals(lastToast())); // the server's answer
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
