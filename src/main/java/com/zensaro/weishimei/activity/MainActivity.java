/*
 * Hosts the app's main screen inside a sliding-menu activity: onCreate installs a main fragment
 * and a tagged left-menu fragment. It then reads a "Guide" extra to open a login or register
 * screen on top. The back key closes an open menu first, or otherwise asks whether to quit, and
 * quitting kills the whole process. The left-menu fragment can be looked up later by its tag.
 */
package com.zensaro.weishimei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.activity.user.RegisterActivity;
import com.zensaro.weishimei.fragment.LeftFragment;
import com.zensaro.weishimei.fragment.MainFragment;
import com.zensaro.weishimei.view.MyDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class MainActivity extends SlidingFragmentActivity {
	private static final String FRAGMENT_LEFT = "fragment_left";
	private SlidingMenu slidingMenu;
	/**
	 * Set in onCreate to the most recently created instance, so other classes can reach this
	 * activity without a reference being passed to them.
	 */
	public static MainActivity sMainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setBehindContentView(R.layout.left_menu);
		sMainActivity = this;
		slidingMenu = getSlidingMenu();
		// With touch mode NONE the menu cannot be swiped open from the content, so it only moves
		// through toggle calls such as the one in onKeyDown.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Leaves 200 pixels of the main content visible beside the menu while it is open.
		slidingMenu.setBehindOffset(200);
		initFragment();
		initGuideActivity();
	}

	/**
	 * Maps the "Guide" extra to a follow-up screen: 1 opens login, 2 opens register, and 3 opens
	 * login with "GuideQQLogin" set to true. An absent extra reads as 0, which, like any other
	 * value, opens nothing.
	 */
	private void initGuideActivity() {
		Intent intent = getIntent();
		if (intent != null) {
			int code = intent.getIntExtra("Guide", 0);
			if (code != 0) {
				if (code == 1) {
					startActivity(new Intent(this, LoginActivity.class));
				} else if (code == 2) {
					startActivity(new Intent(this, RegisterActivity.class));
				} else if (code == 3) {
					Intent intent2 = new Intent(this, LoginActivity.class);
					intent2.putExtra("GuideQQLogin", true);
					startActivity(intent2);
				}
			}
		}
	}

	public void initFragment() {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_main, new MainFragment());
		// The tag is what getLeftMenuFragment searches for, so the two must stay equal.
		transaction.replace(R.id.fl_left, new LeftFragment(), FRAGMENT_LEFT);
		transaction.commit();
	}

	/**
	 * Does not call super, so nothing is written into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Builds the quit confirmation from the dialog_style layout, filling only the content text;
	 * its title view is looked up but left unchanged.
	 */
	private void showLogOutDialog() {
		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_style, null);
		Button btnCancel = (Button) dialogView
				.findViewById(R.id.btn_dialog_cancel);
		Button btnSetting = (Button) dialogView
				.findViewById(R.id.btn_dialog_setting);
		TextView tvTill = (TextView) dialogView
				.findViewById(R.id.tv_dialog_title);
		TextView tvDes = (TextView) dialogView
				.findViewById(R.id.tv_dialog_content);
		tvDes.setText("确定退出应用");
		final MyDialog builder = new MyDialog(this, dialogView, R.style.dialog);
		

		btnSetting.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				builder.dismiss();
				// Confirming kills this app's own process and then exits the VM, so no later
				// lifecycle callbacks are relied on.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.show();
		builder.setContentView(dialogView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open menu instead of prompting; only with the menu closed does it ask to
		// quit. Every key, back included, returns false, and super is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
			} else {
				showLogOutDialog();
			}
		}
		return false;
	}

	/**
	 * Returns null if the left fragment has not been added yet, for example before the transaction
	 * from initFragment has run.
	 */
	public LeftFragment getLeftMenuFragment() {
		FragmentManager fm = getSupportFragmentManager();
		return (LeftFragment) fm
				.findFragmentByTag(FRAGMENT_LEFT);
	}
}
