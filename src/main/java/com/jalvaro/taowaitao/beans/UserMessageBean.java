/*
 * Holds profile data fetched for a user: avatar file, large header image, intro, nick name and
 * sex, all as strings. MyFragment copies header_img_max, sex, nick_name and intro into the stored
 * UserBean; avatar_file is not copied there.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 用户资料
 */
public class UserMessageBean {
	
	private String avatar_file;
	private String header_img_max;
	private String intro;
	private String nick_name;
	private String sex;
	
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
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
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
}
