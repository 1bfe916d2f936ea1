/*
 * Lets the user publish a cooking work made of a dish name, a reflection text, a cuisine category
 * and one cropped photo. The photo comes from the camera or the gallery and always passes through
 * the system cropper, whose output file becomes mFile and whose scaled copy is previewed.
 * Publishing runs as a chain of callbacks: validation, then a cloud file upload, then a
 * download-URL request, then an "uploadWorks" service call, then a score update whose outcome
 * reaches the handler. The handler either shows an upgrade dialog or finishes the activity. The
 * category, the image file and the preview bitmap are saved and restored across activity
 * recreation.
 */
package com.zensaro.weishimei.activity.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.ACFileManager;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.ProgressCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACFileInfo;
import com.accloud.service.ACMsg;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ImageCompress;
import com.zensaro.weishimei.utils.IntegrationRule;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.MyDialog;
import com.zensaro.weishimei.view.TitleView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PublishWorksActivity extends BaseActivity implements
		OnClickListener {
	private ImageView mIvTakePhoto;
	private TitleView mCtvPublishWorks;
	private ImageButton mBtnBack;
	private EditText et_dish_name;
	private EditText et_think;
	private Button mBtnPublishStart;
	private Button mBtnChooseCategory;
	private Spinner mSpPublishWorks;
	private String mType = "";
	/**
	 * The camera writes the full-size photo under this name in the external storage root, and
	 * onActivityResult reads it back from the same path, so both places must use this one
	 * constant.
	 */
	private final static String PHOTO_FILE_NAME = "temp_photo.png";
	/**
	 * Cropped image file to upload; it is set only after a successful crop, and a non-null value
	 * is the last precondition the publish button checks.
	 */
	private File mFile;

	/**
	 * Cuisine label chosen in the category dialog; it is restored from saved state and sent as
	 * "styleOfCooking".
	 */
	private String type;
	private File tempFile;

	/**
	 * The three request codes tell onActivityResult which launched screen is returning.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪

	
	/**
	 * Destination the cropper writes to; crop() sets it before launching, and the crop result
	 * reads it.
	 */
	private Uri imageUri;
	private ACFileManager mAcFileManager = new ACFileManager();
	private String mUrl;
	/**
	 * Preview image bounded to 170 by 170; only this copy is put into saved state, while the
	 * upload always uses mFile.
	 */
	private Bitmap mCacheBitmap;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys are written only when there is a value; on restore a missing key reads back as
		// null, which leaves the fields empty.
		if (!TextUtils.isEmpty(type)) {
			outState.putString("type", type);
		}

		if (mFile != null) {
			outState.putSerializable("mFile", mFile);
		}
		if (mCacheBitmap != null) {
			outState.putParcelable("mCacheBitmap",mCacheBitmap);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The category button and the photo view must already be bound by initView before this
		// restore runs.
		type = savedInstanceState.getString("type");
		if (!TextUtils.isEmpty(type)) {
			mBtnChooseCategory.setText(type);
		}

		// With no saved file this is null, so the user has to pick an image again before
		// publishing.
		mFile = (File) savedInstanceState.getSerializable("mFile");
		mCacheBitmap = savedInstanceState.getParcelable("mCacheBitmap");
		if (mCacheBitmap != null) {
			mIvTakePhoto.setImageBitmap(mCacheBitmap);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_publish_works);
		mIvTakePhoto = (ImageView) findViewById(R.id.iv_take_photo);
		mCtvPublishWorks = (TitleView) findViewById(R.id.ctv_publish_works);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		et_dish_name = (EditText) findViewById(R.id.et_dish_name);
		et_think = (EditText) findViewById(R.id.et_think);
		mBtnChooseCategory = (Button) findViewById(R.id.btn_choose_category);
		mBtnPublishStart = (Button) findViewById(R.id.btn_publish_start);
	}

	@Override
	protected void initListener() {
		mIvTakePhoto.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnPublishStart.setOnClickListener(this);
		mBtnChooseCategory.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mCtvPublishWorks.setTitle("发布作品");

	}

	@SuppressLint("SimpleDateFormat")
	private void upLoadToAbleClould(File file) {
		
		// 上传文件，指定目录
		String filename=DomainUtils.getPath();
		final ACFileInfo info = new ACFileInfo("workImages", filename);
		info.setFile(file);
		 // Upload progress is ignored, and the progress dialog stays until the chain ends.
		 mAcFileManager.uploadFile(info,new ProgressCallback() {

			@Override
			public void progress(double n) {
			}}, new VoidCallback() {

				@Override
				public void success() {
					// The download URL is fetched only after the upload succeeds, and publishWorks
					// is chained from here so the record always carries the uploaded image's URL.
					mAcFileManager.getDownloadUrl(info,0,new PayloadCallback<String>(){

						@Override
						public void success(String url) {
							mUrl=url;
							// Publishing goes on only when a URL came back.
							if(mUrl!=null){
								publishWorks();
							}
						}

						@Override
						public void error(ACException exception) {
							// Every failure in the chain does the same three steps: it closes the
							// progress dialog, makes the publish button clickable again and shows
							// the exception text.
							ProgressUtils.dismissProgress();
							mBtnPublishStart.setClickable(true);
							Toast.makeText(PublishWorksActivity.this,exception.toString(),Toast.LENGTH_LONG).show();
						}});
				}

				@Override
				public void error(ACException exception) {
					ProgressUtils.dismissProgress();
					mBtnPublishStart.setClickable(true);
					Toast.makeText(PublishWorksActivity.this,exception.toString(),Toast.LENGTH_LONG).show();
				}});
	
	}

	private void publishWorks() {
		 // Builds the request from the current field values at call time, plus the uploaded image
		 // URL and the chosen category.
		 ACMsg msg = new ACMsg();
		 msg.put("worksName" , et_dish_name.getText().toString());
		 msg.put("worksDescribe" , et_think.getText().toString());
		 msg.put("workImage" , mUrl);
		 msg.put("styleOfCooking", type);
		 // The user id is turned into a string by concatenation before it goes into the message.
		 msg.put("Uid", DomainUtils.getUserInfo().getUserId()+"");
		 // Subclasses can add keys here before the message is sent.
		 putExtraKeys(msg);
		 PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			
			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
				mBtnPublishStart.setClickable(true);
				Toast.makeText(PublishWorksActivity.this,exception.toString(), Toast.LENGTH_SHORT).show();
				
			}
			
			@Override
			public void success(ACMsg acMsg) {
				// A "code" of "0" counts as success. In that case the progress dialog and the
				// disabled button are left as they are, because the handler closes the dialog once
				// the score update answers.
				if(acMsg.get("code").equals("0")){
					Toast.makeText(PublishWorksActivity.this,"发布作品成功,积分+5", Toast.LENGTH_SHORT).show();
					IntegrationRule.addScore(PublishWorksActivity.this, IntegrationRule.PUBLISH_WORK, handler, 0);
				}else{
					ProgressUtils.dismissProgress();
					mBtnPublishStart.setClickable(true);
					Toast.makeText(PublishWorksActivity.this,"发布作品失败！", Toast.LENGTH_SHORT).show();
				}
			}
		 };
		ACHttpUtils.sendToACService(this, "uploadWorks", msg, callBack);
		
	}
	
	/** 子类在此加入额外的键 */
	protected void putExtraKeys(ACMsg msg) {
	}

	/**
	 * Receives the score outcome under what 0. An arg1 of 1 means the user leveled up, with the
	 * new level as a String in obj. An arg1 of 0 means no upgrade, and the activity finishes at
	 * once.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(msg.arg1==1){
					String level=(String) msg.obj;
					ProgressUtils.dismissProgress();
					showUpgradeDialog(PublishWorksActivity.this,level);
				}else if(msg.arg1==0){
					ProgressUtils.dismissProgress();
					Intent intent=new Intent();
					// Result code 0 has the same value as RESULT_CANCELED; the upgrade dialog
					// returns the same code.
					PublishWorksActivity.this.setResult(0,intent);
					PublishWorksActivity.this.finish();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_take_photo:
			showPictureDialog();
			break;
		case R.id.btn_choose_category:
			showRecipeCategoryDialog(R.array.category_cooking);
			break;

		// Checks run in order (name, reflection, category, image), and only the first missing item
		// is reported, so nothing is uploaded until all four are present.
		case R.id.btn_publish_start: {
			String name = et_dish_name.getText().toString();
			String think = et_think.getText().toString();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "菜名不能为空！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(think)) {
				Toast.makeText(this, "心得不能为空！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(type)) {
				Toast.makeText(this, "请选择菜系!", Toast.LENGTH_SHORT).show();
			} else if (mFile == null) {
				Toast.makeText(this, "请上传图片!", Toast.LENGTH_SHORT).show();
			} else {
				// The button is disabled before the upload starts so a second tap cannot start a
				// second upload; a failed upload or publish enables it again for a retry.
				mBtnPublishStart.setClickable(false);
				ProgressUtils.ShowProgressNormal(this, false, true);
				upLoadToAbleClould(mFile);
			}
		}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * @param resourceId
	 *            弹出选择菜系对话框
	 */
	private void showRecipeCategoryDialog(int resourceId) {
		// The array is copied into the list that both the adapter and the click listener index, so
		// a position maps to the same label in both.
		final ArrayList<String> items = new ArrayList<>();
		String[] mString = getResources().getStringArray(resourceId);
		for (int i = 0; i < mString.length; i++) {
			items.add(mString[i]);
		}
		View view = getLayoutInflater().inflate(
				R.layout.dialog_recipe_category_style, null);
		final MyDialog builder = new MyDialog(this, view, R.style.dialog);
		ListView listView = (ListView) view.findViewById(R.id.lv_recipe_category);
		MyAdapter mAdapter = new MyAdapter(items);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The field and the button label are set together, so the button always shows the
				// category that will be sent.
				type = items.get(position);
				mBtnChooseCategory.setText(items.get(position));
				builder.dismiss();
			}
		});
		listView.setAdapter(mAdapter);
		builder.show();
		builder.setContentView(view);
	}

	/**
	 * 底部弹出图片选择方式
	 */
	private void showPictureDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		Button btnTakePhoto = (Button) view.findViewById(R.id.btn_take_photo);
		Button btnStartGallery = (Button) view
				.findViewById(R.id.btn_start_gallery);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		// Builds a bottom sheet offering camera, gallery or cancel; touching outside it closes it.
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The y offset is set to the display height so the sheet sits at the bottom edge, and the
		// width fills the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		// The changed attributes take effect only once they are passed back to the dialog here.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		btnTakePhoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				camera();
				dialog.dismiss();
			}
		});

		btnStartGallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				gallery();
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	  /*
	     * 从相册获取
	     */
	    public void gallery() {
	        // 激活系统图库，选择一张图片
	        Intent intent = new Intent(Intent.ACTION_PICK);
	        // Restricts the picker to images; the chosen item's Uri comes back in the result data.
	        intent.setType("image/*");
	        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
	        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	    }

	public void camera() {
		// 利用Intent打开系统中的照相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without mounted external storage no output path is given, and the camera result then
		// shows a no-storage toast instead of cropping.
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CAMERA
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch does not check resultCode; the null check on data is what skips
		// cropping when nothing comes back.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			// 从相机返回的数据（取消拍照时相机没有写照片，不裁剪）
			if (hasSdcard()) {
				// Rebuilds the same path camera() gave as EXTRA_OUTPUT, because the photo is read
				// from that file rather than from the intent.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 从剪切图片返回的数据
			if(imageUri!=null && resultCode == RESULT_OK){
				// The preview is decoded at reduced size from the cropper's output, while mFile
				// keeps pointing at the full cropped file.
				mCacheBitmap = ImageCompress.ratioFromUri(this,
						imageUri, 170f, 170f);
				mIvTakePhoto.setImageBitmap(mCacheBitmap);
	            try {
	            	// File(URI) needs an absolute file: URI, so imageUri must use that scheme. On
	            	// a syntax error mFile keeps its previous value.
	            	mFile=new File(new URI(imageUri.toString()));
	            } catch (URISyntaxException e) {
	                e.printStackTrace();
	            }
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 剪切图片
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Each crop gets its output path from DomainUtils.getImagePath(). The string must parse
		// into a file: URI for the later conversion to File.
		String path=DomainUtils.getImagePath();
        imageUri = Uri.parse(path);
        
		intent.setDataAndType(uri, "image/*");
		// The cropper is asked to save a JPEG to imageUri and not to return the bitmap inside the
		// intent ("return-data" false), so the result is read from the file.
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,  imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private boolean hasSdcard() {
		// Storage counts as available only in the MEDIA_MOUNTED state.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 压缩文件
	 * @param bmp
	 */
	public void compressBmpToFile(Bitmap bmp) {
		File file = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		try {
			//以精确到分秒的时间为文件名
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMddhhmmss");
			String path=sDateFormat.format(new Date());
			file = new File(Environment.getExternalStorageDirectory(),
					path+".png");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		upLoadToAbleClould(file);
	}

	/**
	 * 选择菜系Adapter
	 * 
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<String> itemsList;

		public MyAdapter(ArrayList<String> items) {
			itemsList = items;
		}

		@Override
		public int getCount() {
			return itemsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(PublishWorksActivity.this,
					R.layout.list__choose_recipe_item, null);
			TextView tvRecipeItem = (TextView) view
					.findViewById(R.id.tv_recipe_item);
			tvRecipeItem.setText(itemsList.get(position));
			return view;
		}
	}
	
	/**
	 * Limits an EditText to num characters by removing what was just typed. For example, with num
	 * 5 and text "abcde", typing "f" at the end gives length 6 and a selection of 6..6, so
	 * delete(5, 6) removes the "f" and "abcde" is set back.
	 */
	public class MyTextWatcher implements TextWatcher {
		int num;

		EditText etComment;

		public MyTextWatcher(int number, EditText editText) {
			this.num = number;
			this.etComment = editText;
		}

		private CharSequence temp;

		private int selectionStart;

		private int selectionEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = etComment.getSelectionStart();
			selectionEnd = etComment.getSelectionEnd();
			// The watcher removes itself so that setText does not call afterTextChanged again, and
			// it is added back right after.
			etComment.removeTextChangedListener(this);
			if (s.length() > num) {
				temp = s.delete(selectionStart - 1, selectionEnd);
			}
			etComment.setText(temp);
			etComment.addTextChangedListener(this);
			etComment.invalidate();
			// setText moves the cursor, so it is placed at the selection end again.
			etComment.setSelection(etComment.getSelectionEnd());
		}

	}
    /**
     * Shown when the score update reports a level-up. Outside touches do not close it, so the user
     * has to press confirm, which finishes the activity with the same result code as the
     * no-upgrade path.
     */
    private void showUpgradeDialog(Context context, String level){
		
      	View view = View.inflate(context,R.layout.dialog_upgrade_style,null);
    	TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
    	TextView tvDialogContent = (TextView) view.findViewById(R.id.tv_dialog_content);
    	tvDialogTitle.setText("恭喜您升级");
    	tvDialogContent.setText("当前等级:"+level);
    	Button btnConfirm = (Button)view.findViewById(R.id.btn_dialog_confirm);
    	final MyDialog builder = new MyDialog(context,view,R.style.dialog);
    	builder.setCanceledOnTouchOutside(false);
    	btnConfirm.setTextColor(Color.parseColor("#32b9aa"));
    	btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				PublishWorksActivity.this.setResult(0,intent);
				PublishWorksActivity.this.finish();
				builder.dismiss();
			}
		});
    	builder.show();
    	builder.setContentView(view);
		
	}

}
