/*
 * Shows a topic's name and date from the "topic" intent extra under a title from "activityTitle",
 * with a comment list and a footer of praise, comment and collect buttons. Praise and collect swap
 * the button icon and add one to the displayed count on screen only. Comment swaps the footer for
 * the comment editor, and send shows the typed text in a toast, clears it and brings the footer
 * back. "See all comments" fills mList with ten sample comments and passes that list to
 * CommentsListActivity.
 */
package com.zensaro.weishimei.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.adapter.community.TopicDetailCommentsAdapter;
import com.zensaro.weishimei.bean.community.Comment;
import com.zensaro.weishimei.bean.community.Recipes;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.utils.recipes.SetListViewHeight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章内容界面
 * 
 */
public class TopicDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout mLlytback, mLlytComment, mLlytButtonGroup,
			mLlytSeeAll;
	private TextView mArticle, mTvCollectNum, mTvCommentNum, mTvActivityTitle;
	private TextView mTvTopicName, mTvtopicDate, mTvPraiseNum,
			mTvBottomCommentNum;
	private ImageButton mBtnPraise, mBtnComment, mBtnCollect;
	private Button mBtnSend;
	private EditText mEditComment;
	private ImageView mIvTopicPicture;
	private static final String TAG = "TopicDetailActivity";
	private TopicDetailCommentsAdapter mAdapter;
	private ListView mLvComments;
	/**
	 * Shared with the comments adapter; requestAllCommentsList appends to it, so each "see all"
	 * tap adds ten more entries.
	 */
	private List<Comment> mList = new ArrayList<Comment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		setContentView(R.layout.activity_topic_detail);

		mLvComments = (ListView) findViewById(R.id.llyt_topic_detail_comments);
		
		// 返回
		mLlytback = (LinearLayout) findViewById(R.id.llyt_topic_detail_back);
		// 内容
		mArticle = (TextView) findViewById(R.id.tv_topic_detail_article);
		// 底部评论点击
		mBtnComment = (ImageButton) findViewById(R.id.btn_topic_detail_comment);
		// 底部点赞点击
		mBtnPraise = (ImageButton) findViewById(R.id.btn_topic_detail_praise);
		// 底部收藏点击
		mBtnCollect = (ImageButton) findViewById(R.id.btn_topic_detail_collect);
		mLlytComment = (LinearLayout) findViewById(R.id.llyt_topic_detail_comment_edit);
		// 收藏数量
		mTvCollectNum = (TextView) findViewById(R.id.tv_topic_detail_collect_num);
		// 评论数量
		mTvCommentNum = (TextView) findViewById(R.id.tv_topic_detail_comments_num);
		// 点赞数量
		mTvPraiseNum = (TextView) findViewById(R.id.tv_topic_detail_praise_num);
		// 底部评论数量
		mTvBottomCommentNum = (TextView) findViewById(R.id.tv_topic_detail_comments_num_bottom);
		// 专题名字
		mTvTopicName = (TextView) findViewById(R.id.tv_topic_detail_name);
		// 专题创建时间
		mTvtopicDate = (TextView) findViewById(R.id.tv_topic_detail_date);
		// 界面标题
		mTvActivityTitle = (TextView) findViewById(R.id.tv_activity_title);
		//下面的按钮
		mLlytButtonGroup = (LinearLayout) findViewById(R.id.llyt_topic_detail_footer);
		//发送评论
		mBtnSend = (Button) findViewById(R.id.btn_submit_comment);
		// 编辑评论内容
		mEditComment=(EditText)findViewById(R.id.edt_topic_detail_comment);
		//专题图片
		mIvTopicPicture = (ImageView) findViewById(R.id.iv_topic_detail_picture);
		//全部评论点击
		mLlytSeeAll = (LinearLayout) findViewById(R.id.llyt_topic_detail_see_all_comments);
	}

	@Override
	protected void initListener() {
		mLlytback.setOnClickListener(this);
		mBtnComment.setOnClickListener(this);
		mBtnPraise.setOnClickListener(this);
		mBtnCollect.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mLvComments.setOnItemClickListener(this);
		mLlytSeeAll.setOnClickListener(this);
		mIvTopicPicture.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String title = getIntent().getStringExtra("activityTitle");
		Topic topic = (Topic) getIntent().getSerializableExtra("topic");

		// With no topic extra, the name and date keep the layout's text.
		if (topic != null) {
			mTvTopicName.setText(topic.getName());
			mTvtopicDate.setText(topic.getDate());
		}

		mTvActivityTitle.setText(title);
		mAdapter = new TopicDetailCommentsAdapter(this, mList);
		mLvComments.setAdapter(mAdapter);
		// Called after setAdapter, while mList is still empty.
		SetListViewHeight.setListViewHeightBasedOnChildren(mLvComments);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_topic_detail_back:
			onBackPressed();
			break;

		case R.id.btn_topic_detail_praise:
			mBtnPraise.setImageDrawable(getResources().getDrawable(
					R.drawable.bat_praise_pre));
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("topicName", "");

			// The count text must parse as an integer, or Integer.valueOf throws
			// NumberFormatException; "12" becomes "13", and each further tap adds one again.
			int praiseNum = Integer.valueOf(mTvPraiseNum.getText().toString());
			String nowpraiseNum = String.valueOf(praiseNum + 1);
			mTvPraiseNum.setText(nowpraiseNum);

			break;

		case R.id.btn_topic_detail_comment:
			String commentNum = mTvCommentNum.getText().toString();
			// INVISIBLE hides the footer but keeps its space in the layout while the editor is
			// shown.
			mLlytComment.setVisibility(View.VISIBLE);
			mLlytButtonGroup.setVisibility(View.INVISIBLE);

			break;
		case R.id.btn_topic_detail_collect:
			mBtnCollect.setImageDrawable(getResources().getDrawable(
					R.drawable.bat_collection_pre));
			// Same parse rule as praise: "3" becomes "4" on each tap.
			int collectNum = Integer.valueOf(mTvCollectNum.getText().toString());
			String nowCollectNum = String.valueOf(collectNum + 1);
			mTvCollectNum.setText(nowCollectNum);
			break;
		case R.id.btn_submit_comment:
			String commentContent = mEditComment.getText().toString();
			// The typed text is only shown in a toast here; afterwards the footer returns and the
			// editor is cleared and hidden.
			Toast.makeText(this, commentContent, 1000).show();
			mLlytButtonGroup.setVisibility(View.VISIBLE);
			mEditComment.setText("");
			mLlytComment.setVisibility(View.INVISIBLE);
			break;
		case R.id.llyt_topic_detail_see_all_comments:
			// Filled before the intent is built, so the extra carries the filled list; the cast
			// works because mList is an ArrayList, and each Comment must also be serializable.
			requestAllCommentsList();
			Intent allCommentsIntent = new Intent(this, CommentsListActivity.class);
			allCommentsIntent.putExtra("commentsList", (Serializable)mList);
			startActivity(allCommentsIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds ten identical Comment objects with fixed text. Each gets a list holding one Recipes
	 * object added twice; the second setter calls overwrite the first, so both entries read "TOM"
	 * and "说得对！！".
	 */
	private void requestAllCommentsList(){
		for (int i = 0; i < 10; i++) {
			Comment comment = new Comment();
			comment.setCommentContent("有前途！！");
			comment.setCommentNickname("大王");
			List<Recipes> list = new ArrayList<Recipes>();
			Recipes recipe =new Recipes();
			recipe.setRecipeContent("说得对！！");
			recipe.setReciperNickname("隔壁老王");
			list.add(recipe);
			recipe.setRecipeContent("说得对！！");
			recipe.setReciperNickname("TOM");
			list.add(recipe);
			comment.setCommentRecipes(list);
			mList.add(comment);
		}
	}
}
