/*
 * Binds recipe comments to rows. Each row loads the commenter's photo through ImageLoader and
 * shows one line joining the nickname and the comment. Rows are recycled through a ViewHolder kept
 * in the view's tag.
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
import com.zensaro.weishimei.domain.recipes.CommentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 食谱评论列表：头像、昵称和评论内容
 */
public class CommentAdpter extends BaseAdapter {
	private List<CommentBean> mList;
	private LayoutInflater mInflater;

	public CommentAdpter(Context context, List<CommentBean> list) {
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
		// Read before the recycling check, because both branches bind the same item.
		CommentBean mBean = mList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_item, null);
			mHolder = new ViewHolder();
			mHolder.head = (ImageView) convertView.findViewById(R.id.head);
			mHolder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mBean.getPhotoName(), mHolder.head);
		// Joined with a full-width colon, e.g. nickname "Chef" and content "Tasty" show as
		// "Chef：Tasty"; a null part prints as "null".
		mHolder.comment.setText(mBean.getNickName() + "：" + mBean.getContent());
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		TextView comment;
	}

}
