/*
 * Holds one hot tag's id, image and tag name as plain strings, each with a getter and setter and
 * no checks on the values.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 热门标签
 */
public class SimpleHotTagBean {
	
	private String id;
	private String img;
	private String tagname;
	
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
	public String getTagname() {
		return tagname;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
