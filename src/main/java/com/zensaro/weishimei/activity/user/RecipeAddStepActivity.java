/*
 * Collects one recipe step: a description and an optional picture. The picture comes from the
 * camera (written to a fixed file on external storage) or from the gallery, and always goes
 * through the system crop action into a new local file. Only a successful crop makes it the step
 * image and shows a preview. complete() checks the description and returns both to the caller;
 * subclasses override findView, initData and complete to reuse the same flow.
 */
package com.zensaro.weishimei.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ImageCompress;

import java.io.File;

/**
 * 菜谱添加步骤：返回裁剪后图片的file:Uri "imageUri"（可为空）和步骤描述"des"
 */
public class RecipeAddStepActivity extends BaseActivity {

	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
	/**
	 * Every camera shot overwrites this one file, so only the latest photo is kept.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.png";

	protected TextView mTvTitle;
	protected ImageButton mIbtnBack;
	protected Button mBtnComplete;
	protected Button mBtnStepShow;
	protected ImageView mIvStepImg;
	protected EditText mEtDes;
	/* 裁剪完成的图片 */
	protected Uri mImageUri;
	/* 裁剪输出的位置 */
	private Uri mCropUri;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_recipe_add_step);
		findView();
	}

	/**
	 * Kept apart from initView so a subclass can set its own layout and still bind the same ids;
	 * that layout must contain all six.
	 */
	protected void findView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		mBtnComplete = (Button) findViewById(R.id.btn_complete);
		mBtnStepShow = (Button) findViewById(R.id.btn_step_show);
		mIvStepImg = (ImageView) findViewById(R.id.iv_step_img);
		mEtDes = (EditText) findViewById(R.id.et_des);
	}

	@Override
	protected void initListener() {
		mIbtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnStepShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPictureDialog();
			}
		});
		mBtnComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				complete();
			}
		});
	}

	@Override
	protected void initData() {
		mTvTitle.setText("添加步骤");
	}

	protected void complete() {
		// Trimmed, so text made only of whitespace counts as empty.
		String des = mEtDes.getText().toString().trim();
		if (TextUtils.isEmpty(des)) {
			Toast.makeText(this, "描述内容不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("imageUri", mImageUri);
		intent.putExtra("des", des);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 底部弹出图片选择方式
	 */
	private void showPictureDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
		// One listener serves all three buttons. It always dismisses first, and the cancel button
		// matches neither branch, so it only closes the dialog.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.btn_take_photo) {
					// 拍照，照片存到固定文件
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile()));
					startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
				} else if (v.getId() == R.id.btn_start_gallery) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				}
			}
		};
		view.findViewById(R.id.btn_take_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_start_gallery).setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		dialog.show();
	}

	private File getPhotoFile() {
		// The capture intent writes to this path and the crop reads from it, so both calls must
		// agree.
		return new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				crop(data.getData());
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// Only resultCode is checked; the photo is read back from the fixed file, not from
			// data.
			if (resultCode == RESULT_OK) {
				crop(Uri.fromFile(getPhotoFile()));
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (resultCode == RESULT_OK) {
				// Copying only on success means a cancelled crop keeps the previous picture
				// instead of pointing at a file that was never written.
				mImageUri = mCropUri;
				// The preview is a bitmap built by ImageCompress.ratioFromUri with 720f and 360f,
				// not the file itself.
				mIvStepImg.setImageBitmap(ImageCompress.ratioFromUri(this, mImageUri, 720f, 360f));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片，结果写入file:Uri（发布页用new File(URI)读取）
	 */
	private void crop(Uri uri) {
		// Each crop gets a fresh output Uri, kept apart from mImageUri until the crop result
		// arrives.
		mCropUri = Uri.parse(DomainUtils.getImagePath());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
