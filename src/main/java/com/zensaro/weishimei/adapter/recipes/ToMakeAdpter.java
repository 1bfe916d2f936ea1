/*
 * Binds works that users made from a recipe to rows showing the dish photo, the maker's avatar,
 * the nickname and the evaluation text. A row is inflated only when none can be recycled, and its
 * four views are cached in a ViewHolder in the tag, so rebinding skips the lookups.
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
import com.zensaro.weishimei.domain.recipes.ToMakeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 大家做的作品：作品图、头像、昵称和评价
 */
public class ToMakeAdpter extends BaseAdapter {
	private List<ToMakeBean> mList;
	private LayoutInflater mInflater;

	public ToMakeAdpter(Context context, List<ToMakeBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		ToMakeBean mBean = mList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.to_make_item, null);
			mHolder = new ViewHolder();
			mHolder.foodImage = (ImageView) convertView.findViewById(R.id.show_image);
			mHolder.head = (ImageView) convertView.findViewById(R.id.user_head);
			mHolder.nickName = (TextView) convertView.findViewById(R.id.user_name);
			mHolder.evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Both images are loaded by URL from the bean through the shared ImageLoader instance.
		ImageLoader.getInstance().displayImage(mBean.getFoodImage(), mHolder.foodImage);
		ImageLoader.getInstance().displayImage(mBean.getHead(), mHolder.head);
		mHolder.nickName.setText(mBean.getNickName());
		// Every field is set on each call, so a recycled row never keeps the previous item's text
		// or images.
		mHolder.evaluate.setText(mBean.getEvaluate());
		return convertView;
	}

	class ViewHolder {
		ImageView foodImage;
		ImageView head;
		TextView nickName;
		TextView evaluate;
	}

}
