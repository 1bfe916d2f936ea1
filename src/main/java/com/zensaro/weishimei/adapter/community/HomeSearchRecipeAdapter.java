/*
 * Shows MakeTogetherBean recipes from a search as ListView rows built from
 * item_home_search_recipe. The list is kept by reference: getCount and getItem read it directly,
 * and getView binds the bean at each position. Each row's child views are found once, kept in a
 * ViewHolder set as the row's tag, and reused whenever the ListView hands back a recycled
 * convertView. The text counts and the category come from the bean's getters, and the picture
 * loads from its image URL.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeSearchRecipeAdapter extends BaseAdapter {
	private ArrayList<MakeTogetherBean> mList;
	private Context mContext;
	
	public HomeSearchRecipeAdapter(Context mContext,ArrayList<MakeTogetherBean> mList){
		this.mContext = mContext;
		this.mList = mList;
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
		// Ids equal positions, so they are not stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			// The row is inflated without a parent and then recycled through convertView, so this
			// happens only for rows the ListView has not created yet.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_search_recipe, null);
			viewHolder = new ViewHolder();
			viewHolder.tvDishName = (TextView)convertView.findViewById(R.id.tv_dish_name);
			viewHolder.tvCategory = (TextView)convertView.findViewById(R.id.tv_category);
			viewHolder.tvDate = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tvNickName = (TextView)convertView.findViewById(R.id.tv_nickName);
			viewHolder.tvCollectionNum = (TextView)convertView.findViewById(R.id.tv_collection_num);
			viewHolder.tvPraiseNum = (TextView)convertView.findViewById(R.id.tv_praises_num);
			viewHolder.tvCommentsNum = (TextView)convertView.findViewById(R.id.tv_comments_num);
			viewHolder.ivPicture = (ImageView)convertView.findViewById(R.id.iv_my_works);
			convertView.setTag(viewHolder);
		}else{
			// The tag set above is what lets a recycled row skip the view lookups.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		MakeTogetherBean recipe = mList.get(position);
		viewHolder.tvDishName.setText(recipe.getFoodName());
		// The getter results go straight to setText. The love, talk and good counts therefore have
		// to be text already, unlike the adapter for works, which converts its numbers.
		viewHolder.tvCollectionNum.setText(recipe.getLoveNum());
		viewHolder.tvCommentsNum.setText(recipe.getTalkNum());
		// Keeps the first ten characters, the date part. The make time must be non-null and at
		// least ten characters long, or substring throws.
		viewHolder.tvDate.setText(recipe.getMakeTime().substring(0, 10));
		viewHolder.tvNickName.setText(recipe.getNickName());
		viewHolder.tvPraiseNum.setText(recipe.getGoodNum());
		viewHolder.tvCategory.setText(recipe.getCategory());
		
		// 使用ImageLoader加载网络图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Each bind calls displayImage for the reused ImageView, so a recycled row is pointed at
		// the current item's image URL.
		imageLoader.displayImage(recipe.getImage(), viewHolder.ivPicture);
		return convertView;
	}
	
	class ViewHolder{
		TextView tvDishName;
		TextView tvCategory;
		TextView tvDate;
		TextView tvNickName;
		TextView tvCollectionNum;
		TextView tvPraiseNum;
		TextView tvCommentsNum;
		ImageView ivPicture;
	}

}
