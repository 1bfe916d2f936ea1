/*
 * Search-entry screen that reuses the search layout. Non-empty input is passed as the "keywords"
 * extra to DeleteSearchResultActivity, and empty input only shows a toast. The back button falls
 * back to the default back handling.
 */
package com.zensaro.weishimei.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.community.DeleteSearchResultActivity;

public class DeleteRubishActivity extends Activity {
	/**
	 * 返回,搜索button,输入框
	 */
	private ImageButton mBtnBack;
	private Button mBtnSearch;
	private EditText mEtSearchHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mEtSearchHistory = (EditText) findViewById(R.id.et_search_history);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mBtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		initListener();

	}

	private void initListener() {
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is not trimmed, so input made only of spaces counts as non-empty and is
				// sent unchanged; TextUtils.isEmpty rejects only null or a zero-length string.
				String key = mEtSearchHistory.getText().toString();
				/**
				 * 判断输入的内容是否为空,不为空，跳转到搜索结果页面
				 */
				if (!TextUtils.isEmpty(key)) {
					Intent intentHome = new Intent(DeleteRubishActivity.this, DeleteSearchResultActivity.class);
					intentHome.putExtra("keywords", key);
					DeleteRubishActivity.this.startActivity(intentHome);
				} else {
					Toast.makeText(DeleteRubishActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
				}

			}
		});

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the activity's default back handling, which finishes this screen unless it
				// is overridden.
				onBackPressed();

			}
		});

	}

}
