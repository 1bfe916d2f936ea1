/*
 * Robolectric tests for browsing recipes from the recipe tab's grid: recommendation lists and
 * their sort orders, meal and category areas split over ViewPager tabs, machine recipes,
 * ingredients, paging, refresh, icons and the author uid passed on each click. A test logs in,
 * seeds recipes with Flows.recipe (name, category, meal code, difficulty, deviceCooked flag,
 * ingredient), may add favors, collects or deletions through Flows.send, then opens an area with
 * open(main, index). tab() clicks a tab button and takes the AutoListView out of that page's
 * fragment view. Lists have a header at position 0 and a footer at the end, so names() skips both
 * and clicks use position i + 1 for row i.
 */
package com.zensaro.weishimei.activity.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.Flows;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.recipes.AutoListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览食谱：食谱页的宫格和轮播图、推荐和热门（按各自的排序）、按餐点和分类的专区、机器食谱、食材。
 * 食谱由登录的用户用 Flows.recipe 发布（发布界面本身由发布的测试来走）。
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseRecipesTest {

    /** 食谱页：宫格打开各专区，轮播图是给食谱页（type 1）发布的图 */
    @Test
    public void recipePageGridAndCarousel() {
        // Login is needed only for the image upload; the screen checked below is a fresh
        // Flows.start().
        Flows.startLoggedIn("13900000091");
        ACMsg images = new ACMsg();
        // Two images of type 1 and one of type 0; the recipe page's carousel must hold only the
        // two of type 1.
        for (String type : new String[] {"1", "1", "0"}) {
            ACObject image = new ACObject();
            image.put("imageUrl", "file:///carousel" + type + ".png");
            image.put("type", type);
            images.add("imagesUrlList", image);
        }
        images.put("Uid", 1L);
        // A code of "0" is the success value asserted after every send in this file.
        assertEquals("0", Flows.send("HandleAddImage", images, true).getString("code"));

        MainActivity main = Flows.start();
        Flows.click(main, R.id.rbtn_recipe);
        // The carousel pager has one page per type-1 image, so two.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.classify_fragment)).getAdapter().getCount());
        GridView grid = (GridView) main.findViewById(R.id.recipe_gridview);
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each click starts one activity, which is read off at once so the next click's
            // activity comes next; the label and short class name are paired in grid order.
            grid.performItemClick(null, i, i);
            opened.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_class_name))
                    .getText() + " " + shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
        }
        // This order is what open(main, index) relies on: 0 latest, 1 hot, 2 meals, 3 baking, 4
        // cuisine, 5 health, 6 ingredients, 7 all, 8 machine, 9 nice.
        assertEquals(Arrays.asList("最新推荐 .activity.recipes.LatestRecommendActivity",
                "热门 .activity.recipes.HotActivity", "一日三餐 .activity.recipes.DailyMealsActivity",
                "烘焙专区 .activity.recipes.BakingAreaActivity", "菜系专区 .activity.recipes.CuisineAreaActivity",
                "健康专区 .activity.recipes.HealthAreaActivity", "食材 .activity.recipes.IngredientsActivity",
                "全部食谱 .activity.recipes.AllRecipesActivity", "机器食谱 .activity.recipes.MachineActivity",
                "好好菜 .activity.recipes.NiceRecipesActivity"), opened);
    }

    /** 最新推荐、热门、好好菜、全部食谱：各按自己的排序列出，点一行打开那个食谱 */
    @Test
    public void recommendationsInSortOrder() {
        MainActivity main = Flows.startLoggedIn("13900000092");
        Flows.recipe("红烧肉", "中餐", "1", "容易", "0", "猪肉");
        Flows.recipe("番茄蛋汤", "西餐", "2", "困难", "1", "鸡蛋");
        Flows.recipe("清蒸鱼", "中餐", "2", "中等", "0", "鲫鱼");
        Flows.register("13900000093", "123456");
        Flows.register("13900000094", "123456");
        // 点赞：番茄蛋汤 2，红烧肉 1；收藏：红烧肉 2，清蒸鱼 1
        mark("HandleFavor", "2", "2");
        mark("HandleFavor", "2", "3");
        mark("HandleFavor", "1", "2");
        mark("HandleCollect", "1", "2");
        mark("HandleCollect", "1", "3");
        mark("HandleCollect", "3", "2");

        LatestRecommendActivity latest = open(main, 0);
        AutoListView newest = tab(latest, R.id.bt_lastest_recommend, 0);
        // The newest tab lists the reverse of publish order.
        assertEquals(Arrays.asList("清蒸鱼", "番茄蛋汤", "红烧肉"), names(newest, R.id.tv_food_name));
        // Position 3 is the third recipe after the header, 红烧肉: 1 favor in tv_love_number, 2
        // collects in tv_good_number.
        View row = newest.getAdapter().getView(3, null, newest);
        assertEquals("1 2", text(row, R.id.tv_love_number) + " " + text(row, R.id.tv_good_number));
        // Most collected: 红烧肉 2, 清蒸鱼 1, 番茄蛋汤 0.
        assertEquals(Arrays.asList("红烧肉", "清蒸鱼", "番茄蛋汤"),
                names(tab(latest, R.id.bt_collect_most, 1), R.id.tv_food_name));
        // Most favored: 番茄蛋汤 2, 红烧肉 1, 清蒸鱼 0.
        assertEquals(Arrays.asList("番茄蛋汤", "红烧肉", "清蒸鱼"),
                names(tab(latest, R.id.bt_praisp_most, 2), R.id.tv_food_name));
        newest.performItemClick(null, 1, 1);
        assertEquals("清蒸鱼", Flows.text(Flows.next(latest), R.id.tv_food_name));

        HotActivity hot = open(main, 1);
        // With this data the hot list and the nice list both put 红烧肉 first.
        assertEquals(Arrays.asList("红烧肉", "番茄蛋汤", "清蒸鱼"), names(tab(hot, R.id.bt_hot, 0), R.id.tv_food_name));
        NiceRecipesActivity nice = open(main, 9);
        assertEquals(Arrays.asList("红烧肉", "番茄蛋汤", "清蒸鱼"),
                names((ListView) nice.findViewById(R.id.lv_list), R.id.tv_food_name));

        AllRecipesActivity all = open(main, 7);
        ListView allList = (ListView) all.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("清蒸鱼", "番茄蛋汤", "红烧肉"), names(allList, R.id.tv_foodName));
        row = allList.getAdapter().getView(3, null, allList);
        // In the all list 红烧肉 shows 2 in tv_collect_number and 1 in tv_praise_number.
        assertEquals("2 1", text(row, R.id.tv_collect_number) + " " + text(row, R.id.tv_praise_number));
        allList.performItemClick(null, 2, 2);
        assertEquals("番茄蛋汤", Flows.text(Flows.next(all), R.id.tv_food_name));
    }

    /** 一日三餐按餐点，烘焙、菜系、健康专区按分类，每个标签是它自己的 */
    @Test
    public void mealsAndCategories() {
        MainActivity main = Flows.startLoggedIn("13900000095");
        // Ten recipes spread over meal codes 0 to 3 and the category names that each area's tabs
        // filter on.
        Flows.recipe("小米粥", "健脾养胃", "0", "容易", "1", "小米");
        Flows.recipe("全麦面包", "面包", "0", "中等", "1", "面粉");
        Flows.recipe("凉拌黄瓜", "减肥瘦身", "1", "容易", "1", "黄瓜");
        Flows.recipe("宫保鸡丁", "中餐", "1", "一般", "1", "鸡肉");
        Flows.recipe("牛排", "西餐", "2", "较难", "1", "牛肉");
        Flows.recipe("凉拌菠菜", "其他", "2", "容易", "1", "菠菜");
        Flows.recipe("蛋糕卷", "蛋糕", "3", "困难", "1", "鸡蛋");
        Flows.recipe("曲奇", "饼干", "3", "中等", "1", "黄油");
        Flows.recipe("柠檬水", "排毒养颜", "3", "容易", "1", "柠檬");
        Flows.recipe("奶茶", "饮品", "3", "容易", "1", "牛奶");

        DailyMealsActivity meals = open(main, 2);
        // Each meal tab lists only its own meal code, newest first.
        assertEquals(Arrays.asList("全麦面包", "小米粥"), names(tab(meals, R.id.breakfast, 0), R.id.tv_food_name));
        assertEquals(Arrays.asList("宫保鸡丁", "凉拌黄瓜"), names(tab(meals, R.id.lunch, 1), R.id.tv_food_name));
        assertEquals(Arrays.asList("凉拌菠菜", "牛排"), names(tab(meals, R.id.dinner, 2), R.id.tv_food_name));
        assertEquals(Arrays.asList("奶茶", "柠檬水", "曲奇", "蛋糕卷"),
                names(tab(meals, R.id.afternoon, 3), R.id.tv_food_name));

        BakingAreaActivity baking = open(main, 3);
        // 全部是这个专区的：蛋糕、面包、饼干
        assertEquals(Arrays.asList("曲奇", "蛋糕卷", "全麦面包"), names(tab(baking, R.id.bt_all, 3), R.id.tv_foodName));
        assertEquals(Arrays.asList("蛋糕卷"), names(tab(baking, R.id.bt_cake, 0), R.id.tv_foodName));
        assertEquals(Arrays.asList("全麦面包"), names(tab(baking, R.id.bt_bread, 1), R.id.tv_foodName));
        assertEquals(Arrays.asList("曲奇"), names(tab(baking, R.id.bt_biscuits, 2), R.id.tv_foodName));

        CuisineAreaActivity cuisine = open(main, 4);
        // Cuisine reuses the baking button ids: bt_cake is 中餐, bt_bread 西餐, bt_biscuits 饮品,
        // bt_other 其他.
        assertEquals(Arrays.asList("宫保鸡丁"), names(tab(cuisine, R.id.bt_cake, 0), R.id.tv_foodName));
        assertEquals(Arrays.asList("牛排"), names(tab(cuisine, R.id.bt_bread, 1), R.id.tv_foodName));
        assertEquals(Arrays.asList("奶茶"), names(tab(cuisine, R.id.bt_biscuits, 2), R.id.tv_foodName));
        assertEquals(Arrays.asList("凉拌菠菜"), names(tab(cuisine, R.id.bt_other, 3), R.id.tv_foodName));

        HealthAreaActivity health = open(main, 5);
        // Health likewise: bt_cake 减肥瘦身, bt_bread 健脾养胃, bt_biscuits 排毒养颜.
        assertEquals(Arrays.asList("凉拌黄瓜"), names(tab(health, R.id.bt_cake, 0), R.id.tv_foodName));
        assertEquals(Arrays.asList("小米粥"), names(tab(health, R.id.bt_bread, 1), R.id.tv_foodName));
        assertEquals(Arrays.asList("柠檬水"), names(tab(health, R.id.bt_biscuits, 2), R.id.tv_foodName));
    }

    /** 机器食谱：只列机器做的（deviceCooked "0"），带机器图标；点一行打开那个食谱 */
    @Test
    public void machineRecipes() {
        MainActivity main = Flows.startLoggedIn("13900000096");
        Flows.recipe("豆浆", "饮品", "0", "容易", "0", "黄豆");
        Flows.recipe("炒青菜", "中餐", "1", "容易", "1", "白菜");
        // 炒青菜 has deviceCooked "1" and must be left out.
        Flows.recipe("米糊", "其他", "0", "一般", "0", "大米");

        MachineActivity machine = open(main, 8);
        ListView list = (ListView) machine.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("米糊", "豆浆"), names(list, R.id.tv_food_name));
        // Row 1, 米糊, carries the icon_material drawable in its machine slot.
        assertEquals(R.drawable.icon_material, icon(list.getAdapter().getView(1, null, list), R.id.iv_machine_image));
        list.performItemClick(null, 2, 2);
        assertEquals("豆浆", Flows.text(Flows.next(machine), R.id.tv_food_name));
    }

    /** 食材：各类食材和“更多”；点食材列出用它的食谱，“更多”列出这一类的全部食材 */
    @Test
    public void ingredients() {
        MainActivity main = Flows.startLoggedIn("13900000097");
        Flows.recipe("土豆丝", "中餐", "1", "容易", "1", "土豆");
        Flows.recipe("牛肉面", "中餐", "1", "一般", "1", "牛肉");
        Flows.recipe("土豆炖牛肉", "中餐", "2", "中等", "1", "牛肉");

        IngredientsActivity ingredients = open(main, 6);
        ListView categories = (ListView) ingredients.findViewById(R.id.lv_category);
        assertEquals(Arrays.asList("蔬菜", "肉类", "水产", "蛋奶", "米面", "水果"),
                names(categories, R.id.tv_category_name));
        GridView vegetables = (GridView) categories.getAdapter().getView(0, null, categories)
                .findViewById(R.id.meat_gridView);
        assertEquals(Arrays.asList("白菜", "菠菜", "西红柿", "黄瓜", "土豆", "茄子", "胡萝卜", "更多"),
                names(vegetables, R.id.tv_food_material));
        // Index 4 of the vegetable grid is 土豆, whose list holds only 土豆丝.
        vegetables.performItemClick(null, 4, 4);
        IngredientActivity potato = Flows.next(ingredients);
        assertEquals(Arrays.asList("土豆丝"), names((ListView) potato.findViewById(R.id.lv_list), R.id.tv_foodName));

        GridView meat = (GridView) categories.getAdapter().getView(1, null, categories)
                .findViewById(R.id.meat_gridView);
        // In the meat grid index 5 is the 更多 cell, which opens the full meat category instead of a
        // recipe list.
        meat.performItemClick(null, 5, 5);
        FoodMaterialMoreActivity more = Flows.next(ingredients);
        assertEquals("肉类", Flows.text(more, R.id.tv_title));
        GridView all = (GridView) more.findViewById(R.id.gv_more_detail);
        assertEquals(Arrays.asList("猪肉", "牛肉", "羊肉", "鸡肉", "排骨"), names(all, R.id.tv_food_material));
        // Index 1 of the full list is 牛肉.
        all.performItemClick(null, 1, 1);
        IngredientActivity beef = Flows.next(more);
        ListView beefList = (ListView) beef.findViewById(R.id.lv_list);
        // Both beef recipes, newest first; position 2 is the older 牛肉面.
        assertEquals(Arrays.asList("土豆炖牛肉", "牛肉面"), names(beefList, R.id.tv_foodName));
        beefList.performItemClick(null, 2, 2);
        assertEquals("牛肉面", Flows.text(Flows.next(beef), R.id.tv_food_name));
    }

    /** 分页：一页 10 条，底部“更多”取下一页，取完显示已加载全部；下拉刷新回到第一页；没有数据时刷新也能收起 */
    @Test
    public void pagingRefreshAndEnd() {
        MainActivity main = Flows.startLoggedIn("13900000098");
        // Eleven recipes, one more than a page.
        for (int i = 1; i <= 11; i++) {
            Flows.recipe("菜" + i, "中餐", "1", "容易", "1", "白菜");
        }
        AllRecipesActivity all = open(main, 7);
        AutoListView list = (AutoListView) all.findViewById(R.id.lv_list);
        assertEquals(10, names(list, R.id.tv_foodName).size());
        assertEquals("菜11", names(list, R.id.tv_foodName).get(0));
        // header() is the header's laid-out height; 0 means no refresh is showing.
        assertEquals(0, header(list));
        assertEquals(View.VISIBLE, footer(list).findViewById(R.id.more).getVisibility());
        // 头部和底部不是食谱
        list.performItemClick(null, 0, 0);
        // Positions 0 and 11 are the header and footer around the ten rows, so neither starts a
        // recipe screen.
        list.performItemClick(null, 11, 11);
        assertNull(shadowOf(all).getNextStartedActivity());

        // Clicking the footer loads page two: the oldest recipe lands at index 10, and the footer
        // switches to loadFull because nothing is left.
        footer(list).performClick();
        Flows.settle();
        assertEquals(11, names(list, R.id.tv_foodName).size());
        assertEquals("菜1", names(list, R.id.tv_foodName).get(10));
        assertEquals(View.VISIBLE, footer(list).findViewById(R.id.loadFull).getVisibility());

        Flows.recipe("菜12", "中餐", "1", "容易", "1", "白菜");
        // After a new recipe, pulling reloads page one: ten rows, 菜12 first, header closed again.
        pull(list);
        assertEquals(10, names(list, R.id.tv_foodName).size());
        assertEquals("菜12", names(list, R.id.tv_foodName).get(0));
        assertEquals(0, header(list));
        // The next page after the refresh is page two again, giving all twelve.
        footer(list).performClick();
        Flows.settle();
        assertEquals(12, names(list, R.id.tv_foodName).size());

        // 专区的列表（这里是一日三餐的午餐）也一样
        DailyMealsActivity meals = open(main, 2);
        AutoListView lunch = tab(meals, R.id.lunch, 1);
        assertEquals(10, names(lunch, R.id.tv_food_name).size());
        footer(lunch).performClick();
        Flows.settle();
        // Lunch also has twelve recipes, so page two adds 菜2 and 菜1 at indices 10 and 11.
        assertEquals(Arrays.asList("菜2", "菜1"), names(lunch, R.id.tv_food_name).subList(10, 12));
        assertEquals(View.VISIBLE, footer(lunch).findViewById(R.id.loadFull).getVisibility());
        pull(lunch);
        assertEquals(10, names(lunch, R.id.tv_food_name).size());
        assertEquals(0, header(lunch));
        // 换到隔两个的标签（翻页动画走完后午餐的界面被丢掉）再回来：重建的列表仍是第一页
        tab(meals, R.id.afternoon, 3);
        ViewPager pager = (ViewPager) meals.findViewById(R.id.recommend_viewPager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        assertNull(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView());
        // Back on lunch, the rebuilt list starts again at page one with 菜12 first.
        lunch = tab(meals, R.id.lunch, 1);
        assertEquals(10, names(lunch, R.id.tv_food_name).size());
        assertEquals("菜12", names(lunch, R.id.tv_food_name).get(0));

        // 没有机器食谱：显示暂无数据，下拉刷新后头部收起
        MachineActivity machine = open(main, 8);
        AutoListView empty = (AutoListView) machine.findViewById(R.id.lv_list);
        // With no machine recipes the footer shows noData.
        assertEquals(View.VISIBLE, footer(empty).findViewById(R.id.noData).getVisibility());
        pull(empty);
        assertEquals(0, header(empty));
    }

    /** 图标：五种难度各有图标；机器做的（deviceCooked "0"）在每个列表都有机器图标，其他的没有 */
    @Test
    public void difficultyAndMachineIcons() {
        MainActivity main = Flows.startLoggedIn("13900000099");
        String[] degrees = {"容易", "一般", "中等", "较难", "困难"};
        // Five lunch recipes, one per difficulty, none of them machine-cooked.
        for (String degree : degrees) {
            Flows.recipe(degree + "菜", "中餐", "1", degree, "1", "白菜");
        }
        Flows.recipe("机器午餐", "中餐", "1", "容易", "0", "白菜");
        Flows.recipe("机器下午茶", "饮品", "3", "容易", "0", "牛奶");
        Flows.recipe("下午茶", "饮品", "3", "容易", "1", "牛奶");

        LatestRecommendActivity latest = open(main, 0);
        AutoListView newest = tab(latest, R.id.bt_lastest_recommend, 0);
        int[] expected = {R.drawable.image_easy, R.drawable.image_general, R.drawable.image_medium,
                R.drawable.image_difficult, R.drawable.image_hard};
        // Eight recipes newest first: rows 1 to 3 are the three published later, so the difficulty
        // recipes fill rows 4 to 8 in reverse, with degree i at row 8 - i; 容易 (i 0) is at row 8
        // and 困难 (i 4) at row 4.
        for (int i = 0; i < degrees.length; i++) {
            // 最新的在前：难度菜在第 4 行起，倒序
            assertEquals(expected[i], icon(newest.getAdapter().getView(8 - i, null, newest), R.id.iv_difficult_image));
        }
        // 没有点赞收藏时三个标签都是新的在前：下午茶、机器下午茶、机器午餐
        String icons = "[0, " + R.drawable.icon_material + ", " + R.drawable.icon_material + "]";
        // icon() gives 0 when there is no drawable, so the list reads 下午茶 without the icon, then
        // the two machine recipes with it.
        assertEquals(icons, machineIcons(newest, 3));
        assertEquals(icons, machineIcons(tab(latest, R.id.bt_collect_most, 1), 3));
        assertEquals(icons, machineIcons(tab(latest, R.id.bt_praisp_most, 2), 3));

        DailyMealsActivity meals = open(main, 2);
        // Lunch newest first is 机器午餐 and then 困难菜; afternoon is 下午茶 and then 机器下午茶.
        assertEquals("[" + R.drawable.icon_material + ", 0]", machineIcons(tab(meals, R.id.lunch, 1), 2));
        assertEquals("[0, " + R.drawable.icon_material + "]", machineIcons(tab(meals, R.id.afternoon, 3), 2));
    }

    /** 食谱的作品列表（MakeTogetherActivity）：收藏数和点赞数各在自己的位置 */
    @Test
    public void worksOfARecipeShowTheirCounts() {
        MainActivity main = Flows.startLoggedIn("13900000090");
        Flows.recipe("红烧排骨", "中餐", "2", "中等", "1", "排骨");
        ACMsg work = new ACMsg();
        work.put("Uid", "1");
        work.put("worksName", "我做的红烧排骨");
        work.put("styleOfCooking", "中餐");
        work.put("worksDescribe", "好吃");
        work.put("workImage", "file:///work.png");
        // cookbookId ties the work to recipe 1, so it appears in that recipe's works list.
        work.put("cookbookId", "1");
        assertEquals("0", Flows.send("uploadWorks", work, true).getString("code"));
        ACMsg favor = new ACMsg();
        favor.put("worksId", "1");
        favor.put("Uid", "1");
        // One favor on work 1 and no collects, so the row shows 0 and 1.
        assertEquals("0", Flows.send("HandleWorkFavor", favor, true).getString("code"));

        AllRecipesActivity all = open(main, 7);
        ((ListView) all.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        MakeFoodActivity food = Flows.next(all);
        // lv_see_all_cook opens the works list of the open recipe.
        Flows.click(food, R.id.lv_see_all_cook);
        ListView works = (ListView) Flows.next(food).findViewById(R.id.lv_list);
        View row = works.getAdapter().getView(0, null, works);
        assertEquals("我做的红烧排骨 0 1", text(row, R.id.tv_foodName) + " " + text(row, R.id.tv_collect_number)
                + " " + text(row, R.id.tv_praise_number));
    }

    /**
     * Sends a favor or collect for one recipe by one user and asserts success.
     */
    private static void mark(String name, String cookbookId, String uid) {
        ACMsg msg = new ACMsg();
        msg.put("cookbookId", cookbookId);
        msg.put("Uid", uid);
        assertEquals("0", Flows.send(name, msg, true).getString("code"));
    }

    /** 从食谱页的宫格打开第 index 个专区 */
    private static <T extends Activity> T open(MainActivity main, int index) {
        // Switching to the recipe tab first lets open() be called from any screen state.
        Flows.click(main, R.id.rbtn_recipe);
        GridView grid = (GridView) main.findViewById(R.id.recipe_gridview);
        grid.performItemClick(null, index, index);
        return Flows.next(main);
    }

    /** 点标签按钮，返回显示出来的那一页的列表 */
    private static AutoListView tab(FragmentActivity activity, int button, int page) {
        // The assertion checks that the button moved the pager to the given page; the list comes
        // from that fragment's view, so it must still exist.
        Flows.click(activity, button);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.recommend_viewPager);
        assertEquals(page, pager.getCurrentItem());
        return (AutoListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()
                .findViewById(R.id.recommend_listview);
    }

    /** 列表（不算头部和底部）每一行 id 的文字 */
    private static List<String> names(android.widget.AbsListView list, int id) {
        List<String> out = new ArrayList<String>();
        // Header and footer are subtracted only for ListViews; grids have neither and every cell
        // is read. Rows are built with getView, so rows never laid out are read too.
        int from = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int to = list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
        for (int i = from; i < to; i++) {
            out.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return out;
    }

    private static String text(View row, int id) {
        TextView view = row.getId() == id ? (TextView) row : (TextView) row.findViewById(id);
        return view.getText().toString();
    }

    private static int icon(View row, int id) {
        Drawable drawable = ((ImageView) row.findViewById(id)).getDrawable();
        // Compares drawables by the resource id Robolectric recorded when creating them; 0 means
        // no image.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** 前 n 行的机器图标 */
    private static String machineIcons(ListView list, int n) {
        List<Integer> out = new ArrayList<Integer>();
        // Starts at 1 to skip the header.
        for (int i = 1; i <= n; i++) {
            out.add(icon(list.getAdapter().getView(i, null, list), R.id.iv_machine_image));
        }
        return out.toString();
    }

    /** 列表排出来的头部（第 0 行）的高 */
    private static int header(ListView list) {
        // Only valid at the top of the list, where child 0 is the header.
        assertEquals(0, list.getFirstVisiblePosition());
        return list.getChildAt(0).getHeight();
    }

    private static View footer(ListView list) {
        // The footer is the adapter's last position.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** 在列表顶部往下拉再松手 */
    private static void pull(AutoListView list) {
        // A down at y 0 and a move to y 400 drag the top of the list by 400 pixels; settling lays
        // it out so the header is open while held.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
        Flows.settle();
        // 手指拉着时头部拉开
        assertTrue(header(list) > 0);
        // Releasing starts the refresh; settling lets the reload finish, after which callers
        // expect header() to be 0.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
        Flows.settle();
    }

    /** 两个用户的食谱：机器食谱、全部食谱、食材列表里点哪一行，带的都是那一行作者的 uid */
    @Test
    public void eachRowOpensWithItsOwnAuthor() {
        MainActivity main = Flows.startLoggedIn("13900000251");
        // Each user publishes one machine recipe with 土豆, so it shows in the machine list, the all
        // list and the potato list.
        Flows.recipe("豆浆", "饮品", "0", "容易", "0", "土豆");
        Flows.click(main, R.id.ibtn_toggle);
        Flows.click(main, R.id.btn_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_setting).performClick();
        Flows.settle();
        Flows.register("13900000252", "123456");
        Flows.click(main, R.id.ibtn_add);
        Flows.login((LoginActivity) Flows.next(main), "13900000252", "123456");
        Flows.recipe("米糊", "其他", "0", "一般", "0", "土豆");

        // 新的在前：米糊（用户 2）、豆浆（用户 1）
        assertEquals("[2, 1]", authors(open(main, 8)));
        assertEquals("[2, 1]", authors(open(main, 7)));
        assertEquals("[2, 1]", authors(potatoes(main)));
    }

    /** 食谱被删光后下拉刷新：全部食谱、机器食谱、好好菜、食材列表都清空，显示暂无数据 */
    @Test
    public void refreshAfterTheRecipesAreGone() {
        MainActivity main = Flows.startLoggedIn("13900000253");
        Flows.recipe("豆浆", "饮品", "0", "容易", "0", "土豆");
        // All four screens are opened while the recipe exists; it is then deleted, so each must
        // drop its stale row when pulled.
        Activity[] screens = {open(main, 7), open(main, 8), open(main, 9), potatoes(main)};
        deleteRecipe("1", "1");
        for (Activity screen : screens) {
            AutoListView list = (AutoListView) screen.findViewById(R.id.lv_list);
            // Three adapter items: header, the one recipe, footer.
            assertEquals(3, list.getAdapter().getCount());
            pull(list);
            // 只剩头部和底部
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(View.VISIBLE, footer(list).findViewById(R.id.noData).getVisibility());
            assertEquals(0, header(list));
        }
    }

    /** 食材里点土豆，打开用它的食谱列表 */
    private static IngredientActivity potatoes(MainActivity main) {
        IngredientsActivity ingredients = open(main, 6);
        ListView categories = (ListView) ingredients.findViewById(R.id.lv_category);
        GridView vegetables = (GridView) categories.getAdapter().getView(0, null, categories)
                .findViewById(R.id.meat_gridView);
        vegetables.performItemClick(null, 4, 4);
        return Flows.next(ingredients);
    }

    /** 逐行点列表（不算头部和底部），每次打开的食谱页带的 uid */
    private static String authors(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        List<String> out = new ArrayList<String>();
        // Skips position 0 and the last position, the header and footer.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            list.performItemClick(null, i, i);
            out.add(shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
        }
        return out.toString();
    }

    /** 一日三餐、烘焙专区、排毒养颜、收藏最多、点赞最多：点哪一行，发给食谱界面的是那一行作者的 uid；刷新回来没有食谱时旧行不再显示 */
    @Test
    public void mealAndBakingTabsOpenEachRowWithItsAuthor() {
        Map<String, String> authorOf = new HashMap<String, String>();
        // Each pair gives a category and a meal code; both phones publish all of them so every tab
        // has rows by two authors.
        MainActivity main = twoAuthors(authorOf, "13926000001", "13926000002",
                new String[][] {{"蛋糕", "0"}, {"面包", "2"}, {"饼干", "3"}, {"排毒养颜", "0"}});
        DailyMealsActivity meals = open(main, 2);
        assertAuthors(meals, tab(meals, R.id.breakfast, 0), R.id.tv_food_name, authorOf);
        assertAuthors(meals, tab(meals, R.id.dinner, 2), R.id.tv_food_name, authorOf);
        AutoListView afternoon = tab(meals, R.id.afternoon, 3);
        assertAuthors(meals, afternoon, R.id.tv_food_name, authorOf);
        BakingAreaActivity baking = open(main, 3);
        assertAuthors(baking, tab(baking, R.id.bt_cake, 0), R.id.tv_foodName, authorOf);
        assertAuthors(baking, tab(baking, R.id.bt_bread, 1), R.id.tv_foodName, authorOf);
        AutoListView biscuits = tab(baking, R.id.bt_biscuits, 2);
        assertAuthors(baking, biscuits, R.id.tv_foodName, authorOf);
        assertAuthors(baking, tab(baking, R.id.bt_all, 3), R.id.tv_foodName, authorOf);
        HealthAreaActivity health = open(main, 5);
        assertAuthors(health, tab(health, R.id.bt_biscuits, 2), R.id.tv_foodName, authorOf);
        LatestRecommendActivity latest = open(main, 0);
        assertAuthors(latest, tab(latest, R.id.bt_collect_most, 1), R.id.tv_food_name, authorOf);
        assertAuthors(latest, tab(latest, R.id.bt_praisp_most, 2), R.id.tv_food_name, authorOf);

        // 两个饼干（下午茶）都被作者删掉，再下拉刷新
        deleteRecipe("3", authorOf.get("13926000001饼干"));
        deleteRecipe("7", authorOf.get("13926000002饼干"));
        pull(afternoon);
        // Afternoon (meal code 3) held only the two 饼干, so after deletion it is empty, and the
        // list taken before the deletion must show that.
        assertEquals(0, names(afternoon, R.id.tv_food_name).size());
        assertEquals(View.VISIBLE, footer(afternoon).findViewById(R.id.noData).getVisibility());
        pull(biscuits);
        assertEquals(0, names(biscuits, R.id.tv_foodName).size());
    }

    /** 午餐、菜系专区、减肥瘦身、健脾养胃、最新推荐、热门：点哪一行，发给食谱界面的是那一行作者的 uid；刷新回来没有食谱时旧行不再显示 */
    @Test
    public void lunchCuisineAndHotTabsOpenEachRowWithItsAuthor() {
        Map<String, String> authorOf = new HashMap<String, String>();
        MainActivity main = twoAuthors(authorOf, "13927000001", "13927000002", new String[][] {{"中餐", "1"},
                {"西餐", "1"}, {"饮品", "2"}, {"其他", "2"}, {"健脾养胃", "3"}, {"减肥瘦身", "3"}});
        DailyMealsActivity meals = open(main, 2);
        assertAuthors(meals, tab(meals, R.id.lunch, 1), R.id.tv_food_name, authorOf);
        CuisineAreaActivity cuisine = open(main, 4);
        assertAuthors(cuisine, tab(cuisine, R.id.bt_cake, 0), R.id.tv_foodName, authorOf);
        assertAuthors(cuisine, tab(cuisine, R.id.bt_bread, 1), R.id.tv_foodName, authorOf);
        AutoListView drinks = tab(cuisine, R.id.bt_biscuits, 2);
        assertAuthors(cuisine, drinks, R.id.tv_foodName, authorOf);
        assertAuthors(cuisine, tab(cuisine, R.id.bt_other, 3), R.id.tv_foodName, authorOf);
        HealthAreaActivity health = open(main, 5);
        assertAuthors(health, tab(health, R.id.bt_cake, 0), R.id.tv_foodName, authorOf);
        assertAuthors(health, tab(health, R.id.bt_bread, 1), R.id.tv_foodName, authorOf);
        LatestRecommendActivity latest = open(main, 0);
        assertAuthors(latest, tab(latest, R.id.bt_lastest_recommend, 0), R.id.tv_food_name, authorOf);
        HotActivity hot = open(main, 1);
        assertAuthors(hot, tab(hot, R.id.bt_hot, 0), R.id.tv_food_name, authorOf);

        // 两个饮品都被作者删掉，再下拉刷新
        deleteRecipe("3", authorOf.get("13927000001饮品"));
        // Six recipes per user: the first user's 饮品 is 3 and the second's 9.
        deleteRecipe("9", authorOf.get("13927000002饮品"));
        pull(drinks);
        // The drinks tab held only the two 饮品, so it is now empty.
        assertEquals(0, names(drinks, R.id.tv_foodName).size());
        assertEquals(View.VISIBLE, footer(drinks).findViewById(R.id.noData).getVisibility());
    }

    /** 两个用户各发一遍这些食谱（名字是手机号加分类，第二项是餐点），记下每个食谱的作者 */
    private static MainActivity twoAuthors(Map<String, String> authorOf, String first, String second, String[][] recipes) {
        MainActivity main = null;
        for (String phone : new String[] {first, second}) {
            // Any earlier session is logged out before each phone signs in.
            WeishimeiApplication.getACAccountMgr().logout();
            main = Flows.startLoggedIn(phone);
            // Reads the signed-in user's id so authorOf maps each recipe name to the uid the app
            // itself uses.
            String uid = DomainUtils.getUserInfo().getUserId() + "";
            for (String[] r : recipes) {
                // The name is phone plus category, which is unique across both users.
                Flows.recipe(phone + r[0], r[0], r[1], "容易", "1", "鸡蛋");
                authorOf.put(phone + r[0], uid);
            }
        }
        // Returns the second user's main screen, so all browsing that follows is done as that
        // user.
        return main;
    }

    /** 点列表的每一行：发给食谱界面的 uid 是那一行食谱的作者 */
    private static void assertAuthors(Activity activity, AutoListView list, int nameId, Map<String, String> authorOf) {
        List<String> names = names(list, nameId);
        // At least two rows are required so that rows from both authors are compared.
        assertTrue(names.size() > 1);
        for (int i = 0; i < names.size(); i++) {
            // Position i + 1 skips the header; the assertion message names the recipe whose uid
            // was wrong.
            list.performItemClick(null, i + 1, i + 1);
            assertEquals(names.get(i), authorOf.get(names.get(i)),
                    shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
        }
    }

    private static void deleteRecipe(String cookbookId, String uid) {
        ACMsg msg = new ACMsg();
        msg.put("cookbookId", cookbookId);
        msg.put("Uid", uid);
        // Deletes as the given uid, the recipe's author, and asserts success.
        assertEquals("0", Flows.send("deleteCookbook", msg, true).getString("code"));
    }
}
