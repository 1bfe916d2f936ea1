/*
 * Drives the account screens end to end under Robolectric by starting the main screen through
 * Flows, typing into fields, clicking buttons and checking toasts, main-screen labels and the
 * account manager. Every login path goes through openLogin, which reaches the login screen from
 * the publish button while logged out. exit goes through the sliding menu and its confirmation
 * dialog. Tests that log in with a phone first call Flows.register so the account exists. The ids
 * asserted show that the first account created in each test gets id 1 and later ones count up from
 * there.
 */
package com.zensaro.weishimei.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACObject;
import com.accloud.utils.PreferencesUtils;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.utils.DomainUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 注册、手机号登录、第三方登录、找回密码、侧滑菜单退出登录
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** 启动界面的发布按钮（未登录）打开登录界面 */
    private static LoginActivity openLogin(MainActivity main) {
        // Callers must be logged out, because the result of Flows.next is taken as the login
        // screen.
        Flows.click(main, R.id.ibtn_add);
        return Flows.next(main);
    }

    /** 侧滑菜单的退出按钮，在确认对话框里确定 */
    private static void exit(MainActivity main) {
        Flows.click(main, R.id.ibtn_toggle);
        Flows.click(main, R.id.btn_exit);
        // The menu's exit button only raises a confirmation dialog; logging out happens on this
        // dialog button, so the dialog must be the latest one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_setting).performClick();
        // Settling lets the logout work finish before callers assert on the logged-out state.
        Flows.settle();
    }

    private static boolean loggedIn() {
        // Reads login state from the account manager rather than from the screen, so tests can
        // check the two separately.
        return WeishimeiApplication.getACAccountMgr().isLogin();
    }

    @Test
    public void register() {
        MainActivity main = Flows.start();
        LoginActivity login = openLogin(main);
        Flows.click(login, R.id.btn_register);
        RegisterActivity register = Flows.next(login);
        Flows.type(register, R.id.et_phone, "13912340001");
        Flows.click(register, R.id.btn_verify);
        assertEquals("验证码发送成功", Flows.toast());
        // The code sent for this phone is read back through Flows.verifyCode; the refusal tests
        // type 000000 to get a wrong code.
        Flows.type(register, R.id.et_verify, Flows.verifyCode("13912340001"));
        Flows.type(register, R.id.et_pwd_confirm, "abc123");
        Flows.click(register, R.id.btn_register);
        Flows.endCountdowns();

        // Registration closes its screen, logs the user in and fills the menu with the new user's
        // defaults: nickname 用户1, grade 美食吃货 and 0 points.
        assertTrue(register.isFinishing());
        assertTrue(loggedIn());
        assertEquals(1, DomainUtils.getUserInfo().getUserId());
        assertEquals("用户1", Flows.text(main, R.id.tv_nick_name));
        assertEquals("美食吃货", Flows.text(main, R.id.tv_grade));
        assertEquals("0", Flows.text(main, R.id.tv_points));
    }

    @Test
    public void registerRefusesTakenPhoneWrongCodeAndBadPassword() {
        // Registering this phone first makes the verify request below hit the already-registered
        // branch.
        Flows.register("13912340002", "123456");
        MainActivity main = Flows.start();
        LoginActivity login = openLogin(main);
        Flows.click(login, R.id.btn_register);
        RegisterActivity register = Flows.next(login);

        Flows.type(register, R.id.et_phone, "13912340002");
        Flows.click(register, R.id.btn_verify);
        assertEquals("此手机已经被注册", Flows.toast());

        Flows.type(register, R.id.et_phone, "13912340003");
        Flows.click(register, R.id.btn_verify);
        Flows.endCountdowns();
        // The second phone is unregistered and gets a code, but 000000 is not that code, so
        // registering fails and nobody is logged in.
        Flows.type(register, R.id.et_verify, "000000");
        Flows.type(register, R.id.et_pwd_confirm, "abc123");
        Flows.click(register, R.id.btn_register);
        assertEquals("注册失败", Flows.toast());
        assertFalse(loggedIn());

        // 密码要6-20位，否则注册按钮不可用
        Flows.type(register, R.id.et_pwd_confirm, "abc12");
        // Five characters is one below the minimum, so the button turns off even though phone and
        // code are filled in.
        assertFalse(register.findViewById(R.id.btn_register).isEnabled());
    }

    @Test
    public void loginWithPhone() {
        Flows.register("13912340011", "123456");
        MainActivity main = Flows.start();
        LoginActivity login = openLogin(main);
        Flows.login(login, "13912340011", "123456");

        assertTrue(login.isFinishing());
        UserInfo user = DomainUtils.getUserInfo();
        assertEquals(1, user.getUserId());
        assertEquals("用户1", user.getUserNickName());
        assertEquals("用户1", Flows.text(main, R.id.tv_nick_name));
        assertEquals("0", Flows.text(main, R.id.tv_points));
        // A new user has not signed in yet, so the label still reads 签到.
        assertEquals("签到", Flows.text(main, R.id.tv_signin));
    }

    @Test
    public void loginRefusesWrongPassword() {
        Flows.register("13912340012", "123456");
        MainActivity main = Flows.start();
        LoginActivity login = openLogin(main);
        Flows.login(login, "13912340012", "654321");
        assertEquals("用户不存在或密码错误", Flows.toast());
        // A refused login leaves the login screen open and keeps no user info.
        assertFalse(login.isFinishing());
        assertNull(DomainUtils.getUserInfo());

        // 密码少于6位时登录按钮不可用
        Flows.type(login, R.id.et_pwd, "12345");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void thirdPartyLogin() {
        MainActivity main = Flows.start();
        // QQ login needs no registration; it creates the first account, id 1.
        Flows.click(openLogin(main), R.id.btn_qq_login);
        UserInfo user = DomainUtils.getUserInfo();
        assertEquals(1, user.getUserId());
        assertTrue(user.isQQLogin());
        assertEquals("QQ用户", user.getUserQQ());
        assertEquals("用户1", Flows.text(main, R.id.tv_nick_name));
        // 评论等处用的登录用户id
        assertEquals(1, PreferencesUtils.getLong(main, "userId"));

        exit(main);
        Flows.click(openLogin(main), R.id.btn_wx_login);
        // WeChat creates a second account; the cloud profile stores the WeChat name under the same
        // qq key.
        assertEquals(2, DomainUtils.getUserInfo().getUserId());
        assertEquals("微信用户", profile().get("qq"));
        exit(main);
        Flows.click(openLogin(main), R.id.btn_wb_login);
        // Weibo creates a third account, id 3, again with its name under qq.
        assertEquals(3, DomainUtils.getUserInfo().getUserId());
        assertEquals("微博用户", profile().get("qq"));

        // 再用QQ登录是同一个账号
        exit(main);
        Flows.click(openLogin(main), R.id.btn_qq_login);
        assertEquals(1, DomainUtils.getUserInfo().getUserId());
        assertEquals("QQ用户", profile().get("qq"));
        assertEquals("用户1", Flows.text(main, R.id.tv_nick_name));
    }

    /** 当前用户在云端的资料 */
    private static ACObject profile() {
        // A one-element array lets the anonymous callback hand its result out, since it may only
        // capture effectively final locals.
        final ACObject[] profile = new ACObject[1];
        WeishimeiApplication.getACAccountMgr().getUserProfile(new PayloadCallback<ACObject>() {
            public void success(ACObject object) {
                profile[0] = object;
            }

            public void error(ACException e) {
                // A failed profile read becomes an AssertionError, so the calling test fails
                // instead of getting null back.
                throw new AssertionError(e.toString());
            }
        });
        // profile[0] is read only after settling, which gives the callback its chance to fill it
        // in.
        Flows.settle();
        return profile[0];
    }

    @Test
    public void forgetPassword() {
        Flows.register("13912340021", "123456");
        MainActivity main = Flows.start();
        LoginActivity login = openLogin(main);
        Flows.click(login, R.id.btn_forget_pwd);
        ForgetPasswordActivity forget = Flows.next(login);
        Flows.type(forget, R.id.et_phone, "13912340021");
        Flows.click(forget, R.id.btn_verify);
        // While the resend countdown runs, the verify button stays disabled.
        assertFalse(forget.findViewById(R.id.btn_verify).isEnabled());
        // 倒计时结束后可以再次获取验证码
        Flows.endCountdowns();
        Flows.type(forget, R.id.et_phone, "13912340021");
        // After the countdown ends and the phone is typed again, the button is enabled and a
        // second code can be requested.
        assertTrue(forget.findViewById(R.id.btn_verify).isEnabled());
        Flows.click(forget, R.id.btn_verify);
        Flows.endCountdowns();

        // The code from the latest request is typed along with the new password 654321.
        Flows.type(forget, R.id.et_verify, Flows.verifyCode("13912340021"));
        Flows.type(forget, R.id.et_pwd, "654321");
        Flows.click(forget, R.id.btn_modify_confirm);
        assertEquals("修改成功", Flows.toast());
        assertTrue(forget.isFinishing());

        login = openLogin(main);
        // The old password now fails and the new one logs in, so the reset took effect on the
        // account.
        Flows.login(login, "13912340021", "123456");
        assertEquals("用户不存在或密码错误", Flows.toast());
        Flows.login(login, "13912340021", "654321");
        assertTrue(loggedIn());
        assertEquals("用户1", Flows.text(main, R.id.tv_nick_name));
    }

    @Test
    public void forgetPasswordRefusesUnknownPhoneAndWrongCode() {
        Flows.register("13912340022", "123456");
        MainActivity main = Flows.start();
        LoginActivity login = openLogin(main);
        Flows.click(login, R.id.btn_forget_pwd);
        ForgetPasswordActivity forget = Flows.next(login);

        Flows.type(forget, R.id.et_phone, "13912340023");
        Flows.click(forget, R.id.btn_verify);
        // An unregistered phone is refused before any code is sent.
        assertEquals("此手机尚未注册", Flows.toast());

        Flows.type(forget, R.id.et_phone, "13912340022");
        Flows.click(forget, R.id.btn_verify);
        Flows.endCountdowns();
        Flows.type(forget, R.id.et_verify, "000000");
        Flows.type(forget, R.id.et_pwd, "654321");
        Flows.click(forget, R.id.btn_modify_confirm);
        // A wrong code makes the change fail and keeps the screen open for another try.
        assertEquals("修改失败", Flows.toast());
        assertFalse(forget.isFinishing());
    }

    @Test
    public void logoutFromMenu() {
        // The login later in this test uses 123456, which shows this is the password of the
        // account created here.
        MainActivity main = Flows.startLoggedIn("13912340041");
        Flows.click(main, R.id.tv_signin);
        // Signing in changes the label at once.
        assertEquals("已签到", Flows.text(main, R.id.tv_signin));

        exit(main);
        assertFalse(loggedIn());
        assertNull(DomainUtils.getUserInfo());
        // Confirming exit also closes the sliding menu and resets the labels: grade and points
        // become empty, not zero.
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertEquals("未登录", Flows.text(main, R.id.tv_nick_name));
        assertEquals("", Flows.text(main, R.id.tv_grade));
        assertEquals("", Flows.text(main, R.id.tv_points));
        assertEquals("签到", Flows.text(main, R.id.tv_signin));

        // 再登录，签到状态跟着用户回来
        Flows.login(openLogin(main), "13912340041", "123456");
        assertEquals("用户1", Flows.text(main, R.id.tv_nick_name));
        // Sign-in state belongs to the user, so logging back in shows 已签到 again.
        assertEquals("已签到", Flows.text(main, R.id.tv_signin));
    }
}
