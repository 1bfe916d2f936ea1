/*
 * Lists nutritionist entries by phone number in swipeable rows and deletes one on request through
 * the cloud service. The row's menu click reads the row's current position from the swipe layout's
 * keyed tag, takes the matching entry and hands it to deleteNutritionistInfo. That method sends
 * the user id and the entry's phone number as "handleDeleteNutritionist". The entry leaves the
 * list, and the list redraws, only when the reply code parses to 0; any other code or an error
 * shows the failure message.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.domain.user.NutritionistInfo;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeItemMangerImpl;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;

import java.util.List;

/**
 * The list must hold NutritionistInfo objects, because the click handler and fillValues both cast
 * each element to that type.
 */
public class MyQuestionListViewAdapter<T> extends BaseSwipeAdapter {

	private Context mContext;
	private List<T> strList;
	/**
	 * Shared by all rows. It picks the entry at tap time; the success callback removes that entry
	 * itself, whatever index this holds when the reply arrives.
	 */
	private int mDelPosition = 0;

	public MyQuestionListViewAdapter(Context context, List<T> strList) {
		this.mContext = context;
		this.strList = strList;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_phone, parent, false);

		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setSwipeEnabled(true);
		swipeLayout.setTag(Integer.valueOf(position));

		v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					SwipeItemMangerImpl.ValueBox vb = (SwipeItemMangerImpl.ValueBox) swipeLayout
							.getTag(R.id.swipe);
					// The ValueBox under key R.id.swipe gives the position at tap time. If it is
					// absent or of another type, the catch cancels the delete and closes the row.
					mDelPosition = vb.getPosition();
				} catch (Exception e) {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					swipeLayout.close();
					return;
				}

				NutritionistInfo nutritionistInfo = (NutritionistInfo) strList
						.get(mDelPosition);
				deleteNutritionistInfo(nutritionistInfo);
				// Closed at once, not after the reply, so the row stays in the list if the server
				// refuses.
				swipeLayout.close();
			}
		});

		return v;
	}

	protected void deleteNutritionistInfo(final NutritionistInfo nutritionistInfo) {
		ACMsg request = new ACMsg();
		String uId = DomainUtils.getUserInfo().getUserId() + "";
		String phoneNumber = nutritionistInfo.getPhoneNumber();
		request.put("Uid", uId);
		// The phone number is the only field of the entry placed in the request.
		request.put("phoneNumber", phoneNumber);
		ACHttpUtils.sendToACService(mContext, "handleDeleteNutritionist",
				request, new PayloadCallback<ACMsg>() {
					@Override
					public void success(ACMsg response) {
						String codeStr = response.getString("code");
						// parseInt throws NumberFormatException for a missing or non-numeric code.
						int code = Integer.parseInt(codeStr);
						if (code == 0) {
							Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
							// remove(Object) drops the first element equal to this entry, whatever
							// its current index is.
							strList.remove(nutritionistInfo);
							notifyDataSetChanged();
						} else {
							Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error(ACException error) {
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// The phone number is the only value bound to this row.
		TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
		NutritionistInfo nutritionistInfo = (NutritionistInfo) strList
				.get(position);
		String phone = nutritionistInfo.getPhoneNumber();
		tvPhone.setText(phone);
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int position) {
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
