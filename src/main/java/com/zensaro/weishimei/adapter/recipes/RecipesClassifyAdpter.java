/*
 * Shows RecipesClassifyBean categories as an icon and a name in recipes_classify_item rows.
 * Recycled rows are reused through a ViewHolder kept in the tag. The icon comes from a drawable
 * resource id held in the bean, so no network loading is involved.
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
import com.zensaro.weishimei.domain.recipes.RecipesClassifyBean;

import java.util.List;

/**
 * 菜谱分类的BaseAdapter
 */
public class RecipesClassifyAdpter extends BaseAdapter {
	private List<RecipesClassifyBean> mList;
	private LayoutInflater mInflater;

	public RecipesClassifyAdpter(Context context, List<RecipesClassifyBean> list) {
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
		// Ids are positions, not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		RecipesClassifyBean mBean = mList.get(position);
		// New row: inflate it and cache the icon and name views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recipes_classify_item, null);
			mHolder = new ViewHolder();
			mHolder.classIcon = (ImageView) convertView.findViewById(R.id.ibt_class_icon);
			mHolder.className = (TextView) convertView.findViewById(R.id.tv_class_name);
			convertView.setTag(mHolder);
		} else {
			// Recycled row: reuse the cached holder.
			mHolder = (ViewHolder) convertView.getTag();
		}
		// getClassIcon must return a drawable resource id for setImageResource.
		mHolder.classIcon.setImageResource(mBean.getClassIcon());
		mHolder.className.setText(mBean.getClassName());
		return convertView;
	}

	class ViewHolder {
		ImageView classIcon;
		TextView className;
	}
}
