/*
 * Defines string constants and three static URL getters, with no instance state and no members
 * that depend on each other. Most entries name user actions on the discovery, topic-detail,
 * message-center, "my" and search-result screens, and each of those strings equals its own field
 * name. A second group holds SharedPreferences keys for a QQ login session. The rest are QQ,
 * WeChat and Weibo app identifiers, login callback URLs and the Weibo permission scope.
 */
package com.jalvaro.taowaitao.constant;

/**
 * Every field here is a compile-time constant, so classes that read one get the value copied in
 * when they are compiled, and editing a value here reaches them only after they are rebuilt.
 */
public class APiConstant {

    /**
     * 发现-热点界面：点击话题（普通话题，热门话题，推荐话题）
     */
    public static final String ClickHotTopicDiscoveryHot = "ClickHotTopicDiscoveryHot";
    public static final String ClickBestTopicDiscoveryHot = "ClickBestTopicDiscoveryHot";//推荐话题
    /**
     * 发现-热点界面访问更多热门话题时点击话题
     */
    public static final String ClickHotTopicsListDiscoveryHot = "ClickHotTopicsListDiscoveryHot";
    /**
     * 发现-热点界面访问更多推荐话题时点击话题
     */
    public static final String ClickBestTopicsListDiscoveryHot = "ClickBestTopicsListDiscoveryHot";
    /**
     * 发现-热点 界面点击Banner
     */
    public static final String ClickBannerDiscoveryHot = "ClickBannerDiscoveryHot";
    /**
     * 发现-热点 界面点击品牌推广
     */
    public static final String ClickBrandDiscoveryHot = "ClickBrandDiscoveryHot";
    /**
     * 发现-热点 界面点击地点
     */
    public static final String ClickLocationDiscoveryHot = "ClickLocationDiscoveryHot";
    /**
     * 发现-热点 界面点击类别
     */
    public static final String ClickCategoryDiscoveryHot = "ClickCategoryDiscoveryHot";
    /**
     * 发现-热点 界面点击搜索条
     */
    public static final String ClickSearchBarDiscoveryHot = "ClickSearchBarDiscoveryHot";
    /**
     * 发现-热点 界面点击用户头像到个人中心
     */
    public static final String ClickUserHeadDiscovery = "ClickUserHeadDiscovery";


    /**
     * 发现-淘文 界面点击“淘文频道”进入
     */
    public static final String ClickArticleDiscoveryHot = "ClickArticleDiscoveryHot";
    /**
     * 发现-淘文 界面点击“淘文频道”中话题列表的话题
     */
    public static final String ClickTopicArticleDetail = "ClickTopicArticleDetail";
    /**
     * 发现-淘文 界面点击“淘文频道”中话题列表的文章
     */
    public static final String ClickArticleTopicDetail = "ClickArticleTopicDetail";

    /**
     * 话题详情界面点击底部的分享按钮
     */
    public static final String ClickShareTopicDetail = "ClickShareTopicDetail";
    /**
     * 话题详情界面从热门话题列表进入
     */
    public static final String ClickTopicDetailHotTopicsList = "ClickTopicDetailHotTopicsList";
    /**
     * 话题详情界面从推荐话题列表进入
     */
    public static final String ClickTopicDetailBestTopicsList = "ClickTopicDetailBestTopicsList";
    /**
     * 话题详情界面点击订阅按钮
     */
    public static final String ClickSubscribeTopicDetail = "ClickSubscribeTopicDetail";
    /**
     * 话题详情页面点击分享淘文后，分享成功
     */
    public static final String ShareSucceedTopicDetail = "ShareSucceedTopicDetail";

    /**
     * 消息中心来分页点击订阅
     */
    public static final String ClickSubscribeArticleDetail = "ClickSubscribeArticleDetail";
    /**
     * 消息中心来源分页中点击评论
     */
    public static final String ClickCommentArticleDetail = "ClickCommentArticleDetail";
    /**
     * 消息中心来源分页中点击转发
     */
    public static final String ClickForwardArticleDetail = "ClickForwardArticleDetail";
    /**
     * 消息中心来源分页中点击赞
     */
    public static final String ClickUpArticleDetail = "ClickUpArticleDetail";
    /**
     * 消息中心来源分页中的关联（文章）
     */
    public static final String ClickRelatedArticleDetail = "ClickRelatedArticleDetail";

