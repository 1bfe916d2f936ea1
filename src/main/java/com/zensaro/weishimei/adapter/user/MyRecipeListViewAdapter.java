/*
 * Shows a list of recipes as swipeable rows with an image, name, cooking style, and save, comment
 * and favor counts, and deletes recipes through a remote service. Tapping a row's menu reads the
 * row position from a keyed tag on its SwipeLayout, takes the recipe there and hands it to
 * deleteRecipe. deleteRecipe sends the user id and cookbook id as "deleteCookbook". The recipe
 * leaves the caller's list only when the reply's code is 0.
 */
package com.zensaro.weishimei.adapter.user;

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
import com.zensaro.weishimei.domain.user.MyRecipe;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeItemMangerImpl;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的作品
 * 
 */
public class MyRecipeListViewAdapter extends BaseSwipeAdapter {

	private Context mContext;
	private List<MyRecipe.Recipe> list;
	/**
	 * The row whose delete was tapped last, used at tap time to pick the recipe. The success
	 * callback removes that recipe itself.
	 */
	private int mDelPosition = 0;
	private ImageLoader imageLoader;

	public MyRecipeListViewAdapter(Context context,
			List<MyRecipe.Recipe> list) {
		this.mContext = context;
		this.list = list;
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

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// A fresh row is inflated on every call, and no earlier view is reused.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.my_work_list_item, parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setSwipeEnabled(true);
		// This unkeyed tag is separate from the keyed tag under R.id.swipe that the click handler
		// reads.
		swipeLayout.setTag(position);
		v.findViewById(R.id.ll_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// The position comes from the ValueBox under key R.id.swipe at tap
							// time. If that tag is null or of another type, the exception is
							// caught, a failure toast shows, and the row closes without sending
							// any request.
							SwipeItemMangerImpl.ValueBox vb = (SwipeItemMangerImpl.ValueBox) swipeLayout
									.getTag(R.id.swipe);
							mDelPosition = vb.getPosition();
						} catch (Exception e) {
							Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
							swipeLayout.close();
							return;
						}
						MyRecipe.Recipe recipe = list.get(mDelPosition);
						deleteRecipe(recipe);
						// The row closes as soon as the request is sent, before any reply arrives.
						swipeLayout.close();
					}
				});
		return v;
	}

	protected void deleteRecipe(final MyRecipe.Recipe recipe) {
		ACMsg msg = new ACMsg();
		// Concatenating onto an empty string turns the user id into the String that the message
		// carries.
		String id = "" + DomainUtils.getUserInfo().getUserId();
		String deleteId = recipe.getCookbookId();
		msg.put("Uid", id);
		msg.put("cookbookId", deleteId);
		ACHttpUtils.sendToACService(mContext, "deleteCookbook", msg,
				new PayloadCallback<ACMsg>() {

					@Override
					public void success(ACMsg arg0) {
						String check = arg0.getString("code");
						// The code must be numeric text, because parseInt throws
						// NumberFormatException otherwise.
						int token = Integer.parseInt(check);
						if (token == 0) {
							Toast.makeText(mContext, "删除成功",
									Toast.LENGTH_SHORT).show();
							// Removal is by object, matched with equals, not by index. Rows that
							// moved while the request was pending therefore do not change which
							// recipe is removed.
							list.remove(recipe);
							notifyDataSetChanged();
						} else {
							Toast.makeText(mContext, "删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error(ACException arg0) {
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	@Override
	public void fillValues(int position, View convertView) {
		// A new holder and fresh view lookups are made on every bind. The holder is never stored
		// on the view.
		ViewHolder holder = new ViewHolder();
		holder.iv_my_works = (ImageView) convertView
				.findViewById(R.id.iv_my_works);
		holder.tv_dish_name = (TextView) convertView
				.findViewById(R.id.tv_dish_name);
		holder.tv_dish_category = (TextView) convertView
				.findViewById(R.id.tv_dish_category);
		holder.tv_collection = (TextView) convertView
				.findViewById(R.id.tv_collection);
		holder.tv_comment = (TextView) convertView
				.findViewById(R.id.tv_comment);
		holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
		MyRecipe.Recipe work = list.get(position);
		// ImageLoader.getInstance returns a shared instance, and displayImage loads the URL into
		// the row's ImageView.
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(work.getImageUrl(), holder.iv_my_works);
		holder.tv_dish_name.setText(work.getName());
		holder.tv_dish_category.setText(work.getStyleOfCooking());
		// Each count is concatenated onto an empty string, so setText receives text.
		holder.tv_collection.setText("" + work.getNumberOfSave());
		holder.tv_comment.setText("" + work.getNumberOfContent());
		holder.tv_praise.setText("" + work.getNumberOfFavor());

	}

	public class ViewHolder {
		public ImageView iv_my_works;
		public TextView tv_dish_name;
		public TextView tv_dish_category;
		public TextView tv_collection;
		public TextView tv_comment;
		public TextView tv_praise;
		public SwipeLayout swipeLayout;
		public TextView tvDelete;
		public LinearLayout ll_menu;

	}
}
