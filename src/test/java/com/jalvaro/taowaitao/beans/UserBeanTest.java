/*
 * This test stores a user through UserBean.updateUser and checks that the user reaches the
 * shared_prefs XML file on disk. It then reads the user back through a new package context. Every
 * field that was set must come back with the same value.
 */
package com.jalvaro.taowaitao.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The signed-in user is kept in SharedPreferences (ObjectSpUtils) and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class UserBeanTest {

    @Test
    public void storedUserIsWrittenToDiskAndReadBackThroughANewContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh application has no stored user, so getUser returns null.
        assertNull(UserBean.getUser(app));
        UserBean user = new UserBean();
        user.setUid("3");
        user.setUser_name("13800000003");
        user.setPassword("c3RvcmVk+/=");
        user.setNick_name("林小白");
        user.setIs_first_login("0");
        UserBean.updateUser(app, user);
        // QueuedWork.waitToFinish blocks until queued SharedPreferences writes have finished, so
        // the file exists before it is read.
        android.app.QueuedWork.waitToFinish();

        File prefs = new File(app.getDataDir(), "shared_prefs/share_data.xml");
        assertTrue(new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8).contains("SP_KEY_USER"));
        // createPackageContext gives a separate Context for the same package, so the read goes
        // through a context other than the one that wrote the user.
        Context restarted = app.createPackageContext(app.getPackageName(), 0);
        UserBean read = UserBean.getUser(restarted);
        assertEquals("3", read.getUid());
        assertEquals("13800000003", read.getUser_name());
        // The password must come back exactly as set, including its '+', '/' and '=' characters.
        assertEquals("c3RvcmVk+/=", read.getPassword());
        assertEquals("林小白", read.getNick_name());
        assertEquals("0", read.getIs_first_login());
    }
}
