/*
 * Holds a user's recipe listing: the owner's grade, nickname and photo name, plus a list of Recipe
 * entries. Each entry carries a cookbook's id, name, image URL, cooking style and three counters.
 * Data moves in and out only through plain getters and setters, with no checks, so any field may
 * be null until it is set.
 */
package com.zensaro.weishimei.domain.user;

import java.util.ArrayList;

public class MyRecipe {
	private String grade;
	private String nickName;
	private String photoName;
	/**
	 * Stays null until setCookbookList is called. The getter returns this same list object, so
	 * changes made through it show up in this MyRecipe.
	 */
	private ArrayList<Recipe> cookbookList;
	@Override
	public String toString() {
		// Printing the list calls ArrayList.toString, which prints each Recipe through its own
		// toString; a null list prints as "null".
		return "MyRecipe [grade=" + grade + ", nickName=" + nickName
				+ ", photoName=" + photoName + ", cookbookList=" + cookbookList
				+ "]";
	}
	
	
	public String getGrade() {
		return grade;
	}


	public void setGrade(String grade) {
		this.grade = grade;
	}


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public String getPhotoName() {
		return photoName;
	}


	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}


	public ArrayList<Recipe> getCookbookList() {
		return cookbookList;
	}


	public void setCookbookList(ArrayList<Recipe> cookbookList) {
		this.cookbookList = cookbookList;
	}


	/**
	 * This is a non-static inner class, so each Recipe keeps a reference to a MyRecipe and can
	 * only be created through one, as in outer.new Recipe().
	 */
	public class Recipe{
		private String styleOfCooking;
		private String cookbookId;
		private String imageUrl;
		private String name;
		/**
		 * The three counters are primitive longs, so an entry that was never given them reads 0
		 * rather than null.
		 */
		private long numberOfFavor;
		private long numberOfSave;
		private long numberOfContent;
		
		@Override
		public String toString() {
			return "Recipe [styleOfCooking=" + styleOfCooking
					+ ", numberOfContent=" + numberOfContent + ", cookbookId="
					+ cookbookId + ", imageUrl=" + imageUrl + ", name=" + name
					+ ", numberOfFavor=" + numberOfFavor + ", numberOfSave="
					+ numberOfSave + "]";
		}
		
		public String getStyleOfCooking() {
			return styleOfCooking;
		}
		public void setStyleOfCooking(String styleOfCooking) {
			this.styleOfCooking = styleOfCooking;
		}
		public long getNumberOfContent() {
			return numberOfContent;
		}
		public void setNumberOfContent(long numberOfContent) {
			this.numberOfContent = numberOfContent;
		}
		public String getCookbookId() {
			return cookbookId;
		}
		public void setCookbookId(String cookbookId) {
			this.cookbookId = cookbookId;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public long getNumberOfFavor() {
			return numberOfFavor;
		}
		public void setNumberOfFavor(long numberOfFavor) {
			this.numberOfFavor = numberOfFavor;
		}
		public long getNumberOfSave() {
			return numberOfSave;
		}
		public void setNumberOfSave(long numberOfSave) {
			this.numberOfSave = numberOfSave;
		}

	}

}
