/*
 * Describes one article in a list filtered by a hot tag. It carries the same content and author
 * fields as HotArticleBean, adds extra_info and has no article_type. Every field here is a String,
 * including the vote, favourite and follow flags, and none of them has an initializer. An unset
 * flag therefore reads null, not "0", so checks for "not voted" must treat null and "0" alike.
 */
package com.jalvaro.taowaitao.beans;

public class HotTagArticleListBean {
	
	private String id;// 文章id
	private String title;// 文章title
	private String main_img;// 文章配图
	private String recommend;
	private String update_ts;
	private String read_num;
	/**
	 * A check on this field compares text, so "1" marks an internal link but a value such as "01"
	 * would not equal "1".
	 */
	private String url;// app交互类型判断 1:内链 其他表示外链
	private String link;// app交互参数
	private String share_url;
	private String userid;
	private String user_avatar;
	private String user_nick;
	private String groups;
	private String user_intro;
	private String comment_id;
	/**
	 * image_size is kept as one unparsed string.
	 */
	private String image_size;
	/**
	 * extra_info exists only on this type and has no counterpart in HotArticleBean, so it is lost
	 * when copying into that class.
	 */
	private String extra_info;
	/**
	 * The vote and favourite counts are strings, so they must be parsed before any arithmetic.
	 */
	private String vote_num;//点赞数
	private String fav_num;//收藏数
	/**
	 * is_vote holds text such as "0" or "1", so comparisons must use string equality and not the
	 * int checks that fit HotArticleBean.
	 */
	private String is_vote;//是否点赞　0:未点赞　1点赞
	/**
	 * is_fav follows the same text rule as is_vote.
	 */
	private String is_fav;  //是否收藏　0:未收藏　1收藏
	/**
	 * follow is also text, while HotArticleBean holds the same flag as an int.
	 */
	private String follow;//是否关注　0未关注　１关注
	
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
	public String getExtra_info() {
		return extra_info;
	}
	public void setExtra_info(String extra_info) {
		this.extra_info = extra_info;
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
	public String getIs_vote() {
		return is_vote;
	}
	public void setIs_vote(String is_vote) {
		this.is_vote = is_vote;
	}
	public String getIs_fav() {
		return is_fav;
	}
	public void setIs_fav(String is_fav) {
		this.is_fav = is_fav;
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
	public String getFollow() {
		return follow;
	}
	public void setFollow(String follow) {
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

}
