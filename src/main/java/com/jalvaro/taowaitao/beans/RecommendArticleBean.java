/*
 * Holds one list entry as eleven private String fields, each with a plain getter and setter and no
 * logic.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 我的推荐列表项
 */
public class RecommendArticleBean {
	
	private String article_type;
	private String comment_id;
	private String id;
	/**
	 * is_fav and is_vote default to null here, unlike ArticleDetailBean, which starts the same
	 * fields at "0", so code reading them must allow for null.
	 */
	private String is_fav;
	private String is_vote;
	private String main_img;
	/**
	 * recommend is a plain String, and the setter enforces no format.
	 */
	private String recommend;
	private String share_url;
	private String title;
	/**
	 * update_ts is stored as raw text, and any conversion is left to the caller.
	 */
	private String update_ts;
	private String url;
	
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIs_fav() {
		return is_fav;
	}
	public void setIs_fav(String is_fav) {
		this.is_fav = is_fav;
	}
	public String getIs_vote() {
		return is_vote;
	}
	public void setIs_vote(String is_vote) {
		this.is_vote = is_vote;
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
}
