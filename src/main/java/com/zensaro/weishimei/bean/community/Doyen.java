/*
 * Plain holder for one expert user's community data: id, nickname, photo name, a recipe title and
 * a VIP flag, each read and written through an unchecked getter and setter.
 */
package com.zensaro.weishimei.bean.community;

/**
 * 达人
 */
public class Doyen {
	private String id;
	private String nickname;
	private String photoName;
	private String recipeTitle;
	/**
	 * Kept as a String rather than a boolean; nothing here checks or converts its value.
	 */
	private String isVip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getRecipeTitle() {
		return recipeTitle;
	}

	public void setRecipeTitle(String recipeTitle) {
		this.recipeTitle = recipeTitle;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}
}
