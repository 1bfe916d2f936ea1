/*
 * Gson target for the question list response: the top-level data array maps to a list of
 * QuestionInfo, each with an id, content and date. No field has a setter, so values come only from
 * parsing.
 */
package com.zensaro.weishimei.domain.user;

import java.util.ArrayList;

/**
 * 专家待回答问题列表，由Gson从handleFindQuestionList的返回解析
 */
public class QuestionInfos {
	/**
	 * Stays null when the response has no data key, since Gson leaves missing fields unset.
	 */
	private ArrayList<QuestionInfo> data;

	public ArrayList<QuestionInfo> getData() {
		return data;
	}

	/**
	 * Static, so Gson can create it without an enclosing QuestionInfos instance.
	 */
	public static class QuestionInfo {
		private String questionId;
		private String questionContent;
		private String questionDate;

		public String getQuestionId() {
			return questionId;
		}

		public String getQuestionContent() {
			return questionContent;
		}

		public String getQuestionDate() {
			return questionDate;
		}
	}
}
