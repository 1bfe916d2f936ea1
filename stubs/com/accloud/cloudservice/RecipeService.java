package com.accloud.cloudservice;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

/**
 * 应用云端服务菜谱部分的替代品（进程内）：发布、条件查询、详情、我的菜谱、点赞、收藏、评论、删除。
 * 发布时写的是 materials[{material}]、steps[{step}]，详情读的是 material[{materials}]、steps[{steps}]，这里换名。
 */
class RecipeService {

	static void add(Map<String, AC.Service> m) {
		m.put("recipeMessage", RecipeService::publish);
		m.put("HandleConditionQuery", RecipeService::conditionQuery);
		m.put("HandleIdQuery", RecipeService::idQuery);
		m.put("queryCookbookList", RecipeService::myCookbooks);
		m.put("deleteCookbook", (s, req) -> s.delete(s.cookbooks, "cookbook", "cookbookId", req));
		m.put("HandleFavor", (s, req) -> s.mark(s.praises, "cookbook", s.cookbooks, "cookbookId", req));
		m.put("HandleCollect", (s, req) -> s.mark(s.collections, "cookbook", s.cookbooks, "cookbookId", req));
		m.put("HandleComment", (s, req) -> s.comment("cookbook", s.cookbooks, "cookbookId", req, req.getString("content")));
		m.put("handleCollectionCookList", RecipeService::collected);
		m.put("handleDeleteCollectionCook", (s, req) -> s.uncollect("cookbook", req.getString("collectionId")));
	}

	static final Comparator<ACObject> FAVOR = (a, b) -> Long.compare(a.getLong("numberOfFavor"), b.getLong("numberOfFavor"));
	static final Comparator<ACObject> SAVE = (a, b) -> Long.compare(a.getLong("numberOfSave"), b.getLong("numberOfSave"));
	/** 推荐：点赞数加收藏数 */
	static final Comparator<ACObject> RECOMMEND = (a, b) -> Long.compare(
			a.getLong("numberOfFavor") + a.getLong("numberOfSave"), b.getLong("numberOfFavor") + b.getLong("numberOfSave"));

	/** 列表里的一条菜谱 */
	static ACObject summary(Store s, ACObject c) {
		ACObject o = s.author(new ACObject(), c.getString("Uid"));
		for (String key : new String[] {"cookbookId", "Uid", "name", "imageUrl", "styleOfCooking", "create_date",
				"degree", "time", "deviceCooked"}) {
			o.put(key, c.get(key));
		}
		String id = c.getString("cookbookId");
		o.put("numberOfFavor", s.count(s.praises, "cookbook", id));
		o.put("numberOfSave", s.count(s.collections, "cookbook", id));
		o.put("numberOfContent", s.count(s.comments, "cookbook", id));
		o.put("stepSize", (long) Store.list(c, "steps").size());
		return o;
	}

	static ACMsg publish(Store s, ACMsg req) {
		if (s.accounts.user(req.getString("Uid")) == null) {
			return Store.code(false);
		}
		s.create(s.cookbooks, req, "cookbookId", "create_date");
		return Store.code(true);
	}

	/** 全部（只有烘焙专区的“全部”标签发它）= 蛋糕、面包、饼干；sort 0 最新，1 推荐，2 点赞最多，3 收藏最多 */
	static ACMsg conditionQuery(Store s, ACMsg req) {
		String category = req.getString("category");
		String meal = req.getString("meal");
		String device = req.getString("deviceCooked");
		String material = req.getString("material");
		ArrayList<ACObject> hits = new ArrayList<ACObject>();
		for (ACObject c : s.cookbooks) {
			if ((category == null || category.equals(c.getString("styleOfCooking"))
					|| category.equals("全部") && Arrays.asList("蛋糕", "面包", "饼干").contains(c.getString("styleOfCooking")))
					&& (meal == null || meal.equals(c.getString("meal")))
					&& (device == null || device.equals(c.getString("deviceCooked")))
					&& (material == null || hasMaterial(c, material))) {
				hits.add(summary(s, c));
			}
		}
		String sort = req.getString("sort");
		if ("1".equals(sort)) {
			hits = Store.sort(hits, RECOMMEND);
		} else if ("2".equals(sort)) {
			hits = Store.sort(hits, FAVOR);
		} else if ("3".equals(sort)) {
			hits = Store.sort(hits, SAVE);
		} else {
			hits = Store.newest(hits);
		}
		return Store.data(Store.page(hits, req));
	}

