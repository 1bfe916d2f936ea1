/*
 * Feeds a list of Question objects into swipe-capable rows, one row per entry, showing each
 * question's text and the start of its date. generateView builds or reuses a row through a
 * ViewHolder kept in the view's tag and wires its delete button, and fillValues writes the row's
 * data. Both read the list the caller passed in, not a copy, so a delete also shrinks the caller's
 * list.
 */
package com.zensaro.weishimei.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.bean.community.Question;
import com.zensaro.weishimei.swipe.MyBaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeLayout;

import java.util.List;

public class MyQuestionAdapter extends MyBaseSwipeAdapter {
	private Context mContext;
	private List<Question> questionList;

	public MyQuestionAdapter(Context context, List<Question> questionList) {
		this.mContext = context;
		this.questionList = questionList;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_question, parent, false);
			holder.swipeLayout = (SwipeLayout) convertView
					.findViewById(R.id.swipe);
			// Swiping is switched off only when a row is first inflated, and reused rows keep that
			// setting.
			holder.swipeLayout.setSwipeEnabled(false);
			holder.ll_menu = (LinearLayout) convertView
					.findViewById(R.id.ll_menu);
			holder.tvDelete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder holderRef = holder;
		// The listener is replaced on every call, reused rows included, so a tap removes the entry
		// at the position from that row's latest call.
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				holderRef.swipeLayout.close();
				questionList.remove(position);
				notifyDataSetChanged();
			}
		});
		// FrameLayout.LayoutParams takes pixels, so the menu is 200 pixels wide and as tall as the
		// row. It is applied on every call.
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(200,FrameLayout.LayoutParams.MATCH_PARENT);
		holder.ll_menu.setLayoutParams(layoutParam);
		return convertView;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		Question question = questionList.get(position);
		TextView tvContent = (TextView) convertView
				.findViewById(R.id.tv_question_content);
		TextView tvDate = (TextView) convertView
				.findViewById(R.id.tv_question_date);
		tvContent.setText(question.getQuestionContent());
		// Keeps characters 0 to 9 of the date. A string shorter than ten characters makes
		// substring throw StringIndexOutOfBoundsException.
		tvDate.setText(question.getQuestionDate().substring(0, 10));
	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the Question at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public SwipeLayout swipeLayout;
		public TextView tvDelete;
		public LinearLayout ll_menu;
	}
}
