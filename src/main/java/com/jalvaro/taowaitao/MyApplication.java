/*
 * Sets up app-wide services when the process starts and routes taps on push notifications to
 * screens. onCreate stores the singleton instance and a Volley request queue, which other code
 * reaches through the static getters. It also reads the package version into static fields,
 * enables push with the click handler attached, and registers a WeChat API client. When a
 * notification with a custom action is tapped, the handler copies its extras into keyMap and
 * starts the activity that matches the action. For most actions it sends the user to login instead
 * when no user is stored. A static article list is also kept for other screens to set and read.
 */
package com.jalvaro.taowaitao;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.InnerHrefActivity;
import com.jalvaro.taowaitao.activity.LoginActivity;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.activity.MessageActivity;
import com.jalvaro.taowaitao.activity.NewFollowActivity;
import com.jalvaro.taowaitao.activity.NewLikeActivity;
import com.jalvaro.taowaitao.activity.NotificationActivity;
import com.jalvaro.taowaitao.activity.OfficialActivity;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application
{
    /**
     * Set as the tag on every request added through addToRequestQueue, so cancelPendingRequests
     * can cancel them as a group.
     */
    private static final String TAG = "wison";
    private static MyApplication MyInstance;
    private static RequestQueue queue;
    /**
     * These defaults apply until getAppVersionName overwrites them from the package info during
     * onCreate.
     */
    public static String versionName = "0.9.1";
    public static int versioncode = 91;
    /**
     * Android OS release string, filled in by onCreate.
     */
    public static String release = "";

    /**
     * Static list shared through getMessagearticleBeans and setMessagearticleBeans; it is separate
     * from the per-instance list below.
     */
    private static ArrayList<ArticleDetailBean> messagearticleBeans = new ArrayList<ArticleDetailBean>();

    /**
     * Rebuilt by setMessageDetail and handed to the article screen when a SHOW_ARTICLE
     * notification is tapped.
     */
    private ArrayList<ArticleDetailBean> message_articleDetailBeans = new ArrayList<ArticleDetailBean>();

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The instance and the queue are static, so getInstance and getRequestQueue return null if
        // called before onCreate runs.
        MyInstance = this;
        queue = Volley.newRequestQueue(getApplicationContext());
        getAppVersionName();
        release = Build.VERSION.RELEASE;

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        // Taps on push notifications that carry a custom action go to notificationClickHandler
        // below.
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            LogUtils.i("custom :" + msg.custom);
            LogUtils.i("title :" + msg.title);
            LogUtils.i("text :" + msg.text);

            // Extras are merged into keyMap, which the branches below read for "id" and "tagname".
            // keyMap is cleared first, so an earlier message's extras are not used.
            keyMap.clear();
            if (msg.extra !=null && msg.extra.size() != 0){
                for (Map.Entry<String, String> entry : msg.extra.entrySet())
                {
                    String entryKey = entry.getKey();
                    String value = entry.getValue();
                    LogUtils.i(entryKey+"   "+value);
                    keyMap.put(entryKey, value);
                }
            }


            // The branches are separate if statements, but msg.custom can equal only one action
            // name, so one tap starts at most one activity. An unknown action starts none, and a
            // null custom value makes this equals call throw NullPointerException.
            if (msg.custom.equals("SHOW_MESSAGE_FRAGMENT")) {
                Intent intent;

                // Most actions need a stored user; with none, LoginActivity is started instead and
                // still receives the same extra.
                if(UserBean.getUser(getApplicationContext()) != null) {
                    intent = new Intent(getApplicationContext(), MessageActivity.class);
                }else{
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }

                // Needed because startActivity is called here from the application rather than
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SHOW_MESSAGE_FRAGMENT", "SHOW_MESSAGE_FRAGMENT");

                startActivity(intent);
            }


            if (msg.custom.equals("SHOW_NEW_LIKE")) {
                Intent intent;

                if(UserBean.getUser(getApplicationContext()) != null) {
                    intent = new Intent(getApplicationContext(), NewLikeActivity.class);
                }else{
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SHOW_NEW_LIKE", "SHOW_NEW_LIKE");

                startActivity(intent);
            }

            if (msg.custom.equals("SHOW_NEW_FOLLOW")) {
                Intent intent;

                if(UserBean.getUser(getApplicationContext()) != null) {
                    intent = new Intent(getApplicationContext(), NewFollowActivity.class);
                }else{
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SHOW_NEW_FOLLOW", "SHOW_NEW_FOLLOW");

                startActivity(intent);
            }


            if (msg.custom.equals("SHOW_NOTIFICATION")) {
                Intent intent;

                if(UserBean.getUser(getApplicationContext()) != null) {
                    intent = new Intent(getApplicationContext(), NotificationActivity.class);
                }else{
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SHOW_NOTIFICATION", "SHOW_NOTIFICATION");

                startActivity(intent);
            }


            // Unlike most actions, the web view opens without a login check, and the message's
            // "id" extra is passed under the URL key.
            if (msg.custom.equals("SHOW_WEBVIEW")) {
                Intent intent = new Intent(getApplicationContext(), InnerHrefActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(InnerHrefActivity.Intent_Key_url, keyMap.get("id"));
                intent.putExtra("SHOW_WEBVIEW", "SHOW_WEBVIEW");

                startActivity(intent);
            }


            if (msg.custom.equals("SHOW_ARTICLE")) {
                Intent intent;

                if(UserBean.getUser(getApplicationContext()) != null) {
                    intent = new Intent(getApplicationContext(), ArticleDetailActivity.class);
                }else{
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }

                // Runs whether the target is the article screen or the login screen, so the
                // one-item list is attached either way and opened at position 0.
                setMessageDetail(keyMap.get("id"));

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Article_Detail_List_Position", 0);
                intent.putExtra("INTENT_CATEGORY_KEY", "INTENT_MESSAGE_ARTICLE");
                intent.putExtra("INTENT_LIST_KEY", message_articleDetailBeans);
                startActivity(intent);
            }


            if (msg.custom.equals("SHOW_OFFICIAL")) {
                Intent intent;

                if(UserBean.getUser(getApplicationContext()) != null) {
                    intent = new Intent(getApplicationContext(), OfficialActivity.class);
                }else{
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("INTENT_OFFICIAL_ARTICLE_ID_KEY", keyMap.get("id"));
                startActivity(intent);
            }


            if (msg.custom.equals("SHOW_TAG_ARTICLE")) {
                Intent intent;

                if(UserBean.getUser(getApplicationContext()) != null) {
                    intent = new Intent(getApplicationContext(), TagArticleActivity.class);
                }else{
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(TagArticleActivity.TAG_ID, keyMap.get("id"));
                // Both values come from the tapped message's extras; a missing key puts null in
                // the intent.
                intent.putExtra(TagArticleActivity.TAG_TITLE, keyMap.get("tagname"));
                startActivity(intent);
            }


            if (msg.custom.equals("SHOW_GROUP")) {
                Intent intent;

                if(UserBean.getUser(getApplicationContext()) != null) {
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                }else{
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("INTENT_KEY_POSITION", keyMap.get("id"));
                intent.putExtra("SHOW_GROUP", "SHOW_GROUP");
                startActivity(intent);
            }



        }
    };


    public static MyApplication getInstance()
    {
        return MyInstance;
    }

    public static RequestQueue getRequestQueue()
    {
        return queue;
    }

    /**
     * Tags the request so cancelPendingRequests can find it. Throws NullPointerException if
     * onCreate has not yet created the queue.
     */
    public void addToRequestQueue(Request req)
    {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Cancels the requests tagged with TAG, which covers everything added through
     * addToRequestQueue; does nothing before the queue exists.
     */
    public void cancelPendingRequests() {
        if (queue != null) {
            queue.cancelAll(TAG);
        }
    }

    /**
     * Holds the extras of the most recently tapped notification; it is cleared and refilled on
     * each tap.
     */
    private HashMap<String,String> keyMap =new HashMap<String, String>();

    /**
     * Copies the installed package's version name and code into the static fields. A missing or
     * empty name resets both to the built-in defaults. If getPackageInfo fails, the error is
     * logged and the earlier values stay.
     */
    public void getAppVersionName(){
        try {
            PackageManager pm = this.getPackageManager(); //获得包管理器
            PackageInfo pi;
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = pi.versionName;
            versioncode = pi.versionCode;

            if(versionName == null || versionName.length() <= 0){
                versionName = "0.9.1";
                versioncode = 91;
            }
        } catch (Exception e) {
            LogUtils.e(""+e);
        }
    }

    public static ArrayList<ArticleDetailBean> getMessagearticleBeans() {
        return messagearticleBeans;
    }

    public static void setMessagearticleBeans(ArrayList<ArticleDetailBean> messagearticleBeans) {
        MyApplication.messagearticleBeans = messagearticleBeans;
    }

    /**
     * Replaces the instance list with a single bean that carries only articleId, with every other
     * text field set to empty; a null id leaves the bean's id null.
     */
    private void setMessageDetail(String articleId) {

        message_articleDetailBeans.clear();
        ArticleDetailBean bean = new ArticleDetailBean();
        bean.setId(articleId);
        bean.setTitle("");
        bean.setShare_url("");
        bean.setUser_avatar("");
        bean.setUser_nick("");
        bean.setVote_num("");
        bean.setIs_vote("");
        bean.setIs_fav("");
        bean.setComment_id("");

        message_articleDetailBeans.add(bean);

    }
}
