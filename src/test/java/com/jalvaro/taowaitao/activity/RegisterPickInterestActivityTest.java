/*
 * Runs the first-login interest picker under Robolectric with a stored user. The stub server's
 * seed groups are shown as tiles, a single pick is refused, and three picks move on to
 * RegisterSetMessageActivity. The saved subscriptions are then read back from the server through
 * the app's own HttpUtil and JsonUtils.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.HttpUtil;
import com.jalvaro.taowaitao.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** First login: the seed interest groups are shown, and two or more picked ones become the user's subscriptions. */
public class RegisterPickInterestActivityTest extends AppTestBase {

    /** Taps the tile of the group with this name. */
    private static void tap(View root, String group) {
        // Only views with the pick_layout id are tiles; the group name is read from the pick_btn
        // text inside each one.
        for (View tv : root.getTouchables()) {
            if (tv.getId() == R.id.pick_layout
                    && ((TextView) tv.findViewById(R.id.pick_btn)).getText().toString().equals(group)) {
                tv.performClick();
                return;
            }
        }
        // A name with no tile fails the test instead of passing silently.
        throw new AssertionError("no tile " + group);
    }

    @Test
    public void showsSeedGroupsAndSavesThePickedOnes() {
        // The screen needs a stored user, and the server check at the end reads that user's UID.
        storeUser();
        final RegisterPickInterestActivity activity = start(RegisterPickInterestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterPickInterestActivity.class));
        final View root = activity.findViewById(R.id.container);
        waitFor("seed groups", () -> shows(root, "时尚穿搭") && shows(root, "旅行攻略"));

        tap(root, "时尚穿搭");
        activity.findViewById(R.id.next_step_btn).performClick();
        // One group is below the minimum of two.
        assertEquals("不能少于两项", lastToast());

        tap(root, "美食探店");
        tap(root, "旅行攻略");
        activity.findViewById(R.id.next_step_btn).performClick();
        waitFor("next step", () -> activity.isFinishing());
        assertEquals(RegisterSetMessageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        List<String> ids = new ArrayList<String>();
        for (InterestBean bean : JsonUtils.getInterestList(HttpUtil.doGet(UrlConstant.getUserInterestList(UID)))) {
            ids.add(bean.getId());
        }
        // The three picked groups come back with ids 2, 5 and 6, in this order.
        assertEquals("[2, 5, 6]", ids.toString());
    }
}
