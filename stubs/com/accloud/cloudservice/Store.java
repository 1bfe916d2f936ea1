package com.accloud.cloudservice;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 应用云端服务数据的替代品（进程内）：各实体的内存列表和各处理器共用的小工具。
 * 种子 seed.json 只有应用里没有页面能建的东西：食材目录和用户向营养师提的问题（按提问人手机号归属）。
 * 收藏、点赞、评论各是一张表，记录 kind（cookbook / work / topic）和 targetId；数目都现数。
 */
class Store {

	static final int PAGE_SIZE = 10;
	static final String ADMIN = "1";

	final Accounts accounts;
	final ArrayList<ACObject> cookbooks = new ArrayList<ACObject>();
	final ArrayList<ACObject> works = new ArrayList<ACObject>();
	final ArrayList<ACObject> topics = new ArrayList<ACObject>();
	final ArrayList<ACObject> comments = new ArrayList<ACObject>();
	final ArrayList<ACObject> collections = new ArrayList<ACObject>();
	final ArrayList<ACObject> praises = new ArrayList<ACObject>();
	final ArrayList<ACObject> follows = new ArrayList<ACObject>();
	final ArrayList<ACObject> questions;
	final ArrayList<ACObject> talks = new ArrayList<ACObject>();
	final ArrayList<ACObject> nutritionists = new ArrayList<ACObject>();
	final ArrayList<ACObject> foodTypes;
	final ArrayList<ACObject> images = new ArrayList<ACObject>();
	final ArrayList<ACObject> subjects = new ArrayList<ACObject>();
	/** 搜索词和被搜的次数 */
	final LinkedHashMap<String, Integer> searches = new LinkedHashMap<String, Integer>();
	private final HashMap<String, Integer> mIds = new HashMap<String, Integer>();

