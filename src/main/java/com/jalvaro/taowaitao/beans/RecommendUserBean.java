/*
 * Holds one recommended user's profile for display: id, nickname, sex, groups, intro, two image
 * references, a virtual marker, recommendation text and a follow flag. Every field is a String
 * except isfollow. Unlike the flags in the other beans, isfollow starts as true, so a new instance
 * reads as followed until setIsfollow(false) is called.
 */
package com.jalvaro.taowaitao.beans;

public class RecommendUserBean {
	
	private String uid;
	private String nick_name;
	/**
	 * sex and virtual are free-form strings, and no allowed values are enforced here.
	 */
	private String sex;
	private String groups;
	private String intro;
	private String avatar_file;
	/**
	 * avatar_file and header_img_max are two separate image references, and neither one falls back
	 * to the other when empty.
	 */
	private String header_img_max;
	private String virtual;
	private String rec_text;
	/**
	 * The true default means that unless a caller explicitly sets isfollow, isfollow() reports
	 * true even for users who have never been followed.
	 */
	private boolean isfollow = true;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getGroups() {
		return groups;
	}
	public void setGroups(String groups) {
		this.groups = groups;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getAvatar_file() {
		return avatar_file;
	}
	public void setAvatar_file(String avatar_file) {
		this.avatar_file = avatar_file;
	}
	public String getHeader_img_max() {
		return header_img_max;
	}
	public void setHeader_img_max(String header_img_max) {
		this.header_img_max = header_img_max;
	}
	public String getVirtual() {
		return virtual;
	}
	public void setVirtual(String virtual) {
		this.virtual = virtual;
	}
	public String getRec_text() {
		return rec_text;
	}
	public void setRec_text(String rec_text) {
		this.rec_text = rec_text;
	}
	/**
	 * isfollow() returns the field unchanged, including the true default set at construction.
	 */
	public boolean isfollow() {
		return isfollow;
	}
	public void setIsfollow(boolean isfollow) {
		this.isfollow = isfollow;
	}

}
