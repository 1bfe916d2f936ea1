/*
 * Shows a four-page ViewPager that a bottom RadioGroup switches between, plus an "add" overlay
 * holding publish and connect buttons. onCreateView only looks up the views. onActivityCreated
 * then builds the page list, the adapter and all listeners, so the pages and handlers exist only
 * after that callback. Checking a tab hides the overlay and moves the pager to the matching index.
 * The add button opens the overlay only for a logged-in user with a nonzero id, and otherwise
 * starts LoginActivity. showAddView and hideAddView keep the overlay's visibility and the add
 * button's icon in step.
 */
package com.zensaro.weishimei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.activity.user.PublishRecipeActivity1;
import com.zensaro.weishimei.activity.user.PublishTopicActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.utils.DomainUtils;

import java.util.ArrayList;

public class MainFragment extends Fragment implements View.OnClickListener{
	private ViewPager vpMain;
	private ArrayList<Fragment> mPagerList;
	private RadioGroup rgMain;
	private ImageButton rbtnAdd;
	private RelativeLayout mRlytAdd;
	private ImageButton mBtnAddRecipe;
	private ImageButton mBtnAddTopic;
	private ImageButton mBtnConnect;
	/**
	 * Flips between 0 and 1 on each connect-button click and only chooses which selector image
	 * mBtnConnect shows; it starts at 0.
	 */
	private int switcher = 0;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout attributes are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.fragment_main, null);
		vpMain = (ViewPager) view.findViewById(R.id.vp_main);
		rgMain = (RadioGroup) view.findViewById(R.id.rg_main);
		rbtnAdd = (ImageButton) view.findViewById(R.id.ibtn_add);
		mRlytAdd = (RelativeLayout) view.findViewById(R.id.rlyt_add_view);
		mBtnAddRecipe = (ImageButton) view.findViewById(R.id.btn_home_add_recipe);
		mBtnAddTopic = (ImageButton) view.findViewById(R.id.btn_home_add_topic);
		mBtnConnect = (ImageButton) view.findViewById(R.id.btn_home_connect_machine);
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order here fixes the page indices used by MyOnCheckedChangedListener: home 0, recipe
		// 1, mall 2, community 3.
		mPagerList = new ArrayList<Fragment>();
		mPagerList.add(new HomeFragment());
		mPagerList.add(new RecipeFragment());
		mPagerList.add(new MallFragment());
		mPagerList.add(new CommunityFragment());
		
		//由于ViewPager默认只加载当前页面,为了避免再次加载，设置一次性加载多个ViewPager
		vpMain.setOffscreenPageLimit(3);
		
		//ViewPager适配器
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Pages are registered through the activity's FragmentManager rather than this fragment's
		// child manager.
		MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(fm);
		vpMain.setAdapter(pagerAdapter);
		
		// The home tab is checked before the listener is attached, so this initial check triggers
		// neither hideAddView nor setCurrentItem.
		rgMain.check(R.id.rbtn_home);
		rgMain.setOnCheckedChangeListener(new MyOnCheckedChangedListener());
		rbtnAdd.setOnClickListener(new View.OnClickListener(){
            @Override
           public void onClick(View v){
                // All three checks must pass to open the overlay: the account manager reports a
                // login, user info is non-null, and the id is not "0". For example, userId 0
                // becomes "0" and opens LoginActivity, while userId 42 calls showAddView.
                if(WeishimeiApplication.getACAccountMgr().isLogin() && DomainUtils.getUserInfo() != null){
                    if(DomainUtils.getUserInfo() != null){  
                    	String id = DomainUtils.getUserInfo().getUserId() + "";
                        if("0".equals(id)){
                           startActivity(new Intent(getActivity(), LoginActivity.class));

                        }else{
                           showAddView();
                        }
                    }else{
                           startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
         });
		mBtnAddRecipe.setOnClickListener(this);
		mBtnAddTopic.setOnClickListener(this);
		mBtnConnect.setOnClickListener(this);
		mRlytAdd.setOnClickListener(this);
	}
	
	/**
	* @Description: 判断Add布局是否显示并展现应该显示的布局与内容
	*/ 
	private void showAddView(){
		// Acts as a toggle. A visibility of INVISIBLE matches neither case and leaves everything
		// unchanged.
		switch(mRlytAdd.getVisibility()){
			//隐藏则显示
			case View.GONE:
				rbtnAdd.setImageDrawable(getResources().getDrawable(R.drawable.home_btn_cancel));
				mRlytAdd.setVisibility(View.VISIBLE);
				break;
			//显示则隐藏
			case View.VISIBLE:
				hideAddView();
				break;
		}
	}
	/**
	* @Description: 隐藏Add布局
	*/ 
	private void hideAddView(){
		// Restores the plus icon, undoing the cancel icon that showAddView set.
		rbtnAdd.setImageDrawable(getResources().getDrawable(R.drawable.add));
		mRlytAdd.setVisibility(View.GONE);
	}
	
	/**
	 * Handles the overlay background and its three buttons. The publish buttons start their
	 * activity first and then close the overlay, so it is already hidden when the user comes back.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.rlyt_add_view:
			mRlytAdd.setVisibility(View.GONE);
			rbtnAdd.setImageDrawable(getResources().getDrawable(R.drawable.add));
			break;
		case R.id.btn_home_add_recipe:
			Intent intent = new Intent(getActivity(), PublishRecipeActivity1.class);
			startActivity(intent);
			hideAddView();
			break;
		case R.id.btn_home_add_topic:
			Intent topicIntent = new Intent(getActivity(), PublishTopicActivity.class);
			startActivity(topicIntent);
			hideAddView();
			break;
		case R.id.btn_home_connect_machine:
			// Each tap flips the state: from 0 it shows the disconnect selector and stores 1, and
			// from 1 it shows the connect selector and stores 0.
			if(switcher == 1){
				mBtnConnect.setImageResource(R.drawable.btn_connect_machine_selector);
				switcher = 0;
			}else{
				mBtnConnect.setImageResource(R.drawable.btn_disconnect_machine_selector);
				switcher = 1;
			}
			break;
		}
	}
	
	
	
	// ViewPager适配器
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// 获取每一个Fragment
		@Override
        public Fragment getItem(int position) {
           // Returns the instance already held in mPagerList at that index. FragmentPagerAdapter
           // asks for it only when the manager has no fragment for that position yet.
           return mPagerList.get(position);
		}

		// 取得fragment的个数
		@Override
		public int getCount() {
			return mPagerList.size();
		}
	}

	// 设置底部菜单按钮的监听
	class MyOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
		// 当RadioButton的状态改变时被触发
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Every known tab closes the overlay before switching pages; an unknown id does
			// nothing.
			switch (checkedId) {
			case R.id.rbtn_home:
				hideAddView();
				vpMain.setCurrentItem(0);
				break;

			case R.id.rbtn_recipe:
				hideAddView();
				vpMain.setCurrentItem(1);
				break;

			case R.id.rbtn_mall:
				hideAddView();
				vpMain.setCurrentItem(2);
				break;

			case R.id.rbtn_community:
				hideAddView();
				vpMain.setCurrentItem(3);
				break;
			}
		}
	}
}
