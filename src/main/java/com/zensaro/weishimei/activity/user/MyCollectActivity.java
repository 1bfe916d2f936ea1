/*
 * Collections screen: a ViewPager holds recipe, work and topic fragments, and a RadioGroup selects
 * which page is shown. Control runs one way, from a checked radio button to the pager's current
 * item, since no listener is set on the pager.
 */
package com.zensaro.weishimei.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.fragment.user.MyCollectionWorkFragment;
import com.zensaro.weishimei.fragment.user.MyRecipeFragment;
import com.zensaro.weishimei.fragment.user.MyTopicFragment;

import java.util.ArrayList;

public class MyCollectActivity extends FragmentActivity {

	private ViewPager vpCollect;
	private RadioGroup rgCollect;
	/**
	 * The list order is the page index: 0 recipe, 1 work, 2 topic. onCheckedChanged relies on
	 * these indexes.
	 */
	private ArrayList<Fragment> mPagerList;
	private ImageButton mIbtBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		mIbtBack = (ImageButton) findViewById(R.id.ibtn_back);
		mIbtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vpCollect = (ViewPager) findViewById(R.id.vp_collect);
		rgCollect = (RadioGroup) findViewById(R.id.rg_collect);
		
		mPagerList = new ArrayList<Fragment>();
		mPagerList.add(new MyRecipeFragment());
		mPagerList.add(new MyCollectionWorkFragment());
		mPagerList.add(new MyTopicFragment());
		// With three pages, a limit of 2 keeps every page alive once created instead of rebuilding
		// it.
		vpCollect.setOffscreenPageLimit(2);
		FragmentManager fm = getSupportFragmentManager();
		vpCollect.setAdapter(new MyFragmentPagerAdapter(fm));
		// Checking before attaching the listener means this initial check triggers no
		// setCurrentItem call; the pager already starts on page 0.
		rgCollect.check(R.id.rbtn_recipe);
		rgCollect.setOnCheckedChangeListener(new MyOnCheckedChangedListener());
	}
	class MyFragmentPagerAdapter extends FragmentPagerAdapter{

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same fragment instances held in the list rather than creating new ones.
			return mPagerList.get(position);
		}

		@Override
		public int getCount() {
			return mPagerList.size();
		}
		
	}
	class MyOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtn_recipe:
				vpCollect.setCurrentItem(0);
				break;
			case R.id.rbtn_work:
				vpCollect.setCurrentItem(1);
				break;
			case R.id.rbtn_topic:
				vpCollect.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
}
}
