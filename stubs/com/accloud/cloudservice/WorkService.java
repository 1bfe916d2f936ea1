package com.accloud.cloudservice;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 应用云端服务作品部分的替代品（进程内）：上传、我的作品、详情、点赞、收藏、评论、删除、收藏列表。
 * 上传写 worksDescribe / workImage，评论写 commentContent；读的是 workDescribe / workImageUrl / content，这里换名。
 */
class WorkService {

	static void add(Map<String, AC.Service> m) {
		m.put("uploadWorks", WorkService::upload);
		m.put("queryWorksList", WorkService::myWorks);
		m.put("queryWorksDetails", WorkService::details);
		m.put("HandleWorkCollect", (s, req) -> s.mark(s.collections, "work", s.works, "worksId", req));
		m.put("HandleWorkFavor", (s, req) -> s.mark(s.praises, "work", s.works, "worksId", req));
		m.put("commentWorks", (s, req) -> s.comment("work", s.works, "worksId", req, req.getString("commentContent")));
		m.put("deleteWorks", (s, req) -> s.delete(s.works, "work", "worksId", req));
		m.put("handleCollectionWorksList", WorkService::collected);
		m.put("handleDeleteCollectionWork", (s, req) -> s.uncollect("work", req.getString("collectionId")));
	}

	/** 一个作品（MyWork 的样子），带看的人的点赞、收藏标志 */
	static ACObject item(Store s, ACObject w, String viewer) {
		String id = w.getString("worksId");
		String uid = w.getString("Uid");
		ACObject o = s.author(new ACObject(), uid);
		for (String key : new String[] {"worksId", "worksName", "styleOfCooking", "create_date", "Uid", "cookbookId"}) {
			o.put(key, w.get(key));
		}
		o.put("workDescribe", w.get("worksDescribe"));
		o.put("workImageUrl", w.get("workImage"));
		o.put("grade", s.grade(uid));
		o.put("praises", s.count(s.praises, "work", id));
		o.put("collections", s.count(s.collections, "work", id));
		o.put("comments", s.count(s.comments, "work", id));
		o.put("isliske", Store.yes(s.markOf(s.praises, "work", id, viewer) != null));
		o.put("iscollect", Store.yes(s.markOf(s.collections, "work", id, viewer) != null));
		return o;
	}

	/** 带 cookbookId 的作品挂在那个菜谱下 */
	static ACMsg upload(Store s, ACMsg req) {
		String cookbookId = req.getString("cookbookId");
		if (s.accounts.user(req.getString("Uid")) == null
				|| cookbookId != null && Store.find(s.cookbooks, "cookbookId", cookbookId) == null) {
			return Store.code(false);
		}
		s.create(s.works, req, "worksId", "create_date");
		return Store.code(true);
	}

	/** 没有作品就不给 data；有就 data[0] 是资料头，workList 是这一页（过了最后一页不给） */
	static ACMsg myWorks(Store s, ACMsg req) {
		String uid = req.getString("Uid");
		ArrayList<ACObject> mine = new ArrayList<ACObject>();
		for (ACObject w : Store.newest(Store.filter(s.works, "Uid", uid))) {
			mine.add(item(s, w, uid));
		}
		if (mine.isEmpty()) {
			return Store.data(null);
		}
		ACObject head = s.author(new ACObject(), uid);
		head.put("grade", s.grade(uid));
		Store.putList(head, "workList", Store.page(mine, req));
		ArrayList<ACObject> data = new ArrayList<ACObject>();
		data.add(head);
		return Store.data(data);
	}

	/** 详情带最新的三条评论 evaluations */
	static ACMsg details(Store s, ACMsg req) {
		ACObject w = Store.find(s.works, "worksId", req.getString("worksId"));
		if (w == null) {
			return Store.data(null);
		}
		ACObject o = item(s, w, req.getString("Uid"));
		ArrayList<ACObject> comments = s.commentsOf("work", w.getString("worksId"));
		Store.putList(o, "evaluations", new ArrayList<ACObject>(comments.subList(0, Math.min(3, comments.size()))));
		ArrayList<ACObject> data = new ArrayList<ACObject>();
		data.add(o);
		return Store.data(data);
	}

	static ACMsg collected(Store s, ACMsg req) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject m : s.collectionsOf("work", req.getString("Uid"))) {
			ACObject o = item(s, Store.find(s.works, "worksId", m.getString("targetId")), null);
			o.put("imageUrl", o.get("workImageUrl"));
			o.put("collectionTitle", o.get("worksName"));
			o.put("collectionId", m.get("collectionId"));
			o.put("collectionDate", m.get("collectionDate"));
			out.add(o);
		}
		return Store.data(Store.page(out, req));
	}
}
