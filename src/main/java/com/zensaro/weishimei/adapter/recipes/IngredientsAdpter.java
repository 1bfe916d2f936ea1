/*
 * Binds each IngredientsBean to an ingredients_item row that holds two text fields. When a
 * recycled view is offered, its child views are taken from the holder cached in its tag. Only a
 * new row is inflated and has its views looked up. Both texts are reset on every call, so a reused
 * row shows only the current item.
 */
package com.zensaro.weishimei.adapter.recipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.domain.recipes.IngredientsBean;

import java.util.List;

public class IngredientsAdpter extends BaseAdapter {
	private List<IngredientsBean> mList;
	private LayoutInflater mInflater;

	public IngredientsAdpter(Context context, List<IngredientsBean> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// An empty list gives no rows.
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
		IngredientsBean mBean = mList.get(position);

		// New row: inflate it and cache its two text views in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ingredients_item, null);
			mHolder = new ViewHolder();
			mHolder.ingredients = (TextView) convertView.findViewById(R.id.ingredients_name);
			mHolder.ingredientsNumber = (TextView) convertView.findViewById(R.id.ingredients_number);
			convertView.setTag(mHolder);
		} else {
			// Reused row: the holder set when it was inflated.
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Both fields are written on every call so old text never stays.
		mHolder.ingredients.setText(mBean.getIngredients());
		mHolder.ingredientsNumber.setText(mBean.getIngredientsNumber());

		return convertView;
	}

	class ViewHolder {
		TextView ingredients;
		TextView ingredientsNumber;
	}

}
