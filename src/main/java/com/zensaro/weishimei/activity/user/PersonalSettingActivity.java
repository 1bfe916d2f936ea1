/*
 * Lets the signed-in user edit their profile and sign out. Values start from
 * DomainUtils.getUserInfo(). Each edit goes to the cloud account manager: the nickname through
 * changeNickName, other fields by fetching the whole profile, changing one key and writing it
 * back. Only after the server accepts does updateUserInfo patch the local UserInfo, store it in
 * the cache under "userObject", flag the side menu and redraw. The avatar path runs gallery pick,
 * square crop to a local file, upload, download URL, then the same profile write.
 */
package com.zensaro.weishimei.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.ProgressCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACException;
import com.accloud.service.ACFileInfo;
import com.accloud.service.ACFileMgr;
import com.accloud.service.ACObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.fragment.HomeFragment;
import com.zensaro.weishimei.fragment.LeftFragment;
import com.zensaro.weishimei.utils.ACache;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.TitleView;

import java.io.File;

/**
 * 个人设置：头像、昵称、性别、年龄、QQ，更换手机号，退出登录
 */
public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener {

	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪

	private TitleView mCtvSettingTitle;
	private RelativeLayout mRlPersonalInfo;
	private ImageView mIvUser;
	private LinearLayout mScvNickname;
	private LinearLayout mScvGender;
	private LinearLayout mScvAge;
	private LinearLayout mScvQQ;
	private TextView mTvNickname;
	private TextView mTvGender;
	private TextView mTvAge;
	private TextView mTvQQ;
	private RelativeLayout mRlChangePhone;
	private Button mBtnLogout;
	private ACache mACache;
	/**
	 * The in-memory user shown on screen; updateUserInfo changes it and writes it back to the
	 * cache, so it must be loaded in initData before any edit.
	 */
	private UserInfo mUserInfo;
	private ACAccountMgr mAccountMgr;
	/* 裁剪后头像的位置 */
	private Uri mImageUri;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_personal_setting);
		mCtvSettingTitle = (TitleView) findViewById(R.id.ctv_setting_title);
		mRlPersonalInfo = (RelativeLayout) findViewById(R.id.rl_personl_info);
		mIvUser = (ImageView) findViewById(R.id.iv_user);
		mScvNickname = (LinearLayout) findViewById(R.id.scv_nickname);
		mScvGender = (LinearLayout) findViewById(R.id.scv_gender);
		mScvAge = (LinearLayout) findViewById(R.id.scv_age);
		mScvQQ = (LinearLayout) findViewById(R.id.scv_qq);
		// 每一行的值显示在行内的tv_content
		mTvNickname = (TextView) mScvNickname.findViewById(R.id.tv_content);
		mTvGender = (TextView) mScvGender.findViewById(R.id.tv_content);
		mTvAge = (TextView) mScvAge.findViewById(R.id.tv_content);
		mTvQQ = (TextView) mScvQQ.findViewById(R.id.tv_content);
		mRlChangePhone = (RelativeLayout) findViewById(R.id.rl_change_phone);
		mBtnLogout = (Button) findViewById(R.id.btn_logout);
	}

	@Override
	protected void initListener() {
		mRlPersonalInfo.setOnClickListener(this);
		mScvNickname.setOnClickListener(this);
		mScvGender.setOnClickListener(this);
		mScvAge.setOnClickListener(this);
		mScvQQ.setOnClickListener(this);
		mRlChangePhone.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mCtvSettingTitle.setTitle("个人设置");
		mACache = ACache.get(this);
		// The cache, account manager and user info must exist before showUserInfo runs and before
		// any click handler uses them.
		mAccountMgr = WeishimeiApplication.getACAccountMgr();
		mUserInfo = DomainUtils.getUserInfo();
		showUserInfo();
	}

	private void showUserInfo() {
		mTvNickname.setText(mUserInfo.getUserNickName());
		mTvGender.setText(mUserInfo.getUserGender());
		mTvAge.setText(mUserInfo.getUserAge());
		mTvQQ.setText(mUserInfo.getUserQQ());
		// With no photo name, the ImageView keeps whatever it already shows.
		if (mUserInfo.getUserPhotoName() != null) {
			ImageLoader.getInstance().displayImage(mUserInfo.getUserPhotoName(), mIvUser);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the avatar row starts the chain handled in onActivityResult: gallery, then crop,
		// then upload.
		case R.id.rl_personl_info:
			// 从相册选择头像
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.scv_nickname:
			showEditDialog("昵称", "nickName", InputType.TYPE_CLASS_TEXT);
			break;
		case R.id.scv_gender:
			showGenderDialog();
			break;
		case R.id.scv_age:
			showEditDialog("年龄", "age", InputType.TYPE_CLASS_NUMBER);
			break;
		case R.id.scv_qq:
			showEditDialog("QQ", "qq", InputType.TYPE_CLASS_NUMBER);
			break;
		case R.id.rl_change_phone:
			startActivity(new Intent(this, ChangePhoneActivity.class));
			break;
		// Logout ends the cloud session and drops the cached user, then refreshes the side menu
		// and home screen through their static instances; those must already be set, or this
		// throws a NullPointerException.
		case R.id.btn_logout:
			// 清空当前的用户信息
			mAccountMgr.logout();
			// 清空cache中的账户信息
			mACache.remove("userObject");
			LeftFragment.sLeftFragment.refreshUserInfo();
			LeftFragment.sLeftFragment.toggleSlidingMenu();
			HomeFragment.sHomeFragment.isSignIn();
			finish();
			break;
		}
	}

	/**
	 * The key chooses the route: "nickName" goes through changeNickName, and any other key goes
	 * through saveProfile with the same string as both the stored value and the shown text. Input
	 * is trimmed first, so "  " becomes "" and only shows the toast.
	 */
	private void showEditDialog(String title, final String key, int inputType) {
		final EditText editText = new EditText(this);
		editText.setInputType(inputType);
		new AlertDialog.Builder(this).setTitle(title).setView(editText)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String value = editText.getText().toString().trim();
						if (TextUtils.isEmpty(value)) {
							Toast.makeText(PersonalSettingActivity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
						} else if ("nickName".equals(key)) {
							mAccountMgr.changeNickName(value, new VoidCallback() {

								@Override
								public void success() {
									updateUserInfo(key, value);
								}

								@Override
								public void error(ACException e) {
									Toast.makeText(PersonalSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							saveProfile(key, value, value);
						}
					}
				}).show();
	}

	/**
	 * 性别按登录时的读法存为Long：0女，1男
	 */
	private void showGenderDialog() {
		final String[] items = { "女", "男" };
		new AlertDialog.Builder(this).setTitle("性别")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tapping the second item passes Long 1 as the stored value and items[1]
						// as the display text, which keeps the stored value and the label apart.
						saveProfile("gender", Long.valueOf(which), items[which]);
					}
				}).show();
	}

	/**
	 * 取回资料，改一项后整体写回
	 */
	private void saveProfile(final String key, final Object value, final String text) {
		// value is what the server stores and text is what the screen shows; the two differ only
		// for gender. Every exit dismisses the progress dialog that upLoadToAbleClould opens
		// before it calls here.
		mAccountMgr.getUserProfile(new PayloadCallback<ACObject>() {

			@Override
			public void success(ACObject profile) {
				// The fetched profile is changed in place, so every other field is written back
				// unchanged.
				profile.put(key, value);
				mAccountMgr.setUserProfile(profile, new VoidCallback() {

					@Override
					public void success() {
						ProgressUtils.dismissProgress();
						updateUserInfo(key, text);
					}

					@Override
					public void error(ACException e) {
						ProgressUtils.dismissProgress();
						Toast.makeText(PersonalSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void error(ACException e) {
				ProgressUtils.dismissProgress();
				Toast.makeText(PersonalSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 更新缓存的用户信息，并让左边栏刷新
	 */
	private void updateUserInfo(String key, String text) {
		// Any key not listed, including "nickName", falls through to the nickname, so a new key
		// needs its own branch here or it overwrites the nickname.
		if ("photoName".equals(key)) {
			mUserInfo.setUserPhotoName(text);
		} else if ("gender".equals(key)) {
			mUserInfo.setUserGender(text);
		} else if ("age".equals(key)) {
			mUserInfo.setUserAge(text);
		} else if ("qq".equals(key)) {
			mUserInfo.setUserQQ(text);
		} else {
			mUserInfo.setUserNickName(text);
		}
		mACache.put("userObject", mUserInfo);
		// Raises LeftFragment's static ISREFRESH flag instead of calling the fragment directly.
		LeftFragment.ISREFRESH = true;
		showUserInfo();
		Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A null result means the picker returned nothing, e.g. the user backed out, so no
			// crop starts.
			if (data != null) {
				crop(data.getData());
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (resultCode == RESULT_OK) {
				// crop set mImageUri before the cropper started; its path is the local file the
				// cropper wrote.
				upLoadToAbleClould(new File(mImageUri.getPath()));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void crop(Uri uri) {
		// Each crop gets a fresh target from DomainUtils.getImagePath(), parsed as a Uri so
		// getPath() later gives the file path.
		mImageUri = Uri.parse(DomainUtils.getImagePath());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 1 keep the avatar square; return-data false has the cropper write
		// to the output Uri instead of returning a bitmap.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", mImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 上传头像，取得下载地址后存为资料photoName
	 */
	private void upLoadToAbleClould(File file) {
		final ACFileMgr fileMgr = WeishimeiApplication.getACFileManager();
		final ACFileInfo info = new ACFileInfo("photoImages", DomainUtils.getPath());
		info.setFile(file);
		// This dialog stays up across the upload, the URL lookup and the profile write, and is
		// dismissed by whichever step ends the chain.
		ProgressUtils.ShowProgressNormal(this, false, true);
		fileMgr.uploadFile(info, new ProgressCallback() {

			@Override
			public void progress(double n) {
			}
		}, new VoidCallback() {

			@Override
			public void success() {
				// A download URL is requested only after the upload succeeds; that URL, not the
				// local file, becomes photoName, which showUserInfo then passes to ImageLoader.
				fileMgr.getDownloadUrl(info, 0, new PayloadCallback<String>() {

					@Override
					public void success(String url) {
						saveProfile("photoName", url, url);
					}

					@Override
					public void error(ACException e) {
						ProgressUtils.dismissProgress();
						Toast.makeText(PersonalSettingActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void error(ACException e) {
				ProgressUtils.dismissProgress();
				Toast.makeText(PersonalSettingActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
