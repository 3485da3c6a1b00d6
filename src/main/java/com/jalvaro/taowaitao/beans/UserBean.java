/*
 * Keeps the logged-in user's account and profile fields and stores the whole object under one
 * fixed key through ObjectSpUtils. getUser reads that key back, and updateUser writes a bean over
 * whatever was stored. A caller changes a bean through its setters and must then call updateUser
 * to keep the change, as MyFragment does after it loads the profile from the server.
 */
package com.jalvaro.taowaitao.beans;

import android.content.Context;

import com.jalvaro.taowaitao.utils.ObjectSpUtils;

import java.io.Serializable;

/**
 * 当前登录用户，序列化后经 ObjectSpUtils 存入SP
 */
public class UserBean implements Serializable {
	
	/**
	 * This is the only key used for the user. If it changes, users saved under the old key can no
	 * longer be read, and getUser returns null.
	 */
	private static final String SP_KEY_USER = "SP_KEY_USER";
	
	private String uid; // 用户id
	private String user_name; // 登录名（手机号）
	private String password; // RSA加密后再Base64的密码
	private String nick_name;
	private String url; // 头像
	private String sex; // "1"男 "2"女 其他保密
	private String intro;
	private String email;
	private String mobile;
	private String is_first_login; // "1"表示第一次登录
	
	/**
	 * 读取已保存的用户
	 *
	 * @return 未登录（未保存）时返回null
	 */
	public static UserBean getUser(Context context) {
		Object object = ObjectSpUtils.readObject(context, SP_KEY_USER);
		// instanceof is false for null as well, so an absent entry and an entry of another type
		// both give null.
		if (object instanceof UserBean) {
			return (UserBean) object;
		}
		return null;
	}
	
	/**
	 * 保存（覆盖）当前用户
	 */
	public static void updateUser(Context context, UserBean userBean) {
		// Writes the whole bean under the one key, so fields left unset on userBean replace the
		// values stored before.
		ObjectSpUtils.saveObject(context, SP_KEY_USER, userBean);
	}
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getIs_first_login() {
		return is_first_login;
	}
	public void setIs_first_login(String is_first_login) {
		this.is_first_login = is_first_login;
	}
}
