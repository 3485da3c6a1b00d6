/*
 * Holds one banner record as plain private fields behind getters and setters, with no logic of its
 * own. Each setter stores its argument as given, with no checks, so nulls and empty strings pass
 * straight through. Every field is a String except tag_type, which is an int.
 */
package com.jalvaro.taowaitao.beans;

public class BannerBean {
	
	private String id;
	private String title;
	private String img;
	private String link;
	private String event_type;
	private String event_info_str;
	private String event_info_id;
	private String event_info_tagname;
	/**
	 * listorder is kept as text, so sorting on it compares characters rather than numbers: "10"
	 * sorts before "9" unless a caller parses it first.
	 */
	private String listorder;
	private String client;
	/**
	 * add_ts and expire_ts are both raw strings; nothing here parses them or checks that expire_ts
	 * comes after add_ts.
	 */
	private String add_ts;
	private String expire_ts;
	/**
	 * tag_type is the only primitive field, so when it is never set it reads as 0 rather than
	 * null, and an explicit 0 cannot be told apart from a missing value.
	 */
	private int tag_type;
	private String flag;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getEvent_type() {
		return event_type;
	}
	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}
	public String getEvent_info_str() {
		return event_info_str;
	}
	public void setEvent_info_str(String event_info_str) {
		this.event_info_str = event_info_str;
	}
	public String getEvent_info_id() {
		return event_info_id;
	}
	public void setEvent_info_id(String event_info_id) {
		this.event_info_id = event_info_id;
	}
	public String getEvent_info_tagname() {
		return event_info_tagname;
	}
	public void setEvent_info_tagname(String event_info_tagname) {
		this.event_info_tagname = event_info_tagname;
	}
	public int getTag_type() {
		return tag_type;
	}
	public void setTag_type(int tag_type) {
		this.tag_type = tag_type;
	}

	public String getAdd_ts() {
		return add_ts;
	}
	public void setAdd_ts(String add_ts) {
		this.add_ts = add_ts;
	}
	public String getExpire_ts() {
		return expire_ts;
	}
	public void setExpire_ts(String expire_ts) {
		this.expire_ts = expire_ts;
	}
	public String getClient() {
		return client;
	}
	public void setClient(String client) {
		this.client = client;
	}
	public String getListorder() {
		return listorder;
	}
	public void setListorder(String listorder) {
		this.listorder = listorder;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
