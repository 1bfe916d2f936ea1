/*
 * Binds a list of Nutritionist replies to ListView rows. getCount and getItem read straight from
 * the list given to the constructor. getView inflates view_health_expert_item once for each new
 * row, caches its child views in a ViewHolder stored as the row's tag, and then fills them from
 * the item at the requested position. The list is held by reference, so the caller has to call
 * notifyDataSetChanged after changing it.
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
import com.zensaro.weishimei.bean.community.Nutritionist;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HealthExpertsAdapter extends BaseAdapter{
	
	private static final String TAG = "HealthExpertsAdapter";
	private List<Nutritionist> mList;
	private Context mContext;
	
	public HealthExpertsAdapter(Context mContext,List<Nutritionist> mList){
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
		// The row id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null){
			// The parent is passed as null, so the list does not resolve the layout parameters of
			// the item's root. Once inflated, the view comes back later as convertView and is
			// reused.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_health_expert_item, null);
			mHolder = new ViewHolder();
			
			mHolder.questionName = (TextView) convertView.findViewById(R.id.tv_health_expert_topic_name);
			mHolder.answerDate = (TextView) convertView.findViewById(R.id.tv_health_expert_answer_date);
			mHolder.expertHeadIcon = (ImageView) convertView.findViewById(R.id.iv_expert_head_icon);
			mHolder.expertName = (TextView) convertView.findViewById(R.id.tv_health_expert_name);
			mHolder.answerContent= (TextView) convertView.findViewById(R.id.tv_health_expert_topic_content);
			mHolder.topicImage = (ImageView) convertView.findViewById(R.id.iv_health_expert_topic_picture);
			
			convertView.setTag(mHolder);
		}else{
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups are skipped.
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		Nutritionist nutritionist = mList.get(position);
		
		// 设置TextVIew信息
		mHolder.questionName.setText(nutritionist.getQuestionTitle());
		// 只显示日期部分
		mHolder.answerDate.setText(nutritionist.getNutritionistTime().substring(0, 10));
		mHolder.expertName.setText(nutritionist.getNutritionistName());
		// 使用ImageLoader加载网络图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader.getInstance returns the shared Universal Image Loader singleton, which must
		// be initialised before displayImage is first called. The load runs asynchronously.
		imageLoader.displayImage(nutritionist.getNutritionistImage(), mHolder.topicImage);
		mHolder.answerContent.setText(nutritionist.getReplyContent());
		return convertView;
	}
	
	class ViewHolder{
		TextView questionName; // 小专家问题名称
		TextView answerDate; // 回复日期
		TextView expertName; // 小专家名称
		ImageView expertHeadIcon; // 小专家头像
		TextView answerContent; // 回复内容
		ImageView topicImage; // 话题图片
	}
}
