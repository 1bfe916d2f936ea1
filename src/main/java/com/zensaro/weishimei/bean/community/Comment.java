/*
 * Holds one comment as strings: the author's account and nickname, the time, the text, an image
 * id, a VIP flag and an id, plus a list of Recipes attached to it. Each constructor fills a
 * different subset of fields, and the rest stay null until a setter runs. It implements
 * Serializable, so every field type added here must also be serializable.
 */
package com.zensaro.weishimei.bean.community;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable {
	/**
	 *
	 * @ClassName: Comment 评论信息
	 */
	private static final String TAG = "Comment";
	private String commentAccount; // 评论的账户名
	private String commentNickname; // 评论的用户昵称
	private String commentTime; // 评论的时间
	private String commentContent; // 评论的内容
	private String commentImageId;//自己图片
	private String id;
	private String isVip;
	/**
	 * Starts as an empty ArrayList, so after the no-argument, five-argument or four-argument
	 * constructor the getter returns an empty list, not null. The three-argument constructor and
	 * the setter replace it with whatever list they receive.
	 */
	private List<Recipes> commentRecipes = new ArrayList<Recipes>();

	public Comment() {

	}

	public Comment(String commentNickname, String commentContent,
			List<Recipes> commentRecipes) {

		this.commentNickname = commentNickname;
		this.commentContent = commentContent;
		this.commentRecipes = commentRecipes;
	}

	/**
	 * Leaves commentAccount and id null, and commentRecipes stays empty.
	 */
	public Comment(String commentNickname, String commentTime,
			String commentContent, String image,String isVip) {
		this.commentNickname = commentNickname;
		this.commentTime = commentTime;
		this.commentContent = commentContent;
		this.commentImageId = image;
		this.isVip = isVip;
	}

	/**
	 * Takes the image first and the nickname second. All four parameters are Strings, so swapped
	 * arguments still compile.
	 */
	public Comment(String commentImage, String commentNickname,
			String commentContent,String vip) {
		super();
		this.commentImageId = commentImage;
		this.commentNickname = commentNickname;
		this.commentContent = commentContent;
		this.isVip = vip;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommentImageId() {
		return commentImageId;
	}

	public void setCommentImageId(String commentImage) {
		this.commentImageId = commentImage;
	}

	public String getCommentAccount() {
		return commentAccount;
	}

	public void setCommentAccount(String commentAccount) {
		this.commentAccount = commentAccount;
	}

	public String getCommentNickname() {
		return commentNickname;
	}

	public void setCommentNickname(String commentNickname) {
		this.commentNickname = commentNickname;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this comment.
	 */
	public List<Recipes> getCommentRecipes() {
		return commentRecipes;
	}

	public void setCommentRecipes(List<Recipes> commentRecipes) {
		this.commentRecipes = commentRecipes;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}
	
    
}
