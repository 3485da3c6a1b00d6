/*
 * Holds one followed item with plain getters and setters; no field is validated.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 已关注的小组/话题
 */
public class FollowTopicBean {
	
	private String ctn;
	private String id;
	private String img;
	/**
	 * isFollow starts false and type starts 0 until their setters run; the boolean's getter is
	 * isFollow().
	 */
	private boolean isFollow;
	private String tagname;
	private int type;
	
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
	public boolean isFollow() {
		return isFollow;
	}
	public void setIsFollow(boolean isFollow) {
		this.isFollow = isFollow;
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
