/*
 * Adapts the list of Doyen objects to rows of a swipe-capable list, with swiping turned off on
 * every row. generateView inflates doyen_item and turns off its SwipeLayout. fillValues binds the
 * photo through ImageLoader, the recipe title, the nickname and the VIP badge. The list is kept by
 * reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.zensaro.weishimei.activity.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.bean.community.Doyen;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DoyenAdpter extends BaseSwipeAdapter {

	public List<Doyen> list = new ArrayList<Doyen>();
	private Context context;

	/**
	 * The raw List is stored as given, in place of the default empty list. The caller still owns
	 * it, and it must hold Doyen objects.
	 */
	public DoyenAdpter(Context context, List listData) {

		this.context = context;
		this.list = listData;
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
		// The row position is used as the item id.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		View v = LayoutInflater.from(context).inflate(R.layout.doyen_item,
				parent, false);

		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));

		// Swiping is turned off, and the row's position at creation time is stored as the tag.
		swipeLayout.setSwipeEnabled(false);
		swipeLayout.setTag(position);
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// A new holder is built on every bind and never stored, so each bind looks up all four
		// views again.
		ViewHolder holder = new ViewHolder();

		holder.mIvHeadIcon = (ImageView) convertView
				.findViewById(R.id.iv_talent_head_icon);
		holder.mTvUserNick = (TextView) convertView
				.findViewById(R.id.doyen_name);
		holder.mTvContentName = (TextView) convertView
				.findViewById(R.id.tv_doyen_state);
		holder.mVipSign = (ImageView) convertView
				.findViewById(R.id.iv_vip);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// getPhotoName is passed to ImageLoader as the image address for the avatar.
		imageLoader.displayImage(list.get(position).getPhotoName(), holder.mIvHeadIcon);

		holder.mTvContentName.setText(list.get(position).getRecipeTitle());
		holder.mTvUserNick.setText(list.get(position).getNickname());

		// getIsVip() must not be null, or equals throws.
		// "1" 不是 V 用户，隐去 V 标；复用的行换成 V 用户时再显示
		if (list.get(position).getIsVip().equals("1"))
			holder.mVipSign.setVisibility(View.INVISIBLE);
		else
			holder.mVipSign.setVisibility(View.VISIBLE);
	}

	public class ViewHolder {

		private ImageView mIvHeadIcon;
		private TextView mTvUserNick;
		private TextView mTvContentName;
		private ImageView mVipSign;

	}
}
