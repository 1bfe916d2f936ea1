/*
 * Renders a topic's comments as rows that cannot be swiped, each showing the commenter's avatar,
 * name, text, a VIP marker and a nested list of replies. generateView only inflates the row and
 * turns swipe off. fillValues binds one Comment and rebuilds the reply area from scratch through
 * addRecipeView. addRecipeView stacks one view per Recipes entry, each built by createView, in a
 * new vertical LinearLayout.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.bean.community.Comment;
import com.zensaro.weishimei.bean.community.Recipes;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailCommentsAdapter  extends BaseSwipeAdapter {
	private static final String TAG = "TopicDetailCommentsAdapter";
	private Context mContext;
	/**
	 * The constructor replaces this list with the caller's raw List, whose elements must be
	 * Comment objects since getItem and fillValues read them as such.
	 */
	private List<Comment> mList  = new ArrayList<Comment>();
	
	public TopicDetailCommentsAdapter(Context context,List list){
		mContext = context;
		mList = list;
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
	
	/**
	 * Builds a vertical container with one child per reply, in list order. An empty list yields an
	 * empty container, and a null list throws NullPointerException at size().
	 */
	public LinearLayout addRecipeView(List<Recipes> list){
		LinearLayout llytRecipe = new LinearLayout(mContext);
		llytRecipe.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<list.size();i++){
			View recipeView=createView(list.get(i));			
			llytRecipe.addView(recipeView);
		}
		return llytRecipe;		
	}
	
	private View createView(Recipes recipe) {		
		// Inflated with no parent, so the layout root's own layout parameters are dropped and the
		// container gives it default ones when it is added.
		LinearLayout recipeView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_topic_comments_recipe, null);
		TextView reciperName = (TextView) recipeView.findViewById(R.id.topic_comments_reciper_name);
		TextView recipeContent = (TextView) recipeView.findViewById(R.id.topic_comments_recipe_content);

		reciperName.setText(recipe.getReciperNickname());
		recipeContent.setText(recipe.getRecipeContent());
		return recipeView;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.topic_detail_comments_item, null);
		SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
		// Swipe is turned off and no click handler is attached, so these rows never open a menu.
		swipeLayout.setSwipeEnabled(false);
		swipeLayout.setTag(Integer.valueOf(position));
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		ViewHolder mHolder =  new ViewHolder();
		mHolder.ivCommenterIcon = (ImageView)convertView.findViewById(R.id.topic_detail_commenter_head_icon);
		mHolder.recipeLinear = (LinearLayout)convertView.findViewById(R.id.llyt_add_comments);
		mHolder.tvCommenterName = (TextView)convertView.findViewById(R.id.topic_detail_commenter_name);
		mHolder.tvCommenterContent = (TextView)convertView.findViewById(R.id.topic_detail_comment_content);
		mHolder.ivIsVip = (ImageView) convertView.findViewById(R.id.iv_commenter_vip);

		Comment comment = mList.get(position);

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(comment.getCommentImageId(),mHolder.ivCommenterIcon);
		mHolder.tvCommenterName.setText(comment.getCommentNickname());
		mHolder.tvCommenterContent.setText(comment.getCommentContent());
		// 这条评论下的回复
		mHolder.recipeLinear.removeAllViews();
		mHolder.recipeLinear.addView(addRecipeView(comment.getCommentRecipes()));
		// getIsVip must not be null. Only the value "1" changes the icon, making it INVISIBLE; any
		// other value leaves its visibility as it was.
		if(comment.getIsVip().equals("1")){
			mHolder.ivIsVip.setVisibility(View.INVISIBLE);
		}
	}
	
	class ViewHolder{
		private ImageView ivCommenterIcon;
		private TextView tvCommenterName;
		private TextView tvCommenterContent;
		private LinearLayout recipeLinear;
		private ImageView ivIsVip;
	}

}
