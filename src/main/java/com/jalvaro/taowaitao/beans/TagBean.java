/*
 * Serializable tag attached to an article: id, image, related count and name as strings, plus an
 * int type. The type is 0 until setType is called.
 */
package com.jalvaro.taowaitao.beans;

import java.io.Serializable;

/**
 * 文章标签
 */
public class TagBean implements Serializable {
	
	private String id;
	private String img;
	/**
	 * Stored as text, so it has to be parsed before any arithmetic or comparison.
	 */
	private String relate_num;
	private String tagname;
	private int type;
	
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
	public String getRelate_num() {
		return relate_num;
	}
	public void setRelate_num(String relate_num) {
		this.relate_num = relate_num;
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
