package com.jalvaro.taowaitao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaro.taowaitao.activity.GuideActivity;
import com.jalvaro.taowaitao.activity.LogoActivity;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

/**
 * Starts the app under Robolectric, its host here, from its launcher LogoActivity with the backend
 * stand-in running, and follows the screens to the first one that waits for the user. It prints each
 * screen it reaches (activity and visible texts) and writes a PNG of the last one to target/start-screen.png.
 * With -Dstart.user=PHONE -Dstart.password=PASSWORD it launches as an install where that user logged in
 * before (the user stored as LoginActivity stores it), so auto-login runs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        String phone = System.getProperty("start.user", "");
        if (!phone.isEmpty()) {
            UserBean user = new UserBean();
            user.setUser_name(phone);
            user.setPassword(System.getProperty("start.password", ""));
            UserBean.updateUser(RuntimeEnvironment.getApplication(), user);
            // an earlier launch of this version already showed the guide
            SPUtils.put(RuntimeEnvironment.getApplication(), "SP_KEY_VERSIONCODE_GUIDE_START", MyApplication.versioncode);
        }
        Activity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        while (true) {
            print(activity);
            Intent next = waitForNext(activity);
            if (next == null && activity instanceof GuideActivity) {
                Button button = findButton(activity.getWindow().getDecorView());
                System.out.println("  (the first-run user presses \"" + button.getText() + "\")");
                button.performClick();
                next = waitForNext(activity);
            }
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("waits for the user at " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    /** Runs the looper (and its clock) for up to 8 s, until the activity starts another one. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
