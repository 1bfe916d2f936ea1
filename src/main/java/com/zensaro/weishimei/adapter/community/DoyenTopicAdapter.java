/*
 * Binds topics to single-line rows that show each topic's title. A row is inflated only when none
 * can be recycled; otherwise the ViewHolder stored in the row's tag is reused.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.bean.community.Topic;

import java.util.ArrayList;

/**
 * 达人主页的话题：话题标题
 */
public class DoyenTopicAdapter extends BaseAdapter {
	private ArrayList<Topic> mList;
	private Context mContext;

	public DoyenTopicAdapter(ArrayList<Topic> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The adapter holds the caller's list by reference, so changes to it appear after the
		// adapter is notified.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_doyen_topic, null);
			mHolder = new ViewHolder();
			mHolder.topicName = (TextView) convertView.findViewById(R.id.tv_topic_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.topicName.setText(mList.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView topicName;
	}
}
