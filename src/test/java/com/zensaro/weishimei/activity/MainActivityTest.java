package com.zensaro.weishimei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bottomBarMenuAndBack() {
        MainActivity main = Flows.start();
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_main);

        Flows.click(main, R.id.rbtn_community);
        assertEquals(3, pages.getCurrentItem());
        Flows.click(main, R.id.rbtn_recipe);
        assertEquals(1, pages.getCurrentItem());
        Flows.click(main, R.id.rbtn_home);
        assertEquals(0, pages.getCurrentItem());

        // 未登录时发布按钮打开登录界面
        Flows.click(main, R.id.ibtn_add);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 首页菜单按钮打开侧滑菜单，返回键先关菜单
        Flows.click(main, R.id.ibtn_toggle);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.getSlidingMenu().isMenuShowing());

        // 菜单关着时返回键询问是否退出
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        assertEquals("确定退出应用", content.getText().toString());
    }
}