    /**
     * 消息中心来源分页中的头像
     */
    public static final String ClickUserHeadArticleDetail = "ClickUserHeadArticleDetail";


    /**
     * 点击订阅收藏按钮（原赞）
     */
    public static final String ClickFavArticleDetail = "ClickFavArticleDetail";

    /**
     * 文章转发点击提交
     */
    public static final String ClickSubmitArticleForwarding = "ClickSubmitArticleForwarding";

    /**
     * 侧边栏点击邀请好友
     */
    public static final String ClickInviteMainPage = "ClickInviteMainPage";
    /**
     * 邀请好友单击发送短信，并且短信成功
     */
    public static final String InviteSendSucceed = "InviteSendSucceed";


    /**
     * 我的页面点击话题（新的订阅的话题）
     */
    public static final String ClickUpMainPage = "ClickUpMainPage";

    /**
     * 我的页面点击头像
     */
    public static final String ClickUserHeadMainPage = "ClickUserHeadMainPage";

    /**
     * 我的页面点击文章（收藏的文章）
     */
    public static final String ClickFavMainPage = "ClickFavMainPage";

    /**
     * 我的页面点击文章
     */
    public static final String ClickArticleMainPage = "ClickArticleMainPage";

    /**
     * 我的页面点击最新推荐文章
     */
    public static final String ClickRecommendArticleMainPage = "ClickRecommendArticleMainPage";

    /**
     * 我的页面点击最新推荐最佳话题
     */
    public static final String ClickBestTopicMainPage = "ClickBestTopicMainPage";

    /**
     * 我的页面点击提交文章推荐按钮
     */
    public static final String ClickSubmitArticleRecommendationMainPage = "ClickSubmitArticleRecommendationMainPage";

    /**
     * 我的页面点击文章推荐按钮"事件点击量
     */
    public static final String ClickArticleDailyRecommendationMainPage =
            "ClickArticleDailyRecommendationMainPage";

    /**
     * 搜索结果页面点击文章
     */
    public static final String ClickArticleTabSearchResult = "ClickArticleTabSearchResult";

    /**
     * 搜索结果页面点击话题
     */
    public static final String ClickTopicTabSearchRestult = "ClickTopicTabSearchRestult";

    /**
     * 我的页面点击订阅关注另外一个用户数
     */
    public static final String ClickFollowOtherUserCenter = "ClickFollowOtherUserCenter";


    /**
     * 存储在sharePreference中的key
     */
    public static final String SP_KEY_QQ_OPENID = "SP_KEY_QQ_OPENID";
    /**
     * Together with SP_KEY_QQ_OPENID above, these keys name one stored QQ session: token, expiry,
     * profile and username. Stored entries are looked up by the string value, so changing a value
     * here leaves data saved under the old key unreadable. Renaming only the field does no such
     * harm.
     */
    public static final String SP_KEY_QQ_ACCESS_TOKEN = "SP_KEY_QQ_ACCESS_TOKEN";
    public static final String SP_KEY_QQ_EXPIRES_IN = "SP_KEY_QQ_EXPIRES_IN";
    public static final String SP_KEY_QQ_USER_INFO = "SP_KEY_QQ_USER_INFO";
    public static final String SP_KEY_QQ_USERNAME = "SP_KEY_QQ_USERNAME";


    public static final String qqAppID = "YOUR_QQ_APP_ID";
    public static final String weixinAppID = "YOUR_WEIXIN_APP_ID";

    /**
     * Returns the same literal on each call. All three login getters share one host and end in a
     * slash, so a host change has to be made in all three.
     */
    public static String WeiXinLogin() {
        return "http://u.shopapp.example/m/weixin/app_authorization/";
    }

    /**
     * Differs from the Weibo callback only in the provider segment before _app_login_callback/, so
     * both follow one path pattern under /account/openid/.
     */
    public static String QQLogin() {
        return "http://u.shopapp.example/account/openid/qq_app_login_callback/";
    }

    public static String WeiBoLogin() {
        return "http://u.shopapp.example/account/openid/weibo_app_login_callback/";
    }

    public static final String weibo_APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * The bare host, with no path or trailing slash, unlike the three callback URLs above.
     */
    public static final String weibo_REDIRECT_URL = "http://u.shopapp.example";
    /**
     * The adjacent literals joined with + form one compile-time constant: a comma-separated list
     * of eight scope names with no spaces. A new name needs a comma between it and its neighbour,
     * or the two names run together into one.
     */
    public static final String weibo_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
}
