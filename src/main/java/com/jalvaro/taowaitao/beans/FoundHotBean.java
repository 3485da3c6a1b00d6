/*
 * Bundles three lists of other bean types (hot articles, selected topics, simple hot tags) with an
 * int offset in one holder. The setters keep the list reference they receive rather than a copy,
 * so the caller and this object share one list, and later changes made through either side show up
 * in the getters.
 */
package com.jalvaro.taowaitao.beans;

import java.util.ArrayList;

public class FoundHotBean {
	
	/**
	 * All three lists stay null until their setters run, so readers must handle null as well as
	 * empty.
	 */
	private ArrayList<HotArticleBean> hotArticleBeans;
	private ArrayList<SelectedTopicBean> selectedTopicBeans;
	private ArrayList<SimpleHotTagBean> simpleHotTagBeans;
	/**
	 * offset reads 0 when it is never set.
	 */
	private int offset;
	
	public ArrayList<HotArticleBean> getHotArticleBeans() {
		return hotArticleBeans;
	}
	public void setHotArticleBeans(ArrayList<HotArticleBean> hotArticleBeans) {
		this.hotArticleBeans = hotArticleBeans;
	}
	public ArrayList<SelectedTopicBean> getSelectedTopicBeans() {
		return selectedTopicBeans;
	}
	public void setSelectedTopicBeans(ArrayList<SelectedTopicBean> selectedTopicBeans) {
		this.selectedTopicBeans = selectedTopicBeans;
	}
	public ArrayList<SimpleHotTagBean> getSimpleHotTagBeans() {
		return simpleHotTagBeans;
	}
	public void setSimpleHotTagBeans(ArrayList<SimpleHotTagBean> simpleHotTagBeans) {
		this.simpleHotTagBeans = simpleHotTagBeans;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
}
