/*
 * Holds one comment as plain fields with getters and setters; the numeric fields are int and
 * default to 0.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 评论
 */
public class CommentBean {
	
	private String detail;
	private String head_img;
	private int id;
	private String nick_name;
	private int ref_id;
	/**
	 * ts is an int, so it holds at most 2147483647, and larger values must be narrowed before
	 * setTs receives them.
	 */
	private int ts;
	private int uid;
	
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getHead_img() {
		return head_img;
	}
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public int getRef_id() {
		return ref_id;
	}
	public void setRef_id(int ref_id) {
		this.ref_id = ref_id;
	}
	public int getTs() {
		return ts;
	}
	public void setTs(int ts) {
		this.ts = ts;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
