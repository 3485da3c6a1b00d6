/*
 * Holds one entry as private String fields with getters and setters, plus two public boolean flags
 * assigned directly by callers.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 新的赞
 */
public class NewLikeBean {
	
	private String id;
	private String msg_ts;
	/**
	 * read_flag is a String, spelled with an underscore here but as readflag in MessageBean.
	 */
	private String read_flag;
	private String title;
	private String ugc_id;
	private String userhead;
	private String userid;
	private String usernick;
	
	/**
	 * Both flags start false in each new object and change only when outside code writes the
	 * fields.
	 */
	public boolean isFirstRead = false;
	public boolean isFirstUnRead = false;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMsg_ts() {
		return msg_ts;
	}
	public void setMsg_ts(String msg_ts) {
		this.msg_ts = msg_ts;
	}
	public String getRead_flag() {
		return read_flag;
	}
	public void setRead_flag(String read_flag) {
		this.read_flag = read_flag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUgc_id() {
		return ugc_id;
	}
	public void setUgc_id(String ugc_id) {
		this.ugc_id = ugc_id;
	}
	public String getUserhead() {
		return userhead;
	}
	public void setUserhead(String userhead) {
		this.userhead = userhead;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsernick() {
		return usernick;
	}
	public void setUsernick(String usernick) {
		this.usernick = usernick;
	}
}
