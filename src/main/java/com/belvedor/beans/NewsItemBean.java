/*
 * Holds one news entry's fields as a serializable get/set bean, so an instance can pass through
 * Java serialization as a whole. Most fields use wrapper types, which stay null until set, while
 * favoritedConut is a primitive that starts at 0. Nothing here derives one field from another;
 * each accessor reads or writes a single field.
 */
package com.belvedor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization carries the List fields only if the list objects assigned to them are themselves
 * serializable; otherwise writing the object throws NotSerializableException.
 */
public class NewsItemBean implements Serializable {
	private Integer news_Id;
	private String news_Title;
	private String news_Abstract;
	private String news_Url;
	private String news_Source;
	/**
	 * Kept as a Long while create_time is a String; the two are not converted into each other
	 * here.
	 */
	private Long news_PublishTime;
	private Integer news_tag;
	private Integer information_CategoryId;
	private List<String> mark_list;
	private String pic_One;
	private String pic_Two;
	private String pic_Thr;
	private List<String> pic_List;
	/**
	 * Unboxing getRead_Status() or getFavorited() into a boolean throws NullPointerException while
	 * the field is still null.
	 */
	private Boolean read_Status;
	private Integer news_CommentNum;
	private int favoritedConut;
	private String create_time;
	/**
	 * Package-private unlike the rest, so classes in com.belvedor.beans can read or change it
	 * without the accessors.
	 */
	Boolean favorited;

	
	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public Boolean getFavorited() {
		return favorited;
	}

	public void setFavorited(Boolean favorited) {
		this.favorited = favorited;
	}

	public int getFavoritedConut() {
		return favoritedConut;
	}

	public void setFavoritedConut(int favoritedConut) {
		this.favoritedConut = favoritedConut;
	}

	public Integer getNews_Id() {
		return news_Id;
	}

	public void setNews_Id(Integer news_Id) {
		this.news_Id = news_Id;
	}


	public String getPic_One() {
		return pic_One;
	}

	public void setPic_One(String pic_One) {
		this.pic_One = pic_One;
	}

	public String getPic_Two() {
		return pic_Two;
	}

	public void setPic_Two(String pic_Two) {
		this.pic_Two = pic_Two;
	}

	public String getPic_Thr() {
		return pic_Thr;
	}

	public void setPic_Thr(String pic_Thr) {
		this.pic_Thr = pic_Thr;
	}

	public List<String> getPic_List() {
		return pic_List;
	}

	public void setPic_List(List<String> pic_List) {
		this.pic_List = pic_List;
	}

	public Boolean getRead_Status() {
		return read_Status;
	}

	public void setRead_Status(Boolean read_Status) {
		this.read_Status = read_Status;
	}

	public String getNews_Title() {
		return news_Title;
	}

	public void setNews_Title(String news_Title) {
		this.news_Title = news_Title;
	}

	public String getNews_Abstract() {
		return news_Abstract;
	}

	public void setNews_Abstract(String news_Abstract) {
		this.news_Abstract = news_Abstract;
	}

	public String getNews_Url() {
		return news_Url;
	}

	public void setNews_Url(String news_Url) {
		this.news_Url = news_Url;
	}

	public String getNews_Source() {
		return news_Source;
	}

	public void setNews_Source(String news_Source) {
		this.news_Source = news_Source;
	}

	public Long getNews_PublishTime() {
		return news_PublishTime;
	}

	public void setNews_PublishTime(Long news_PublishTime) {
		this.news_PublishTime = news_PublishTime;
	}

	public Integer getNews_tag() {
		return news_tag;
	}

	public void setNews_tag(Integer news_tag) {
		this.news_tag = news_tag;
	}

	public Integer getInformation_CategoryId() {
		return information_CategoryId;
	}

	public void setInformation_CategoryId(Integer information_CategoryId) {
		this.information_CategoryId = information_CategoryId;
	}

	public List<String> getMark_list() {
		return mark_list;
	}

	/**
	 * The list is stored and returned by reference, so edits made to it elsewhere after this call
	 * are visible through getMark_list.
	 */
	public void setMark_list(List<String> mark_list) {
		this.mark_list = mark_list;
	}

	public Integer getNews_CommentNum() {
		return news_CommentNum;
	}

	public void setNews_CommentNum(Integer news_CommentNum) {
		this.news_CommentNum = news_CommentNum;
	}


}
