/*
 * Shows HotTalkBean topics in hot_topic_item rows and reuses recycled rows through a ViewHolder.
 * getView inflates a row only when no recycled view is offered, caching its child views in a
 * holder stored as the view's tag. On later calls the holder is read back from the tag and every
 * field is rewritten, so nothing from the row's previous item stays visible. The topic image loads
 * asynchronously through the shared ImageLoader.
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
import com.zensaro.weishimei.domain.recipes.HotTalkBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 热门话题的Adapter
 */
public class HotTalkAdpter extends BaseAdapter {
	
	private List<HotTalkBean> mList;
	private LayoutInflater mInflater;

	public HotTalkAdpter(Context context, List<HotTalkBean> list) {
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
		// Ids are positions and change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		HotTalkBean mBean = mList.get(position);
		// No recycled view is available, so a row is built and its views are cached once.
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.hot_topic_item, null);
			mHolder = new ViewHolder();
			mHolder.talkImage = (ImageView) convertView.findViewById(R.id.iv_iamge);
			mHolder.talkTheme = (TextView) convertView.findViewById(R.id.tv_talk_theme);
			mHolder.talkPeople = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.talkDate = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.collectNum = (TextView) convertView.findViewById(R.id.tv_collect_number);
			mHolder.goodNum = (TextView) convertView.findViewById(R.id.tv_praise_number);
			mHolder.talkNum = (TextView) convertView.findViewById(R.id.tv_comments_member);
			convertView.setTag(mHolder);
		} else {
			// Recycled rows always carry a holder, because every row inflated here gets one as its
			// tag.
			mHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mBean.getTalkImage(), mHolder.talkImage);
		mHolder.talkTheme.setText(mBean.getTalkTheme());
		mHolder.talkPeople.setText(mBean.getTalkPeople());
		// Keeps the first ten characters of the date. A null value or one shorter than ten
		// characters throws.
		mHolder.talkDate.setText(mBean.getTalkDate().substring(0, 10));
		mHolder.collectNum.setText(mBean.getCollectNum());
		mHolder.goodNum.setText(mBean.getGoodNum());
		mHolder.talkNum.setText(mBean.getTalkNum());
		return convertView;
	}
	class ViewHolder {
		ImageView talkImage;
		TextView talkTheme;
		TextView talkPeople;
		TextView talkDate;
		TextView collectNum;
		TextView goodNum;
		TextView talkNum;
	}

}
