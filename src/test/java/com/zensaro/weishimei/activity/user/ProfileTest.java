/*
 * Exercises personal settings, phone number change, logout and login, the points rules screen,
 * sign-in points and grade changes, and the side menu's refresh on return to main. edit opens a
 * setting row's input dialog and confirms it, row reads back the value the row shows, and photo
 * plays through the gallery pick and crop results by hand. hasText searches a window's view tree
 * for a line of text. Each test logs in a new number, so default nicknames follow registration
 * order: where an extra account is registered first, the logged-in user is 用户2.
 */
package com.zensaro.weishimei.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.utils.DomainUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人设置（资料、换手机号、退出）、积分与等级、侧滑菜单的刷新
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** 点设置里的一行，在弹出的输入框里填写并确定 */
    private static void edit(Activity setting, int row, String value) {
        // The row click must open an AlertDialog whose custom view is an EditText;
        // getLatestAlertDialog takes the newest, so no other dialog may open in between.
        Flows.click(setting, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        // The positive button submits, and settle lets the save reply update the row before the
        // caller reads it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flows.settle();
    }

    private static String row(Activity setting, int row) {
        // Each setting row is a compound view whose value sits in its tv_content child.
        return ((TextView) setting.findViewById(row).findViewById(R.id.tv_content)).getText().toString();
    }

    /** 头像：从相册选一张图，裁剪界面把 8x8 的图写到给定位置 */
    private static void photo(Activity setting) throws IOException {
        Flows.click(setting, R.id.rl_personl_info);
        ShadowActivity shadow = shadowOf(setting);
        // The first request is the gallery pick; returning a content URI must make the activity
        // start the crop request next.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop intent's output extra names the file the cropper would write; the test writes
        // an 8x8 PNG there, creating missing directories, then reports success with no data, so
        // the activity has to read the result from that path.
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        Flows.settle();
    }

    @Test
    public void personalSettings() throws IOException {
        MainActivity main = Flows.startLoggedIn("13912340051");
        Flows.click(main, R.id.ibtn_toggle);
        Flows.click(main, R.id.image_head_picture);
        PersonalSettingActivity setting = Flows.next(main);
        // The new account's default nickname, shown before any edit.
        assertEquals("用户1", row(setting, R.id.scv_nickname));
        edit(setting, R.id.scv_nickname, "小厨");
        Flows.click(setting, R.id.scv_gender);
        // Item 1 of the gender list is the value later shown as 男.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Flows.settle();
        edit(setting, R.id.scv_age, "25");
        photo(setting);
        // This toast is read after the photo upload, the last of the four saves.
        assertEquals("修改成功", Flows.toast());
        assertEquals("男", row(setting, R.id.scv_gender));
        assertEquals("25", row(setting, R.id.scv_age));
        Flows.back(main);
        assertEquals("小厨", Flows.text(main, R.id.tv_nick_name));
        ImageView head = (ImageView) main.findViewById(R.id.image_head_picture);
        // Width 8 shows that the side menu loads the cropped file itself.
        assertEquals(8, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        // 换手机号：验证码发到新号，要当前密码
        Flows.click(setting, R.id.rl_change_phone);
        ChangePhoneActivity change = Flows.next(setting);
        Flows.type(change, R.id.et_phone, "13912340052");
        Flows.click(change, R.id.btn_verify);
        // Countdowns are run out; retyping the phone afterwards must leave the verify button
        // enabled for another request.
        Flows.endCountdowns();
        // 倒计时结束后改动输入，还可以再次获取验证码
        Flows.type(change, R.id.et_phone, "13912340052");
        assertTrue(change.findViewById(R.id.btn_verify).isEnabled());
        Flows.type(change, R.id.et_verify, Flows.verifyCode("13912340052"));
        // 123456 is the account's current password, which the change requires.
        Flows.type(change, R.id.et_pwd, "123456");
        Flows.click(change, R.id.btn_modify_confirm);
        assertEquals("修改成功", Flows.toast());

        Flows.click(setting, R.id.btn_logout);
        // Logout finishes the settings screen, logs out the account manager and resets the side
        // menu name.
        assertTrue(setting.isFinishing());
        assertFalse(WeishimeiApplication.getACAccountMgr().isLogin());
        assertEquals("未登录", Flows.text(main, R.id.tv_nick_name));

        // 新手机号登录，资料都在
        Flows.click(main, R.id.ibtn_add);
        Flows.login((LoginActivity) Flows.next(main), "13912340052", "123456");
        // Logging in with the new number yields the same user id 1 and every value saved earlier,
        // with the photo name stored as a file: URI.
        UserInfo user = DomainUtils.getUserInfo();
        assertEquals(1, user.getUserId());
        assertEquals("小厨", user.getUserNickName());
        assertEquals("男", user.getUserGender());
        assertEquals("25", user.getUserAge());
        assertTrue(user.getUserPhotoName().startsWith("file:"));
        assertEquals("小厨", Flows.text(main, R.id.tv_nick_name));
    }

    @Test
    public void settingsRefuseEmptyValueTakenPhoneAndWrongPassword() {
        // Registered first so that its number is already taken when the change below tries it.
        Flows.register("13912340062", "123456");
        MainActivity main = Flows.startLoggedIn("13912340061");
        Flows.click(main, R.id.ibtn_toggle);
        Flows.click(main, R.id.llyt_settings);
        PersonalSettingActivity setting = Flows.next(main);
        // A single space counts as empty: the toast appears and the nickname keeps its old value.
        edit(setting, R.id.scv_nickname, " ");
        assertEquals("内容不能为空！", Flows.toast());
        assertEquals("用户2", row(setting, R.id.scv_nickname));

        Flows.click(setting, R.id.rl_change_phone);
        ChangePhoneActivity change = Flows.next(setting);
        Flows.type(change, R.id.et_phone, "13912340062");
        Flows.click(change, R.id.btn_verify);
        assertEquals("此手机已经被注册", Flows.toast());

        Flows.type(change, R.id.et_phone, "13912340063");
        Flows.click(change, R.id.btn_verify);
        Flows.endCountdowns();
        Flows.type(change, R.id.et_verify, Flows.verifyCode("13912340063"));
        // 654321 is not the current password, so the change fails and the old number still logs in
        // below.
        Flows.type(change, R.id.et_pwd, "654321");
        Flows.click(change, R.id.btn_modify_confirm);
        assertEquals("修改失败", Flows.toast());
        // 手机号没变
        Flows.click(setting, R.id.btn_logout);
        Flows.click(main, R.id.ibtn_add);
        Flows.login((LoginActivity) Flows.next(main), "13912340061", "123456");
        assertTrue(WeishimeiApplication.getACAccountMgr().isLogin());
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search: a TextView matches on a substring, and a ViewGroup matches if any
        // descendant does.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void points() {
        MainActivity main = Flows.startLoggedIn("13912340071");
        Flows.click(main, R.id.ibtn_toggle);
        Flows.click(main, R.id.llyt_two);
        IntegralRuleActivity rule = Flows.next(main);
        // The decor view covers the whole window, wherever the rule lines sit in the layout.
        assertTrue(hasText(rule.getWindow().getDecorView(), "发布食谱：+10分"));
        Flows.click(rule, R.id.btn_back);
        assertTrue(rule.isFinishing());

        // 首页签到，积分加在首次登录建立的资料上
        Flows.click(main, R.id.tv_signin);
        // Sign-in adds 5 points to the profile created at first login, shown in a dialog and in
        // the main screen's points.
        assertEquals("签到成功，获得5积分",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals("5", Flows.text(main, R.id.tv_points));

        // 发布话题，回到主界面时侧滑菜单刷新
        Flows.click(main, R.id.ibtn_add);
        Flows.click(main, R.id.btn_home_add_topic);
        PublishTopicActivity topic = Flows.next(main);
        Flows.type(topic, R.id.et_topic, "早餐吃什么");
        Flows.type(topic, R.id.et_content, "大家的早餐");
        Flows.click(topic, R.id.btn_publish);
        assertTrue(topic.isFinishing());
        Flows.back(main);
        // Publishing a topic takes the points from 5 to 10, which the side menu shows only after
        // returning to main, along with grade 美食吃货.
        assertEquals("10", Flows.text(main, R.id.tv_points));
        assertEquals("美食吃货", Flows.text(main, R.id.tv_grade));
    }

    @Test
    public void gradeRisesAtTheNextLevel() {
        MainActivity main = Flows.startLoggedIn("13912340081");
        ACObject profile = new ACObject();
        // Starting from 998, the sign-in's 5 points make 1003, which crosses a grade boundary, so
        // the dialog adds the upgrade line.
        profile.put("notScore", 998);
        WeishimeiApplication.getACAccountMgr().setUserProfile(profile, new VoidCallback() {
            public void success() {
            }

            public void error(ACException e) {
                // Any error from the profile write becomes an AssertionError.
                throw new AssertionError(e.toString());
            }
        });
        Flows.settle();

        Flows.click(main, R.id.tv_signin);
        assertEquals("签到成功，获得5积分\n恭喜升级为美食新兵",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals("1003", Flows.text(main, R.id.tv_points));
        assertEquals("美食新兵", Flows.text(main, R.id.tv_grade));
        // The new grade is also stored in the local user info, not only shown.
        assertEquals("美食新兵", DomainUtils.getUserInfo().getUserGrade());
    }
}
