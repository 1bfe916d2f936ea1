/*
 * Shows the detail screen for one work. onCreate binds the views, makes this activity the click
 * listener for them, then asks the cloud service for the work named by the intent's "workId"
 * extra. The reply fills the header, counters, image and comment rows. Praise, collect and comment
 * each send one request; a reply code of "0" locks the matching button and raises the on-screen
 * counter by one without fetching again. These three actions require a login and otherwise open
 * LoginActivity and finish this screen; a progress dialog is shown before each request and
 * dismissed in both callbacks.
 */
package com.zensaro.weishimei.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.community.CommentsListActivity;
import com.zensaro.weishimei.bean.community.Comment;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.MyWork;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.utils.ShowBigImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the single click listener, and onClick dispatches on the view id, so any view
 * registered in setListener needs a matching case there or the tap falls to default and does
 * nothing.
 */
public class WorkDetailActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "WorkDetailActivity";

    private ImageButton mBtnBack;
    private ImageView mIvHeadIcon;
    private TextView mTvUserName;
    private TextView mTvUserGrade;
    private TextView mTvWorkIntroduce;
    private TextView mTvWorkName;
    private TextView mTvWorkCategory;
    private TextView mTvWorkDate;
    private TextView mTvCollectNum;
    private TextView mTvPraiseNum;
    private TextView mTvCommentsNum;

    private ImageView mIvWorkImage; // 作品图片
    private RelativeLayout mRlytCommentsHeader; // 作品评论列表头部布局
    private TextView mTvCommentsDetailNum; //作品评论列表数量
    private LinearLayout mLlytAllComments; // 作品评论列表查看所有评论底部布局

    private ImageButton IvPraise; // 点赞
    private ImageButton IvComment; // 进入编辑评论状态
    private ImageButton IvCollect; // 作品收藏

    private LinearLayout mLlytFooter;// 点赞，评论，收藏按键底部布局
    private RelativeLayout mLlytQuestion; // 输入评论布局
    private EditText mEdtQuestion;

    /**
     * Filled only in initData when the account manager reports a login; otherwise it stays null,
     * and requestWorkInfo then leaves the Uid key out.
     */
    private String mUid;

    private ImageButton mBtnEdit;
    private LinearLayout mLaytComment;

    private ImageButton mbtnSubmmit; // 提交按钮
    private LinearLayout mLlytAll; // 输入状态，点击隐藏输入布局
    private List<Object> mCommentsList = new ArrayList<>();

    private LinearLayout mLlytComments; // 评论列表
    /**
     * These three are rebound to the widgets of the newest comment row by addCommentsView and by a
     * successful comment, so after loading they point at the last added row, not at the views
     * found in findView.
     */
    private ImageView mIvCommenterIcon;
    private TextView mTvComments;
    private TextView mTvCommenterNick;
    /**
     * Read from the "workId" intent extra and reused by every request and as the extra passed to
     * CommentsListActivity.
     */
    private String mWorksId;
    /**
     * Last work parsed from the detail reply; null until that reply succeeds.
     */
    private MyWork mWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setListener and initData, because both use the fields it fills,
        // and the detail callback writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        findView();
        setListener();
        initData();
    }

    private void initData() {
        // mUid must be set before requestWorkInfo, which reads it for the Uid key.
        if (WeishimeiApplication.getACAccountMgr().isLogin()) {
            mUid = String.valueOf(DomainUtils.getUserInfo().getUserId());
        }
        mWorksId = getIntent().getStringExtra("workId");
        // The dialog shown here is closed in either callback of requestWorkInfo.
        ProgressUtils.ShowProgressNormal(this, false, false);
        requestWorkInfo(mUid, mWorksId);
    }

    private void findView() {
        // 评论展示相关布局View
        mLlytComments = (LinearLayout) findViewById(R.id.lyat_comments); // 展示评论布局
        // 作品评论列表数据
        mIvCommenterIcon = (ImageView) findViewById(R.id.work_detail_commenter_head_icon); // 评论人头像
        mTvComments     = (TextView) findViewById(R.id.tv_work_comments); // 评论内容
        mTvCommenterNick= (TextView) findViewById(R.id.work_detail_commenter_name); // 评论人昵称
        mBtnBack        = (ImageButton) findViewById(R.id.iv_work_detail_back); // 返回按钮
        mIvHeadIcon     = (ImageView) findViewById(R.id.iv_work_detail_user_head); // 用户头像
        mTvUserName     = (TextView) findViewById(R.id.tv_work_detail_nick); // 昵称
        mTvUserGrade    = (TextView) findViewById(R.id.tv_work_detail_grade); // 等级
        mTvWorkName     = (TextView) findViewById(R.id.tv_work_name); // 作品名称
        mTvWorkCategory = (TextView) findViewById(R.id.tv_work_category); // 作品烹调方式，烹调分类
        mTvWorkDate     = (TextView) findViewById(R.id.tv_work_date); // 作品发布时间
        mTvCollectNum   = (TextView) findViewById(R.id.tv_work_detail_collect_num); // 作品收藏数量
        mTvPraiseNum    = (TextView) findViewById(R.id.tv_work_detail_praise_num); // 作品点赞数量
        mTvCommentsNum  = (TextView) findViewById(R.id.tv_work_detail_comments_num); // 作品评论数量
        mTvWorkIntroduce= (TextView) findViewById(R.id.tv_work_detail_introduce); // 作品描述
        mIvWorkImage    = (ImageView) findViewById(R.id.iv_work_image); // 作品图片

        mRlytCommentsHeader = (RelativeLayout) findViewById(R.id.rlyt_work_detail_comments_header); // 评论列表头部布局
        mTvCommentsDetailNum= (TextView) findViewById(R.id.tv_work_comments_num); // 评论列表头部布局中显示的数量
        mLlytAllComments= (LinearLayout) findViewById(R.id.llyt_work_detail_coments_footer); // 评论列表底部布局

        IvPraise        = (ImageButton) findViewById(R.id.btn_work_detail_praise); // 点赞按钮
        IvComment       = (ImageButton) findViewById(R.id.btn_work_detail_comment); // 评论按钮
        IvCollect       = (ImageButton) findViewById(R.id.btn_work_detail_collect); // 收藏按钮

        mLlytFooter     = (LinearLayout) findViewById(R.id.llyt_work_detail_footer); // 点赞，收藏，评论按钮的布局
        mLlytQuestion   = (RelativeLayout) findViewById(R.id.llyt_work_detail_comment_edit); // 输入点评内容布局
        mEdtQuestion    = (EditText) findViewById(R.id.edt_work_detail_comment); // 点评内容输入框
        mbtnSubmmit     = (ImageButton) findViewById(R.id.btn_submit_comment); // 点评按钮
        mLlytAll        = (LinearLayout) findViewById(R.id.llyt_all_lay); // 隐藏点评状态的点击事件

    }

    private void setListener() {
        mIvWorkImage.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mRlytCommentsHeader.setOnClickListener(this);
        mLlytAllComments.setOnClickListener(this);
        IvPraise.setOnClickListener(this);
        IvComment.setOnClickListener(this);
        IvCollect.setOnClickListener(this);
        mbtnSubmmit.setOnClickListener(this);
        mLlytAll.setOnClickListener(this);
    }

    /**
     * Sends worksId, plus Uid when logged in, to queryWorksDetails through
     * sendToServiceWithoutSign, while the write actions below use sendToACService.
     */
    private void requestWorkInfo(String mUid, String worksId) {
        ACMsg msg = new ACMsg();
        if (WeishimeiApplication.getACAccountMgr().isLogin())
                msg.put("Uid", mUid);
        msg.put("worksId", worksId);
        PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

            @Override
            public void success(ACMsg response) {
                ProgressUtils.dismissProgress();
                // A missing "data" list shows the failure toast, but an empty list leaves the
                // layout as inflated and shows no toast.
                ArrayList<ACObject> tempList = response.get("data");
                if (tempList != null) {
                    // Each element overwrites mWork and all header views, so with several elements
                    // the last one wins, while comment rows from every element are appended.
                    for (int i = 0; i < tempList.size(); i++) {
                        ACObject workObj = tempList.get(i);
                        // The ACObject's string form is handed to Gson to build MyWork, but the
                        // grade is read straight from the ACObject.
                        String dataStr = workObj.toString();
                        Gson gson = new Gson();
                        MyWork work = gson.fromJson(dataStr, new TypeToken<MyWork>() {
                        }.getType());
                        mWork = work;

                        mTvCollectNum.setText(String.valueOf(work.getCollections()));
                        mTvCommentsNum.setText(String.valueOf(work.getComments()));
                        mTvPraiseNum.setText(String.valueOf(work.getPraises()));
                        mTvUserGrade.setText(workObj.getString("grade"));
                        mTvWorkIntroduce.setText(work.getWorkDescribe());

                        mTvUserName.setText(work.getNickName());
                        mTvWorkName.setText(work.getWorksName());
                        mTvWorkCategory.setText(work.getStyleOfCooking());
                        // Keeps only the first ten characters of the creation date, so the value
                        // must be at least ten characters long.
                        mTvWorkDate.setText(work.getCreate_date().substring(0, 10));
                        // The list header shows the count in parentheses, e.g. 5 comments gives
                        // "(5)", while mTvCommentsNum shows a bare "5"; pushComment keeps both
                        // labels in step.
                        mTvCommentsDetailNum.setText("(" + String.valueOf(work.getComments()) + ")");

                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.displayImage(work.getWorkImageUrl(), mIvWorkImage);
                        imageLoader.displayImage(work.getPhotoName(), mIvHeadIcon);

                        // Both flags arrive as strings; initPraise and initCollect give "0" its
                        // meaning.
                        initPraise(work.getIsliske());
                        initCollect(work.getIscollect());

                        // The evaluations list is read only when the comment count is nonzero.
                        // With zero, the view-all footer is hidden and the header stops taking
                        // taps, so CommentsListActivity can't be reached from either.
                        if (work.getComments() != 0) {
                            ArrayList<ACObject> commentsList = workObj.get("evaluations");
                            ArrayList<Comment> comments = new ArrayList<>();
                            for (int j = 0; j < commentsList.size(); j++) {
                                ACObject commentObj = commentsList.get(j);
                                // Comment is built positionally from photoName, nickName, content
                                // and isVip.
                                Comment comment = new Comment(commentObj.getString("photoName"),
                                        commentObj.getString("nickName"),
                                        commentObj.getString("content"),
                                        commentObj.getString("isVip"));
                                comments.add(comment);
                            }
                            addCommentsView(mLlytComments, comments);
                        } else {
                            mLlytAllComments.setVisibility(View.GONE);
                            mRlytCommentsHeader.setClickable(false);
                        }

                    }
                } else
                    Toast.makeText(WorkDetailActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(ACException exception) {
                // A failed request shows the same toast as a reply with no data.
                ProgressUtils.dismissProgress();
                Toast.makeText(WorkDetailActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        };
        ACHttpUtils.sendToServiceWithoutSign(this, "queryWorksDetails", msg, callBack);
    }

    /**
     * Inflates one work_detail_commets_item row per comment and appends it to the given layout in
     * list order. Only the final row hides its line_last divider: for three comments, rows 0 and 1
     * keep it and row 2 hides it.
     */
    private void addCommentsView(LinearLayout linear, List<Comment> list) {
        for (int j = 0; j < list.size(); j++) {
            View view = LayoutInflater.from(this).inflate(R.layout.work_detail_commets_item, null);
            mIvCommenterIcon = (ImageView) view.findViewById(R.id.work_detail_commenter_head_icon); // 评论人头像
            mTvCommenterNick = (TextView)view.findViewById(R.id.work_detail_commenter_name);
            mTvComments      = (TextView)view.findViewById(R.id.tv_work_comments);
            mTvCommenterNick.setText(list.get(j).getCommentNickname());
            mTvComments.setText(list.get(j).getCommentContent());
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(list.get(j).getCommentImageId(), mIvCommenterIcon);

            list.get(j).getCommentRecipes();
            View line = view.findViewById(R.id.line_last);
            if (j == list.size() - 1) {
                line.setVisibility(View.INVISIBLE);
            }
            linear.addView(view);
        }
    }

    /**
     * A flag of "0" shows bat_collection_pre and disables the button, the same state pushCollect
     * sets after a successful collect; any other value shows bat_collection and leaves the button
     * clickable. The flag must be non-null because equals is called on it.
     */
    private void initCollect(final String mIsCollect) {
        if (mIsCollect.equals("0")) {
            IvCollect.setImageDrawable(getResources().getDrawable(R.drawable.bat_collection_pre));
            IvCollect.setClickable(false);
        } else {
            IvCollect.setImageDrawable(getResources().getDrawable(R.drawable.bat_collection));
        }
    }

    /**
     * Same rule as initCollect: "0" shows bat_praise_pre and disables the button, as PushPraise
     * does after success, and anything else shows bat_praise.
     */
    private void initPraise(final String mIsPraise) {
        if (mIsPraise.equals("0")) {
            IvPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise_pre));
            IvPraise.setClickable(false);
        } else {
            IvPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise));
        }
    }


    /**
     * Posts worksId and Uid to HandleWorkCollect; the progress dialog closed in its callbacks was
     * opened by onClick before this call.
     */
    private void pushCollect(String mWorksId, String mUid) {
        ACMsg msg = new ACMsg();
        msg.put("worksId", mWorksId);
        msg.put("Uid", mUid);

        PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

            @Override
            public void success(ACMsg response) {
                ProgressUtils.dismissProgress();
                String code = response.getString("code");
                // Only code "0" counts as success; "1" and any other code show the same failure
                // toast and leave the button as it was.
                if (code.equals("0")) {
                    Toast.makeText(WorkDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                    IvCollect.setImageDrawable(getResources().getDrawable(R.drawable.bat_collection_pre));
                    IvCollect.setClickable(false);
                    // Raises the number already on screen instead of fetching again, e.g. text
                    // "12" becomes "13"; this relies on the label holding the plain integer
                    // written by requestWorkInfo.
                    int collectNum = Integer.valueOf(mTvCollectNum.getText().toString());
                    String nowCollectNum = String.valueOf(collectNum + 1);
                    mTvCollectNum.setText(nowCollectNum);
                } else if (code.equals("1")) {
                    Toast.makeText(WorkDetailActivity.this, "收藏失败！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WorkDetailActivity.this, "收藏失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(ACException exception) {
                ProgressUtils.dismissProgress();
                Toast.makeText(WorkDetailActivity.this, "收藏失败！", Toast.LENGTH_SHORT).show();
            }
        };
        ACHttpUtils.sendToACService(this, "HandleWorkCollect", msg, callBack);
    }


    /**
     * 作品点赞
     * @param uid
     * @param worksId
     */
    public void PushPraise(String uid, String worksId) {
        // Builds the same worksId and Uid message as pushCollect, with Uid taken from the mUid
        // field, and posts it to HandleWorkFavor.
        ACMsg msg = new ACMsg();
        msg.put("worksId", worksId);
        msg.put("Uid", mUid);

        PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

            @Override
            public void success(ACMsg response) {
                ProgressUtils.dismissProgress();
                String code = response.getString("code");
                // On "0" the praise button is locked and the shown praise count goes up by one,
                // e.g. "7" to "8"; other codes leave it unchanged.
                if (code.equals("0")) {
                    Toast.makeText(WorkDetailActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
                    IvPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise_pre));
                    IvPraise.setClickable(false);
                    int praiseNum = Integer.valueOf(mTvPraiseNum.getText().toString());
                    String nowPraiseNum = String.valueOf(praiseNum + 1);
                    mTvPraiseNum.setText(nowPraiseNum);
                } else if (code.equals("1")) {
                    Toast.makeText(WorkDetailActivity.this, "点赞失败！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WorkDetailActivity.this, "点赞失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(ACException exception) {
                ProgressUtils.dismissProgress();
                Toast.makeText(WorkDetailActivity.this, "点赞失败！", Toast.LENGTH_SHORT).show();
            }
        };
        ACHttpUtils.sendToACService(this, "HandleWorkFavor", msg, callBack);
    }


    /**
     * 作品评论
     * @param mUid
     * @param worksId
     * @param content
     */
    public void pushComment(String mUid, String worksId, String content) {
        // Empty content is rejected here with a toast and no request, so the progress dialog opens
        // only when a request will really be sent.
        if (!TextUtils.isEmpty(content)) {
            ProgressUtils.ShowProgressNormal(this, false, false);
            ACMsg msg = new ACMsg();
            msg.put("worksId", worksId);
            msg.put("Uid", mUid);
            msg.put("commentContent", content);
            // Copied into a final local so the callback can show the posted text without reading
            // the edit box again.
            final String txComment = content;
            PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

                @Override
                public void success(ACMsg response) {
                    ProgressUtils.dismissProgress();
                    String code = response.getString("code");
                    if (code.equals("0")) {
                        Toast.makeText(WorkDetailActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
                        // On success a new row is built from the signed-in user's nickname and
                        // photo and appended after the existing rows, instead of reloading the
                        // list.
                        View coments = LayoutInflater.from(WorkDetailActivity.this).inflate(R.layout.work_detail_commets_item, null);
                        mLlytComments.addView(coments);

                        mIvCommenterIcon = (ImageView) coments.findViewById(R.id.work_detail_commenter_head_icon);
                        mTvCommenterNick = (TextView)coments.findViewById(R.id.work_detail_commenter_name);
                        mTvComments      = (TextView)coments.findViewById(R.id.tv_work_comments);

                        mTvCommenterNick.setText(DomainUtils.getUserInfo().getUserNickName());
                        mTvComments.setText(txComment);
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.displayImage(DomainUtils.getUserInfo().getUserPhotoName(), mIvCommenterIcon);
                        // The count is parsed from the footer label and written to both labels,
                        // e.g. "4" becomes "5" and the header shows "(5)".
                        int commentsNum = Integer.valueOf(mTvCommentsNum.getText().toString());
                        String newCommentNum = String.valueOf(commentsNum+1);
                        mTvCommentsNum.setText(newCommentNum);
                        mTvCommentsDetailNum.setText("("+newCommentNum+")");
                        // Brings the button footer back and clears and hides the input, undoing
                        // the state set by the comment button.
                        mLlytFooter.setVisibility(View.VISIBLE);
                        mEdtQuestion.setText("");
                        mLlytQuestion.setVisibility(View.INVISIBLE);

                    } else if (code.equals("1")) {
                        Toast.makeText(WorkDetailActivity.this, "评论失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WorkDetailActivity.this, "评论失败！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(ACException exception) {
                    ProgressUtils.dismissProgress();
                    Toast.makeText(WorkDetailActivity.this, "评论失败！", Toast.LENGTH_SHORT).show();
                }
            };
            ACHttpUtils.sendToACService(this, "commentWorks", msg, callBack);

        } else {
            Toast.makeText(this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_comment:
                // Whatever is in the edit box is submitted; the empty check happens in
                // pushComment.
                String content= mEdtQuestion.getText().toString();
                pushComment(mUid, mWorksId, content);
                break;
            case R.id.llyt_all_lay: // 点评内容输入发生的点击事件
                // Tapping outside hides the input and restores the footer without sending anything
                // or clearing the typed text.
                mLlytQuestion.setVisibility(View.INVISIBLE);
                mLlytFooter.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_work_detail_back:
                onBackPressed();
                break;
            case R.id.iv_work_image: // 作品图片放大
                // mWork is set only by a successful detail response; without it there is no image.
                if (mWork != null) {
                    ShowBigImageUtils.show(this, mWork.getWorkImageUrl());
                }
                break;
            case R.id.rlyt_work_detail_comments_header: // 进入查看所有点评页面（头部布局）
                // Header and footer both open CommentsListActivity with the same workId extra.
                Intent intentList = new Intent(this, CommentsListActivity.class);
                intentList.putExtra("workId", mWorksId);
                startActivity(intentList);
                break;
            case R.id.llyt_work_detail_coments_footer: // 进入查看所有点评页面（底部布局）
                Intent intent = new Intent(this, CommentsListActivity.class);
                intent.putExtra("workId", mWorksId);
                startActivity(intent);
                break;
            case R.id.btn_work_detail_praise:
                // Praise, comment and collect all require a login; when logged out, each opens
                // LoginActivity and finishes this screen.
                if (WeishimeiApplication.getACAccountMgr().isLogin()) {
                    // The dialog is opened here rather than in PushPraise, and PushPraise's
                    // callbacks close it.
                    ProgressUtils.ShowProgressNormal(this, false, false);
                    PushPraise(mUid, mWorksId);
                } else {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivity(intentLogin);
                    finish();
                }
                break;
            case R.id.btn_work_detail_comment:
                if (WeishimeiApplication.getACAccountMgr().isLogin()) {
                    // Swaps the footer for the comment input; no request is made until the submit
                    // button is tapped.
                    mLlytFooter.setVisibility(View.INVISIBLE);
                    mLlytQuestion.setVisibility(View.VISIBLE);
                } else {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivity(intentLogin);
                    finish();
                }
                break;
            case R.id.btn_work_detail_collect:
                if (WeishimeiApplication.getACAccountMgr().isLogin()) {
                    // As with praise, the dialog is opened here and closed in pushCollect's
                    // callbacks.
                    ProgressUtils.ShowProgressNormal(this, false, false);
                    pushCollect(mWorksId, mUid);
                } else {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivity(intentLogin);
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
