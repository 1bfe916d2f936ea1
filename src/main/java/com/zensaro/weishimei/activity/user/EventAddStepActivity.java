/*
 * Collects one step of a tutorial entry (a cropped gallery picture, a link and a description),
 * uploads the picture to the cloud file store and then sends the step record to a cloud service.
 * The picture flow runs from the bottom-sheet dialog to gallery(), to onActivityResult with
 * PHOTO_REQUEST_GALLERY, to crop(), and back to onActivityResult with PHOTO_REQUEST_CUT, which
 * sets mFile. The Complete button validates the fields and calls upLoadToAbleClould. Its success
 * callback stores the download URL in mUrl and posts to handle, whose handleMessage sends the
 * record. imageUri, mFile, mUrl, linkUrl and mContent are the state these steps hand to each
 * other.
 */
package com.zensaro.weishimei.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.ACFileManager;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.ProgressCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACFileInfo;
import com.accloud.service.ACMsg;
import com.google.gson.Gson;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ImageCompress;
import com.zensaro.weishimei.utils.ProgressUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 教程添加步骤
 */
public class EventAddStepActivity extends Activity {

	/**
	 * One instance serves both the upload and the later download-URL lookup for the same
	 * ACFileInfo.
	 */
	private ACFileManager acFileManager = new ACFileManager();

	/* 标题 */
	private TextView tvTitle;

	/* 显示步骤的图片 */
	private ImageView mIvStepImg;

	/* URL及描述信息EditText */
	private EditText mEtUrl;
	private EditText mEtDes;

	private Button mBtnStepShow;
	private Button mBtnComplete;

	/**
	 * mTitle comes from the "event" extra and is only shown in the title. mType comes from the
	 * "type" extra and is sent unchanged under the "type" key.
	 */
	private String mTitle;
	private String mType;
	/**
	 * Filled by the download-URL callback just before handle is posted, so handleMessage always
	 * reads the URL of the upload that just finished.
	 */
	private String mUrl;
	private String linkUrl;
	private String mContent;

	/**
	 * Stays null until a crop returns RESULT_OK and its URI converts to a File; the Complete
	 * button refuses to upload while it is null.
	 */
	private File mFile;
	private Gson mGson;
	/**
	 * Created once in onCreate and filled again on every send in handleMessage.
	 */
	private ACMsg msg;
	private static final int NATIVE_THEME = 0x80000000;
	/* 返回按钮 */
	private ImageButton ibtnBack;

	/* 用来标识请求照相功能的Activity */
	private static final int PHOTO_REQUEST_CAMERA = 1;

	/* 用来标识请求gallery的Activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;

	/* 用来标识请求裁剪图片后的Activity */
	private static final int PHOTO_REQUEST_CUT = 3;

	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.png";

	/**
	 * Crop output target, set in crop() before the crop activity starts, so onActivityResult can
	 * read the result back from it.
	 */
	private Uri imageUri;

	private Bitmap bitmap;

