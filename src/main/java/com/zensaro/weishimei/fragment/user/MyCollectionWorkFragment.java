/*
 * Lists the works the current user has collected, fetched page by page from
 * "handleCollectionWorksList" into an XListView with pull-to-refresh and load-more. Each non-null
 * reply is mapped field by field into MyWork objects, which are appended to mWorkList, the list
 * the adapter reads. A refresh clears that list and starts again at page 1. The field page is the
 * last page asked for, and a failed later page steps it back. isHaveData from the latest reply
 * picks the footer text, and a tap opens WorkDetailActivity with the work's id.
 */
package com.zensaro.weishimei.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.user.WorkDetailActivity;
import com.zensaro.weishimei.adapter.community.MyCollectWorkListViewAdapter;
import com.zensaro.weishimei.domain.user.MyWork;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;

import java.util.ArrayList;

public class MyCollectionWorkFragment extends Fragment implements XListView.IXListViewListener {
	private Handler mHandler;
	private static int refreshCnt = 0;

	private ArrayList<MyWork> mWorkList = new ArrayList<MyWork>();
	private MyCollectWorkListViewAdapter mAdapter;
	private XListView mListView;
	private int start = 0;
	private String mUid;
	private TextView mTvLoadInfo;
	private int page = 1;
	private boolean isHaveData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_recipe, null);
		mTvLoadInfo = (TextView) view.findViewById(R.id.tv_load_info);
		mListView = (XListView) view.findViewById(R.id.xlistview_my_recipe);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListener();
		mUid = String.valueOf(DomainUtils.getUserInfo().getUserId());
		requestWorkList(mUid, 1);
		mAdapter = new MyCollectWorkListViewAdapter(getActivity(), mWorkList);
		mListView.setAdapter(mAdapter);
	}

	protected void initListener() {
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list header; a row at position n shows mWorkList entry n - 1.
				if (position == 0) {
					return;
				}
				Intent intent = new Intent(getActivity(), WorkDetailActivity.class);
				intent.putExtra("workId", mWorkList.get(position - 1).getWorksId());
				startActivity(intent);
			}
		});
	}

	// 从云端服务请求我收藏的作品列表
	private void requestWorkList(String mUid, int page) {
		// The page parameter shadows the field, so the callback's checks see this request's page,
		// not later changes to the field.
		ACMsg msg = new ACMsg();
		msg.put("Uid", mUid);
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				// 返回的收藏作品列表
				ArrayList<ACObject> tempList = response.get("data");

				// A missing data list ends paging; an empty but present list still counts as data
				// and hides the empty-state text.
				if (tempList != null) {
					isHaveData = true;
					mTvLoadInfo.setVisibility(View.GONE);
					for (int i = 0; i < tempList.size(); i++) {
						ACObject workObj = tempList.get(i);
						MyWork work = new MyWork();

						work.setNickName(workObj.getString("nickName"));
						work.setWorkImageUrl(workObj.getString("imageUrl"));
						work.setCollections(workObj.getLong("collections"));
						work.setPraises(workObj.getLong("praises"));
						work.setComments(workObj.getLong("comments"));
						work.setCollectionId(workObj.getString("collectionId"));
						work.setWorksName(workObj.getString("collectionTitle"));
						work.setWorksId(workObj.getString("worksId"));
						work.setCreate_date(workObj.getString("collectionDate"));

						mWorkList.add(work);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// The message is shown only when the first page has nothing; on later pages
					// the rows already shown stay.
					if (page == 1) {
						mTvLoadInfo.setText("你还未收藏任何作品");
						mTvLoadInfo.setVisibility(View.VISIBLE);
					}
					isHaveData = false;
				}
			}

			@Override
			public void error(ACException exception) {
				// 加载更多失败，页码退回，下次还请求这一页
				if (page != 1) {
					// For example, a failed page 4 puts the field back to 3, so the next
					// onLoadMore asks for page 4 again.
					MyCollectionWorkFragment.this.page--;
				}
				// 界面已经离开就不提示了
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), exception.toString(), Toast.LENGTH_LONG).show();
			}
		};

		ACHttpUtils.sendToACService(getActivity(), "handleCollectionWorksList", msg, callBack);
	}

	private void onLoad() {
		mListView.stopRefresh();
		if (isHaveData) {
			mListView.stopLoadMore();
		} else {
			mListView.stopLoadMore(getString(R.string.no_more_data));
		}
	}

	@Override
	public void onRefresh() {
		mWorkList.clear();
		mAdapter.notifyDataSetChanged();
		// The field is reset before the request, so a refresh always restarts paging from 1.
		page = 1;
		requestWorkList(mUid, 1);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		page++;
		requestWorkList(mUid, page);
		// onLoad runs right after sending, so the footer reflects isHaveData from the previous
		// reply, not this one.
		mAdapter.notifyDataSetChanged();
		onLoad();
	}

}
