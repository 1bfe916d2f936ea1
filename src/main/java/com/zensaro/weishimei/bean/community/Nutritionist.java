/*
 * Holds one nutritionist reply to a question as strings: the reply id, question title and question
 * id, the nutritionist's name and avatar id, reply time, reply text, and an image inside the
 * reply. It also holds a periodical number and a list of old numbers. The two constructors fill
 * different subsets, and every field also has a setter.
 */
package com.zensaro.weishimei.bean.community;

import java.util.List;

public class Nutritionist {
	/**
	 *
	 * @ClassName: Nutritionist 营养师回复的问题
	 */
	private String id; // 问题的编号
	private String nutritionistImageId;// 营养师的头像
	private String nutritionistName; // 营养师回复时的名称
	private String nutritionistTime;//营养师回复时间
	private String nutritionistImage;//回复内容中的图片
	private String questionTitle; // 问题的标题
	private String replyContent; // 对营养师回复问馈的回复内容
	private String periodicalNumber; // 营养师刊物的编号
	private String questionId;
	private List<String> oldeNumber; // 旧营养师回答问题的编号

	/**
	 * Parameter order differs from field order: the title is second, the question id sixth, the
	 * reply time seventh and the content image last. All eight are Strings, so a swapped argument
	 * compiles without error. periodicalNumber and oldeNumber stay null.
	 */
	public Nutritionist(String id, String questionTitle,
			String nutritionistname, String nutritionistImageId,
			String replyContent, String questionId,String nutritionistTime,String nutritionistImage) {
		this.id = id;
		this.questionTitle = questionTitle;
		this.nutritionistName = nutritionistname;
		this.nutritionistImageId = nutritionistImageId;
		this.replyContent = replyContent;
		this.questionId = questionId;
		this.nutritionistTime = nutritionistTime;
		this.nutritionistImage = nutritionistImage;
	}

	/**
	 * Sets only the id, title and time. The name, images, reply text and question id stay null.
	 */
	public Nutritionist(String id, String questionTitle, String nutritionistTime) {
		this.id = id;
		this.questionTitle = questionTitle;
		this.nutritionistTime = nutritionistTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPeriodicalNumber() {
		return periodicalNumber;
	}

	public void setPeriodicalNumber(String periodicalNumber) {
		this.periodicalNumber = periodicalNumber;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getNutritionistImageId() {
		return nutritionistImageId;
	}

	/**
	 * Sets nutritionistImageId, the avatar, not nutritionistImage, even though the parameter is
	 * named nutritionistImage.
	 */
	public void setNutritionistImageId(String nutritionistImage) {
		this.nutritionistImageId = nutritionistImage;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	/**
	 * Returns null until setOldeNumber runs, because neither constructor sets this list. Otherwise
	 * it returns the stored list itself.
	 */
	public List<String> getOldeNumber() {
		return oldeNumber;
	}

	public void setOldeNumber(List<String> oldeNumber) {
		this.oldeNumber = oldeNumber;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getNutritionistImage() {
		return nutritionistImage;
	}

	public void setNutritionistImage(String nutritionistImage) {
		this.nutritionistImage = nutritionistImage;
	}

	public String getNutritionistTime() {
		return nutritionistTime;
	}

	public void setNutritionistTime(String nutritionistTime) {
		this.nutritionistTime = nutritionistTime;
	}

	public String getNutritionistName() {
		return nutritionistName;
	}

	public void setNutritionistName(String nutritionistName) {
		this.nutritionistName = nutritionistName;
	}
	
	
}
