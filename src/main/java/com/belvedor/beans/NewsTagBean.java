package com.belvedor.beans;

/**
 * One news tag: name is what the news list requests send, desc is the tab's text.
 */
public class NewsTagBean {
	private int id;
	private String name;
	private String desc;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
