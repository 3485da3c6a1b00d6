/*
 * Fetches the answers of the app's URLs through HttpUtil and reads them with JsonUtils, one test
 * per answer shape: a data object, an errcode object, an rsm object and a bare object. Each test
 * also feeds a wrong or partial shape and expects null rather than an empty result. The follow
 * test posts a follow first, so the follow list read afterwards must contain that user.
 */
package com.jalvaro.taowaitao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.beans.ArticleBean;
import com.jalvaro.taowaitao.beans.CommentBean;
import com.jalvaro.taowaitao.beans.FollowBean;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.beans.UserMessageBean;
import com.jalvaro.taowaitao.constant.UrlConstant;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** JsonUtils reads each response family (api.md 0.5) as the stand-in answers it into the beans. */
public class JsonUtilsTest extends AppTestBase {

    /**
     * Pairs the arguments as key, value, key, value. A later duplicate key replaces an earlier
     * one, and an odd count throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static Map<String, String> form(String... kv) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void dataFamilyListsArticlesAndGroupsAndRejectsWrongShapes() {
        ArrayList<ArticleBean> feed = JsonUtils.getArticleList(HttpUtil.doGet(UrlConstant.getArticleListUrl(UID, "0", "12")));
        assertFalse(feed.isEmpty());
        for (ArticleBean a : feed) {
            assertNotNull(a.getUserid());
            assertTrue("0".equals(a.getIsVote()) || "1".equals(a.getIsVote()));
            assertNotNull(a.getIsFav());
            // Runs only for its exception: a vote count that is not an integer throws
            // NumberFormatException and fails the test.
            Integer.parseInt(a.getVote_num());
        }
        ArrayList<InterestBean> groups = JsonUtils.getInterestList(HttpUtil.doGet(UrlConstant.getAllInterestList()));
        assertEquals(6, groups.size());
        for (int i = 0; i < groups.size(); i++) {
            // Groups come back in id order: position 0 holds id "1" and position 5 holds id "6".
            assertEquals(String.valueOf(i + 1), groups.get(i).getId());
        }
        assertEquals("时尚穿搭", groups.get(0).getGroup());

        // A data field that is an array, an empty list, an HTML error page and a row missing its
        // fields all give null, not an empty list.
        assertNull(JsonUtils.getArticleList("{\"data\":[]}"));
        assertNull(JsonUtils.getArticleList("{\"data\":{\"list\":[]}}"));
        assertNull(JsonUtils.getInterestList("<html>502</html>"));
        assertNull(JsonUtils.getGroupArticleList("{\"data\":{\"list\":[{\"id\":\"101\"}]}}"));
    }

    @Test
    public void errcodeFamilyFollowIsReadAsCallersReadItAndListsTheNewFollow() throws Exception {
        String answer = HttpUtil.doPost(UrlConstant.setfollowUser(), form("uid", UID, "fuid", "8", "password", "c3RvcmVk"));
        JSONObject object = new JSONObject(answer);
        // errcode 0 with data 1 is the success answer that callers of the follow request check
        // for.
        assertEquals(0, object.getInt("errcode"));
        assertEquals(1, object.getInt("data"));

        List<String> uids = new ArrayList<String>();
        for (FollowBean f : JsonUtils.getFollowBeanList(HttpUtil.doGet(UrlConstant.getMyFollowList(UID, "0")))) {
            uids.add(f.getUid());
            assertNotNull(f.getNick_name());
        }
        assertTrue(uids.toString(), uids.contains("8"));
        // The follow answer holds no list, so reading it as one gives null.
        assertNull(JsonUtils.getFollowBeanList(answer));
    }

    @Test
    public void rsmFamilyReadsLoginUserAndCommentThreadWithReplies() {
        // the login goes over TLS, which the app sends through Volley (HttpURLConnection), as this does
        String login = server(UrlConstant.LoginUrl() + "?user_name=" + PHONE + "&password=c3RvcmVk&_post_type=appAjax");
        UserBean user = JsonUtils.getUserBean(login);
        assertEquals(UID, user.getUid());
        assertEquals("0", user.getIs_first_login());
        // errno "1" marks a failed login, so no user is built.
        assertNull(JsonUtils.getUserBean("{\"errno\":\"1\",\"err\":\"\",\"rsm\":{}}"));

        String thread = HttpUtil.doGet(UrlConstant.getAllComment("101", "0", "10"));
        ArrayList<Integer> ids = JsonUtils.getCommentID(thread);
        assertEquals(3, ids.size());
        CommentBean newest = JsonUtils.getCommentBean(thread, String.valueOf(ids.get(0)));
        assertEquals("谢谢喜欢～链接在原文里", newest.getDetail());
        // The newest comment answers another one: its ref_id is the third id of the thread.
        assertEquals((int) ids.get(2), newest.getRef_id());
        assertNull(JsonUtils.getCommentBean("{\"rsm\":{\"comments_detail\":{\"5\":{\"id\":5,\"detail\":\"x\"}}}}", "5"));
    }

    @Test
    public void bareFamilyReadsOfficialUserInfo() {
        UserMessageBean official = JsonUtils.getUserMessageBean(HttpUtil.doGet(UrlConstant.getUserMessage("2")));
        assertEquals("官方小编", official.getNick_name());
        assertFalse(official.getHeader_img_max().isEmpty());
        assertNotNull(official.getSex());
        // Both an empty object and an empty body give null.
        assertNull(JsonUtils.getUserMessageBean("{}"));
        assertNull(JsonUtils.getUserMessageBean(""));
    }
}
