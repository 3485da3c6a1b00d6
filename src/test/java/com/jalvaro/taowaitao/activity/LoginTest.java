/*
 * Tests the login screen by filling the phone and password fields and clicking login. A known user
 * reaches the main screen, is stored with a non-empty password, and is logged in automatically by
 * the next splash. Empty fields or an unknown phone leave no stored user and start no screen.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.utils.SPUtils;

import org.junit.Test;

import stub.server.StubServer;

/** Logging in with phone and password on the login screen. */
public class LoginTest extends AppTestBase {

    @Test
    public void knownUserOpensMainAndNextLaunchLogsInAutomatically() {
        LoginActivity login = start(LoginActivity.class, null);
        logIn(login, PHONE, "123456");
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        UserBean stored = UserBean.getUser(login);
        assertEquals(UID, stored.getUid());
        assertFalse(stored.getPassword().isEmpty());
        // The server reports whether the login request arrived over TLS, so the check fails if the
        // credentials went over plain HTTP.
        assertTrue("credentials go over TLS", StubServer.overTls("/account/ajax/login_process"));

        // Marking the guide as seen for this version lets the next splash skip the guide and try
        // the stored user.
        SPUtils.put(login, "SP_KEY_VERSIONCODE_GUIDE_START", MyApplication.versioncode);
        LogoActivity logo = start(LogoActivity.class, null);
        advance(3000);
        waitFor("auto-login", () -> shadowOf(logo).peekNextStartedActivity() != null);
        next(logo, MainActivity.class);
    }

    @Test
    public void emptyFieldsToastAndSendNothing() {
        LoginActivity login = start(LoginActivity.class, null);
        logIn(login, "", "123456");
        assertEquals("手机号不能为空", lastToast());
        logIn(login, PHONE, "");
        assertEquals("密码不能为空", lastToast());
        // The extra second gives any request that did go out time to finish, so the null checks
        // below would catch it.
        advance(1000);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserBean.getUser(login));
    }

    @Test
    public void unknownUserShowsServerError() {
        LoginActivity login = start(LoginActivity.class, null);
        logIn(login, "13900000009", "123456");
        waitFor("server error", () -> "用户不存在".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserBean.getUser(login));
    }

    /**
     * Both fields are set before each click, so every call replaces what an earlier call typed.
     */
    private static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.username_et)).setText(phone);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }
}
