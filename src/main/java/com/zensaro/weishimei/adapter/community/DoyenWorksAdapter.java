/*
 * Reuses the cook book adapter's rows and recycling, and overrides only showItem to show each
 * work's image URL and name.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;

import com.zensaro.weishimei.domain.user.MyWork;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 达人主页的作品：图片和名称
 */
public class DoyenWorksAdapter extends DoyenCookBookAdapter {

	public DoyenWorksAdapter(ArrayList<MyWork> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected void showItem(Object item, ViewHolder mHolder) {
		// Every element must be a MyWork; the constructor's typed list enforces that.
		MyWork work = (MyWork) item;
		ImageLoader.getInstance().displayImage(work.getWorkImageUrl(), mHolder.picture);
		mHolder.name.setText(work.getWorksName());
	}
}
