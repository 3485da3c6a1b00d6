/*
 * Gathers fixed strings and a few computed values. These are keys for flags and caches stored by
 * name, SHOW_ tags naming screens such as article, topic, group and notification views, web
 * addresses for invitations and a default cover image, and an on-device image folder path. None
 * depend on each other except SDCARD_IMG_ROOT_DIR, which is built from the two folder names when
 * the class is first loaded.
 */
package com.jalvaro.taowaitao.constant;

import android.os.Environment;

import java.io.File;

public class CommonConstant {

    //是否需要展示邀请好友链接
    public static final String IS_SHOW_INVITATION = "IS_SHOW_INVITATION";
    //设置文章详情是否需要展示转发
    public static final String IS_SHOW_DETAIL_FORWARD =
            "IS_SHOW_DETAIL_FORWARD";
    //动态规则html 缓存文件状态key(推荐话题规则dialog)
    public static final String IS_SHOW_HOME_RECOMMEND =
            "IS_SHOW_HOME_RECOMMEND";
    //推荐话题规则html（淘文规则dialog）
    public static final String IS_SHOW_HOME_RECOMMEND_TOPIC =
            "IS_SHOW_HOME_RECOMMEND_TOPIC";

    public static  String APP_FOLDER = "com.taowaitao";

    public static String IMAGE_CACHE_FOLDER = "img";

    /**
     * Built once, when the class initializes, from the external storage root plus APP_FOLDER and
     * IMAGE_CACHE_FOLDER. For a root of /sdcard it yields /sdcard/com.taowaitao/img/, ending in a
     * separator so a file name can be appended directly. The two folder fields are not final, but
     * reassigning them later does not change this value.
     */
    public static String SDCARD_IMG_ROOT_DIR = Environment.getExternalStorageDirectory()
            + File.separator + APP_FOLDER + File.separator
            + IMAGE_CACHE_FOLDER + File.separator;

    /**
     * 跳转的webview
     */
    public static final String SHOW_WEBVIEW = "SHOW_WEBVIEW";

    //文章详情
    public static final String SHOW_ARTICLE = "SHOW_ARTICLE";

    //话题详情
    public static final String SHOW_TAG_ARTICLE = "SHOW_TAG_ARTICLE";
    //小组详情
    public static final String SHOW_GROUP = "SHOW_GROUP";
    //消息提醒
    public static final String SHOW_NOTIFICATION = "SHOW_NOTIFICATION";
    //新的订阅
    public static final String SHOW_NEW_FOLLOW = "SHOW_NEW_FOLLOW";
    //被赞
    public static final String SHOW_NEW_LIKE = "SHOW_NEW_LIKE";
    //显示官方小组列表
    public static final String SHOW_OFFICIAL = "SHOW_OFFICIAL";

    public static final String SHOW_MESSAGE_FRAGMENT = "SHOW_MESSAGE_FRAGMENT";

    public static final int LOADER_HANDLER_TIME = 500;

    /**
     * Not final, so code elsewhere may replace it at runtime; reads see whatever was assigned
     * last.
     */
    public static String DEFAULT_COVER_IMG_URL =
            "http://img.shopapp.example/default_poster.png";
    //往期历史缓存(往期历史rootView)
    public static final String OLD_YEAR = "OLD_YEAR";
    /**
     * Year, month, day and minute each get a separate key, so each part is stored and read on its
     * own.
     */
    public static final String OLD_MONTH = "OLD_MONTH";
    public static final String OLD_DAY = "OLD_DAY";
    public static final String OLD_MINUTE = "OLD_MINUTE";

    //热门标签
    public static final String HOT_TAG_CACHE = "HOT_TAG_CACHE";
    //订阅话题id缓存
    public static final String FOLLOW_TOPIC_ID_CACHE = "FOLLOW_TOPIC_ID_CACHE";
    //订阅小组id缓存
    public static final String FOLLOW_GROUPS_ID_CACHE =
            "FOLLOW_GROUPS_ID_CACHE";
    //订阅小组缓存
    public static final String GROUPS_CACHE = "GROUPS_CACHE";

    //官方小组缓存
    public static final String OFFICIAL_USER_CACHE = "OFFICIAL_USER_CACHE";

    //邀请好友链接常量
    public static final String INVITATION_URL =
            "http://m.shopapp.example/index/invite/?id=";
    //邀请好友链接默认图片
    public static final String INVITATION_LOGO_URL =
            "http://u.shopapp.example/static/css/default/img/twt_log.png";

    public static final String PWD_RSA =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDkDU9d6HTQk0gBuvarSnVTsd6G6sf4SfecWqhxHvAYqmU7ZzuCKnu2MZTdWDSt71UgzGmomrTnCTBXx3f8CwRjdkDiyl0ABIZDDycyVLuuiKuzL/e6Gq4t51EjEGrUCQLK+SvpnQTJese51VEaunGA2g/CVQsjRqZ2h93cLhmghQIDAQAB";

    /**
     * The value is lowercase and differs from the field name, unlike most keys here, so lookups
     * must go through this constant rather than a string built from the name.
     */
    public static final String SP_SHORTCUT_FLAG = "shortcut_flag";

    //个人中心页面是否显示小红点
    public static final String IS_SHOW_MY_FRAGMENT_RED_POINT =
            "IS_SHOW_MY_FRAGMENT_RED_POINT";

    //是否是app后台重启
    public static final String IS_APP_RESTART = "IS_APP_RESTART";

    /**
     * 记录 version code 值 用于区别版本是否更新
     */
    public static final String SP_KEY_VERSIONCODE_GUIDE_START =
            "SP_KEY_VERSIONCODE_GUIDE_START";
}
