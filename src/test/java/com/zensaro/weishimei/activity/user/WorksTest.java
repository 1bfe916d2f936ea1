/*
 * Covers publishing a work and managing the list of one's own works. The publish test goes from
 * the works page to the publish page, picks and crops a photo, fills in the form, chooses a
 * category and publishes. It then hands the publish result back to the works page, which refreshes
 * the points and the list, and checks the work on the author's home page. The refusal test walks
 * the publish checks in their fixed order and the cancelled camera and crop paths, then removes
 * the cropped file to force an upload failure. The paging test fills more than one page of works,
 * loads the next page, and opens and deletes a row.
 */
package com.zensaro.weishimei.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.service.ACMsg;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.home.RecipeExpertActivity;
import com.zensaro.weishimei.domain.user.MyWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    /** 我的作品 → 发布作品：选图、裁剪、填写、发布；积分 +5，作品出现在我的作品和作者主页 */
    @Test
    public void publishAWork() throws Exception {
        MainActivity main = Flows.startLoggedIn("13811110001");
        // A recipe is created first; the author must have one for the home page's expert grid to
        // be reached later.
        Flows.recipe("糖醋排骨", "中餐", "1", "简单", "1", "排骨");
        Flows.click(main, R.id.llyt_my_work);
        MyWorksActivity works = Flows.next(main);
        // With no works yet, the load hint shows the empty message instead of a list.
        assertEquals("你还未发布作品，赶紧发布吧", Flows.text(works, R.id.tv_load_info));

        Flows.click(works, R.id.btn_publish_works);
        // The start-for-result intent is peeked before Flows.next consumes it, so the result can
        // be handed back to the works page later.
        Intent publishIntent = shadowOf(works).peekNextStartedActivityForResult().intent;
        PublishWorksActivity publish = Flows.next(works);
        Flows.click(publish, R.id.iv_take_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_gallery).performClick();
        Flows.pickPhoto(publish);
        Flows.type(publish, R.id.et_dish_name, "红烧肉");
        Flows.type(publish, R.id.et_think, "火候要小");
        // Category position 1 is the one shown below as "西餐".
        chooseCategory(publish, 1);
        Flows.click(publish, R.id.btn_publish_start);
        // Publishing adds 5 points, and the page finishes itself on success.
        assertEquals("发布作品成功,积分+5", Flows.toast());
        assertTrue(publish.isFinishing());

        // 返回我的作品即刷新
        shadowOf(works).receiveResult(publishIntent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        Flows.settle();
        assertEquals("我的积分 5", Flows.text(works, R.id.tv_integral));
        ListView list = (ListView) works.findViewById(R.id.xlistview_my_works);
        // The count is one header row, the single work and a footer row.
        assertEquals(3, list.getCount()); // 头、一个作品、底
        assertEquals("红烧肉", ((TextView) list.getChildAt(1).findViewById(R.id.tv_dish_name)).getText().toString());
        assertEquals("西餐", ((TextView) list.getChildAt(1).findViewById(R.id.tv_dish_category)).getText().toString());
        list.performItemClick(null, 1, 0);
        assertEquals("火候要小", Flows.text(Flows.next(works), R.id.tv_work_detail_introduce));

        // 作者主页：首页的美食达人里点作者
        MainActivity again = Flows.start();
        AdapterView<?> masters = (AdapterView<?>) again.findViewById(R.id.gridview);
        masters.performItemClick(null, 0, 0);
        RecipeExpertActivity home = Flows.next(again);
        assertEquals("(1)", Flows.text(home, R.id.tv_work_num));
        AdapterView<?> homeWorks = (AdapterView<?>) home.findViewById(R.id.hlv_works_expert);
        MyWork work = (MyWork) homeWorks.getItemAtPosition(0);
        assertEquals("红烧肉", work.getWorksName());
        // 图片已上传，作品带着它的地址
        assertTrue(new File(Uri.parse(work.getWorkImageUrl()).getPath()).exists());
    }

    /** 发布作品界面的检查依次报自己的话；裁剪取消了就还是没有图片，取消拍照不裁剪；图片传不上去可以再发布 */
    @Test
    public void publishRefusals() throws Exception {
        MainActivity main = Flows.startLoggedIn("13811110002");
        Flows.click(main, R.id.llyt_my_work);
        MyWorksActivity works = Flows.next(main);
        Flows.click(works, R.id.btn_publish_works);
        PublishWorksActivity publish = Flows.next(works);

        // The checks run one at a time in this order: name, experience text, category, picture.
        // Each fix only moves on to the next message.
        Flows.click(publish, R.id.btn_publish_start);
        assertEquals("菜名不能为空！", Flows.toast());
        Flows.type(publish, R.id.et_dish_name, "红烧肉");
        Flows.click(publish, R.id.btn_publish_start);
        assertEquals("心得不能为空！", Flows.toast());
        Flows.type(publish, R.id.et_think, "火候要小");
        Flows.click(publish, R.id.btn_publish_start);
        assertEquals("请选择菜系!", Flows.toast());
        chooseCategory(publish, 0);
        Flows.click(publish, R.id.btn_publish_start);
        assertEquals("请上传图片!", Flows.toast());
        // A photo that was taken but whose crop was cancelled must still count as no picture.
        photoCropCancelled(publish);
        Flows.click(publish, R.id.btn_publish_start);
        assertEquals("请上传图片!", Flows.toast());
        Flows.click(publish, R.id.iv_take_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        // Cancelling the camera returns no data.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // No crop request follows a cancelled camera.
        assertFalse("com.android.camera.action.CROP".equals(shadowOf(publish).getNextStartedActivityForResult().intent.getAction()));

        // 手机上裁剪好的图没了：上传失败，关掉进度，发布按钮还能点
        Flows.click(publish, R.id.iv_take_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_gallery).performClick();
        Flows.pickPhoto(publish);
        // Every file in external storage is removed after the pick, so the cropped image that
        // publishing tries to upload is gone.
        for (File file : Environment.getExternalStorageDirectory().listFiles()) {
            file.delete();
        }
        Flows.click(publish, R.id.btn_publish_start);
        // Only part of the message is matched, because the failure text may carry more after
        // "上传失败".
        assertTrue(Flows.toast().contains("上传失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After a failed upload the progress dialog is closed and the button can be pressed again,
        // so the user can retry.
        assertTrue(publish.findViewById(R.id.btn_publish_start).isClickable());
    }

    /** 我的作品：资料头，一页十个，点底部看下一页，点一个打开它，删一个 */
    @Test
    public void myWorksPagesAndDelete() {
        MainActivity main = Flows.startLoggedIn("13811110003");
        for (int i = 1; i <= 11; i++) {
            // Eleven works are one more than a page of ten, so a second page exists with one work.
            Flows.work("作品" + i, "中餐");
        }
        ACMsg collect = new ACMsg();
        collect.put("worksId", "11");
        collect.put("Uid", "1");
        // Work 11 is collected once so that its row shows a collect count of 1.
        Flows.send("HandleWorkCollect", collect, true);
        Flows.click(main, R.id.llyt_my_work);
        MyWorksActivity works = Flows.next(main);
        assertEquals("用户1", Flows.text(works, R.id.tv_name));
        assertEquals("美食吃货", Flows.text(works, R.id.tv_user_grade));
        assertEquals("我的积分 0", Flows.text(works, R.id.tv_integral));
        ListView list = (ListView) works.findViewById(R.id.xlistview_my_works);
        // 12 = header + ten works + footer on the first page.
        assertEquals(12, list.getCount());
        // Row 1 is the newest work, number 11, which carries the one collect and no praise.
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.tv_collection)).getText().toString());
        assertEquals("0", ((TextView) list.getChildAt(1).findViewById(R.id.tv_praise)).getText().toString());
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Flows.settle();
        // The footer click loads the eleventh work, giving 13 rows.
        assertEquals(13, list.getCount());
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Flows.settle();
        // A third page is empty, so the load hint reports that there is no more data.
        assertEquals("没有更多数据", Flows.text(works, R.id.tv_load_info));

        // 新的在前；点第一行打开它
        list.performItemClick(null, 1, 0);
        WorkDetailActivity detail = Flows.next(works);
        assertEquals("作品11", Flows.text(detail, R.id.tv_work_name));

        // 删第一行，它就不在了
        list.getChildAt(1).findViewById(R.id.ll_menu).performClick();
        Flows.settle();
        assertEquals("删除成功", Flows.toast());
        // The count drops back to 12 and work 10 moves up to the first row.
        assertEquals(12, list.getCount());
        assertEquals("作品10", ((TextView) list.getChildAt(1).findViewById(R.id.tv_dish_name)).getText().toString());
        Flows.click(main, R.id.llyt_my_work);
        // Reopening from the main page confirms the delete was stored and not only removed from
        // this list.
        list = (ListView) Flows.next(main).findViewById(R.id.xlistview_my_works);
        assertEquals(12, list.getCount());
        assertEquals("作品10", ((TextView) list.getChildAt(1).findViewById(R.id.tv_dish_name)).getText().toString());
    }

    private static void chooseCategory(PublishWorksActivity publish, int position) {
        Flows.click(publish, R.id.btn_choose_category);
        ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_recipe_category);
        // The click goes through the shadow so the dialog's list item listener runs for that
        // position.
        shadowOf(categories).performItemClick(position);
    }

    /** 点图片 → 拍照（手机有存储卡），相机写好照片 → 裁剪时取消 */
    private static void photoCropCancelled(PublishWorksActivity publish) throws Exception {
        // Storage is reported as mounted so that the take-photo choice goes on to start the
        // camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Flows.click(publish, R.id.iv_take_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file as EXTRA_OUTPUT, and the test writes the photo
        // there itself, as a camera would.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(photo.getPath());
        // The parent folders may not exist yet, and writing the file fails without them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A tiny 8×8 PNG is enough to give the crop step a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The crop is asked for on the same URI the camera wrote.
        assertEquals(photo, crop.getData());
        // Cancelling the crop leaves the page with no picture set.
        shadowOf(publish).receiveResult(crop, Activity.RESULT_CANCELED, null);
        Flows.settle();
    }
}
