/*
 * Imports recipes in bulk from a spreadsheet and a folder of images. The user picks both paths
 * through ExplorerActivity, JxlPaser parses the sheet and posts the recipes to the handler, and
 * each step image and cover image is then uploaded to the cloud file store one at a time. After
 * the images, each recipe is sent one at a time to the "recipeMessage" service. The handler drives
 * both loops: message 0 follows each finished image upload and message 1 follows each finished
 * recipe send, with countToServerIndex and countUpRecipeToServerIndex as the shared cursors. Any
 * upload or send error closes the progress dialog and the screen.
 */
package com.zensaro.weishimei.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.ProgressCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACException;
import com.accloud.service.ACFileInfo;
import com.accloud.service.ACFileMgr;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.PublishRecipeInfo;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ExplorerActivity;
import com.zensaro.weishimei.utils.JxlPaser;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 批量导入列表
 */
public class ImportBatchListActivity extends Activity {

	private ACAccountMgr accountMgr;
	private ACFileMgr acFileManager;
	/**
	 * The current user's id as text, sent as "Uid" with every recipe; it is read once in onCreate.
	 */
	private String mid;
	private Button btnSelectExcelPath;
	private Button btnSelectImgPath;
	private Button btn_start_upload;
	/** 图片张数--STEP */
	private List<ImageStepInfo> mImageStepInfoList = new ArrayList<ImportBatchListActivity.ImageStepInfo>();
	/** 菜谱List */
	private List<PublishRecipeInfo> mPublishRecipeInfoList = new ArrayList<PublishRecipeInfo>();
	/** 步骤的上传循环 */
	private int countToServerIndex = 0;
	/** 菜谱的上传循环 */
	private int countUpRecipeToServerIndex = 0;

