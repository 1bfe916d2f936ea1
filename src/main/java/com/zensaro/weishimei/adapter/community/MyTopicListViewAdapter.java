/*
 * Shows the user's own topics in swipeable rows and deletes a topic through the cloud service when
 * its row menu is tapped. The menu click reads the row's current position from the swipe layout's
 * keyed tag, takes that Topic from strList and calls deleteTopic. deleteTopic sends the user id
 * and topic id as "deleteTopics". A reply code of 0 removes the topic and redraws the list;
 * otherwise a failure message shows. fillValues binds the title, date, author name, counts and
 * picture, and sets the menu's size.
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

public class MyTopicListViewAdapter extends BaseSwipeAdapter {

	private Context mContext;
	/**
	 * Holds the caller's list itself, so a successful delete changes that list directly; the
	 * element type is fixed to Topic, so no casts are needed.
	 */
	private List<Topic> strList;
	/**
	 * One index shared by every row. It is set on each menu click to pick the topic; the success
	 * callback removes that topic itself, so a second click before the reply does not change it.
	 */
	private int mDelPosition = 0;

	public MyTopicListViewAdapter(Context context, List<Topic> strList) {
		this.mContext = context;
		this.strList = strList;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_topic, parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setSwipeEnabled(true);
		// The plain tag stores the creation position; the click does not use it and relies on the
		// keyed R.id.swipe tag instead.
		swipeLayout.setTag(Integer.valueOf(position));

		v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any exception while reading the keyed tag, such as a null tag or a value of the
				// wrong type, cancels the delete: the failure message shows, the row closes and
				// the handler returns.
				try {
					SwipeItemMangerImpl.ValueBox vb = (SwipeItemMangerImpl.ValueBox) 
							swipeLayout.getTag(R.id.swipe);
					mDelPosition = vb.getPosition();
				} catch (Exception e) {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					swipeLayout.close();
					return;
				}

				// The position from the tag must lie in 0..size-1, or get throws
				// IndexOutOfBoundsException.
				Topic topic = strList.get(mDelPosition);
				deleteTopic(topic);
				swipeLayout.close();
			}
		});

		return v;
	}

	protected void deleteTopic(final Topic topic) {
		ACMsg request = new ACMsg();
		String uId = DomainUtils.getUserInfo().getUserId() + "";
		// The user id and the topic id make up the whole request.
		String topicId = topic.getId();
		request.put("Uid", uId);
		request.put("topicId", topicId);
		ACHttpUtils.sendToACService(mContext, "deleteTopics", request, new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				String codeStr = response.getString("code");
				// parseInt throws NumberFormatException if the code is missing or not numeric.
				int code = Integer.parseInt(codeStr);
				if (code == 0) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					// Removed by equality rather than by index, so the same topic goes even if a
					// later tap changed mDelPosition before this reply arrived.
					strList.remove(topic);
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void error(ACException error) {
				Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// A new holder on each bind only groups this call's view lookups; it is not attached to
		// the row.
		ViewHolder holder = new ViewHolder();
		holder.mIvPicture = (ImageView) convertView.findViewById(R.id.iv_hot_topic_icon);
		holder.mTvUserNick = (TextView) convertView.findViewById(R.id.tv_hot_topic_user_name);
		holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_hot_topic_date);
		holder.mIvHeadIcon = (ImageView) convertView.findViewById(R.id.iv_hot_topic_user_icon);
		holder.mTvPraiseNum = (TextView) convertView.findViewById(R.id.tv_work_detail_praise_num);
		holder.mTvCommentNum = (TextView) convertView.findViewById(R.id.tv_work_detail_comments_num);
		holder.mTvCollectNum = (TextView) convertView.findViewById(R.id.tv_work_detail_collect_num);
		holder.mTvTopicTitle = (TextView) convertView.findViewById(R.id.hot_topic_name);

		holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
		holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
		holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);

		Topic topic = strList.get(position);

		holder.mTvTopicTitle.setText(topic.getTitle());
		// Keeps the first ten characters of the date string; a shorter string throws
		// StringIndexOutOfBoundsException and a null one throws NullPointerException.
		holder.mTvDate.setText(topic.getDate().substring(0, 10));
		holder.mTvUserNick.setText(topic.getName());
		holder.mTvCollectNum.setText(topic.getCollect());
		holder.mTvCommentNum.setText(topic.getCommentNum());
		holder.mTvPraiseNum.setText(topic.getParise());

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The topic's content image id is passed to the image loader singleton as the image URI,
		// to be shown in the topic picture view.
		imageLoader.displayImage(topic.getTopicContentImageId(), holder.mIvPicture);

		// Sets the menu to a fixed width of 200 pixels and a height of MATCH_PARENT.
		// FrameLayout params are used, so ll_menu's parent must accept them.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.MATCH_PARENT);
		// Applied on every bind, so each row's menu gets the same fixed size whatever its layout
		// file declares.
		holder.ll_menu.setLayoutParams(layoutParams);
	}

	/**
	 * The adapter can set these private fields directly because ViewHolder is an inner class of
	 * it.
	 */
	public class ViewHolder {
		private TextView mTvTopicTitle;
		private TextView mTvUserNick;
		private TextView mTvPraiseNum;
		private TextView mTvCollectNum;
		private ImageView mIvPicture;
		private TextView mTvDate;
		private TextView mTvCommentNum;
		private ImageView mIvHeadIcon;

		public SwipeLayout swipeLayout;
		public TextView tvDelete;
		public LinearLayout ll_menu;
	}
}
