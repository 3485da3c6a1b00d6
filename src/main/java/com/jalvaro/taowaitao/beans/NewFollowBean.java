/*
 * Holds one follow notification: who followed, what kind of message it is, whether it has been
 * read, and when it arrived. Alongside these sit two public booleans, isFirstRead and
 * isFirstUnRead, which start false. Because those two fields are public, code can set them
 * directly as well as through setIsFirstRead and setIsFirstUnRead, and both routes change the same
 * value.
 */
package com.jalvaro.taowaitao.beans;

public class NewFollowBean {
	
	private String id;
	private String userid;
	private String usernick;
	private String userhead;
	private String msg_type;
	/**
	 * read_flag and msg_ts are raw strings, and nothing here interprets or parses them.
	 */
	private String read_flag;
	private String msg_ts;
	
	/**
	 * These two flags are not filled from the message fields. They default to false and change
	 * only when a caller sets them.
	 */
	public boolean isFirstRead = false;
	public boolean isFirstUnRead = false;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	public String getRead_flag() {
		return read_flag;
	}
	public void setRead_flag(String read_flag) {
		this.read_flag = read_flag;
	}
	public String getMsg_ts() {
		return msg_ts;
	}
	public void setMsg_ts(String msg_ts) {
		this.msg_ts = msg_ts;
	}
	public String getUsernick() {
		return usernick;
	}
	public void setUsernick(String usernick) {
		this.usernick = usernick;
	}
	/**
	 * The accessor isFirstRead() shares its name with the field, which Java allows because methods
	 * and fields live in separate namespaces, and the same goes for isFirstUnRead.
	 */
	public boolean isFirstRead() {
		return isFirstRead;
	}
	public void setIsFirstRead(boolean isFirstRead) {
		this.isFirstRead = isFirstRead;
	}
	public boolean isFirstUnRead() {
		return isFirstUnRead;
	}
	public void setIsFirstUnRead(boolean isFirstUnRead) {
		this.isFirstUnRead = isFirstUnRead;
	}
	public String getUserhead() {
		return userhead;
	}
	public void setUserhead(String userhead) {
		this.userhead = userhead;
	}
}
