/*
 * Shows a static points and levels rules screen titled 积分等级, which the back button closes.
 */
package com.zensaro.weishimei.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.view.TitleView;

public class IntegralRuleActivity extends Activity {

	private TitleView mCtvRule;
	private ImageButton mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_rule);

		mCtvRule = (TitleView) findViewById(R.id.ctv_rule);
		mCtvRule.setTitle("积分等级");
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		// The back button only finishes this activity; the screen keeps no state to save.
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
