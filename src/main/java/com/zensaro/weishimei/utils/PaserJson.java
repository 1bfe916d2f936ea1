/*
 * Generic helpers that map a JSON array or object string onto instances of the given class with
 * Gson. Both return null for null or empty input and swallow parse errors, printing the stack
 * trace instead of throwing.
 */
package com.zensaro.weishimei.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaserJson<T> {
	// 封装一个通用的JSon解析方法
	public ArrayList<T> getBeanList(String json, Class<T> cls) {
		ArrayList<T> arrayList = null; // 创建出一个保存Json解析后的对象集合.
		// Null or empty input returns null rather than an empty list, so callers have to check for
		// null.
		if (TextUtils.isEmpty(json)) {
			arrayList = null;
		} else {
			arrayList = new ArrayList<T>();
			if (json != null) {
				try {
					// 参数 json 格式。
					JSONArray array = new JSONArray(json);

					// 使用 谷歌 第三方 GSON 解析
					Gson gson = new Gson();
					// 以数组列表的形式进行解析,解析一个独立的对象。
					T t = null;
					System.err.println("getBeanList"+json);
					// Each element is turned back into a string and mapped to cls on its own. If
					// element 3 fails, elements 0 to 2 stay in the returned list and the rest are
					// lost; input that is not an array returns an empty list.
					for (int i = 0; i < array.length(); i++) {
						// 使用 字符串对象JSONObject获取json对象。
						// 解析JSONObject获取到mode对象
						// 参数：字符串值:对象转换成字符串对象。
						// 利用 cls字节码文件，设置成你想要的数据类型。--范型。
						t = gson.fromJson(array.getJSONObject(i).toString(),
								cls); // Mode json格式的对象
						// 添加到 存放实体 对象的arraylist中。
						arrayList.add(t);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 将数组集合处理过后就返回。
		return arrayList;
	}

	// 解析单个对象
	public T getBean(String json, Class<T> cls) {
		T t = null;
		if (TextUtils.isEmpty(json)) {
			t = null; // 如果json结果为空,t为空
		} else {
			if (json != null) {
				try {
					// 将字符串的值解析成对象。
					JSONObject jsonObj = new JSONObject(json);
					// 使用GSON的方式进行解析。
					Gson gson = new Gson();
					System.out.println(cls.getName()+json);
					// A string that is not a JSON object, or that Gson cannot map to cls, leaves t
					// null.
					t = gson.fromJson(jsonObj.toString(), cls); // Mode json格式的对象
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return t;// 返回t解析之后的数据类型结果 Mode对象 。 不是数组集合。
	}
}
