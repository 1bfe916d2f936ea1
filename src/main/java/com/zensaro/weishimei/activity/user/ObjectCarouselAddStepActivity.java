/*
 * Reuses the recipe step picker with its own layout and title, but finishes with only the chosen
 * image: an image is required and no description is.
 */
package com.zensaro.weishimei.activity.user;

import android.content.Intent;
import android.widget.Toast;

import com.zensaro.weishimei.R;

/**
 * 轮播图添加图片：选图方式同菜谱步骤，只返回裁剪后图片的file:Uri "imageUri"
 */
public class ObjectCarouselAddStepActivity extends RecipeAddStepActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_object_carousel_add_step);
		findView();
	}

	@Override
	protected void initData() {
		mTvTitle.setText("添加图片");
	}

	@Override
	protected void complete() {
		// 发布页直接把Uri转成文件上传，必须有图片
		if (mImageUri == null) {
			Toast.makeText(this, "请上传图片!", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// The parent sets mImageUri only after a successful crop.
		intent.putExtra("imageUri", mImageUri);
		setResult(RESULT_OK, intent);
		finish();
	}
}
