/*
 * Hosts four cuisine fragments in a ViewPager under a row of tab buttons, opening on the first
 * tab. Pages are indexed by the order of mList (0 Japan, 1 Korea, 2 Thailand, 3 France), and
 * onClick and setTab use the same numbers. Button taps go through setSelect, which highlights a
 * tab and moves the pager; swipes reach setTab through onPageSelected. setTab resets all four
 * buttons before highlighting one, so at most one stands out.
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
import com.zensaro.weishimei.fragment.recipes.FranceFragment;
import com.zensaro.weishimei.fragment.recipes.JapanFragment;
import com.zensaro.weishimei.fragment.recipes.KoreaFragment;
import com.zensaro.weishimei.fragment.recipes.ThailandFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜系
 *
 */
@SuppressWarnings("all")
public class CuisineAreaActivity extends FragmentActivity implements View.OnClickListener{

	//日本菜系控件的声明
	private Button japanButton;
		
	//韩国菜系控件的声明
	private Button koreaButton;
	
	//泰国菜系控件的声明
	private Button thailandButton;
	
	//法国菜系控件的声明
	private Button franceButton;
	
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
		//加载activity_cuisine_area布局视图
		setContentView(R.layout.activity_cuisine_area);
		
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
		
		//初始化日本菜系按钮
		japanButton.setOnClickListener(this);
		
		//初始化韩国菜系按钮
		koreaButton.setOnClickListener(this);
		
		//初始化泰国菜系按钮
		thailandButton.setOnClickListener(this);
		
		//初始化法国菜系按钮
		franceButton.setOnClickListener(this);
	}

	//初始化控件
	private void initView() {
		// The buttons are found under the layout ids bt_cake, bt_bread, bt_biscuits and bt_other,
		// which here hold the Japan, Korea, Thailand and France tabs; onClick switches on the same
		// ids.
		backImageButton = (ImageButton)findViewById(R.id.ibt_back);
		mViewPager = (ViewPager)findViewById(R.id.recommend_viewPager);
		japanButton = (Button)findViewById(R.id.bt_cake);
		koreaButton = (Button)findViewById(R.id.bt_bread);
		thailandButton = (Button)findViewById(R.id.bt_biscuits);
		franceButton = (Button)findViewById(R.id.bt_other);
		
		mList = new ArrayList<Fragment>();
		Fragment But01 = new JapanFragment();
		Fragment But02 = new KoreaFragment();
		Fragment But03 = new ThailandFragment();
		Fragment But04 = new FranceFragment();
		mList.add(But01);
		mList.add(But02);
		mList.add(But03);
		mList.add(But04);
		
		//ViewPager的适配器
		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {//FragmentPagerAdapter的实参
			@Override
			public int getCount() {
				// Pages come from the prebuilt fragments in mList, which is filled once with four
				// entries, so the count is 4.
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
		// Only the five views registered in initClick call this, and each tab id maps to its index
		// in mList.
		switch (v.getId()) {
		//返回
		case R.id.ibt_back:
			finish();
			break;
		//日本
		case R.id.bt_cake:
			setSelect(0);
			break;
		//韩国
		case R.id.bt_bread:
			setSelect(1);
			break;
		//泰国
		case R.id.bt_biscuits:
			setSelect(2);
			break;
		//法国
		case R.id.bt_other:
			setSelect(3);
			break;
		}
	}
	//改变滑动时的按钮状态
	private void setTab(int i) {
		// Resetting first clears whichever tab was highlighted before; an index outside 0 to 3
		// leaves all four plain.
		resetImgs();
		switch (i) {
		//日本
		case 0:
			japanButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			japanButton.setTextColor(getResources().getColor(R.color.white));
			break;
		//韩国
		case 1:
			koreaButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			koreaButton.setTextColor(getResources().getColor(R.color.white));
			break;
		//泰国
		case 2:
			thailandButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			thailandButton.setTextColor(getResources().getColor(R.color.white));
			break;
		//法国
		case 3:
			// France is the only tab with the pres2 highlight and the background2 rest drawable,
			// unlike the other three.
			franceButton.setBackgroundResource(R.drawable.recommend_button_background_pres2);
			franceButton.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}
	private void setSelect(int i) {
		setTab(i);
		// When the page changes, the pager also calls onPageSelected, which repeats setTab with
		// the same index.
		mViewPager.setCurrentItem(i);
	
	}
	//重置所有按钮
	private void resetImgs() {
		japanButton.setBackgroundResource(R.drawable.recommend_button_background);
		japanButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		koreaButton.setBackgroundResource(R.drawable.recommend_button_background);
		koreaButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		thailandButton.setBackgroundResource(R.drawable.recommend_button_background);
		thailandButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		franceButton.setBackgroundResource(R.drawable.recommend_button_background2);
		franceButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
	}
}
