/*
 * Shows one health topic fetched from the cloud service by the topicId intent extra, then lets a
 * logged-in user praise, collect or comment on it. initView must run before initData, because
 * initData writes to the views that initView looks up. initData reads the id and the user id,
 * shows a progress dialog and calls requestTopicInfo. That request's success callback fills
 * mTopic, the counters and the action icons, and builds one comment row per comment through
 * addCommentsView, addRecipeView and createView. Each action disables its button before sending
 * and re-enables it on failure; on success it raises the matching counter by parsing that
 * counter's TextView text.
 */
package com.zensaro.weishimei.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.accloud.utils.PreferencesUtils;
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

/**
 * Detail screen for one topic; it is its own click listener for every view registered in
 * initListener.
 */
public class HealthTopicDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TopicDetailCommentsAdapter mAdapter;
	private static final String TAG = "TopicDetailActivity";
	private LinearLayout mLlytComments;
	private LinearLayout mLlytback;
	private TextView mArticle;
	private TextView mTvActivityTitle;
	private ImageButton mBtnComment;
	private ImageButton mBtnPraise;
	private ImageButton mBtnCollect;
	private TextView mTvCollectNum;
	private TextView mTvCommentNum;
	private TextView mTvPraiseNum;
	private TextView mTvTopicName;
	private TextView mTvtopicDate;// 话题日期
	private RelativeLayout mLlytComment;// 评论 Layout
	private LinearLayout mLlytButtonGroup;
	private ImageButton mBtnSend;//发送按钮
	private EditText mEditComment;
	private ImageView mIvTopicPicture;//话题图片
	private List<Comment> mList = new ArrayList<Comment>();
	private LinearLayout mLlytSeeAll;
	/**
	 * Filled field by field in requestTopicInfo's success callback; the picture click reads the
	 * content image id from here.
	 */
	private Topic mTopic = new Topic();
	private String mTopicId;
    /**
     * Set only when the account manager reports a login during initData; otherwise it stays null,
     * and it is sent as Uid in each action request.
     */
    private String mUid;
	private TextView mTvAuthorName;
	/**
	 * Comment-row widget fields are reassigned for every inflated row, so after a build they point
	 * at the last row's views.
	 */
	private ImageView ivAuthorIcon;
	private TextView tvCommenterName;
	private TextView tvCommenterContent;
	/**
	 * Comments parsed from the detail response; the rows built from them are laid out in list
	 * order.
	 */
	private ArrayList<Comment> mCommentsList = new ArrayList<Comment>();
	private LinearLayout mScrollView;
	/**
	 * Raw server strings; initCollect and initPraise treat only "true" as already done.
	 */
	private String mIsCollect;
	private String mIsPraise;
	private ImageView ivCommenterIcon;
	private LinearLayout recipeLinear;
	private TextView mTvBottomCommentNum;
	private ACache mACache;
	private UserInfo userInfo;
	private ImageView mIvCommentVip;
	private ImageView mIvIsVip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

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
		mIvIsVip = (ImageView) findViewById(R.id.iv_vip);

	}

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
		// Kept so pushComment can read the cached user object for the new comment's avatar.
		mACache = ACache.get(this);
		mTvActivityTitle.setText("养生话题详情");// activity title
		// Passed unchanged to every request here and to CommentsListActivity.
		mTopicId = getIntent().getStringExtra("topicId");
		if(WeishimeiApplication.getACAccountMgr().isLogin()){
		 // The stored user id is a long and is turned into text, e.g. 42 becomes "42".
		 mUid = String.valueOf(PreferencesUtils.getLong(HealthTopicDetailActivity.this, "userId"));
		}
		// Dismissed in both callbacks of requestTopicInfo.
		ProgressUtils.ShowProgressNormal(HealthTopicDetailActivity.this, false, false);
		requestTopicInfo(mTopicId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		// Praise, comment and collect first check the login; without one they open LoginActivity
		// and finish this screen.
		switch (v.getId()) {
		case R.id.llyt_topic_detail_back:// back to last activity
			this.onBackPressed();
			break;

		// Tapping the content area undoes the comment case: it hides the editor and brings back
		// the footer buttons.
		case R.id.scoll_view:
			mScrollView.setClickable(true);
			mLlytComment.setVisibility(View.INVISIBLE);
			mLlytButtonGroup.setVisibility(View.VISIBLE);
			break;
			
		case R.id.btn_topic_detail_praise://点赞
			if(WeishimeiApplication.getACAccountMgr().isLogin()){
				// Dismissed by the callbacks set up in PushPraise.
				ProgressUtils.ShowProgressNormal(HealthTopicDetailActivity.this, false, false);
				PushPraise(mUid, mTopicId);
			}else{
				Intent intent = new Intent(HealthTopicDetailActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_topic_detail_comment:// 评论
			if(WeishimeiApplication.getACAccountMgr().isLogin()){
				String numComment = mTvCommentNum.getText().toString();
				// Swaps the footer for the comment editor, whose send button leads to pushComment.
				mLlytComment.setVisibility(View.VISIBLE);
				mLlytButtonGroup.setVisibility(View.INVISIBLE);
			}else{
				Intent intent = new Intent(HealthTopicDetailActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
			
			break;
		case R.id.btn_topic_detail_collect:// 收藏
			if(WeishimeiApplication.getACAccountMgr().isLogin()){
				ProgressUtils.ShowProgressNormal(HealthTopicDetailActivity.this, false, false);
				pushCollect(mTopicId, mUid);
			}else{
				Intent intent = new Intent(HealthTopicDetailActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_submit_comment:// 提交评论
			// An empty text is rejected inside pushComment, not here.
			String commentContent = mEditComment.getText().toString();
			pushComment(mUid, mTopicId, commentContent);
			break;
		case R.id.iv_topic_detail_picture:
			// Opens the topic's content image at full size.
			ShowBigImageUtils.show(this, mTopic.getTopicContentImageId());
			break;
		case R.id.llyt_topic_detail_see_all_comments://查看全部评论
			Intent allCommentsIntent = new Intent(HealthTopicDetailActivity.this,CommentsListActivity.class);
			allCommentsIntent.putExtra("topicId", mTopicId);
			startActivity(allCommentsIntent);
			break;
			
		default:
			break;
		}
	}
	/**
	 * 
	 * @param linear
	 * @param commentsList
	 *            评论集合
	 */
	private void addCommentsView(LinearLayout linear, List<Comment> commentsList) {
		// Each comment inflates one row and fills in its name, text and avatar. Any recipes are
		// nested in the row's inner container, and the row is appended to linear in list order.
		for (int j = 0; j < commentsList.size(); j++) {
			View commentsView = LayoutInflater.from(
					HealthTopicDetailActivity.this).inflate(
					R.layout.topic_detail_comments_three_item, null);
			ivCommenterIcon = (ImageView) commentsView
					.findViewById(R.id.topic_detail_commenter_head_icon);
			recipeLinear = (LinearLayout) commentsView
					.findViewById(R.id.llyt_topic_detail_comments);
			tvCommenterName = (TextView) commentsView
					.findViewById(R.id.topic_detail_commenter_name);
			tvCommenterContent = (TextView) commentsView
					.findViewById(R.id.topic_detail_comment_content);
			tvCommenterName.setText(commentsList.get(j).getCommentNickname());
			tvCommenterContent.setText(commentsList.get(j).getCommentContent());
			ImageLoader imageLoader = ImageLoader.getInstance();
			 imageLoader.displayImage(commentsList.get(j).getCommentImageId(),
			 ivCommenterIcon);
			 mIvCommentVip = (ImageView) commentsView.findViewById(R.id.iv_commenter_vip);
			 // A comment whose isVip is "1" gets its badge set INVISIBLE; any other value leaves
			 // the layout's default.
			 if(commentsList.get(j).getIsVip().equals("1")){
				 mIvCommentVip.setVisibility(View.INVISIBLE);
			 }
			List<Recipes> commentRecipes = commentsList.get(j)
					.getCommentRecipes();
			// With no recipe list the row has no nested block.
			if (commentRecipes != null) {
				View recipeView = addRecipeView(commentRecipes);
				recipeLinear.addView(recipeView);
			}
			linear.addView(commentsView);
		}
}
	/**
	 * @param list
	 *            json 获得的推荐内容
	 * @return 推荐内容的 LinearLayout
	 */
	public LinearLayout addRecipeView(List<Recipes> list) {
		// Stacks one createView child per recipe vertically; an empty list yields an empty layout.
		LinearLayout layout = new LinearLayout(HealthTopicDetailActivity.this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < list.size(); i++) {
			View view = createView(list.get(i));
			layout.addView(view);
		}
		return layout;
	}

	/**
	 * Inflates one recipe view and fills in the recipe author's nickname and the recipe text.
	 */
	private View createView(Recipes recipes) {
		LinearLayout recipeView = (LinearLayout) LayoutInflater.from(
				HealthTopicDetailActivity.this).inflate(
				R.layout.view_topic_comments_recipe, null);
		TextView reciperName = (TextView) recipeView
				.findViewById(R.id.topic_comments_reciper_name);
		TextView recipeContent = (TextView) recipeView
				.findViewById(R.id.topic_comments_recipe_content);
		reciperName.setText(recipes.getReciperNickname());
		recipeContent.setText(recipes.getRecipeContent());
		return recipeView;
	}

	/**
	 * Uid is added only for a logged-in user. This request goes through sendToServiceWithoutSign,
	 * while the three actions use sendToACService.
	 */
	private void requestTopicInfo(String topicId) {
		ACMsg msg = new ACMsg();
		msg.put("topicId", topicId);
		if(WeishimeiApplication.getACAccountMgr().isLogin()){
            msg.put("Uid", mUid);
		}
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				ArrayList<ACObject> tempList = response
						.get("data");
				// A null data list counts as failure; otherwise only the first element is read.
				if (tempList != null) {
					ACObject topicInfo = tempList.get(0);
					mTopic.setName(topicInfo.getString("nickName"));
					mTopic.setTitle(topicInfo.getString("topicTitle"));
					// Keeps the first ten characters, so "YYYY-MM-DD hh:mm:ss" becomes
					// "YYYY-MM-DD"; topicTime needs at least ten characters.
					String date = (String) topicInfo.getString("topicTime").subSequence(0, 10);
					mTopic.setDate(date);
					mTopic.setId(topicInfo.getString("topicId"));
					mTopic.setTopicContent(topicInfo.getString("topicContent"));
					mTopic.setParise(topicInfo.getString("praises"));
					mTopic.setCollect(topicInfo.getString("save"));
					mTopic.setCommentNum(topicInfo.getString("comments"));
					mTopic.setTopicContentImageId(topicInfo
							.getString("topicPhoto"));
					mTopic.setImageId(topicInfo.getString("photoName"));
					// The comment list is parsed only when the count string is not "0". Each entry
					// maps nickName, create_date, content, photoName and isVip onto a Comment.
					if (!topicInfo.getString("comments").equals("0")) {
						ArrayList<ACObject> commentsList = (ArrayList<ACObject>) topicInfo
								.getList("commentList");
						for (int i = 0; i < commentsList.size(); i++) {
							ACObject aComment = commentsList.get(i);
							Comment comment = new Comment(aComment
									.getString("nickName"),
									aComment.getString("create_date"),
									aComment.getString("content"), aComment
											.getString("photoName"),
									aComment.getString("isVip"));
							mCommentsList.add(comment);
						}
						mTopic.setComentsList(mCommentsList);
						addCommentsView(mLlytComments, mCommentsList);
					}		
					// Both values are compared with equals, so they must be present in the
					// response.
					mIsCollect = topicInfo.getString("isCollection");
					mIsPraise = topicInfo.getString("isPraise");
					initCollect(mIsCollect);
					initPraise(mIsPraise);
					
					mArticle.setText(mTopic.getTopicContent());
					mTvTopicName.setText(mTopic.getTitle());
					mTvPraiseNum.setText(mTopic.getParise());
					mTvCollectNum.setText(mTopic.getCollect());
					mTvCommentNum.setText(mTopic.getCommentNum());
					// The date is already ten characters long, so this substring leaves it
					// unchanged.
					mTvtopicDate.setText(mTopic.getDate().substring(0, 10));
					mTvAuthorName.setText(mTopic.getName());

					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(mTopic.getImageId(), ivAuthorIcon);
					imageLoader.displayImage(mTopic.getTopicContentImageId(),
							mIvTopicPicture);
					if(topicInfo.getString("isVip").equals("1")){
						mIvIsVip.setVisibility(View.INVISIBLE);
					}

					 // The footer shows the count in brackets, e.g. "5" becomes "(5)".
					 mTvBottomCommentNum.setText("(" + mTopic.getCommentNum() + ")");
					 // The count must be numeric text; e.g. "3" hides the see-all link, while "4"
					 // keeps it.
					 if(Integer.valueOf(mTopic.getCommentNum()) < 4){
						 mLlytSeeAll.setVisibility(View.GONE);
					 }
				} else {
					Toast.makeText(HealthTopicDetailActivity.this, "数据请求失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void error(ACException e) {
				ProgressUtils.dismissProgress();
				Toast.makeText(HealthTopicDetailActivity.this, "数据请求失败", Toast.LENGTH_LONG).show();
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(HealthTopicDetailActivity.this,
				"handleTopicDetailsById", msg, callBack);
	}

	/**
	 * With "true" the button shows the filled icon and is made unclickable, so collecting cannot
	 * be sent again; any other value shows the outline icon and leaves clickability as it is.
	 */
	private void initCollect(String mIsCollect) {
		if(mIsCollect.equals("true")){
			mBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.bat_collection_pre));
			mBtnCollect.setClickable(false);
		}else{
			mBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.bat_collection));
		}

	}

	/**
	 * Same rule as initCollect, applied to the praise button and icons.
	 */
	private void initPraise(String mIsPraise) {
		if(mIsPraise.equals("true")){
			mBtnPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise_pre));
			mBtnPraise.setClickable(false);
		}else{
			mBtnPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise));
		}
		
	}
	/**
	 * 收藏请求
	 * 
	 * @param mTopicId
	 * @param mUid
	 */
	private void pushCollect(String mTopicId, String mUid) {
		// Disabled before sending to block repeated taps. Code "1" or a transport error re-enables
		// it, code "0" keeps it disabled, and any other code leaves it disabled with no toast.
		mBtnCollect.setClickable(false);
		ACMsg msg = new ACMsg();
		msg.put("topicId", mTopicId);
		msg.put("Uid", mUid);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() { 
			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				String code = response.getString("code");
				if(code.equals("0")){
					Toast.makeText(HealthTopicDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
					mBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.bat_collection_pre));
					mBtnCollect.setClickable(false);
					// The new count comes from the displayed text, e.g. "12" becomes "13", so the
					// text must be numeric.
					int collectNum = Integer.valueOf(mTvCollectNum.getText().toString());
					String nowCollectNum =String.valueOf(collectNum + 1);
					mTvCollectNum.setText(nowCollectNum);
				}else if(code.equals("1")){
					Toast.makeText(HealthTopicDetailActivity.this, "收藏失败！", Toast.LENGTH_SHORT).show();
					mBtnCollect.setClickable(true);
				}
			}

			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
				Toast.makeText(HealthTopicDetailActivity.this, "收藏失败！", Toast.LENGTH_SHORT).show();
				mBtnCollect.setClickable(true);
				}
		};
		ACHttpUtils.sendToACService(HealthTopicDetailActivity.this,
				"handleCollectionTopicById", msg, callBack);

	}

	/**
	 * 点赞请求
	 */
	public void PushPraise(String uid, String topicId) {
		 // Same disable and re-enable rules as pushCollect: only code "1" or an error makes the
		 // button clickable again.
		 mBtnPraise.setClickable(false);
		ACMsg msg = new ACMsg();
		msg.put("topicId", topicId);
		msg.put("Uid", uid);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				String code = response.getString("code");
				 if(code.equals("0")){
					 Toast.makeText(HealthTopicDetailActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
					 mBtnPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise_pre));
					 mBtnPraise.setClickable(false);
					 // The displayed count is parsed and raised by one, e.g. "7" shows as "8".
					 int  praiseNum = Integer.valueOf(mTvPraiseNum.getText().toString());
					 String nowPraiseNum =String.valueOf(praiseNum + 1);
					 mTvPraiseNum.setText(nowPraiseNum);
				 }else if(code.equals("1")){
					 Toast.makeText(HealthTopicDetailActivity.this, "点赞失败！", Toast.LENGTH_SHORT).show();
					 mBtnPraise.setClickable(true);
				 }
			}

			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
				Toast.makeText(HealthTopicDetailActivity.this, "点赞失败！", Toast.LENGTH_SHORT).show();
				mBtnPraise.setClickable(true);
			}
		};
		ACHttpUtils.sendToACService(HealthTopicDetailActivity.this,
				"handlePraise", msg, callBack);
	}
	/**
	 * 提交评论内容
	 * 
	 * @param mUid
	 * @param mTopicId
	 * @param content
	 */
	public void pushComment(String mUid, String mTopicId, String content) {
		// Only null or zero-length text is refused with a toast; whitespace-only text is still
		// sent.
		if (!TextUtils.isEmpty(content)) {
			ProgressUtils.ShowProgressNormal(HealthTopicDetailActivity.this, false, false);
			mBtnSend.setClickable(false);
			ACMsg msg = new ACMsg();
			msg.put("topicId", mTopicId);
			msg.put("Uid", mUid);
			msg.put("content", content);
			// Final copy so the callback can show the submitted text in the new row.
			final String txComment = content;
			PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

				@Override
				public void success(ACMsg response) {
					ProgressUtils.dismissProgress();
					String code = response.getString("code");
					// Read again on every response, and used for the new row's avatar.
					userInfo = (UserInfo) mACache.getAsObject("userObject");
					if (code.equals("0")) {// 评论成功
						Toast.makeText(HealthTopicDetailActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
						// The new row is appended after the existing ones. It is not added to
						// mCommentsList, and it gets no vip badge handling or recipe block.
						View coments = LayoutInflater.from(HealthTopicDetailActivity.this).inflate(R.layout.topic_detail_comments_three_item, null);
						mLlytComments.addView(coments);
						ivCommenterIcon = (ImageView) coments.findViewById(R.id.topic_detail_commenter_head_icon);
						tvCommenterName = (TextView) coments.findViewById(R.id.topic_detail_commenter_name);
						tvCommenterContent = (TextView) coments.findViewById(R.id.topic_detail_comment_content);
						tvCommenterName.setText(DomainUtils.getUserInfo().getUserNickName());
						tvCommenterContent.setText(txComment);
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(userInfo.getUserPhotoName(), ivCommenterIcon);
						
						// The top counter is parsed and raised by one, e.g. "5" becomes "6", and
						// the footer shows "(6)".
						int  commentsNum = Integer.valueOf(mTvCommentNum.getText().toString());
						String nowCommentNum =String.valueOf(commentsNum + 1);
						mTvCommentNum.setText(nowCommentNum);
						mTvBottomCommentNum.setText("(" + nowCommentNum + ")");
						// Closes the editor, clears its text and restores the footer, matching the
						// content-area tap.
						mLlytButtonGroup.setVisibility(View.VISIBLE);
						mEditComment.setText("");
						mLlytComment.setVisibility(View.INVISIBLE);
						mBtnSend.setClickable(true);
							
					}else if (code.equals("1")) {
						Toast.makeText(HealthTopicDetailActivity.this, "评论失败！", Toast.LENGTH_SHORT).show();
					 	mBtnSend.setClickable(true);
					}
				}
				
				@Override
				public void error(ACException exception) {
					ProgressUtils.dismissProgress();
					// A transport error also re-enables the send button, so the user can retry.
					Toast.makeText(HealthTopicDetailActivity.this, "评论失败！", Toast.LENGTH_SHORT).show();
					mBtnSend.setClickable(true);
				}
			};
			ACHttpUtils.sendToACService(HealthTopicDetailActivity.this,
					"handleComment", msg, callBack);
		} else {
			Toast.makeText(HealthTopicDetailActivity.this, "评论内容不能为空！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
