/*
 * Groups one tag's id, name and ctn with two lists, articleDetailBeans and hotTagArticleListBeans,
 * each stored exactly as given.
 */
package com.jalvaro.taowaitao.beans;

import java.util.ArrayList;

/**
 * 热门话题及其文章
 */
public class HotTagArticleBean {
	
	/**
	 * Both lists are typed ArrayList, not List, so the setters accept only ArrayList and the
	 * getters return the same instance that was set, or null.
	 */
	private ArrayList<ArticleDetailBean> articleDetailBeans;
	private String ctn;
	private ArrayList<HotTagArticleListBean> hotTagArticleListBeans;
	private String id;
	private String tagname;
	
	public ArrayList<ArticleDetailBean> getArticleDetailBeans() {
		return articleDetailBeans;
	}
	public void setArticleDetailBeans(ArrayList<ArticleDetailBean> articleDetailBeans) {
		this.articleDetailBeans = articleDetailBeans;
	}
	public String getCtn() {
		return ctn;
	}
	public void setCtn(String ctn) {
		this.ctn = ctn;
	}
	public ArrayList<HotTagArticleListBean> getHotTagArticleListBeans() {
		return hotTagArticleListBeans;
	}
	public void setHotTagArticleListBeans(ArrayList<HotTagArticleListBean> hotTagArticleListBeans) {
		this.hotTagArticleListBeans = hotTagArticleListBeans;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTagname() {
		return tagname;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
