package com.zensaro.weishimei.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.accloud.service.ACUserInfo;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.home.RecipeExpertActivity;
import com.zensaro.weishimei.activity.recipes.TopicActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.activity.user.PublishTopicActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.utils.DomainUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /** 管理员（第一个注册的，id 1）登录，把第二个注册的手机设为营养师：营养师发的话题是健康话题 */
    static void nutritionist(String admin, String phone) {
        Flows.register(admin, "123456");
        Flows.register(phone, "123456");
        WeishimeiApplication.getACAccountMgr().login(admin, "123456", new PayloadCallback<ACUserInfo>() {
            public void success(ACUserInfo info) {
            }

            public void error(ACException e) {
                throw new AssertionError(e.toString());
            }
        });
        Flows.settle();
        ACMsg msg = new ACMsg();
        msg.put("phoneNumber", phone);
        Flows.send("handleAddNutritionist", msg, true);
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void communityPage() {
        nutritionist("13911110001", "13911110002");
        ACMsg images = new ACMsg();
        ACObject image = new ACObject();
        image.put("imageUrl", "file:///community.png");
        image.put("type", "2");
        images.add("imagesUrlList", image);
        images.put("Uid", 1L);
        Flows.send("HandleAddImage", images, true);
        Flows.startLoggedIn("13911110003");
        Flows.recipe("红烧肉", "中餐", "1", "简单", "1", "五花肉");
        Flows.topic("3", "周末做什么菜");
        Flows.topic("2", "夏天怎么吃");

        MainActivity main = Flows.start();
        Flows.click(main, R.id.rbtn_community);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.community_fragment)).getAdapter().getCount());
        ListView hot = (ListView) main.findViewById(R.id.lv_community_hot_topic);
        ListView health = (ListView) main.findViewById(R.id.lv_community_health_topic);
        ListView experts = (ListView) main.findViewById(R.id.lv_community_expert_topic);
        assertEquals(1, hot.getCount());
        assertEquals("周末做什么菜", Flows.texts(hot, R.id.tv_topic_title).get(0));
        assertEquals(1, health.getCount());
        assertEquals("夏天怎么吃", Flows.texts(health, R.id.tv_topic_title).get(0));
        assertEquals("用户3", Flows.texts(experts, R.id.tv_topic_title).get(0));
        assertEquals("红烧肉", Flows.texts(experts, R.id.tv_topic_date).get(0));

        hot.performItemClick(null, 0, 0);
        assertEquals("周末做什么菜", Flows.text(Flows.next(main), R.id.tv_topic_detail_name));
        health.performItemClick(null, 0, 0);
        HealthTopicDetailActivity healthDetail = Flows.next(main);
        assertEquals("夏天怎么吃", Flows.text(healthDetail, R.id.tv_topic_detail_name));
        experts.performItemClick(null, 0, 0);
        RecipeExpertActivity expert = Flows.next(main);
        assertEquals("用户3", Flows.text(expert, R.id.tv_name));

        Flows.click(main, R.id.hot_category);
        assertEquals(HotTopicActivity.class.getName(), started(main));
        Flows.click(main, R.id.health_category);
        assertEquals(HealthTopicActivity.class.getName(), started(main));
        Flows.click(main, R.id.expert_category);
        assertEquals(DoyenActivity.class.getName(), started(main));
    }

    @Test
    public void publishTopic() {
        MainActivity main = Flows.startLoggedIn("13911110001");
        Flows.click(main, R.id.ibtn_add);
        Flows.click(main, R.id.btn_home_add_topic);
        PublishTopicActivity publish = Flows.next(main);

        Flows.click(publish, R.id.btn_publish);
        assertEquals("标题不能为空！", Flows.toast());
        Flows.type(publish, R.id.et_topic, "今天吃什么");
        Flows.click(publish, R.id.btn_publish);
        assertEquals("内容不能为空！", Flows.toast());
        Flows.type(publish, R.id.et_content, "大家说说");
        Flows.click(publish, R.id.btn_publish);
        assertEquals("发布话题成功,积分+5", Flows.toast());
        assertTrue(publish.isFinishing());
        assertEquals(5, DomainUtils.getUserInfo().getUserNotScore());

        Flows.click(main, R.id.hot_category);
        ListView rows = (ListView) ((HotTopicActivity) Flows.next(main)).findViewById(R.id.community_hot_topic_xlist);
        assertEquals(3, rows.getCount());
        assertEquals("今天吃什么", Flows.texts(rows, R.id.hot_topic_name).get(0));
    }

    @Test
    public void topicListsPageByPage() {
        nutritionist("13911110001", "13911110002");
        for (int i = 1; i <= 11; i++) {
            Flows.topic("1", "话题" + i);
        }
        Flows.topic("2", "健康话题");
        WeishimeiApplication.getACAccountMgr().logout();
        MainActivity main = Flows.start();

        Flows.click(main, R.id.hot_category);
        ListView hot = (ListView) ((Activity) Flows.next(main)).findViewById(R.id.community_hot_topic_xlist);
        assertEquals(10 + 2, hot.getCount());
        assertEquals("话题11", Flows.texts(hot, R.id.hot_topic_name).get(0));
        Flows.more(hot);
        assertEquals(11 + 2, hot.getCount());
        assertEquals("话题1", Flows.texts(hot, R.id.hot_topic_name).get(10));

        Flows.click(main, R.id.tv_hot_topic);
        TopicActivity topics = Flows.next(main);
        ListView auto = (ListView) topics.findViewById(R.id.community_hot_topic_xlist);
        assertEquals(10 + 2, auto.getCount());
        Flows.more(auto);
        assertEquals(11 + 2, auto.getCount());
        auto.performItemClick(null, 11, 0);
        assertEquals("话题1", Flows.text(Flows.next(topics), R.id.tv_topic_detail_name));

        Flows.click(main, R.id.health_category);
        HealthTopicActivity healthTopics = Flows.next(main);
        ListView health = (ListView) healthTopics.findViewById(R.id.pull_refresh_list);
        assertEquals(1 + 2, health.getCount());
        Flows.more(health);
        assertEquals(1 + 2, health.getCount());
        health.performItemClick(null, 1, 0);
        assertEquals("健康话题", Flows.text(Flows.next(healthTopics), R.id.tv_topic_detail_name));
    }

    @Test
    public void praiseCollectAndComment() {
        MainActivity main = Flows.startLoggedIn("13911110001");
        Flows.topic("1", "周末做什么菜");
        for (int i = 1; i <= 4; i++) {
            Flows.comment("1", "评论" + i);
        }
        Flows.click(main, R.id.hot_category);
        HotTopicActivity list = Flows.next(main);
        ListView rows = (ListView) list.findViewById(R.id.community_hot_topic_xlist);
        rows.performItemClick(null, 1, 0);
        HotTopicDetailActivity detail = Flows.next(list);
        assertEquals("周末做什么菜的内容", Flows.text(detail, R.id.tv_topic_detail_article));
        assertEquals("0", Flows.text(detail, R.id.tv_topic_detail_praise_num));
        assertEquals("(4)", Flows.text(detail, R.id.tv_topic_detail_comments_num_bottom));
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.llyt_topic_detail_comments)).getChildCount());

        Flows.click(detail, R.id.btn_topic_detail_praise);
        assertEquals("点赞成功！", Flows.toast());
        assertEquals("1", Flows.text(detail, R.id.tv_topic_detail_praise_num));
        Flows.click(detail, R.id.btn_topic_detail_collect);
        assertEquals("收藏成功！", Flows.toast());
        assertEquals("1", Flows.text(detail, R.id.tv_topic_detail_collect_num));
        Flows.click(detail, R.id.btn_topic_detail_comment);
        assertTrue(Flows.shown(detail.findViewById(R.id.edt_topic_detail_comment)));
        Flows.click(detail, R.id.btn_submit_comment);
        assertEquals("评论内容不能为空！", Flows.toast());
        Flows.type(detail, R.id.edt_topic_detail_comment, "好主意");
        Flows.click(detail, R.id.btn_submit_comment);
        assertEquals("评论成功！", Flows.toast());
        assertEquals("(5)", Flows.text(detail, R.id.tv_topic_detail_comments_num_bottom));

        // 再打开：点赞、收藏只能一次，新评论在最前
        rows.performItemClick(null, 1, 0);
        detail = Flows.next(list);
        assertEquals("1", Flows.text(detail, R.id.tv_topic_detail_praise_num));
        assertFalse(detail.findViewById(R.id.btn_topic_detail_praise).isClickable());
        assertFalse(detail.findViewById(R.id.btn_topic_detail_collect).isClickable());
        View first = ((ViewGroup) detail.findViewById(R.id.llyt_topic_detail_comments)).getChildAt(0);
        assertEquals("好主意", ((android.widget.TextView) first.findViewById(R.id.topic_detail_comment_content)).getText().toString());
        Flows.click(detail, R.id.llyt_topic_detail_see_all_comments);
        CommentsListActivity all = Flows.next(detail);
        assertEquals(5 + 2, ((ListView) all.findViewById(R.id.lv_topic_detail_all_comments)).getCount());
    }

    @Test
    public void healthTopicPraiseAndComment() {
        nutritionist("13911110001", "13911110002");
        Flows.topic("2", "夏天怎么吃");
        WeishimeiApplication.getACAccountMgr().logout();
        // 用 QQ 登录的用户：健康话题页的用户 id 取自登录时记下的 userId
        MainActivity main = Flows.start();
        Flows.click(main, R.id.ibtn_add);
        LoginActivity login = Flows.next(main);
        Flows.click(login, R.id.btn_qq_login);
        Flows.click(main, R.id.health_category);
        HealthTopicActivity list = Flows.next(main);
        ((ListView) list.findViewById(R.id.pull_refresh_list)).performItemClick(null, 1, 0);
        HealthTopicDetailActivity detail = Flows.next(list);
        Flows.click(detail, R.id.btn_topic_detail_praise);
        assertEquals("点赞成功！", Flows.toast());
        Flows.click(detail, R.id.btn_topic_detail_comment);
        Flows.type(detail, R.id.edt_topic_detail_comment, "多喝水");
        Flows.click(detail, R.id.btn_submit_comment);
        assertEquals("评论成功！", Flows.toast());
        assertEquals("1", Flows.text(detail, R.id.tv_topic_detail_comments_num));
    }

    @Test
    public void loggedOutIsSentToLogin() {
        nutritionist("13911110001", "13911110002");
        Flows.topic("1", "周末做什么菜");
        Flows.topic("2", "夏天怎么吃");
        WeishimeiApplication.getACAccountMgr().logout();
        MainActivity main = Flows.start();
        Flows.click(main, R.id.hot_category);
        HotTopicActivity hot = Flows.next(main);
        ((ListView) hot.findViewById(R.id.community_hot_topic_xlist)).performItemClick(null, 1, 0);
        HotTopicDetailActivity detail = Flows.next(hot);
        Flows.click(detail, R.id.btn_topic_detail_praise);
        assertEquals(LoginActivity.class.getName(), started(detail));
        assertTrue(detail.isFinishing());

        Flows.click(main, R.id.health_category);
        HealthTopicActivity health = Flows.next(main);
        ((ListView) health.findViewById(R.id.pull_refresh_list)).performItemClick(null, 1, 0);
        HealthTopicDetailActivity healthDetail = Flows.next(health);
        Flows.click(healthDetail, R.id.btn_topic_detail_comment);
        assertEquals(LoginActivity.class.getName(), started(healthDetail));
        assertTrue(healthDetail.isFinishing());
    }

    /** 热门、健康话题和全部评论：下拉刷新到回复前头部一直转，重排不出错；翻到最后一页，底部按这一页的回复说没有更多 */
    @Test
    public void refreshAndLastPageEndWithTheReply() {
        nutritionist("13911110001", "13911110002");
        for (int i = 1; i <= 11; i++) {
            Flows.topic("1", "话题" + i);
        }
        Flows.topic("2", "健康话题");
        Flows.comment("11", "好主意");
        WeishimeiApplication.getACAccountMgr().logout();
        MainActivity main = Flows.start();
        Flows.click(main, R.id.hot_category);
        HotTopicActivity hot = Flows.next(main);
        ListView hotRows = (ListView) hot.findViewById(R.id.community_hot_topic_xlist);
        Flows.click(main, R.id.health_category);
        ListView healthRows = (ListView) ((Activity) Flows.next(main)).findViewById(R.id.pull_refresh_list);
        hotRows.performItemClick(null, 1, 0);
        HotTopicDetailActivity detail = Flows.next(hot);
        Flows.click(detail, R.id.llyt_topic_detail_see_all_comments);
        ListView commentRows = (ListView) ((Activity) Flows.next(detail)).findViewById(R.id.lv_topic_detail_all_comments);

        ListView[] lists = {hotRows, healthRows, commentRows};
        int[] rows = {10, 1, 1};
        int[] pages = {2, 1, 1};
        for (int i = 0; i < 3; i++) {
            ListView list = lists[i];
            View header = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_content);
            Flows.pull(list);
            assertTrue(header.getLayoutParams().height > 0);
            list.layout(0, 0, 480, 800);
            Flows.settle();
            assertEquals(0, header.getLayoutParams().height);
            assertEquals(rows[i] + 2, list.getCount());
            for (int p = 0; p < pages[i]; p++) {
                Flows.more(list);
            }
            TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list)
                    .findViewById(R.id.xlistview_footer_hint_textview);
            assertEquals("没有更多数据", footer.getText().toString());
        }
    }
}
