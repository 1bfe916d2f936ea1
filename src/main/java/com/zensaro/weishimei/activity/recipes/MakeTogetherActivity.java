/*
 * Shows the works other users made for one recipe and opens a work's detail page when one is
 * tapped. initEvent reads the recipe id from the launching intent and queries the cloud service by
 * id. It builds the list from the works array of the first returned record, and the adapter is set
 * only once that response arrives. Tapping a row passes that work's id to WorkDetailActivity.
 */
package com.zensaro.weishimei.activity.recipes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.user.WorkDetailActivity;
import com.zensaro.weishimei.adapter.recipes.MakeTogetherAdpter;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.utils.ACHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MakeTogetherActivity extends Activity {

	private ListView mListView;
	/**
	 * Stays null until a successful response with data arrives; rows can only be tapped after the
	 * adapter built from this list is set, so the click handler always finds it filled.
	 */
	private List<MakeTogetherBean> mList;
	private ImageButton back;
	private String mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_together);
		initView();
		initEvent();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_list);
		back = (ImageButton) findViewById(R.id.btn_return);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes mList directly, with no offset.
				MakeTogetherBean make = mList.get(position);
				
				Intent intent = new Intent(MakeTogetherActivity.this, WorkDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("workId", make.getId());//这里恰好是作品的id，通过id就行查询
					intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	private void initEvent() {
		final ACMsg msg = new ACMsg();
		// 获取到菜谱的id
		String cookbookId = getIntent().getExtras().getString("cookbookId");
		msg.put("cookbookId", cookbookId);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				List<ACObject> tempList = response.get("data");
				// A missing or empty data list leaves the screen without an adapter and so without
				// rows; only the first record is read.
				if (tempList != null && tempList.size() != 0) {
					ACObject firstObject = tempList.get(0);
					List<ACObject> allWorks = firstObject.getList("works");
					System.out.println("works" + allWorks);
					mList = new ArrayList<MakeTogetherBean>();
					for (int i = 0; i < allWorks.size(); i++) {
						ACObject allWork = allWorks.get(i);
						//1.图片2.作品标题 3.做法4.时间5.用户名6.收藏数7.点赞数8.评论数
						mList.add(new MakeTogetherBean(
								allWork.getString("workImageUrl"),//图片
								allWork.getString("worksName"),//作品标题
								allWork.getString("styleOfCooking"),//做法
								allWork.getString("create_date"),//时间
								allWork.getString("nickName"),//用户名
								allWork.getString("collections"),//收藏数
								allWork.getString("praises"),//点赞数
								allWork.getString("comments"),//评论数
								allWork.getString("worksId")));
					}
					// A new adapter is created for each response instead of refreshing an existing
					// one.
					mListView.setAdapter(new MakeTogetherAdpter(
							MakeTogetherActivity.this, mList));
				}
			}
			// A failed request is ignored, so the list simply stays empty.
			@Override
			public void error(ACException exception) {
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(this, "HandleIdQuery", msg,callBack);
	}
}
