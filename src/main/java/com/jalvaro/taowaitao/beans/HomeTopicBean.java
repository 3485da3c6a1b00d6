/*
 * Holds one topic entry for a home screen and implements Serializable, so instances can go through
 * Java object serialization. No serialVersionUID is declared, so the JVM derives one from the
 * class's shape, and adding, removing or retyping a member makes older serialized forms
 * unreadable.
 */
package com.jalvaro.taowaitao.beans;

import java.io.Serializable;

public class HomeTopicBean implements Serializable {
	
	private String id;
	private String img;
	private String tagname;// "古装",
	private String intro;
	private String ctn;
	/**
	 * Both numbers stay inside this one bracketed string; nothing here splits or parses them.
	 */
	private String image_size;// "[640,599]"
	/**
	 * type is an int and defaults to 0 when it is never set.
	 */
	private int type;// 0 //配色文章标签
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setCtn(String ctn) {
		this.ctn = ctn;
	}

	public void setImage_size(String image_size) {
		this.image_size = image_size;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getId() {
		return id;
	}
	
	public String getImg() {
		return img;
	}
	
	public String getTagname() {
		return tagname;
	}

	public String getIntro() {
		return intro;
	}

	public String getCtn() {
		return ctn;
	}

	public String getImage_size() {
		return image_size;
	}
	
	public int getType() {
		return type;
	}
}
