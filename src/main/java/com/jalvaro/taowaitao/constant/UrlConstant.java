/*
 * Builds the request URLs the app sends to its backend, with one static method per endpoint, by
 * joining a fixed base address to the caller's arguments. Content, social and message endpoints
 * sit on the cgi host, account, captcha and comment endpoints on the u host, and the report page
 * on the m host. URLs that carry a query string end with a client tag built from
 * MyApplication.release and MyApplication.versionName. Those static fields are read on every call,
 * so each URL reflects whatever they hold at that moment. Arguments are inserted verbatim with no
 * escaping, so callers must pass values that are already valid inside a query string.
 */
package com.jalvaro.taowaitao.constant;

import com.jalvaro.taowaitao.MyApplication;

/**
 * Holds no state of its own: every method is static and returns a newly built String, so no
 * instance is needed.
 */
public class UrlConstant {

	// article
	public static String getArticleListUrl(String id, String page, String ctn) {
		// The release value is appended directly after "android" with no separator, so pid carries
		// both in one value, followed by appVersion taken from versionName; this same pair closes
		// most URLs below.
		return "http://cgi.shopfeed.example/index/article/?uid=" + id + "&page="
				+ page + "&ctn=" + ctn + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String getArticleDetailUrl(String id, String uid) {
		return "http://cgi.shopfeed.example/index/article/detail/?id=" + id
				+ "&uid=" + uid
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	/**
	 * Uses the same detail endpoint as getArticleDetailUrl, but identifies the article through the
	 * commentid parameter instead of id.
	 */
	public static String getArticleDetailByCommentID(String id, String uid) {
		return "http://cgi.shopfeed.example/index/article/detail/?commentid=" + id
				+ "&uid=" + uid + "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	/**
	 * Takes the same id and uid pair as getArticleDetailUrl, but targets the official_detail path.
	 */
	public static String getOfficialArticleDetailUrl(String id, String uid) {
		return "http://cgi.shopfeed.example/index/article/official_detail/?id="
				+ id + "&uid=" + uid + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	/**
	 * Only the article id is sent here; unlike its neighbours, no uid is part of this URL.
	 */
	public static String getRelevantArticleUrl(String id) {
		return "http://cgi.shopfeed.example/index/article/r_al/?id=" + id
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	/**
	 * The four like and collect builders share the article op endpoint and differ only in act (add
	 * or del) and t (like or fav); getCollectArticle reuses that endpoint with act=l and t=fav.
	 */
	public static String ArticleLike(String id, String uid) {
		return "http://cgi.shopfeed.example/index/article/op/?act=add&t=like&id="
				+ id + "&uid=" + uid + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String cancleArticleLike(String id, String uid) {
		return "http://cgi.shopfeed.example/index/article/op/?act=del&t=like&id=" + id
				+ "&uid=" + uid + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String ArticleCollect(String id, String uid) {
		return "http://cgi.shopfeed.example/index/article/op/?act=add&t=fav&id=" + id
				+ "&uid=" + uid + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String cancleArticleCollect(String id, String uid) {
		return "http://cgi.shopfeed.example/index/article/op/?act=del&t=fav&id=" + id
				+ "&uid=" + uid + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	/**
	 * Uses the same uid and page pair as the article list, but on the user-center path and without
	 * ctn.
	 */
	public static String getRecommendUser(String id, String page) {
		return "http://cgi.shopfeed.example/index/uc/rec_fl/?uid=" + id + "&page="
				+ page + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	// login & register
	public static String LoginUrl() {
		// Login, register and password reset are the only https addresses in this class, and all
		// three return a bare path with no query string and no client tag.
		return "https://u.shopfeed.example/account/ajax/login_process/";
	}

	public static String RegisterUrl() {
		return "https://u.shopfeed.example/account/ajax/app_register_process/";
	}

	/**
	 * Sends the phone number with a ticket to request a code; checkVerCode then sends the number
	 * with the code the user entered.
	 */
	public static String getVerCode(String phoneNum, String ticket) {
		return "http://u.shopfeed.example/captcha/?mobile=" + phoneNum
				+ "&ticket=" + ticket + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String checkVerCode(String phoneNum, String code) {
		return "http://u.shopfeed.example/captcha/checkcaptcha/?mobile=" + phoneNum
				+ "&captcha=" + code + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	/**
	 * The reset-password flow mirrors getVerCode and checkVerCode, with the same mobile/ticket and
	 * mobile/captcha pairs, but on its own captcha paths.
	 */
	public static String getResetPassWordVerCode(String phoneNum, String ticket) {
		return "http://u.shopfeed.example/captcha/get_captcha/?mobile=" + phoneNum 
				+ "&ticket=" + ticket + "&pid=android" + MyApplication.release + "&appVersion=" 
				+ MyApplication.versionName;
	}

	public static String checkResetPassWordVerCode(String phoneNum, String code) {
		return "http://u.shopfeed.example/captcha/mobile_reset_passwd_captcha/?mobile="
				+ phoneNum + "&captcha=" + code + "&pid=android" + MyApplication.release + "&appVersion=" 
				+ MyApplication.versionName;
	}

	public static String resetPassWord() {
		return "https://u.shopfeed.example/captcha/mobile_reset_passwd/ ";
	}

	/**
	 * Hard-codes the window start=0, end=5 on the same get_comments endpoint that getAllComment
	 * pages with caller-supplied bounds.
	 */
	public static String getDetailComment(String id) {
		return "http://u.shopfeed.example/comments/get_comments/?article_id=" + id
				+ "&start=0&end=5&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	/**
	 * start and end are passed through as strings, so the caller decides both the window and its
	 * format.
	 */
	public static String getAllComment(String id, String start, String end) {
		return "http://u.shopfeed.example/comments/get_comments/?article_id=" + id
				+ "&start=" + start + "&end=" + end 
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String sendMycomment() {
		return "http://u.shopfeed.example/comments/app_add_comments/";
	}

	// 标签
	public static String getAllInterestList() {
		// Takes no arguments, yet unlike the bare endpoints it still carries the client tag as its
		// whole query.
		return "http://cgi.shopfeed.example/index/discovery/groups/?pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String getUserInterestList(String id) {
		return "http://cgi.shopfeed.example/index/uc/subscribe/?uid=" + id
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	/**
	 * An empty interestIDs drops the g parameter entirely. For example, uid "7" with "" gives
	 * "?uid=7&pid=android…", while a non-empty string is added as "&g=" followed by that string. A
	 * null interestIDs throws NullPointerException from isEmpty.
	 */
	public static String setUserInterestList(String uid, String interestIDs) {
		return "http://cgi.shopfeed.example/index/uc/subscribe/?uid=" + uid
				+ (interestIDs.isEmpty() ? "" : ("&g=" + interestIDs))
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	/**
	 * Follow and unfollow of a group differ only in the act segment (add or del); getIsLikeGroup
	 * uses check on the same path with the same uid and gid pair.
	 */
	public static String setFollowGroup(String uid, String gid) {
		return "http://cgi.shopfeed.example/index/discovery/sub/act/add/?uid=" + uid
				+ "&gid=" + gid + "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String setUnFollowGroup(String uid, String gid) {
		return "http://cgi.shopfeed.example/index/discovery/sub/act/del/?uid=" + uid
				+ "&gid=" + gid + "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String getIsLikeGroup(String uid, String gid) {
		return "http://cgi.shopfeed.example/index/discovery/sub/act/check/?uid="
				+ uid + "&gid=" + gid + "&pid=android" + MyApplication.release
				+ "&appVersion=" + MyApplication.versionName;
	}

	/**
	 * Bare tag/op path. getLikeTopicList and getFollowTopicList query that same path with
	 * act=idlist and act=list.
	 */
	public static String setFollowTopic() {
		return "http://cgi.shopfeed.example/index/tag/op";
	}

	public static String getLikeTopicList(String uid) {
		return "http://cgi.shopfeed.example/index/tag/op/?act=idlist&uid=" + uid
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	// user
	public static String setUserIcon() {
		// The profile-change builders take no arguments and return bare u-host paths with no
		// client tag.
		return "http://u.shopfeed.example/account/ajax/app_change_image/";
	}

	public static String setUserMessage() {
		return "http://u.shopfeed.example/account/ajax/change_nickname/";
	}

	public static String getUserMessage(String uid) {
		return "http://u.shopfeed.example/people/ajax/user_info/?uid=" + uid
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	/**
	 * Follow and unfollow of a user are bare paths that differ only in the last segment, f or uf;
	 * no user ids are carried in the URL.
	 */
	public static String setfollowUser() {
		return "http://cgi.shopfeed.example/index/uc/op/act/f";
	}

	public static String cancelfollowUser() {
		return "http://cgi.shopfeed.example/index/uc/op/act/uf";
	}

	/**
	 * Carries two ids, uid and fuid, on the check segment of the same user op path.
	 */
	public static String isFollowUser(String uid, String fuid) {
		return "http://cgi.shopfeed.example/index/uc/op/act/check?uid=" + uid
				+ "&fuid=" + fuid + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	/**
	 * Both count builders take only uid; the matching list builders add page on a sibling path
	 * segment.
	 */
	public static String getMyFollowCount(String uid) {
		return "http://cgi.shopfeed.example/index/uc/op/act/f_c/?uid=" + uid
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String getMyFollowList(String uid, String page) {
		return "http://cgi.shopfeed.example/index/uc/op/act/fl/?uid=" + uid
				+ "&page=" + page + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String getFollowMeCount(String uid) {
		return "http://cgi.shopfeed.example/index/uc/op/act/fed_c/?uid=" + uid
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String getFollowMeList(String uid, String page) {
		return "http://cgi.shopfeed.example/index/uc/op/act/fedl/?uid=" + uid
				+ "&page=" + page + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String getFollowTopicList(String uid, String page) {
		return "http://cgi.shopfeed.example/index/tag/op?act=list&uid=" + uid
				+ "&page=" + page + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	/**
	 * Pages through the same article op endpoint used for like and fav, with act=l and t=fav.
	 */
	public static String getCollectArticle(String uid, String page) {
		return "http://cgi.shopfeed.example/index/article/op/?act=l&t=fav&uid="
				+ uid + "&page=" + page + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String getRecommendArticle(String uid, String page) {
		return "http://cgi.shopfeed.example/index/article/rec_al/?uid=" + uid
				+ "&page=" + page + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	/**
	 * The message op endpoint switches on act: get lists by uid, page and ctn, while read and del
	 * in the next two builders address a single message by mid.
	 */
	public static String getMessageList(String uid, String page, String ctn) {
		return "http://cgi.shopfeed.example/index/message/op?act=get&uid=" + uid
				+ "&page=" + page + "&ctn=" + ctn + "&pid=android" + MyApplication.release
				+ "&appVersion=" + MyApplication.versionName;
	}

	public static String setMessageRead(String mid) {
		return "http://cgi.shopfeed.example/index/message/op?act=read&mid=" + mid + "&pid=android" + MyApplication.release
				+ "&appVersion=" + MyApplication.versionName;
	}

	public static String deleteMessage(String mid) {
		return "http://cgi.shopfeed.example/index/message/op?act=del&mid=" + mid + "&pid=android" + MyApplication.release
				+ "&appVersion=" + MyApplication.versionName;
	}

	/**
	 * Registering and removing a token share one endpoint and differ only in act (report_token or
	 * del_token); both send the token with the uid.
	 */
	public static String upLoadToken(String token, String uid) {
		return "http://cgi.shopfeed.example/index/message/op?act=report_token&token=" + token
				+ "&uid=" + uid + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String deleteToken(String token, String uid) {
		return "http://cgi.shopfeed.example/index/message/op?act=del_token&token=" + token
				+ "&uid=" + uid + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	/**
	 * The four unread-count builders share message/ctn and differ only in t: comment, like, follow
	 * or notify.
	 */
	public static String getUnReadMessageNum(String uid) {
		return "http://cgi.shopfeed.example/index/message/ctn/?t=comment&uid="
				+ uid + "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String getUnReadLikeNum(String uid) {
		return "http://cgi.shopfeed.example/index/message/ctn/?t=like&uid=" + uid
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String getUnReadFollowNum(String uid) {
		return "http://cgi.shopfeed.example/index/message/ctn/?t=follow&uid="
				+ uid + "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String getUnReadNotificationNum(String uid) {
		return "http://cgi.shopfeed.example/index/message/ctn/?t=notify&uid="
				+ uid + "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	// hot
	public static String getHotArticleList(String page) {
		// Takes only a page and sends no uid, unlike getGroupArticleList, which adds uid and gid
		// on the discovery root.
		return "http://cgi.shopfeed.example/index/discovery/hot?page=" + page
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String getGroupArticleList(String uid, String gid, String page) {
		return "http://cgi.shopfeed.example/index/discovery/?uid=" + uid + "&gid="
				+ gid + "&page=" + page + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String getHotTagList(String page) {
		return "http://cgi.shopfeed.example/index/discovery/h_t/?page=" + page
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	/**
	 * Hits the same h_t path as getHotTagList, but sends simple=1 in place of a page number.
	 */
	public static String getSimpleHotTag() {
		return "http://cgi.shopfeed.example/index/discovery/h_t/?simple=1&pid=android" 
				+ MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String getTagArticle(String tag, String tagid, String page,
			String typeStr) {
		// Adds "&type=hot" only when typeStr equals "hot" exactly, so "HOT" or any other value
		// omits it. A null typeStr throws NullPointerException.
		return "http://cgi.shopfeed.example/index/tag/detail?tag=" + tag + "&tagid="
				+ tagid + "&page=" + page + (typeStr.equals("hot") ? "&type=hot" : "")
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}
	
	/**
	 * Uses the same tag/detail endpoint as getTagArticle, but sends gid in place of tagid and
	 * never adds a type.
	 */
	public static String getGroupArticle(String tag, String gid, String page) {
		return "http://cgi.shopfeed.example/index/tag/detail?tag=" + tag + "&gid="
				+ gid + "&page=" + page + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	public static String getBanner() {
		return "http://cgi.shopfeed.example/index/discovery/b_n/?pid=android" 
				+ MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

	public static String getNotification(String uid, String page) {
		return "http://cgi.shopfeed.example/index/message/notify?uid=" + uid
				+ "&page=" + page + "&pid=android" + MyApplication.release + "&appVersion="
				+ MyApplication.versionName;
	}

	/**
	 * The query here starts with app and version in place of pid and appVersion; the values are
	 * the same release and versionName.
	 */
	public static String getRecommendArticleJS() {
		return "http://cgi.shopfeed.example/index/appconfig/get?app=android"
				+ MyApplication.release + "&version=" + MyApplication.versionName;
	}

	public static String publishMyArticle() {
		return "http://cgi.shopfeed.example/index/ugc/rec";
	}

	public static String forwardArticle() {
		return "http://cgi.shopfeed.example/index/ugc/transmit";
	}

	/**
	 * This and several builders below name the client tag app and version instead of pid and
	 * appVersion. The key is inserted unescaped, so a search term containing spaces or ampersands
	 * must be encoded by the caller.
	 */
	public static String searchTopic(String key, String page) {
		return "http://cgi.shopfeed.example/index/tag/search?k=" + key + "&page="
				+ page + "&app=android" + MyApplication.release + "&version="
				+ MyApplication.versionName;
	}

	public static String searchArticle(String key, String page) {
		return "http://cgi.shopfeed.example/index/tag/s_article?k=" + key
				+ "&page=" + page + "&app=android" + MyApplication.release + "&version="
				+ MyApplication.versionName;
	}

	/**
	 * Both new-item lists query the message root by uid and page and differ only in t, like or
	 * follow.
	 */
	public static String getNewLikeList(String uid, String page) {
		return "http://cgi.shopfeed.example/index/message/?uid=" + uid + "&page="
				+ page + "&t=like&app=android" + MyApplication.release + "&version="
				+ MyApplication.versionName;
	}

	public static String getNewFollowList(String uid, String page) {
		return "http://cgi.shopfeed.example/index/message/?uid=" + uid + "&page="
				+ page + "&t=follow&app=android" + MyApplication.release + "&version="
				+ MyApplication.versionName;
	}

	/**
	 * Points at the m host. The title is concatenated as given, so any encoding it needs must be
	 * applied before the call.
	 */
	public static String getReportLink(String articleid, String title) {
		return "http://m.shopfeed.example/index/report/?articleid=" + articleid
				+ "&title=" + title + "&app=android" + MyApplication.release + "&version="
				+ MyApplication.versionName;
	}

	public static String delMyRecommend() {
		return "http://cgi.shopfeed.example/index/ugc/rec_del";
	}

	// TAG
	public static String getSelectedTopic(String page) {
		// Shares the tag/l path with getSortList. Here type is the literal ess plus a page, while
		// getSortList sends the int category converted by concatenation, so 3 becomes "type=3",
		// with no page.
		return "http://cgi.shopfeed.example/index/tag/l?type=ess&page=" + page
				+ "&app=android" + MyApplication.release + "&version=" + MyApplication.versionName;
	}

	public static String getSortList(int category) {
		return "http://cgi.shopfeed.example/index/tag/l?type=" + category
				+ "&app=android" + MyApplication.release + "&version=" + MyApplication.versionName;
	}

	/**
	 * Switches back to the pid and appVersion naming used by most builders.
	 */
	public static String getHomeRecommendTopic(String uid) {
		return "http://cgi.shopfeed.example/index/tag/daily_rec?uid=" + uid
				+ "&pid=android" + MyApplication.release + "&appVersion=" + MyApplication.versionName;
	}

}
