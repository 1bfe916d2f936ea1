/*
 * Drives the nutritionist feature end to end through the real screens. One path is an admin
 * opening nutritionist management to add and remove experts. Another is a nutritionist answering
 * waiting questions, and a third is an asker viewing their waiting and answered questions. The
 * helpers chain in a fixed order: start logged in as the first account (the admin), register the
 * other phones, open the management page or the expert's question list, then act. Several tests
 * set up state by sending messages straight to named handlers, and then log in as someone else
 * through the login screen.
 */
package com.zensaro.weishimei.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.community.HealthExpertDetailActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.utils.DomainUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    // 种子里的问题，新的在前；前两个是 13800000001 问的
    private static final String Q3 = "孩子挑食不爱吃蔬菜，怎样搭配才能营养均衡？";
    private static final String Q2 = "减肥期间晚餐只吃水果可以吗？";
    private static final String Q1 = "每天早上空腹喝一杯牛奶，对胃有没有影响？";

    /** 管理员（第一个注册的账号）从侧滑菜单进入营养师管理 */
    private FunctionManageActivity openManage() {
        // The first phone to log in becomes admin, so it must be started before the other two are
        // registered.
        MainActivity main = Flows.startLoggedIn("13500000001");
        Flows.register("13800000001", "123456");
        Flows.register("13800000002", "123456");
        Flows.click(main, R.id.btn_manage);
        // Each step reaches the next screen with Flows.next on the activity that launched it, so
        // the calls must follow the click order.
        AuthorityActivity authority = Flows.next(main);
        Flows.click(authority, R.id.btn_admin);
        return Flows.next(authority);
    }

    /**
     * An empty phone is typed as is, so the empty-input check is reached through this same path.
     */
    private void add(Activity manage, String phone) {
        Flows.type(manage, R.id.et_phone, phone);
        Flows.click(manage, R.id.btn_add_n);
    }

    @Test
    public void adminListsAddsAndDeletesNutritionists() {
        FunctionManageActivity manage = openManage();
        ListView list = (ListView) manage.findViewById(R.id.xlistview_privilege);

        add(manage, "13800000001");
        assertEquals("添加成功", Flows.toast());
        add(manage, "13800000002");
        // Rows come back in the order they were added, not sorted.
        assertEquals(Arrays.asList("13800000001", "13800000002"), Flows.texts(list, R.id.tv_phone));

        // 点第一行的删除菜单
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_menu).performClick();
        // The delete reply arrives asynchronously, so the toast and the list are only checked
        // after settling.
        Flows.settle();
        assertEquals("删除成功", Flows.toast());
        assertEquals(Arrays.asList("13800000002"), Flows.texts(list, R.id.tv_phone));
    }

    @Test
    public void addRefusesEmptyUnregisteredAndExistingPhones() {
        FunctionManageActivity manage = openManage();
        add(manage, "");
        assertEquals("请输入手机号", Flows.toast());
        add(manage, "13900000009");
        assertEquals("此手机尚未注册", Flows.toast());
        // The first add of this phone succeeds; only the second one hits the duplicate check.
        add(manage, "13800000001");
        add(manage, "13800000001");
        assertEquals("此账号已经是专家账号", Flows.toast());
        // The refused attempts must leave exactly one row, the one that was added.
        assertEquals(Arrays.asList("13800000001"),
                Flows.texts((ListView) manage.findViewById(R.id.xlistview_privilege), R.id.tv_phone));
    }

    /** 管理员把 phone 设为营养师，再换 phone 从登录界面登录 */
    private MainActivity loginNutritionist(String phone) {
        Flows.startLoggedIn("13500000001");
        Flows.register("13800000001", "123456");
        // A second registered phone exists before the nutritionist, so the nutritionist is not the
        // admin and not the asker.
        Flows.register(phone, "123456");
        ACMsg msg = new ACMsg();
        msg.put("phoneNumber", phone);
        // The nutritionist is added by a direct handler call instead of the management screen,
        // which keeps these tests off that UI.
        Flows.send("handleAddNutritionist", msg, true);
        return loginAs(phone);
    }

    private MainActivity loginAs(String phone) {
        // Logging out first makes the freshly started main page show the login entry, so the user
        // can sign in as another phone.
        WeishimeiApplication.getACAccountMgr().logout();
        MainActivity main = Flows.start();
        Flows.click(main, R.id.ibtn_add);
        Flows.login((LoginActivity) Flows.next(main), phone, "123456");
        return main;
    }

    private QuestionActivity openQuestions(MainActivity main) {
        Flows.click(main, R.id.btn_manage);
        AuthorityActivity authority = Flows.next(main);
        Flows.click(authority, R.id.btn_expert);
        return Flows.next(authority);
    }

    /** 点第 position 行，写回答提交，回到待答列表 */
    private ReplyQuestionActivity answer(QuestionActivity questions, int position, String reply) {
        ListView list = (ListView) questions.findViewById(R.id.xlist_question);
        // Clicking a row records the next activity to start; peeking leaves it queued for
        // Flows.next while keeping the intent for the result below.
        Flows.clickRow(list, position);
        Intent asked = shadowOf(questions).peekNextStartedActivity();
        ReplyQuestionActivity page = Flows.next(questions);
        Flows.type(page, R.id.et_question_content, reply);
        Flows.click(page, R.id.btn_submit_question);
        // The page only finishes when the answer was accepted. A refused answer leaves it open and
        // sends no result, so the list is not refreshed.
        if (page.isFinishing()) {
            // Delivering RESULT_OK by hand stands in for returning to the list, which makes it
            // reload the waiting questions.
            shadowOf(questions).receiveResult(asked, Activity.RESULT_OK, new Intent());
            Flows.settle();
        }
        return page;
    }

    @Test
    public void nutritionistAnswersAWaitingQuestion() {
        QuestionActivity questions = openQuestions(loginNutritionist("13600000003"));
        ListView list = (ListView) questions.findViewById(R.id.xlist_question);
        // Seed questions are listed newest first, so Q3 comes before Q2 and Q1.
        assertEquals(Arrays.asList(Q3, Q2, Q1), Flows.texts(list, R.id.tv_question));

        // 只有一页：加载下一页没有数据，列表不变
        Flows.click(questions, R.id.xlistview_footer_content);
        // The main looper clock is moved forward two seconds so delayed work posted by the footer
        // click runs before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Flows.settle();
        assertEquals("没有更多数据", Flows.toast());

        // Row 2 is the second question (Q2), since row 0 is the header. After it is answered, the
        // list reloads without it.
        ReplyQuestionActivity page = answer(questions, 2, "晚餐可以吃些蔬菜和少量蛋白质。");
        assertEquals(Q2, Flows.text(page, R.id.tv_question_content));
        assertEquals("回答成功", Flows.toast());
        assertEquals(Arrays.asList(Q3, Q1), Flows.texts(list, R.id.tv_question));
    }

    @Test
    public void emptyAnswerRefusedAndLastAnswerEmptiesTheList() {
        QuestionActivity questions = openQuestions(loginNutritionist("13600000003"));
        ListView list = (ListView) questions.findViewById(R.id.xlist_question);
        // A reply of only spaces counts as empty and is refused, leaving all three questions.
        answer(questions, 1, "  ");
        assertEquals("回答内容不能为空！", Flows.toast());
        // Row 1 is always the newest remaining question, so three accepted answers remove the
        // three rows one by one: 3 → 2 → 1 → 0.
        answer(questions, 1, "答一");
        answer(questions, 1, "答二");
        answer(questions, 1, "答三");
        assertEquals(0, Flows.texts(list, R.id.tv_question).size());
    }

    @Test
    public void askerSeesUnansweredAndAnsweredQuestions() {
        loginNutritionist("13600000003");
        // The nutritionist's own user id is sent as Uid on both handler calls.
        String uid = DomainUtils.getUserInfo().getUserId() + "";
        ACMsg find = new ACMsg();
        find.put("Uid", uid);
        find.put("pages", "1");
        ACMsg reply = new ACMsg();
        reply.put("Uid", uid);
        // Entry 1 of the newest-first page is Q2, so its questionId is the one answered here.
        reply.put("questionId", Flows.send("handleFindQuestionList", find, true)
                .<List<ACObject>>get("data").get(1).getString("questionId"));
        reply.put("replyContent", "晚餐可以吃些蔬菜和少量蛋白质。");
        Flows.send("handleReplyQuestion", reply, true);

        MainActivity main = loginAs("13800000001");
        Flows.click(main, R.id.llyt_my_question);
        MyQuestionActivity mine = Flows.next(main);
        // Both fragments are looked up by their pager tags before switching tabs, so each list is
        // read from its own page.
        ListView waiting = list(mine, 0);
        ListView answered = list(mine, 1);
        assertEquals(Arrays.asList(Q1), Flows.texts(waiting, R.id.tv_question_content));
        Flows.click(mine, R.id.rbtn_answered);
        assertEquals(Arrays.asList(Q2), Flows.texts(answered, R.id.tv_question_content));

        // Row 1 is the first data row; opening an answered question shows it together with its
        // reply.
        Flows.clickRow(answered, 1);
        HealthExpertDetailActivity detail = Flows.next(mine);
        assertEquals(Q2, Flows.text(detail, R.id.tv_health_expert_topic_detail_name));
        assertEquals("晚餐可以吃些蔬菜和少量蛋白质。", Flows.text(detail, R.id.tv_health_expert_topic_detail_article));
    }

    private ListView list(MyQuestionActivity mine, int page) {
        // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>", so page
        // 0 is the waiting tab and page 1 the answered tab.
        Fragment f = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_collect + ":" + page);
        return (ListView) f.getView().findViewById(R.id.xlistview_my_recipe);
    }

    /** 我的问题两页：下拉刷新一发出，列表就跟着清空（回复到之前不留旧行），回复到了又显示出来 */
    @Test
    public void askerRefreshesBothLists() {
        loginNutritionist("13600000003");
        ACMsg reply = new ACMsg();
        reply.put("Uid", DomainUtils.getUserInfo().getUserId() + "");
        // The question id is fixed here rather than looked up; the later assertions expect it to
        // be Q2.
        reply.put("questionId", "2");
        reply.put("replyContent", "晚餐可以吃些蔬菜和少量蛋白质。");
        Flows.send("handleReplyQuestion", reply, true);

        MainActivity main = loginAs("13800000001");
        Flows.click(main, R.id.llyt_my_question);
        MyQuestionActivity mine = Flows.next(main);
        for (int page = 0; page < 2; page++) {
            ListView list = list(mine, page);
            Flows.pull(list);
            // Right after the pull and before settling, the view's count must still match its
            // adapter. This fails if rows were dropped from the data without notifying the list.
            assertEquals(list.getAdapter().getCount(), list.getCount());
            Flows.settle();
            // After the reply arrives, page 0 holds only Q1 and page 1 only Q2.
            assertEquals(Arrays.asList(page == 0 ? Q1 : Q2), Flows.texts(list, R.id.tv_question_content));
        }
    }

    /** 管理员点了添加营养师就离开了营养师管理：回复到了不崩，营养师加上了 */
    @Test
    public void adminLeavesBeforeTheAddIsAnswered() {
        MainActivity main = Flows.startLoggedIn("13500000001");
        Flows.register("13800000001", "123456");
        Flows.click(main, R.id.btn_manage);
        AuthorityActivity authority = Flows.next(main);
        Flows.click(authority, R.id.btn_admin);
        // The management page is built through a controller instead of Flows.next so it can be
        // destroyed on purpose.
        ActivityController<FunctionManageActivity> controller = Robolectric.buildActivity(
                FunctionManageActivity.class, shadowOf(authority).getNextStartedActivity()).setup();
        Flows.settle();
        Flows.type(controller.get(), R.id.et_phone, "13800000001");
        // The click is made without settling, so the add request is still pending when the page
        // goes away.
        controller.get().findViewById(R.id.btn_add_n).performClick();
        // Tearing the page down before settling makes the add reply arrive after the activity is
        // destroyed.
        controller.pause().stop().destroy();
        Flows.settle();
        // The success toast still appears after the page is gone.
        assertEquals("添加成功", Flows.toast());

        // Reopening from the authority page reloads the list from the server, which confirms the
        // add was stored.
        Flows.click(authority, R.id.btn_admin);
        FunctionManageActivity manage = Flows.next(authority);
        assertEquals(Arrays.asList("13800000001"),
                Flows.texts((ListView) manage.findViewById(R.id.xlistview_privilege), R.id.tv_phone));
    }
}
