/*
 * Shows the comments of one cookbook in a list. It takes the cookbookId extra from the launching
 * intent, asks the cloud service handleCommentsList for page 1, and turns each returned comment
 * into a CommentBean for the list view. initView has to run before initEvent, because the success
 * callback writes into listView.
 */
package com.zensaro.weishimei.activity.recipes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.adapter.recipes.CommentAdpter;
import com.zensaro.weishimei.domain.recipes.CommentBean;
import com.zensaro.weishimei.utils.ACHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示所有评论
 */
public class AllCommentActivity extends Activity{

	private ImageButton back;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_comments);
		initView();
		initEvent();
	}

	private void initEvent() {
		//获取值
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras with a cookbookId string, and the request always
		// asks for pages "1".
		ACMsg msg = new ACMsg();
		msg.put("pages", "1");
		msg.put("cookbookId", bundle.getString("cookbookId"));
		
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg arg0) {
				List<CommentBean> mList4 = new ArrayList<CommentBean>();
				//评论列表
				List<ACObject> dateList = arg0.get("data");
				// Only the first element of data is read; its comments list holds one object per
				// comment, with photoName, nickName and content.
				ACObject commentList=dateList.get(0);
				List listList = commentList.getList("comments");
				for (int i = 0; i < listList.size(); i++) {
					ACObject comment = (ACObject)listList.get(i);
					CommentBean addCommentBean = new CommentBean(comment.getString("photoName"), comment.getString("nickName"), comment.getString("content"));
					mList4.add(addCommentBean);
					// A new adapter over the growing list is set on each pass; with an empty
					// comments list none is set and the list stays blank.
					listView.setAdapter(new CommentAdpter(AllCommentActivity.this, mList4)); 
				}
			}
			// Failures are ignored, so the list stays as it was.
			@Override
			public void error(ACException arg0) {
				
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(this, "handleCommentsList", msg, callBack);
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.comments_list);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
