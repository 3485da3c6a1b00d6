/*
 * Holds one entry of a user list with plain getters and setters and no logic.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 用户列表项（关注/粉丝/推荐关注）
 */
public class FollowBean {
	
	private String avatar_file;
	private String intro;
	/**
	 * isfollow defaults to false; its getter is named isfollow() and its setter setIsfollow(), so
	 * callers must use these exact names.
	 */
	private boolean isfollow;
	private String nick_name;
	private String rec_text;
	private String sex;
	/**
	 * uid is a String here, unlike CommentBean, which keeps uid as int.
	 */
	private String uid;
	
	public String getAvatar_file() {
		return avatar_file;
	}
	public void setAvatar_file(String avatar_file) {
		this.avatar_file = avatar_file;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public boolean isfollow() {
		return isfollow;
	}
	public void setIsfollow(boolean isfollow) {
		this.isfollow = isfollow;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getRec_text() {
		return rec_text;
	}
	public void setRec_text(String rec_text) {
		this.rec_text = rec_text;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
