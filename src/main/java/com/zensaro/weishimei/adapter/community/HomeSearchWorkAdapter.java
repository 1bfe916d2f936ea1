/*
 * Shows MyWork entries as ListView search rows, reusing the item_home_search_recipe layout so the
 * view ids match the recipe search rows. getView inflates a row only when no recycled convertView
 * is given and caches its child views in a ViewHolder kept as the row tag. It then fills name,
 * nickname, date and the three counts from the work at that position and loads its picture. The
 * backing list is held by reference.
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
import com.zensaro.weishimei.domain.user.MyWork;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeSearchWorkAdapter extends BaseAdapter {
	private ArrayList<MyWork> mList;
	private Context mContext;
	
	public HomeSearchWorkAdapter(Context mContext,ArrayList<MyWork> mList){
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
		// Row ids are positions, not work identifiers.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			// Same layout as the recipe search rows, so the ids looked up below are the same ones.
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
			// Recycled rows reuse the holder saved with setTag and skip the lookups.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		MyWork work = mList.get(position);
		viewHolder.tvDishName.setText(work.getWorksName());
		// Adding "" turns the count into its decimal text, so setText shows the number itself.
		viewHolder.tvCollectionNum.setText(work.getCollections() + "");
		viewHolder.tvCommentsNum.setText(work.getComments() + "");
		// The create date has to be at least ten characters long and non-null. Only its first ten
		// characters, the date part, are shown.
		viewHolder.tvDate.setText(work.getCreate_date().substring(0, 10));
		viewHolder.tvNickName.setText(work.getNickName());
		viewHolder.tvPraiseNum.setText(work.getPraises() + "");
		
		// 使用ImageLoader加载网络图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The shared loader fetches the work image URL into the reused picture view
		// asynchronously.
		imageLoader.displayImage(work.getWorkImageUrl(), viewHolder.ivPicture);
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
