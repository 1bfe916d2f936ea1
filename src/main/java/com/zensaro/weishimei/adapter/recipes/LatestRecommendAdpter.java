/*
 * Shows LatestRecommendBean items in lastest_recommend_item rows and reuses recycled rows through
 * a ViewHolder kept in each row's tag. Three kinds of data are bound. The main picture is a
 * location that ImageLoader loads asynchronously. Two small images are drawable resource ids taken
 * from the bean and set directly. Five fields are set as text. Every field is rewritten on each
 * call, so a reused row shows only its new item.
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
import com.zensaro.weishimei.domain.recipes.LatestRecommendBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 最新推荐的Adapter
 *
 */
public class LatestRecommendAdpter extends BaseAdapter {
	private List<LatestRecommendBean> mList;
	private LayoutInflater mInflater;

	public LatestRecommendAdpter(Context context, List<LatestRecommendBean> list) {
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
		// Ids are positions, not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LatestRecommendBean mBean = mList.get(position);
		ViewHolder mViewHolder;
		// No recycled view: create the holder, inflate the row and look up all nine child views
		// once.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lastest_recommend_item, null);
			mViewHolder.foodImage = (ImageView) convertView.findViewById(R.id.iv_food_image);
			mViewHolder.difficultImage = (ImageView) convertView.findViewById(R.id.iv_difficult_image);
			mViewHolder.foodName = (TextView) convertView.findViewById(R.id.tv_food_name);
			mViewHolder.stepNum = (TextView) convertView.findViewById(R.id.tv_step_number);
			mViewHolder.machine = (ImageView) convertView.findViewById(R.id.iv_machine_image);
			mViewHolder.cookName = (TextView) convertView.findViewById(R.id.tv_user_name);
			mViewHolder.cookTime = (TextView) convertView.findViewById(R.id.tv_cook_time);
			mViewHolder.goodNum = (TextView) convertView.findViewById(R.id.tv_love_number);
			mViewHolder.loveNum = (TextView) convertView.findViewById(R.id.tv_good_number);
			convertView.setTag(mViewHolder);
		} else {
			// Recycled row: its holder was stored in the tag when it was inflated.
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Loads the food picture asynchronously from the bean's image value.
		ImageLoader.getInstance().displayImage(mBean.getFoodImage(), mViewHolder.foodImage);
		// getDifficult and, below, getMachine supply drawable resource ids, not locations, so no
		// loader is involved.
		mViewHolder.difficultImage.setImageResource(mBean.getDifficult());
		mViewHolder.foodName.setText(mBean.getFoodName());
		mViewHolder.stepNum.setText(mBean.getStepNum());
		mViewHolder.machine.setImageResource(mBean.getMachine());
		mViewHolder.cookName.setText(mBean.getCookName());
		mViewHolder.cookTime.setText(mBean.getCookTime());
		mViewHolder.goodNum.setText(mBean.getGoodNum());
		mViewHolder.loveNum.setText(mBean.getLoveNum());
		// Returns the filled row, new or recycled.
		return convertView;
	}

	class ViewHolder {
		ImageView foodImage;
		ImageView difficultImage;
		TextView foodName;
		TextView stepNum;
		ImageView machine;
		TextView cookName;
		TextView cookTime;
		TextView goodNum;
		TextView loveNum;

	}
}
