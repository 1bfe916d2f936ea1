/*
 * Shows three recipe lists in a swipeable pager, with three buttons above it acting as tabs. A
 * button click calls setSelect, which restyles the buttons through setTab and then moves the
 * pager. A swipe reaches setTab through the page-change listener, so the highlighted button
 * follows the page either way. setTab calls resetImgs first, so only one button stays highlighted.
 * initView must run before initClick, because the listeners are attached to the views it looks up.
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
import com.zensaro.weishimei.fragment.recipes.LastestRecommendFragment;
import com.zensaro.weishimei.fragment.recipes.PraiseMostFragement;

import java.util.ArrayList;
import java.util.List;

public class LatestRecommendActivity extends FragmentActivity implements View.OnClickListener {
	private ViewPager mViewPager;
	private FragmentPagerAdapter mFragmentPagerAdapter;
	private ImageButton backImageButton;//返回键
	private Button recommendButton,collectButton,praiseButton;
	/**
	 * Holds the three page fragments in tab order, matching the indexes used by onClick, setSelect
	 * and setTab: 0 for recommendButton, 1 for collectButton, 2 for praiseButton.
	 */
	List<Fragment> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lastest_recommend);
		initView();
		initClick();
		// The pager already starts on page 0, so moving to it may not fire onPageSelected; calling
		// setSelect(0) styles the first button directly through setTab.
		setSelect(0);//初始设置选项卡
	}
	private void initClick() {
		backImageButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		praiseButton.setOnClickListener(this);
	}
	private void initView() {
		backImageButton = (ImageButton) findViewById(R.id.ibt_back);
		mViewPager = (ViewPager) findViewById(R.id.recommend_viewPager);
		recommendButton = (Button) findViewById(R.id.bt_lastest_recommend);
		collectButton = (Button) findViewById(R.id.bt_collect_most);
		praiseButton = (Button) findViewById(R.id.bt_praisp_most);
		mList = new ArrayList<Fragment>();
		Fragment But01 = new LastestRecommendFragment();
		Fragment But02 = new CollectMostFragement();
		Fragment But03 = new PraiseMostFragement();
		mList.add(But01);
		mList.add(But02);
		mList.add(But03);
		
		// The adapter serves fragments straight from mList, so the page count is three and getItem
		// hands back the same instances each time it is asked.
		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return mList.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				
				return mList.get(position);
			}
		};
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The pager's current item is the same index as position here, and passing it to
				// setTab keeps the button styles in step with swipes. After a click, setSelect has
				// already styled the button, so this repeats the same styling.
				int currentItem = mViewPager.getCurrentItem();
				setTab(currentItem);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		返回按钮触发的点击事件
		case R.id.ibt_back:
			finish();
			break;
//			收藏最多按钮的点击事件
		case R.id.bt_collect_most:
			setSelect(1);
			break;
//			点赞最多按钮的点击事件
		case R.id.bt_praisp_most:
			setSelect(2);
			break;
//			最新推荐按钮的点击事件
		case R.id.bt_lastest_recommend:
			setSelect(0);
			break;

		default:
			break;
		}
	}
	
	private void setTab(int i) {
		resetImgs();//恢复默认样式
		switch (i) {
		case 0:
			recommendButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			recommendButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			collectButton.setBackgroundResource(R.drawable.recommend_button_background_pres1);
			collectButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			// The third button uses its own selected and default drawables (pres2 here,
			// background2 in resetImgs), not the ones shared by the first two.
			praiseButton.setBackgroundResource(R.drawable.recommend_button_background_pres2);
			praiseButton.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}
//	切换选项卡并显示对应的fragment
	private void setSelect(int i) {
		setTab(i);
		mViewPager.setCurrentItem(i);
	}
	
	/**
	 * Puts all three buttons back to their unselected background and text color; setTab relies on
	 * this to clear the previous selection before highlighting the new one.
	 */
	private void resetImgs() {
		recommendButton.setBackgroundResource(R.drawable.recommend_button_background);
		recommendButton.setTextColor(getResources().getColor(R.color.buttontextcolor));
		collectButton.setBackgroundResource(R.drawable.recommend_button_background);
		collectButton.setTextColor(getResources().getColor(R.color.buttontextcolor));
		praiseButton.setBackgroundResource(R.drawable.recommend_button_background2);
		praiseButton.setTextColor(getResources().getColor(R.color.buttontextcolor));
	}
}
