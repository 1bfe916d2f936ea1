/*
 * Hosts four meal fragments in a ViewPager with four tab buttons, opening on breakfast. Page
 * indexes follow the order of mList (0 breakfast, 1 lunch, 2 dinner, 3 afternoon), which is not
 * the order the buttons are wired in, so onClick sends afternoon to 3 and dinner to 2. Taps go
 * through setSelect, which also shows and dismisses a progress dialog around the switch; swipes
 * reach setTab through onPageSelected without a dialog. setTab clears all four buttons before
 * highlighting one.
 */
package com.zensaro.weishimei.activity.recipes;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.fragment.recipes.AfternoonFragment;
import com.zensaro.weishimei.fragment.recipes.BreakFastFragment;
import com.zensaro.weishimei.fragment.recipes.DinnerFragment;
import com.zensaro.weishimei.fragment.recipes.LunchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 一日三餐
 *
 */
@SuppressWarnings("all")
public class DailyMealsActivity extends FragmentActivity implements View.OnClickListener{

	//早餐按钮控件的声明
	private Button breakfastButton;
			
	//午餐按钮控件的声明
	private Button lunchButton;
		
	//晚餐按钮控件的声明
	private Button dinnerButton;
		
	//下午茶按钮控件的声明
	private Button afternoonButton;
	
	//返回键声明
	private ImageButton backImageButton;
	
	//viewPager控件的声明
	private ViewPager mViewPager;
			
	private FragmentPagerAdapter mFragmentPagerAdapter;
	
	//Fragment列表的声明
	List<Fragment> mList;
	
	/**
	 * initView must run before initClick and setSelect, which use the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载activity_dailymeals布局视图
		setContentView(R.layout.activity_dailymeals);
		
		//初始化控件
		initView();
		
		//初始化事件
		initClick();
		
		//初始化页面显示
		setSelect(0);
	}

	//初始化事件
	private void initClick() {
		//返回按钮绑定事件
		backImageButton.setOnClickListener(this);
		
		//初始化早餐按钮
		breakfastButton.setOnClickListener(this);
		
		//初始化午餐按钮
		lunchButton.setOnClickListener(this);
		
		//初始化下午茶按钮
		afternoonButton.setOnClickListener(this);
		
		//初始化晚餐按钮
		dinnerButton.setOnClickListener(this);
	}

	//初始化控件
	private void initView() {
		backImageButton = (ImageButton)findViewById(R.id.ibt_back);
		mViewPager = (ViewPager)findViewById(R.id.recommend_viewPager);
		breakfastButton = (Button)findViewById(R.id.breakfast);
		lunchButton = (Button)findViewById(R.id.lunch);
		afternoonButton = (Button)findViewById(R.id.afternoon);
		dinnerButton = (Button)findViewById(R.id.dinner);
		
		// Insertion order sets each page's index; dinner is added before afternoon, so it takes
		// index 2.
		mList = new ArrayList<Fragment>();
		Fragment But01 = new BreakFastFragment();
		Fragment But02 = new LunchFragment();
		Fragment But03 = new DinnerFragment();
		Fragment But04 = new AfternoonFragment();
		mList.add(But01);
		mList.add(But02);
		mList.add(But03);
		mList.add(But04);
		
		//ViewPager的适配器
		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {//FragmentPagerAdapter的实参
			@Override
			public int getCount() {
				// Count and pages come from mList, whose prebuilt fragments are returned as they
				// are.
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
				// The highlight follows the pager's current item after a swipe, without moving the
				// pager again.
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
		// Each button id maps to its fragment's index in mList rather than to its place in the
		// initClick wiring.
		switch (v.getId()) {
		//返回
		case R.id.ibt_back:
			finish();
			break;
		//早餐
		case R.id.breakfast:
			setSelect(0);
			break;
		//午餐
		case R.id.lunch:
			setSelect(1);
			break;
		//下午茶
		case R.id.afternoon:
			setSelect(3);
			break;
		//晚餐
		case R.id.dinner:
			setSelect(2);
			break;
		}
	}
	//改变滑动时的按钮状态
	private void setTab(int i) {
		// An index outside 0 to 3 leaves every button in its reset state.
		resetImgs();
		switch (i) {
		//早餐
		case 0:
			breakfastButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			breakfastButton.setTextColor(getResources().getColor(R.color.white));
			break;
		//午餐
		case 1:
			lunchButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			lunchButton.setTextColor(getResources().getColor(R.color.white));
			break;
		//晚餐
		case 2:
			// Dinner alone uses the pres2 highlight and the background2 rest drawable.
			dinnerButton.setBackgroundResource(R.drawable.recommend_button_background_pres2);
			dinnerButton.setTextColor(getResources().getColor(R.color.white));
			break;
		//下午茶
		case 3:
			afternoonButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			afternoonButton.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}
	private void setSelect(int i) {
		
		// The dialog is shown and dismissed within this one call, on the same thread as the tab
		// and page switch between them.
		ProgressDialog mDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
		mDialog.setMessage("加载中...");
		mDialog.setTitle(null);
		mDialog.show();
		setTab(i);
		// When the page changes, the pager also calls onPageSelected, which repeats setTab for the
		// same index.
		mViewPager.setCurrentItem(i);
		//隐藏菊花
		mDialog.dismiss();
	}
	//重置所有按钮
	private void resetImgs() {
		breakfastButton.setBackgroundResource(R.drawable.recommend_button_background);
		breakfastButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		lunchButton.setBackgroundResource(R.drawable.recommend_button_background);
		lunchButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		dinnerButton.setBackgroundResource(R.drawable.recommend_button_background2);
		dinnerButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		afternoonButton.setBackgroundResource(R.drawable.recommend_button_background);
		afternoonButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
	}
}
