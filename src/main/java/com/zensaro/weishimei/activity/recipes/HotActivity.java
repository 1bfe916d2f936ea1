/*
 * Hosts the hot, most-collected and most-praised recipe fragments in a ViewPager, with three
 * buttons serving as tabs. initView creates the fragments in that order and wires them to a
 * FragmentPagerAdapter. A button press calls setSelect, which styles the buttons and moves the
 * pager. A swipe reaches setTab through onPageSelected. In both cases setTab resets all buttons
 * before highlighting the one at the current index, so the button row follows the visible page.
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
import com.zensaro.weishimei.fragment.recipes.CollectMostFragement;
import com.zensaro.weishimei.fragment.recipes.HotFragment;
import com.zensaro.weishimei.fragment.recipes.PraiseMostFragement;

import java.util.ArrayList;
import java.util.List;

public class HotActivity extends FragmentActivity implements View.OnClickListener {

	private Button hotButton;
	private Button collectButton;
	private Button praiseButton;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * Position in this list is the page index that onClick and setTab use.
	 */
	List<Fragment> mList;

	private ImageButton backImageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		initView();
		initClick();
		// Starts on the hot page with its button highlighted.
		setSelect(0);
	}

	private void initClick() {
		backImageButton.setOnClickListener(this);
		hotButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		praiseButton.setOnClickListener(this);

	}

	private void initView() {
		backImageButton = (ImageButton) findViewById(R.id.ibt_back);
		mViewPager = (ViewPager) findViewById(R.id.recommend_viewPager);
		hotButton = (Button) findViewById(R.id.bt_hot);
		collectButton = (Button) findViewById(R.id.bt_collect_most);
		praiseButton = (Button) findViewById(R.id.bt_praisp_most);
		mList = new ArrayList<Fragment>();
		Fragment But01 = new HotFragment();
		Fragment But02 = new CollectMostFragement();
		Fragment But03 = new PraiseMostFragement();
		mList.add(But01);
		mList.add(But02);
		mList.add(But03);
		// The adapter reads straight from mList, so the page count always equals the number of
		// fragments added above.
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
				int currentItem = mViewPager.getCurrentItem();
				// Keeps the tab row in step when the user swipes instead of tapping a button.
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

		case R.id.bt_hot:
			setSelect(0);
			break;
		case R.id.bt_collect_most:
			setSelect(1);
			break;
		case R.id.bt_praisp_most:
			setSelect(2);
			break;

		default:
			break;
		}
	}

	/**
	 * An unknown index only resets, leaving no button highlighted.
	 */
	private void setTab(int i) {
		resetImgs();
		// 把图片设置为亮
		switch (i) {
		case 0:
			hotButton
					.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			hotButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			collectButton
					.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			collectButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			praiseButton
					.setBackgroundResource(R.drawable.recommend_button_background_pres2);
			praiseButton
					.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	private void setSelect(int i) {
		setTab(i);
		// The highlight is applied before the pager moves; a real page change then repeats it
		// through onPageSelected.
		mViewPager.setCurrentItem(i);
	}

	/**
	 * Restores every button's idle background and text color before a single one is highlighted
	 * again.
	 */
	private void resetImgs() {
		hotButton.setBackgroundResource(R.drawable.recommend_button_background);
		hotButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		collectButton
				.setBackgroundResource(R.drawable.recommend_button_background);
		collectButton.setTextColor(getResources().getColor(R.color.buttontextcoloe));
		praiseButton
				.setBackgroundResource(R.drawable.recommend_button_background2);
		praiseButton
				.setTextColor(getResources().getColor(R.color.buttontextcoloe));
	}
}
