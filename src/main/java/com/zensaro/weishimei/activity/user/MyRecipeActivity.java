/*
 * Shows the signed-in user's profile header and a pull-to-refresh, pull-to-load-more list of that
 * user's recipes, fetched page by page from the cloud service. initData fills the header, binds an
 * adapter over mMyRecipeList and requests page 1. onRefresh and onLoadMore then call geneItems
 * after a 2-second delay, with flag 0 to replace the list or flag 1 to append to it. geneItems'
 * callbacks share mMyRecipeList, indexId and isHaveData with onLoad, which reads isHaveData to
 * choose the footer text.
 */
package com.zensaro.weishimei.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.adapter.user.MyRecipeListViewAdapter;
import com.zensaro.weishimei.domain.user.MyRecipe;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyRecipeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private TitleView mCtvMyWorks;
	private XListView mListView;
	private Button mBtnPublishRecipe;
	private ACMsg msg;
	private Gson mGson;
	private static int refreshCnt = 0;
	private List<MyRecipe.Recipe> mMyRecipeList;
	private ImageView mIvUser;
	private UserInfo userInfo;
	private TextView mTvName;
	private TextView mTvUserLevel;
	private TextView mTvIntegral;
	private int start = 0;
	/**
	 * Public static flag read and cleared in onStart; when it is true on start, the header and
	 * list are reloaded from page 1.
	 */
	public static boolean ISREFRESH = false;
	private TextView mTvLoadInfo;
	private MyRecipeListViewAdapter mAdapter;
	private Handler mHandler;
	private ImageButton mBtnBack;
	/**
	 * Number of the last page requested for loading more; onLoadMore raises it before requesting,
	 * and an empty or failed page lowers it again, so the same page is asked for next time.
	 */
	private int indexId = 1;
	private boolean isHaveData = false;// 判断是否有数据
	private LinearLayout mLLPersonalInfo;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_recipe);
		mListView = (XListView)findViewById(R.id.xlistview_my_recipe);
		mCtvMyWorks = (TitleView)findViewById(R.id.ctv_my_works);
		mIvUser = (ImageView)findViewById(R.id.iv_user);
		mBtnBack = (ImageButton)findViewById(R.id.btn_back);
		mBtnPublishRecipe = (Button)findViewById(R.id.btn_publish_recipe);
		mTvName = (TextView)findViewById(R.id.tv_name);
		mTvUserLevel = (TextView)findViewById(R.id.tv_user_level);
		mTvIntegral = (TextView)findViewById(R.id.tv_integral);
		mTvLoadInfo = (TextView) findViewById(R.id.tv_load_info);
		mLLPersonalInfo = (LinearLayout) findViewById(R.id.ll_personal_info);
	}

	@Override
	protected void initListener() {
		mListView.setPullLoadEnable(true);	// 加载更多
		mListView.setPullRefreshEnable(true);	// 刷新
		mListView.setXListViewListener(this);

		// Returns false for every action, so the touch is never consumed and the list still
		// scrolls, pulls and receives item clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				default:
					break;
				}
				return false;
			}
		});
		mBtnBack.setOnClickListener(this);
		mBtnPublishRecipe.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0行是下拉刷新的头部，不是食谱
				if (position == 0) {
					return;
				}
				Intent intent = new Intent(MyRecipeActivity.this, MakeFoodActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("uid", DomainUtils.getUserInfo().getUserId()+"");
				// Rows are shifted by one because of the header, so position 1 opens
				// mMyRecipeList.get(0); the user id and the recipe's cookbook id travel as strings
				// in the extras.
				mBundle.putString("recipesId", mMyRecipeList.get(position-1).getCookbookId());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		userInfo = DomainUtils.getUserInfo();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(userInfo.getUserPhotoName(), mIvUser);
		mTvName.setText(userInfo.getUserNickName());
		mTvUserLevel.setText(userInfo.getUserGrade());
		mTvIntegral.setText("我的积分" + userInfo.getUserNotScore());

		mGson = new Gson();
		mMyRecipeList = new ArrayList<MyRecipe.Recipe>();
		// The adapter keeps this same list instance; geneItems changes it in place and calls
		// notifyDataSetChanged instead of replacing it.
		mAdapter = new MyRecipeListViewAdapter(this, mMyRecipeList);
		mListView.setAdapter(mAdapter);
		mCtvMyWorks.setTitle("我的食谱");

		mHandler = new Handler();

		ProgressUtils.ShowProgressNormal(this, true, true);
		geneItems(0,1);
	}
	
	/**
	 * Sends the user id and page number to the queryCookbookList service; results arrive only
	 * through the callback, which dismisses the progress dialog in both the success and the error
	 * case.
	 */
	private void geneItems(final int flag, int pages) {
		ACMsg msg = new ACMsg();
		String id = DomainUtils.getUserInfo().getUserId()+"";// 用户id
		msg.put("pages", String.valueOf(pages));
		msg.put("Uid", id);
		ACHttpUtils.sendToACService(MyRecipeActivity.this, "queryCookbookList", msg, new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				ArrayList<ACObject> tempList = response.get("data");
				if (tempList != null) {
					// The ACObject list is turned into its string form and parsed by Gson as a
					// list of MyRecipe; only the first element's cookbook list is used.
					String jsondata = tempList.toString();
					List<MyRecipe> list = mGson.fromJson(jsondata, new TypeToken<List<MyRecipe>>() {}.getType());
					if (list != null && list.size() > 0) {
						MyRecipe myRecipe = list.get(0);
						if (myRecipe != null) {
							ArrayList<MyRecipe.Recipe> recipeList = myRecipe.getCookbookList();
							if (recipeList != null) {
								// An empty page marks the end: for example, if page 2 comes back
								// empty, indexId drops from 2 to 1 and the footer later shows the
								// no-more-data text.
								if (recipeList.size() == 0) {
									mTvLoadInfo.setText("没有更多数据");
									mListView.setEmptyView(mTvLoadInfo);
									indexId--;
									isHaveData = false;
									if (flag == 0) {// 刷新：一个食谱也没有了，清空列表
										mMyRecipeList.clear();
										mAdapter.notifyDataSetChanged();
									}
								} else {
									isHaveData = true;
									if (flag == 0) {// 刷新
										MyRecipeActivity.this.mMyRecipeList.clear();
										mMyRecipeList.addAll(recipeList);
									} else if (flag == 1) {// 加载更多
										mMyRecipeList.addAll(recipeList);
									}
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// A null cookbook list only shows the message; indexId, isHaveData
								// and the list keep their values.
								mTvLoadInfo.setText("没有更多数据");
								mListView.setEmptyView(mTvLoadInfo);
							}
						}
					}
				} else {
					mTvLoadInfo.setText("没有更多数据");
					mListView.setEmptyView(mTvLoadInfo);
				}
				
			}
			@Override
			public void error(ACException e) {
				ProgressUtils.dismissProgress();
				mTvLoadInfo.setText("请求出错");
				mListView.setEmptyView(mTvLoadInfo);
				// 加载更多失败，页码退回，下次还请求这一页
				if (flag == 1) {
					indexId--;
				}
			}
		});
	}

	/**
	 * Ends both pull animations; while isHaveData is false the footer shows the no-more-data
	 * string instead of its normal label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
        if(isHaveData){
        	mListView.stopLoadMore();
        } else {
        	mListView.stopLoadMore(getString(R.string.no_more_data));
        }
	}

	@Override
	public void onRefresh() {
		// The delayed task runs on the main-thread Handler, so geneItems and onLoad are called on
		// the UI thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				indexId = 1;// 刷新后从第2页接着加载
				geneItems(0,1);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: after the first load indexId is 1, so the first pull-up requests page 2
				// and the next one page 3.
				indexId += 1;
				geneItems(1,indexId);
				onLoad();
			}
		}, 2000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ProgressUtils.dismissProgress();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initData rebuilds the whole setup: a new Gson, a new empty list and a new adapter
		// replace the old ones before page 1 is requested.
		if (ISREFRESH) {
			ProgressUtils.ShowProgressNormal(this, true, true);
			indexId = 1;// 重新从第1页加载
			initData();
			ISREFRESH = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_publish_recipe:
			startActivity(new Intent(this, PublishRecipeActivity1.class));
			break;
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
