/*
 * Holds one item that can nest further items of the same type through tags, forming a tree.
 */
package com.jalvaro.taowaitao.beans;

import java.util.List;

/**
 * 精选话题
 */
public class SelectedTopicBean {
	
	private String ctn;
	private String id;
	private String img;
	private String intro;
	private String tagname;
	/**
	 * tags is null until set, and getTags returns the stored list itself, so walking the tree must
	 * stop at null or empty lists.
	 */
	private List<SelectedTopicBean> tags;
	
	public String getCtn() {
		return ctn;
	}
	public void setCtn(String ctn) {
		this.ctn = ctn;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getTagname() {
		return tagname;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
	public List<SelectedTopicBean> getTags() {
		return tags;
	}
	public void setTags(List<SelectedTopicBean> tags) {
		this.tags = tags;
	}
}
