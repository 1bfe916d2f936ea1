package com.accloud.cloudservice;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用云端服务用户部分的替代品（进程内）：关注、取消关注、关注列表、达人（发过菜谱的用户）、个人主页。
 */
class UserService {

	static void add(Map<String, AC.Service> m) {
		m.put("HandleAttentionDao", UserService::follow);
		m.put("HandleCancelAttentionDao", UserService::unfollow);
		m.put("HandleAttentionListDao", UserService::followList);
		m.put("HandleExpert", UserService::experts);
		m.put("HandleWorkList", UserService::home);
	}

	static boolean follows(Store s, String uid, String attentionUid) {
		return find(s, uid, attentionUid) != null;
	}

	private static ACObject find(Store s, String uid, String attentionUid) {
		for (ACObject f : s.follows) {
			if (f.getString("Uid").equals(uid) && f.getString("attentionUid").equals(attentionUid)) {
				return f;
			}
		}
		return null;
	}

	/** 列表里的一个用户：cookbooksName 是他最新的菜谱名 */
	private static ACObject user(Store s, String uid, String idKey) {
		ACObject o = s.author(new ACObject(), uid);
		o.put(idKey, uid);
		ArrayList<ACObject> mine = Store.filter(s.cookbooks, "Uid", uid);
		o.put("cookbooksName", mine.isEmpty() ? "" : mine.get(mine.size() - 1).getString("name"));
		o.put("isVip", s.isVip(uid));
		return o;
	}

	/** Uid 关注 attentionUid */
	static ACMsg follow(Store s, ACMsg req) {
		String uid = req.getString("Uid");
		String other = req.getString("attentionUid");
		if (s.accounts.user(uid) == null || s.accounts.user(other) == null || uid.equals(other)
				|| follows(s, uid, other)) {
			return Store.code(false);
		}
		ACObject f = new ACObject();
		f.put("Uid", uid);
		f.put("attentionUid", other);
		s.follows.add(f);
		return Store.code(true);
	}

	static ACMsg unfollow(Store s, ACMsg req) {
		ACObject f = find(s, req.getString("Uid"), req.getString("attentionUid"));
		return Store.code(f != null && s.follows.remove(f));
	}

	static ACMsg followList(Store s, ACMsg req) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject f : Store.newest(Store.filter(s.follows, "Uid", req.getString("Uid")))) {
			out.add(user(s, f.getString("attentionUid"), "attentionUid"));
		}
		return Store.data(Store.page(out, req));
	}

	/** 达人：发过菜谱的用户，菜谱多的在前 */
	static ACMsg experts(Store s, ACMsg req) {
		final LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (ACObject c : s.cookbooks) {
			Integer n = counts.get(c.getString("Uid"));
			counts.put(c.getString("Uid"), n == null ? 1 : n + 1);
		}
		ArrayList<String> uids = new ArrayList<String>(counts.keySet());
		Collections.sort(uids, (a, b) -> counts.get(b) - counts.get(a));
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (String uid : uids) {
			out.add(user(s, uid, "Uid"));
		}
		return Store.data(Store.page(out, req));
	}

	/** 个人主页：Uid 是主人，attentionUid 是看的人 */
	static ACMsg home(Store s, ACMsg req) {
		String owner = req.getString("Uid");
		String viewer = req.getString("attentionUid");
		ACObject o = s.author(new ACObject(), owner);
		Accounts.User u = s.accounts.user(owner);
		Object score = u == null ? null : u.profile.get("notScore");
		o.put("score", score == null ? 0L : score);
		o.put("grade", s.grade(owner));
		o.put("isattention", Store.yes(follows(s, viewer, owner)));
		ArrayList<ACObject> works = new ArrayList<ACObject>();
		for (ACObject w : Store.newest(Store.filter(s.works, "Uid", owner))) {
			works.add(WorkService.item(s, w, viewer));
		}
		ArrayList<ACObject> cookbooks = new ArrayList<ACObject>();
		for (ACObject c : Store.newest(Store.filter(s.cookbooks, "Uid", owner))) {
			cookbooks.add(RecipeService.summary(s, c));
		}
		ArrayList<ACObject> topics = new ArrayList<ACObject>();
		for (ACObject t : Store.newest(Store.filter(s.topics, "Uid", owner))) {
			topics.add(TopicService.item(s, t));
		}
		Store.putList(o, "works", works);
		Store.putList(o, "cookbooks", cookbooks);
		Store.putList(o, "topics", topics);
		return Store.data(o);
	}
}
