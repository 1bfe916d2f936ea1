package com.zensaro.weishimei.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zensaro.weishimei.R;

/**
 * 自定义标题栏：左边返回按钮（btn_back），中间标题（tv_title）。
 * 返回按钮默认关闭所在的Activity，页面自己设置监听后以页面的为准。
 */
public class TitleView extends FrameLayout {
	private TextView mTvTitle;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ui_title_view, this);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}
}
