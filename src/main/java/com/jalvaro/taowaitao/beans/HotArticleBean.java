/*
 * Describes one article in a hot list: its content fields, its author's details, and the current
 * viewer's vote, favourite and follow state. Counts are kept as Strings, while the three viewer
 * flags are ints set to 0 up front. A new bean therefore reads as not voted, not favourited and
 * not followed until the setters say otherwise. HotTagArticleListBean has nearly the same fields
 * but keeps these flags as Strings, so copying between the two types needs a conversion.
 */
package com.jalvaro.taowaitao.beans;

public class HotArticleBean {

	private String id;
	private String title;
	private String main_img;
	private String recommend;
	private String update_ts;
	private String read_num;
	/**
	 * url holds a type code, not an address. Only the value 1 marks an internal link, and link
	 * then carries the parameter for that action.
	 */
	private String url;// app交互类型判断 1:内链 其他表示外链
	private String link;// app交互参数
	private String share_url;
	private String userid;
	private String user_avatar;
	private String user_nick;
	/**
	 * groups is a single string, and nothing here splits it into separate entries.
	 */
	private String groups;
	private String user_intro;
	private String comment_id;
	/**
	 * image_size is stored unparsed, like the bracketed pair kept in HomeTopicBean.
	 */
	private String image_size;
	/**
	 * follow is explicitly 0, the same value an int field gets by default, so the initializer only
	 * makes the starting state visible.
	 */
	private int follow = 0;
	/**
	 * The vote and favourite counts are text. To bump one after a tap, a caller has to parse it,
	 * add one and write it back, for example "12" becomes 13 and then "13".
	 */
	private String vote_num;// 点赞数
	private String fav_num;// 收藏数
	/**
	 * The setter accepts any int, so nothing here limits is_vote to the 0 and 1 listed beside it,
	 * and the same holds for is_fav.
	 */
	private int is_vote = 0;// 是否点赞0:未点赞 1 点赞
	private int is_fav = 0/* 是否收藏0:未收藏 1 收藏 */;
	/**
	 * article_type has no initializer and reads null until it is set.
	 */
	private String article_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMain_img() {
		return main_img;
	}

	public void setMain_img(String main_img) {
		this.main_img = main_img;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getUpdate_ts() {
		return update_ts;
	}

	public void setUpdate_ts(String update_ts) {
		this.update_ts = update_ts;
	}

	public String getRead_num() {
		return read_num;
	}

	public void setRead_num(String read_num) {
		this.read_num = read_num;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public String getGroups() {
		return groups;
	}

	public void setGroups(String groups) {
		this.groups = groups;
	}

	public String getUser_intro() {
		return user_intro;
	}

	public void setUser_intro(String user_intro) {
		this.user_intro = user_intro;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getImage_size() {
		return image_size;
	}

	public void setImage_size(String image_size) {
		this.image_size = image_size;
	}

	public String getArticle_type() {
		return article_type;
	}

	public void setArticle_type(String article_type) {
		this.article_type = article_type;
	}

	public String getVote_num() {
		return vote_num;
	}

	public void setVote_num(String vote_num) {
		this.vote_num = vote_num;
	}

	public String getFav_num() {
		return fav_num;
	}

	public void setFav_num(String fav_num) {
		this.fav_num = fav_num;
	}

	public int getIs_vote() {
		return is_vote;
	}

	public void setIs_vote(int is_vote) {
		this.is_vote = is_vote;
	}

	public int getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(int is_fav) {
		this.is_fav = is_fav;
	}
}
