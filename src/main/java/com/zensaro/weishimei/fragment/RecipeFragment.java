/*
 * Builds the recipe tab: a banner pager filled through HomeFragment.loadImages, and a grid of
 * category cells whose taps open the matching category screen. NAMES supplies the cell labels and
 * ACTIVITIES supplies the targets, and both arrays are read with the same index. A tap at grid
 * position p therefore opens ACTIVITIES[p] for the cell labelled NAMES[p]. The fragment also
 * handles clicks on the menu and search buttons: it toggles the shared side menu or starts the
 * search screen with a flag.
 */
package com.zensaro.weishimei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.home.SearchActivity;
import com.zensaro.weishimei.activity.recipes.AllRecipesActivity;
import com.zensaro.weishimei.activity.recipes.BakingAreaActivity;
import com.zensaro.weishimei.activity.recipes.CuisineAreaActivity;
import com.zensaro.weishimei.activity.recipes.DailyMealsActivity;
import com.zensaro.weishimei.activity.recipes.HealthAreaActivity;
import com.zensaro.weishimei.activity.recipes.HotActivity;
import com.zensaro.weishimei.activity.recipes.IngredientsActivity;
import com.zensaro.weishimei.activity.recipes.LatestRecommendActivity;
import com.zensaro.weishimei.activity.recipes.MachineActivity;
import com.zensaro.weishimei.activity.recipes.NiceRecipesActivity;
import com.zensaro.weishimei.adapter.recipes.RecipesClassifyAdpter;
import com.zensaro.weishimei.domain.recipes.RecipesClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 食谱页：轮播图和食谱分类
 */
public class RecipeFragment extends Fragment implements View.OnClickListener {
	// 分类名称和对应的界面，一一对应
	private static final String[] NAMES = { "最新推荐", "热门", "一日三餐", "烘焙专区", "菜系专区", "健康专区", "食材", "全部食谱", "机器食谱", "好好菜" };
	/**
	 * Must keep the same length and order as NAMES. The grid is built from NAMES, and onItemClick
	 * indexes this array with the grid position, so a name without a matching activity would throw
	 * ArrayIndexOutOfBoundsException when tapped.
	 */
	private static final Class<?>[] ACTIVITIES = { LatestRecommendActivity.class, HotActivity.class, DailyMealsActivity.class,
			BakingAreaActivity.class, CuisineAreaActivity.class, HealthAreaActivity.class, IngredientsActivity.class,
			AllRecipesActivity.class, MachineActivity.class, NiceRecipesActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_recipes_classify, container, false);
		view.findViewById(R.id.ibt_left_menu).setOnClickListener(this);
		view.findViewById(R.id.iv_search).setOnClickListener(this);
		HomeFragment.loadImages((ViewPager) view.findViewById(R.id.classify_fragment), "1");
		List<RecipesClassifyBean> list = new ArrayList<RecipesClassifyBean>();
		// Every cell uses the same icon and only the label differs; the order of this list fixes
		// the grid position that picks the activity.
		for (String name : NAMES) {
			list.add(new RecipesClassifyBean(R.drawable.icon_classify, name));
		}
		GridView gridView = (GridView) view.findViewById(R.id.recipe_gridview);
		gridView.setAdapter(new RecipesClassifyAdpter(getActivity(), list));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				startActivity(new Intent(getActivity(), ACTIVITIES[position]));
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt_left_menu:
			// Goes through the static LeftFragment.sLeftFragment, so that instance must already be
			// set when the button is pressed.
			LeftFragment.sLeftFragment.toggleSlidingMenu();
			break;
		case R.id.iv_search:
			// 1表示从食谱页搜索
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		}
	}
}
