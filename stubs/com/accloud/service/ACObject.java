package com.accloud.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 云端 SDK 的 ACObject 替代品（进程内）：可嵌套对象和列表的键值对象，toString() 给出 JSON。
 */
public class ACObject {

	private final LinkedHashMap<String, Object> mData = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		mData.put(key, value);
	}

	/** 追加到 key 下的列表，没有就新建 */
	public void add(String key, ACObject value) {
		List<ACObject> list = getList(key);
		if (list == null) {
			list = new ArrayList<ACObject>();
			mData.put(key, list);
		}
		list.add(value);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) mData.get(key);
	}

	/** 数字给出十进制文本 */
	public String getString(String key) {
		Object value = mData.get(key);
		return value == null ? null : value.toString();
	}

	/** 也接受数字文本 */
	public long getLong(String key) {
		Object value = mData.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value == null ? 0 : Long.parseLong(value.toString());
	}

	public List<ACObject> getList(String key) {
		return get(key);
	}

	@Override
	public String toString() {
		return json(this).toString();
	}

	private static JsonElement json(Object value) {
		if (value instanceof ACObject) {
			JsonObject object = new JsonObject();
			for (Map.Entry<String, Object> e : ((ACObject) value).mData.entrySet()) {
				object.add(e.getKey(), json(e.getValue()));
			}
			return object;
		}
		if (value instanceof List) {
			JsonArray array = new JsonArray();
			for (Object item : (List<?>) value) {
				array.add(json(item));
			}
			return array;
		}
		if (value instanceof Number) {
			return new JsonPrimitive((Number) value);
		}
		if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		}
		return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value.toString());
	}
}