	Store(Accounts accounts) {
		this.accounts = accounts;
		ACObject seed;
		try (Reader in = new InputStreamReader(AC.class.getResourceAsStream("seed.json"), "UTF-8")) {
			seed = AC.wire(JsonParser.parseReader(in), new ACObject());
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
		foodTypes = seed.get("foodTypes");
		questions = seed.get("questions");
		for (ACObject q : questions) {
			q.put("questionId", nextId("question"));
		}
	}

	String nextId(String kind) {
		Integer id = mIds.get(kind);
		id = id == null ? 1 : id + 1;
		mIds.put(kind, id);
		return String.valueOf(id);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 新记录：请求的全部键，加上 id 和时间 */
	ACObject create(List<ACObject> list, ACMsg req, String idKey, String timeKey) {
		ACObject rec = AC.wire(req, new ACObject());
		rec.put(idKey, nextId(idKey));
		rec.put(timeKey, now());
		list.add(rec);
		return rec;
	}

	static ACObject find(List<ACObject> list, String key, String value) {
		for (ACObject o : list) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	static ArrayList<ACObject> filter(List<ACObject> list, String key, String value) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject o : list) {
			if (value != null && value.equals(o.getString(key))) {
				out.add(o);
			}
		}
		return out;
	}

	/** 新的在前 */
	static ArrayList<ACObject> newest(List<ACObject> list) {
		ArrayList<ACObject> out = new ArrayList<ACObject>(list);
		Collections.reverse(out);
		return out;
	}

	/** 按分数从高到低，同分新的在前 */
	static ArrayList<ACObject> sort(List<ACObject> list, final Comparator<ACObject> score) {
		ArrayList<ACObject> out = newest(list);
		Collections.sort(out, Collections.reverseOrder(score));
		return out;
	}

	/** 第 pages 页（从 1 起，每页 PAGE_SIZE 条），过了最后一页是空表 */
	static ArrayList<ACObject> page(List<ACObject> list, ACMsg req) {
		int page = req.getString("pages") == null ? 1 : Math.max(1, Integer.parseInt(req.getString("pages")));
		int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
		return new ArrayList<ACObject>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
	}

	/** 回复 data；空表就不给 data */
	static ACMsg data(Object data) {
		ACMsg res = new ACMsg();
		if (data != null && !(data instanceof List && ((List<?>) data).isEmpty())) {
			res.put("data", data);
		}
		return res;
	}

	static ACMsg code(boolean ok) {
		ACMsg res = new ACMsg();
		res.put("code", ok ? "0" : "1");
		return res;
	}

	/** 空表不放 */
	static void putList(ACObject out, String key, List<ACObject> list) {
		if (!list.isEmpty()) {
			out.put(key, list);
		}
	}

	static String text(ACObject o, String key) {
		String s = o.getString(key);
		return s == null ? "" : s;
	}

	/** 列表，没有就是空表 */
	static List<ACObject> list(ACObject o, String key) {
		List<ACObject> list = o.getList(key);
		return list == null ? new ArrayList<ACObject>() : list;
	}

	/** 应用的"是"标志："0" 是，"1" 否 */
	static String yes(boolean b) {
		return b ? "0" : "1";
	}

	static boolean contains(ACObject o, String key, String word) {
		return word != null && !word.isEmpty() && text(o, key).contains(word);
	}

	// ---- 用户：昵称、头像、等级、积分都取自账号和它的资料 ----

	boolean isNutritionist(String uid) {
		return find(nutritionists, "Uid", uid) != null;
	}

	/** 放进作者的 nickName、photoName */
	ACObject author(ACObject out, String uid) {
		Accounts.User u = accounts.user(uid);
		out.put("nickName", u == null || u.name == null ? "" : u.name);
		out.put("photoName", u == null ? null : u.profile.getString("photoName"));
		return out;
	}

	String grade(String uid) {
		Accounts.User u = accounts.user(uid);
		return u == null ? null : u.profile.getString("grade");
	}

	/** 营养师是 V 用户："0" 显示 V 标，"1" 不显示 */
	String isVip(String uid) {
		return isNutritionist(uid) ? "0" : "1";
	}

	// ---- 收藏、点赞、评论 ----

	long count(List<ACObject> marks, String kind, String targetId) {
		long n = 0;
		for (ACObject m : marks) {
			if (kind.equals(m.getString("kind")) && m.getString("targetId").equals(targetId)) {
				n++;
			}
		}
		return n;
	}

	ACObject markOf(List<ACObject> marks, String kind, String targetId, String uid) {
		for (ACObject m : marks) {
			if (kind.equals(m.getString("kind")) && m.getString("targetId").equals(targetId)
					&& m.getString("Uid").equals(uid)) {
				return m;
			}
		}
		return null;
	}

	/** 收藏或点赞一次：对象和用户都要在，已做过的回 "1" */
	ACMsg mark(List<ACObject> marks, String kind, List<ACObject> targets, String idKey, ACMsg req) {
		String targetId = req.getString(idKey);
		String uid = req.getString("Uid");
		if (find(targets, idKey, targetId) == null || accounts.user(uid) == null
				|| markOf(marks, kind, targetId, uid) != null) {
			return code(false);
		}
		ACObject m = new ACObject();
		if (marks == collections) {
			m.put("collectionId", nextId("collectionId"));
		}
		m.put("kind", kind);
		m.put("targetId", targetId);
		m.put("Uid", uid);
		m.put("collectionDate", now());
		marks.add(m);
		return code(true);
	}

	ACMsg comment(String kind, List<ACObject> targets, String idKey, ACMsg req, String content) {
		String targetId = req.getString(idKey);
		String uid = req.getString("Uid");
		if (find(targets, idKey, targetId) == null || accounts.user(uid) == null
				|| content == null || content.isEmpty()) {
			return code(false);
		}
		ACObject c = new ACObject();
		c.put("kind", kind);
		c.put("targetId", targetId);
		c.put("Uid", uid);
		c.put("content", content);
		c.put("create_date", now());
		comments.add(c);
		return code(true);
	}

	/** 一个对象的评论，新的在前 */
	ArrayList<ACObject> commentsOf(String kind, String targetId) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject c : newest(comments)) {
			if (kind.equals(c.getString("kind")) && c.getString("targetId").equals(targetId)) {
				ACObject o = author(new ACObject(), c.getString("Uid"));
				o.put("content", c.getString("content"));
				o.put("create_date", c.getString("create_date"));
				o.put("isVip", isVip(c.getString("Uid")));
				out.add(o);
			}
		}
		return out;
	}

	/** 用户收藏的某类对象，新收藏的在前 */
	ArrayList<ACObject> collectionsOf(String kind, String uid) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject c : newest(collections)) {
			if (kind.equals(c.getString("kind")) && c.getString("Uid").equals(uid)) {
				out.add(c);
			}
		}
		return out;
	}

	/** 按 collectionId 删一条收藏（只删给定种类） */
	ACMsg uncollect(String kind, String collectionId) {
		ACObject c = find(collections, "collectionId", collectionId);
		return code(c != null && kind.equals(c.getString("kind")) && collections.remove(c));
	}

	/** 作者本人或管理员（id 1）删除，连同它的评论、收藏、点赞 */
	ACMsg delete(List<ACObject> targets, String kind, String idKey, ACMsg req) {
		String targetId = req.getString(idKey);
		ACObject rec = find(targets, idKey, targetId);
		String uid = req.getString("Uid");
		if (rec == null || uid == null || !(uid.equals(ADMIN) || uid.equals(rec.getString("Uid")))) {
			return code(false);
		}
		targets.remove(rec);
		for (List<ACObject> marks : Arrays.asList(comments, collections, praises)) {
			for (Iterator<ACObject> it = marks.iterator(); it.hasNext();) {
				ACObject m = it.next();
				if (kind.equals(m.getString("kind")) && m.getString("targetId").equals(targetId)) {
					it.remove();
				}
			}
		}
		return code(true);
	}

	/** 记下一次搜索（热门搜索词用） */
	void searched(String word) {
		if (word != null && !word.trim().isEmpty()) {
			word = word.trim();
			Integer n = searches.get(word);
			searches.put(word, n == null ? 1 : n + 1);
		}
	}
}