	private TitleView cTvImportTatch;
	private ImageButton btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_batch_list);
		// Both managers must be set before any upload or send starts, since the callbacks use them
		// directly.
		acFileManager = WeishimeiApplication.getACFileManager();
		accountMgr = WeishimeiApplication.getACAccountMgr();

		btnSelectImgPath = (Button) findViewById(R.id.btn_select_img_path);
		btnSelectExcelPath = (Button) findViewById(R.id.btn_select_excel_path);

		cTvImportTatch = (TitleView) findViewById(R.id.ctv_import_batch);
		cTvImportTatch.setTitle("批量导入");
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSelectImgPath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImportBatchListActivity.this, ExplorerActivity.class);
				// Request code 0 marks the image-folder pick; onActivityResult uses it to choose
				// which button shows the returned path.
				startActivityForResult(intent, 0);
			}
		});
		btnSelectExcelPath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImportBatchListActivity.this, ExplorerActivity.class);
				// Request code 1 marks the spreadsheet pick.
				startActivityForResult(intent, 1);
			}
		});
		mid = DomainUtils.getUserInfo().getUserId() + "";

		btn_start_upload = (Button) findViewById(R.id.btn_start_upload);
		btn_start_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpLoad();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen path is kept only as button text and read back by startUpLoad. A cancelled
		// pick (null data or an empty path) leaves the earlier text in place, including the
		// placeholder.
		String string = "";
		if (data != null) {
			string = data.getStringExtra("path");
		}
		switch (requestCode) {
		case 0:
			if (!TextUtils.isEmpty(string)) {
				btnSelectImgPath.setText(string);
			}
			break;
		case 1:

			if (!TextUtils.isEmpty(string)) {
				btnSelectExcelPath.setText(string);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 上传图片到ablecloud，并将下载地址存入当前的ImageStepInfo
	 * 
	 * @param path
	 *            图片路径
	 */
	private void upLoadToAbleClould(String path) {
		// Each image gets a fresh name from DomainUtils and is stored in "recipeImages".
		String filename = DomainUtils.getImageToAbleCloudPath();
		final ACFileInfo acFileInfo = new ACFileInfo("recipeImages", filename);
		acFileInfo.setFile(path);

		// Upload and URL lookup are both asynchronous. The URL is stored at countToServerIndex, so
		// only one upload may be running at a time; the handler keeps this by starting the next
		// upload only after message 0.
		acFileManager.uploadFile(acFileInfo, new ProgressCallback() {
			@Override
			public void progress(double progress) {
			}
		}, new VoidCallback() {
			@Override
			public void success() {
				acFileManager.getDownloadUrl(acFileInfo, 0, new PayloadCallback<String>() {

					// On either error the import ends here, as a failed recipe send does: the
					// progress dialog closes and the screen with it, and nothing is sent.
					@Override
					public void error(ACException exception) {
						System.out.println("==============err=");
						ProgressUtils.dismissProgress();
						Toast.makeText(ImportBatchListActivity.this, "上传出错，请重新操作", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void success(String url) {
						// The URL lands at the current cursor, and message 0 then advances the
						// cursor.
						mImageStepInfoList.get(countToServerIndex).url = url;
						handler.sendEmptyMessage(0);
						System.out.println("==============ok="
								+ mImageStepInfoList.get(countToServerIndex).path);
					}

				});
			}

			@Override
			public void error(ACException exception) {
				System.out.println("==============err=");
				ProgressUtils.dismissProgress();
				Toast.makeText(ImportBatchListActivity.this, "上传出错，请重新操作", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * 开始上传的逻辑。
	 */
	public void startUpLoad() {
		// The button texts are the selected paths. The placeholder strings mean nothing has been
		// chosen yet.
		String imgPath = btnSelectImgPath.getText().toString();
		String excelPath = btnSelectExcelPath.getText().toString();
		if (TextUtils.isEmpty(imgPath) || "请选择图片路径".equals(imgPath)) {
			Toast.makeText(ImportBatchListActivity.this, "请选择图片路径", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(excelPath) || "请选择excel路径".equals(excelPath)) {
			Toast.makeText(ImportBatchListActivity.this, "请选择excel路径", Toast.LENGTH_SHORT).show();
			return;
		}
		// 解析execl表格
		JxlPaser.readExcel(handler, btnSelectImgPath.getText().toString(),
				btnSelectExcelPath.getText().toString());
		// 显示进度条
		ProgressUtils.ShowProgressNormal(ImportBatchListActivity.this, false, false);
	}

	/**
	 * 发送到服务器
	 * 
	 * @param info
	 */
	private void sendToServer(PublishRecipeInfo info) {
		// Builds one request from a recipe: the scalar fields first, then the materials, steps and
		// accessories, each added as a list of objects.
		ACMsg msg = new ACMsg();
		msg.put("Uid", mid);
		msg.put("name", info.getName());
		msg.put("meal", info.getMeal());
		msg.put("styleOfCooking", info.getStyleOfCooking());
		msg.put("describe", info.getDescribe());
		msg.put("degree", info.getDegree());
		msg.put("time", info.getTime());
		msg.put("tips", info.getTips());
		msg.put("imageUrl", info.getImageUrl());
		msg.put("deviceCooked", info.getDeviceCooked());
		// 设置材料
		ArrayList<PublishRecipeInfo.material> materials = info.getMaterials();
		for (int i = 0; i < materials.size(); i++) {
			ACObject object = new ACObject();
			object.put("material", materials.get(i).getMaterial());
			object.put("quantity", materials.get(i).getQuantity());
			msg.add("materials", object);
		}
		// 设置制作步骤
		ArrayList<PublishRecipeInfo.step> steps = info.getSteps();
		// Step image URLs are filled in by infoToListInfo, so this must run only after every image
		// upload has finished.
		for (int i = 0; i < steps.size(); i++) {
			ACObject object = new ACObject();
			object.put("step", steps.get(i).getStep());
			object.put("imageUrl", steps.get(i).getImageUrl());
			msg.add("steps", object);
		}
		// 设置配件
		ArrayList<PublishRecipeInfo.accessory> accessorys = info.getAccessorys();
		for (int i = 0; i < accessorys.size(); i++) {
			ACObject object = new ACObject();
			object.put("accessory", accessorys.get(i).getAccessory());
			object.put("ac_quantity", accessorys.get(i).getAc_quantity());
			msg.add("accessorys", object);
		}
		// On success, message 1 moves on to the next recipe. On error the remaining recipes are
		// not sent, but recipes already sent are not undone.
		ACHttpUtils.sendToACService(ImportBatchListActivity.this, "recipeMessage", msg,
				new PayloadCallback<ACMsg>() {

					@Override
					public void success(ACMsg messenge) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void error(ACException exception) {
						ProgressUtils.dismissProgress();
						Toast.makeText(ImportBatchListActivity.this, "上传出错，请重新操作", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				});
	}

	/**
	 * Created on the main thread, so parser results and cloud callbacks are all handled on one
	 * thread, and the two cursors are never changed concurrently.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// JxlPaser posts 88 with the parsed recipes. The first get() needs at least one image,
			// which means at least one recipe, so a sheet without recipes stops here.
			case 88:// 解析execl
				// The parsed list replaces the initial empty list.
				mPublishRecipeInfoList = (List<PublishRecipeInfo>) msg.obj;
				if (mPublishRecipeInfoList.isEmpty()) {
					ProgressUtils.dismissProgress();
					Toast.makeText(ImportBatchListActivity.this, "表格中没有菜谱", Toast.LENGTH_SHORT).show();
					break;
				}
				// Example: for two recipes with 2 steps and 1 step, the queue becomes [r1 step1,
				// r1 step2, r1 cover, r2 step1, r2 cover], which is five uploads.
				listInfoToInfo();
				// 开始上传第一张图片
				upLoadToAbleClould(mImageStepInfoList.get(countToServerIndex).path);
				break;
			// JxlPaser posts 89 with the reason when a row cannot be read; nothing is imported.
			case 89:// 解析execl出错
				ProgressUtils.dismissProgress();
				Toast.makeText(ImportBatchListActivity.this, "导入失败：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 0:// 图片的上传
				// The cursor moves first, so it now points at the image after the one just stored.
				countToServerIndex++;
				if (countToServerIndex < mImageStepInfoList.size()) {// 图片上传没有完成
					upLoadToAbleClould(mImageStepInfoList.get(countToServerIndex).path);
				} else {
					// 将列表存入到List中。
					infoToListInfo();
					// 开始上传菜谱信息到server
					sendToServer(mPublishRecipeInfoList.get(countUpRecipeToServerIndex));
				}
				break;
			case 1:// 菜谱信息上传
				// The same pattern as message 0: advance first, then send the recipe at the new
				// index, or finish when past the end.
				countUpRecipeToServerIndex++;
				if (countUpRecipeToServerIndex < mPublishRecipeInfoList.size()) {
					// 开始上传菜谱
					sendToServer(mPublishRecipeInfoList.get(countUpRecipeToServerIndex));
				} else {
					ProgressUtils.dismissProgress();
					// After the last recipe is sent, the screen closes without a summary.
					finish();
				}
				break;

			default:
				break;
			}
		}

		// Flattens the recipes into the upload queue in recipe order: for each recipe, one entry
		// per step image path, then one entry for the cover.
		private void listInfoToInfo() {
			System.out.println(mImageStepInfoList);
			// 设置mImageStepInfoList 用于循环上传某一张图片。
			System.out.println(mImageStepInfoList);
			for (int i = 0; i < mPublishRecipeInfoList.size(); i++) {
				// 1.将菜谱里面步骤的图片用于上传。
				ImageStepInfo coverInfo = new ImageStepInfo();
				for (int j = 0; j < mPublishRecipeInfoList.get(i).getSteps().size(); j++) {
					ImageStepInfo info = new ImageStepInfo();
					info.path = mPublishRecipeInfoList.get(i).getSteps().get(j).getImagePath();
					mImageStepInfoList.add(info);
				}
				// 该菜谱的封面图片上传。
				coverInfo.path = mPublishRecipeInfoList.get(i).getImageUrl();
				// The cover entry is created before the steps but added after them, which keeps
				// the steps-then-cover order that infoToListInfo relies on.
				mImageStepInfoList.add(coverInfo);
				System.out.println(mImageStepInfoList.toString());
				System.out.println(mImageStepInfoList);
			}
		}

		private void infoToListInfo() {
			System.out.println(mImageStepInfoList);
			System.out.println(mImageStepInfoList);
			// k starts at -1 and is pre-incremented, so it walks 0, 1, 2 and onward over the queue
			// in the order listInfoToInfo built. With 2 steps and 1 step, k covers 0 and 1
			// (steps), 2 (cover), 3 (step) and 4 (cover).
			int k = -1;
			for (int i = 0; i < mPublishRecipeInfoList.size(); i++) {
				// 将上传后的步骤图片地址写回菜谱。
				for (int j = 0; j < mPublishRecipeInfoList.get(i).getSteps().size(); j++) {
					k++;
					mPublishRecipeInfoList.get(i).getSteps().get(j)
							.setImageUrl(mImageStepInfoList.get(k).url);
				}
				// 该菜谱的封面图片地址。
				k++;
				// Replaces the local cover path with the uploaded URL before the recipe is sent.
				mPublishRecipeInfoList.get(i).setImageUrl(mImageStepInfoList.get(k).url);
				System.out.println(mPublishRecipeInfoList.toString());
				System.out.println(mPublishRecipeInfoList);
			}
		}
	};

	/**
	 * Pairs an image's local path with its uploaded URL; url stays null until that image's upload
	 * succeeds.
	 */
	class ImageStepInfo {
		/** 图片的本地地址 */
		public String path;
		/** 图片的网络地址 */
		public String url;
	}
}
