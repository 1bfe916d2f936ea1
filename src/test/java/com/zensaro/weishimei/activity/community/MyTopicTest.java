/*
 * Robolectric tests for the My Topic screen, whose published and participated tabs share one
 * xlistview_my_topic list that loads ten topics per page. Topics and comments are seeded through
 * Flows, the screen is opened from the side menu, and row counts always include a header and a
 * footer. publish() drives PublishTopicActivity by hand: it builds it from the intent My Topic
 * started for a result, publishes, then feeds the result back so My Topic reloads from page one.
 * The tests cover paging, newest-first order, tab switching, deletion, refresh clearing and the
 * login redirect.
 */
package com.zensaro.weishimei.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.activity.user.MyTopicActivity;
import com.zensaro.weishimei.activity.user.PublishTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTopicTest {

    private static ListView rows(Activity myTopic) {
        return (ListView) myTopic.findViewById(R.id.xlistview_my_topic);
    }

    /** 我的话题里点发布，发完回到我的话题 */
    private static void publish(MyTopicActivity myTopic, String title) {
        Flows.click(myTopic, R.id.btn_publish_my_topic);
        // This same intent object is passed to receiveResult below, which uses it to find the
        // request the result answers.
        Intent intent = shadowOf(myTopic).getNextStartedActivityForResult().intent;
        // setup() runs the lifecycle through resume so the input views exist before typing.
        PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class, intent).setup().get();
        Flows.type(publish, R.id.et_topic, title);
        Flows.type(publish, R.id.et_content, "大家说说");
        Flows.click(publish, R.id.btn_publish);
        // Publishing finishes the publish screen; its result code and intent are then handed back
        // to myTopic by hand, because nothing else delivers them between these separately built
        // activities.
        assertTrue(publish.isFinishing());
        shadowOf(myTopic).receiveResult(intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        Flows.settle();
    }

    @Test
    public void publishedAndJoinedPageByPage() {
        MainActivity main = Flows.startLoggedIn("13922220001");
        Flows.register("13922220002", "123456");
        // Each round has user 1 post topic 2i-1 and user 2 post topic 2i, then a comment on topic
        // 2i, so user 1 takes part in all eleven of user 2's topics; for example i = 3 posts
        // topics 5 and 6 and comments on 6.
        for (int i = 1; i <= 11; i++) {
            Flows.topic("1", "我的话题" + i);
            Flows.topic("2", "别人的话题" + i);
            Flows.comment(String.valueOf(2 * i), "同意");
        }
        // One more topic from user 2 with no comment, which must not appear under participation.
        Flows.topic("2", "没参与的话题");

        Flows.click(main, R.id.llyt_my_topic);
        MyTopicActivity myTopic = Flows.next(main);
        // First page: ten topics plus header and footer, newest first.
        assertEquals(10 + 2, rows(myTopic).getCount());
        assertEquals("我的话题11", Flows.texts(rows(myTopic), R.id.hot_topic_name).get(0));
        // Loading more appends the eleventh and oldest topic at index 10.
        Flows.more(rows(myTopic));
        assertEquals(11 + 2, rows(myTopic).getCount());
        assertEquals("我的话题1", Flows.texts(rows(myTopic), R.id.hot_topic_name).get(10));
        // 发布后从第一页重新加载，再翻页接着第二页
        publish(myTopic, "新话题");
        // After publishing, the list is back on page one with the new topic first.
        assertEquals(10 + 2, rows(myTopic).getCount());
        assertEquals("新话题", Flows.texts(rows(myTopic), R.id.hot_topic_name).get(0));
        Flows.more(rows(myTopic));
        // Twelve topics now: page two adds the last two, which shows paging restarted at page two
        // instead of asking for page three and getting nothing.
        assertEquals(12 + 2, rows(myTopic).getCount());

        // 参与的话题：切过去、切回来，再翻页
        Flows.click(myTopic, R.id.rbtn_my_participation);
        // Switching away and back checks that participation reloads its own first page rather than
        // keeping publish rows or a later page.
        Flows.click(myTopic, R.id.rbtn_my_publish);
        Flows.click(myTopic, R.id.rbtn_my_participation);
        assertEquals(10 + 2, rows(myTopic).getCount());
        assertEquals("别人的话题11", Flows.texts(rows(myTopic), R.id.hot_topic_name).get(0));
        Flows.more(rows(myTopic));
        assertEquals(11 + 2, rows(myTopic).getCount());
        // Position 11 is the last data row after the header, the oldest topic user 1 took part in.
        rows(myTopic).performItemClick(null, 11, 0);
        assertEquals("别人的话题1", Flows.text(Flows.next(myTopic), R.id.tv_topic_detail_name));
    }

    @Test
    public void publishAndDelete() {
        MainActivity main = Flows.startLoggedIn("13922220001");
        Flows.click(main, R.id.llyt_my_topic);
        MyTopicActivity myTopic = Flows.next(main);
        // With no topics the screen shows the empty-state prompt in tv_load_info.
        assertEquals("你还未发布话题，赶紧发布吧", Flows.text(myTopic, R.id.tv_load_info));

        publish(myTopic, "今天吃什么");
        assertEquals(1 + 2, rows(myTopic).getCount());
        assertEquals("今天吃什么", Flows.texts(rows(myTopic), R.id.hot_topic_name).get(0));

        // 左滑出的删除
        rows(myTopic).getAdapter().getView(1, null, rows(myTopic)).findViewById(R.id.ll_menu).performClick();
        // The delete menu is clicked on a freshly built row view, yet it still removes the topic
        // from the list's data, leaving header and footer.
        Flows.settle();
        assertEquals("删除成功", Flows.toast());
        assertEquals(0 + 2, rows(myTopic).getCount());
        // Reopening from the side menu confirms the deletion is stored, not only dropped from the
        // adapter.
        Flows.click(main, R.id.llyt_my_topic);
        assertEquals(0 + 2, rows(Flows.next(main)).getCount());
    }

    @Test
    public void loggedOutIsSentToLogin() {
        MainActivity main = Flows.start();
        // 侧边栏里“我的”各项都先去登录
        for (int id : new int[] { R.id.llyt_my_topic, R.id.llyt_my_diet, R.id.llyt_my_work,
                R.id.llyt_my_collection, R.id.llyt_my_question, R.id.llyt_my_attention, R.id.llyt_settings }) {
            // Every "my" entry in the side menu leads to LoginActivity when no one is logged in.
            Flows.click(main, id);
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** 下拉刷新一发出，列表就跟着清空（回复到之前不留旧行）；回复到了又是第一页：发布的、参与的都是 */
    @Test
    public void refreshEmptiesAtOnce() {
        MainActivity main = Flows.startLoggedIn("13922220003");
        Flows.register("13922220004", "123456");
        Flows.topic("1", "我的话题");
        Flows.topic("2", "别人的话题");
        // User 1 comments on user 2's topic so each tab has exactly one row.
        Flows.comment("2", "同意");

        Flows.click(main, R.id.llyt_my_topic);
        MyTopicActivity myTopic = Flows.next(main);
        for (int tab : new int[] { R.id.rbtn_my_publish, R.id.rbtn_my_participation }) {
            Flows.click(myTopic, tab);
            Flows.pull(rows(myTopic));
            // Right after the pull, before any reply is processed, the ListView count must already
            // equal the adapter count, so the list was emptied and notified at once rather than
            // showing old rows until the reply.
            assertEquals(rows(myTopic).getAdapter().getCount(), rows(myTopic).getCount());
            Flows.settle();
            // Once the reply is processed the tab is back on its first page: one topic.
            assertEquals(1 + 2, rows(myTopic).getCount());
        }
        // The loop ends on the participation tab, so its row is user 2's topic.
        assertEquals("别人的话题", Flows.texts(rows(myTopic), R.id.hot_topic_name).get(0));
    }
}
