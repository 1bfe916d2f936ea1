/*
 * Shows the user's collected works as swipeable rows whose hidden menu removes a work from the
 * collection on the server. generateView inflates a row and wires its menu click, and fillValues
 * copies the MyWork at a position into the row's widgets. On a menu tap, the row's current
 * position comes from a SwipeItemMangerImpl.ValueBox kept in the swipe layout's tag under
 * R.id.swipe. The work at that position goes to deleteMyWork, and a reply code of 0 removes it
 * from the caller's list and refreshes the rows.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.domain.user.MyWork;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeItemMangerImpl;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description 收藏作品适配器
 *
 */
public class MyCollectWorkListViewAdapter extends BaseSwipeAdapter {

	private Context mContext;
	/**
	 * Backs the row count and binding; it is the caller's list, shortened in place after a
	 * successful delete.
	 */
	private List<MyWork> strList;
	/**
	 * Shared by all rows: set when a menu is tapped, to pick the entry to delete. The delete
	 * response removes that entry itself.
	 */
	private int mDelPosition = 0;

	public MyCollectWorkListViewAdapter(Context context, List<MyWork> strList) {
		this.mContext = context;
		this.strList = strList;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// No recycled view is passed in, so each call inflates a new row.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.my_collect_list_item, parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));

		swipeLayout.setSwipeEnabled(true);
		// This plain tag holds the bind-time position; the click handler reads the separate keyed
		// tag under R.id.swipe instead.
		swipeLayout.setTag(position);

		v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the keyed tag is absent or of another type, the cast or getPosition
					// throws, so the handler shows a failure toast, closes the row and sends
					// nothing.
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
					// For example, a ValueBox position of 2 selects the third work, which is then
					// sent for deletion.
					MyWork myWork = strList.get(mDelPosition);
					deleteMyWork(myWork);
					// The row closes as soon as the request is sent, without waiting for the
					// reply.
					swipeLayout.close();
				}
			});
		return v;
	}
	/**
	 * 根据id删除收藏作品
	 * @param myWork
	 */
	protected void deleteMyWork(final MyWork myWork) {
		ACMsg msg = new ACMsg();
		// 得到当前登陆用户的ID
		String id = DomainUtils.getUserInfo().getUserId() + "";
		// 得到需要删除的收藏id
		String deleteId = myWork.getCollectionId();
		// Only the collection id goes into the request message.
		msg.put("collectionId", deleteId);
		ACHttpUtils.sendToACService(mContext, "handleDeleteCollectionWork", msg, new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				String check = response.getString("code");
				// A missing or non-numeric code makes parseInt throw NumberFormatException inside
				// the callback.
				int token = Integer.parseInt(check);
				if (token == 0) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					// Removes the work that was tapped, wherever it now sits.
					strList.remove(myWork);
					notifyDataSetChanged();
				} else {
					// Any nonzero code keeps the work in the list.
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void error(ACException exception) {
				Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void fillValues(int position, View convertView) {
		MyWork work = strList.get(position);
		// 初始化控件
		TextView tvDishName = (TextView) convertView
				.findViewById(R.id.tv_dish_name);
		TextView tvCategory = (TextView) convertView
				.findViewById(R.id.tv_category);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tvNickName = (TextView) convertView
				.findViewById(R.id.tv_nickName);
		TextView tvCollectionNum = (TextView) convertView
				.findViewById(R.id.tv_collection_num);
		TextView tvPraiseNum = (TextView) convertView
				.findViewById(R.id.tv_praises_num);
		TextView tvCommentsNum = (TextView) convertView
				.findViewById(R.id.tv_comments_num);
		ImageView ivPicture = (ImageView) convertView
				.findViewById(R.id.iv_my_works);
		// 对控件添加内容
		tvDishName.setText(work.getWorksName());
		// Appending an empty string turns the count into text before it is shown.
		tvCollectionNum.setText(work.getCollections() + "");
		tvCommentsNum.setText(work.getComments()+"");
		// Shows only the first ten characters of the creation date; a shorter string throws
		// StringIndexOutOfBoundsException.
		tvDate.setText(work.getCreate_date().substring(0, 10));
		tvNickName.setText(work.getNickName());
		tvPraiseNum.setText(String.valueOf(work.getPraises()));
		 //使用ImageLoader显示图片
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image is loaded asynchronously by the shared ImageLoader, which must already be
        // initialised.
        imageLoader.displayImage(work.getWorkImageUrl(), ivPicture);
		
	}
	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MyWork.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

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
	}

}
