/*
 * Shows food-material categories, one row each, with the category name above a grid of ingredient
 * names. Rows reuse recycled views through a holder kept in the view's tag. Each bind gives the
 * grid a new adapter and a new click listener over that row's names. Tapping a name opens
 * IngredientActivity with that name, and tapping "更多" opens FoodMaterialMoreActivity with the
 * category's id and name.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.recipes.FoodMaterialMoreActivity;
import com.zensaro.weishimei.activity.recipes.IngredientActivity;
import com.zensaro.weishimei.domain.recipes.FoodMaterial;

import java.util.ArrayList;

public class FoodMaterialAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FoodMaterial> mList;

	public FoodMaterialAdapter(Context context, ArrayList<FoodMaterial> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the swipe adapters, this returns the FoodMaterial at the position.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found only when a view is first inflated; recycled views get their holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_food_material_category, null);
			holder = new ViewHolder();
			holder.foodTypeName = (TextView) convertView.findViewById(R.id.tv_category_name);
			holder.meatGridView = (GridView) convertView.findViewById(R.id.meat_gridView);
			holder.lastView = convertView.findViewById(R.id.view_last);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ArrayList<String> foodNameList = mList.get(position).getFoodName();
		final String TypeId = mList.get(position).getFoodTypeId();
		final String foodType = mList.get(position).getFoodType();
		holder.foodTypeName.setText(foodType);
		// Hides the divider below the last row only; the else branch shows it again, because a
		// recycled view may come from the last row.
		if (position == mList.size() - 1) {
			holder.lastView.setVisibility(View.GONE);
		} else {
			holder.lastView.setVisibility(View.VISIBLE);
		}
		// ArrayAdapter with a layout id needs item_meat's root to be a TextView; a new one is made
		// on every bind.
		holder.meatGridView.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_meat, foodNameList));
		// The listener is replaced on every bind, so a recycled row uses the names, id and
		// category of the row now shown, not those it was first built for.
		holder.meatGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String ingredient = foodNameList.get(position);
				if (!ingredient.equals("更多")) {
					//当点击的在不是“更多”时，获取食材，跳至食材详情页
					Bundle mBundle = new Bundle();
					mBundle.putString("ingredient",ingredient);
					Intent intent = new Intent(mContext, IngredientActivity.class);
					intent.putExtras(mBundle);
					mContext.startActivity(intent);

				}else {
					//将食材类别的id和名称传给FoodMaterialMoreActivity
					Intent intent = new Intent(mContext, FoodMaterialMoreActivity.class);
					intent.putExtra("foodTypeId", TypeId);
					intent.putExtra("categoryName", foodType);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView foodTypeName;
		GridView meatGridView;
		View lastView;
	}
}
