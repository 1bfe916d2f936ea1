/*
 * Binds a list to horizontal items with a picture and a name, reusing recycled rows through a
 * ViewHolder. getView handles inflation and recycling and hands each element to showItem, which
 * subclasses override to read another element type.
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

/**
 * 达人主页的食谱：图片和名称
 */
public class DoyenCookBookAdapter extends BaseAdapter {
	/**
	 * The wildcard type lets a subclass pass a list of another element type. showItem casts each
	 * element, so a wrong element type fails only when that row is shown.
	 */
	private ArrayList<?> mList;
	private Context mContext;

	public DoyenCookBookAdapter(ArrayList<?> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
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
		// The row position doubles as the id, so ids do not stay the same when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_horizontal_item, null);
			mHolder = new ViewHolder();
			mHolder.picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			mHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		showItem(mList.get(position), mHolder);
		return convertView;
	}

	/** 显示一项的图片和名称，作品的适配器改写它 */
	protected void showItem(Object item, ViewHolder mHolder) {
		MakeTogetherBean cookBook = (MakeTogetherBean) item;
		ImageLoader.getInstance().displayImage(cookBook.getImage(), mHolder.picture);
		mHolder.name.setText(cookBook.getFoodName());
	}

	class ViewHolder {
		ImageView picture;
		TextView name;
	}
}
