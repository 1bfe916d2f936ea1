/*
 * Inflates a list layout and gives its ListView a MakeTogetherAdpter over a new, empty list; this
 * class adds no rows to that list.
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

/**
 * 其他fragment
 *
 */
public class OtherFragment extends Fragment {
	private ListView mListView;
	private List<MakeTogetherBean> mList;
	private MakeTogetherAdpter mApAdpter;
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout's own root layout params are not applied; the returned view
		// is added by the fragment manager.
		View view = inflater.inflate(R.layout.fragment_lastest_recommend, null);
		mListView = (ListView) view.findViewById(R.id.recommend_listview);
		initEvent();
		return view;
	}

	/**
	 * 初始化列表适配器
	 */
	private void initEvent(){		
		// The list is created inside initEvent, so initEvent must run before anything reads mList.
		mList = new ArrayList<MakeTogetherBean>();
		mApAdpter = new MakeTogetherAdpter(getActivity(), mList);
		mListView.setAdapter(new MakeTogetherAdpter(getActivity(),mList));
	}
}