	private File coverFile;
	private File tempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_add_step);

		msg = new ACMsg();
		mGson = new Gson();

		Intent intent = getIntent();
		mTitle = intent.getStringExtra("event");
		mType = intent.getStringExtra("type");
    	
		mIvStepImg = (ImageView) findViewById(R.id.iv_step_img);
		mEtUrl = (EditText) findViewById(R.id.et_url);
		mEtDes = (EditText) findViewById(R.id.et_des);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(mTitle);

		ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		ibtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnComplete = (Button) findViewById(R.id.btn_complete);

		mBtnStepShow = (Button) findViewById(R.id.btn_step_show);
		mBtnStepShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPictureDialog();
			}
		});

		/* 完成按钮 */
		mBtnComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The fields are read at click time and kept in fields because handleMessage runs
				// later, after the upload, and sends these values.
				linkUrl = mEtUrl.getText().toString().trim();
				mContent = mEtDes.getText().toString().trim();

				// The checks run in the order link, description, picture, and only the first
				// failure shows a toast. The progress dialog opens only when all three pass and is
				// closed when the upload fails or the send ends.
				if (TextUtils.isEmpty(linkUrl)) {
					Toast.makeText(EventAddStepActivity.this, "URI不能为空！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(mContent)) {
					Toast.makeText(EventAddStepActivity.this, "描述内容不能为空！", Toast.LENGTH_SHORT).show();
				} else if (mFile == null) {
					Toast.makeText(EventAddStepActivity.this, "请上传图片!", Toast.LENGTH_SHORT).show();
				} else {
					ProgressUtils.ShowProgressNormal(EventAddStepActivity.this, false, true);
					upLoadToAbleClould(mFile);
				}
			}
		});
	}

	private void showPictureDialog() {

		View outerView = getLayoutInflater().inflate(R.layout.photo_choose_dialog_without_gallery, null);

		Button btnStartGallery = (Button) outerView.findViewById(R.id.btn_start_gallery);
		Button btnCancle = (Button) outerView.findViewById(R.id.btn_cancel);

		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(outerView, params);
		// 获取window对象，底部显示
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置窗口的位置及大小
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;// 新位置X坐标
		// y is the display height in pixels, e.g. 1920 on a 1920-pixel-tall screen, which pushes
		// the window toward the bottom edge.
		lp.y = getWindowManager().getDefaultDisplay().getHeight();// 新位置Y坐标
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 使用属性生效
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		btnStartGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开本地相册设置图标
				gallery();
				// The dialog is closed right after the picker is launched; the pick result arrives
				// through onActivityResult.
				dialog.dismiss();
			}
		});

		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * requestCode picks the branch. A gallery result with null data and a cancelled crop are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 如果是直接从相册获取
		if (requestCode == PHOTO_REQUEST_GALLERY) {

			// data is null when the user leaves the picker without choosing, so nothing is
			// cropped.
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				// The crop result returns with PHOTO_REQUEST_CUT and is handled in the other
				// branch.
				crop(uri);
			}

			// 如果是裁剪完成时
		} else if (requestCode == PHOTO_REQUEST_CUT) {

			// 获取得到的照片（取消裁剪时没有照片）
			if (imageUri != null && resultCode == RESULT_OK) {

				// The preview is decoded through ImageCompress with 720 and 360 as arguments,
				// rather than loading the full-size crop output.
				Bitmap cacheBitmap = ImageCompress.ratioFromUri(EventAddStepActivity.this, imageUri, 720, 360);
				mIvStepImg.setImageBitmap(cacheBitmap);

				try {
					// File(URI) needs an absolute file URI. On a URISyntaxException mFile keeps
					// its old value: null if no earlier crop worked, otherwise the previous
					// picture.
					mFile = new File(new URI(imageUri.toString()));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void crop(Uri uri) {
		// 下面为调用系统图片裁剪功能的intent
		// 如果不调用系统图片裁剪，固定头像背景（不能随意移动）显示不匹配。

		// 裁剪结果的保存路径
		String path = DomainUtils.getImagePath();
		// Stored in the field because the crop result intent is not read for the output location;
		// onActivityResult uses imageUri instead.
		imageUri = Uri.parse(path);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 通过crop实现系统的裁剪功能
		intent.putExtra("crop", "true");
		
		// 将裁剪的结果到指定uri
		intent.putExtra("output", imageUri);
		// 输出格式为JPEG
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// 关闭人脸识别
		intent.putExtra("noFaceDetection", true);
		// 关闭return_data，否则会将照片绑入内存，容易造成OOM
		intent.putExtra("return-data", false);
		// Only the RESULT_OK case of this request sets mFile; a cancelled crop leaves the preview
		// and mFile unchanged.
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Re-encodes the bitmap as JPEG at quality 80 and lowers the quality by 10 until the size in
	 * whole KB is 100 or less. It then writes the bytes to a timestamp-named file on external
	 * storage and uploads that file.
	 */
	public void compressBmpToFile(Bitmap bmp) {
		File file = null;
		// 照片压缩为100kb以内
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Integer division lets anything under 101 KB pass. For example, 103423 bytes gives 100
		// and stops, while 103424 bytes gives 101 and compresses again.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			options -= 10;// 每次都减少10
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
			String path = sDateFormat.format(new Date());
			file = new File(Environment.getExternalStorageDirectory(), path + ".png");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This takes the same upload path as the Complete button, so a success also ends in
		// handleMessage sending the record.
		upLoadToAbleClould(file);
	}

	/**
	 * Stores the file in "rorateImages" under the name from DomainUtils.getPath(). On success it
	 * fetches the download URL, saves it in mUrl and posts message 0, so the record is sent from
	 * handleMessage. On a failure it closes the progress dialog and says so.
	 */
	private void upLoadToAbleClould(File file) {

		// The stored name comes from DomainUtils.getPath(), and the folder is fixed as
		// "rorateImages".
		String coverFileName = DomainUtils.getPath();
		final ACFileInfo acFileInfoCover = new ACFileInfo("rorateImages", coverFileName);
		acFileInfoCover.setFile(file);
		acFileManager.uploadFile(acFileInfoCover, new ProgressCallback() {
			// Upload progress is ignored; the progress dialog opened by the caller is only closed
			// on failure or when the send ends.
			@Override
			public void progress(double v) {
			}
		}, new VoidCallback() {
			@Override
			public void success() {
				// The URL is requested only after the upload succeeds, for the same ACFileInfo,
				// with 0 as the second argument.
				acFileManager.getDownloadUrl(acFileInfoCover, 0, new PayloadCallback<String>() {
					@Override
					public void success(String payload) {
						mUrl = payload;
						// The message code is not read by handleMessage; posting the message only
						// moves the send into the handler.
						handle.sendEmptyMessage(0);
					}

					@Override
					public void error(ACException e) {
						ProgressUtils.dismissProgress();
						Toast.makeText(EventAddStepActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void error(ACException e) {
				ProgressUtils.dismissProgress();
				Toast.makeText(EventAddStepActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Reuses the single msg instance, so every send overwrites the same keys. The screen finishes
	 * only when the record is stored; on an error it stays so the user can send again.
	 */
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msgg) {
			// The user id is concatenated with "" to make it a String for the message.
			String userId = DomainUtils.getUserInfo().getUserId() + "";
			msg.put("Uid", userId);
			msg.put("imagesUrl", mUrl);
			msg.put("content", mContent);
			msg.put("linkUrl", linkUrl);
			msg.put("type", mType);
			ACHttpUtils.sendToACService(EventAddStepActivity.this, "HandleSubjectImage", msg, new PayloadCallback<ACMsg>() {
				@Override
				public void success(ACMsg payload) {
					ProgressUtils.dismissProgress();
					Toast.makeText(EventAddStepActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					finish();
				}

				@Override
				public void error(ACException e) {
					mBtnComplete.setClickable(true);
					ProgressUtils.dismissProgress();
					// The toast appends msg.toString(), so the user sees the keys and values that
					// were just sent.
					Toast.makeText(EventAddStepActivity.this, "发布失败" + msg.toString(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
}
