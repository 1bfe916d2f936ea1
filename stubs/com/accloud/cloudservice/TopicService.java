package com.accloud.cloudservice;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

/**
 * 应用云端服务话题部分的替代品（进程内）：发布、热门和健康话题（营养师发的）、详情、我的和参与的话题、
 * 点赞、收藏、评论、删除、收藏列表，以及菜谱、作品、话题共用的评论列表。
 */
class TopicService {

	static void add(Map<String, AC.Service> m) {
		m.put("handleAddTopic", TopicService::publish);
		m.put("handleHotTopicList", TopicService::hot);
		m.put("handleHealthTopicList", TopicService::health);
		m.put("handleTopicDetailsById", TopicService::details);
		m.put("queryListData", (s, req) -> list(s, Store.newest(Store.filter(s.topics, "Uid", req.getString("Uid"))), req));
		m.put("participateTopic", TopicService::joined);
		m.put("deleteTopics", (s, req) -> s.delete(s.topics, "topic", "topicId", req));
		m.put("handlePraise", (s, req) -> s.mark(s.praises, "topic", s.topics, "topicId", req));
		m.put("handleCollectionTopicById", (s, req) -> s.mark(s.collections, "topic", s.topics, "topicId", req));
		m.put("handleComment", (s, req) -> s.comment("topic", s.topics, "topicId", req, req.getString("content")));
		m.put("handleCommentsList", TopicService::comments);
		m.put("handleCollectionTopicList", TopicService::collected);
		m.put("handleDeleteCollectionTopic", (s, req) -> s.uncollect("topic", req.getString("collectionId")));
		m.put("handleDeleteTopicById", TopicService::uncollectTopic);
	}

	/** 热门：点赞、收藏、评论数加起来 */
	static final Comparator<ACObject> HOT = (a, b) -> Long.compare(
			a.getLong("praises") + a.getLong("save") + a.getLong("comments"),
			b.getLong("praises") + b.getLong("save") + b.getLong("comments"));

	static ACObject item(Store s, ACObject t) {
		String id = t.getString("topicId");
		String uid = t.getString("Uid");
		ACObject o = s.author(new ACObject(), uid);
		for (String key : new String[] {"topicId", "topicTitle", "topicTime", "topicContent", "topicPhoto", "Uid"}) {
			o.put(key, t.get(key));
		}
		o.put("isVip", s.isVip(uid));
		o.put("praises", s.count(s.praises, "topic", id));
		o.put("save", s.count(s.collections, "topic", id));
		o.put("comments", s.count(s.comments, "topic", id));
		return o;
	}

	private static ACMsg list(Store s, ArrayList<ACObject> topics, ACMsg req) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject t : topics) {
			out.add(item(s, t));
		}
		return Store.data(Store.page(out, req));
	}

	static ACMsg publish(Store s, ACMsg req) {
		if (s.accounts.user(req.getString("Uid")) == null || Store.text(req, "topicTitle").isEmpty()) {
			return Store.code(false);
		}
		s.create(s.topics, req, "topicId", "topicTime");
		return Store.code(true);
	}

	static ACMsg hot(Store s, ACMsg req) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject t : s.topics) {
			if (!s.isNutritionist(t.getString("Uid"))) {
				out.add(item(s, t));
			}
		}
		return Store.data(Store.page(Store.sort(out, HOT), req));
	}

	static ACMsg health(Store s, ACMsg req) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject t : Store.newest(s.topics)) {
			if (s.isNutritionist(t.getString("Uid"))) {
				out.add(t);
			}
		}
		return list(s, out, req);
	}

	/** 详情带看的人的 isPraise / isCollection（"true"/"false"）和最新三条评论 commentList */
	static ACMsg details(Store s, ACMsg req) {
		String id = req.getString("topicId");
		ACObject t = Store.find(s.topics, "topicId", id);
		if (t == null) {
			return Store.data(null);
		}
		String viewer = req.getString("Uid");
		ACObject o = item(s, t);
		o.put("isPraise", String.valueOf(s.markOf(s.praises, "topic", id, viewer) != null));
		o.put("isCollection", String.valueOf(s.markOf(s.collections, "topic", id, viewer) != null));
		ArrayList<ACObject> comments = s.commentsOf("topic", id);
		Store.putList(o, "commentList", new ArrayList<ACObject>(comments.subList(0, Math.min(3, comments.size()))));
		ArrayList<ACObject> data = new ArrayList<ACObject>();
		data.add(o);
		return Store.data(data);
	}

	/** 参与的话题：评论、点赞或收藏过的 */
	static ACMsg joined(Store s, ACMsg req) {
		String uid = req.getString("Uid");
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject t : Store.newest(s.topics)) {
			String id = t.getString("topicId");
			if (s.markOf(s.comments, "topic", id, uid) != null || s.markOf(s.praises, "topic", id, uid) != null
					|| s.markOf(s.collections, "topic", id, uid) != null) {
				out.add(t);
			}
		}
		return list(s, out, req);
	}

	/** 评论列表：按 topicId / worksId / cookbookId 之一，新的在前 */
	static ACMsg comments(Store s, ACMsg req) {
		String kind = req.getString("topicId") != null ? "topic" : req.getString("worksId") != null ? "work" : "cookbook";
		String id = req.getString(kind.equals("work") ? "worksId" : kind + "Id");
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject c : s.commentsOf(kind, id)) {
			c.put("portraitUrl", c.get("photoName"));
			c.put("commentator", c.get("nickName"));
			out.add(c);
		}
		return Store.data(Store.page(out, req));
	}

	static ACMsg collected(Store s, ACMsg req) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject m : s.collectionsOf("topic", req.getString("Uid"))) {
			ACObject o = item(s, Store.find(s.topics, "topicId", m.getString("targetId")));
			o.put("imageUrl", o.get("topicPhoto"));
			o.put("collectionTitle", o.get("topicTitle"));
			o.put("collectionId", m.get("collectionId"));
			o.put("collectionDate", m.get("collectionDate"));
			out.add(o);
		}
		return Store.data(Store.page(out, req));
	}

	/** Uid 取消对这个话题的收藏 */
	static ACMsg uncollectTopic(Store s, ACMsg req) {
		ACObject m = s.markOf(s.collections, "topic", req.getString("topicId"), req.getString("Uid"));
		return Store.code(m != null && s.collections.remove(m));
	}
}
