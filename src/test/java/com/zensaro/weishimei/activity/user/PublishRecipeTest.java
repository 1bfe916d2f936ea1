/*
 * Tests publishing a recipe in two screens and the My Recipes list. The first screen takes name,
 * description, tip, ingredient rows and four choices made in list dialogs. The second takes a
 * cover photo and steps, each written in RecipeAddStepActivity, whose result the test hands back
 * to the second screen by hand. After publishing, the tests query cloud messages directly to check
 * what was stored. The My Recipes tests page through an XListView whose adapter count includes a
 * header and a footer, hence the recurring minus two.
 */
package com.zensaro.weishimei.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.DomainUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishRecipeTest {

    /** 在选择对话框里点第 position 项 */
    private static void choose(Activity activity, int buttonId, int position) {
        // The button opens a dialog holding the choice list; getLatestDialog picks the newest, so
        // each choice must finish before the next button is clicked.
        Flows.click(activity, buttonId);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_recipe_category);
        list.performItemClick(null, position, 0);
    }

    /**
     * Fills row i of an ingredient panel; row 0 exists from the start, and further rows come from
     * the add buttons.
     */
    private static void row(LinearLayout panel, int i, String material, String dosage) {
        ((EditText) panel.getChildAt(i).findViewById(R.id.et_recipe_material)).setText(material);
        ((EditText) panel.getChildAt(i).findViewById(R.id.et_dosage_material)).setText(dosage);
    }

    /** 第一步填好名字、描述、小贴士和一行主料、一行辅料 */
    private static void fill(PublishRecipeActivity1 p1, String name) {
        Flows.type(p1, R.id.et_recipe_name, name);
        Flows.type(p1, R.id.et_des, name + "的做法");
        Flows.type(p1, R.id.et_tip, "少放盐");
        row((LinearLayout) p1.findViewById(R.id.ll_material_panel), 0, "五花肉", "500克");
        row((LinearLayout) p1.findViewById(R.id.ll_material_panel_accessory), 0, "冰糖", "20克");
    }

    /** 步骤格子的最后一格是“添加步骤” */
    private static RecipeAddStepActivity addStep(PublishRecipeActivity2 p2) {
        GridView grid = (GridView) p2.findViewById(R.id.gv_recipe_step);
        // The add-step cell is the adapter's last item, built with getView rather than read from
        // the grid's children.
        View add = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        add.findViewById(R.id.tv_add).performClick();
        return Flows.next(p2);
    }

    private static void stepDone(PublishRecipeActivity2 p2, RecipeAddStepActivity step) {
        // The step screen must finish itself; its result intent is then delivered to p2 against
        // the request p2 started, as the system would.
        Flows.click(step, R.id.btn_complete);
        assertTrue(step.isFinishing());
        shadowOf(p2).receiveResult(shadowOf(p2).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(step).getResultIntent());
        Flows.settle();
    }

    @Test
    public void publishFromTheAddButton() {
        MainActivity main = Flows.startLoggedIn("13700000801");
        Flows.click(main, R.id.ibtn_add);
        Flows.click(main, R.id.btn_home_add_recipe);
        PublishRecipeActivity1 p1 = Flows.next(main);
        fill(p1, "红烧肉");
        // Positions chosen: category 0, difficulty 2, cooking time 1, meal 3. The meal shows 晚餐
        // and is later found by meal code "2", and difficulty 2 is stored as 中等.
        choose(p1, R.id.btn_choose_category, 0);
        choose(p1, R.id.btn_choose_difficulty, 2);
        choose(p1, R.id.btn_choose_cooking_time, 1);
        choose(p1, R.id.btn_choose_category_three, 3);
        assertEquals("晚餐", Flows.text(p1, R.id.btn_choose_category_three));
        Flows.click(p1, R.id.btn_next);
        PublishRecipeActivity2 p2 = Flows.next(p1);
        // Moving on finishes step one, so step one is not left behind step two.
        assertTrue(p1.isFinishing());
        assertEquals("红烧肉", Flows.text(p2, R.id.tv_recipe_name));

        // 封面：相册选图再裁剪
        Flows.click(p2, R.id.btn_cover_show);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_gallery).performClick();
        // pickPhoto plays the gallery and crop results for the cover.
        Flows.pickPhoto(p2);
        // 两个步骤，各有图片和说明
        for (String text : new String[] {"切块焯水", "小火炖一小时"}) {
            RecipeAddStepActivity step = addStep(p2);
            Flows.click(step, R.id.btn_step_show);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_gallery).performClick();
            Flows.pickPhoto(step);
            Flows.type(step, R.id.et_des, text);
            stepDone(p2, step);
        }
        GridView grid = (GridView) p2.findViewById(R.id.gv_recipe_step);
        View second = grid.getAdapter().getView(1, null, grid);
        // Step positions are shown counting from 1, so the second cell reads 2.
        assertEquals("2", ((TextView) second.findViewById(R.id.tv_position)).getText().toString());
        assertEquals("小火炖一小时", ((TextView) second.findViewById(R.id.tv_material_des)).getText().toString());
        ((CheckBox) p2.findViewById(R.id.cb_deviceCooked)).setChecked(true);
        Flows.click(p2, R.id.btn_publish);
        // The 10 points are checked both in the toast and in the stored user info.
        assertEquals("发布食谱成功,积分+10", Flows.toast());
        assertTrue(p2.isFinishing());
        assertEquals(10, DomainUtils.getUserInfo().getUserNotScore());

        // 云端存下的菜谱：图片都已上传，餐点为代码
        ACMsg query = new ACMsg();
        query.put("meal", "2");
        List<ACObject> found = Flows.send("HandleConditionQuery", query, false).get("data");
        assertEquals(1, found.size());
        assertEquals("红烧肉", found.get(0).getString("name"));
        assertEquals("中等", found.get(0).getString("degree"));
        assertEquals("0", found.get(0).getString("deviceCooked"));
        assertEquals("2", found.get(0).getString("stepSize"));
        assertTrue(found.get(0).getString("imageUrl").startsWith("file://"));
        ACMsg id = new ACMsg();
        id.put("cookbookId", found.get(0).getString("cookbookId"));
        ACObject detail = Flows.send("HandleIdQuery", id, false).<List<ACObject>>get("data").get(0);
        assertEquals("小火炖一小时", detail.getList("steps").get(1).getString("steps"));
        assertTrue(new File(URI.create(detail.getList("steps").get(1).getString("imageUrl"))).exists());
        assertEquals("冰糖", detail.getList("accessorys").get(0).getString("accessory"));
    }
    @Test
    public void emptyFieldsAndMissingPhotosAreRefused() {
        MainActivity main = Flows.startLoggedIn("13700000802");
        Flows.click(main, R.id.ibtn_add);
        Flows.click(main, R.id.btn_home_add_recipe);
        PublishRecipeActivity1 p1 = Flows.next(main);
        // 四项选择都没选
        fill(p1, "鱼香肉丝");
        // With none of the four choices made, next shows the incomplete toast and starts nothing.
        Flows.click(p1, R.id.btn_next);
        assertEquals("请将数据填写完整", Flows.toast());
        assertNull(shadowOf(p1).getNextStartedActivity());
        choose(p1, R.id.btn_choose_category, 0);
        choose(p1, R.id.btn_choose_difficulty, 0);
        choose(p1, R.id.btn_choose_cooking_time, 0);
        choose(p1, R.id.btn_choose_category_three, 1);
        // 多加的一行主料空着
        Flows.click(p1, R.id.btn_add_food_material);
        LinearLayout panel = (LinearLayout) p1.findViewById(R.id.ll_material_panel);
        assertEquals(2, panel.getChildCount());
        Flows.click(p1, R.id.btn_next);
        assertEquals("请将数据填写完整", Flows.toast());
        assertNull(shadowOf(p1).getNextStartedActivity());
        // 删掉那一行（第一行不能删），再加一行辅料后删掉
        assertFalse(panel.getChildAt(0).findViewById(R.id.ibtn_delete_material).isShown());
        panel.getChildAt(1).findViewById(R.id.ibtn_delete_material).performClick();
        assertEquals(1, panel.getChildCount());
        Flows.click(p1, R.id.btn_add_food_material_accessory);
        LinearLayout accessories = (LinearLayout) p1.findViewById(R.id.ll_material_panel_accessory);
        accessories.getChildAt(1).findViewById(R.id.ibtn_delete_material_accessory).performClick();
        assertEquals(1, accessories.getChildCount());
        // 小贴士空着
        Flows.type(p1, R.id.et_tip, " ");
        Flows.click(p1, R.id.btn_next);
        assertEquals("请将数据填写完整", Flows.toast());
        Flows.type(p1, R.id.et_tip, "趁热吃");
        Flows.click(p1, R.id.btn_next);
        PublishRecipeActivity2 p2 = Flows.next(p1);

        // The cover is checked first: with no cover, publish reports it before checking for steps.
        Flows.click(p2, R.id.btn_publish);
        assertEquals("请上传封面照片", Flows.toast());
        // 取消了裁剪也还是没有封面
        Flows.click(p2, R.id.btn_cover_show);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_gallery).performClick();
        Intent pick = shadowOf(p2).getNextStartedActivityForResult().intent;
        // A picked photo followed by a cancelled crop still leaves no cover.
        shadowOf(p2).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("file:///sdcard/a.png")));
        shadowOf(p2).receiveResult(shadowOf(p2).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Flows.click(p2, R.id.btn_publish);
        assertEquals("请上传封面照片", Flows.toast());
        // 取消拍照不裁剪
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Flows.click(p2, R.id.btn_cover_show);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        shadowOf(p2).receiveResult(shadowOf(p2).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse("com.android.camera.action.CROP".equals(shadowOf(p2).getNextStartedActivityForResult().intent.getAction()));
        Flows.click(p2, R.id.btn_cover_show);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_gallery).performClick();
        Flows.pickPhoto(p2);
        Flows.click(p2, R.id.btn_publish);
        assertEquals("请添加步骤", Flows.toast());

        // 步骤说明不能空；没有图片的步骤可以
        RecipeAddStepActivity step = addStep(p2);
        // An empty description is refused and the step screen stays open; the step is then
        // accepted without any image.
        Flows.click(step, R.id.btn_complete);
        assertEquals("描述内容不能为空！", Flows.toast());
        assertFalse(step.isFinishing());
        Flows.type(step, R.id.et_des, "大火快炒");
        stepDone(p2, step);
        // 手机上的封面图没了：上传失败，关掉进度，发布按钮还能点；重选封面再发布
        for (File file : Environment.getExternalStorageDirectory().listFiles()) {
            file.delete();
        }
        Flows.click(p2, R.id.btn_publish);
        assertEquals("图片上传失败", Flows.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(p2.findViewById(R.id.btn_publish).isClickable());
        Flows.click(p2, R.id.btn_cover_show);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_gallery).performClick();
        // A new cover makes the same publish succeed; meal position 1 is then found by meal code
        // "1".
        Flows.pickPhoto(p2);
        Flows.click(p2, R.id.btn_publish);
        assertEquals("发布食谱成功,积分+10", Flows.toast());
        ACMsg query = new ACMsg();
        query.put("meal", "1");
        assertEquals("鱼香肉丝", Flows.send("HandleConditionQuery", query, false).<List<ACObject>>get("data")
                .get(0).getString("name"));
    }

    @Test
    public void myRecipesListOpenPublishAndDelete() {
        MainActivity main = Flows.startLoggedIn("13700000803");
        // Creation order sets ids: 宫保鸡丁 is 1, 蛋糕1 to 蛋糕10 are 2 to 11, 提拉米苏 is 12. Newest first,
        // page one is 提拉米苏 and 蛋糕10 down to 蛋糕2, and page two holds 蛋糕1 and 宫保鸡丁.
        Flows.recipe("宫保鸡丁", "中餐", "1", "一般", "1", "鸡肉");
        for (int i = 1; i <= 10; i++) {
            Flows.recipe("蛋糕" + i, "蛋糕", "3", "较难", "1", "奶酪");
        }
        Flows.recipe("提拉米苏", "蛋糕", "3", "较难", "1", "奶酪");
        ACMsg praise = new ACMsg();
        praise.put("Uid", DomainUtils.getUserInfo().getUserId() + "");
        praise.put("cookbookId", "1");
        // Praises recipe 1, which later shows 1 in its praise count.
        Flows.send("HandleFavor", praise, true);

        Flows.click(main, R.id.ibtn_toggle);
        Flows.click(main, R.id.llyt_my_diet);
        MyRecipeActivity mine = Flows.next(main);
        XListView list = (XListView) mine.findViewById(R.id.xlistview_my_recipe);
        // Minus 2 leaves out the header and footer; ten items fill page one.
        assertEquals(10, list.getAdapter().getCount() - 2);
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("提拉米苏", ((TextView) first.findViewById(R.id.tv_dish_name)).getText().toString());
        // 静止时下拉刷新的头部不占地方
        assertEquals(0, list.getChildAt(0).getHeight());
        // 下一页；下拉刷新后再翻也从第 2 页起
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                // Refresh reloads page one; the looper is advanced two seconds so delayed work
                // posted for it runs before settling.
                mine.onRefresh();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                Flows.settle();
                assertEquals(10, list.getAdapter().getCount() - 2);
            }
            list.findViewById(R.id.xlistview_footer_content).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Flows.settle();
            // Twelve in both rounds, so after a refresh the footer loads page 2 again rather than
            // page 3.
            assertEquals(12, list.getAdapter().getCount() - 2);
        }
        // Adapter position 12 is the twelfth item, 宫保鸡丁, with its one praise.
        View last = list.getAdapter().getView(12, null, list);
        assertEquals("宫保鸡丁", ((TextView) last.findViewById(R.id.tv_dish_name)).getText().toString());
        assertEquals("1", ((TextView) last.findViewById(R.id.tv_praise)).getText().toString());

        // 点一行打开菜谱页
        list.performItemClick(last, 12, 0);
        Intent page = shadowOf(mine).getNextStartedActivity();
        assertEquals(MakeFoodActivity.class.getName(), page.getComponent().getClassName());
        // The clicked row passes recipe id 1 under recipesId.
        assertEquals("1", page.getExtras().getString("recipesId"));
        // 从这里也能发布
        Flows.click(mine, R.id.btn_publish_recipe);
        assertEquals(PublishRecipeActivity1.class.getName(),
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // 滑开第一行的菜单删除
        list.layout(0, 0, 480, 800);
        SwipeLayout swipe = (SwipeLayout) list.getChildAt(1).findViewById(R.id.swipe);
        swipe.open();
        swipe.findViewById(R.id.ll_menu).performClick();
        Flows.settle();
        assertEquals("删除成功", Flows.toast());
        // Deleting 提拉米苏 leaves 11 rows, and the cloud list now starts with 蛋糕10.
        assertEquals(11, list.getAdapter().getCount() - 2);
        ACMsg query = new ACMsg();
        query.put("Uid", DomainUtils.getUserInfo().getUserId() + "");
        List<ACObject> left = Flows.send("queryCookbookList", query, true).<List<ACObject>>get("data")
                .get(0).getList("cookbookList");
        assertEquals("蛋糕10", left.get(0).getString("name"));
    }

    /** 发布了食谱回到我的食谱：从第 1 页重新加载，翻页接着第 2 页；食谱都删了，下拉刷新后列表空 */
    @Test
    public void myRecipesReloadAfterPublishingAndRefreshEmpty() {
        MainActivity main = Flows.startLoggedIn("13700000804");
        // Eleven recipes: ten on page one and one on page two.
        for (int i = 1; i <= 11; i++) {
            Flows.recipe("蛋糕" + i, "蛋糕", "3", "较难", "1", "奶酪");
        }
        Flows.click(main, R.id.ibtn_toggle);
        Flows.click(main, R.id.llyt_my_diet);
        MyRecipeActivity mine = Flows.next(main);
        XListView list = (XListView) mine.findViewById(R.id.xlistview_my_recipe);
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                // 发布食谱第二步发完就这样让我的食谱回来时重新加载
                Flows.recipe("提拉米苏", "蛋糕", "3", "较难", "1", "奶酪");
                // The flag is set before returning so that My Recipes reloads from page one on
                // resume; the list is looked up again afterwards.
                MyRecipeActivity.ISREFRESH = true;
                Flows.back(mine);
                list = (XListView) mine.findViewById(R.id.xlistview_my_recipe);
                assertEquals(10, list.getAdapter().getCount() - 2);
            }
            list.findViewById(R.id.xlistview_footer_content).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Flows.settle();
            // 11 after the first round; after one more recipe and a reload, paging again gives 12.
            assertEquals(11 + i, list.getAdapter().getCount() - 2);
        }

        // Ids 1 to 12 cover every recipe created in this test.
        for (int id = 1; id <= 12; id++) {
            ACMsg delete = new ACMsg();
            delete.put("Uid", DomainUtils.getUserInfo().getUserId() + "");
            delete.put("cookbookId", String.valueOf(id));
            Flows.send("deleteCookbook", delete, true);
        }
        mine.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Flows.settle();
        // After refreshing with every recipe deleted, only header and footer remain.
        assertEquals(0, list.getAdapter().getCount() - 2);
    }
}
