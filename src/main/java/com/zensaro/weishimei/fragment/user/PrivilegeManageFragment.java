/*
 * Shows the list of nutritionist accounts fetched from the cloud service and lets the user add one
 * by phone number. The add flow asks the account manager whether the phone is registered, checks
 * it against the loaded list with hasIn, then sends handleAddNutritionist and reloads through
 * geneItems. mNutritionistInfo is the one list shared by the adapter, hasIn and geneItems.
 * geneItems only appends to it, so a full reload must clear it first. onCreateView must bind the
 * views before onActivityCreated wires listeners and starts the first load.
 */
package com.zensaro.weishimei.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.adapter.community.MyQuestionListViewAdapter;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.NutritionistInfo;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeManageFragment extends Fragment implements
		XListView.IXListViewListener {
	private XListView mListView;
	private ArrayList<String> items = new ArrayList<String>();
	private MyQuestionListViewAdapter mAdapter;
	private int start = 0;
	private Handler mHandler;
	/**
	 * Static, so the count is shared by every instance of this fragment and keeps growing across
	 * instances.
	 */
	private static int refreshCnt = 0;
	private Button mBtnAddN;
	private EditText mEtPhone;
	/**
	 * The same instance is handed to the adapter, so appending to it and calling
	 * notifyDataSetChanged updates the list on screen without setting the adapter again.
	 */
	private List<NutritionistInfo> mNutritionistInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_privilege_manage, null);
		mListView = (XListView) view.findViewById(R.id.xlistview_privilege);
		mBtnAddN = (Button) view.findViewById(R.id.btn_add_n);
		mEtPhone = (EditText) view.findViewById(R.id.et_phone);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mListView, mBtnAddN and mEtPhone are already bound here.
		initListener();

		mNutritionistInfo = new ArrayList<NutritionistInfo>();
		mAdapter = new MyQuestionListViewAdapter(getActivity(),
				mNutritionistInfo);
		mListView.setAdapter(mAdapter);
		mHandler = new Handler();
		// First fetch; the list stays empty until the service replies.
		geneItems();
	}

	/**
	 * 初始化点击事件
	 */
	protected void initListener() {
		// Pull-to-refresh and load-more are both switched off, so the list changes only through
		// geneItems calls.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mBtnAddN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回复到时界面可能已经离开（getActivity() 为空），提示用点击时的界面
				final Context context = getActivity();
				// The input is trimmed, so whitespace-only input counts as empty and shows the
				// enter-phone prompt instead.
				if (!TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
					// The registration check is asynchronous; everything below runs in the reply
					// callback.
					WeishimeiApplication.getACAccountMgr().checkExist(
							mEtPhone.getText().toString().trim(),
							new PayloadCallback<Boolean>() {

								@Override
								public void error(ACException arg0) {
								}

								@Override
								public void success(Boolean isExist) {
									if (isExist) {
										// Compares against whatever geneItems has loaded so far;
										// before the first list reply arrives, the list is empty
										// and this returns false.
										if (hasIn(mEtPhone.getText().toString()
												.trim())) {
											Toast.makeText(context,
													"此账号已经是专家账号", Toast.LENGTH_SHORT).show();
										} else {
											String userId = DomainUtils
													.getUserInfo()
													.getUserId() + "";
											ACMsg msg = new ACMsg();
											// The request carries only the trimmed phone number.
											msg.put("phoneNumber", mEtPhone
													.getText().toString()
													.trim());
											// This takes getActivity() when the reply arrives,
											// unlike the toasts, which use the context captured at
											// click time.
											ACHttpUtils.sendToACService(
													getActivity(),
													"handleAddNutritionist",
													msg,
													new PayloadCallback<ACMsg>() {

														@Override
														public void error(
																ACException arg0) {
														}

														@Override
														public void success(
																ACMsg arg0) {
															Toast.makeText(
																	context,
																	"添加成功",
																	Toast.LENGTH_SHORT)
																	.show();
															// 重新加载名单，新专家显示出来，hasIn 也能查到
															mNutritionistInfo.clear();
															geneItems();
														}
													});
										}
									} else {
										Toast.makeText(context, "此手机尚未注册",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else {
					Toast.makeText(getActivity(), "请输入手机号",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Exact string match on each entry's phone number. It scans the whole list and returns true if
	 * any entry matches; an empty list gives false. Example: with "13800000000" loaded,
	 * "13800000000" gives true and " 13800000000" gives false, which is why callers trim first.
	 */
	private boolean hasIn(String str) {
		boolean found = false;
		for (int i = 0; i < mNutritionistInfo.size(); i++) {
			if (mNutritionistInfo.get(i).getPhoneNumber().equals(str)) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Sends an empty request to handleNutritionistList and appends the parsed entries to
	 * mNutritionistInfo without clearing it. A reply with no "data" or an empty list leaves the
	 * list unchanged; errors are only printed.
	 */
	private void geneItems() {
		ACMsg msg = new ACMsg();
		ACHttpUtils.sendToACService(getActivity(),
				"handleNutritionistList", msg,
				new PayloadCallback<ACMsg>() {

					@Override
					public void success(ACMsg response) {
						List<ACObject> object = response
								.get("data");
						if (object != null) {
							// Gson reads the list's string form as a JSON array of
							// NutritionistInfo.
							String json = object.toString();
							Gson gson = new Gson();
							List<NutritionistInfo> infos = gson.fromJson(json,
									new TypeToken<List<NutritionistInfo>>() {
									}.getType());
							if (infos.size() != 0 && infos != null) {
								mNutritionistInfo.addAll(infos);
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void error(ACException arg0) {
						System.out.println("============" + arg0.toString());
					}
				});

	}

	/**
	 * Ends the header and footer loading states and sets the refresh label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// start takes the incremented shared count, so the first refresh in the process
				// sets it to 1.
				start = ++refreshCnt;
				items.clear();
				// Entries from this fetch are appended to whatever mNutritionistInfo already
				// holds.
				geneItems();
				mListView.setAdapter(mAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				geneItems();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}

}
