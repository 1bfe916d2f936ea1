/*
 * Serializable holder for one community topic: title, date, author name, praise, collection and
 * comment counts, content text, image ids and the topic's comment list. Because the class
 * implements Serializable, it can be passed whole in an Intent or Bundle. For that to succeed,
 * every field it holds, including each element of the comment list, must itself be serializable.
 */
package com.zensaro.weishimei.bean.community;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题
 */
public class Topic implements Serializable {
	private String id;
	private String title;
	private String date;
	private String name;
	/**
	 * parise, collect and commentNum hold counts as text, as received; nothing here parses or adds
	 * to them.
	 */
	private String parise;
	private String collect;
	private String commentNum;
	private String topicContentImageId;
	private String collectionId;
	private String topicContent;
	private String imageId;
	/**
	 * Stored by reference through setComentsList, not copied.
	 */
	private ArrayList<Comment> comentsList;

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParise() {
		return parise;
	}

	public void setParise(String parise) {
		this.parise = parise;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getTopicContentImageId() {
		return topicContentImageId;
	}

	public void setTopicContentImageId(String topicContentImageId) {
		this.topicContentImageId = topicContentImageId;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setComentsList(ArrayList<Comment> comentsList) {
		this.comentsList = comentsList;
	}
}
