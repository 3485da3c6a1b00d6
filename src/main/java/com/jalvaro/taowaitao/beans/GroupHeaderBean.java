/*
 * Carries the header data for one group: id, name, main image, type, and two counts. Every field
 * is a String except followed. All setters come first and all getters after, and none of them
 * converts or validates anything.
 */
package com.jalvaro.taowaitao.beans;

public class GroupHeaderBean {
	
	private String id;
	private String name;
	private String main_img;
	/**
	 * relate_num and follow_num are counts stored as strings, so any arithmetic on them needs a
	 * parse first.
	 */
	private String relate_num;
	private String type;
	/**
	 * followed is an int and reads 0 when unset, so 0 and "not provided" look the same.
	 */
	private int followed;
	private String follow_num;
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setMain_img(String main_img) {
		this.main_img = main_img;
	}
	
	public void setRelate_num(String relate_num) {
		this.relate_num = relate_num;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setFollowed(int followed) {
		this.followed = followed;
	}

	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getMain_img() {
		return main_img;
	}
	public String getRelate_num() {
		return relate_num;
	}
	public String getType() {
		return type;
	}
	public int getFollowed() {
		return followed;
	}
	public String getFollow_num() {
		return follow_num;
	}

}
