/*
 * Hosts three recipe fragments in a swipeable ViewPager, with a row of three buttons acting as
 * tabs. initView builds the fragment list and a FragmentPagerAdapter over it. Button clicks and
 * page swipes both end in setTab, which first resets all three buttons to their idle look and then
 * highlights the button for the current index. Clicks and the first screen go through setSelect so
 * that the highlight and the page change together, while a swipe needs only setTab because the
 * pager has already moved. Indexes 0, 1 and 2 stand for the lose-weight, fitness-stomach and
 * PaiDuYangYan pages, in that order.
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
import com.zensaro.weishimei.fragment.recipes.FitnessStomachFragment;
import com.zensaro.weishimei.fragment.recipes.LoseWeightFragment;
import com.zensaro.weishimei.fragment.recipes.PaiDuYangYanFragment;

import java.util.ArrayList;
import java.util.List;

public class HealthAreaActivity extends FragmentActivity implements View.OnClickListener {

	private Button loseWeightButton;
	private Button fitnessStomachButton;
	private Button paiDuYangYanButton;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * Fixed page order; onClick and setTab use the same indexes.
	 */
	List<Fragment> mList;
	private ImageButton backImageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_area);
		initView();
		initClick();
		// setSelect highlights the first button directly, so the first screen does not depend on a
		// page change event.
		setSelect(0); //默认选择第0页
	}

	private void initClick() {
		backImageButton.setOnClickListener(this);
		
		loseWeightButton.setOnClickListener(this);
		fitnessStomachButton.setOnClickListener(this);
		paiDuYangYanButton.setOnClickListener(this);

	}

	private void initView() {
		backImageButton = (ImageButton) findViewById(R.id.ibt_back);
		mViewPager = (ViewPager) findViewById(R.id.recommend_viewPager);
		loseWeightButton = (Button) findViewById(R.id.bt_cake);
		fitnessStomachButton = (Button) findViewById(R.id.bt_bread);
		paiDuYangYanButton = (Button) findViewById(R.id.bt_biscuits);
		mList = new ArrayList<Fragment>();
		Fragment But01 = new LoseWeightFragment();
		Fragment But02 = new FitnessStomachFragment();
		Fragment But03 = new PaiDuYangYanFragment();
		mList.add(But01);
		mList.add(But02);
		mList.add(But03);
		// getItem hands back the prebuilt instances, so each position always shows the same
		// fragment object.
		mFragmentPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {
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

			public void onPageSelected(int arg0) {
				// Highlights whichever page the pager now reports as current.
				int currentItem = mViewPager.getCurrentItem();
				setTab(currentItem);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt_back:
			finish();
			break;

		case R.id.bt_cake:
			setSelect(0);
			break;
		case R.id.bt_bread:
			setSelect(1);
			break;
		case R.id.bt_biscuits:
			setSelect(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Any index outside 0 to 2 leaves all three buttons in their reset state.
	 */
	private void setTab(int i) {
		resetImgs();
		// 把图片设置为亮
		switch (i) {
		case 0:
			loseWeightButton
					.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			loseWeightButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			fitnessStomachButton
					.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			fitnessStomachButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			paiDuYangYanButton
					.setBackgroundResource(R.drawable.recommend_button_background_pres2);
			paiDuYangYanButton
					.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	private void setSelect(int i) {
		setTab(i);
		// If the page really changes, onPageSelected calls setTab again with the same index, which
		// only repeats the same styling.
		mViewPager.setCurrentItem(i);
	}

	/**
	 * Runs before every highlight, so at most one button looks selected at a time.
	 */
	private void resetImgs() {
		loseWeightButton.setBackgroundResource(R.drawable.recommend_button_background);
		loseWeightButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		fitnessStomachButton
				.setBackgroundResource(R.drawable.recommend_button_background);
		fitnessStomachButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		paiDuYangYanButton.setBackgroundResource(R.drawable.recommend_button_background2);
		paiDuYangYanButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
	}
}
