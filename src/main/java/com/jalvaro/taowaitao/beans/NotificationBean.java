/*
 * Holds one notice as five String fields with getters and setters, plus two public boolean flags
 * that callers assign directly.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 系统通知
 */
public class NotificationBean {
	
	private String event_info;
	private String event_type;
	private String notify_ts;
	private String read_flag;
	private String title;
	
	/**
	 * isFirstRead and isFirstUnRead default to false and have no getter or setter.
	 */
	public boolean isFirstRead = false;
	public boolean isFirstUnRead = false;
	
	public String getEvent_info() {
		return event_info;
	}
	public void setEvent_info(String event_info) {
		this.event_info = event_info;
	}
	public String getEvent_type() {
		return event_type;
	}
	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}
	public String getNotify_ts() {
		return notify_ts;
	}
	public void setNotify_ts(String notify_ts) {
		this.notify_ts = notify_ts;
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
}
