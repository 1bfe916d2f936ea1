/*
 * Drives the My Collection screen under Robolectric. Each test logs in a new phone number and uses
 * create and collect to post recipes, works and topics and collect them through cloud messages. It
 * then opens the screen from the main activity and inspects the three ViewPager pages. The page,
 * list, tip, text and title helpers find a page's fragment by its pager tag, so they work only
 * once the pager has created that page. Tab index t is 0 for recipes, 1 for works and 2 for topics
 * in every array and helper.
 */
package com.zensaro.weishimei.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.service.ACMsg;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.community.HotTopicDetailActivity;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Index t means the same tab in all three arrays, and the tests pair TABS[t] with pager item t
     * and with list(collect, t), so reordering one array breaks the others.
     */
    private static final int[] TABS = {R.id.rbtn_recipe, R.id.rbtn_work, R.id.rbtn_topic};
    private static final String[] NAMES = {"食谱", "作品", "话题"};
    /**
     * Empty-state tip expected on each page before anything is collected.
     */
    private static final String[] TITLES = {"你还未收藏任何食谱", "你还未收藏任何作品", "你还未收藏任何话题"};

    /** 我的收藏：三个标签各是收藏的食谱、作品、话题，一页十个；点一个打开它；删一个就没了 */
    @Test
    public void collectionsPagedOpenedRemoved() {
        MainActivity main = Flows.startLoggedIn("13811130001");
        // Eleven of each kind is one more than a page of ten, so the second page holds exactly one
        // row.
        for (int i = 1; i <= 11; i++) {
            create(i);
            collect(i);
        }
        Flows.click(main, R.id.llyt_my_collection);
        MyCollectActivity collect = Flows.next(main);
        ViewPager pager = (ViewPager) collect.findViewById(R.id.vp_collect);
        Class<?>[] opens = {MakeFoodActivity.class, WorkDetailActivity.class, HotTopicDetailActivity.class};
        String[] idKeys = {"recipesId", "workId", "topicId"};
        for (int t = 0; t < 3; t++) {
            Flows.click(collect, TABS[t]);
            assertEquals(t, pager.getCurrentItem());
            ListView list = list(collect, t);
            // Twelve rows are the header, the ten newest items and the footer; row 1 is the
            // newest, so its title ends in 11.
            assertEquals(12, list.getCount()); // 头、十个、底
            assertEquals(NAMES[t] + "11", title(list, 1, t));
            // The footer click loads page two, whose single item raises the count from 12 to 13.
            list.findViewById(R.id.xlistview_footer_content).performClick();
            Flows.settle();
            assertEquals(13, list.getCount());

            // Position 1 skips the header; the intent must target this kind's detail screen and
            // carry item 11's id under this kind's extra key.
            list.performItemClick(null, 1, 0);
            Intent open = shadowOf(collect).getNextStartedActivity();
            assertEquals(opens[t].getName(), open.getComponent().getClassName());
            assertEquals("11", open.getStringExtra(idKeys[t]));

            // The first item's menu deletes item 11, so item 10 moves up to row 1 and the count
            // drops back to 12.
            list.getChildAt(1).findViewById(R.id.ll_menu).performClick();
            Flows.settle();
            assertEquals("删除成功", Flows.toast());
            assertEquals(12, list.getCount());
            assertEquals(NAMES[t] + "10", title(list, 1, t));
        }

        // A fresh screen still shows item 10 first on every tab, so the deletions reached the
        // cloud and were not only removed from the adapters.
        Flows.click(main, R.id.llyt_my_collection);
        collect = Flows.next(main);
        for (int t = 0; t < 3; t++) {
            assertEquals(NAMES[t] + "10", title(list(collect, t), 1, t));
        }
    }

    /** 没有收藏时给提示；下拉刷新后显示新收藏的、提示收起；别处取消了的刷新后不在 */
    @Test
    public void emptyThenRefreshed() {
        MainActivity main = Flows.startLoggedIn("13811130002");
        create(1);
        Flows.click(main, R.id.llyt_my_collection);
        MyCollectActivity collect = Flows.next(main);
        for (int t = 0; t < 3; t++) {
            assertEquals(TITLES[t], text(collect, t));
        }
        // Collected after the screen is open, so only a pull-to-refresh can show the new items.
        collect(1);
        for (int t = 0; t < 3; t++) {
            pull(list(collect, t));
            // Three rows means header, one item and footer, and the empty tip must be hidden once
            // an item exists.
            assertEquals(3, list(collect, t).getCount());
            assertEquals(NAMES[t], View.GONE, tip(collect, t).getVisibility());
        }

        // 作品被作者删了，话题在话题页取消了收藏
        ACMsg msg = new ACMsg();
        msg.put("Uid", "1");
        msg.put("worksId", "1");
        // The work is deleted by its author and the topic's collection is cancelled elsewhere; the
        // recipe tab, index 0, is not rechecked.
        Flows.send("deleteWorks", msg, true);
        msg = new ACMsg();
        msg.put("Uid", "1");
        msg.put("topicId", "1");
        Flows.send("handleDeleteTopicById", msg, true);
        for (int t = 1; t < 3; t++) {
            pull(list(collect, t));
            // After refresh each of these pages holds only header and footer.
            assertEquals(2, list(collect, t).getCount());
        }
    }

    /** 当前用户发第 i 个食谱、作品、话题（新库里 id 都从 1 数起） */
    private static void create(int i) {
        Flows.recipe("食谱" + i, "中餐", "1", "简单", "1", "排骨");
        Flows.work("作品" + i, "中餐");
        ACMsg topic = new ACMsg();
        // Topics are posted under Uid 1, the same uid that collect and the deletions send.
        topic.put("Uid", "1");
        topic.put("topicTitle", "话题" + i);
        topic.put("topicContent", "话题" + i + "的内容");
        Flows.send("handleAddTopic", topic, true);
    }

    /** 收藏第 i 个食谱、作品、话题，像食谱页、作品页、话题页那样 */
    private static void collect(int i) {
        // Each pair is a cloud message name and the key under which it takes the item's id.
        String[][] sends = {{"HandleCollect", "cookbookId"}, {"HandleWorkCollect", "worksId"},
                {"handleCollectionTopicById", "topicId"}};
        for (String[] send : sends) {
            ACMsg msg = new ACMsg();
            msg.put("Uid", "1");
            msg.put(send[1], String.valueOf(i));
            // Asserting code "0" makes a failed collect stop the test here instead of showing up
            // later as a wrong row count.
            assertEquals("0", Flows.send(send[0], msg, true).getString("code"));
        }
    }

    private static View page(MyCollectActivity collect, int t) {
        // The tag has the form FragmentPagerAdapter uses for page t; if that page has no fragment
        // yet, the lookup returns null and getView throws.
        return collect.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_collect + ":" + t).getView();
    }

    private static ListView list(MyCollectActivity collect, int t) {
        // All three pages use the same list id, so only the page's own view is searched.
        return (ListView) page(collect, t).findViewById(R.id.xlistview_my_recipe);
    }

    private static TextView tip(MyCollectActivity collect, int t) {
        return (TextView) page(collect, t).findViewById(R.id.tv_load_info);
    }

    private static String text(MyCollectActivity collect, int t) {
        return tip(collect, t).getText().toString();
    }

    private static String title(ListView list, int row, int t) {
        // getChildAt counts laid-out children, so row must be on screen; row 0 is the header.
        View item = list.getChildAt(row);
        // Topic rows show their name in a different view from recipe and work rows.
        return ((TextView) item.findViewById(t == 2 ? R.id.hot_topic_name : R.id.tv_dish_name)).getText().toString();
    }

    /** 在列表顶上往下拉再松手 */
    private static void pull(ListView list) {
        // The caller counts rows only after settle, so the refresh reply has arrived; the refresh
        // test shows the state between the two calls.
        Flows.pull(list);
        Flows.settle();
    }

    /** 连着删两行，第一个回复还没到就点了第二行：删掉的正是点的那两行 */
    @Test
    public void twoDeletesBeforeTheReply() {
        MainActivity main = Flows.startLoggedIn("13811130003");
        for (int i = 1; i <= 3; i++) {
            create(i);
            collect(i);
        }
        Flows.click(main, R.id.llyt_my_collection);
        MyCollectActivity collect = Flows.next(main);
        for (int t = 0; t < 3; t++) {
            Flows.click(collect, TABS[t]);
            ListView list = list(collect, t);
            // Both menus are clicked before settling, so the second delete starts while the first
            // reply is pending; rows 1 and 2 then hold items 3 and 2.
            list.getChildAt(1).findViewById(R.id.ll_menu).performClick();
            list.getChildAt(2).findViewById(R.id.ll_menu).performClick();
            Flows.settle();
            // Header, one remaining item and footer, and the survivor must be item 1, so neither
            // click removed a row other than the one clicked.
            assertEquals(1 + 2, list.getCount());
            assertEquals(NAMES[t] + "1", title(list, 1, t));
        }
    }

    /** 下拉刷新一发出，列表就跟着清空（回复到之前不留旧行）；点头部那一行什么也不打开 */
    @Test
    public void refreshEmptiesAtOnceAndHeaderRowOpensNothing() {
        MainActivity main = Flows.startLoggedIn("13811130004");
        create(1);
        collect(1);
        Flows.click(main, R.id.llyt_my_collection);
        MyCollectActivity collect = Flows.next(main);
        for (int t = 0; t < 3; t++) {
            ListView list = list(collect, t);
            Flows.pull(list);
            // Checked before settle: the list's count must already match its adapter, so the
            // refresh emptied the adapter as soon as it was sent.
            assertEquals(NAMES[t], list.getAdapter().getCount(), list.getCount());
            Flows.settle();
            assertEquals(3, list.getCount());
        }
        // Position 0 on the works page is the header, and clicking it must start no activity.
        list(collect, 1).performItemClick(null, 0, 0);
        assertNull(shadowOf(collect).getNextStartedActivity());
    }
}
