/*
 * Runs the subclass setup hooks in a fixed order after the platform onCreate, so listeners can use
 * the views and data loading can use both.
 */
package com.zensaro.weishimei.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 界面基类：onCreate中依次调用initView、initListener、initData
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	/** 加载布局、查找控件 */
	protected void initView() {
	}

	/** 设置监听 */
	protected void initListener() {
	}

	/** 加载数据 */
	protected void initData() {
	}
}
