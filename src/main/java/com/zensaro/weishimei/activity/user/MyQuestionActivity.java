/*
 * Question screen with two pages, unanswered and answered, shown in a ViewPager and switched by a
 * RadioGroup. onCreate must run initView before initData, because initData uses the pager and
 * radio group that initView finds.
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
import com.zensaro.weishimei.fragment.user.MyAnsweredQuestionFragment;
import com.zensaro.weishimei.fragment.user.MyNotAnswerQuestionFragment;

import java.util.ArrayList;

public class MyQuestionActivity extends FragmentActivity {

	private ViewPager vpCollect;
	private RadioGroup rgCollect;
	private ArrayList<Fragment> mPagerList;

	private ImageButton mIbtBack;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}



	public void initView() {
		setContentView(R.layout.activity_my_question);
		mIbtBack = (ImageButton) findViewById(R.id.ibtn_back);
		mIbtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vpCollect = (ViewPager) findViewById(R.id.vp_collect);
		rgCollect = (RadioGroup) findViewById(R.id.rg_collect);
	}

	public void initListener() {
	}
	public void initData() {
		
		// Page 0 holds unanswered questions and page 1 answered ones, matching the indexes in
		// onCheckedChanged.
		mPagerList = new ArrayList<Fragment>();

		mPagerList.add(new MyNotAnswerQuestionFragment());
		mPagerList.add(new MyAnsweredQuestionFragment());

		// A limit of 2 exceeds the single other page, so both fragments stay alive.
		vpCollect.setOffscreenPageLimit(2);
		FragmentManager fm = getSupportFragmentManager();
		vpCollect.setAdapter(new MyFragmentPagerAdapter(fm));
		// The tab is checked before the listener is attached, so the first selection does not move
		// the pager, which already starts on page 0.
		rgCollect.check(R.id.rbtn_not_answer);
		rgCollect.setOnCheckedChangeListener(new MyOnCheckedChangedListener());
	}
	class MyFragmentPagerAdapter extends FragmentPagerAdapter{

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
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
			// Only the two known ids move the pager; any other id leaves the current page
			// unchanged.
			switch (checkedId) {
			case R.id.rbtn_not_answer:
				vpCollect.setCurrentItem(0);
				break;
			case R.id.rbtn_answered:
				vpCollect.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
}
}
