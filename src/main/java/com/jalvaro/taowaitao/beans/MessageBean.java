/*
 * Holds one message as private String fields with getters and setters, plus two public boolean
 * flags that callers set directly. The flags sit outside the getter/setter pattern and start false
 * in every new object.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 评论/转发消息
 */
public class MessageBean {
	
	private String article_id;
	private String article_title;
	private String article_url;
	private String detail;
	private String head_img;
	private String mid;
	private String msg_type;
	private String nick_name;
	/**
	 * readflag is kept as an unparsed String, and callers compare its text themselves.
	 */
	private String readflag;
	/**
	 * The reply_ fields are separate from head_img, nick_name and uid-like fields above; setting
	 * one group does not affect the other.
	 */
	private String reply_head_img;
	private String reply_nick_name;
	private String reply_uid;
	private String ts;
	
	/**
	 * isFirstRead and isFirstUnRead are public and mutable with default false; nothing in this
	 * class reads or sets them, so their meaning rests with the code that assigns them.
	 */
	public boolean isFirstRead = false;
	public boolean isFirstUnRead = false;
	
	public String getArticle_id() {
		return article_id;
	}
	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
	public String getArticle_title() {
		return article_title;
	}
	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}
	public String getArticle_url() {
		return article_url;
	}
	public void setArticle_url(String article_url) {
		this.article_url = article_url;
	}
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
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getReadflag() {
		return readflag;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	public String getReply_head_img() {
		return reply_head_img;
	}
	public void setReply_head_img(String reply_head_img) {
		this.reply_head_img = reply_head_img;
	}
	public String getReply_nick_name() {
		return reply_nick_name;
	}
	public void setReply_nick_name(String reply_nick_name) {
		this.reply_nick_name = reply_nick_name;
	}
	public String getReply_uid() {
		return reply_uid;
	}
	public void setReply_uid(String reply_uid) {
		this.reply_uid = reply_uid;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
}
