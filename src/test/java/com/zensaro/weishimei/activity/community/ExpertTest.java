/*
 * Robolectric tests for the community expert flow, in which a user who has posted one recipe, one
 * work and one topic becomes the only row of the expert list. expert() seeds that content through
 * Flows under a logged-in session. openExpert() walks from the main screen to the expert list and
 * then the first expert's page, asserting the list on the way, so a recipe must be seeded before
 * it is called. The tests differ in who views the page: the expert, a second user who follows and
 * unfollows, or nobody. The last test covers the V badge and refresh after data is removed.
 */
package com.zensaro.weishimei.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.service.ACMsg;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.home.RecipeExpertActivity;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.activity.user.WorkDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpertTest {

    /** 达人（id 1）登录后发一个菜谱、一个作品、一个话题 */
    private static MainActivity expert() {
        // The phone logs in as the account the docstring calls id 1, which is why the work and
        // topic below are sent with Uid "1" and the list shows "用户1".
        MainActivity main = Flows.startLoggedIn("13933330001");
        Flows.recipe("红烧肉", "中餐", "1", "简单", "1", "五花肉");
        ACMsg work = new ACMsg();
        work.put("worksName", "我的红烧肉");
        work.put("worksDescribe", "第一次做");
        work.put("workImage", "file:///work.png");
        work.put("styleOfCooking", "中餐");
        work.put("Uid", "1");
        // The work goes straight through Flows.send instead of an upload screen, so only its count
        // and its detail link are exercised here.
        Flows.send("uploadWorks", work, true);
        Flows.topic("1", "红烧肉的窍门");
        return main;
    }

    /** 社区页的美食达人“更多”→ 达人列表 → 第一个达人的主页 */
    private static RecipeExpertActivity openExpert(MainActivity main) {
        Flows.click(main, R.id.expert_category);
        DoyenActivity doyen = Flows.next(main);
        ListView rows = (ListView) doyen.findViewById(R.id.doyen_xlist);
        // One expert row plus the header and footer, which ListView.getCount() includes; the same
        // "+ 2" appears for every list of this kind in these tests.
        assertEquals(1 + 2, rows.getCount());
        assertEquals("用户1", Flows.texts(rows, R.id.doyen_name).get(0));
        // The state line under the expert's name shows the name of their recipe.
        assertEquals("红烧肉", Flows.texts(rows, R.id.tv_doyen_state).get(0));
        // Position 1 is the first real row because position 0 is the header.
        rows.performItemClick(null, 1, 0);
        return Flows.next(doyen);
    }

    /**
     * Returns the class name of the last activity started from this one without building it; used
     * where the target is only identified, not driven.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void expertPageOpensRecipesWorksAndTopics() {
        MainActivity main = expert();
        RecipeExpertActivity page = openExpert(main);
        assertEquals("用户1", Flows.text(page, R.id.tv_name));
        assertEquals("(1)", Flows.text(page, R.id.tv_recipe_num));
        assertEquals("(1)", Flows.text(page, R.id.tv_work_num));
        assertEquals("(1)", Flows.text(page, R.id.tv_topic_num));
        // 自己的主页没有关注按钮
        assertFalse(Flows.shown(page.findViewById(R.id.iv_pay_attention)));
        // 每张图下面显示名字：行里给名字留出了高
        for (int id : new int[] {R.id.hlv_recipe_expert, R.id.hlv_works_expert}) {
            // Takes the first child of each horizontal list and checks that its caption TextView
            // was laid out with a real height; a zero height would mean the row leaves no room for
            // the name under the image.
            TextView name = (TextView) ((ViewGroup) page.findViewById(id)).getChildAt(0).findViewById(R.id.tv_name);
            assertTrue(name.getHeight() > 0);
        }

        ((AdapterView<?>) page.findViewById(R.id.hlv_recipe_expert)).performItemClick(null, 0, 0);
        MakeFoodActivity recipe = Flows.next(page);
        // The recipe screen receives the id as the "recipesId" string extra; "1" is the only
        // recipe seeded.
        assertEquals("1", recipe.getIntent().getExtras().getString("recipesId"));
        ((AdapterView<?>) page.findViewById(R.id.hlv_works_expert)).performItemClick(null, 0, 0);
        WorkDetailActivity work = Flows.next(page);
        // The work detail screen receives its id as the "workId" extra.
        assertEquals("1", work.getIntent().getStringExtra("workId"));
        ((ListView) page.findViewById(R.id.lv_topic)).performItemClick(null, 0, 0);
        // A topic row opens the topic detail, whose title is the seeded topic.
        assertEquals("红烧肉的窍门", Flows.text(Flows.next(page), R.id.tv_topic_detail_name));
    }

    @Test
    public void followUnfollowAndMyAttention() {
        MainActivity main = expert();
        // 达人退出，关注的人登录
        Flows.click(main, R.id.btn_exit);
        // Confirming the exit dialog logs the expert out; without this click the follower could
        // not log in on the same main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_setting).performClick();
        // The follower registers, then logs in through the login screen that ibtn_add opens.
        Flows.register("13933330002", "123456");
        Flows.click(main, R.id.ibtn_add);
        Flows.login((LoginActivity) Flows.next(main), "13933330002", "123456");

        RecipeExpertActivity page = openExpert(main);
        // The button is shown because the viewer is not the expert; on the expert's own page it is
        // hidden, as the first test checks.
        Flows.click(page, R.id.iv_pay_attention);
        assertEquals("关注成功", Flows.toast());
        Flows.click(main, R.id.llyt_my_attention);
        MyAttentionActivity attention = Flows.next(main);
        ListView rows = (ListView) attention.findViewById(R.id.doyen_xlist);
        // My-attention reuses the doyen_xlist layout: one followed expert plus header and footer.
        assertEquals(1 + 2, rows.getCount());
        assertEquals("用户1", Flows.texts(rows, R.id.doyen_name).get(0));

        // Reopening the expert from my-attention gives a fresh page, whose button now unfollows.
        rows.performItemClick(null, 1, 0);
        page = Flows.next(attention);
        Flows.click(page, R.id.iv_pay_attention);
        assertEquals("取消关注成功", Flows.toast());
        Flows.click(main, R.id.llyt_my_attention);
        // A newly opened my-attention list holds only the header and footer after unfollowing.
        assertEquals(0 + 2, ((ListView) ((Activity) Flows.next(main)).findViewById(R.id.doyen_xlist)).getCount());
    }

    @Test
    public void loggedOutIsSentToLogin() {
        MainActivity main = expert();
        Flows.click(main, R.id.btn_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_setting).performClick();

        RecipeExpertActivity page = openExpert(main);
        // With no session the follow button shows, since no viewer can be the expert.
        assertTrue(Flows.shown(page.findViewById(R.id.iv_pay_attention)));
        Flows.click(page, R.id.iv_pay_attention);
        // Clicking it starts LoginActivity instead of following.
        assertEquals(LoginActivity.class.getName(), started(page));
    }

    /** 营养师是 V 用户，达人行亮出 V 标；达人列表、我的关注下拉刷新回来是空的，旧行不留 */
    @Test
    public void vipBadgeAndEmptyRefresh() {
        // Sets up the first two phones through CommunityTest's helper as the nutritionist (V)
        // accounts the docstring describes.
        CommunityTest.nutritionist("13933330001", "13933330002");
        // The third phone is the viewer, Uid "3", who follows user 2 below.
        MainActivity main = Flows.startLoggedIn("13933330003");
        ACMsg msg = new ACMsg();
        msg.put("Uid", "2");
        msg.put("name", "清蒸鱼");
        // Gives user 2 a recipe so they appear in the expert list at all.
        Flows.send("recipeMessage", msg, true);
        msg = new ACMsg();
        msg.put("Uid", "3");
        msg.put("attentionUid", "2");
        Flows.send("HandleAttentionDao", msg, true);

        Flows.click(main, R.id.expert_category);
        ListView experts = (ListView) ((Activity) Flows.next(main)).findViewById(R.id.doyen_xlist);
        // getView(1) builds the first real row straight from the adapter; its iv_vip must be
        // visible because user 2 is a V user.
        assertEquals(View.VISIBLE, experts.getAdapter().getView(1, null, experts).findViewById(R.id.iv_vip).getVisibility());
        Flows.click(main, R.id.llyt_my_attention);
        ListView follows = (ListView) ((Activity) Flows.next(main)).findViewById(R.id.doyen_xlist);
        // The follow sent above makes user 2 the single row of my-attention.
        assertEquals(1 + 2, follows.getCount());

        msg = new ACMsg();
        msg.put("Uid", "2");
        msg.put("cookbookId", "1");
        Flows.send("deleteCookbook", msg, true);
        msg = new ACMsg();
        msg.put("Uid", "3");
        msg.put("attentionUid", "2");
        Flows.send("HandleCancelAttentionDao", msg, true);
        // Both lists were opened before the recipe and the follow were removed; after each pull
        // they must shrink to header and footer instead of keeping the stale row.
        for (ListView list : new ListView[] {experts, follows}) {
            Flows.pull(list);
            Flows.settle();
            assertEquals(0 + 2, list.getCount());
        }
    }
}
