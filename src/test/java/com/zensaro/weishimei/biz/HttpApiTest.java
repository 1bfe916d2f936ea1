/*
 * Starts a local HTTP server on a free port, points the AppConfig "hostname" entry at it, and
 * calls HttpApi so that each request the server records can be checked for method, path and
 * parameters. The server's thread fills mRequests and answers every request with 200 and "ok "
 * plus the path; the Answer handlers get that reply on the main looper, which await keeps idling.
 * Each test waits for one answer before it sends the next call, so mRequests keeps the call order.
 * startServer changes the shared config and stopServer undoes it.
 */
package com.zensaro.weishimei.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.core.AppConfig;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

    /** 本机的小服务器：记下每个请求的"方法 路径 参数"，回答"ok 路径" */
    private HttpServer mServer;
    /**
     * Synchronized because the server's dispatch thread appends while the test thread reads the
     * size and the entries.
     */
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The hostname configured before the test, put back in stopServer.
     */
    private String mHostname;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress().
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0;) {
                    body.write(buf, 0, n);
                }
                // GET 的参数在地址里；POST 的参数按请求头声明的 JSON 读
                String params = URLDecoder.decode(exchange.getRequestURI().getRawQuery() + "", "UTF-8");
                // For a GET the decoded query is kept; getRawQuery() is null when there is no
                // query, and "" + null makes the text "null". Every other method is read as a JSON
                // body.
                if (!"GET".equals(exchange.getRequestMethod())) {
                    try {
                        // A failed assertion here is an AssertionError, which the catch below
                        // handles like a parse error. A wrong Content-Type therefore shows up as a
                        // recorded line that does not match, instead of being lost on the server
                        // thread.
                        assertTrue(exchange.getRequestHeaders().getFirst("Content-Type").startsWith("application/json"));
                        // The TreeMap sorts the keys, so the printed map has a fixed order: "Uid"
                        // comes before "cookbookId" because uppercase letters sort before
                        // lowercase, which gives {Uid=7, cookbookId=3}.
                        params = new TreeMap<String, Object>(new Gson().fromJson(body.toString("UTF-8"), Map.class)).toString();
                    } catch (Throwable e) {
                        params = "不是JSON：" + body.toString("UTF-8");
                    }
                }
                mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + params);
                byte[] answer = ("ok " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        mServer.start();
        // 配置中的 hostname 指向这个服务器
        mHostname = AppConfig.getConfig("hostname");
        // The trailing slash matters because URLs are built by appending paths such as
        // "user/login" to this value.
        AppConfig.getConfigMap().put("hostname", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        // @After runs even when the test failed, so later tests still see the original hostname.
        AppConfig.getConfigMap().put("hostname", mHostname);
        // stop(0) closes the server at once, without waiting for open exchanges.
        mServer.stop(0);
    }

    /** 调用方的 handler：记下回答 */
    static class Answer extends AsyncHttpResponseHandler {
        String text;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            text = statusCode + " " + new String(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            text = "failed " + error;
        }
    }

    /** 等回答落到主线程上的 handler */
    private static void await(Answer answer) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, so about 5 s in all; each round idles the main
        // looper so that callbacks posted there run. On timeout text stays null and the caller's
        // assertions fail.
        for (int i = 0; i < 100 && answer.text == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A HashMap has no fixed order, so the GET query may list the two keys either way; the check
     * on the login request accepts both orders.
     */
    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        params.put("Uid", "7");
        return params;
    }

    @Test
    public void callsReachTheConfiguredHostAndAnswerTheHandler() throws Exception {
        HttpApi api = HttpApi.getInstance(RuntimeEnvironment.getApplication());
        Answer login = new Answer();
        api.loginHttpApi(login, params("phone", "13500000001"));
        await(login);
        Answer question = new Answer();
        api.pushQuestionHttpApi(question, params("questionContent", "孕妇能吃螃蟹吗"));
        await(question);
        Answer collect = new Answer();
        api.collectHttpApi(collect, params("cookbookId", "3"));
        await(collect);
        Answer praise = new Answer();
        api.praiseHttpApi(praise, params("cookbookId", "4"));
        await(praise);
        Answer comment = new Answer();
        api.commentHttpApi(comment, params("content", "好吃"));
        await(comment);

        assertEquals("200 ok /user/login", login.text);
        assertEquals("200 ok /question/push", question.text);
        assertEquals("200 ok /cookbook/collect", collect.text);
        assertEquals("200 ok /cookbook/praise", praise.text);
        assertEquals("200 ok /cookbook/comment", comment.text);
        assertEquals(5, mRequests.size());
        assertTrue(mRequests.get(0), mRequests.get(0).matches("GET /user/login (phone=13500000001&Uid=7|Uid=7&phone=13500000001)"));
        assertEquals("POST /question/push {Uid=7, questionContent=孕妇能吃螃蟹吗}", mRequests.get(1));
        assertEquals("POST /cookbook/collect {Uid=7, cookbookId=3}", mRequests.get(2));
        assertEquals("POST /cookbook/praise {Uid=7, cookbookId=4}", mRequests.get(3));
        assertEquals("POST /cookbook/comment {Uid=7, content=好吃}", mRequests.get(4));
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, HttpApi is expected to stop before sending anything and to show
        // only the no-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer praise = new Answer();
        new HttpApi(context).praiseHttpApi(praise, params("cookbookId", "4"));
        // The fixed wait gives a request that was sent by mistake time to reach the server. Idling
        // the looper then runs any callback that was posted, so the three checks below mean
        // something.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前没有网络", Flows.toast());
        assertEquals(0, mRequests.size());
        assertEquals(null, praise.text);
    }
}
