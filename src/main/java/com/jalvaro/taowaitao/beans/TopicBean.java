/*
 * Serializable topic with id, tag name and an int type that is 0 until set. It has the same three
 * fields as TagBean, without the image and related count.
 */
package com.jalvaro.taowaitao.beans;

import java.io.Serializable;

/**
 * 话题（搜索结果/已选话题）
 */
public class TopicBean implements Serializable {
	
	private String id;
	private String tagname;
	private int type;
	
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
