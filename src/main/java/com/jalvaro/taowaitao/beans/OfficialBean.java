/*
 * Holds one article with plain getters and setters; unset Strings read as null and the int fields
 * as 0.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 官方文章
 */
public class OfficialBean {
	
	private String comment_id;
	/**
	 * content is kept exactly as set; this class does no escaping or trimming.
	 */
	private String content;
	/**
	 * fav_num and vote_num stay Strings, so any arithmetic on them needs parsing by the caller.
	 */
	private String fav_num;
	private String id;
	/**
	 * is_fav and is_vote are int here, whereas RecommendArticleBean and ArticleDetailBean hold
	 * fields of the same names as String.
	 */
	private int is_fav;
	private int is_vote;
	private String share_url;
	private String title;
	private String update_ts;
	private String vote_num;
	
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFav_num() {
		return fav_num;
	}
	public void setFav_num(String fav_num) {
		this.fav_num = fav_num;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getIs_fav() {
		return is_fav;
	}
	public void setIs_fav(int is_fav) {
		this.is_fav = is_fav;
	}
	public int getIs_vote() {
		return is_vote;
	}
	public void setIs_vote(int is_vote) {
		this.is_vote = is_vote;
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
	public String getVote_num() {
		return vote_num;
	}
	public void setVote_num(String vote_num) {
		this.vote_num = vote_num;
	}
}
