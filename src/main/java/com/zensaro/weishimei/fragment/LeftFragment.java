/*
 * Drives the left-hand personal-center menu: it shows the cached user's nickname, grade, points
 * and avatar, and turns taps on menu rows into activity launches. The user is read from an ACache
 * entry under "userObject" in refreshUserInfo. That method runs when the activity is created,
 * again in onStart if the static ISREFRESH flag was set, and after logout. Every tap goes through
 * one onClick, which first sends a user who is not logged in to LoginActivity, except for the
 * points-rule row and the exit button. The exit button opens a confirm dialog whose confirm action
 * logs out, clears the cache entry, redraws the menu and closes the sliding menu.
 */
package com.zensaro.weishimei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.zensaro.weishimei.activity.community.MyAttentionActivity;
import com.zensaro.weishimei.activity.user.AuthorityActivity;
import com.zensaro.weishimei.activity.user.IntegralRuleActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.activity.user.MyCollectActivity;
import com.zensaro.weishimei.activity.user.MyQuestionActivity;
import com.zensaro.weishimei.activity.user.MyRecipeActivity;
import com.zensaro.weishimei.activity.user.MyTopicActivity;
import com.zensaro.weishimei.activity.user.MyWorksActivity;
import com.zensaro.weishimei.activity.user.PersonalSettingActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.utils.ACache;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.view.MyDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zcw.togglebutton.ToggleButton;

