/*
 * Shows recipe steps, each as text with an optional picture, and reuses recycled rows through a
 * ViewHolder. The picture is hidden when the bean's image value is null, the literal text "null",
 * or a placeholder string. Otherwise the picture is made visible and loaded through ImageLoader.
 * Tapping it opens a larger view through ShowBigImageUtils, using the context the adapter keeps.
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
import com.zensaro.weishimei.domain.recipes.MakeStepBean;
import com.zensaro.weishimei.utils.ShowBigImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MakeStepAdpter extends BaseAdapter {
	private List<MakeStepBean> mList;
	private LayoutInflater mInflater;
	/**
	 * Kept only so the click handler can open the large image.
	 */
	private Context context;

	public MakeStepAdpter(Context context, List<MakeStepBean> list) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Final so the click listener below can capture this step's bean.
		final MakeStepBean mBean = mList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.make_step_item, null);
			mHolder = new ViewHolder();
			mHolder.ingredientsImage = (ImageView) convertView.findViewById(R.id.iv_ingredients_image);
			mHolder.makeStep = (TextView) convertView.findViewById(R.id.tv_make_step);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		 // Three cases hide the picture: null, the text "null" and the placeholder string.
		 // Anything else is treated as a loadable location.
		 if (mBean.getIngredients() != null&&!"null".equals(mBean.getIngredients())&&!"暂无图片".equals(mBean.getIngredients())){
			 // a recycled view may have been hidden for a step without a picture
			 mHolder.ingredientsImage.setVisibility(View.VISIBLE);
			 ImageLoader.getInstance().displayImage(mBean.getIngredients(), mHolder.ingredientsImage);
		 }else {
			// GONE also frees the row space the picture would take.
			mHolder.ingredientsImage.setVisibility(View.GONE);
		}
		mHolder.makeStep.setText(mBean.getMakeStep());
		// A new listener is set on every bind, replacing the one from the row's previous item, so
		// a tap always uses the step now shown.
		mHolder.ingredientsImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skips the large view for null or the placeholder string.
				if (mBean.getIngredients() != null&&!"暂无图片".equals(mBean.getIngredients())) {
					ShowBigImageUtils.show(context, mBean.getIngredients());
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView ingredientsImage;
		TextView makeStep;
	}

}
