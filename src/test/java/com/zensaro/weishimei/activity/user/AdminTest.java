/*
 * Drives the administrator screens under Robolectric, starting from a logged-in user who opens the
 * authority screen from the sliding menu. From there the tests reach the function manager, the
 * clean-up search and the batch importer. No gallery or crop app runs, so image picking is
 * simulated by answering the pick and crop intents with files that image writes to disk, and
 * uploads read real bytes. A screen opened for a result is finished and its result is handed back
 * to its caller by hand. Outcomes are checked on screen, by named requests sent through
 * Flows.send, and, in the import tests, on .xls workbooks built with jxl.
 */
package com.zensaro.weishimei.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.community.DeleteSearchResultActivity;
import com.zensaro.weishimei.fragment.HomeFragment;
import com.zensaro.weishimei.utils.ExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /** 管理员（第一个注册的用户）从侧滑菜单的权限管理进入权限选择 */
    private static AuthorityActivity authority(String phone) {
        // Only the first registered account is the administrator, so tests that need the admin
        // buttons call this before registering anyone else.
        MainActivity main = Flows.startLoggedIn(phone);
        Flows.click(main, R.id.btn_manage);
        return Flows.next(main);
    }

    private static FunctionManageActivity manage(String phone) {
        AuthorityActivity authority = authority(phone);
        // btn_admin is hidden for other users, so manage needs the first account's phone.
        Flows.click(authority, R.id.btn_admin);
        return Flows.next(authority);
    }

    /** 功能管理的第 page 页（radio）上点 button，打开的界面 */
    private static <T extends Activity> T open(FunctionManageActivity manage, int page, int button) {
        // page is a radio id that switches which buttons the function manager shows; button is
        // then clicked on that page, and T is whatever activity type the caller assigns.
        Flows.click(manage, page);
        Flows.click(manage, button);
        return Flows.next(manage);
    }

    private static void image(File file, Bitmap.CompressFormat format) throws Exception {
        // Parent folders are created so nested paths such as 1/步骤1.jpg can be written.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A 16 by 8 bitmap compressed at quality 90 gives a small but decodable image file; its
        // pixels are never checked.
        Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        out.close();
    }

    /** 选图对话框里点相册，相册给出一张图，裁剪把图写到界面给的输出位置 */
    private static void pickAndCrop(Activity activity) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_gallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // getNext removes the gallery request from the queue, so the next call returns the crop
        // request that its result starts.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(activity.getCacheDir(), "picked.png");
        image(picked, Bitmap.CompressFormat.PNG);
        // The gallery result carries the picked PNG's file Uri as its data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // Nothing performs the crop, so the helper writes a PNG to the EXTRA_OUTPUT path the
        // screen asked for; the screen must then read the image from there.
        image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Bitmap.CompressFormat.PNG);
        // The crop result carries no data, so the screen can only find the image at its own output
        // location.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static BaseAdapter adapter(AdapterView<?> list) {
        Object adapter = list.getAdapter();
        // A ListView with header or footer views wraps the app's adapter in HeaderViewListAdapter;
        // unwrapping keeps counts and rows free of headers, and any adapter that is not a
        // BaseAdapter fails the cast.
        return (BaseAdapter) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private static View row(AdapterView<?> list, int position) {
        // With a null convertView the adapter builds a fresh row; clicks on its children run the
        // adapter's listeners without the row being on screen.
        return adapter(list).getView(position, null, list);
    }

    @Test
    public void carouselImagesShowOnTheChosenPage() throws Exception {
        PublishObjectCarouselActivity publish = open(manage("13700000001"), R.id.rbtn_topic, R.id.btn_home);
        assertEquals("首页轮播器设置", Flows.text(publish, R.id.tv_title));
        GridView grid = (GridView) publish.findViewById(R.id.gv_object_carousel_step);
        row(grid, 0).findViewById(R.id.tv_add).performClick();
        // peek leaves the request queued for Flows.next, and its intent is kept so the step's
        // result can be handed back to publish once the step finishes.
        ShadowActivity.IntentForResult add = shadowOf(publish).peekNextStartedActivityForResult();
        ObjectCarouselAddStepActivity step = Flows.next(publish);
        Flows.click(step, R.id.btn_step_show);
        pickAndCrop(step);
        Flows.click(step, R.id.btn_complete);
        assertTrue(step.isFinishing());
        // The finished step's result code and intent are passed back by hand; one added step
        // brings the grid to two cells.
        shadowOf(publish).receiveResult(add.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());

        Flows.click(publish, R.id.btn_publish);
        assertEquals("发布成功", Flows.toast());
        assertTrue(publish.isFinishing());

        // 重新启动：首页轮播显示这张图，食谱页没有
        MainActivity main = Flows.start();
        // Starting again builds a new home fragment, reached through its static sHomeFragment
        // field; the home pager has the one image and the classify pager has no adapter at all.
        ViewPager home = (ViewPager) HomeFragment.sHomeFragment.getView().findViewById(R.id.home_fragment);
        assertEquals(1, home.getAdapter().getCount());
        assertNull(((ViewPager) main.findViewById(R.id.classify_fragment)).getAdapter());
    }

    @Test
    public void themeEventShowsAmongTheSpecials() throws Exception {
        // btn_event2 on the work page opens the second themed event; its description later becomes
        // the text of a special.
        EventAddStepActivity event = open(manage("13700000002"), R.id.rbtn_work, R.id.btn_event2);
        assertEquals("专题活动2", Flows.text(event, R.id.tv_title));
        Flows.type(event, R.id.et_url, "http://127.0.0.1:8080/event");
        Flows.type(event, R.id.et_des, "周末烘焙节");
        Flows.click(event, R.id.btn_step_show);
        pickAndCrop(event);
        Flows.click(event, R.id.btn_complete);
        assertTrue(event.isFinishing());
        assertEquals("发布成功", Flows.toast());

        Flows.start();
        ListView specials = (ListView) HomeFragment.sHomeFragment.getView().findViewById(R.id.speciallist);
        // The published event is the only special, and its row shows the description typed above.
        assertEquals(1, specials.getAdapter().getCount());
        assertEquals("周末烘焙节", ((TextView) row(specials, 0).findViewById(R.id.tv_special)).getText().toString());
    }

    @Test
    public void onlyTheAdministratorSeesTheAdminButtons() {
        Flows.register("13700000003", "123456");
        AuthorityActivity other = authority("13700000004");
        assertFalse(other.findViewById(R.id.btn_admin).isShown());
        assertFalse(other.findViewById(R.id.btn_admin_batch).isShown());
        assertFalse(other.findViewById(R.id.btn_admin_delete).isShown());
    }

    @Test
    public void publishScreensRefuseMissingInput() throws Exception {
        FunctionManageActivity manage = manage("13700000003");
        EventAddStepActivity event = open(manage, R.id.rbtn_work, R.id.btn_event4);
        // Checks run in order (URL, then description, then image), so each click reports only the
        // first thing missing.
        Flows.click(event, R.id.btn_complete);
        assertEquals("URI不能为空！", Flows.toast());
        Flows.type(event, R.id.et_url, "http://127.0.0.1:8080/hot");
        Flows.click(event, R.id.btn_complete);
        assertEquals("描述内容不能为空！", Flows.toast());
        Flows.type(event, R.id.et_des, "热卖");
        Flows.click(event, R.id.btn_complete);
        assertEquals("请上传图片!", Flows.toast());
        assertFalse(event.isFinishing());
        // 取消了裁剪也还是没有图片
        Flows.click(event, R.id.btn_step_show);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_gallery).performClick();
        // The gallery answer names a file that was never written, and the crop is then cancelled,
        // so no image is set.
        shadowOf(event).receiveResult(shadowOf(event).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        shadowOf(event).receiveResult(shadowOf(event).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Flows.click(event, R.id.btn_complete);
        assertEquals("请上传图片!", Flows.toast());
        // 手机上裁剪好的图没了：上传失败，关掉进度，界面还在
        Flows.click(event, R.id.btn_step_show);
        pickAndCrop(event);
        // The cropped PNG is deleted before the upload, so the upload fails and the progress
        // dialog must be dismissed.
        deletePictures();
        Flows.click(event, R.id.btn_complete);
        assertEquals("图片上传失败", Flows.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(event.isFinishing());

        PublishObjectCarouselActivity publish = open(manage, R.id.rbtn_topic, R.id.btn_community);
        Flows.click(publish, R.id.btn_publish);
        assertEquals("请添加步骤", Flows.toast());
        // With no steps publishing is refused; a step is then added through the grid's add cell.
        row((GridView) publish.findViewById(R.id.gv_object_carousel_step), 0).findViewById(R.id.tv_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(publish).peekNextStartedActivityForResult();
        ObjectCarouselAddStepActivity step = Flows.next(publish);
        Flows.click(step, R.id.btn_complete);
        assertEquals("请上传图片!", Flows.toast());
        assertFalse(step.isFinishing());
        // 图没了：上传失败，关掉进度，发布按钮还能点
        Flows.click(step, R.id.btn_step_show);
        pickAndCrop(step);
        Flows.click(step, R.id.btn_complete);
        // The step reaches publish first, and only then are its pictures deleted, so the failure
        // happens during publish's own upload and its button must stay clickable.
        shadowOf(publish).receiveResult(add.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        deletePictures();
        Flows.click(publish, R.id.btn_publish);
        assertEquals("图片上传失败", Flows.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(publish.findViewById(R.id.btn_publish).isClickable());
        assertFalse(publish.isFinishing());
    }

    private static ACMsg topic(String title) {
        ACMsg msg = new ACMsg();
        // Uid 1 is the administrator's own id, the first account in the test.
        msg.put("Uid", "1");
        msg.put("topicTitle", title);
        msg.put("topicContent", title + "的内容");
        return msg;
    }

    /** 删除结果列表第一行：点它的删除菜单 */
    private static void deleteFirst(ListView list) {
        // ll_menu belongs to a row built by row, and clicking it runs the adapter's delete; an
        // empty adapter afterwards shows the list held exactly one match.
        row(list, 0).findViewById(R.id.ll_menu).performClick();
        Flows.settle();
        assertEquals("删除成功", Flows.toast());
        assertEquals(0, adapter(list).getCount());
    }

    @Test
    public void cleanUpDeletesMatchingRecipesTopicsAndWorks() {
        AuthorityActivity authority = authority("13700000005");
        // Only the first recipe matches the keyword; the second must survive the clean-up.
        Flows.recipe("红烧肉", "中餐", "1", "容易", "1", "五花肉");
        Flows.recipe("清蒸鱼", "中餐", "2", "一般", "1", "鲈鱼");
        Flows.send("handleAddTopic", topic("红烧肉怎么做"), true);
        ACMsg work = new ACMsg();
        work.put("Uid", "1");
        work.put("worksName", "我的红烧肉");
        work.put("worksDescribe", "第一次做");
        work.put("workImage", "file:///work.png");
        work.put("styleOfCooking", "中餐");
        Flows.send("uploadWorks", work, true);

        Flows.click(authority, R.id.btn_admin_delete);
        DeleteRubishActivity rubish = Flows.next(authority);
        Flows.click(rubish, R.id.btn_search);
        // An empty keyword is refused before any search opens.
        assertEquals("搜索内容不能为空！", Flows.toast());
        Flows.type(rubish, R.id.et_search_history, "红烧肉");
        Flows.click(rubish, R.id.btn_search);
        DeleteSearchResultActivity result = Flows.next(rubish);
        ListView list = (ListView) result.findViewById(R.id.lv_search_result);
        assertEquals(1, adapter(list).getCount());
        assertEquals("红烧肉", ((TextView) row(list, 0).findViewById(R.id.tv_dish_name)).getText().toString());
        deleteFirst(list);
        // The radio buttons switch the same ListView between recipes, topics and works.
        Flows.click(result, R.id.rbtn_topic);
        assertEquals("红烧肉怎么做", ((TextView) row(list, 0).findViewById(R.id.hot_topic_name)).getText().toString());
        deleteFirst(list);
        Flows.click(result, R.id.rbtn_work);
        assertEquals(1, adapter(list).getCount());
        deleteFirst(list);

        // 应用里再也找不到它们，别的菜谱还在
        ACMsg search = new ACMsg();
        search.put("keywords", "红烧肉");
        // The app's own search returns none of the three kinds for the keyword after deletion.
        ACObject data = Flows.send("handleIndexSeek", search, false).get("data");
        assertNull(data.get("cookbook"));
        assertNull(data.get("topic"));
        assertNull(data.get("works"));
        ACMsg query = new ACMsg();
        query.put("category", "中餐");
        query.put("pages", "1");
        // Page 1 of the 中餐 category now holds only 清蒸鱼.
        List<ACObject> left = Flows.send("HandleConditionQuery", query, false).get("data");
        assertEquals(1, left.size());
        assertEquals("清蒸鱼", left.get(0).getString("name"));
    }

    private static void sheet(File file, String[][] rows) throws Exception {
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("菜谱", 0);
        // Rows 0 to 3 are filled as headers, so recipe rows start at row 4.
        for (int r = 0; r < 4; r++) {
            sheet.addCell(new Label(0, r, "表头" + r));
        }
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r + 4, rows[r][c]));
            }
        }
        // The workbook must be written before it is closed, or the file is left without the sheet.
        book.write();
        book.close();
    }

    private static String[] recipeRow(String serial, String name, String steps) {
        // Each row has 17 cells. Cell 0 is the serial that names the recipe's image folder, cells
        // 12 and 13 list the main ingredients and their amounts, cells 14 and 15 the accessories
        // and theirs, and cell 16 the steps, all separated by newlines. For example, 切块\n炖煮 gives
        // two steps matched to 步骤1.jpg and 步骤2.jpg.
        return new String[] {serial, name, "10-30分钟", name + "的做法", "少放盐", "容易", "", "否", "0", "", "",
                "中餐", "五花肉\n冰糖", "500克\n20克", "生抽", "10毫升", steps};
    }

    /** 在文件浏览里依次点这些名字（文件夹进入，.xls 选中），folder 为真时最后选当前文件夹 */
    private static void choose(ImportBatchListActivity importer, int button, boolean folder, String... names) {
        Flows.click(importer, button);
        // The request is kept so the explorer's result can be handed back to the importer after it
        // finishes.
        Intent request = shadowOf(importer).peekNextStartedActivityForResult().intent;
        ExplorerActivity explorer = Flows.next(importer);
        ListView files = (ListView) explorer.findViewById(R.id.listView);
        for (String name : names) {
            for (int i = 0; i < files.getAdapter().getCount(); i++) {
                // Names are matched against the adapter's items, so folders are given with their
                // trailing slash, such as import/.
                if (files.getAdapter().getItem(i).equals(name)) {
                    // Clicking by position with a null view is enough: position and id are both i,
                    // and opening a folder reloads the list for the next name.
                    files.performItemClick(null, i, i);
                    break;
                }
            }
        }
        if (folder) {
            // A folder is chosen with the explorer's button, while clicking an .xls file chooses
            // it directly; either way the explorer must finish.
            Flows.click(explorer, R.id.button);
        }
        assertTrue(explorer.isFinishing());
        shadowOf(importer).receiveResult(request, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
    }

    @Test
    public void batchImportRefusesASheetWithABadRow() throws Exception {
        AuthorityActivity authority = authority("13700000006");
        File root = new File(Environment.getExternalStorageDirectory(), "import");
        // Folder 2 gets no step image here, so row 2 is missing its step picture.
        image(new File(root, "1/步骤1.jpg"), Bitmap.CompressFormat.JPEG);
        image(new File(root, "1/步骤2.jpg"), Bitmap.CompressFormat.JPEG);
        image(new File(root, "1/成品图.jpg"), Bitmap.CompressFormat.JPEG);
        image(new File(root, "2/成品图.jpg"), Bitmap.CompressFormat.JPEG);
        image(new File(root, "3/步骤1.jpg"), Bitmap.CompressFormat.JPEG);
        image(new File(root, "3/成品图.jpg"), Bitmap.CompressFormat.JPEG);
        // 第二行缺步骤图：整张表都不导入；第三行的用量比主料、辅料少一行
        String[] cucumber = recipeRow("3", "拍黄瓜", "拍碎");
        cucumber[13] = "500克";
        cucumber[14] = "生抽\n醋";
        sheet(new File(root, "recipes.xls"), new String[][] {recipeRow("1", "红烧肉", "切块\n炖煮"),
                recipeRow("2", "白灼虾", "焯水"), cucumber});

        Flows.click(authority, R.id.btn_admin_batch);
        ImportBatchListActivity importer = Flows.next(authority);
        Flows.click(importer, R.id.btn_start_upload);
        assertEquals("请选择图片路径", Flows.toast());
        choose(importer, R.id.btn_select_img_path, true, "import/");
        // After choosing, the button shows the chosen folder's absolute path.
        assertEquals(root.getAbsolutePath(), Flows.text(importer, R.id.btn_select_img_path));
        Flows.click(importer, R.id.btn_start_upload);
        assertEquals("请选择excel路径", Flows.toast());
        choose(importer, R.id.btn_select_excel_path, false, "import/", "recipes.xls");

        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // System.out is redirected to a UTF-8 buffer to catch the import's printed error, and the
        // finally block restores it even if the click throws.
        System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
        try {
            Flows.click(importer, R.id.btn_start_upload);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("图片存在错误"));
        assertEquals("导入失败：图片存在错误", Flows.toast());
        assertFalse(importer.isFinishing());
        ACMsg query = new ACMsg();
        query.put("meal", "0");
        query.put("pages", "1");
        // The breakfast query finds nothing, so the bad row kept every row out, not just itself.
        assertNull(Flows.send("HandleConditionQuery", query, false).get("data"));

        // 补上图片再导入：三行都进来
        image(new File(root, "2/步骤1.jpg"), Bitmap.CompressFormat.JPEG);
        // The chosen paths stay set, so importing again needs only the click; with the image
        // added, all three rows import and the screen closes.
        Flows.click(importer, R.id.btn_start_upload);
        assertTrue(importer.isFinishing());

        // 早餐列表里有导入的菜谱（新的在前），步骤图和封面是上传后的地址
        List<ACObject> breakfast = Flows.send("HandleConditionQuery", query, false).get("data");
        assertEquals(3, breakfast.size());
        // Newest first: row 3 comes first and row 1 comes last.
        assertEquals("拍黄瓜", breakfast.get(0).getString("name"));
        assertEquals("红烧肉", breakfast.get(2).getString("name"));
        ACMsg id = new ACMsg();
        id.put("cookbookId", breakfast.get(2).getString("cookbookId"));
        List<ACObject> detail = Flows.send("HandleIdQuery", id, false).get("data");
        List<ACObject> steps = detail.get(0).getList("steps");
        assertEquals(2, steps.size());
        assertEquals("炖煮", steps.get(1).getString("steps"));
        // Every image URL is a file URI whose file exists outside the import folder, so the images
        // were copied on upload, not pointed at in place.
        for (String url : new String[] {steps.get(0).getString("imageUrl"), steps.get(1).getString("imageUrl"),
                detail.get(0).getString("imageUrl")}) {
            assertTrue(url, url.startsWith("file://") && new File(Uri.parse(url).getPath()).exists()
                    && !url.contains(root.getAbsolutePath()));
        }
        assertEquals(2, detail.get(0).getList("material").size());
        assertEquals("生抽", ((List<ACObject>) detail.get(0).get("accessorys")).get(0).getString("accessory"));
        // 缺的用量为空
        id.put("cookbookId", breakfast.get(0).getString("cookbookId"));
        detail = Flows.send("HandleIdQuery", id, false).get("data");
        // Row 3's second ingredient has no amount, so its quantity is empty; its accessories keep
        // both names even though only one amount was given.
        assertEquals("", detail.get(0).getList("material").get(1).getString("quantity"));
        assertEquals("醋", detail.get(0).getList("accessorys").get(1).getString("accessory"));
    }

    /** 没有菜谱的表说没有；缺封面图的一行上传出错，导入就停下并关掉 */
    @Test
    public void batchImportStopsOnAnEmptySheetAndAFailedUpload() throws Exception {
        AuthorityActivity authority = authority("13700000007");
        File root = new File(Environment.getExternalStorageDirectory(), "import");
        // Folder 1 has a step image but no 成品图.jpg cover, so uploading the one recipe in
        // recipes.xls fails.
        image(new File(root, "1/步骤1.jpg"), Bitmap.CompressFormat.JPEG);
        sheet(new File(root, "empty.xls"), new String[0][]);
        sheet(new File(root, "recipes.xls"), new String[][] {recipeRow("1", "红烧肉", "切块")});
        Flows.click(authority, R.id.btn_admin_batch);
        ImportBatchListActivity importer = Flows.next(authority);
        choose(importer, R.id.btn_select_img_path, true, "import/");
        choose(importer, R.id.btn_select_excel_path, false, "import/", "empty.xls");
        Flows.click(importer, R.id.btn_start_upload);
        // A sheet with only header rows is reported as having no recipes, and the importer stays
        // open.
        assertEquals("表格中没有菜谱", Flows.toast());
        assertFalse(importer.isFinishing());

        choose(importer, R.id.btn_select_excel_path, false, "import/", "recipes.xls");
        Flows.click(importer, R.id.btn_start_upload);
        // The failed cover upload stops the import and closes the importer.
        assertEquals("上传出错，请重新操作", Flows.toast());
        assertTrue(importer.isFinishing());
    }

    /** 手机上裁剪好的图片没了 */
    private static void deletePictures() {
        // Only the top level of external storage is scanned and only PNGs are removed, so the
        // JPEGs under import are kept.
        for (File file : Environment.getExternalStorageDirectory().listFiles()) {
            if (file.getName().endsWith(".png")) {
                file.delete();
            }
        }
    }
}
