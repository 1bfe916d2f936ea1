/*
 * Shows one community topic fetched from the cloud service: its text, picture, author, counts and
 * the comments returned with it, plus any recipes attached to those comments. initData reads the
 * topic id from the launching intent and calls requestTopicInfo, whose callback fills mTopic,
 * binds the header views and inflates one row per returned comment into mLlytComments. The praise,
 * collect and comment actions each send their own request and, on code "0", update the button
 * image and add one to the count shown on screen. Praise, collect and opening the comment box need
 * a logged-in account; otherwise the login screen opens and this activity finishes.
 */
package com.zensaro.weishimei.activity.community;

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
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.adapter.community.TopicDetailCommentsAdapter;
import com.zensaro.weishimei.bean.community.Comment;
import com.zensaro.weishimei.bean.community.Recipes;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.ACache;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.utils.ShowBigImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotTopicDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TopicDetailActivity";

    /**
     * Strings taken as they come from the topic response; mUid is set only when an account is
     * logged in, otherwise it stays null.
     */
    private List<Comment> mList = new ArrayList<>();

    private String mTopicId;
    private String mUid;
    private String mIsCollect;
    private String mIsPraise;
    private String mIsVip;

    private int mPosition = -1;

    // 头部
    private TextView mTvActivityTitle; // 标题
    private TextView mTvTopicName; // 话题名字
    private TextView mTvtopicDate; // 话题名字的下边日期tv
    private TextView mArticle; // 文章内容

    // 作者部分
    private TextView mTvAuthorName;
    private ImageView ivAuthorIcon;
    private ImageView mIvTopicPicture;

    // 收藏点赞评论部分的数量tv
    private TextView mTvCollectNum;
    private TextView mTvCommentNum;
    private TextView mTvPraiseNum;

    // 三个评论或是没有评论部分
    private LinearLayout mLlytComments; // 评论的Llyt
    private TextView mTvBottomCommentNum; // 小于号后边的评论数量tv
    private LinearLayout mLlytSeeAll; // 查看全部评论按钮

    // 底部三个按钮和提交评论部分
    private ImageButton mBtnPraise; // 点赞
    private ImageButton mBtnCollect; // 收藏
    private ImageButton mBtnComment; // 评论

    private RelativeLayout mLlytComment; // 评论
    private EditText mEditComment;
    private ImageButton mBtnSend; // 提交按钮

    private LinearLayout mLlytButtonGroup; // 底部的评论点赞收藏的按钮

    private ImageView mIvVip;

    // 返回键
    private LinearLayout mLlytback;// 返回的Llyt

    // 盛放评论的集合
    private ArrayList<Comment> mCommentsList = new ArrayList<>();
    private TopicDetailCommentsAdapter mAdapter;

    /**
     * Filled field by field in the detail callback; the click handlers later read its id and
     * picture id from it.
     */
    private Topic mTopic = new Topic();

    // 底部动态添加的三个评论
    private ImageView ivCommenterIcon;
    private TextView tvCommenterName;
    private ImageView mIvCommentVip;
    private TextView tvCommenterContent;

    private UserInfo userInfo;

    /**
     * Taken in initData; the comment-success callback reads the stored user object from it for the
     * new row's name and avatar.
     */
    private ACache mACache;
    private LinearLayout mScrollView;
    private LinearLayout recipeLinear;

    /**
     * Adds nothing to the base class's onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds every view field from activity_topic_detail; initListener and initData dereference
     * these fields, so this has to run before them.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_topic_detail);

        mLlytComments = (LinearLayout) findViewById(R.id.llyt_topic_detail_comments);
        mLlytback = (LinearLayout) findViewById(R.id.llyt_topic_detail_back);
        mArticle = (TextView) findViewById(R.id.tv_topic_detail_article);

        mBtnComment = (ImageButton) findViewById(R.id.btn_topic_detail_comment);
        mBtnPraise = (ImageButton) findViewById(R.id.btn_topic_detail_praise);
        mBtnCollect = (ImageButton) findViewById(R.id.btn_topic_detail_collect);
        mLlytComment = (RelativeLayout) findViewById(R.id.llyt_topic_detail_comment_edit);
        mTvCollectNum = (TextView) findViewById(R.id.tv_topic_detail_collect_num);
        mTvCommentNum = (TextView) findViewById(R.id.tv_topic_detail_comments_num);
        mTvPraiseNum = (TextView) findViewById(R.id.tv_topic_detail_praise_num);
        mTvBottomCommentNum = (TextView) findViewById(R.id.tv_topic_detail_comments_num_bottom);
        mTvTopicName = (TextView) findViewById(R.id.tv_topic_detail_name);
        mTvtopicDate = (TextView) findViewById(R.id.tv_topic_detail_date);
        mTvActivityTitle = (TextView) findViewById(R.id.tv_activity_title);
        mLlytButtonGroup = (LinearLayout) findViewById(R.id.llyt_topic_detail_footer);
        mBtnSend = (ImageButton) findViewById(R.id.btn_submit_comment);
        mEditComment = (EditText) findViewById(R.id.edt_topic_detail_comment);
        mIvTopicPicture = (ImageView) findViewById(R.id.iv_topic_detail_picture);
        mLlytSeeAll = (LinearLayout) findViewById(R.id.llyt_topic_detail_see_all_comments);
        mTvAuthorName = (TextView) findViewById(R.id.tv_topic_detail_user_name);
        ivAuthorIcon = (ImageView) findViewById(R.id.iv_topic_head_icon);

        mScrollView = (LinearLayout) findViewById(R.id.scoll_view);
        mIvVip = (ImageView) findViewById(R.id.iv_vip);
    }

    /**
     * Routes every clickable view to onClick, which tells them apart by view id.
     */
    @Override
    protected void initListener() {
        mIvTopicPicture.setOnClickListener(this);
        mLlytback.setOnClickListener(this);
        mBtnComment.setOnClickListener(this);
        mBtnPraise.setOnClickListener(this);
        mBtnCollect.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mLlytSeeAll.setOnClickListener(this);
        mScrollView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //获取缓存,加载用户头像
        mACache = ACache.get(this);

        // The topic id from the intent is used both for the detail request and for the praise,
        // collect and comment requests.
        mTopicId = getIntent().getStringExtra("topicId");// 获得topicId
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            mTvActivityTitle.setText(title);
        }

        // The user id is read once here; logging in later does not refresh mUid in this instance.
        if (WeishimeiApplication.getACAccountMgr().isLogin()) {
            mUid = String.valueOf(DomainUtils.getUserInfo().getUserId());
        }
        // The progress dialog opened here is closed in both callbacks of requestTopicInfo.
        ProgressUtils.ShowProgressNormal(this, false, false);
        // 查询话题详情
        requestTopicInfo(mTopicId);
    }

    /**
     * Requests the topic with its id, and with Uid when logged in, so the reply can include
     * isCollection and isPraise for that user. On success it fills mTopic and the views; a null
     * data list only shows a failure toast.
     */
    private void requestTopicInfo(String topicId) {
        ACMsg msg = new ACMsg();
        msg.put("topicId", topicId);
        if (WeishimeiApplication.getACAccountMgr().isLogin()) {
            msg.put("Uid", mUid);
        }

        PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

            @Override
            public void success(ACMsg response) {
                ProgressUtils.dismissProgress();
                // Only the first object in the data list is read as the topic.
                ArrayList<ACObject> tempList = response.get("data");
                if (tempList != null) {
                    ACObject topicInfo = tempList.get(0);
                    mTopic.setName(topicInfo.getString("nickName"));
                    mTopic.setTitle(topicInfo.getString("topicTitle"));
                    // Keeps the first ten characters of topicTime; for a value in yyyy-MM-dd
                    // HH:mm:ss form this leaves the yyyy-MM-dd part.
                    mTopic.setDate(topicInfo.getString("topicTime").substring(0, 10));
                    mTopic.setId(topicInfo.getString("topicId"));
                    mTopic.setTopicContent(topicInfo.getString("topicContent"));
                    mTopic.setParise(topicInfo.getString("praises"));
                    mTopic.setCollect(topicInfo.getString("save"));
                    mTopic.setCommentNum(topicInfo.getString("comments"));
                    mTopic.setTopicContentImageId(topicInfo.getString("topicPhoto"));
                    mTopic.setImageId(topicInfo.getString("photoName"));
                    mIsVip = topicInfo.getString("isVip");
                    // The badge is made invisible when isVip equals "1" and left as the layout
                    // sets it for any other value; INVISIBLE keeps its space in the layout.
                    if (mIsVip.equals("1"))
                        mIvVip.setVisibility(View.INVISIBLE);
                    // The comment list is read only when the comments count is not the string "0";
                    // the count and the list come from the same response.
                    if (!topicInfo.getString("comments").equals("0")){
                        ArrayList<ACObject> commentsList = (ArrayList<ACObject>)topicInfo.getList("commentList");
                        for(int i = 0; i<commentsList.size(); i++){
                            ACObject aComment = commentsList.get(i);
                            Comment comment = new Comment(
                                    aComment.getString("nickName"),
                                    aComment.getString("create_date"),
                                    aComment.getString("content"),
                                    aComment.getString("photoName"),
                                    aComment.getString("isVip"));
                            mCommentsList.add(comment);
                        }
                        // Each returned comment gets one inflated row; the "see all" button below
                        // links to the full list.
                        mTopic.setComentsList(mCommentsList);
                        addCommentsView(mLlytComments,mCommentsList);
                    }

                    mIsCollect = topicInfo.getString("isCollection");
                    mIsPraise = topicInfo.getString("isPraise");

                    // Both flags are compared with the string "true", so any other value shows the
                    // unpressed image.
                    initCollect(mIsCollect);
                    initPraise(mIsPraise);

                    mArticle.setText(mTopic.getTopicContent());
                    mTvTopicName.setText(mTopic.getTitle());
                    mTvPraiseNum.setText(mTopic.getParise());
                    mTvCollectNum.setText(mTopic.getCollect());
                    mTvCommentNum.setText(mTopic.getCommentNum());
                    mTvtopicDate.setText(mTopic.getDate());
                    mTvAuthorName.setText(mTopic.getName());
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(mTopic.getImageId(), ivAuthorIcon);//头像
                    imageLoader.displayImage(mTopic.getTopicContentImageId(), mIvTopicPicture);//图片
                    // The lower count is shown in brackets, e.g. "(7)", and the comment-success
                    // callback rewrites it in the same form.
                    mTvBottomCommentNum.setText("(" + mTopic.getCommentNum() + ")");
                    // Fewer than four comments hides "see all": "3" gives 3 and the button goes
                    // GONE, while "5" leaves it visible.
                    if(Integer.valueOf(mTopic.getCommentNum()) < 4){
                        mLlytSeeAll.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(HotTopicDetailActivity.this, "数据请求失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(ACException exception) {
                // On failure only the dialog is closed; the views keep their layout defaults.
                ProgressUtils.dismissProgress();
            }

        };

        // The read goes through sendToServiceWithoutSign, while praise, collect and comment use
        // sendToACService.
        ACHttpUtils.sendToServiceWithoutSign(this, "handleTopicDetailsById", msg, callBack);

    }


    //动态加载前3评论
    private void addCommentsView(LinearLayout linear, List<Comment> list) {
        for (int j = 0; j < list.size(); j++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.topic_detail_comments_three_item, null);
            ivCommenterIcon = (ImageView) view.findViewById(R.id.topic_detail_commenter_head_icon);
            //对应会有评价

            recipeLinear = (LinearLayout) view.findViewById(R.id.llyt_topic_detail_comments);


            tvCommenterName = (TextView) view.findViewById(R.id.topic_detail_commenter_name);
            tvCommenterContent = (TextView) view.findViewById(R.id.topic_detail_comment_content);

            tvCommenterName.setText(list.get(j).getCommentNickname());
            tvCommenterContent.setText(list.get(j).getCommentContent());
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(list.get(j).getCommentImageId(), ivCommenterIcon);

            mIvCommentVip = (ImageView) view.findViewById(R.id.iv_commenter_vip);
            // As for the topic author, the commenter's badge is hidden only when isVip equals "1".
            if (list.get(j).getIsVip().equals("1"))
                mIvCommentVip.setVisibility(View.INVISIBLE);

            // Comments built in requestTopicInfo are created through the five-argument
            // constructor; a nested recipe block is added only when getCommentRecipes returns
            // non-null.
            List<Recipes> recipes = list.get(j).getCommentRecipes();
            if (recipes != null) {
                View recipeView = addRecipeView(recipes);
                recipeLinear.addView(recipeView);
            }

            // The row goes to the container passed in, not to recipeLinear, which only holds that
            // row's recipes.
            linear.addView(view);
        }
    }


    // 初始化收藏的状态
    private void initCollect(String mIsCollect) {
        if (mIsCollect.equals("true")) {
            mBtnCollect.setImageDrawable(getResources().getDrawable(
                    R.drawable.bat_collection_pre));
            mBtnCollect.setClickable(false);
        } else {
            mBtnCollect.setImageDrawable(getResources().getDrawable(
                    R.drawable.bat_collection));
        }
    }


    // 初始化点赞的状态
    private void initPraise(String mIsPraise) {
        if (mIsPraise.equals("true")) {
            mBtnPraise.setImageDrawable(getResources().getDrawable(
                    R.drawable.bat_praise_pre));
            mBtnPraise.setClickable(false);
        } else {
            mBtnPraise.setImageDrawable(getResources().getDrawable(
                    R.drawable.bat_praise));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_topic_detail_back://返回键
                onBackPressed();
                break;

            case R.id.scoll_view:
                // Tapping the content area closes the comment editor and brings back the bottom
                // button group, undoing the comment-button case.
                mScrollView.setClickable(true);
                mLlytComment.setVisibility(View.INVISIBLE);
                mLlytButtonGroup.setVisibility(View.VISIBLE);
                break;


            case R.id.btn_topic_detail_praise://点赞按钮
                if (WeishimeiApplication.getACAccountMgr().isLogin()) {
                    ProgressUtils.ShowProgressNormal(this, false, false);
                    PushPraise(mUid, mTopicId);
                } else {
                    // Without a login the user is sent to LoginActivity and this screen finishes,
                    // so it is rebuilt from a new intent afterwards.
                    Intent intent = new Intent(HotTopicDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.btn_topic_detail_comment://评论键
                if (WeishimeiApplication.getACAccountMgr().isLogin()) {
                    // The editor and the button group swap visibility; a successful comment or a
                    // tap on the content area swaps them back.
                    mLlytComment.setVisibility(View.VISIBLE);
                    mLlytButtonGroup.setVisibility(View.INVISIBLE);
                } else {
                    Intent intent = new Intent(HotTopicDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.btn_topic_detail_collect://收藏按钮
                if (WeishimeiApplication.getACAccountMgr().isLogin()) {
                    ProgressUtils.ShowProgressNormal(this, false, false);
                    pushCollect(mTopicId, mUid);
                } else {
                    Intent intent = new Intent(HotTopicDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.btn_submit_comment://发送评论数据按钮
                // No login check here; pushComment sends mUid as it stands and only rejects empty
                // text.
                String commentContent = mEditComment.getText().toString();
                pushComment(mUid, mTopicId, commentContent);
                break;

            case R.id.iv_topic_detail_picture://帖子图片
                // Opens the topic picture full size using its id from the detail response.
                ShowBigImageUtils.show(this, mTopic.getTopicContentImageId());
                break;

            case R.id.llyt_topic_detail_see_all_comments://查看全部评论按钮
                // Passes the id held in mTopic, which is only set once the detail request has
                // succeeded.
                Intent allCommentsIntent = new Intent(this, CommentsListActivity.class);
                allCommentsIntent.putExtra("topicId",mTopic.getId());
                startActivity(allCommentsIntent);
                break;

            default:
                break;
        }
    }

    // 上传收藏
    private void pushCollect(String mTopicId, String mUid) {
        mBtnCollect.setClickable(false);
        ACMsg msg = new ACMsg();
        msg.put("topicId", mTopicId);
        msg.put("Uid", mUid);

        PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
            @Override
            public void success(com.accloud.service.ACMsg response) {
                ProgressUtils.dismissProgress();
                String code = response.getString("code");
                if (code.equals("0")) {
                    Toast.makeText(HotTopicDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT)
                            .show();
                    mBtnCollect.setImageDrawable(getResources().getDrawable(
                            R.drawable.bat_collection_pre));
                    mBtnCollect.setClickable(false);
                    // The new count is derived from the text on screen, e.g. "12" becomes "13",
                    // rather than from mTopic.
                    int collectNum = Integer.valueOf(mTvCollectNum.getText()
                            .toString());
                    String nowCollectNum = String.valueOf(collectNum + 1);
                    mTvCollectNum.setText(nowCollectNum);

                } else if (code.equals("1")) {
                    Toast.makeText(HotTopicDetailActivity.this, "收藏失败！", Toast.LENGTH_SHORT)
                            .show();
                    mBtnCollect.setClickable(true);
                }
            }

            @Override
            public void error(com.accloud.service.ACException exception) {
                ProgressUtils.dismissProgress();
                Toast.makeText(HotTopicDetailActivity.this, "收藏失败！", Toast.LENGTH_SHORT)
                        .show();
                mBtnCollect.setClickable(true);
            }

        };

        ACHttpUtils.sendToACService(this, "handleCollectionTopicById", msg, callBack);
    }

    // 点赞上传
    public void PushPraise(String uid, String topicId) {
        mBtnPraise.setClickable(false);
        ACMsg msg = new ACMsg();
        msg.put("topicId", mTopicId);
        msg.put("Uid", mUid);

        PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg response) {
                ProgressUtils.dismissProgress();
                String code = response.getString("code");
                if (code.equals("0")) {
                    Toast.makeText(HotTopicDetailActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
                    mBtnPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise_pre));
                    mBtnPraise.setClickable(false);
                    // Adds one to the number currently displayed, e.g. "4" becomes "5".
                    int praiseNum = Integer.valueOf(mTvPraiseNum.getText().toString());
                    String nowPraiseNum = String.valueOf(praiseNum + 1);
                    mTvPraiseNum.setText(nowPraiseNum);

                } else if (code.equals("1")) {
                    Toast.makeText(HotTopicDetailActivity.this, "点赞失败！", Toast.LENGTH_SHORT).show();
                    mBtnPraise.setClickable(true);
                }
            }

            @Override
            public void error(ACException exception) {
                ProgressUtils.dismissProgress();
                Toast.makeText(HotTopicDetailActivity.this, "点赞失败！", Toast.LENGTH_SHORT).show();
                mBtnPraise.setClickable(true);
            }
        };

        ACHttpUtils.sendToACService(this, "handlePraise", msg, callBack);
    }

    // 评论上传
    public void pushComment(String mUid, String mTopicId, String content) {

        if (!TextUtils.isEmpty(content)) {
            ProgressUtils.ShowProgressNormal(this, false, false);
            mBtnSend.setClickable(false);
            ACMsg msg = new ACMsg();
            msg.put("topicId", mTopicId);
            msg.put("Uid", mUid);
            msg.put("content", content);
            // Copied into a final local so the anonymous callback can put the sent text into the
            // new row.
            final String txComment = content;
            PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
                @Override
                public void success(ACMsg response) {
                    ProgressUtils.dismissProgress();
                    String code = response.getString("code");
                    //得到userdetial
                    userInfo = (UserInfo) mACache.getAsObject("userObject");
                    if (code.equals("0")) {
                        Toast.makeText(HotTopicDetailActivity.this, "评论成功！",
                                Toast.LENGTH_SHORT).show();

                        //动态添加评论
                        View coments = LayoutInflater.from(
                                HotTopicDetailActivity.this).inflate(
                                R.layout.topic_detail_comments_three_item, null);
                        // The new row goes at the end of mLlytComments, after the rows from the
                        // detail response.
                        mLlytComments.addView(coments);
                        ivCommenterIcon = (ImageView) coments
                                .findViewById(R.id.topic_detail_commenter_head_icon);
                        //加载图片
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.displayImage(userInfo.getUserPhotoName(),
                                ivCommenterIcon);
                        tvCommenterName = (TextView) coments
                                .findViewById(R.id.topic_detail_commenter_name);
                        tvCommenterContent = (TextView) coments
                                .findViewById(R.id.topic_detail_comment_content);
                        tvCommenterName.setText(userInfo.getUserNickName());
                        tvCommenterContent.setText(txComment);

                        // 评论数加1
                        int commentsNum = Integer.valueOf(mTvCommentNum.getText().toString());
                        String newCommentNum = String.valueOf(commentsNum + 1);
                        mTvCommentNum.setText(newCommentNum);
                        mTvBottomCommentNum.setText("(" + newCommentNum + ")");


                        // Clears the input and swaps the editor back for the button group, as
                        // tapping the content area does.
                        mLlytButtonGroup.setVisibility(View.VISIBLE);
                        mEditComment.setText("");
                        mLlytComment.setVisibility(View.INVISIBLE);
                        mBtnSend.setClickable(true);

                    } else if (code.equals("1")) {
                        Toast.makeText(HotTopicDetailActivity.this, "评论失败！",
                                Toast.LENGTH_SHORT).show();
                        mBtnSend.setClickable(true);
                    }
                }

                @Override
                public void error(ACException exception) {
                    ProgressUtils.dismissProgress();
                    Toast.makeText(HotTopicDetailActivity.this, "评论失败！", Toast.LENGTH_SHORT)
                            .show();
                    mBtnSend.setClickable(true);
                }
            };

            ACHttpUtils.sendToACService(this, "handleComment", msg, callBack);
        }else {
            Toast.makeText(this,"评论内容不能为空！",Toast.LENGTH_SHORT).show();
        }

    }

    //动态加载食谱liner
    public LinearLayout addRecipeView(List<Recipes> list){
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0;i<list.size();i++){
            View recipeView = createView(list.get(i));
            layout.addView(recipeView);
        }
        return layout;
    }

    //动态食谱Item的创建
    private View createView(Recipes recipes){
        LinearLayout recipeView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.view_topic_comments_recipe,null);
        TextView reciperName = (TextView) recipeView.findViewById(R.id.topic_comments_reciper_name);
        TextView recipeContent = (TextView) recipeView.findViewById(R.id.topic_comments_recipe_content);
        reciperName.setText(recipes.getReciperNickname());
        recipeContent.setText(recipes.getRecipeContent());
        return recipeView;
    }

}
