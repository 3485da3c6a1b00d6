/*
 * Carries the header of a tag page as plain strings: intro, main image, name, related count and
 * share link, each with a getter and setter. Unlike TagBean, it is not Serializable.
 */
package com.jalvaro.taowaitao.beans;

/**
 * 标签页头部
 */
public class TagHeaderBean {
	
	private String intro;
	private String main_img;
	private String name;
	private String relate_num;
	private String share_url;
	
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getMain_img() {
		return main_img;
	}
	public void setMain_img(String main_img) {
		this.main_img = main_img;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRelate_num() {
		return relate_num;
	}
	public void setRelate_num(String relate_num) {
		this.relate_num = relate_num;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
}
