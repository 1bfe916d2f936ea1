/*
 * Runs the sort "3" recipe query page by page in an XListView and rebuilds the adapter after each
 * non-empty reply. initEvent sends one page request and, on success, turns the records into
 * LatestRecommendBean rows. onRefresh and onLoadMore post to mHandler with a 2000 ms delay, then
 * call initEvent and loadComplete. isHaveData is written by each reply and read by loadComplete.
 * The page field tracks the last page asked for and is stepped back by one when a page comes back
 * empty.
 */
package com.zensaro.weishimei.fragment.recipes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.adapter.recipes.LatestRecommendAdpter;
import com.zensaro.weishimei.domain.recipes.LatestRecommendBean;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Same query as the list above, shown in an XListView. Page 1 replaces the rows, and each later
 * non-empty page is appended to them.
 */
public class CollectMostHotFragment extends Fragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

    private XListView mPullRefreshListView;
	private int page=1;
	/**
	 * Null until the first non-empty reply creates it; every page 1 reply replaces it with a new
	 * list.
	 */
	private List<LatestRecommendBean> list;
	private LatestRecommendAdpter adpter;
	/**
	 * Created in initEvent, which onCreateView calls before any refresh or load-more can post to
	 * it.
	 */
	private Handler mHandler;
	/**
	 * Set by a non-empty page and set back to false by an empty one. It picks which stopLoadMore
	 * variant runs.
	 */
	private boolean isHaveData=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_lastest_recommend, container, false);
		mPullRefreshListView=(XListView) view.findViewById(R.id.recommend_listview);
		mPullRefreshListView.setOnItemClickListener(this);
        mPullRefreshListView.setXListViewListener(this);
        mPullRefreshListView.setPullLoadEnable(true);
        page = 1;
        initEvent(1);
		return view;
	}


	/**
	 * The parameter page shadows the field: the request and the page == 1 test use the argument,
	 * and the field is written only through CollectMostHotFragment.this.
	 */
	private void initEvent(final int page) {
        mHandler=new Handler();
        ACMsg msg = new ACMsg();
		msg.put("sort", "3");
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			
			@Override
			public void success(ACMsg response) {
				// Replies arriving after the fragment has left its activity are dropped, since the
				// adapter needs getActivity() as its context.
				if (getActivity() == null) {
					return;
				}
				List<ACObject> mTempList = response.get("data");
				if (mTempList != null && mTempList.size() != 0) {
					isHaveData=true;
					// Page 1 (first load or refresh) starts a new list; later pages are added to it.
					if (page == 1 || list == null) {
						list=new ArrayList<LatestRecommendBean>();
					}
					for (int i = 0; i < mTempList.size(); i++) {
						ACObject mList=mTempList.get(i);
						String difficult = mList.getString("degree");
						int difficultImage = 0;
						if ("容易".equals(difficult)) {
							difficultImage = R.drawable.image_easy;
						} else if ("一般".equals(difficult)) {
							difficultImage = R.drawable.image_general;
						} else if ("中等".equals(difficult)) {
							difficultImage = R.drawable.image_medium;
						} else if ("较难".equals(difficult)) {
							difficultImage = R.drawable.image_difficult;
						} else if ("困难".equals(difficult)) {
							difficultImage = R.drawable.image_hard;
						}
						// Each record's degree, cookbookId and Uid are also printed to standard
						// output and the log.
						System.out.println("难度等级：-----"+mList
								.getString("degree"));
						String machine = mList.getString("deviceCooked");
						int machineImage = 0;
						if ("0".equals(machine)) {
							machineImage = R.drawable.icon_material;
						}
						LatestRecommendBean bean = new LatestRecommendBean(mList
								.getString("cookbookId"), mList
								.getString("imageUrl"),
								difficultImage, mList
										.getString("name"),
								mList.getString("stepSize") + "步骤",
								machineImage, mList
										.getString("nickName"),
								mList.getString("time"), mList
										.getString("numberOfFavor"),mList
										.getString("numberOfSave"));
						bean.setUid(mList.getString("Uid"));
						list.add(bean);
						System.out.println("食谱id====="+mList.getString("cookbookId"));
						Log.i("食谱id=====", mList.getString("cookbookId"));
						System.out.println(bean.getUid());
						Log.i("用户id=====", mList.getString("Uid"));
					}
					// A new adapter over list is set after every non-empty reply, appended pages
					// included, in place of notifying the old one.
					adpter=new LatestRecommendAdpter(getActivity(), list);
					mPullRefreshListView.setAdapter(adpter);
				} else {
					// 没有更多数据：下次加载更多仍请求这一页
					isHaveData=false;
					// For example, load-more raises page to 4; if page 4 is empty the field
					// returns to 3, and the next load-more raises it to 4 again.
					CollectMostHotFragment.this.page=page-1;
				}
			}
			
			@Override
			public void error(ACException exception) {
				
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(getActivity(), "HandleConditionQuery", msg, callBack);
        
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header and the position after the rows is the footer, neither a recipe.
		if (position <= 0 || position > list.size()) {
			return;
		}
		LatestRecommendBean latestRecommendBean=list.get(position-1);
		String id1=latestRecommendBean.getId();
		Bundle mBundle=new Bundle();
		mBundle.putString("uid",latestRecommendBean.getUid());
		mBundle.putString("recipesId",id1 );//封装食谱id
		Intent intent=new Intent(getActivity(), MakeFoodActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Runs after 2000 ms. It empties the shown list, then requests page 1. Setting page
		// afterwards is harmless because initEvent uses its argument.
		mHandler.postDelayed(new Runnable() {
		    
			@Override
		    public void run() {
				// list is null before any page has arrived; whenever it is set, adpter was set in
				// the same success pass, so the notify call has an adapter.
				if (list!=null) {
					list.clear();
					adpter.notifyDataSetChanged();
				}
				initEvent(1);
				page=1;
		        // Runs right after the request is sent, so loadComplete reads isHaveData as left
		        // by the previous reply, not by this one.
		        loadComplete();
		    }
		}, 2000);

	}

	@Override
	public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
		    
			@Override
		    public void run() {
				// The field is raised before the request, so after page 1 the next load asks for
				// 2; initEvent steps it back if that page is empty.
				page++;
				initEvent(page);
		        loadComplete();
		    }
		}, 2000);
	}

	/**
	 * Refresh always stops. Load-more shows the no-more-data text while the last reply was empty.
	 */
	public void loadComplete() {
		// The delayed runnables can fire after the fragment has left its activity, when getString
		// and the views cannot be used.
		if (getActivity() == null) {
			return;
		}
		mPullRefreshListView.stopRefresh();
        if (isHaveData) {
			mPullRefreshListView.stopLoadMore();
		}else {
			mPullRefreshListView.stopLoadMore(getString(R.string.no_more_data));
		}
    }

}
