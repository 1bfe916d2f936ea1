/*
 * Shows a recipe list view backed by a MakeTogetherAdpter over an empty list. onCreateView
 * inflates the layout with no parent, finds the list view and calls initEvent to set up the data.
 * Nothing in this class adds entries to mList.
 */
package com.zensaro.weishimei.fragment.recipes;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.adapter.recipes.MakeTogetherAdpter;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;

import java.util.ArrayList;
import java.util.List;

public class HealthAreaOtherFragment extends Fragment {

	private ListView mListView;
	private List<MakeTogetherBean> mList;
	private MakeTogetherAdpter mApAdpter;

	private int page = 1;// 设置当前页数的默认值
	private boolean isHaveData = false;// 设置当前页有无数据的初始值

	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing null as the root inflates the layout without any parent's layout parameters.
		View view = inflater.inflate(R.layout.fragment_lastest_recommend, null);
		mListView = (ListView) view.findViewById(R.id.recommend_listview);
		initEvent();
		return view;
	}

	private void initEvent() {
		mList = new ArrayList<MakeTogetherBean>();
		mApAdpter = new MakeTogetherAdpter(getActivity(),mList);
		// The adapter handed to the view is a second instance built over the same mList, not
		// mApAdpter.
		mListView.setAdapter(new MakeTogetherAdpter(getActivity(), mList));
	}

}
