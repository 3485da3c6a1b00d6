/*
 * Holds the full data of one article and implements Serializable, so a whole object, tag lists
 * included, can be written out and read back. Fields are reached only through plain getters and
 * setters. is_fav and is_vote start as "0", other String fields start as null and not_support as
 * 0.
 */
package com.jalvaro.taowaitao.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 文章详情（ArticleDetailActivity 每页一个），以 Serializable 放入 Intent
 */
public class ArticleDetailBean implements Serializable {
	
	/**
	 * No serialVersionUID is declared, so Java derives one from the class structure; adding,
	 * removing or retyping a field changes it, and copies serialized earlier then fail to read
	 * back.
	 */
	private String article_id;
	private String comment_id;
	private String detail;
	private String id;
	/**
	 * A freshly built object reports these two flags as "0" rather than null until a setter
	 * replaces them, and passing null to the setter brings null back.
	 */
	private String is_fav = "0";
	private String is_vote = "0";
	private String main_img;
	private int not_support;
	private String recommend;
	private String refer;
	private String refer_logo;
	/**
	 * Serializing succeeds only if every TagBean held in relatedTags and tag_list is itself
	 * Serializable; a null list is simply written as null.
	 */
	private List<TagBean> relatedTags;
	private String share_num;
	private String share_url;
	private List<TagBean> tag_list;
	private String title;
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
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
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
	public String getRefer_logo() {
		return refer_logo;
	}
	public void setRefer_logo(String refer_logo) {
		this.refer_logo = refer_logo;
	}
	/**
	 * Returns the stored list itself, so changes made through it change this bean's contents.
	 */
	public List<TagBean> getRelatedTags() {
		return relatedTags;
	}
	public void setRelatedTags(List<TagBean> relatedTags) {
		this.relatedTags = relatedTags;
	}
	public String getShare_num() {
		return share_num;
	}
	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public List<TagBean> getTag_list() {
		return tag_list;
	}
	public void setTag_list(List<TagBean> tag_list) {
		this.tag_list = tag_list;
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
