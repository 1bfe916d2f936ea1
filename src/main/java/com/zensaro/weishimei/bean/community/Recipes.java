/*
 * Holds one recipe entry attached to a Comment as a nickname and a content string, both null after
 * the no-argument constructor. It implements Serializable, so a Comment that carries it can be
 * serialized.
 */
package com.zensaro.weishimei.bean.community;

import java.io.Serializable;

public class Recipes implements Serializable {
	private String reciperNickname;
	private String recipeContent;

	public Recipes() {
	}

	public Recipes(String reciperNickname, String recipeContent) {
		this.reciperNickname = reciperNickname;
		this.recipeContent = recipeContent;
	}

	public String getReciperNickname() {
		return reciperNickname;
	}

	public void setReciperNickname(String reciperNickname) {
		this.reciperNickname = reciperNickname;
	}

	public String getRecipeContent() {
		return recipeContent;
	}

	public void setRecipeContent(String recipeContent) {
		this.recipeContent = recipeContent;
	}
}
