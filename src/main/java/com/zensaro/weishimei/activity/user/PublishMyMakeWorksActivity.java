/*
 * Works like the publish screen in PublishWorksActivity, but prefills the dish name from the
 * "title" extra and adds the cookbookId extra to the outgoing message.
 */
package com.zensaro.weishimei.activity.user;

import android.widget.EditText;

import com.accloud.service.ACMsg;
import com.zensaro.weishimei.R;

/**
 * 上传做过的菜谱作品：同发布作品，作品关联到所做菜谱(cookbookId)，菜名默认为菜谱名("title")
 */
public class PublishMyMakeWorksActivity extends PublishWorksActivity {

	@Override
	protected void initData() {
		super.initData();
		((EditText) findViewById(R.id.et_dish_name)).setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void putExtraKeys(ACMsg msg) {
		msg.put("cookbookId", getIntent().getStringExtra("cookbookId"));
	}
}