public class LeftFragment extends Fragment implements View.OnClickListener {
	private LinearLayout llyt_two;
	private RelativeLayout rlytMachine;
	private LinearLayout llytDiet;
	private LinearLayout llytTopic;
	private LinearLayout llytWork;
	private LinearLayout llytCollection;
	private LinearLayout llytSettings;
	private TextView tvNick;
	private TextView tvGrade;
	private TextView tvpoints;
	private ToggleButton toggleButton;
	private ImageView mImageHeadPicture;
	private Button btnExit;
	private Button btnManage;
	private LinearLayout llytQuestion;
	private TextView mTvMachineState;
	private LinearLayout llytAttention;
	private ACache mACache;
	private ImageLoader imageLoader;
	// 当前fragment的实例
	public static LeftFragment sLeftFragment;
	/**
	 * 是否需要刷新左边用户信息
	 */
	public static boolean ISREFRESH = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_left, container, false);
		// findView must run before initListener, which sets listeners on the views that findView
		// looks up. In the other order the listener calls would throw NullPointerException.
		findView(view);
		initListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sLeftFragment = LeftFragment.this;
		// refreshUserInfo reads mACache, so the cache has to be fetched before the first refresh.
		mACache = ACache.get(getActivity());
		refreshUserInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart follows onActivityCreated in the fragment lifecycle, so mACache is already set
		// when this refresh runs.
		if (ISREFRESH) {
			refreshUserInfo();
			ISREFRESH = false;
		}
	}

	private void initListener() {
		llyt_two.setOnClickListener(this);
		btnManage.setOnClickListener(this);
		rlytMachine.setOnClickListener(this);
		llytDiet.setOnClickListener(this);
		llytTopic.setOnClickListener(this);
		llytWork.setOnClickListener(this);
		llytCollection.setOnClickListener(this);
		llytSettings.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		llytQuestion.setOnClickListener(this);
		mImageHeadPicture.setOnClickListener(this);
		llytAttention.setOnClickListener(this);
		toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean isOpen) {
				if (isOpen) {
					mTvMachineState.setText(getString(R.string.personal_center_machine_on));
				} else {
					mTvMachineState.setText(getString(R.string.personal_center_machine_off));
				}
			}
		});
	}

	private void findView(View view) {
		llyt_two = (LinearLayout) view.findViewById(R.id.llyt_two);
		rlytMachine = (RelativeLayout) view
				.findViewById(R.id.llyt_cooking_machine);
		llytDiet = (LinearLayout) view.findViewById(R.id.llyt_my_diet);
		llytTopic = (LinearLayout) view.findViewById(R.id.llyt_my_topic);
		llytWork = (LinearLayout) view.findViewById(R.id.llyt_my_work);
		llytCollection = (LinearLayout) view
				.findViewById(R.id.llyt_my_collection);
		llytSettings = (LinearLayout) view.findViewById(R.id.llyt_settings);
		tvNick = (TextView) view.findViewById(R.id.tv_nick_name);
		tvGrade = (TextView) view.findViewById(R.id.tv_grade);
		tvpoints = (TextView) view.findViewById(R.id.tv_points);
		toggleButton = (ToggleButton) view.findViewById(R.id.black_toggle);
		mImageHeadPicture = (ImageView) view
				.findViewById(R.id.image_head_picture);
		btnExit = (Button) view.findViewById(R.id.btn_exit);
		btnManage = (Button) view.findViewById(R.id.btn_manage);
		llytQuestion = (LinearLayout) view.findViewById(R.id.llyt_my_question);
		mTvMachineState = (TextView) view
				.findViewById(R.id.tv_cooking_machine_state);
		llytAttention = (LinearLayout) view
				.findViewById(R.id.llyt_my_attention);
	}

	/**
	 * Despite its name, this builds the logout confirmation shown by the exit button. The setting
	 * button ends the session, while the cancel button only dismisses the dialog.
	 */
	private void showLoginDialog() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_style, null);
		Button buttonCancel = (Button) v.findViewById(R.id.btn_dialog_cancel);
		Button buttonSetting = (Button) v.findViewById(R.id.btn_dialog_setting);
		TextView textViewTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
		TextView textViewContent = (TextView) v
				.findViewById(R.id.tv_dialog_content);
		final MyDialog builder = new MyDialog(getActivity(), v, R.style.dialog);
		buttonSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空当前的用户信息
				WeishimeiApplication.getACAccountMgr().logout();
				// 清空cache中的账户信息
				mACache.remove("userObject");
				// Runs after the "userObject" entry is removed, so the menu is redrawn from
				// whatever the cache now holds.
				refreshUserInfo();
				builder.dismiss();
				toggleSlidingMenu();
				// Relies on HomeFragment.sHomeFragment having been set, and is called only after
				// the sliding menu has been toggled.
				HomeFragment.sHomeFragment.isSignIn();
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.show();
		builder.setContentView(v);
	}

	@Override
	public void onClick(View v) {
		// 未登录时，除积分规则和退出外都先去登录
		if (DomainUtils.getUserInfo() == null && v.getId() != R.id.llyt_two && v.getId() != R.id.btn_exit) {
			// Login state here comes from DomainUtils.getUserInfo, not from the cache entry that
			// refreshUserInfo displays.
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		switch (v.getId()) {
		// Both the avatar and the settings row open PersonalSettingActivity.
		case R.id.image_head_picture:
			startActivity(new Intent(getActivity(),
					PersonalSettingActivity.class));
			break;
		case R.id.llyt_two:
			startActivity(new Intent(getActivity(),
					IntegralRuleActivity.class));
			break;
		case R.id.llyt_my_attention:
			startActivity(new Intent(getActivity(),
					MyAttentionActivity.class));
			break;
		case R.id.llyt_my_diet:
			startActivity(new Intent(getActivity(), MyRecipeActivity.class));
			break;
		case R.id.llyt_my_topic:
			startActivity(new Intent(getActivity(), MyTopicActivity.class));
			break;
		case R.id.llyt_my_work:
			startActivity(new Intent(getActivity(), MyWorksActivity.class));
			break;
		case R.id.llyt_my_collection:
			startActivity(new Intent(getActivity(), MyCollectActivity.class));
			break;
		case R.id.llyt_my_question:
			startActivity(new Intent(getActivity(), MyQuestionActivity.class));
			break;
		case R.id.llyt_settings:
			startActivity(new Intent(getActivity(),
					PersonalSettingActivity.class));
			break;
		case R.id.btn_manage:
			startActivity(new Intent(getActivity(), AuthorityActivity.class));
			break;

		case R.id.btn_exit:
			showLoginDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换左侧菜单的显示隐藏
	 */
	public void toggleSlidingMenu() {
		// The cast assumes the host is MainActivity; hosting this fragment in any other activity
		// throws ClassCastException here.
		MainActivity mainUi = (MainActivity) getActivity();
		SlidingMenu slidingMenu = mainUi.getSlidingMenu();
		slidingMenu.toggle();
	}

	/**
	 * 设置用户信息
	 */
	public void setUserInfo(UserInfo userInfo) {
		tvNick.setText(userInfo.getUserNickName());
		tvGrade.setText(userInfo.getUserGrade());
		// Appending an empty string turns the long into text; for example, 120 becomes "120".
		tvpoints.setText(userInfo.getUserNotScore() + "");
	}

	/**
	 * 刷新左边的界面内容，如果缓存中没有就不显示
	 */
	public void refreshUserInfo() {
		// The key must match the one removed on logout in showLoginDialog. A null result selects
		// the not-logged-in display below.
		UserInfo userInfo = (UserInfo) mACache.getAsObject("userObject");
		// 缓存中没有用户时显示未登录
		if (userInfo != null) {
			setUserInfo(userInfo);
			setUserImage(userInfo);
		} else {
			tvNick.setText("未登录");
			tvGrade.setText("");
			tvpoints.setText("");
			mImageHeadPicture.setImageResource(R.drawable.user);
		}
	}

	/**
	 * 设置用户头像
	 */
	public void setUserImage(UserInfo userInfo) {
		String url = userInfo.getUserPhotoName();
		// Only null falls back to the default picture; any non-null string goes to ImageLoader as
		// the address.
		if (url != null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(url, mImageHeadPicture);
		} else {
			mImageHeadPicture.setImageResource(R.drawable.user);
		}
	}

	public void showPlantform() {
		// hidePlantform uses GONE, which removes the manage button from the layout rather than
		// leaving an empty gap. Which of the two methods applies is decided by the caller.
		btnManage.setVisibility(View.VISIBLE);
	}

	public void hidePlantform() {
		btnManage.setVisibility(View.GONE);
	}
}
