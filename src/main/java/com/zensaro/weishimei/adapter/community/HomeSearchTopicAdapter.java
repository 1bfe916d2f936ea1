/*
 * Shows Topic search results as ListView rows inflated from home_search_topic_item. getView uses
 * the recycled convertView when there is one, reading its ViewHolder back from the tag. Otherwise
 * it inflates the row, caches every child view, swipe container included, and tags the row with
 * the holder. It then writes the topic's title, date, author name and counts, and starts an
 * asynchronous load of the topic image. The list is held by reference, so any change to it must be
 * followed by notifyDataSetChanged.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeSearchTopicAdapter extends BaseAdapter {
	private ArrayList<Topic> mList;
	private Context mContext;
	
	public HomeSearchTopicAdapter(Context mContext,ArrayList<Topic> mList){
		this.mContext = mContext;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id identifies a slot, not a particular topic.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// New rows are inflated with a null parent. Only rows the ListView has not yet created
			// take this branch.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_search_topic_item, null);
			 holder = new ViewHolder();
			holder.mIvPicture = (ImageView) convertView.findViewById(R.id.iv_hot_topic_icon);
			holder.mTvUserNick = (TextView) convertView.findViewById(R.id.tv_hot_topic_user_name);
			holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_hot_topic_date);
			holder.mIvHeadIcon = (ImageView) convertView.findViewById(R.id.iv_hot_topic_user_icon);
			holder.mTvPraiseNum = (TextView) convertView.findViewById(R.id.tv_work_detail_praise_num);
			holder.mTvCommentNum = (TextView) convertView.findViewById(R.id.tv_work_detail_comments_num);
			holder.mTvCollectNum = (TextView) convertView.findViewById(R.id.tv_work_detail_collect_num);
			holder.mTvTopicTitle = (TextView) convertView.findViewById(R.id.hot_topic_name);
			holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
			holder.ll_menu = (LinearLayout)convertView.findViewById(R.id.ll_menu);
			holder.tvDelete = (TextView)convertView.findViewById(R.id.tv_delete);
		
			convertView.setTag(holder);
		}else{
			// A recycled row brings back the holder stored by setTag, so the lookups above run
			// only once per row view.
			holder = (ViewHolder) convertView.getTag();
		}
		
		Topic topic = mList.get(position);
		// 设置TextVIew信息
		holder.mTvTopicTitle.setText(topic.getTitle());
		// substring(0, 10) keeps the date part and requires a date string of ten or more
		// characters. A shorter or null value throws here.
		holder.mTvDate.setText(topic.getDate().substring(0, 10));
		holder.mTvUserNick.setText(topic.getName());
		// The collect, comment and praise getters go directly into setText, so they are expected
		// as text.
		holder.mTvCollectNum.setText(topic.getCollect());
		holder.mTvCommentNum.setText(topic.getCommentNum());
		holder.mTvPraiseNum.setText(topic.getParise());
		// 使用ImageLoader加载网络图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader loads the topic's content image URL into the cached picture view
		// asynchronously.
		imageLoader.displayImage(topic.getTopicContentImageId(), holder.mIvPicture);
		return convertView;
	}
	
	/**
	 * An inner class, so each holder keeps a reference to the adapter that created it.
	 */
	class ViewHolder{
		private ImageView mIvPicture;
		private TextView mTvUserNick;
		private ImageView mIvHeadIcon;
		private TextView mTvDate;
		private TextView mTvTopicTitle;
		private TextView mTvPraiseNum;
		private TextView mTvCommentNum;
		private TextView mTvCollectNum;
		public SwipeLayout swipeLayout;
		public LinearLayout ll_menu;
		public TextView tvDelete;
	}

}
