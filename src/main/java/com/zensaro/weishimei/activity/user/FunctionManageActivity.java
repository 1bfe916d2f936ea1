/*
 * Shows three management pages (PrivilegeManageFragment, ThemeEventFragment and
 * ObjectCarouselFragment) in a ViewPager and switches between them with a RadioGroup. The three
 * radio button ids map to pager indexes 0, 1 and 2, in the order the fragments are added to
 * mPagerList. Selection flows one way: checking a button moves the pager, and no listener is set
 * on the pager in this class.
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
import com.zensaro.weishimei.fragment.user.ObjectCarouselFragment;
import com.zensaro.weishimei.fragment.user.PrivilegeManageFragment;
import com.zensaro.weishimei.fragment.user.ThemeEventFragment;

import java.util.ArrayList;

/**
 * 功能管理页面
 */
public class FunctionManageActivity extends FragmentActivity {

	/* 返回按钮 */
	private ImageButton mIbtBack;
	private ViewPager vpCollect;
	private RadioGroup rgCollect;
	/**
	 * Its order fixes the page indexes that MyOnCheckedChangedListener uses.
	 */
	private ArrayList<Fragment> mPagerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_manage);

		/* 返回 */
		mIbtBack = (ImageButton) findViewById(R.id.ibtn_back);
		mIbtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vpCollect = (ViewPager)findViewById(R.id.vp_collect);
		rgCollect = (RadioGroup)findViewById(R.id.rg_collect);
		
		mPagerList = new ArrayList<Fragment>();
		mPagerList.add(new PrivilegeManageFragment());
		mPagerList.add(new ThemeEventFragment());
		mPagerList.add(new ObjectCarouselFragment());
		
		// With three pages, a limit of 2 keeps every page attached from any position, so switching
		// never rebuilds a page.
		vpCollect.setOffscreenPageLimit(2);

		FragmentManager fm = getSupportFragmentManager();
       
		vpCollect.setAdapter(new MyFragmentPagerAdapter(fm));
        // The first button is checked before the listener is attached, so this initial check does
        // not call setCurrentItem; the pager already starts at 0.
        rgCollect.check(R.id.rbtn_recipe);
        rgCollect.setOnCheckedChangeListener(new MyOnCheckedChangedListener());
	}
	
	class MyOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other checked id leaves the pager where it is.
			switch(checkedId){
			case R.id.rbtn_recipe:
				vpCollect.setCurrentItem(0);
				break;
			case R.id.rbtn_work:
				vpCollect.setCurrentItem(1);
				break;
			case R.id.rbtn_topic:
				vpCollect.setCurrentItem(2);
				break;
			}
		}
		
	}
	
	class MyFragmentPagerAdapter extends FragmentPagerAdapter{

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance. FragmentPagerAdapter calls this only when the
			// FragmentManager has no fragment for that position yet.
			return mPagerList.get(position);
		}

		@Override
		public int getCount() {
			return mPagerList.size();
		}
		
	}
}
