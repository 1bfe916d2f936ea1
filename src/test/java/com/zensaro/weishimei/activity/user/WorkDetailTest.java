/*
 * Checks the work detail page, as seen by a logged-in user and by a guest, and as shown after the
 * work was deleted. Each test first logs in as an author, sends a recipe and a work, and logs out
 * through the side menu. It then opens the work as another user or a guest through the home page:
 * expert grid, author home, first work. The page is checked for its fields, the large-image
 * dialog, the collect, praise and comment counts, and the comment box. Praise and collect are
 * one-time actions, and the page's later state must agree with the server.
 */
package com.zensaro.weishimei.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.service.ACMsg;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.community.CommentsListActivity;
import com.zensaro.weishimei.activity.home.RecipeExpertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailTest {

    /** 别人的作品页：图片（点开大图）、名称、作者、日期、心得、数目和评论；点赞、收藏各一次，评论（空的不发） */
    @Test
    public void workPage() {
        MainActivity author = Flows.startLoggedIn("13811120001");
        Flows.recipe("糖醋排骨", "中餐", "1", "简单", "1", "排骨");
        Flows.work("红烧肉", "中餐");
        ACMsg comment = new ACMsg();
        comment.put("worksId", "1");
        comment.put("Uid", "1");
        comment.put("commentContent", "看着就香");
        // The comment is sent straight to the handler as user 1 on work 1, so the page opens with
        // one comment already present.
        Flows.send("commentWorks", comment, true);
        logout(author);

        MainActivity main = Flows.startLoggedIn("13811120002");
        WorkDetailActivity detail = open(main);
        assertEquals("红烧肉", Flows.text(detail, R.id.tv_work_name));
        assertEquals("用户1", Flows.text(detail, R.id.tv_work_detail_nick));
        assertEquals("美食吃货", Flows.text(detail, R.id.tv_work_detail_grade));
        assertEquals("中餐", Flows.text(detail, R.id.tv_work_category));
        // The date is compared with today in yyyy-MM-dd, because the work was created during this
        // run.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Flows.text(detail, R.id.tv_work_date));
        assertEquals("红烧肉的心得", Flows.text(detail, R.id.tv_work_detail_introduce));
        // The argument order is collect, praise, comments; here 0 collects, 0 praises and the one
        // seeded comment.
        assertCounts(detail, "0", "0", "1");
        LinearLayout comments = (LinearLayout) detail.findViewById(R.id.lyat_comments);
        assertEquals(1, comments.getChildCount());
        assertEquals("用户1", ((TextView) comments.getChildAt(0).findViewById(R.id.work_detail_commenter_name)).getText().toString());
        assertEquals("看着就香", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_work_comments)).getText().toString());

        Flows.click(detail, R.id.iv_work_image);
        // Tapping the picture opens a dialog, and tapping the large image inside it closes it
        // again.
        Dialog large = ShadowDialog.getLatestDialog();
        assertTrue(large.isShowing());
        large.findViewById(R.id.large_image).performClick();
        assertFalse(large.isShowing());

        Flows.click(detail, R.id.btn_work_detail_praise);
        assertEquals("点赞成功！", Flows.toast());
        // After one successful praise the button stops taking clicks, so a second praise cannot be
        // sent from this page.
        assertFalse(detail.findViewById(R.id.btn_work_detail_praise).isClickable());
        Flows.click(detail, R.id.btn_work_detail_collect);
        assertEquals("收藏成功！", Flows.toast());
        assertFalse(detail.findViewById(R.id.btn_work_detail_collect).isClickable());
        assertCounts(detail, "1", "1", "1");

        Flows.click(detail, R.id.btn_work_detail_comment);
        assertTrue(detail.findViewById(R.id.llyt_work_detail_comment_edit).isShown());
        // Submitting with no text is refused with a toast, and the count stays at 1.
        Flows.click(detail, R.id.btn_submit_comment);
        assertEquals("评论内容不能为空！", Flows.toast());
        Flows.type(detail, R.id.edt_work_detail_comment, "我也做了");
        Flows.click(detail, R.id.btn_submit_comment);
        assertEquals("评论成功！", Flows.toast());
        assertCounts(detail, "1", "1", "2");
        // The header count in brackets changes together with the number in the count bar.
        assertEquals("(2)", Flows.text(detail, R.id.tv_work_comments_num));
        assertEquals(2, comments.getChildCount());
        // The new comment is added as the last child and shows the commenting user's name.
        assertEquals("用户2", ((TextView) comments.getChildAt(1).findViewById(R.id.work_detail_commenter_name)).getText().toString());
        assertFalse(detail.findViewById(R.id.llyt_work_detail_comment_edit).isShown());

        // 再打开：数目来自云端，点赞、收藏已做过
        detail = open(main);
        assertCounts(detail, "1", "1", "2");
        assertFalse(detail.findViewById(R.id.btn_work_detail_praise).isClickable());
        assertFalse(detail.findViewById(R.id.btn_work_detail_collect).isClickable());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.lyat_comments)).getChildCount());
        Flows.click(detail, R.id.llyt_work_detail_coments_footer);
        CommentsListActivity all = Flows.next(detail);
        // The full list holds a header row, the two comments and a footer row.
        assertEquals(4, ((ListView) all.findViewById(R.id.lv_topic_detail_all_comments)).getCount()); // 头、两条、底
    }

    /** 未登录的人能看作品页；点赞、评论、收藏都送去登录 */
    @Test
    public void guestIsSentToLogin() {
        MainActivity author = Flows.startLoggedIn("13811120003");
        Flows.recipe("糖醋排骨", "中餐", "1", "简单", "1", "排骨");
        Flows.work("红烧肉", "中餐");
        logout(author);

        MainActivity guest = Flows.start();
        // The detail page is reopened for every button, because each click sends the guest to
        // login and finishes the page.
        for (int button : new int[] {R.id.btn_work_detail_praise, R.id.btn_work_detail_comment,
                R.id.btn_work_detail_collect}) {
            WorkDetailActivity detail = open(guest);
            assertEquals("红烧肉", Flows.text(detail, R.id.tv_work_name));
            // All counts are 0 because this author's work has no comment, collect or praise.
            assertCounts(detail, "0", "0", "0");
            Flows.click(detail, button);
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            assertTrue(detail.isFinishing());
        }
    }

    /** 侧滑菜单的退出 */
    private static void logout(MainActivity main) {
        Flows.click(main, R.id.btn_exit);
        // The exit dialog must be confirmed, and settling lets the logout finish before the next
        // start.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_setting).performClick();
        Flows.settle();
    }

    /** 首页美食达人 → 作者主页 → 第一个作品 */
    private static WorkDetailActivity open(MainActivity main) {
        ((AdapterView<?>) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        RecipeExpertActivity home = Flows.next(main);
        ((AdapterView<?>) home.findViewById(R.id.hlv_works_expert)).performItemClick(null, 0, 0);
        return Flows.next(home);
    }

    /**
     * The argument order matches the count bar: collect, praise, comments.
     */
    private static void assertCounts(WorkDetailActivity detail, String collect, String praise, String comments) {
        assertEquals(collect, Flows.text(detail, R.id.tv_work_detail_collect_num));
        assertEquals(praise, Flows.text(detail, R.id.tv_work_detail_praise_num));
        assertEquals(comments, Flows.text(detail, R.id.tv_work_detail_comments_num));
    }

    /** 作品在打开前被作者删了：提示请求失败，点图片什么也不做 */
    @Test
    public void deletedWorkPage() {
        MainActivity author = Flows.startLoggedIn("13811120004");
        Flows.recipe("糖醋排骨", "中餐", "1", "简单", "1", "排骨");
        Flows.work("红烧肉", "中餐");
        logout(author);

        MainActivity main = Flows.startLoggedIn("13811120005");
        ((AdapterView<?>) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        RecipeExpertActivity home = Flows.next(main);
        ACMsg delete = new ACMsg();
        delete.put("Uid", "1");
        delete.put("worksId", "1");
        // The delete is sent after the home page was built, so the stale row can still be opened.
        Flows.send("deleteWorks", delete, true);
        ((AdapterView<?>) home.findViewById(R.id.hlv_works_expert)).performItemClick(null, 0, 0);
        // The detail load fails, which shows a toast. The page stays open and its picture does
        // nothing.
        WorkDetailActivity detail = Flows.next(home);
        assertEquals("数据请求失败", Flows.toast());
        Flows.click(detail, R.id.iv_work_image);
        // The dialog checked here is whatever was shown last, and it must not be showing after the
        // tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());
    }
}
