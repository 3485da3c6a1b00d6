/*
 * Holds one entry of the home article list as plain fields, each read and written through a
 * matching getter and setter with no checks or conversion. Unset String fields read as null and
 * unset int fields as 0, since nothing initialises them.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 首页文章列表项
 */
public class ArticleBean {
	
	private String article_id;
	private String article_type;
	private String comment_id;
	private String fav_num;
	/**
	 * follow and not_support are the only int fields here; every other value, fav_num and vote_num
	 * included, is held as a String.
	 */
	private int follow;
	private String id;
	private String image_size;
	/**
	 * isFav and isVote are Strings in this class, while GroupArticleBean and OfficialBean hold
	 * is_fav and is_vote as int, so code copying between them must convert.
	 */
	private String isFav;
	private String isVote;
	private String main_img;
	private int not_support;
	private String recommend;
	private String refer;
	private String share_url;
	private String title;
	/**
	 * update_ts is stored as text exactly as set, and any parsing is up to the caller.
	 */
	private String update_ts;
	private String url;
	private String user_avatar;
	private String user_nick;
	private String userid;
	private String vote_num;
	
	public String getArticle_id() {
		return article_id;
	}
	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
	public String getArticle_type() {
		return article_type;
	}
	public void setArticle_type(String article_type) {
		this.article_type = article_type;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getFav_num() {
		return fav_num;
	}
	public void setFav_num(String fav_num) {
		this.fav_num = fav_num;
	}
	public int getFollow() {
		return follow;
	}
	public void setFollow(int follow) {
		this.follow = follow;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage_size() {
		return image_size;
	}
	public void setImage_size(String image_size) {
		this.image_size = image_size;
	}
	public String getIsFav() {
		return isFav;
	}
	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}
	public String getIsVote() {
		return isVote;
	}
	public void setIsVote(String isVote) {
		this.isVote = isVote;
	}
	public String getMain_img() {
		return main_img;
	}
	public void setMain_img(String main_img) {
		this.main_img = main_img;
	}
	public int getNot_support() {
		return not_support;
	}
	public void setNot_support(int not_support) {
		this.not_support = not_support;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getRefer() {
		return refer;
	}
	public void setRefer(String refer) {
		this.refer = refer;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUpdate_ts() {
		return update_ts;
	}
	public void setUpdate_ts(String update_ts) {
		this.update_ts = update_ts;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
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
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getVote_num() {
		return vote_num;
	}
	public void setVote_num(String vote_num) {
		this.vote_num = vote_num;
	}
}
