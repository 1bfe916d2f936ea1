package com.accloud.cloudservice;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 应用云端服务问答部分的替代品（进程内）：营养师名单（管理员按手机号加减）、待答问题、营养师回答（talk）、
 * 提问人自己的已答和未答问题。问题来自种子，按提问人手机号归属于用这个号注册的账号。
 */
class QuestionService {

	static void add(Map<String, AC.Service> m) {
		m.put("handleNutritionistList", QuestionService::nutritionists);
		m.put("handleAddNutritionist", QuestionService::addNutritionist);
		m.put("handleDeleteNutritionist", QuestionService::deleteNutritionist);
		m.put("handleFindQuestionList", QuestionService::waiting);
		m.put("handleFindUnansweredQuestionById", (s, req) -> mine(s, req, false));
		m.put("handleFindAnsweredQuestionById", (s, req) -> mine(s, req, true));
		m.put("handleReplyQuestion", QuestionService::reply);
		m.put("handleTalkDetailsById", QuestionService::talkDetails);
	}

	static ACObject question(ACObject q) {
		ACObject o = new ACObject();
		for (String key : new String[] {"questionId", "questionContent", "questionDate"}) {
			o.put(key, q.get(key));
		}
		return o;
	}

	/** 一个回答：问题、回答和营养师的昵称、头像 */
	static ACObject talk(Store s, ACObject t) {
		ACObject o = question(Store.find(s.questions, "questionId", t.getString("questionId")));
		for (String key : new String[] {"talkId", "replyContent", "talkDate", "imagesUrl"}) {
			o.put(key, t.get(key));
		}
		ACObject expert = s.author(new ACObject(), t.getString("Uid"));
		o.put("nickName", expert.get("nickName"));
		o.put("nutritionistImageId", expert.get("photoName"));
		return o;
	}

	private static boolean answered(Store s, ACObject q) {
		return Store.find(s.talks, "questionId", q.getString("questionId")) != null;
	}

	static ACMsg nutritionists(Store s, ACMsg req) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject n : s.nutritionists) {
			Accounts.User u = s.accounts.user(n.getString("Uid"));
			ACObject o = new ACObject();
			o.put("nutritionistId", n.get("nutritionistId"));
			o.put("phoneNumber", u.phone);
			o.put("Uid", u.id);
			out.add(o);
		}
		return Store.data(out);
	}

	static ACMsg addNutritionist(Store s, ACMsg req) {
		Accounts.User u = s.accounts.byPhone(req.getString("phoneNumber"));
		if (u == null || s.isNutritionist(String.valueOf(u.id))) {
			return Store.code(false);
		}
		ACObject n = new ACObject();
		n.put("nutritionistId", s.nextId("nutritionistId"));
		n.put("Uid", String.valueOf(u.id));
		s.nutritionists.add(n);
		return Store.code(true);
	}

	static ACMsg deleteNutritionist(Store s, ACMsg req) {
		Accounts.User u = s.accounts.byPhone(req.getString("phoneNumber"));
		ACObject n = u == null ? null : Store.find(s.nutritionists, "Uid", String.valueOf(u.id));
		return Store.code(n != null && s.nutritionists.remove(n));
	}

	/** 待答问题：只给营养师，新的在前 */
	static ACMsg waiting(Store s, ACMsg req) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		if (s.isNutritionist(req.getString("Uid"))) {
			for (ACObject q : Store.newest(s.questions)) {
				if (!answered(s, q)) {
					out.add(question(q));
				}
			}
		}
		return Store.data(Store.page(out, req));
	}

	/** Uid 自己提的问题：data 总是对象，questionList 过了最后一页不给；已答的带 reply */
	static ACMsg mine(Store s, ACMsg req, boolean answered) {
		Accounts.User u = s.accounts.user(req.getString("Uid"));
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject q : Store.newest(s.questions)) {
			if (u != null && u.phone != null && u.phone.equals(q.getString("phoneNumber")) && answered(s, q) == answered) {
				ACObject o = question(q);
				if (answered) {
					ArrayList<ACObject> reply = new ArrayList<ACObject>();
					for (ACObject t : Store.filter(s.talks, "questionId", q.getString("questionId"))) {
						reply.add(talk(s, t));
					}
					o.put("reply", reply);
				}
				out.add(o);
			}
		}
		ACObject data = new ACObject();
		Store.putList(data, "questionList", Store.page(out, req));
		return Store.data(data);
	}

	/** 营养师回答一个问题 */
	static ACMsg reply(Store s, ACMsg req) {
		if (!s.isNutritionist(req.getString("Uid")) || Store.text(req, "replyContent").isEmpty()
				|| Store.find(s.questions, "questionId", req.getString("questionId")) == null) {
			return Store.code(false);
		}
		s.create(s.talks, req, "talkId", "talkDate");
		return Store.code(true);
	}

	static ACMsg talkDetails(Store s, ACMsg req) {
		ACObject t = Store.find(s.talks, "talkId", req.getString("talkId"));
		ArrayList<ACObject> data = new ArrayList<ACObject>();
		if (t != null) {
			data.add(talk(s, t));
		}
		return Store.data(data);
	}
}
