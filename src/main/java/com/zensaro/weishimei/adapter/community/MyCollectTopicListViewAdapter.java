/*
 * Shows a list of Topic entries as swipeable rows whose hidden menu deletes the topic on the
 * server. generateView inflates a row only when no recycled view is given, keeps its swipe layout,
 * menu and delete button in a ViewHolder set as the view's tag, and on every call rebinds the
 * click listeners to the current position. fillValues then copies the Topic at that position into
 * the row's widgets. A delete tap sends the user id and topic id to the cloud service. When the
 * reply code is 0, it removes that topic from the list passed to the constructor, which is held by
 * reference and so shrinks for the caller too.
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
import com.zensaro.weishimei.swipe.MyBaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description 话题列表适配器，支持滑动删除
 *
 */
public class MyCollectTopicListViewAdapter extends MyBaseSwipeAdapter {

	/**
	 * Used to inflate rows and to show toasts.
	 */
	private Context mContext;
	/**
	 * Backs getCount, fillValues and the delete button; a successful delete removes from it in
	 * place.
	 */
	private List<Topic> strList;

	public MyCollectTopicListViewAdapter(Context context, List<Topic> strList) {
		this.mContext = context;
		this.strList = strList;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Each row's SwipeLayout is looked up under this id, the same id generateView and
		// fillValues use.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;  
		// Without a recycled view a new row is inflated; passing the parent with attachToRoot
		// false lets the layout's own params apply while the list attaches the row itself.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(R.layout.item_my_topic, parent, false);
			holder.swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe);
			holder.ll_menu = (LinearLayout) v.findViewById(R.id.ll_menu);
			holder.tvDelete = (TextView) v.findViewById(R.id.tv_delete);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		} 
		//打开状态的时候，点击关闭滑动布局
		final ViewHolder holderFinal = holder;
		// The listeners go through holderFinal because anonymous classes may only capture final
		// locals; both listeners are replaced on each bind, so a recycled row acts on its newest
		// position.
		holder.swipeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(mContext, "###", Toast.LENGTH_SHORT).show();
				System.out.println(holderFinal.swipeLayout.getOpenStatus()==SwipeLayout.Status.Open);
				// A tap on a closed row does nothing more; only an open row is closed and the list
				// redrawn.
				if (holderFinal.swipeLayout.getOpenStatus()==SwipeLayout.Status.Open) {
					holderFinal.swipeLayout.close();
					notifyDataSetChanged();
				}
			}
		});
		// Captures the position of this bind; the list entry at that index when tapped is the one
		// sent for deletion, and the one removed on success.
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			// Holds the logged-in user's id as text, rewritten on every tap.
			private String id;

			@Override
			public void onClick(View arg0) {
				ACMsg msg = new ACMsg();
				
				//关闭swipelayout
				holderFinal.swipeLayout.close();
				//得到当前登陆用户的ID和需要删除的topicid
				id = DomainUtils.getUserInfo().getUserId()+"";
				final Topic topic = strList.get(position);
				String deleteId = topic.getId();
				// The request carries the user under "Uid" and the topic under "topicId".
				msg.put("Uid", id);
				msg.put("topicId", deleteId);
				// The request runs asynchronously; success or error is called later, after the row
				// has already been closed.
				ACHttpUtils.sendToACService(mContext, "handleDeleteTopicById", msg,new PayloadCallback<ACMsg>() {
					@Override
					public void success(ACMsg response) {
						String check = response.getString("code");
						// A missing or non-numeric code makes parseInt throw NumberFormatException
						// inside the callback.
						int token = Integer.parseInt(check);
						if ( token ==0 ) {
							Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
							// Removal is by object rather than by index, so the topic taken at tap
							// time is the one dropped even if the list shifted meanwhile.
							strList.remove(topic);
							notifyDataSetChanged();
						}else {
							// Any code other than 0 counts as a failed delete and leaves the list
							// unchanged.
							Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
						}
						
					}
					@Override
					public void error(ACException exception) {
						// A transport or service error also leaves the list as it was.
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					}
				});
				
			}
		});
		
        //通过view的setLayoutParams方法，可以动态的设置view的位置。这里设置隐藏view的宽度为：200像素
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.MATCH_PARENT);    
        holder.ll_menu.setLayoutParams(layoutParam);  
		
		return v;
	}

	@Override
	public int getCount() {
		// One row per topic; an empty list shows no rows.
		return strList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, boxed as an Integer, not the Topic.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		// Ids equal positions, so after a removal every later row's id drops by one.
		return arg0;
	}
	/**
	 * Widget references for one row; generateView fills only the three public fields, while
	 * fillValues fills all of them in a fresh instance on each call.
	 */
	public class ViewHolder{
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
		// This holder is never stored as a tag, so every bind repeats the findViewById lookups.
		ViewHolder holder = new ViewHolder();
		//初始化控件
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
		//获取对应位置的list值
		Topic topic = strList.get(position);
		//对控件添加内容
		holder.mTvTopicTitle.setText(topic.getTitle());
		// Keeps the first ten characters of the date string; a string shorter than ten throws
		// StringIndexOutOfBoundsException.
		holder.mTvDate.setText(topic.getDate().substring(0, 10));
		holder.mTvUserNick.setText(topic.getName());
		holder.mTvCollectNum.setText(topic.getCollect());
		holder.mTvCommentNum.setText(topic.getCommentNum());
		holder.mTvPraiseNum.setText(topic.getParise());
		//使用ImageLoader显示图片
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader loads the image into the view asynchronously; its singleton must have been
        // initialised with a configuration before this call.
        imageLoader.displayImage(topic.getTopicContentImageId(), holder.mIvPicture);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.MATCH_PARENT);    
        holder.ll_menu.setLayoutParams(layoutParam);  
	}
}
