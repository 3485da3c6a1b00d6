/*
 * Holds one group entry with plain getters and setters and no logic.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 兴趣小组
 */
public class InterestBean {
	
	private String article_num;
	private String group;
	private String id;
	private String pic;
	/**
	 * state is the only int field and reads 0 until setState is called; article_num is kept as a
	 * String.
	 */
	private int state;
	
	public String getArticle_num() {
		return article_num;
	}
	public void setArticle_num(String article_num) {
		this.article_num = article_num;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
