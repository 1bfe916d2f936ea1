/*
 * Lists the user's collected recipes in swipeable rows whose hidden menu deletes a collection.
 * generateView inflates my_collect_list_item, enables swiping and attaches the menu's click
 * listener. fillValues fills the row from the MakeTogetherBean at that position. A menu click
 * reads the row's current position from a SwipeItemMangerImpl.ValueBox stored under the R.id.swipe
 * tag key. It then passes that bean to deleteMakeTogetherBean, which sends its collectionId to the
 * handleDeleteCollectionCook service. If the reply's code is 0, the bean is removed from the
 * shared list and the adapter refreshes. Any other reply, or an error, only shows a failure toast.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeItemMangerImpl;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectListViewAdapter extends BaseSwipeAdapter{

	/**
	 * Held by reference: a successful delete removes the bean from this same list, so the caller's
	 * list changes too.
	 */
	private List<MakeTogetherBean> strList;  
	
	private Context mContext;

	/**
	 * Written on each menu click to pick the bean to delete. The reply removes that bean itself,
	 * whatever position a later click stores.
	 */
	private int mDelPosition = 0;
	  
	public MyCollectListViewAdapter(Context mContext,List<MakeTogetherBean> strList){  
        this.mContext = mContext;  
        this.strList = strList;
	}
	/**
     * 返回滑动布局的资源ID
     */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	
	/**
     * 为避免在getView中重新生成对象，我们可以在此插入我们将滑动删除的菜单布局，那么就不会创建重复的布局
     */
	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflating against the parent without attaching it gives the row the list's layout
		// parameters.
		View v = LayoutInflater.from(mContext).inflate(R.layout.my_collect_list_item, parent, false);
		
		final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setSwipeEnabled(true);
		swipeLayout.setTag(position);
		// The listener is set once for each generated view. Because it captures swipeLayout, not a
		// position, it reads the row's current ValueBox when clicked, so it still works after the
		// row is recycled.
		v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// 获取当前的item id
				try {
					// The ValueBox is looked up by the R.id.swipe tag key. If none is stored the
					// tag is null and getPosition throws. The catch turns any such failure into a
					// toast and closes the row without deleting.
					SwipeItemMangerImpl.ValueBox vb = (SwipeItemMangerImpl.ValueBox)swipeLayout.getTag(R.id.swipe);
					mDelPosition = vb.getPosition();
				} catch (Exception e) {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					swipeLayout.close();
					return;
				}
				// This lookup is outside the try, so a stored position outside strList's range
				// throws here.
				MakeTogetherBean makeTogetherBean = strList.get(mDelPosition);
				deleteMakeTogetherBean(makeTogetherBean);
				// The row closes right after the request is sent, before the reply comes back.
				swipeLayout.close();
			}
		});
		return v;
	}

	/**
	 * Only the bean's collectionId is put in the message. The request's outcome appears only as
	 * toasts and, on success, as removal from the list.
	 */
	protected void deleteMakeTogetherBean(final MakeTogetherBean makeTogetherBean) {
		ACMsg msg = new ACMsg();
		String userId = String.valueOf(DomainUtils.getUserInfo().getUserId());
		String deleteId = makeTogetherBean.getCollectionId();
		msg.put("collectionId",deleteId);
		ACHttpUtils.sendToACService(mContext, "handleDeleteCollectionCook", msg, new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg arg0) {
				// The reply's code string is parsed as an int. A missing or non-numeric code makes
				// parseInt throw NumberFormatException inside this callback, and only 0 counts as
				// success.
				String check = arg0.getString("code");
				int token = Integer.parseInt(check);
				if (token == 0) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					// remove(Object) takes out the first element equal to the bean.
					// notifyDataSetChanged then makes the list query getCount again and rebind its
					// rows.
					strList.remove(makeTogetherBean);
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void error(ACException arg0) {
				Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
			}

		});
	}
	/**
     * 适配器复用convertView来优化listview，在此填充数据。
     */
	@Override
	public void fillValues(int position, View convertView) {
		// With no holder, every bind looks up all the child views again by id.
		MakeTogetherBean recipe = strList.get(position);
		TextView tvDishName = (TextView)convertView.findViewById(R.id.tv_dish_name);
		TextView tvNick = (TextView)convertView.findViewById(R.id.tv_nickName);
		TextView tvCategory = (TextView)convertView.findViewById(R.id.tv_category);
		TextView tvDate = (TextView)convertView.findViewById(R.id.tv_time);
		TextView tvNickName = (TextView)convertView.findViewById(R.id.tv_nickName);
		TextView tvCollectionNum = (TextView)convertView.findViewById(R.id.tv_collection_num);
		TextView tvPraiseNum = (TextView)convertView.findViewById(R.id.tv_praises_num);
		TextView tvCommentsNum = (TextView)convertView.findViewById(R.id.tv_comments_num);
		ImageView ivPicture = (ImageView)convertView.findViewById(R.id.iv_my_works);
		tvDishName.setText(recipe.getFoodName());
		tvCollectionNum.setText(recipe.getLoveNum());
		tvCommentsNum.setText(recipe.getTalkNum());
		// The make time must be non-null and at least ten characters long, and only its first ten
		// characters are shown.
		tvDate.setText(recipe.getMakeTime().substring(0, 10));
		tvNickName.setText(recipe.getNickName());
		tvCategory.setText(recipe.getCategory());
		tvPraiseNum.setText(recipe.getGoodNum());
		tvNick.setText(recipe.getNickName());
		// 使用ImageLoader加载网络图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The recipe image is fetched asynchronously into the row's picture view through the
		// shared loader.
		imageLoader.displayImage(recipe.getImage(), ivPicture);
	}
   
	/**
     * 返回adapter的内容项个数
     */
	@Override
	public int getCount() {
		return strList.size();
	}

	
	/**
     * 返回adapter的内容项，一般为position
     */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so after a delete the later items each take the id one lower.
		return position;
	}
	public class ViewHolder {
        public SwipeLayout swipeLayout;
        public LinearLayout ll_menu;
        public TextView tvDelete;
	}
	
}
