/*
 * Lets the user finish publishing a recipe: choose and crop a cover photo, collect cooking steps
 * (an image URI plus a description) from a step editor, then upload every image to cloud file
 * storage before sending the whole recipe as one message. The recipe's other fields arrive as a
 * PublishRecipeInfo in the launching intent. On publish, two chains run at once: a cover upload,
 * and a step chain that uploads one step image at a time, driven by the handler through
 * countToServerIndex. okIndex counts the chains that have ended, and only when both end without a
 * failure is sendToServer called. A successful send then awards score and closes the screen.
 */
package com.zensaro.weishimei.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.ProgressCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACFileInfo;
import com.accloud.service.ACFileMgr;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.PublishRecipeInfo;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ImageCompress;
import com.zensaro.weishimei.utils.IntegrationRule;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishRecipeActivity2 extends BaseActivity {

	private GridView mGvRecipeStep;
	private ImageButton mIbtnBack;
	private Button mBtnCoverShow;
	private TextView mTvRecipeName;
	private ImageView mIvCoverImg;
	private Button mBtnStepShow;
	private ImageView mIvStepImg;

	/**
	 * Filled in sendToServer from mCookingStepInfoList, then handed to mPublishRecipeInfo before
	 * the message is built.
	 */
	private ArrayList<PublishRecipeInfo.step> steps;
	/**
	 * Request body for the "recipeMessage" call; sendToServer puts every recipe field and list
	 * into it.
	 */
	private ACMsg acMsg;
	private Button mBtnPublish;

	private int countToServerIndex = 0; // 控制图片上传的索引下标
	/**
	 * Steps in display order. The index is also the upload order and the grid position, and the
	 * grid adds one more cell after the last step for adding a new one.
	 */
	private List<CookingStepInfo> mCookingStepInfoList;
	private MyAdapter mAdapter;
	private CheckBox mCbDeviceCooked;
	/**
	 * Number of upload chains that have ended; the value 2 means the cover chain and the step
	 * chain are both done.
	 */
	private int okIndex = 0;
	private boolean mUploadFailed = false; // 这次发布有图片没传上去
	private PublishRecipeInfo mPublishRecipeInfo;
	private Bitmap bitmap;
	private ACFileMgr acFileManager;

	/**
	 * Cropped cover file, set only after a crop succeeds; while it is null, publish refuses to
	 * start.
	 */
	private File mFile;
	private File tempFile;
	private static final String PHOTO_FILE_NAME = "temp_photo.png";
	/**
	 * Where the crop tool writes its output: set in crop before the crop screen is launched, and
	 * read again when its result returns.
	 */
	private Uri imageUri;
	private static final int NATIVE_THEME = 0x80000000;
	/**
	 * Request codes for startActivityForResult; the step editor uses code 0, which has its own
	 * branch in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProgressUtils.dismissProgress();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_publish_recipe2);
		mGvRecipeStep = (GridView) findViewById(R.id.gv_recipe_step);
		mIbtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnCoverShow = (Button) findViewById(R.id.btn_cover_show);
		mIvCoverImg = (ImageView) findViewById(R.id.iv_cover_img);
		mTvRecipeName = (TextView) findViewById(R.id.tv_recipe_name);
		mBtnPublish = (Button) findViewById(R.id.btn_publish);
		mCbDeviceCooked = (CheckBox) findViewById(R.id.cb_deviceCooked);
	}

	@Override
	protected void initListener() {
		mIbtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnCoverShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPictureDialog();
			}
		});

		// 发布
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cover is checked first, then at least one step, so both chains always have
				// something to start with.
				if (mFile == null) {
					Toast.makeText(PublishRecipeActivity2.this, "请上传封面照片", Toast.LENGTH_SHORT).show();
					return;
				} else if (mCookingStepInfoList.size() <= 0) {
					Toast.makeText(PublishRecipeActivity2.this, "请添加步骤", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Kept unclickable until both chains have ended, so one tap starts exactly
					// one pair of chains and okIndex reaches 2 once; after a failed upload a new
					// tap starts both chains again from the start.
					mBtnPublish.setClickable(false);
					countToServerIndex = 0;
					okIndex = 0;
					mUploadFailed = false;
					ProgressUtils.ShowProgressNormal(PublishRecipeActivity2.this, false, true);
					// 开始上传
					compressUriToFile(mCookingStepInfoList.get(countToServerIndex).uri);
					upLoadCoverToAbleClould(mFile);
				}
			}
		});
	}

	@Override
	protected void initData() {
		steps = new ArrayList<PublishRecipeInfo.step>();
		acMsg = new ACMsg();
		mCookingStepInfoList = new ArrayList<CookingStepInfo>();

		acFileManager = WeishimeiApplication.getACFileManager();
		// The extra must be present, because its name is shown on the next lines and every other
		// recipe field is read from it in sendToServer.
		mPublishRecipeInfo = (PublishRecipeInfo) getIntent().getSerializableExtra("PUBLISHRECIPE_INFO");
		// The adapter reads mCookingStepInfoList directly, so the list has to exist before the
		// adapter is set.
		mAdapter = new MyAdapter();
		mGvRecipeStep.setAdapter(mAdapter);

		mTvRecipeName.setText(mPublishRecipeInfo.getName());
	}

	private void showPictureDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		Button btnTakePhoto = (Button) view.findViewById(R.id.btn_take_photo);
		Button btnStartGallery = (Button) view.findViewById(R.id.btn_start_gallery);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

		final Dialog dialog = new Dialog(PublishRecipeActivity2.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the edited window attributes, so the chooser shows at full width and content
		// height.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);// 设置点击外围解散
		dialog.show();

		btnTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				camera();
				dialog.dismiss();
			}
		});

		btnStartGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gallery();
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 从相册中取图片
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 照相获取图片
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output file is only set when external storage is mounted; the camera branch of
		// onActivityResult reads the same fixed file name from the same directory.
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) { // 从相册返回数据
			// No resultCode check here: a pick that returns data goes to the crop tool, and a null
			// intent does nothing.
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);// 裁剪图片
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) { // 从相机返回的数据（取消拍照不裁剪）
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));// 裁剪图片
			} else {
				Toast.makeText(PublishRecipeActivity2.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) { // 从剪切图片返回的数据
			// imageUri is only set by crop, so a crop result without a prior crop call is ignored.
			if (imageUri != null && resultCode == RESULT_OK) {

				// 获得缩略图
				Bitmap cacheBitmap = ImageCompress.ratioFromUri(PublishRecipeActivity2.this, imageUri, 720f, 360f);
				mIvCoverImg.setImageBitmap(cacheBitmap);

				try {
					// If the URI cannot be parsed, mFile keeps its earlier value and the preview
					// may not match the file that is uploaded.
					mFile = new File(new URI(imageUri.toString()));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

			}

		} else if (requestCode == 0) {
			// Result from the step editor, which must return the extras "imageUri" and "des"; the
			// new step is appended, so it shows just before the add cell.
			if (data != null) {
				Uri uri = data.getParcelableExtra("imageUri");
				String desStr = data.getStringExtra("des");
				CookingStepInfo cookingStepInfo = new CookingStepInfo();
				cookingStepInfo.uri = uri;
				cookingStepInfo.des = desStr;
				mCookingStepInfoList.add(cookingStepInfo);
				mAdapter.notifyDataSetChanged();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 *
	 * @param uri
	 */
	private void crop(Uri uri) {
		// A new path on each call, so every crop writes its own file. The path is later turned
		// into a File through new File(URI), which only accepts file URIs.
		String path = DomainUtils.getImagePath();// 重新生成名
		imageUri = Uri.parse(path);// 生成裁剪图片保存的Uri

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 设置剪切后文件的路径
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);// no face detection
		// With return-data false the cropped image comes back only through the file at imageUri,
		// not inside the result intent.
		intent.putExtra("return-data", false);// 不在onActivityResult中获取数据
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// Only the mounted state counts; read-only or removed storage gives false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns the step's file URI into a File and starts its upload; no compression happens here.
	 */
	public void compressUriToFile(Uri uri) {
		if (uri != null) {
			// 存文件
			File file = null;
			try {
				file = new File(new URI(uri.toString()));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			upLoadToAbleClould(file);
		} else {
			// A step without an image skips the upload by posting what 0 at once, so the chain
			// moves on and that step's url stays null.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 into a timestamp-named file on external storage,
	 * then uploads it as the cover.
	 */
	public void compressCoverBmpToFile(Bitmap bmp) {
		// 存文件
		File file = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		try {
			// 按时间生成名称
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

		upLoadCoverToAbleClould(file);
	}

	private void upLoadCoverToAbleClould(final File file) {
		// 判断是否美厨已经处理过菜谱
		Boolean isDevice = mCbDeviceCooked.isChecked();
		if (isDevice == true) {
			mPublishRecipeInfo.setDeviceCooked("0");
		} else if (isDevice == false) {
			mPublishRecipeInfo.setDeviceCooked("1");
		}

		// 上传图片
		String coverFileName = DomainUtils.getPath();
		final ACFileInfo acFileInfoCover = new ACFileInfo("recipeImages", coverFileName);
		acFileInfoCover.setFile(file);
		acFileManager.uploadFile(acFileInfoCover, new ProgressCallback() {
			@Override
			public void progress(double v) {
			}
		}, new VoidCallback() {
			@Override
			public void success() {
				// Upload alone is not enough: the recipe needs a URL, so the chain only ends after
				// this lookup succeeds or fails.
				acFileManager.getDownloadUrl(acFileInfoCover, 0, new PayloadCallback<String>() {
					@Override
					public void success(String url) {
						// The cover URL is stored before what 1 is posted, so it is already set if
						// this message is the one that triggers sendToServer.
						mPublishRecipeInfo.setImageUrl(url);
						handler.sendEmptyMessage(1);
					}

					@Override
					public void error(ACException e) {
						mUploadFailed = true;
						handler.sendEmptyMessage(1);
					}
				});
			}

			// A failure also ends the cover chain with what 1, marked in mUploadFailed, so
			// sendToServer is not reached.
			@Override
			public void error(ACException e) {
				// 上传失败
				mUploadFailed = true;
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Uploads the image for the step at countToServerIndex; the next step's upload starts only
	 * from the handler after this one reports.
	 */
	private void upLoadToAbleClould(final File file) {
		String filename = DomainUtils.getPath();
		final ACFileInfo acFileInfo = new ACFileInfo("recipeImages", filename);
		acFileInfo.setFile(file);
		acFileManager.uploadFile(acFileInfo, new ProgressCallback() {
			@Override
			public void progress(double v) {

			}
		}, new VoidCallback() {
			@Override
			public void success() {
				acFileManager.getDownloadUrl(acFileInfo, 0, new PayloadCallback<String>() {
					@Override public void success(String url) {
						// countToServerIndex still points at this step, because the index only
						// moves when the handler processes the what 0 sent next.
						mCookingStepInfoList.get(countToServerIndex).url = url;
						// What 0 moves the chain to the next step, or ends it after the last step.
						handler.sendEmptyMessage(0);
					}

					// A failure sends what 1 instead of what 0, which ends the step chain, so the
					// remaining steps are not uploaded.
					@Override public void error(ACException e) {
						System.out.println("");
						mUploadFailed = true;
						handler.sendEmptyMessage(1);
					}
				});
			}

			@Override public void error(ACException e) {
				System.out.println("");
				mUploadFailed = true;
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 上传主要数据到服务器
	 */
	private void sendToServer() {
		// 整合步骤数据
		for (int i = 0; i < mCookingStepInfoList.size(); i++) {
			CookingStepInfo cookingStepInfo = mCookingStepInfoList.get(i);
			PublishRecipeInfo.step step = new PublishRecipeInfo().new step();
			step.setStep(cookingStepInfo.des);
			step.setImageUrl(cookingStepInfo.url);
			steps.add(step);
		}
		mPublishRecipeInfo.setSteps(steps);

		// 整合其他数据,发送给服务器
		acMsg.put("Uid", mPublishRecipeInfo.getUid() + "");
		acMsg.put("name", mPublishRecipeInfo.getName());
		acMsg.put("styleOfCooking", mPublishRecipeInfo.getStyleOfCooking());
		acMsg.put("describe", mPublishRecipeInfo.getDescribe());
		acMsg.put("degree", mPublishRecipeInfo.getDegree());
		acMsg.put("time", mPublishRecipeInfo.getTime());
		acMsg.put("tips", mPublishRecipeInfo.getTips());
		acMsg.put("meal", mPublishRecipeInfo.getMeal());
		acMsg.put("deviceCooked", mPublishRecipeInfo.getDeviceCooked()); // 该美厨菜谱是否处理过
		acMsg.put("imageUrl", mPublishRecipeInfo.getImageUrl());

		ArrayList<PublishRecipeInfo.material> materials = mPublishRecipeInfo.getMaterials();
		// Each material becomes its own object with material and quantity, added in turn under
		// "materials".
		for (int i = 0; i < materials.size(); i++) {
			ACObject resp = new ACObject();
			resp.put("material", materials.get(i).getMaterial());
			resp.put("quantity", materials.get(i).getQuantity());
			acMsg.add("materials", resp);
		}

		ArrayList<PublishRecipeInfo.step> steps = mPublishRecipeInfo.getSteps();
		for (int i = 0; i < steps.size(); i++) {
			ACObject resp = new ACObject();
			resp.put("step", steps.get(i).getStep());
			// Appending "" makes the value a String even when a step has no URL, in which case the
			// text null is sent.
			resp.put("imageUrl", steps.get(i).getImageUrl() + "");
			acMsg.add("steps", resp);
		}

		ArrayList<PublishRecipeInfo.accessory> accessorys = mPublishRecipeInfo.getAccessorys();
		for (int i = 0; i < accessorys.size(); i++) {
			ACObject resp = new ACObject();
			resp.put("accessory", accessorys.get(i).getAccessory());
			resp.put("ac_quantity", accessorys.get(i).getAc_quantity());
			acMsg.add("accessorys", resp);
		}

		// On success, IntegrationRule.addScore is given the handler and 2, and the handler's case
		// 2 closes the screen; on error the screen closes at once.
		ACHttpUtils.sendToACService(PublishRecipeActivity2.this, "recipeMessage", acMsg, new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg messenge) {
				Toast.makeText(PublishRecipeActivity2.this, "发布食谱成功,积分+" + IntegrationRule.PUBLISH_RECIPE, Toast.LENGTH_SHORT).show();
				IntegrationRule.addScore(PublishRecipeActivity2.this, IntegrationRule.PUBLISH_RECIPE, handler, 2);
			}

			@Override
			public void error(ACException e) {
				ProgressUtils.dismissProgress();
				Toast.makeText(PublishRecipeActivity2.this, "发布食谱失败！", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * Coordinates the two upload chains on the main thread. What 0 advances the step chain, what 1
	 * counts a finished (or failed) chain, and what 2 is the reply to the score call. Both
	 * counters start at 0 on each tap of publish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The index grows before the check, because the upload just finished was at the
				// old index. With three steps: 0 to 1 uploads step 1, 1 to 2 uploads step 2, and 2
				// to 3 fails the check and ends the chain with what 1.
				countToServerIndex = countToServerIndex + 1;
				if (countToServerIndex < mCookingStepInfoList.size()) {
					compressUriToFile(mCookingStepInfoList.get(countToServerIndex).uri);
				} else {
					handler.sendEmptyMessage(1);
				}
				break;
			case 1:
				okIndex = okIndex + 1;
				// Both the cover upload and the step chain send what 1 once, so the second arrival
				// (okIndex 2) sends the recipe, whichever finishes first; if an upload failed it
				// sends nothing and lets the user publish again.
				if (okIndex == 2 && mUploadFailed) {
					ProgressUtils.dismissProgress();
					mBtnPublish.setClickable(true);
					Toast.makeText(PublishRecipeActivity2.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				} else if (okIndex == 2) {
					sendToServer();
				}
				break;
			case 2:
				// arg1 1 carries the new level as a String in obj and shows the upgrade dialog,
				// which finishes on confirm; arg1 0 finishes at once. Any other arg1 does nothing
				// and leaves the progress shown.
				if (msg.arg1 == 1) {
					String level = (String) msg.obj;
					ProgressUtils.dismissProgress();
					// 升级成功后提示弹窗
					showUpgradeDialog(PublishRecipeActivity2.this, level);
				} else if (msg.arg1 == 0) {
					ProgressUtils.dismissProgress();
					// 通知[我的食谱]刷新数据
					MyRecipeActivity.ISREFRESH = true;
					finish();
				}
				break;
			}
		}
	};

	/**
	 * One step: uri is the local image, des the text, and url is filled in once its upload
	 * succeeds.
	 */
	class CookingStepInfo {
		private Uri uri;
		public String url;
		public String des;
		public File file;
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell more than there are steps, for the add cell after the last step.
			return mCookingStepInfoList.size() + 1;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			View view1;
			// Positions below the list size are steps; the single remaining position is the add
			// cell.
			if (position < mCookingStepInfoList.size()) {
				// A new view is inflated on every call and the passed view is not reused, so the
				// step image is loaded again each time a cell is drawn.
				view1 = View.inflate(PublishRecipeActivity2.this, R.layout.item_recipe_step, null);
				ImageView mIvMaterialImg;
				TextView mTvMaterialDes;
				TextView mTvPosition;

				mTvPosition = (TextView) view1.findViewById(R.id.tv_position);
				mIvMaterialImg = (ImageView) view1.findViewById(R.id.iv_material_img);
				mTvMaterialDes = (TextView) view1.findViewById(R.id.tv_material_des);

				// Positions start at 0, so the step number shown is position plus 1.
				mTvPosition.setText((position + 1) + "");
				Uri uri = mCookingStepInfoList.get(position).uri;
				if (uri != null) {
					Bitmap targetBitmap = ImageCompress.ratioFromUri(PublishRecipeActivity2.this, uri, 180f, 180f);
					mIvMaterialImg.setImageBitmap(targetBitmap);
				}
				mTvMaterialDes.setText(mCookingStepInfoList.get(position).des);
				Button btn = (Button) view1.findViewById(R.id.btn_delete_material);

				// 删除步骤
				btn.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// Removes the position captured when this cell was built; the notify
						// redraws the grid, so later steps move up and get new numbers.
						mCookingStepInfoList.remove(position);
						mAdapter.notifyDataSetChanged();
					}
				});

			} else {
				view1 = View.inflate(PublishRecipeActivity2.this, R.layout.item_recipe_add, null);

				TextView mTvAdd = (TextView) view1.findViewById(R.id.tv_add);
				mTvAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PublishRecipeActivity2.this, RecipeAddStepActivity.class);
						// Request code 0 matches the step editor branch of onActivityResult, which
						// appends the returned step.
						startActivityForResult(intent, 0);
					}
				});
			}
			return view1;
		}
	}

	private void showUpgradeDialog(Context context, String level) {
		View view = View.inflate(context, R.layout.dialog_upgrade_style, null);

		TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title); // 标题
		TextView tvDialogContent = (TextView) view.findViewById(R.id.tv_dialog_content); // 内容

		tvDialogTitle.setText("恭喜您升级");
		tvDialogContent.setText("当前等级:" + level);

		// 设置按钮点击事件
		Button btnConfirm = (Button) view.findViewById(R.id.btn_dialog_confirm); // 确定

		// Outside touches do not close the dialog, so the only exit is the confirm button, which
		// also finishes the screen.
		final MyDialog builder = new MyDialog(context, view, R.style.dialog);
		builder.setCanceledOnTouchOutside(false);
		btnConfirm.setTextColor(Color.parseColor("#32b9aa"));
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks My Recipes for a refresh and finishes, the same as the handler's arg1 0
				// case, before dismissing the dialog.
				ProgressUtils.dismissProgress();
				// 通知[我的食谱]刷新数据
				MyRecipeActivity.ISREFRESH = true;
				finish();
				builder.dismiss();
			}
		});
		builder.show();
		builder.setContentView(view);
	}

}
