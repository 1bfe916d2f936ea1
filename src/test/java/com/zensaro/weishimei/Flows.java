package com.zensaro.weishimei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.accloud.service.ACUserInfo;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 测试共用的步骤：从启动界面开始，像用户一样操作，等云端替身的回调落地。
 */
public final class Flows {

    private Flows() {
    }

    /** 让主线程上的回调落地；列表界面在工作线程里等 700ms 再发消息，等这些线程做完（最多 3 秒） */
    public static void settle() {
        // 最多等 3 秒（Robolectric 的时钟是假的，所以数次数）；连续两次看不到工作线程才算做完
        int quiet = 0;
        for (int i = 0; i < 150 && quiet < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = working() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 程序自己开的工作线程（和加载图片的线程）还在跑：刚启动的，或在程序代码里（验证码倒计时睡着时不算） */
    private static boolean working() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            ThreadGroup group = t.getThreadGroup();
            if (group == null || "system".equals(group.getName())) {
                continue;
            }
            String stack = java.util.Arrays.toString(t.getStackTrace());
            boolean app = stack.contains("com.zensaro.weishimei") || stack.contains("cn.trinea")
                    || stack.contains("LoadAndDisplayImageTask") || stack.contains("ImageLoaderEngine$");
            boolean counting = stack.contains("$TimeThread.run") && t.getState() == Thread.State.TIMED_WAITING;
            if (t != Thread.currentThread() && t.isAlive() && (stack.equals("[]") || app && !counting)) {
                return true;
            }
        }
        return false;
    }

    /** README 的启动：启动界面运行到 resumed */
    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** 打开 from 刚启动的界面 */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** 云端替身把短信验证码写在日志里，取这个手机最近的一条 */
    public static String verifyCode(String phone) {
        String code = null;
        Pattern p = Pattern.compile("(\\d{6}).*" + phone);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher m = p.matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** 用账号管理注册一个手机号（注册界面本身由注册的测试来走） */
    public static void register(final String phone, final String password) {
        WeishimeiApplication.getACAccountMgr().sendVerifyCode(phone, 0, new VoidCallback() {
            public void success() {
            }

            public void error(ACException e) {
                throw new AssertionError(e.toString());
            }
        });
        settle();
        WeishimeiApplication.getACAccountMgr().register(null, phone, password, null, verifyCode(phone),
                new PayloadCallback<ACUserInfo>() {
                    public void success(ACUserInfo info) {
                    }

                    public void error(ACException e) {
                        throw new AssertionError(e.toString());
                    }
                });
        settle();
    }

    /** 在登录界面输入手机号、密码并点登录 */
    public static void login(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.btn_login);
        settle();
    }

    /** 注册并登录一个新用户：从启动界面的发布按钮进入登录界面 */
    public static MainActivity startLoggedIn(String phone) {
        register(phone, "123456");
        MainActivity main = start();
        click(main, R.id.ibtn_add);
        login((LoginActivity) next(main), phone, "123456");
        return main;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** 像界面那样发一条云端消息（signed 即 sendToACService），等回复 */
    public static ACMsg send(String name, ACMsg req, boolean signed) {
        final ACMsg[] reply = new ACMsg[1];
        PayloadCallback<ACMsg> callback = new PayloadCallback<ACMsg>() {
            public void success(ACMsg msg) {
                reply[0] = msg;
            }

            public void error(ACException e) {
                throw new AssertionError(name + ": " + e);
            }
        };
        if (signed) {
            ACHttpUtils.sendToACService(null, name, req, callback);
        } else {
            ACHttpUtils.sendToServiceWithoutSign(null, name, req, callback);
        }
        settle();
        return reply[0];
    }

    /** 当前登录用户发布一个食谱，键与发布食谱第二步 (recipeMessage) 相同 */
    public static void recipe(String name, String category, String meal, String degree,
                              String deviceCooked, String material) {
        ACMsg msg = new ACMsg();
        msg.put("Uid", DomainUtils.getUserInfo().getUserId() + "");
        msg.put("name", name);
        msg.put("styleOfCooking", category);
        msg.put("describe", name + "的做法");
        msg.put("degree", degree);
        msg.put("time", "10-30分钟");
        msg.put("tips", "");
        msg.put("meal", meal);
        msg.put("deviceCooked", deviceCooked);
        msg.put("imageUrl", "file:///cover.png");
        ACObject m = new ACObject();
        m.put("material", material);
        m.put("quantity", "200克");
        msg.add("materials", m);
        ACObject step = new ACObject();
        step.put("step", "洗净切块");
        step.put("imageUrl", "file:///step1.png");
        msg.add("steps", step);
        send("recipeMessage", msg, true);
    }

    /** 验证码按钮的 60 秒倒计时线程每秒睡一次：打断它的每次睡眠，让倒计时马上走完（它打印的异常不显示） */
    public static void endCountdowns() {
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
        try {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                while (t.isAlive() && java.util.Arrays.toString(t.getStackTrace()).contains("$TimeThread.run")) {
                    t.interrupt();
                }
            }
        } finally {
            System.setErr(err);
        }
        settle();
    }

    /** 用户从上面的界面回到 activity：它停下后重新开始，像被别的界面盖住又露出来 */
    public static void back(Activity activity) {
        android.app.Instrumentation in = new android.app.Instrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnStop(activity);
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
        in.callActivityOnResume(activity);
        settle();
    }

    /** 列表每一行（含头尾）里 id 这个文字控件的文字；没有这个控件的行不算 */
    public static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /** 点列表的第 position 行（XListView 的第 0 行是头部） */
    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** 界面刚打开相册：选一张新做的 PNG，再像裁剪程序那样把图写到它要的输出文件并返回 */
    public static void pickPhoto(Activity activity) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = new File(activity.getCacheDir(), "picked" + System.nanoTime() + ".png");
        png(picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle();
    }

    private static void png(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 当前登录用户发布一个作品，键与发布作品界面 (uploadWorks) 相同 */
    public static void work(String name, String category) {
        ACMsg msg = new ACMsg();
        msg.put("worksName", name);
        msg.put("worksDescribe", name + "的心得");
        msg.put("workImage", "file:///work.png");
        msg.put("styleOfCooking", category);
        msg.put("Uid", DomainUtils.getUserInfo().getUserId() + "");
        send("uploadWorks", msg, true);
    }

    /** 用户 uid 发布一个话题，键与发布话题界面 (handleAddTopic) 相同 */
    public static void topic(String uid, String title) {
        ACMsg msg = new ACMsg();
        msg.put("Uid", uid);
        msg.put("topicTitle", title);
        msg.put("topicContent", title + "的内容");
        send("handleAddTopic", msg, true);
    }

    /** 用户 1 在话题下评论，键与话题详情的评论 (handleComment) 相同 */
    public static void comment(String topicId, String content) {
        ACMsg msg = new ACMsg();
        msg.put("topicId", topicId);
        msg.put("Uid", "1");
        msg.put("content", content);
        send("handleComment", msg, true);
    }

    /** 点列表底部的“更多”，加载下一页 */
    public static void more(ListView list) {
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        View content = footer.findViewById(R.id.xlistview_footer_content);
        (content != null ? content : footer).performClick();
        settle();
    }

    /** 在列表顶上往下拉再松手（下拉刷新）；不等回复 */
    public static void pull(ListView list) {
        long now = SystemClock.uptimeMillis();
        float[] ys = {10, 100, 200, 300, 400};
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (float y : ys) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, ys[4], 0));
    }
}
