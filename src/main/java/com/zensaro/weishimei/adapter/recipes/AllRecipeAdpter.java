/*
 * Shows a list of MakeTogetherBean recipes in rows built on the swipe adapter base, and turns
 * swiping off on every row it creates. generateView inflates a fresh item_recipe row and tags its
 * SwipeLayout with the position. fillValues then looks up the row's child views, stores them in a
 * ViewHolder set as the row's tag, and copies the bean's fields into them. The picture is fetched
 * through the shared ImageLoader. The list is kept by reference, so changes the caller makes to it
 * appear on the next redraw.
 */
package com.zensaro.weishimei.adapter.recipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllRecipeAdpter extends BaseSwipeAdapter {
	/**
	 * Backing data read by getCount, getItem and fillValues; an empty list gives zero rows.
	 */
	private List<MakeTogetherBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;

	public AllRecipeAdpter(Context context, List<MakeTogetherBean> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		mContext = context;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The id is just the position, so ids shift when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row uses the same SwipeLayout id, whatever its position.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {

		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Always inflates a new row with no parent; reuse is left to the base class.
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_recipe, null);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		// With swiping disabled, rows act as ordinary list items.
		swipeLayout.setSwipeEnabled(false);
		// The position tag is written only here, when the row is created.
		swipeLayout.setTag(Integer.valueOf(position));
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		MakeTogetherBean mBean = mList.get(position);
		// Views are looked up again on every bind and the holder replaces any earlier tag on the
		// row.
		ViewHolder mHolder = new ViewHolder();
		mHolder.image = (ImageView) convertView.findViewById(R.id.iv_iamge);
		mHolder.foodName = (TextView) convertView.findViewById(R.id.tv_foodName);
		mHolder.category = (TextView) convertView.findViewById(R.id.tv_category);
		mHolder.makeTime = (TextView) convertView.findViewById(R.id.tv_time);
		mHolder.cook = (TextView) convertView.findViewById(R.id.tv_cook);
		mHolder.loveNum = (TextView) convertView.findViewById(R.id.tv_collect_number);
		mHolder.goodNum = (TextView) convertView.findViewById(R.id.tv_praise_number);
		mHolder.talkNum = (TextView) convertView.findViewById(R.id.tv_comments_member);
		convertView.setTag(mHolder);
		ImageLoader.getInstance().displayImage(mBean.getImage(), mHolder.image);
		mHolder.foodName.setText(mBean.getFoodName());
		mHolder.category.setText(mBean.getCategory());
		// Shows only the first ten characters: a 16-character value keeps characters 0 to 9. A
		// null value, or one shorter than ten characters, makes this call throw.
		mHolder.makeTime.setText(mBean.getMakeTime().substring(0, 10));
		mHolder.cook.setText(mBean.getCook());
		mHolder.loveNum.setText(mBean.getLoveNum());
		mHolder.goodNum.setText(mBean.getGoodNum());
		mHolder.talkNum.setText(mBean.getTalkNum());

	}

	/**
	 * Caches the eight child views of one row.
	 */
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
