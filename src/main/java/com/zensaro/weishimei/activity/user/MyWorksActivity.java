/*
 * Shows the signed-in user's published works as a paged pull-to-refresh list, with their nickname,
 * grade, points and avatar above it. Each page comes from the "queryWorksList" cloud service call,
 * and the parsed MyWork entries are appended to mMyWorkList, which the adapter renders. A refresh
 * clears the list and requests page 1, while load-more advances mPage and steps it back if the
 * request fails. Tapping an item opens WorkDetailActivity with that work's id, and returning from
 * any started activity triggers a refresh.
 */
package com.zensaro.weishimei.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.adapter.community.MyListViewAdapter;
import com.zensaro.weishimei.domain.user.MyWork;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyWorksActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	private TitleView mCtvMyWorks;
	private ImageButton mBtnBack;
	private TextView mTvInfo, mTvGrade, mTvPoints, mTvUserName;// 警告信息文字
	private ImageView mIcon;
	private Button mBtnPublishWorks;
	private ArrayList<MyWork> mMyWorkList = new ArrayList<MyWork>();
	private MyListViewAdapter<MyWork> mAdapter;
	private Handler mHandler;
	/**
	 * Request code for the publish screen, although onActivityResult refreshes whatever code comes
	 * back.
	 */
	private static final int REFRESH = 8;
	private int index;
	private Gson mGson;
	/**
	 * One-based number of the last requested page; onLoadMore increments it before fetching.
	 */
	private int mPage = 1;
	/**
	 * Set by each successful response; onLoad reads it immediately after geneItems is called to
	 * choose the footer message.
	 */
	private boolean isHaveData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_works);
		mListView = (XListView) findViewById(R.id.xlistview_my_works);
		mCtvMyWorks = (TitleView) findViewById(R.id.ctv_my_works);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnPublishWorks = (Button) findViewById(R.id.btn_publish_works);
		mTvGrade = (TextView) findViewById(R.id.tv_user_grade);
		mTvPoints = (TextView) findViewById(R.id.tv_integral);
		mTvUserName = (TextView) findViewById(R.id.tv_name);
		mIcon = (ImageView) findViewById(R.id.iv_icon);
		mTvInfo = (TextView) findViewById(R.id.tv_load_info);
	}

	@Override
	protected void initListener() {
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnPublishWorks.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and the rest are shifted by one, so tapping position 3
				// opens mMyWorkList.get(2).
				if (position != 0) {
					// 点击跳转到作品详情界面,传递参数,作品id
					MyWork myWork = mMyWorkList.get(position - 1);
					Intent intent = new Intent(MyWorksActivity.this, WorkDetailActivity.class);
					intent.putExtra("workId", myWork.getWorksId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		mCtvMyWorks.setTitle("我的作品");
		// The adapter is built on this same list instance, so later clear and addAll calls show up
		// after notifyDataSetChanged.
		mMyWorkList = new ArrayList<MyWork>();
		mAdapter = new MyListViewAdapter<MyWork>(MyWorksActivity.this, mMyWorkList);
		mListView.setAdapter(mAdapter);
		mGson = new Gson();
		// The dialog is dismissed in both callbacks of geneItems, and again in onDestroy.
		ProgressUtils.ShowProgressNormal(MyWorksActivity.this, true, true);
		onRefresh();
	}

	/**
	 * Sends the page number and the current user's id; results are appended, so callers must clear
	 * the list before asking for page 1.
	 */
	private void geneItems(int page) {
		ACMsg acMsg = new ACMsg();
		acMsg.put("pages", String.valueOf(page));
		String Uid = DomainUtils.getUserInfo().getUserId() + "";
		acMsg.put("Uid", Uid);
		ACHttpUtils.sendToACService(MyWorksActivity.this, "queryWorksList", acMsg, new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg obj) {
				ProgressUtils.dismissProgress();
				// Only the first element is read: it carries the profile fields and the nested
				// workList.
				ArrayList<ACObject> list = obj.get("data");
				if (list != null) {
					isHaveData = true;
					mTvInfo.setVisibility(View.GONE);
					ACObject acObject = list.get(0);
					mTvUserName.setText(acObject.getString("nickName"));
					mTvPoints.setText("我的积分 " + DomainUtils.getUserInfo().getUserNotScore());
					mTvGrade.setText(acObject.getString("grade"));

					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(acObject.getString("photoName"), mIcon);

					ArrayList<ACObject> tempList = acObject.get("workList");

					if (tempList != null && tempList.size() > 0) {
						// The text from toString is parsed by Gson as a JSON array of MyWork.
						String jsondata = tempList.toString();
						List<MyWork> mList = mGson.fromJson(jsondata, new TypeToken<List<MyWork>>() {
						}.getType());
						mMyWorkList.addAll(mList);
						// On page 1 a new adapter is attached over the same list.
						if (page == 1) {
							mAdapter = new MyListViewAdapter<MyWork>(MyWorksActivity.this, mMyWorkList);
							mListView.setAdapter(mAdapter);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// An empty or missing workList means the requested page had no works.
						mTvInfo.setText("没有更多数据");
						mTvInfo.setVisibility(View.VISIBLE);
					}
				} else {
					// A missing data list makes onLoad show the no-more-data footer, and on page 1
					// it prompts the user to publish.
					isHaveData = false;
					if (page == 1) {
						mTvInfo.setText("你还未发布作品，赶紧发布吧");
						mTvInfo.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void error(ACException arg0) {
				ProgressUtils.dismissProgress();
				System.out.println(arg0.toString());
				// 加载更多失败，页码退回，下次还请求这一页
				if (page != 1) {
					mPage--;
				}
			}
		});
	}

	private void onLoad() {
		if (isHaveData) {
			mListView.stopLoadMore();
		} else {
			mListView.stopLoadMore(getString(R.string.no_more_data));
		}
	}

	public void onRefresh() {
		// Clearing and notifying first removes stale rows before page 1 is appended again.
		mMyWorkList.clear();
		mAdapter.notifyDataSetChanged();
		geneItems(1);
		// geneItems already received 1 directly, so resetting mPage afterwards only sets where the
		// next load-more starts: page 2.
		mPage = 1;
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

		// After page 1, this requests page 2; if that fails, the error callback steps mPage back
		// to 1, so the next attempt asks for page 2 again.
		mPage++;
		geneItems(mPage);
		onLoad();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_publish_works:
				startActivityForResult(new Intent(this, PublishWorksActivity.class), REFRESH);
				break;
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The refresh runs for every result, including a cancelled publish.
		onRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog that may still be showing if a request is pending when the
		// activity is destroyed.
		ProgressUtils.dismissProgress();
	}
}
