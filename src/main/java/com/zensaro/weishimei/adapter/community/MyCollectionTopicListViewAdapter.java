/*
 * Shows the user's collected topics as swipeable rows whose hidden menu removes a topic from the
 * collection on the server. generateView inflates a row and wires the menu click, and fillValues
 * copies the Topic at a position into the row's widgets. On a tap the row's current position is
 * read from a SwipeItemMangerImpl.ValueBox stored in the swipe layout's tag under R.id.swipe. The
 * Topic there goes to deleteTopic, which sends its collection id and the user id. A reply code of
 * 0 removes it from the caller's list and refreshes.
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
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeItemMangerImpl;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description 话题收藏适配器
 *
 */
public class MyCollectionTopicListViewAdapter extends BaseSwipeAdapter {

	private Context mContext;
	/**
	 * The caller's list, read for count and binding and shortened in place on a successful delete.
	 */
	private List<Topic> strList;
	/**
	 * Shared by all rows: set when a menu is tapped, to pick the entry to delete. The delete
	 * response removes that entry itself.
	 */
	private int mDelPosition = 0;

	public MyCollectionTopicListViewAdapter(Context context, List<Topic> strList) {
		this.mContext = context;
		this.strList = strList;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// Each call inflates a new row, since no recycled view is handed in.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_my_topic, parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));

		swipeLayout.setSwipeEnabled(true);
		// The plain tag keeps the bind-time position; the click uses the keyed tag under
		// R.id.swipe, which is separate.
		swipeLayout.setTag(position);

		v.findViewById(R.id.ll_menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A missing tag or one of another type throws here; the handler then shows
						// a failure toast, closes the row and sends no request.
						try {
							SwipeItemMangerImpl.ValueBox vb = (SwipeItemMangerImpl.ValueBox) swipeLayout
									.getTag(R.id.swipe);
							mDelPosition = vb.getPosition();
						} catch (Exception e) {
							Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
									.show();
							swipeLayout.close();
							return;
						}
						// For example, a ValueBox position of 0 picks the first topic in the list.
						Topic topic = strList.get(mDelPosition);
						deleteTopic(topic);
						// The row is closed right after the request is sent, before any reply
						// arrives.
						swipeLayout.close();
					}
				});
		return v;
	}

	protected void deleteTopic(final Topic topic) {
		ACMsg msg = new ACMsg();
		// 得到当前登陆用户的ID
		String id = DomainUtils.getUserInfo().getUserId() + "";
		// 得到需要删除的收藏id
		String deleteId = topic.getCollectionId();
		// The user id goes under "Uid" and the topic's collection id under "collectionId".
		msg.put("Uid", id);
		msg.put("collectionId", deleteId);
		// The call is asynchronous; exactly one of success or error runs later on the callback.
		ACHttpUtils.sendToACService(mContext, "handleDeleteCollectionTopic", msg, new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				String check = response.getString("code");
				// A missing or non-numeric code makes parseInt throw NumberFormatException.
				int token = Integer.parseInt(check);
				if (token == 0) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					// The topic is removed by object, so the right entry goes even after other
					// rows have shifted.
					strList.remove(topic);
					notifyDataSetChanged();
				} else {
					// Any nonzero code leaves the list untouched.
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}


			@Override
			public void error(ACException exception) {
				// A service or network error leaves the list untouched as well.
				Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position boxed as an Integer, not the Topic.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		// Ids follow positions, so they shift after a removal.
		return arg0;
	}

	/**
	 * Widget references for one row, filled anew by every fillValues call and never kept as a tag.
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
		// A fresh holder per bind means all findViewById lookups run again each time.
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
		// Shows the first ten characters of the date; a string shorter than ten throws
		// StringIndexOutOfBoundsException.
		holder.mTvDate.setText(topic.getDate().substring(0, 10));
		holder.mTvUserNick.setText(topic.getName());
		holder.mTvCollectNum.setText(topic.getCollect());
		holder.mTvCommentNum.setText(topic.getCommentNum());
		holder.mTvPraiseNum.setText(topic.getParise());
		// 使用ImageLoader显示图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Loads asynchronously through the ImageLoader singleton, which must be initialised
		// beforehand.
		imageLoader.displayImage(topic.getTopicContentImageId(),
				holder.mIvPicture);

		// 通过view的setLayoutParams方法，可以动态的设置view的位置。这里设置隐藏view的宽度为：200像素
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				200, FrameLayout.LayoutParams.MATCH_PARENT);
		// The width is reapplied on every bind, so recycled rows keep the same menu size.
		holder.ll_menu.setLayoutParams(layoutParam);
		
	}
}
