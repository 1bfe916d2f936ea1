/*
 * Hosts four baking fragments in a ViewPager under a row of tab buttons, opening on the all tab.
 * Page indexes are fixed by the order of mList (0 cake, 1 bread, 2 biscuits, 3 all), and onClick
 * and setTab use the same numbers, so the three must change together. Button taps go through
 * setSelect, which highlights a tab and moves the pager; swipes go through onPageSelected, which
 * only highlights. setTab resets every button first, so exactly one tab is highlighted for indexes
 * 0 to 3.
 */
package com.zensaro.weishimei.activity.recipes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.fragment.recipes.AllFragment;
import com.zensaro.weishimei.fragment.recipes.BiscuitsFragment;
import com.zensaro.weishimei.fragment.recipes.BreadFragment;
import com.zensaro.weishimei.fragment.recipes.CakeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 烘焙
 *
 */
@SuppressWarnings("all")
public class BakingAreaActivity extends FragmentActivity implements View.OnClickListener{
	
	//“全部”选项卡控件的声明
	private Button allButton;
	
	//蛋糕控件的声明
	private Button cakeButton;
	
	//面包控件的声明
	private Button breadButton;
	
	//饼干控件的声明
	private Button biscuitsButton;
	
	//返回键声明
	private ImageButton backImageButton;
	
	//viewPager控件的声明
	private ViewPager mViewPager;
			
	/**
	 * Serves the prebuilt fragments from mList by position; getItem never creates new ones.
	 */
	private FragmentPagerAdapter mFragmentPagerAdapter;
	
	//Fragment列表的声明
	List<Fragment> mList;
	
	/**
	 * initView must run before initClick and setSelect, because both use the buttons and the pager
	 * it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载activity_baking_area布局视图
		setContentView(R.layout.activity_baking_area);
		
		//初始化控件
		initView();
		
		//初始化事件
		initClick();
		
		//初始化页面显示
		setSelect(3);
	}

	//初始化事件
	private void initClick() {
		//返回按钮绑定事件
		backImageButton.setOnClickListener(this);
		
		//初始化蛋糕按钮
		cakeButton.setOnClickListener(this);
		
		//初始化面包按钮
		breadButton.setOnClickListener(this);
		
		//初始化饼干按钮
		biscuitsButton.setOnClickListener(this);
		
		//初始化全部按钮
		allButton.setOnClickListener(this);
	}

	//初始化控件
	private void initView() {
		allButton = (Button)findViewById(R.id.bt_all);
		backImageButton = (ImageButton)findViewById(R.id.ibt_back);
		mViewPager = (ViewPager)findViewById(R.id.recommend_viewPager);
		cakeButton = (Button)findViewById(R.id.bt_cake);
		breadButton = (Button)findViewById(R.id.bt_bread);
		biscuitsButton = (Button)findViewById(R.id.bt_biscuits);
		
		// Insertion order here defines each page's index.
		mList = new ArrayList<Fragment>();
		Fragment But01 = new CakeFragment();
		Fragment But02 = new BreadFragment();
		Fragment But03 = new BiscuitsFragment();
		Fragment But04 = new AllFragment();
		mList.add(But01);
		mList.add(But02);
		mList.add(But03);
		mList.add(But04);
		
		//ViewPager的适配器
		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {//FragmentPagerAdapter的实参
			@Override
			public int getCount() {
				return mList.size();
			}
			@Override
			public Fragment getItem(int arg0) {
				return mList.get(arg0);
			}
		};
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				//改变滑动时的按钮状态
				int currentItem = mViewPager.getCurrentItem();
				// Reads the pager's current item rather than arg0, so the highlight follows a
				// swipe without moving the pager again.
				setTab(currentItem);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	//按钮点击监听
	@Override
	public void onClick(View v) {
		// Each tab id maps to its page index; the all button maps to 3 because its fragment was
		// added last.
		switch (v.getId()) {
		//返回
		case R.id.ibt_back:
			finish();
			break;
		//全部
		case R.id.bt_all:
			setSelect(3);
			break;
		//蛋糕
		case R.id.bt_cake:
			setSelect(0);
			break;
		//面包
		case R.id.bt_bread:
			setSelect(1);
			break;
		//饼干
		case R.id.bt_biscuits:
			setSelect(2);
			break;
		}
	}
	//改变滑动时的按钮状态
	private void setTab(int i) {
		// An index outside 0 to 3 leaves every button in its reset state.
		resetImgs();
		switch (i) {
		//蛋糕
		case 0:
			cakeButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			cakeButton.setTextColor(getResources().getColor(R.color.white));
			break;
		//面包
		case 1:
			breadButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			breadButton.setTextColor(getResources().getColor(R.color.white));
			break;
		//饼干
		case 2:
			biscuitsButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			biscuitsButton.setTextColor(getResources().getColor(R.color.white));
			break;
		//全部
		case 3:
			allButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			allButton.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}
	private void setSelect(int i) {
		setTab(i);
		// When this changes the page, the pager also calls onPageSelected, which runs setTab again
		// for the same index.
		mViewPager.setCurrentItem(i);
	
	}
	//重置所有按钮
	private void resetImgs() {
		cakeButton.setBackgroundResource(R.drawable.recommend_button_background);
		cakeButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		breadButton.setBackgroundResource(R.drawable.recommend_button_background);
		breadButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		// The biscuits button rests on a different drawable from the other three.
		biscuitsButton.setBackgroundResource(R.drawable.recommend_button_background2);
		biscuitsButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		allButton.setBackgroundResource(R.drawable.recommend_button_background);
		allButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
	}
}
