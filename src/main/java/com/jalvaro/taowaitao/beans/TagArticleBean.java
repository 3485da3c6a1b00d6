/*
 * Holds one entry of an article list for a tag or group: ids, title, links, main image, recommend
 * text, update time and the author's nick, avatar and id. Every field is a String except
 * group_list. Each getter returns the field exactly as it was set, with no parsing, defaults or
 * validation.
 */
package com.jalvaro.taowaitao.beans;

import java.util.List;

/**
 * 标签/小组文章列表项
 */
public class TagArticleBean {
	
	private String comment_id;
	/**
	 * The setter keeps the list reference it is given, so later changes the caller makes to that
	 * list show through getGroup_list.
	 */
	private List<String> group_list;
	private String id;
	private String main_img;
	private String recommend;
	private String share_url;
	private String title;
	/**
	 * Kept as text and never parsed here, so callers must convert it before comparing or
	 * formatting times.
	 */
	private String update_ts;
	private String url;
	private String user_avatar;
	private String user_nick;
	private String userid;
	
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public List<String> getGroup_list() {
		return group_list;
	}
	public void setGroup_list(List<String> group_list) {
		this.group_list = group_list;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
}
