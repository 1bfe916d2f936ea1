/*
 * Robolectric tests for the search screen reached from three buttons on the main screen (home,
 * recipe tab, community tab) and the result screens it hands off to. The helpers type a word,
 * press search, and check that the search screen finishes and the next activity carries the word
 * as the "keywords" extra. history() reads the history list's adapter. hotWords() reads whichever
 * hot-word container is visible: a horizontal strip led by a label when there is history, or a
 * flow layout when there is none. The tests cover history order and its ten-entry cap, clearing,
 * hot words ranked by use, empty input, and results for recipes, works, topics and answered
 * questions.
 */
package com.zensaro.weishimei.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.community.CommunitySearchResultActivity;
import com.zensaro.weishimei.activity.community.HealthExpertDetailActivity;
import com.zensaro.weishimei.activity.community.HomeSearchResultActivity;
import com.zensaro.weishimei.activity.community.HotTopicDetailActivity;
import com.zensaro.weishimei.activity.community.RecipeSearchResultActivity;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.activity.user.WorkDetailActivity;
import com.zensaro.weishimei.utils.DomainUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** 点主界面上的搜索按钮（首页 et_start_search、食谱页 iv_search、社区页 iv_community_search） */
    private SearchActivity open(MainActivity main, int button) {
        Flows.click(main, button);
        return Flows.next(main);
    }

    /** 输入 word 点搜索 */
    private void type(SearchActivity search, String word) {
        Flows.type(search, R.id.et_search_history, word);
        Flows.click(search, R.id.btn_search);
    }

    /** 输入 word 点搜索，打开结果界面 */
    private <T extends Activity> T search(SearchActivity search, String word) {
        type(search, word);
        // A successful search finishes the search screen, so every further search opens a fresh
        // one.
        assertTrue(search.isFinishing());
        T result = Flows.next(search);
        // Every result screen receives the word as the "keywords" string extra.
        assertEquals(word, result.getIntent().getStringExtra("keywords"));
        return result;
    }

    private List<String> history(SearchActivity search) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = ((ListView) search.findViewById(R.id.lv_search_history)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The history adapter's items are the words themselves as Strings, newest first.
            out.add((String) adapter.getItem(i));
        }
        return out;
    }

    /** 显示着的热搜词：有历史时在横条里（第一个是“热搜”标签），没有时在流式布局里 */
    private List<TextView> hotWords(SearchActivity search) {
        // Child 0 of the horizontal scroll view is the strip; the flow layout sits two levels
        // under the rl container.
        ViewGroup strip = (ViewGroup) ((ViewGroup) search.findViewById(R.id.sv_search_horizontal)).getChildAt(0);
        ViewGroup flow = (ViewGroup) ((ViewGroup) ((ViewGroup) search.findViewById(R.id.rl)).getChildAt(0)).getChildAt(0);
        List<TextView> out = new ArrayList<TextView>();
        // The strip is checked first, and its child 0 is the "热搜" label, so reading starts at
        // index 1; the flow layout has no label and is read from 0.
        if (Flows.shown(strip)) {
            for (int i = 1; i < strip.getChildCount(); i++) {
                out.add((TextView) strip.getChildAt(i));
            }
        } else if (Flows.shown(flow)) {
            for (int i = 0; i < flow.getChildCount(); i++) {
                out.add((TextView) flow.getChildAt(i));
            }
        }
        return out;
    }

    private List<String> words(List<TextView> views) {
        List<String> out = new ArrayList<String>();
        for (TextView v : views) {
            out.add(v.getText().toString());
        }
        return out;
    }

    @Test
    public void searchScreenHistoryHotWordsAndClear() {
        MainActivity main = Flows.start();
        SearchActivity search = open(main, R.id.et_start_search);
        // A fresh app starts with no history.
        assertEquals(Collections.emptyList(), history(search));
        HomeSearchResultActivity result = search(search, "牛奶");
        search(open(main, R.id.et_start_search), "鸡蛋");

        // 新的在前；点历史里的“牛奶”再搜一次，它就成了搜得最多的热搜词
        search = open(main, R.id.et_start_search);
        // Newest first: 鸡蛋 was searched after 牛奶.
        assertEquals(Arrays.asList("鸡蛋", "牛奶"), history(search));
        // Index 1 is 牛奶, the second history entry; clicking a history row searches it again and
        // opens the result screen.
        Flows.clickRow((ListView) search.findViewById(R.id.lv_search_history), 1);
        result = Flows.next(search);
        assertEquals("牛奶", result.getIntent().getStringExtra("keywords"));

        search = open(main, R.id.et_start_search);
        // 牛奶 now has two searches and 鸡蛋 one, so 牛奶 leads; with history present these come from
        // the strip.
        assertEquals(Arrays.asList("牛奶", "鸡蛋"), words(hotWords(search)));
        Flows.click(search, R.id.btn_clean);
        assertEquals("清除成功", Flows.toast());
        // Clearing empties the history but keeps the hot words, which now come from the flow
        // layout.
        assertEquals(Collections.emptyList(), history(search));
        assertEquals(Arrays.asList("牛奶", "鸡蛋"), words(hotWords(search)));

        // 点热搜词：搜这个词并记进历史
        hotWords(search).get(1).performClick();
        // Clicking a hot word runs a search with it; after settling, the result screen is open
        // with 鸡蛋.
        Flows.settle();
        result = Flows.next(search);
        assertEquals("鸡蛋", result.getIntent().getStringExtra("keywords"));
        // The hot-word search was recorded, so it is now the only history entry.
        assertEquals(Arrays.asList("鸡蛋"), history(open(main, R.id.et_start_search)));
    }

    @Test
    public void historyKeepsTheNewestTenAndEmptySearchIsRefused() {
        MainActivity main = Flows.start();
        SearchActivity search = open(main, R.id.et_start_search);
        // Empty input is refused with a toast: the screen stays open and nothing is started.
        type(search, "");
        assertEquals("搜索内容不能为空！", Flows.toast());
        assertFalse(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());

        // ab becomes the oldest of eleven searches.
        search(search, "ab");
        List<String> expected = new ArrayList<String>();
        for (String word : new String[] {"b", "菜1", "菜2", "菜3", "菜4", "菜5", "菜6", "菜7", "菜8", "菜9"}) {
            // type() is used instead of search() because the result screens are not needed; each
            // word goes to the front of expected to match newest-first order.
            type(open(main, R.id.et_start_search), word);
            expected.add(0, word);
        }
        // 最多十条，最早的 "ab" 删掉了；"b" 虽是 "ab" 的一部分也记下了
        search = open(main, R.id.et_start_search);
        // Eleven searches, ten kept: ab was dropped, and b, though a part of ab, is its own entry.
        assertEquals(expected, history(search));

        // 没有历史时再点清空，热搜词不重复
        Flows.click(search, R.id.btn_clean);
        // Clearing again with no history must leave the hot list showing ab once, not twice.
        Flows.click(search, R.id.btn_clean);
        assertEquals(Arrays.asList("ab"), words(hotWords(search)));
    }

    @Test
    public void homeSearchFindsRecipesWorksAndTopics() {
        MainActivity main = Flows.startLoggedIn("13500000001");
        Flows.recipe("番茄炒蛋", "中餐", "0", "简单", "1", "番茄");
        Flows.recipe("红烧肉", "中餐", "1", "简单", "1", "五花肉");
        // Uses the signed-in user's real id so the work and topic belong to this user.
        String uid = DomainUtils.getUserInfo().getUserId() + "";
        ACMsg work = new ACMsg();
        work.put("Uid", uid);
        work.put("worksName", "我的番茄炒蛋");
        work.put("worksDescribe", "照着做的");
        work.put("workImage", "file:///work.png");
        work.put("styleOfCooking", "中餐");
        Flows.send("uploadWorks", work, true);
        ACMsg topic = new ACMsg();
        topic.put("Uid", uid);
        topic.put("topicTitle", "番茄怎么挑");
        topic.put("topicContent", "要红的");
        Flows.send("handleAddTopic", topic, true);

        // 番茄 matches one recipe, one work and one topic; 红烧肉 must not appear.
        HomeSearchResultActivity result = search(open(main, R.id.et_start_search), "番茄");
        ListView list = (ListView) result.findViewById(R.id.lv_search_result);
        // In this list index 0 is the first result; the recipe and community lists below start
        // their results at 1.
        assertEquals(Arrays.asList("番茄炒蛋"), Flows.texts(list, R.id.tv_dish_name));
        Flows.clickRow(list, 0);
        assertEquals("番茄炒蛋", Flows.text(Flows.<MakeFoodActivity>next(result), R.id.tv_food_name));

        // The work and topic tabs swap the rows of the same ListView.
        Flows.click(result, R.id.rbtn_work);
        assertEquals(Arrays.asList("我的番茄炒蛋"), Flows.texts(list, R.id.tv_dish_name));
        Flows.clickRow(list, 0);
        assertEquals("我的番茄炒蛋", Flows.text(Flows.<WorkDetailActivity>next(result), R.id.tv_work_name));

        Flows.click(result, R.id.rbtn_topic);
        assertEquals(Arrays.asList("番茄怎么挑"), Flows.texts(list, R.id.hot_topic_name));
        Flows.clickRow(list, 0);
        assertEquals("番茄怎么挑",
                Flows.text(Flows.<HotTopicDetailActivity>next(result), R.id.tv_topic_detail_name));
    }

    @Test
    public void recipeSearchFindsRecipes() {
        MainActivity main = Flows.startLoggedIn("13500000001");
        Flows.recipe("番茄炒蛋", "中餐", "0", "简单", "1", "番茄");
        Flows.recipe("红烧肉", "中餐", "1", "简单", "1", "五花肉");
        // Switches to the recipe tab first so that iv_search is the recipe page's button.
        Flows.click(main, R.id.rbtn_recipe);
        RecipeSearchResultActivity result = search(open(main, R.id.iv_search), "番茄");
        ListView list = (ListView) result.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("番茄炒蛋"), Flows.texts(list, R.id.tv_foodName));
        // Index 1 is the first result, as position 0 of this list is not a recipe.
        Flows.clickRow(list, 1);
        assertEquals("番茄炒蛋", Flows.text(Flows.<MakeFoodActivity>next(result), R.id.tv_food_name));
    }

    @Test
    public void communitySearchFindsTopicsAndAnswers() {
        // 管理员把自己设为营养师，回答种子里关于牛奶的问题，再发一个话题
        MainActivity main = Flows.startLoggedIn("13500000001");
        ACMsg msg = new ACMsg();
        msg.put("phoneNumber", "13500000001");
        // Makes the logged-in account a nutritionist so that it may reply to questions.
        Flows.send("handleAddNutritionist", msg, true);
        msg = new ACMsg();
        msg.put("Uid", "1");
        msg.put("pages", "1");
        // Index 2 of the first page of waiting questions is the one replied to; its
        // questionContent is later the expected answered result.
        List<ACObject> waiting = Flows.send("handleFindQuestionList", msg, true).get("data");
        // msg is reused, so Uid and pages go along with questionId and the reply.
        msg.put("questionId", waiting.get(2).getString("questionId"));
        msg.put("replyContent", "空腹喝牛奶不宜过量。");
        Flows.send("handleReplyQuestion", msg, true);
        msg = new ACMsg();
        msg.put("Uid", "1");
        msg.put("topicTitle", "牛奶怎么喝");
        msg.put("topicContent", "热的好");
        Flows.send("handleAddTopic", msg, true);

        Flows.click(main, R.id.rbtn_community);
        CommunitySearchResultActivity result = search(open(main, R.id.iv_community_search), "牛奶");
        // The community result list is found by vp_collect; index 1 is its first topic.
        ListView list = (ListView) result.findViewById(R.id.vp_collect);
        assertEquals(Arrays.asList("牛奶怎么喝"), Flows.texts(list, R.id.hot_topic_name));
        Flows.clickRow(list, 1);
        assertEquals("牛奶怎么喝",
                Flows.text(Flows.<HotTopicDetailActivity>next(result), R.id.tv_topic_detail_name));

        // The answered tab shows the replied question, and its detail screen shows the reply text.
        Flows.click(result, R.id.rbtn_answered);
        assertEquals(Arrays.asList(waiting.get(2).getString("questionContent")),
                Flows.texts(list, R.id.tv_health_expert_topic_name));
        Flows.clickRow(list, 1);
        HealthExpertDetailActivity detail = Flows.next(result);
        assertEquals("空腹喝牛奶不宜过量。", Flows.text(detail, R.id.tv_health_expert_topic_detail_article));
    }

    @Test
    public void nothingFoundOnEachResultScreen() {
        MainActivity main = Flows.start();
        HomeSearchResultActivity home = search(open(main, R.id.et_start_search), "榴莲");
        // Each result screen shows tv_info when the word matches nothing; the community screen is
        // checked on both tabs.
        assertTrue(Flows.shown(home.findViewById(R.id.tv_info)));
        Flows.click(main, R.id.rbtn_recipe);
        RecipeSearchResultActivity recipe = search(open(main, R.id.iv_search), "榴莲");
        assertTrue(Flows.shown(recipe.findViewById(R.id.tv_info)));
        Flows.click(main, R.id.rbtn_community);
        CommunitySearchResultActivity community = search(open(main, R.id.iv_community_search), "榴莲");
        assertTrue(Flows.shown(community.findViewById(R.id.tv_info)));
        Flows.click(community, R.id.rbtn_answered);
        assertTrue(Flows.shown(community.findViewById(R.id.tv_info)));
    }
}
