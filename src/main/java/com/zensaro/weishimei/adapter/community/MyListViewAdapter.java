/*
 * Shows the signed-in user's works in a swipeable list and lets each row be deleted through the
 * cloud service. generateView inflates a row and hooks up its menu click. The click reads the
 * row's current position from the swipe layout's keyed tag, takes that work from the shared list
 * and passes it to deleteMyWork. deleteMyWork sends the user id and works id as "deleteWorks", and
 * only a reply code of 0 removes the work and refreshes the list. fillValues writes a work's
 * picture, name, cooking style and counts into a row.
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
 * Entries of list must be MyWork objects whatever T is, because both the click handler and
 * fillValues cast list elements to MyWork; any other type throws ClassCastException.
 */
public class MyListViewAdapter<T> extends BaseSwipeAdapter {

	private Context mContext;
	private List<T> list;
	/**
	 * Index of the row whose delete was last tapped. All rows share it; it only picks the work at
	 * tap time, and the success callback removes that work itself.
	 */
	private int mDelPosition = 0;
	/**
	 * Reassigned to the image loader singleton on every fillValues call.
	 */
	private ImageLoader imageLoader;

	public MyListViewAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.my_work_list_item, parent, false);

		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setSwipeEnabled(true);
		// This untagged slot holds the position at creation, but the click below reads the
		// separate tag stored under key R.id.swipe, so the index used is the one current at tap
		// time.
		swipeLayout.setTag(Integer.valueOf(position));

		v.findViewById(R.id.ll_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// If the keyed tag is missing, getPosition is called on null; if it has
						// another type, the cast fails. Either case lands in the catch, which
						// shows the failure message, closes the row and sends nothing.
						try {
							SwipeItemMangerImpl.ValueBox vb = (SwipeItemMangerImpl.ValueBox) swipeLayout
									.getTag(R.id.swipe);
							mDelPosition = vb.getPosition();
						} catch (Exception e) {
							Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
							swipeLayout.close();
							return;
						}

						MyWork myWork = (MyWork) list.get(mDelPosition);
						deleteMyWork(myWork);
						// Closes right after the request goes out, before any reply, so a refused
						// delete leaves the row in place but closed.
						swipeLayout.close();
					}
				});

		return v;
	}

	protected void deleteMyWork(final MyWork myWork) {
		ACMsg request = new ACMsg();
		// Concatenating with an empty string turns the user id into its string form for the
		// message.
		String uId = DomainUtils.getUserInfo().getUserId() + "";
		String worksId = myWork.getWorksId();
		request.put("Uid", uId);
		request.put("worksId", worksId);
		ACHttpUtils.sendToACService(mContext, "deleteWorks", request, new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				// The code field must be numeric text; parseInt throws NumberFormatException on
				// null or non-numeric values inside this callback.
				String codeStr = response.getString("code");
				int code = Integer.parseInt(codeStr);
				if (code == 0) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					// Removes by object equality rather than by index, so the right work goes even
					// if positions shifted while the request was pending; notifyDataSetChanged
					// then redraws the rows.
					list.remove(myWork);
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
	public void fillValues(final int position, View convertView) {

		ViewHolder holder = new ViewHolder();

		holder.iv_my_works = (ImageView) convertView.findViewById(R.id.iv_my_works);
		holder.tv_dish_name = (TextView) convertView.findViewById(R.id.tv_dish_name);
		holder.tv_dish_category = (TextView) convertView.findViewById(R.id.tv_dish_category);
		holder.tv_collection = (TextView) convertView.findViewById(R.id.tv_collection);
		holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
		holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
		
		MyWork myWork = (MyWork) list.get(position);

		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(myWork.getWorkImageUrl(), holder.iv_my_works);
		holder.tv_dish_name.setText(myWork.getWorksName());
		holder.tv_dish_category.setText(myWork.getStyleOfCooking());
		// Concatenating with an empty string makes each count text, since an int passed to setText
		// would be taken as a string resource id.
		holder.tv_collection.setText(myWork.getCollections() + "");
		holder.tv_comment.setText(myWork.getComments() + "");
		holder.tv_praise.setText(myWork.getPraises() + "");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Used only to group the lookups of a single fillValues call; a new one is created each time
	 * and it is not stored on the row.
	 */
	public class ViewHolder {
		public SwipeLayout swipeLayout;
		public TextView tvDelete;
		public ImageView iv_my_works;
		public TextView tv_dish_name;
		public TextView tv_dish_category;
		public TextView tv_collection;
		public LinearLayout ll_menu;
		public TextView tv_comment;
		public TextView tv_praise;
	}
}
