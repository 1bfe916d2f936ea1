/*
 * Collects images picked through ObjectCarouselAddStepActivity, shows them in a grid, and on
 * publish uploads them one at a time to the cloud file store before sending their download URLs to
 * a cloud service. The adapter draws one cell for each stored image plus a trailing add cell, and
 * each result from the picker appends a URI to mCookingStepInfoList. Publishing walks that list by
 * countToServerIndex. Each upload's download URL is written into the current entry, then an empty
 * message to handler advances the index and starts the next upload, until the last entry triggers
 * sendToServer. The click handler, the upload callbacks and handler all share the index and the
 * list, so the list should not change while a publish is running.
 */
package com.zensaro.weishimei.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.zensaro.weishimei.utils.ProgressUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class PublishObjectCarouselActivity extends BaseActivity {

    private GridView mGvRecipeStep;
    private MyAdapter mAdapter;
    private ImageButton mIbtnBack;
    private Button mBtnPublish;
    private Button mBtnComplete;
    private Button mBtnStepShow;
    private EditText mEtDes;
    private RadioButton mRbDeviceCooked;
    private ImageView mIvStepImg;
    /**
     * 步骤集合，每个步骤包含一张图片
     */
    private List<CookingStepInfo> mCookingStepInfoList;
    private static final int NATIVE_THEME = -0x80000000;
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 相冊選取
    private static final int PHOTO_REQUEST_CUT = 3;// 剪切
    private static final String PHOTO_FILE_NAME = "temp_photo.png";
    private File tempFile;
    private Bitmap bitmap;
    private ACFileMgr acFileManager;
    private ArrayList<PublishRecipeInfo.step> steps;
    private int publishIndex = 0;
    /**
     * Position in mCookingStepInfoList of the image being uploaded now; it is reset to 0 on each
     * publish tap and advanced only by handler.
     */
    private int countToServerIndex = 0;
    private String mTitle;
    /**
     * Request body for the HandleAddImage call; sendToServer adds one entry for each image to it,
     * plus the user id.
     */
    private ACMsg acMsg;

    private TextView mTvTitle;
    /**
     * Value of the "type" intent extra, copied into every image entry that sendToServer sends.
     */
    private String mType;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_publish_object_carousel);
        mGvRecipeStep = (GridView) findViewById(R.id.gv_object_carousel_step);
        mIbtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnPublish = (Button) findViewById(R.id.btn_publish);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

    }

    @Override
    protected void initListener() {
        mIbtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one image is needed. The button is disabled so a second tap cannot
                // start another upload chain alongside this one; a failed upload enables it again,
                // and the next tap uploads the images from the first one again.
                if (mCookingStepInfoList.size() > 0) {
                    mBtnPublish.setClickable(false);
                    countToServerIndex = 0;
                    ProgressUtils.ShowProgressNormal(PublishObjectCarouselActivity.this, false, false);
                    // Starts the chain with the first image; handler starts each later image after
                    // the previous download URL arrives, so uploads run strictly one after
                    // another.
                    compressUriToFile(mCookingStepInfoList.get(countToServerIndex).uri);
                } else {
                    Toast.makeText(PublishObjectCarouselActivity.this, "请添加步骤", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initData() {
        steps = new ArrayList<>();
        acMsg = new ACMsg();
        mCookingStepInfoList = new ArrayList<>();
        acFileManager = WeishimeiApplication.getACFileManager();
        Intent intent = getIntent();
        // The "event" extra is shown as the screen title.
        mTitle = intent.getStringExtra("event");
        mTvTitle.setText(mTitle);
        mType = intent.getStringExtra("type");
        mAdapter = new MyAdapter();
        mGvRecipeStep.setAdapter(mAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result with a non-null Intent counts as a newly picked image, whatever the
        // requestCode or resultCode; the URI comes from the "imageUri" extra and is appended, so
        // the new image appears just before the add cell.
        if (data != null) {

            Uri uri = data.getParcelableExtra("imageUri");
            CookingStepInfo cookingStepInfo = new CookingStepInfo();
            cookingStepInfo.uri = uri;
            mCookingStepInfoList.add(cookingStepInfo);
            mAdapter.notifyDataSetChanged();

        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * Grid adapter over mCookingStepInfoList; getItem and getItemId return fixed placeholders, so
     * callers must index the list directly.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell holds the add tile: with 2 images the grid has 3 cells, where
            // positions 0 and 1 show images numbered "1" and "2" and position 2 is the add tile.
            return mCookingStepInfoList.size() + 1;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            TextView tvPosition;
            ImageView ivMaterialImg;
            final Uri uri;
            Bitmap targetBitmap;
            Button button;

            if (position < mCookingStepInfoList.size()) {
                // Each call inflates a new row and ignores convertView, so every image is decoded
                // again whenever the grid redraws.
                view = View.inflate(PublishObjectCarouselActivity.this, R.layout.item_object_carousel_step, null);
                tvPosition = (TextView) view.findViewById(R.id.tv_position);
                ivMaterialImg = (ImageView) view.findViewById(R.id.iv_material_img);
                tvPosition.setText(position + 1 + "");
                uri = mCookingStepInfoList.get(position).uri;
                // The thumbnail is decoded from the URI and scaled against a 180 by 180 target.
                targetBitmap = ImageCompress.ratioFromUri(PublishObjectCarouselActivity.this, uri, 180f, 180f);
                ivMaterialImg.setImageBitmap(targetBitmap);

                button = (Button) view.findViewById(R.id.btn_delete_material);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // position is captured when the cell is bound; removing it shifts later
                        // images down by one, and the notify call rebinds every cell so that
                        // numbers and delete positions match the list again.
                        mCookingStepInfoList.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                view = View.inflate(PublishObjectCarouselActivity.this, R.layout.item_recipe_add, null);
                TextView tvAdd = (TextView) view.findViewById(R.id.tv_add);
                tvAdd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // onActivityResult receives request code 0, but it does not check it.
                        startActivityForResult(new Intent(PublishObjectCarouselActivity.this, ObjectCarouselAddStepActivity.class), 0);
                    }
                });
            }

            return view;
        }

    }

    /**
     * Record for one image; in this activity only uri is set when an image is added and url after
     * its upload, while file and type are not set here.
     */
    class CookingStepInfo {
        public Uri uri;
        public File file;
        public String type;
        public String url;
    }


    /**
     * Turns the picked URI into a File through java.net.URI, so it must be an absolute
     * hierarchical file URI, because the File constructor throws IllegalArgumentException
     * otherwise; on URISyntaxException the trace is printed and null is passed on to the upload.
     */
    public void compressUriToFile(final Uri currentUri) {

        File file = null;
        try {
            file = new File(new URI(currentUri.toString()));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        upLoadToAbleClould(file);

    }

    /**
     * Uploads one file into the "rorateImages" bucket under a name from DomainUtils.getPath(),
     * then asks for its download URL; only the success of that second call continues the chain.
     */
    private void upLoadToAbleClould(File file) {
        // 保存到云平台
        String filename = DomainUtils.getPath();
        final ACFileInfo acFileInfo = new ACFileInfo("rorateImages", filename);
        acFileInfo.setFile(file);
        // Upload progress is ignored; the progress dialog shown at publish time stays up until
        // success or failure.
        acFileManager.uploadFile(acFileInfo, new ProgressCallback() {
            @Override
            public void progress(double v) {

            }
        }, new VoidCallback() {
            @Override
            public void success() {
                acFileManager.getDownloadUrl(acFileInfo, 0, new PayloadCallback<String>() {
                    @Override
                    public void success(String s) {
                        // Stored at countToServerIndex, which still points at this image because
                        // the index moves only in handler, after this message.
                        mCookingStepInfoList.get(countToServerIndex).url = s;
                        // Posting through handler moves the next step onto the thread that created
                        // handler, here the activity's main thread, because handler is built
                        // during field initialisation.
                        handler.sendEmptyMessage(0);

                    }

                    @Override
                    public void error(ACException e) {
                        System.out.println("");
                        ProgressUtils.dismissProgress();
                        mBtnPublish.setClickable(true);
                        Toast.makeText(PublishObjectCarouselActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void error(ACException e) {
                System.out.println("");
                ProgressUtils.dismissProgress();
                mBtnPublish.setClickable(true);
                Toast.makeText(PublishObjectCarouselActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Drives the upload loop: each message means the image at countToServerIndex now has its URL.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countToServerIndex++;
            // With 3 images: after image 0 the index becomes 1 and image 1 uploads; after image 2
            // it becomes 3, which is not below 3, so sendToServer runs.
            if (countToServerIndex < mCookingStepInfoList.size()) {
                compressUriToFile(mCookingStepInfoList.get(countToServerIndex).uri);
            } else {
                sendToServer();
            }

        }

        // Builds the request from every stored URL in list order, pairs each with mType inside
        // "imagesUrlList", adds the user id as "Uid" and calls the "HandleAddImage" service.
        private void sendToServer() {
            for (int i = 0; i < mCookingStepInfoList.size(); i++) {
                ACObject acObject = new ACObject();
                acObject.put("imageUrl", mCookingStepInfoList.get(i).url);
                acObject.put("type", mType);
                acMsg.add("imagesUrlList", acObject);
            }
            acMsg.put("Uid", DomainUtils.getUserInfo().getUserId());

            ACHttpUtils.sendToACService(PublishObjectCarouselActivity.this, "HandleAddImage", acMsg, new PayloadCallback<ACMsg>() {
                @Override
                public void success(ACMsg acMsg) {
                    ProgressUtils.dismissProgress();
                    Toast.makeText(PublishObjectCarouselActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    // The screen closes once the service replies, on success and on failure alike,
                    // and only the toast tells the two apart.
                    finish();
                }

                @Override
                public void error(ACException e) {
                    ProgressUtils.dismissProgress();
                    Toast.makeText(PublishObjectCarouselActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    };
}
