/*
 * Drives the home screen of MainActivity: data is published through Flows.send to the in-process
 * cloud, the activity is started, and the test reads rows built by the list adapters, clicks them
 * and checks the Intent each click starts. Other tests cover daily sign-in points for a guest and
 * for a logged-in user, and the address the mall page loads. Views are found through the static
 * HomeFragment.sHomeFragment, so after each start they come from whichever fragment last set that
 * field.
 */
package com.zensaro.weishimei.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.community.HealthTopicDetailActivity;
import com.zensaro.weishimei.activity.community.HotTopicDetailActivity;
import com.zensaro.weishimei.activity.home.RecipeExpertActivity;
import com.zensaro.weishimei.activity.home.SearchActivity;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static View home(int id) {
        return HomeFragment.sHomeFragment.getView().findViewById(id);
    }

    /** 点首页列表的第 position 行，返回打开的界面 */
    private static Intent clickRow(MainActivity main, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) home(listId);
        // Clicks with a freshly built row view and uses the position as the id.
        // getNextStartedActivity removes the intent it returns, so each click must be read once
        // before the next one, or a later check would see an earlier intent.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String rowText(int listId, int textId) {
        AdapterView<?> list = (AdapterView<?>) home(listId);
        // Reads the text of row 0 as the adapter builds it, not the view shown on screen.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(textId)).getText().toString();
    }

    private static ACMsg topic(String uid, String title) {
        ACMsg msg = new ACMsg();
        msg.put("Uid", uid);
        msg.put("topicTitle", title);
        msg.put("topicContent", title + "的内容");
        return msg;
    }

    @Test
    public void homeShowsWhatIsPublishedAndOpensIt() {
        Flows.startLoggedIn("13500000001");
        Flows.register("13500000002", "123456");
        // 1 号发菜谱、话题、专题和轮播图，2 号成为营养师后发健康话题
        Flows.recipe("红烧肉", "中餐", "1", "容易", "1", "五花肉");
        // Topic ids follow publish order: the assertions below expect this topic to get id 1 and
        // the health topic id 2.
        Flows.send("handleAddTopic", topic("1", "今天吃什么"), true);
        ACMsg nutritionist = new ACMsg();
        nutritionist.put("phoneNumber", "13500000002");
        // The assertions expect user 2's topic, sent after this, to appear in tv_healthTopics1
        // rather than in the hot-topic list.
        Flows.send("handleAddNutritionist", nutritionist, true);
        Flows.send("handleAddTopic", topic("2", "少油少盐"), true);
        ACMsg subject = new ACMsg();
        subject.put("Uid", "1");
        subject.put("type", "1");
        subject.put("imagesUrl", "file:///special.png");
        subject.put("content", "春季专题");
        subject.put("linkUrl", "http://127.0.0.1:8080/spring");
        Flows.send("HandleSubjectImage", subject, true);
        ACMsg images = new ACMsg();
        ACObject image = new ACObject();
        image.put("imageUrl", "file:///carousel.png");
        image.put("type", "0");
        images.add("imagesUrlList", image);
        images.put("Uid", 1L);
        Flows.send("HandleAddImage", images, true);

        MainActivity main = Flows.start();
        // One carousel image was added, so the pager has one page.
        assertEquals(1, ((ViewPager) home(R.id.home_fragment)).getAdapter().getCount());
        assertEquals("红烧肉", rowText(R.id.nice_recipes_list, R.id.tv_food_name));
        assertEquals("春季专题", rowText(R.id.speciallist, R.id.tv_special));
        assertEquals("今天吃什么", rowText(R.id.hot_talk_list, R.id.tv_talk_theme));
        assertEquals("少油少盐", ((TextView) home(R.id.tv_healthTopics1)).getText().toString());

        Intent recipe = clickRow(main, R.id.nice_recipes_list, 0);
        assertEquals(MakeFoodActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals("1", recipe.getExtras().getString("recipesId"));
        Intent master = clickRow(main, R.id.gridview, 0);
        assertEquals(RecipeExpertActivity.class.getName(), master.getComponent().getClassName());
        assertEquals("1", master.getStringExtra("uid"));
        Intent special = clickRow(main, R.id.speciallist, 0);
        // The special row opens its linkUrl with ACTION_VIEW rather than an activity of the app.
        assertEquals(Intent.ACTION_VIEW, special.getAction());
        assertEquals("http://127.0.0.1:8080/spring", special.getDataString());
        Intent hot = clickRow(main, R.id.hot_talk_list, 0);
        assertEquals(HotTopicDetailActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("1", hot.getStringExtra("topicId"));
        home(R.id.tv_healthTopics1).performClick();
        Intent health = shadowOf(main).getNextStartedActivity();
        assertEquals(HealthTopicDetailActivity.class.getName(), health.getComponent().getClassName());
        assertEquals("2", health.getStringExtra("topicId"));

        // 搜索框打开首页搜索，菜单按钮拉出侧滑菜单
        home(R.id.et_start_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("flag", -1));
        home(R.id.ibtn_toggle).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void signInAddsPointsOnceADay() {
        MainActivity guest = Flows.start();
        // Without a login, the sign-in button opens LoginActivity instead of signing in.
        home(R.id.tv_signin).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Flows.startLoggedIn("13500000003");
        TextView signIn = (TextView) home(R.id.tv_signin);
        assertEquals("签到", signIn.getText().toString());
        signIn.performClick();
        // Cloud replies come through posts to the main looper, so the label and the points are
        // checked only after Flows.settle().
        Flows.settle();
        assertEquals("已签到", signIn.getText().toString());
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        // The dialog and tv_points both show the 5 points that one sign-in gives.
        assertEquals("签到成功，获得5积分", content.getText().toString());
        assertEquals("5", Flows.text(main, R.id.tv_points));

        // 同一天再点不再加分；重新启动也显示已签到
        ShadowDialog.getLatestDialog().dismiss();
        signIn.performClick();
        Flows.settle();
        assertEquals("5", Flows.text(main, R.id.tv_points));
        Flows.start();
        assertEquals("已签到", ((TextView) home(R.id.tv_signin)).getText().toString());
    }

    @Test
    public void mallPageLoadsTheConfiguredAddress() {
        MainActivity main = Flows.start();
        Flows.click(main, R.id.rbtn_mall);
        WebView web = (WebView) main.findViewById(R.id.mall_web);
        assertEquals("http://127.0.0.1:8080/mall/index.html", shadowOf(web).getLastLoadedUrl());
    }
}
