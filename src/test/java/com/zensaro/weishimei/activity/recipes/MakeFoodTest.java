/*
 * Robolectric tests that drive the recipe detail screen MakeFoodActivity end to end, using the
 * shared Flows helpers to log in, publish recipes, click views and read toasts. Most tests call
 * publishThen first, so user 1 owns recipe 1 (红烧肉) and recipe 2 (清蒸鱼), and may then log in a
 * second account so that actions come from a non-author. Pages are opened through open, with the
 * same extras a list row passes, and are rebuilt whenever a test needs freshly loaded state.
 * Backend calls made through Flows.send do two jobs: they seed comments, works and collections,
 * and they read stored data back to confirm what the UI did.
 */
package com.zensaro.weishimei.activity.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.community.CommentsListActivity;
import com.zensaro.weishimei.activity.home.RecipeExpertActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.activity.user.MyRecipeActivity;
import com.zensaro.weishimei.activity.user.PublishMyMakeWorksActivity;
import com.zensaro.weishimei.activity.user.WorkDetailActivity;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.DomainUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * RobolectricTestRunner supplies the Android framework on the JVM, so activities, dialogs and
 * adapters can be built and clicked without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeFoodTest {

    /** 作者（用户 1）登录、发布两个中餐（菜谱 1 红烧肉、2 清蒸鱼），从侧滑菜单退出；viewer 不为空就再登录 viewer */
    private static MainActivity publishThen(String viewer) {
        // The author logs in before anything is published, so the two recipes belong to user 1 and
        // get ids 1 and 2 in publishing order, which the tests' open("1") and recipesId assertions
        // rely on.
        MainActivity main = Flows.startLoggedIn("13700000810");
        Flows.recipe("红烧肉", "中餐", "2", "中等", "0", "五花肉");
        Flows.recipe("清蒸鱼", "中餐", "1", "容易", "1", "鲈鱼");
        Flows.click(main, R.id.ibtn_toggle);
        Flows.click(main, R.id.btn_exit);
        // The exit dialog is the most recent one shown, and btn_dialog_setting confirms it;
        // settling lets the logout finish before another account registers.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_setting).performClick();
        Flows.settle();
        if (viewer != null) {
            // The viewer account has to exist before it can log in; ibtn_add on the logged-out
            // main screen is what starts LoginActivity here.
            Flows.register(viewer, "123456");
            Flows.click(main, R.id.ibtn_add);
            Flows.login((LoginActivity) Flows.next(main), viewer, "123456");
        }
        return main;
    }

    /** 像列表点一行那样打开菜谱页 */
    private static ActivityController<MakeFoodActivity> open(String recipesId) {
        // uid is always "1" because every page opened here belongs to the author, while recipesId
        // picks which of the published recipes is shown.
        Bundle bundle = new Bundle();
        bundle.putString("uid", "1");
        bundle.putString("recipesId", recipesId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeFoodActivity.class).putExtras(bundle);
        // setup() runs the activity through create, start, resume and visible, and the following
        // settle gives the page's data load time to land before callers assert on it.
        ActivityController<MakeFoodActivity> page = Robolectric.buildActivity(MakeFoodActivity.class, intent).setup();
        Flows.settle();
        return page;
    }

    /**
     * Each call builds a new activity, so reassigning to it is how tests see state reloaded, for
     * example after a praise or a collect.
     */
    private static MakeFoodActivity page(String recipesId) {
        return open(recipesId).get();
    }

    private static String uid() {
        // Concatenating with an empty string turns the id into the string form the messages carry;
        // after publishThen logs in a viewer, this is the viewer's id, not the author's.
        return DomainUtils.getUserInfo().getUserId() + "";
    }

    /**
     * Arguments are read as alternating key and value, so an odd count would index past the end.
     * For msg("a", "1", "b", "2") the loop runs at i = 0 and i = 2 and puts a→1 and b→2.
     */
    private static ACMsg msg(String... keyValues) {
        ACMsg msg = new ACMsg();
        for (int i = 0; i < keyValues.length; i += 2) {
            msg.put(keyValues[i], keyValues[i + 1]);
        }
        return msg;
    }

    private static String rowText(AdapterView<?> list, int position, int id) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // The row is inflated fresh from the adapter (null convertView) instead of read from
        // laid-out children, so rows the list hasn't drawn can still be checked.
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static int count(int id, Activity activity) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        // An unset adapter counts as 0, the same as an empty one, so lists the page never filled
        // can be asserted without a null check.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void pageShowsTheRecipeFromMyRecipes() {
        MainActivity main = Flows.startLoggedIn("13700000811");
        Flows.recipe("红烧肉", "中餐", "2", "中等", "0", "五花肉");
        Flows.recipe("清蒸鱼", "中餐", "1", "容易", "1", "鲈鱼");
        // A comment and a work by the author are seeded on recipe 1 before the page opens, so the
        // comment count, comment row and works grid below have content.
        Flows.send("HandleComment", msg("cookbookId", "1", "Uid", uid(), "content", "真香"), true);
        Flows.send("uploadWorks", msg("worksName", "我做的红烧肉", "worksDescribe", "第一次做", "workImage",
                "file:///w.png", "styleOfCooking", "中餐", "Uid", uid(), "cookbookId", "1"), true);

        Flows.click(main, R.id.ibtn_toggle);
        Flows.click(main, R.id.llyt_my_diet);
        MyRecipeActivity mine = Flows.next(main);
        XListView list = (XListView) mine.findViewById(R.id.xlistview_my_recipe);
        // Position 2 is the row the assertions below expect to open 红烧肉.
        list.performItemClick(null, 2, 0);
        MakeFoodActivity page = Flows.next(mine);

        assertEquals("红烧肉", Flows.text(page, R.id.tv_food_name));
        assertEquals("中餐", Flows.text(page, R.id.tv_categero));
        assertEquals("用户1", Flows.text(page, R.id.tv_nickname));
        // The regex checks only the yyyy-MM-dd shape, because the creation day depends on when the
        // test runs.
        assertTrue(Flows.text(page, R.id.tv_date).matches("菜谱创建于\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("红烧肉的做法", Flows.text(page, R.id.tv_make_intruduce));
        assertEquals("中等", Flows.text(page, R.id.tv_difficult_content));
        assertEquals("10-30分钟", Flows.text(page, R.id.tv_time_content));
        assertFalse(Flows.shown(page.findViewById(R.id.tv_tips)));
        assertEquals("0", Flows.text(page, R.id.tv_praise_num));
        assertEquals("0", Flows.text(page, R.id.tv_collect_num));
        // Praise and collect stay 0 because nobody clicked them, and the comment count of 1 comes
        // from the single seeded comment.
        assertEquals("1", Flows.text(page, R.id.tv_comment_num));
        AdapterView<?> materials = (AdapterView<?>) page.findViewById(R.id.lv_listview01);
        assertEquals("五花肉", rowText(materials, 0, R.id.ingredients_name));
        assertEquals("200克", rowText(materials, 0, R.id.ingredients_number));
        assertEquals(0, count(R.id.lv_listview02, page));
        AdapterView<?> steps = (AdapterView<?>) page.findViewById(R.id.lv_make_step_listview);
        View step = ((ListAdapter) steps.getAdapter()).getView(0, null, steps);
        assertEquals("洗净切块", ((TextView) step.findViewById(R.id.tv_make_step)).getText().toString());
        assertEquals(View.VISIBLE, step.findViewById(R.id.iv_ingredients_image).getVisibility());
        assertEquals("用户1：真香", rowText((AdapterView<?>) page.findViewById(R.id.comment_list), 0, R.id.tv_comment));
        assertEquals("第一次做", rowText((AdapterView<?>) page.findViewById(R.id.to_make_gridview), 0, R.id.tv_evaluate));
        // 清蒸鱼 is the only other recipe, so it fills the first guess-you-like slot.
        assertEquals("清蒸鱼", rowText((AdapterView<?>) page.findViewById(R.id.gv_you_like), 0, R.id.food_name));
        // 自己的菜谱不显示关注
        assertFalse(Flows.shown(page.findViewById(R.id.iv_pay_attention)));
    }

    @Test
    public void collectPraiseFollowShareAndComment() {
        // The viewer is logged in and isn't the author, which is why the follow button is expected
        // to be visible, unlike on the author's own page.
        publishThen("13700000812");
        MakeFoodActivity page = page("1");
        assertTrue(Flows.shown(page.findViewById(R.id.iv_pay_attention)));

        Flows.click(page, R.id.btn_topic_detail_praise);
        assertEquals("点赞成功！", Flows.toast());
        assertEquals("1", Flows.text(page, R.id.tv_praise_num));
        Flows.click(page, R.id.btn_topic_detail_collect);
        assertEquals("收藏成功！", Flows.toast());
        assertEquals("1", Flows.text(page, R.id.tv_collect_num));
        // 各只能一次：再打开时两个按钮都点不了，数目不变
        page = page("1");
        assertFalse(page.findViewById(R.id.btn_topic_detail_praise).isClickable());
        assertFalse(page.findViewById(R.id.btn_topic_detail_collect).isClickable());
        assertEquals("1", Flows.text(page, R.id.tv_praise_num));
        assertEquals("1", Flows.text(page, R.id.tv_collect_num));

        // Follow toggles, so three clicks end followed; the stored follow list for the viewer's
        // uid then has user 1 as its first entry.
        Flows.click(page, R.id.iv_pay_attention);
        assertEquals("关注成功", Flows.toast());
        Flows.click(page, R.id.iv_pay_attention);
        assertEquals("取消关注成功", Flows.toast());
        Flows.click(page, R.id.iv_pay_attention);
        assertEquals("关注成功", Flows.toast());
        List<ACObject> follows = Flows.send("HandleAttentionListDao", msg("Uid", uid()), true).get("data");
        assertEquals("用户1", follows.get(0).getString("nickName"));

        Flows.click(page, R.id.tv_share);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 2 is the third entry of the share dialog, and the toast names that target
        // together with the recipe name.
        shadowOf(share).clickOnItem(2);
        assertEquals("已分享到新浪微博：红烧肉", Flows.toast());

        Flows.click(page, R.id.btn_topic_detail_comment);
        assertTrue(Flows.shown(page.findViewById(R.id.edt_topic_detail_comment)));
        // An empty submission is rejected with a toast and leaves the submit button clickable, so
        // the user can type and try again.
        Flows.click(page, R.id.btn_submit_comment);
        assertEquals("评论内容不能为空！", Flows.toast());
        assertTrue(page.findViewById(R.id.btn_submit_comment).isClickable());
        Flows.type(page, R.id.edt_topic_detail_comment, "下次试试");
        Flows.click(page, R.id.btn_submit_comment);
        assertEquals("评论成功！", Flows.toast());
        Flows.settle();
        // Count is 1 because publishThen seeds no comments; the viewer registered second, so the
        // row and the stored comment both carry 用户2.
        assertEquals("1", Flows.text(page, R.id.tv_comment_num));
        assertEquals("用户2：下次试试", rowText((AdapterView<?>) page.findViewById(R.id.comment_list), 0, R.id.tv_comment));
        assertEquals("用户2", Flows.send("HandleIdQuery", msg("cookbookId", "1"), false).<List<ACObject>>get("data")
                .get(0).getList("comments").get(0).getString("nickName"));
    }

    @Test
    public void loggedOutUserSeesThePageAndIsSentToLogin() {
        // No viewer is logged in, so the page must still load for a logged-out user.
        publishThen(null);
        MakeFoodActivity page = page("1");
        assertEquals("红烧肉", Flows.text(page, R.id.tv_food_name));
        // 猜你喜欢打开另一个菜谱
        ((AdapterView<?>) page.findViewById(R.id.gv_you_like)).performItemClick(null, 0, 0);
        Intent like = shadowOf(page).getNextStartedActivity();
        assertEquals("2", like.getExtras().getString("recipesId"));

        // Each protected action should send a logged-out user to LoginActivity and finish the
        // page, so the page is rebuilt on every pass instead of reusing the finishing one.
        for (int id : new int[] {R.id.btn_topic_detail_praise, R.id.btn_topic_detail_collect,
                R.id.btn_topic_detail_comment, R.id.iv_pay_attention, R.id.upload}) {
            page = page("1");
            Flows.click(page, id);
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            assertTrue(page.isFinishing());
        }
        // The stored numberOfFavor for recipe 1 still being "0" shows that none of the logged-out
        // clicks reached the backend.
        assertEquals("0", Flows.send("HandleIdQuery", msg("cookbookId", "1"), false).<List<ACObject>>get("data")
                .get(0).getString("numberOfFavor"));
    }

    @Test
    public void allCommentsPageByPageAndReply() {
        publishThen("13700000813");
        // The controller is kept so the test can return to the same page later, not open a new
        // one.
        ActivityController<MakeFoodActivity> controller = null;
        for (int i = 1; i <= 12; i++) {
            Flows.send("HandleComment", msg("cookbookId", "1", "Uid", uid(), "content", "评论" + i), true);
            // The page is opened at exactly three comments, when the see-all link must still be
            // hidden.
            if (i == 3) {
                controller = open("1");
                assertFalse(Flows.shown(controller.get().findViewById(R.id.iv_see_all_talk)));
            }
        }
        // 回到本页重新加载：评论多于三条，可以看全部
        controller.pause().stop().restart().start().resume();
        Flows.settle();
        MakeFoodActivity page = controller.get();
        assertEquals(3, count(R.id.comment_list, page));
        Flows.click(page, R.id.iv_see_all_talk);
        CommentsListActivity all = Flows.next(page);
        XListView list = (XListView) all.findViewById(R.id.lv_topic_detail_all_comments);
        // The 2 subtracted are adapter rows that aren't comments. 12 comments load as a first page
        // of 10; the footer click adds the remaining 2, and a second click adds nothing, leaving
        // 12.
        assertEquals(10, list.getAdapter().getCount() - 2);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Flows.settle();
        assertEquals(12, list.getAdapter().getCount() - 2);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Flows.settle();
        assertEquals(12, list.getAdapter().getCount() - 2);
        // Comments run newest first, so with comment rows at positions 1 to 12, position 12 is the
        // oldest, 评论1.
        assertEquals("评论1", rowText(list, 12, R.id.topic_detail_comment_content));

        // 点一条评论回复它
        list.performItemClick(null, 2, 0);
        assertTrue(Flows.shown(all.findViewById(R.id.edt_all_comment_recipe)));
        Flows.type(all, R.id.edt_all_comment_recipe, "同意");
        Flows.click(all, R.id.btn_all_comments_submit);
        // The row is rebuilt after submitting so that the reply text shows under 评论11; the input
        // box is hidden again afterwards.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("评论11", ((TextView) row.findViewById(R.id.topic_detail_comment_content)).getText().toString());
        TextView reply = (TextView) row.findViewById(R.id.topic_comments_recipe_content);
        assertEquals("同意", reply.getText().toString());
        assertFalse(Flows.shown(all.findViewById(R.id.edt_all_comment_recipe)));

        // 作品、话题的评论按调用方放的键列出
        Flows.send("uploadWorks", msg("worksName", "红烧肉", "worksDescribe", "好", "workImage", "file:///w.png",
                "styleOfCooking", "中餐", "Uid", uid(), "cookbookId", "1"), true);
        Flows.send("commentWorks", msg("worksId", "1", "Uid", uid(), "commentContent", "作品不错"), true);
        // Given a workId extra instead of a recipe, CommentsListActivity lists that work's
        // comments, so one comment gives one row at position 1.
        Intent works = new Intent(RuntimeEnvironment.getApplication(), CommentsListActivity.class).putExtra("workId", "1");
        all = Robolectric.buildActivity(CommentsListActivity.class, works).setup().get();
        Flows.settle();
        list = (XListView) all.findViewById(R.id.lv_topic_detail_all_comments);
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertEquals("作品不错", rowText(list, 1, R.id.topic_detail_comment_content));
    }

    @Test
    public void authorPageWorksAndUploadAWork() {
        publishThen("13700000814");
        // Two works by the viewer on recipe 1, plus one collect on work 1, set up the counts
        // checked later in MakeTogetherActivity.
        Flows.send("uploadWorks", msg("worksName", "红烧肉一", "worksDescribe", "一", "workImage", "file:///1.png",
                "styleOfCooking", "中餐", "Uid", uid(), "cookbookId", "1"), true);
        Flows.send("uploadWorks", msg("worksName", "红烧肉二", "worksDescribe", "二", "workImage", "file:///2.png",
                "styleOfCooking", "中餐", "Uid", uid(), "cookbookId", "1"), true);
        Flows.send("HandleWorkCollect", msg("worksId", "1", "Uid", uid()), true);

        ActivityController<MakeFoodActivity> controller = open("1");
        MakeFoodActivity page = controller.get();
        // With two works the see-all entry is hidden; the third work uploaded below makes it
        // appear.
        assertFalse(Flows.shown(page.findViewById(R.id.lv_see_all_cook)));
        Flows.click(page, R.id.upload);
        PublishMyMakeWorksActivity publish = Flows.next(page);
        assertEquals("红烧肉", Flows.text(publish, R.id.et_dish_name));
        Flows.type(publish, R.id.et_think, "照着做成功了");
        Flows.click(publish, R.id.btn_choose_category);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_recipe_category)).performItemClick(null, 0, 0);
        Flows.click(publish, R.id.iv_take_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_gallery).performClick();
        Flows.pickPhoto(publish);
        Flows.click(publish, R.id.btn_publish_start);
        assertEquals("发布作品成功,积分+5", Flows.toast());
        assertTrue(publish.isFinishing());

        // 回到菜谱页：重新加载，最新的两个作品，还有“全部”
        controller.pause().stop().restart().start().resume();
        Flows.settle();
        AdapterView<?> works = (AdapterView<?>) page.findViewById(R.id.to_make_gridview);
        assertEquals("照着做成功了", rowText(works, 0, R.id.tv_evaluate));
        assertTrue(Flows.shown(page.findViewById(R.id.lv_see_all_cook)));
        // Grid position 1 is the second-newest work, id 2, since the new upload is id 3 at
        // position 0.
        works.performItemClick(null, 1, 0);
        Intent work = shadowOf(page).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("2", work.getExtras().getString("workId"));

        Flows.click(page, R.id.lv_see_all_cook);
        MakeTogetherActivity together = Flows.next(page);
        ListView list = (ListView) together.findViewById(R.id.lv_list);
        // All three works are listed newest first: position 0 is the new one named after the
        // recipe, and position 2 is work 1 with its single collect and no praise.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("红烧肉", rowText(list, 0, R.id.tv_foodName));
        assertEquals("红烧肉一", rowText(list, 2, R.id.tv_foodName));
        assertEquals("1", rowText(list, 2, R.id.tv_collect_number));
        assertEquals("0", rowText(list, 2, R.id.tv_praise_number));
        list.performItemClick(null, 2, 0);
        WorkDetailActivity detail = Flows.next(together);
        assertEquals("红烧肉一", Flows.text(detail, R.id.tv_work_name));

        // 作者的主页
        Flows.click(page, R.id.top_head);
        assertTrue(page.isFinishing());
        RecipeExpertActivity author = Flows.next(page);
        assertEquals("1", author.getIntent().getStringExtra("uid"));
    }
    @Test
    public void aQqUserCommentsUnderTheirOwnAccount() {
        // The author is logged out here, and the QQ button on the login screen is the only login
        // performed.
        MainActivity main = publishThen(null);
        Flows.click(main, R.id.ibtn_add);
        LoginActivity login = Flows.next(main);
        Flows.click(login, R.id.btn_qq_login);
        MakeFoodActivity page = page("1");
        Flows.click(page, R.id.btn_topic_detail_comment);
        Flows.type(page, R.id.edt_topic_detail_comment, "QQ用户来了");
        Flows.click(page, R.id.btn_submit_comment);
        assertEquals("评论成功！", Flows.toast());
        ACObject comment = Flows.send("HandleIdQuery", msg("cookbookId", "1"), false).<List<ACObject>>get("data")
                .get(0).getList("comments").get(0);
        // The stored comment's nickName must equal whatever nickname the QQ login left in the
        // current user info.
        assertEquals(DomainUtils.getUserInfo().getUserNickName(), comment.getString("nickName"));
    }

    /** 菜谱在页面开着时被删了：评论失败后发送键还能点；再打开这个菜谱，加载框收起，点大图和分享不闪退 */
    @Test
    public void aRecipeDeletedWhileItsPageIsOpen() {
        Flows.startLoggedIn("13700000825");
        Flows.recipe("红烧肉", "中餐", "2", "中等", "0", "五花肉");
        MakeFoodActivity page = page("1");
        Flows.click(page, R.id.btn_topic_detail_comment);
        // Deleting recipe 1 while its page is still open makes the next comment submission fail;
        // "0" is the code the delete call is expected to return.
        assertEquals("0", Flows.send("deleteCookbook", msg("cookbookId", "1", "Uid", uid()), true).getString("code"));
        Flows.type(page, R.id.edt_topic_detail_comment, "还在吗");
        Flows.click(page, R.id.btn_submit_comment);
        assertEquals("评论失败！", Flows.toast());
        // After the failure the submit button stays clickable, just as after an empty submission.
        assertTrue(page.findViewById(R.id.btn_submit_comment).isClickable());

        // Reopening a deleted recipe must not leave a loading dialog showing, and tapping the
        // large image or share must not open one or crash.
        page = page("1");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Flows.click(page, R.id.top_image);
        Flows.click(page, R.id.tv_share);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
