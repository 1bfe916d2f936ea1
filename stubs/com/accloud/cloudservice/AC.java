/*
 * Unlike the real cloud SDK, nothing leaves the process. init ignores the domain and mode
 * arguments and resets the shared accounts and store. setRegional, and the subDomain, service name
 * and version of each send, are ignored, and each call is answered by the handler registered under
 * the message name. A signed send without login, an unknown name, or a RuntimeException in a
 * handler each come back through callback.error as an ACException.
 */
package com.accloud.cloudservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACException;
import com.accloud.service.ACFileMgr;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 云端 SDK 入口的替代品（进程内）：init 时建立账号和数据存储，消息按名字分派给各 *Service 的处理方法，
 * 回调都在调用返回之后经主线程送回，值像走过网络一样（JSON，整数为 Long）。
 */
public class AC {

	/** 一个消息处理方法：读写存储，给出回复 */
	interface Service {
		ACMsg handle(Store store, ACMsg req);
	}

	interface Call<T> {
		T run() throws ACException;
	}

	static Context sContext;
	/** 只有一个（应用会缓存 accountMgr()），每次 init 清空 */
	static final Accounts sAccounts = new Accounts();
	static Store sStore;
	private static final HashMap<String, Service> sServices = new HashMap<String, Service>();

	static {
		RecipeService.add(sServices);
		WorkService.add(sServices);
		TopicService.add(sServices);
		UserService.add(sServices);
		QuestionService.add(sServices);
		HomeService.add(sServices);
	}

	public static void init(Context context, String majorDomain, long majorDomainId, int mode) {
		sContext = context;
		sAccounts.clear();
		sStore = new Store(sAccounts);
	}

	public static void setRegional(int regional) {
	}

	public static ACAccountMgr accountMgr() {
		return sAccounts;
	}

	public static ACFileMgr fileMgr() {
		return new ACFileManager();
	}

	/** 签名消息：要先登录 */
	public static void sendToService(String subDomain, String serviceName, int version, ACMsg req,
			PayloadCallback<ACMsg> callback) {
		send(req, true, callback);
	}

	public static void sendToServiceWithoutSign(String subDomain, String serviceName, int version, ACMsg req,
			PayloadCallback<ACMsg> callback) {
		send(req, false, callback);
	}

	private static void send(ACMsg req, final boolean signed, PayloadCallback<ACMsg> callback) {
		final String name = req.getName();
		final ACMsg msg = wire(req, new ACMsg());
		post(new Call<ACMsg>() {
			@Override
			public ACMsg run() throws ACException {
				if (signed && !sAccounts.isLogin()) {
					throw new ACException("未登录");
				}
				Service service = sServices.get(name);
				if (service == null) {
					throw new ACException("没有这个消息：" + name);
				}
				try {
					return wire(service.handle(sStore, msg), new ACMsg());
				} catch (RuntimeException e) {
					Log.e("AC", name + " " + msg, e);
					throw new ACException("服务出错：" + e);
				}
			}
		}, callback);
	}

	static <T> void post(final Call<T> call, final PayloadCallback<T> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				T result;
				try {
					result = call.run();
				} catch (ACException e) {
					callback.error(e);
					return;
				}
				callback.success(result);
			}
		});
	}

	static <T> void post(Call<T> call, final VoidCallback callback) {
		post(call, new PayloadCallback<T>() {
			@Override
			public void success(T payload) {
				callback.success();
			}

			@Override
			public void error(ACException e) {
				callback.error(e);
			}
		});
	}

	/** 经 JSON 复制一份：嵌套的对象和列表都是新的，整数成 Long */
	static <T extends ACObject> T wire(ACObject from, T to) {
		return wire(JsonParser.parseString(from.toString()), to);
	}

	static <T extends ACObject> T wire(JsonElement json, T to) {
		for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
			to.put(e.getKey(), value(e.getValue()));
		}
		return to;
	}

	private static Object value(JsonElement json) {
		if (json.isJsonObject()) {
			return wire(json, new ACObject());
		}
		if (json.isJsonArray()) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (JsonElement item : json.getAsJsonArray()) {
				list.add(value(item));
			}
			return list;
		}
		if (json.isJsonNull()) {
			return null;
		}
		JsonPrimitive p = json.getAsJsonPrimitive();
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		if (p.isNumber()) {
			BigDecimal number = p.getAsBigDecimal();
			try {
				return number.longValueExact();
			} catch (ArithmeticException notWhole) {
				return number.doubleValue();
			}
		}
		return p.getAsString();
	}
}
