/*
 * Shows the topics the user joined as rows in the same layout as the other topic adapters, with
 * swiping turned off through setSwipeEnabled(false) and no click handlers. generateView inflates a
 * fresh row on each call. fillValues copies the Topic at a position into that row's widgets. The
 * list passed to the constructor is only read here, never changed.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.swipe.MyBaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description 参与的话题适配器
 *
 */
public class MyJoinTopicListViewAdapter extends MyBaseSwipeAdapter {

	private Context mContext;
	/**
	 * Read for the row count and for each row's content.
	 */
	private List<Topic> strList;

	public MyJoinTopicListViewAdapter(Context context, List<Topic> strList) {
		this.mContext = context;
		this.strList = strList;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, View v, ViewGroup parent) {

		// The supplied view v is ignored, so every call inflates a new row; inflating with a null
		// root drops the layout params declared on the row's root.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_my_topic, null);
		final SwipeLayout swipeLayout = (SwipeLayout) view
				.findViewById(getSwipeLayoutResourceId(position));
		//不允许滑动
		swipeLayout.setSwipeEnabled(false);
		// The bind-time position is kept as the swipe layout's plain tag.
		swipeLayout.setTag(position);
		return view;
	}

	@Override
	public int getCount() {
		// One row per topic; an empty list shows nothing.
		return strList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position boxed as an Integer, not the Topic.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		// Ids equal positions.
		return arg0;
	}

	/**
	 * Widget references for one row; generateView never uses it, and fillValues builds a new one
	 * on every bind.
	 */
	public class ViewHolder {
		/**
		 * 滑动布局
		 */
		public SwipeLayout swipeLayout;
		/**
		 * 删除
		 */
		public TextView tvDelete;
		/**
		 * 隐藏按钮布局
		 */
		public LinearLayout ll_menu;
		private TextView mTvTopicTitle;
		private TextView mTvDate;
		private TextView mTvUserNick;
		private TextView mTvCollectNum;
		private TextView mTvCommentNum;
		private TextView mTvPraiseNum;
		private ImageView mIvHeadIcon;
		private ImageView mIvPicture;
	}

	@Override
	public void fillValues(int position, View convertView) {
		ViewHolder holder = new ViewHolder();
		// 初始化控件
		holder.mIvPicture = (ImageView) convertView
				.findViewById(R.id.iv_hot_topic_icon);
		holder.mTvUserNick = (TextView) convertView
				.findViewById(R.id.tv_hot_topic_user_name);
		holder.mTvDate = (TextView) convertView
				.findViewById(R.id.tv_hot_topic_date);
		holder.mIvHeadIcon = (ImageView) convertView
				.findViewById(R.id.iv_hot_topic_user_icon);
		holder.mTvPraiseNum = (TextView) convertView
				.findViewById(R.id.tv_work_detail_praise_num);
		holder.mTvCommentNum = (TextView) convertView
				.findViewById(R.id.tv_work_detail_comments_num);
		holder.mTvCollectNum = (TextView) convertView
				.findViewById(R.id.tv_work_detail_collect_num);
		holder.mTvTopicTitle = (TextView) convertView
				.findViewById(R.id.hot_topic_name);
		holder.swipeLayout = (SwipeLayout) convertView
				.findViewById(R.id.swipe);
		holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
		holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
		// 获取对应位置的list值
		Topic topic = strList.get(position);
		// 对控件添加内容
		holder.mTvTopicTitle.setText(topic.getTitle());
		// Keeps the first ten characters of the date; a shorter string throws
		// StringIndexOutOfBoundsException.
		holder.mTvDate.setText(topic.getDate().substring(0, 10));
		holder.mTvUserNick.setText(topic.getName());
		holder.mTvCollectNum.setText(topic.getCollect());
		holder.mTvCommentNum.setText(topic.getCommentNum());
		holder.mTvPraiseNum.setText(topic.getParise());
		// 使用ImageLoader显示图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The image loads asynchronously through the ImageLoader singleton, which must already be
		// initialised.
		imageLoader.displayImage(topic.getTopicContentImageId(),
				holder.mIvPicture);
		// 通过view的setLayoutParams方法，可以动态的设置view的位置。这里设置隐藏view的宽度为：200像素
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				200, FrameLayout.LayoutParams.MATCH_PARENT);
		// The menu width is set as in the other topic adapters, though swiping is disabled for
		// these rows.
		holder.ll_menu.setLayoutParams(layoutParam);

	}
}
