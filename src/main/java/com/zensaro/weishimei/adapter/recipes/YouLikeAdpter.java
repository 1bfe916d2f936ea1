/*
 * Feeds a list of YouLikeBean items to an AdapterView, one row per bean showing its image and its
 * name. getView reuses recycled rows through a ViewHolder kept in the row's tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.zensaro.weishimei.adapter.recipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.domain.recipes.YouLikeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 猜你喜欢：食谱图片和名称
 */
public class YouLikeAdpter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to the list appear on the next getCount or
	 * getView.
	 */
	private List<YouLikeBean> mList;
	private LayoutInflater mInflater;

	public YouLikeAdpter(Context context, List<YouLikeBean> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		YouLikeBean mBean = mList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.you_like_item, null);
			mHolder = new ViewHolder();
			mHolder.foodImage = (ImageView) convertView.findViewById(R.id.image_food_image);
			mHolder.foodName = (TextView) convertView.findViewById(R.id.food_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Image and text are set on every call, recycled rows included, so a reused row never
		// keeps the previous item's content.
		ImageLoader.getInstance().displayImage(mBean.getFoodImage(), mHolder.foodImage);
		mHolder.foodName.setText(mBean.getFoodName());
		return convertView;
	}

	class ViewHolder {
		ImageView foodImage;
		TextView foodName;
	}

}
