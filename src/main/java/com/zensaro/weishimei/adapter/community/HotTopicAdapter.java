/*
 * Shows hot topics in a list through BaseSwipeAdapter, which splits row work between two methods.
 * generateView inflates item_hot_topic, turns off swiping on its SwipeLayout and tags it with the
 * position. fillValues looks up the child views on every call and fills them from the Topic at
 * that position. The list is untyped, so every element has to be a Topic.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAdapter extends BaseSwipeAdapter{

	/**
	 * The initial ArrayList is replaced by the list passed to the constructor. The field is
	 * public, so outside code can read and swap the list this adapter shows.
	 */
	public List<Object> list = new ArrayList<Object>();
	
	private Context context;
	public  HotTopicAdapter(Context context,List list2){
		this.context = context;
		this.list = list2;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row shares the same swipe container id, whatever its position.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_hot_topic, null);
		SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
		// Swiping is disabled, so these rows act as plain list items even though they sit in a
		// SwipeLayout.
		swipeLayout.setSwipeEnabled(false);
		// The tag records the position the view was generated for, not the position it is later
		// bound to.
		swipeLayout.setTag(position);
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// A fresh holder is built on every bind and never stored, so the findViewById calls run
		// each time fillValues is called.
		ViewHolder holder = new ViewHolder();
		holder.mIvPicture = (ImageView) convertView.findViewById(R.id.iv_hot_topic_icon);
		holder.mTvUserNick = (TextView) convertView.findViewById(R.id.tv_hot_topic_user_name);
		holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_hot_topic_date);
		holder.mIvHeadIcon = (ImageView) convertView.findViewById(R.id.iv_hot_topic_user_icon);
		holder.mTvPraiseNum = (TextView) convertView.findViewById(R.id.tv_hot_topic_praise_num);
		holder.mTvCommentNum = (TextView) convertView.findViewById(R.id.tv_hot_topic_comments_num);
		holder.mTvCollectNum = (TextView) convertView.findViewById(R.id.tv_hot_topic_collect_num);
		holder.mTvTopicTitle = (TextView) convertView.findViewById(R.id.hot_topic_name);
		// The cast throws ClassCastException if an element of the raw list is not a Topic.
		Topic topic = (Topic)list.get(position);
		
		// 设置TextVIew信息
		holder.mTvTopicTitle.setText(topic.getTitle());
		// Needs a date string of at least ten characters. Only the date part is kept.
		holder.mTvDate.setText(topic.getDate().substring(0, 10));
		holder.mTvUserNick.setText(topic.getName());
		holder.mTvCollectNum.setText(topic.getCollect());
		holder.mTvCommentNum.setText(topic.getCommentNum());
		holder.mTvPraiseNum.setText(topic.getParise());
		// 使用ImageLoader加载网络图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The topic image loads asynchronously through the shared ImageLoader.
		imageLoader.displayImage(topic.getTopicContentImageId(), holder.mIvPicture);
	}

	
	public class ViewHolder{
		private ImageView mIvPicture;
		private TextView mTvUserNick;
		private ImageView mIvHeadIcon;
		private TextView mTvDate;
		private TextView mTvTopicTitle;
		private TextView mTvPraiseNum;
		private TextView mTvCommentNum;
		private TextView mTvCollectNum;
	}
}
