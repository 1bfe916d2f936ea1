/*
 * Shows NiceRecipesBean menus in nice_menu_item rows, reusing recycled rows through a ViewHolder
 * kept in the tag. A new row is inflated and its five child views are looked up once. After that,
 * each call only rebinds: the food picture loads through ImageLoader and four text fields come
 * from the bean. The make time is shown exactly as given, with no trimming.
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
import com.zensaro.weishimei.domain.recipes.NiceRecipesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 精美菜单的adpter
 *
 */
public class NiceRecipesAdpter extends BaseAdapter {
	private List<NiceRecipesBean> mList;
	private LayoutInflater mInflater;

	public NiceRecipesAdpter(Context context, List<NiceRecipesBean> mList) {
		// Kept by reference, so later edits by the caller appear after the adapter is refreshed.
		this.mList = mList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		NiceRecipesBean mBean = mList.get(position);
		// New row: inflate it and cache its views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.nice_menu_item, null);
			mHolder = new ViewHolder();
			mHolder.foodImage = (ImageView) convertView.findViewById(R.id.iv_food_image);
			mHolder.foodName = (TextView) convertView.findViewById(R.id.tv_food_name);
			mHolder.makerName = (TextView) convertView.findViewById(R.id.tv_food_maker);
			mHolder.likeNum = (TextView) convertView.findViewById(R.id.tv_collect_number);
			mHolder.makeTime = (TextView) convertView.findViewById(R.id.tv_make_time);
			convertView.setTag(mHolder);
		} else {
			// Recycled row: holder read back from its tag.
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The picture is loaded asynchronously, so it may appear after the text.
		ImageLoader.getInstance().displayImage(mBean.getFoodImage(), mHolder.foodImage);
		mHolder.foodName.setText(mBean.getFoodName());
		mHolder.makerName.setText(mBean.getMakerName());
		mHolder.likeNum.setText(mBean.getLikeNum());
		mHolder.makeTime.setText(mBean.getMakeTime());
		return convertView;
	}

	class ViewHolder {
		ImageView foodImage;
		TextView foodName;
		TextView makerName;
		TextView likeNum;
		TextView makeTime;
	}
}
