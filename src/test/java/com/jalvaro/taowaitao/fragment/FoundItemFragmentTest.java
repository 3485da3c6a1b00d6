package com.jalvaro.taowaitao.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Jobs: a group's tab on the discover screen; follow and unfollow a group (refused below two). */
public class FoundItemFragmentTest extends DiscoverTestBase {

    private MainActivity main;
    private View root;

    /** The discover tab, then the tab of one group; returns that tab's page. */
    private View openGroupTab(String group) {
        if (main == null) {
            main = startMain();
            root = main.getWindow().getDecorView();
            byId(root, R.id.found_layout).performClick();
            waitText(root, "#复古");
        }
        tap(byId(root, R.id.viewpagertab), group);
        return currentPage((ViewPager) byId(root, R.id.viewpager));
    }

    @Test
    public void groupTabShowsItsHeaderAndArticles() {
        View page = openGroupTab("时尚穿搭");
        waitText(page, "5篇文章");
        assertEquals("时尚穿搭", ((TextView) page.findViewById(R.id.found_group_title)).getText().toString());
        waitText(page, "优衣库联名款值不值得买");
    }

    @Test
    public void unfollowingAGroupIsRefusedBelowTwoInterests() {
        View fashion = openGroupTab("时尚穿搭");
        waitFor("three interests known", () -> MyUtils.getMyInterestSize(main) == 3);
        TextView follow = (TextView) fashion.findViewById(R.id.found_group_follow_btn);
        waitFor("followed", () -> "已关注".equals(follow.getText().toString()));
        follow.performClick();
        waitFor("unfollowed", () -> "+关注".equals(follow.getText().toString()));
        assertEquals("[\"2\",\"3\"]", groups());

        View beauty = openGroupTab("美妆护肤");
        TextView follow2 = (TextView) beauty.findViewById(R.id.found_group_follow_btn);
        waitFor("followed", () -> "已关注".equals(follow2.getText().toString()));
        follow2.performClick();
        assertEquals("不能关注少于两项", lastToast());
        assertEquals("[\"2\",\"3\"]", groups());

        View again = openGroupTab("时尚穿搭");
        TextView follow3 = (TextView) again.findViewById(R.id.found_group_follow_btn);
        follow3.performClick();
        waitFor("followed again", () -> "已关注".equals(follow3.getText().toString()));
        assertEquals("[\"2\",\"3\",\"1\"]", groups());
    }

    private static String groups() {
        try {
            return new JSONObject(server(UrlConstant.getLikeTopicList(UID))).getJSONObject("data").getJSONArray("group_list").toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
