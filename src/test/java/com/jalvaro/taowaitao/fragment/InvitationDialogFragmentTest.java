/*
 * Opens the invitation dialog from the home feed and from a recommended topic screen, picks one
 * share channel each time, and checks the request that reaches WeChat or QQ. WXAPIFactory.SHARED
 * and Tencent.SHARED are static lists, read here as the sent WeChat requests and QQ share bundles.
 * They outlive a single test, so they are emptied before each one. The invite helper waits for the
 * dialog to close every time, so one screen can open it again for a second channel.
 */
package com.jalvaro.taowaitao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.activity.RecommendTopicActivity;
import com.jalvaro.taowaitao.constant.CommonConstant;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;

/** Invite friends (job K5) from the home feed and from the recommended topic. */
public class InvitationDialogFragmentTest extends AppTestBase {

    /**
     * Every channel in both tests must carry this link: the invitation URL with the signed-in
     * user's UID appended.
     */
    private static final String MY_LINK = CommonConstant.INVITATION_URL + UID;

    @Before
    public void clearShares() {
        // Without clearing, entries left by an earlier test would make the size() == 1 waits pass
        // early or never pass.
        WXAPIFactory.SHARED.clear();
        Tencent.SHARED.clear();
    }

    /** Taps the screen's invite button, then one channel of the dialog, which closes. */
    private static void invite(Activity screen, int channel) {
        screen.findViewById(R.id.invitation_btn).performClick();
        // Runs the main looper's pending work so the fragment transaction started by the click is
        // committed before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("InvitationDialogFragment");
        assertNotNull("invitation dialog", dialog);
        dialog.getDialog().findViewById(channel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment must be gone after the channel tap. That lets the next invite call find a
        // new dialog rather than the old one.
        assertNull(screen.getFragmentManager().findFragmentByTag("InvitationDialogFragment"));
    }

    @Test
    public void invitesFriendsFromHomeFeedThroughWeixinAndQq() {
        storeUser();
        MainActivity main = start(MainActivity.class, new Intent());
        invite(main, R.id.invitation_weixin_btn);
        // Polls rather than asserting at once, because the request may be sent after the click
        // returns. Exactly one entry means one share for this tap.
        waitFor("WeChat invitation", () -> WXAPIFactory.SHARED.size() == 1);
        SendMessageToWX.Req req = WXAPIFactory.SHARED.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(MY_LINK, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull("thumbnail of the invitation logo", req.message.thumbData);

        invite(main, R.id.invitation_qq_btn);
        waitFor("QQ invitation", () -> Tencent.SHARED.size() == 1);
        Bundle qq = Tencent.SHARED.get(0);
        // The target key tells the two Tencent channels apart: qq here, qzone in the other test.
        assertEquals("qq", qq.getString("target"));
        assertEquals(MY_LINK, qq.getString("targetUrl"));
        assertEquals(CommonConstant.INVITATION_LOGO_URL, qq.getString("imageUrl"));
    }

    @Test
    public void invitesFromRecommendedTopicToMomentsAndQzone() {
        storeUser();
        final MainActivity main = start(MainActivity.class, new Intent());
        // The topic entry becomes visible only after the feed has loaded, so clicking it earlier
        // could hit a hidden view.
        waitFor("recommended topic", () -> main.findViewById(R.id.recommend_topic).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.recommend_topic).performClick();
        RecommendTopicActivity topic = next(main, RecommendTopicActivity.class);

        invite(topic, R.id.invitation_pengyouquan_btn);
        waitFor("Moments invitation", () -> WXAPIFactory.SHARED.size() == 1);
        // Moments uses the timeline scene where a chat invitation uses the session scene; the link
        // stays the same.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.SHARED.get(0).scene);
        assertEquals(MY_LINK, ((WXWebpageObject) WXAPIFactory.SHARED.get(0).message.mediaObject).webpageUrl);

        invite(topic, R.id.invitation_qzone_btn);
        waitFor("QZone invitation", () -> Tencent.SHARED.size() == 1);
        Bundle qzone = Tencent.SHARED.get(0);
        assertEquals("qzone", qzone.getString("target"));
        assertEquals(MY_LINK, qzone.getString("targetUrl"));
        // QZone carries the logo as a string list, where QQ carries a single string under the same
        // imageUrl key.
        assertEquals(CommonConstant.INVITATION_LOGO_URL, qzone.getStringArrayList("imageUrl").get(0));
    }
}
