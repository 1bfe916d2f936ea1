/*
 * Mutable holder for one user question: its id, content and date, plus the id of the expert reply
 * linked to it, all plain Strings with no validation.
 */
package com.zensaro.weishimei.bean.community;

/**
 * 用户提出的问题
 */
public class Question {
	private String questionId;
	private String questionContent;
	/**
	 * Stored as text; no date format is enforced here.
	 */
	private String questionDate;
	private String talkId;// 专家回答的id

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public String getQuestionDate() {
		return questionDate;
	}

	public void setQuestionDate(String questionDate) {
		this.questionDate = questionDate;
	}

	public String getTalkId() {
		return talkId;
	}

	public void setTalkId(String talkId) {
		this.talkId = talkId;
	}
}
