/*
 * Binds MakeTogetherBean recipes to make_together_item rows and recycles rows through a ViewHolder
 * cached in each row's tag. getView inflates and looks up views only for a new row. For a recycled
 * row it reads the cached holder back. The image is loaded asynchronously through ImageLoader, and
 * the seven text fields are set from the bean each time. It shows the same fields as the
 * swipe-based recipe list, but on a plain BaseAdapter.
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
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MakeTogetherAdpter extends BaseAdapter{
	private List<MakeTogetherBean> mList;
	private LayoutInflater mInflater;

	public MakeTogetherAdpter(Context context, List<MakeTogetherBean> list) {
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
		// Ids are positions and shift when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		MakeTogetherBean mBean = mList.get(position);
		// New row: inflate it and cache its eight views in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.make_together_item, null);
			mHolder = new ViewHolder();
			mHolder.image = (ImageView) convertView.findViewById(R.id.iv_iamge);
			mHolder.foodName = (TextView) convertView.findViewById(R.id.tv_foodName);
			mHolder.category = (TextView) convertView.findViewById(R.id.tv_category);
			mHolder.makeTime = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.cook = (TextView) convertView.findViewById(R.id.tv_cook);
			mHolder.loveNum = (TextView) convertView.findViewById(R.id.tv_collect_number);
			mHolder.goodNum = (TextView) convertView.findViewById(R.id.tv_praise_number);
			mHolder.talkNum = (TextView) convertView.findViewById(R.id.tv_comments_member);
			convertView.setTag(mHolder);
		} else {
			// Recycled row: reuse the holder stored when it was created.
			mHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mBean.getImage(), mHolder.image);
		mHolder.foodName.setText(mBean.getFoodName());
		mHolder.category.setText(mBean.getCategory());
		// Keeps the first ten characters of the make time. Null, or fewer than ten characters,
		// throws.
		mHolder.makeTime.setText(mBean.getMakeTime().substring(0, 10));
		mHolder.cook.setText(mBean.getCook());
		mHolder.loveNum.setText(mBean.getLoveNum());
		mHolder.goodNum.setText(mBean.getGoodNum());
		mHolder.talkNum.setText(mBean.getTalkNum());
		
		// Every field has been overwritten, so no data from the row's earlier item remains.
		return convertView;
	}
	class ViewHolder {
		ImageView image;
		TextView foodName;
		TextView category;
		TextView makeTime;
		TextView cook;
		TextView loveNum;
		TextView goodNum;
		TextView talkNum;
	}
}
