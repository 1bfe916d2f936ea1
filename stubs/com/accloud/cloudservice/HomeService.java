package com.accloud.cloudservice;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用云端服务首页和搜索部分的替代品（进程内）：轮播图、专题活动、食材目录、热门搜索词（被搜最多的词）、
 * 菜谱模糊搜索、首页搜索、社区搜索。
 */
class HomeService {

	static void add(Map<String, AC.Service> m) {
		m.put("HandleAddImage", HomeService::addImages);
		m.put("HandleImageList", HomeService::images);
		m.put("HandleSubjectImage", HomeService::setSubject);
		m.put("HandleSubjectList", HomeService::subjects);
		m.put("HandleFoodMaterialDao", (s, req) -> Store.data(s.foodTypes));
		m.put("HandleFoodMaterialMoreDao", HomeService::foods);
		m.put("HandleKeyWord", HomeService::keyWords);
		m.put("HandleFuzzyQuery", HomeService::fuzzyQuery);
		m.put("handleIndexSeek", HomeService::indexSeek);
		m.put("handleCommunitySeek", HomeService::communitySeek);
	}

	/** 一次送来的每种页面（type 0 首页，1 菜谱，2 社区）的图替换那种页面原有的图 */
	static ACMsg addImages(Store s, ACMsg req) {
		List<ACObject> list = Store.list(req, "imagesUrlList");
		if (list.isEmpty()) {
			return Store.code(false);
		}
		HashSet<String> types = new HashSet<String>();
		for (ACObject image : list) {
			types.add(image.getString("type"));
		}
		for (Iterator<ACObject> it = s.images.iterator(); it.hasNext();) {
			if (types.contains(it.next().getString("type"))) {
				it.remove();
			}
		}
		for (ACObject image : list) {
			image.put("Uid", req.getString("Uid"));
			s.images.add(image);
		}
		return Store.code(true);
	}

	static ACMsg images(Store s, ACMsg req) {
		return Store.data(Store.filter(s.images, "type", req.getString("type")));
	}

	/** 专题活动：每个位置（type）一条，新的替换旧的 */
	static ACMsg setSubject(Store s, ACMsg req) {
		ACObject old = Store.find(s.subjects, "type", req.getString("type"));
		if (old != null) {
			s.subjects.remove(old);
		}
		s.create(s.subjects, req, "subjectId", "create_date");
		return Store.code(true);
	}

	static ACMsg subjects(Store s, ACMsg req) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (String type : new String[] {"1", "2", "3", "0"}) {
			ACObject subject = Store.find(s.subjects, "type", type);
			if (subject != null) {
				out.add(subject);
			}
		}
		return Store.data(out);
	}

	static ACMsg foods(Store s, ACMsg req) {
		ACObject type = Store.find(s.foodTypes, "foodTypeId", req.getString("foodTypeId"));
		return Store.data(type == null ? null : type.get("food"));
	}

	/** 热门搜索词：被搜次数最多的十个 */
	static ACMsg keyWords(Store s, ACMsg req) {
		ArrayList<String> words = new ArrayList<String>(s.searches.keySet());
		Collections.sort(words, (a, b) -> s.searches.get(b) - s.searches.get(a));
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (String word : words.subList(0, Math.min(10, words.size()))) {
			ACObject o = new ACObject();
			o.put("keyWord", word);
			out.add(o);
		}
		return Store.data(out);
	}

	/** 名字里有这个词的菜谱 */
	static ArrayList<ACObject> cookbooks(Store s, String word) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject c : Store.newest(s.cookbooks)) {
			if (Store.contains(c, "name", word)) {
				out.add(RecipeService.summary(s, c));
			}
		}
		return out;
	}

	/** 标题或内容里有这个词的话题 */
	static ArrayList<ACObject> topics(Store s, String word) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject t : Store.newest(s.topics)) {
			if (Store.contains(t, "topicTitle", word) || Store.contains(t, "topicContent", word)) {
				out.add(TopicService.item(s, t));
			}
		}
		return out;
	}

	static ACMsg fuzzyQuery(Store s, ACMsg req) {
		s.searched(req.getString("keyWord"));
		return Store.data(cookbooks(s, Store.text(req, "keyWord").trim()));
	}

	/** 首页搜索：作品名、菜谱名、话题 */
	static ACMsg indexSeek(Store s, ACMsg req) {
		String word = Store.text(req, "keywords").trim();
		s.searched(word);
		ArrayList<ACObject> works = new ArrayList<ACObject>();
		for (ACObject w : Store.newest(s.works)) {
			if (Store.contains(w, "worksName", word)) {
				works.add(WorkService.item(s, w, null));
			}
		}
		ACObject o = new ACObject();
		Store.putList(o, "works", works);
		Store.putList(o, "cookbook", cookbooks(s, word));
		Store.putList(o, "topic", topics(s, word));
		return Store.data(o);
	}

	/** 社区搜索：营养师的回答（问题或回答里有这个词）和话题 */
	static ACMsg communitySeek(Store s, ACMsg req) {
		String word = Store.text(req, "keywords").trim();
		s.searched(word);
		ArrayList<ACObject> talks = new ArrayList<ACObject>();
		for (ACObject t : Store.newest(s.talks)) {
			ACObject talk = QuestionService.talk(s, t);
			if (Store.contains(talk, "questionContent", word) || Store.contains(talk, "replyContent", word)) {
				talks.add(talk);
			}
		}
		ACObject o = new ACObject();
		Store.putList(o, "nutritionistList", talks);
		Store.putList(o, "topic", topics(s, word));
		return Store.data(o);
	}
}
