/*
 * Serializable holder of a tag's id, display name and pinyin name. It can be built empty, from the
 * name alone, or from all three fields.
 */
package com.jalvaro.taowaitao.beans;

import java.io.Serializable;

/**
 * 按拼音首字母排序的标签
 */
public class SortBean implements Serializable {
	
	private String id;
	private String pinYinName;
	private String tagname;
	
	public SortBean() {
	}
	
	/**
	 * Sets only the name; id and pinYinName stay null until their setters are called.
	 */
	public SortBean(String tagname) {
		this.tagname = tagname;
	}
	
	/**
	 * The arguments run id, tagname, pinYinName, which is not the order the fields are declared
	 * in, so check the order at each call.
	 */
	public SortBean(String id, String tagname, String pinYinName) {
		this.id = id;
		this.tagname = tagname;
		this.pinYinName = pinYinName;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPinYinName() {
		return pinYinName;
	}
	public void setPinYinName(String pinYinName) {
		this.pinYinName = pinYinName;
	}
	public String getTagname() {
		return tagname;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