	private static boolean hasMaterial(ACObject c, String food) {
		for (ACObject m : Store.list(c, "materials")) {
			if (Store.contains(m, "material", food)) {
				return true;
			}
		}
		return false;
	}

	/** 一个菜谱的全部，带看的人（Uid）的关注、收藏、点赞标志 */
	static ACMsg idQuery(Store s, ACMsg req) {
		String id = req.getString("cookbookId");
		ACObject c = Store.find(s.cookbooks, "cookbookId", id);
		if (c == null) {
			return Store.data(null);
		}
		String viewer = req.getString("Uid");
		String author = c.getString("Uid");
		ACObject o = summary(s, c);
		o.put("describe", Store.text(c, "describe"));
		o.put("tips", Store.text(c, "tips"));
		o.put("isattention", Store.yes(UserService.follows(s, viewer, author)));
		o.put("iscollect", Store.yes(s.markOf(s.collections, "cookbook", id, viewer) != null));
		o.put("isliske", Store.yes(s.markOf(s.praises, "cookbook", id, viewer) != null));
		ArrayList<ACObject> materials = new ArrayList<ACObject>();
		for (ACObject m : Store.list(c, "materials")) {
			ACObject item = new ACObject();
			item.put("materials", m.get("material"));
			item.put("quantity", m.get("quantity"));
			materials.add(item);
		}
		o.put("material", materials);
		o.put("accessorys", Store.list(c, "accessorys"));
		ArrayList<ACObject> steps = new ArrayList<ACObject>();
		for (ACObject st : Store.list(c, "steps")) {
			ACObject item = new ACObject();
			item.put("imageUrl", st.get("imageUrl"));
			item.put("steps", st.get("step"));
			steps.add(item);
		}
		o.put("steps", steps);
		o.put("comments", s.commentsOf("cookbook", id));
		ArrayList<ACObject> works = new ArrayList<ACObject>();
		for (ACObject w : Store.newest(Store.filter(s.works, "cookbookId", id))) {
			works.add(WorkService.item(s, w, viewer));
		}
		o.put("works", works);
		// 猜你喜欢：同菜式的其他菜谱，推荐靠前的三个
		ArrayList<ACObject> likes = new ArrayList<ACObject>();
		for (ACObject other : Store.filter(s.cookbooks, "styleOfCooking", c.getString("styleOfCooking"))) {
			if (other != c) {
				likes.add(summary(s, other));
			}
		}
		likes = Store.sort(likes, RECOMMEND);
		o.put("LikeCookbook", new ArrayList<ACObject>(likes.subList(0, Math.min(3, likes.size()))));
		ArrayList<ACObject> data = new ArrayList<ACObject>();
		data.add(o);
		return Store.data(data);
	}

	/** 我的菜谱：data[0] 是资料头，cookbookList 是这一页（过了最后一页是空表） */
	static ACMsg myCookbooks(Store s, ACMsg req) {
		String uid = req.getString("Uid");
		ACObject head = s.author(new ACObject(), uid);
		head.put("grade", s.grade(uid));
		ArrayList<ACObject> mine = new ArrayList<ACObject>();
		for (ACObject c : Store.newest(Store.filter(s.cookbooks, "Uid", uid))) {
			mine.add(summary(s, c));
		}
		head.put("cookbookList", Store.page(mine, req));
		ArrayList<ACObject> data = new ArrayList<ACObject>();
		data.add(head);
		return Store.data(data);
	}

	static ACMsg collected(Store s, ACMsg req) {
		ArrayList<ACObject> out = new ArrayList<ACObject>();
		for (ACObject m : s.collectionsOf("cookbook", req.getString("Uid"))) {
			ACObject c = Store.find(s.cookbooks, "cookbookId", m.getString("targetId"));
			ACObject o = summary(s, c);
			o.put("collectionId", m.get("collectionId"));
			o.put("collectionTitle", c.get("name"));
			o.put("collectionDate", m.get("collectionDate"));
			out.add(o);
		}
		return Store.data(Store.page(out, req));
	}
}
