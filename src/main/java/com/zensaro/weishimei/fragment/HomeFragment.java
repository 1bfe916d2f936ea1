/*
 * Builds the home screen. onCreateView finds each section, registers listeners, stores itself in
 * sHomeFragment, refreshes the sign-in label, loads the type "0" banners and sends five server
 * requests, each tagged with a what constant. Each reply comes back through send as a message
 * whose obj is the response's data list of ACObject. mHandler turns that list into adapter rows
 * for the section named by what, keeping at most 3 recipes, 4 masters, 3 hot topics and 3 health
 * topics. Daily sign-in stores today's date under the user id in the "sign_in" preferences. signIn
 * asks IntegrationRule to add points, and the resulting SIGN_IN message makes showSignInDialog
 * record the date and show the outcome. The static helpers firstPage, send, loadImages and
 * ObjectAdapter are also used by CommunityFragment.
 */
package com.zensaro.weishimei.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.community.DoyenActivity;
import com.zensaro.weishimei.activity.community.HealthTopicDetailActivity;
import com.zensaro.weishimei.activity.community.HotTopicDetailActivity;
import com.zensaro.weishimei.activity.home.RecipeExpertActivity;
import com.zensaro.weishimei.activity.home.SearchActivity;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.activity.recipes.NiceRecipesActivity;
import com.zensaro.weishimei.activity.recipes.TopicActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.adapter.recipes.HotTalkAdpter;
import com.zensaro.weishimei.adapter.recipes.NiceRecipesAdpter;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.recipes.HotTalkBean;
import com.zensaro.weishimei.domain.recipes.NiceRecipesBean;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.IntegrationRule;
import com.zensaro.weishimei.utils.recipes.SetListViewHeight;
import com.zensaro.weishimei.view.MyDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页：轮播图、好好菜、菜谱达人、专题活动、热门话题、健康话题和每日签到
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Message codes for mHandler, which must stay distinct because one handler dispatches on them.
	 * SIGN_IN is sent by IntegrationRule.addScore; all the others come from send.
	 */
	private static final int NICE_RECIPES = 1;
	private static final int MASTERS = 2;
	private static final int SPECIALS = 3;
	private static final int HOT_TALK = 4;
	private static final int HEALTH_TOPICS = 5;
	private static final int SIGN_IN = 6;
	// 当前fragment的实例
	public static HomeFragment sHomeFragment;
	private ListView mLvNiceRecipes;
	private GridView mGvMasters;
	private ListView mLvSpecial;
	private ListView mLvHotTalk;
	/**
	 * Three fixed slots each, filled by index when the health topics arrive.
	 */
	private ImageView[] mIvHealthTopics;
	private TextView[] mTvHealthTopics;
	private TextView mTvSignIn;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Checked before the cast below, because a SIGN_IN message does not carry an ACObject
			// list; its obj is the new level.
			if (msg.what == SIGN_IN) {
				showSignInDialog(msg);
				return;
			}
			List<ACObject> data = (List<ACObject>) msg.obj;
			switch (msg.what) {
			case NICE_RECIPES:
				List<NiceRecipesBean> recipes = new ArrayList<NiceRecipesBean>();
				// Capped at three rows: a reply with 5 items yields 3 beans, and one with 2 items
				// yields 2.
				for (int i = 0; i < data.size() && i < 3; i++) {
					ACObject cookbook = data.get(i);
					recipes.add(new NiceRecipesBean(cookbook.getString("Uid"), cookbook.getString("cookbookId"),
							cookbook.getString("imageUrl"), cookbook.getString("name"), cookbook.getString("nickName"),
							cookbook.getString("numberOfSave") + "人收藏", "制作时间:" + cookbook.getString("time")));
				}
				mLvNiceRecipes.setAdapter(new NiceRecipesAdpter(getActivity(), recipes));
				SetListViewHeight.setListViewHeightBasedOnChildren(mLvNiceRecipes);
				break;
			case MASTERS:
				// 一行四个达人
				mGvMasters.setAdapter(new ObjectAdapter(data.subList(0, Math.min(4, data.size())), R.layout.recipes_master_item,
						new int[] { R.id.iv_head_image, R.id.tv_master_name }, new String[] { "photoName", "nickName" }));
				break;
			case SPECIALS:
				// Specials are not capped; every item in the reply gets a row.
				mLvSpecial.setAdapter(new ObjectAdapter(data, R.layout.special_item,
						new int[] { R.id.iv_special, R.id.tv_special }, new String[] { "imagesUrl", "content" }));
				SetListViewHeight.setListViewHeightBasedOnChildren(mLvSpecial);
				break;
			case HOT_TALK:
				List<HotTalkBean> talks = new ArrayList<HotTalkBean>();
				// Same three-item cap as the recipes above.
				for (int i = 0; i < data.size() && i < 3; i++) {
					ACObject topic = data.get(i);
					talks.add(new HotTalkBean(topic.getString("topicId"), topic.getString("topicPhoto"),
							topic.getString("topicTitle"), topic.getString("nickName"), topic.getString("topicTime"),
							topic.getString("save"), topic.getString("praises"), topic.getString("comments")));
				}
				mLvHotTalk.setAdapter(new HotTalkAdpter(getActivity(), talks));
				SetListViewHeight.setListViewHeightBasedOnChildren(mLvHotTalk);
				break;
			case HEALTH_TOPICS:
				// 显示前三个健康话题，图片和标题都可以点击
				for (int i = 0; i < data.size() && i < 3; i++) {
					ImageLoader.getInstance().displayImage(data.get(i).getString("topicPhoto"), mIvHealthTopics[i]);
					mTvHealthTopics[i].setText(data.get(i).getString("topicTitle"));
					// The topic id rides in the view's tag and is read back in the default branch
					// of onClick.
					mIvHealthTopics[i].setTag(data.get(i).getString("topicId"));
					mTvHealthTopics[i].setTag(data.get(i).getString("topicId"));
					// Listeners are attached only once data exists, so an empty slot has no click
					// handler from this code.
					mIvHealthTopics[i].setOnClickListener(HomeFragment.this);
					mTvHealthTopics[i].setOnClickListener(HomeFragment.this);
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_home, container, false);
		mLvNiceRecipes = (ListView) view.findViewById(R.id.nice_recipes_list);
		mGvMasters = (GridView) view.findViewById(R.id.gridview);
		mLvSpecial = (ListView) view.findViewById(R.id.speciallist);
		mLvHotTalk = (ListView) view.findViewById(R.id.hot_talk_list);
		mIvHealthTopics = new ImageView[] { (ImageView) view.findViewById(R.id.iv_healthTopics1),
				(ImageView) view.findViewById(R.id.iv_healthTopics2), (ImageView) view.findViewById(R.id.iv_healthTopics3) };
		mTvHealthTopics = new TextView[] { (TextView) view.findViewById(R.id.tv_healthTopics1),
				(TextView) view.findViewById(R.id.tv_healthTopics2), (TextView) view.findViewById(R.id.tv_healthTopics3) };
		mTvSignIn = (TextView) view.findViewById(R.id.tv_signin);
		view.findViewById(R.id.ibtn_toggle).setOnClickListener(this);
		view.findViewById(R.id.et_start_search).setOnClickListener(this);
		view.findViewById(R.id.nice_recipes).setOnClickListener(this);
		view.findViewById(R.id.tv_recipes_master).setOnClickListener(this);
		view.findViewById(R.id.tv_hot_topic).setOnClickListener(this);
		mTvSignIn.setOnClickListener(this);
		mLvNiceRecipes.setOnItemClickListener(this);
		mGvMasters.setOnItemClickListener(this);
		mLvSpecial.setOnItemClickListener(this);
		mLvHotTalk.setOnItemClickListener(this);
		// Set on every view creation, so it always refers to the most recently built instance.
		sHomeFragment = this;
		// Must run after mTvSignIn is found, because isSignIn writes the label.
		isSignIn();

		loadImages((ViewPager) view.findViewById(R.id.home_fragment), "0");
		ACMsg msg = new ACMsg();
		msg.put("sort", "1");// 为1表示好好菜
		// Requests only the first page.
		msg.put("pages", "1");
		send(getActivity(), "HandleConditionQuery", msg, mHandler, NICE_RECIPES);
		send(getActivity(), "HandleExpert", firstPage(), mHandler, MASTERS);
		// Sent with an empty message, so no page number is given.
		send(getActivity(), "HandleSubjectList", new ACMsg(), mHandler, SPECIALS);
		send(getActivity(), "handleHotTopicList", firstPage(), mHandler, HOT_TALK);
		send(getActivity(), "handleHealthTopicList", firstPage(), mHandler, HEALTH_TOPICS);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_toggle:
			LeftFragment.sLeftFragment.toggleSlidingMenu();
			break;
		case R.id.et_start_search:
			// 2表示从首页搜索
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			break;
		case R.id.nice_recipes:
			startActivity(new Intent(getActivity(), NiceRecipesActivity.class));
			break;
		case R.id.tv_recipes_master:
			startActivity(new Intent(getActivity(), DoyenActivity.class));
			break;
		case R.id.tv_hot_topic:
			startActivity(new Intent(getActivity(), TopicActivity.class));
			break;
		case R.id.tv_signin:
			signIn();
			break;
		// Every other view that registers this listener is a health-topic image or title, so any
		// click reaching here carries a String topic id in its tag.
		default:
			// 健康话题的图片或标题，tag中是话题ID
			Intent topicIntent = new Intent(getActivity(), HealthTopicDetailActivity.class);
			topicIntent.putExtra("topicId", (String) v.getTag());
			startActivity(topicIntent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		Intent intent = null;
		switch (parent.getId()) {
		case R.id.nice_recipes_list:
			intent = new Intent(getActivity(), MakeFoodActivity.class);
			// The id passed on is the cookbookId used when the beans were built in mHandler.
			intent.putExtra("recipesId", ((NiceRecipesBean) item).getId());
			break;
		case R.id.gridview:
			intent = new Intent(getActivity(), RecipeExpertActivity.class);
			// Grid items are ACObjects from ObjectAdapter, so the author id is read directly under
			// "Uid".
			intent.putExtra("uid", ((ACObject) item).getString("Uid"));
			break;
		case R.id.speciallist:
			// 有链接的专题用浏览器打开
			String linkUrl = ((ACObject) item).getString("linkUrl");
			// A special without a link ignores the tap, returning before startActivity is reached.
			if (linkUrl == null || linkUrl.length() == 0) {
				return;
			}
			// ACTION_VIEW opens the link in whichever installed app handles that URI.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
			break;
		case R.id.hot_talk_list:
			intent = new Intent(getActivity(), HotTopicDetailActivity.class);
			intent.putExtra("topicId", ((HotTalkBean) item).getId());
			intent.putExtra("title", "话题详情");
			break;
		}
		startActivity(intent);
	}

	/**
	 * 刷新当前用户今天的签到状态，返回今天是否已签到
	 */
	public boolean isSignIn() {
		UserInfo userInfo = DomainUtils.getUserInfo();
		// True only when a user is logged in, user info exists, and the date stored under this
		// user id equals today's date string. A user who never signed in reads the default "",
		// which never matches a formatted date; a date saved on an earlier day also fails the
		// match.
		boolean signed = WeishimeiApplication.getACAccountMgr().isLogin() && userInfo != null
				&& today().equals(signInPreferences().getString(userInfo.getUserId() + "", ""));
		// Every call refreshes the label as well, so callers that only need the answer also update
		// the UI.
		mTvSignIn.setText(signed ? "已签到" : "签到");
		return signed;
	}

	/**
	 * 每日签到：未登录先登录，今天未签到则加分
	 */
	private void signIn() {
		// A logged-out user is sent to the login screen and nothing else happens. They must tap
		// again after logging in.
		if (!WeishimeiApplication.getACAccountMgr().isLogin() || DomainUtils.getUserInfo() == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else if (!isSignIn()) {
			IntegrationRule.addScore(getActivity(), IntegrationRule.SIGN_IN, mHandler, SIGN_IN);
		}
	}

	/**
	 * 加分成功：记下今天已签到，刷新左边栏并弹出签到对话框
	 */
	private void showSignInDialog(Message msg) {
		// commit writes synchronously, so the isSignIn call just below already sees today's date
		// and switches the label.
		signInPreferences().edit().putString(DomainUtils.getUserInfo().getUserId() + "", today()).commit();
		isSignIn();
		// Refreshes the side panel so it reflects the points just added.
		LeftFragment.sLeftFragment.refreshUserInfo();
		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_sign_in, null);
		TextView content = (TextView) v.findViewById(R.id.tv_dialog_content);
		// arg1为1表示升级了，obj是新的级别
		content.setText("签到成功，获得" + IntegrationRule.SIGN_IN + "积分" + (msg.arg1 == 1 ? "\n恭喜升级为" + msg.obj : ""));
		final MyDialog dialog = new MyDialog(getActivity(), v, R.style.dialog);
		// A tap anywhere on the dialog's content closes it.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 签到记录：用户ID对应最后签到的日期
	 */
	private static SharedPreferences signInPreferences() {
		// A private preferences file reached through the application context, so this static
		// helper needs no fragment instance.
		return WeishimeiApplication.getWeishimeiApplication().getSharedPreferences("sign_in", Context.MODE_PRIVATE);
	}

	private static String today() {
		// Formats the device's current local date, so a user can sign in again as soon as the
		// calendar day changes. A new formatter is built on each call, so no formatter instance is
		// shared.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Returns a new message each time, so a caller can add keys without affecting other requests.
	 */
	static ACMsg firstPage() {
		ACMsg msg = new ACMsg();
		msg.put("pages", "1");
		return msg;
	}

	/**
	 * 发送请求，有数据时把data列表交给handler
	 */
	static void send(Context context, String name, ACMsg msg, final Handler handler, final int what) {
		// Errors are ignored, and a reply without data sends no message, so the affected section
		// keeps its layout content. obtainMessage with sendToTarget queues the data on the
		// handler's thread, wherever this callback runs.
		ACHttpUtils.sendToServiceWithoutSign(context, name, msg, new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				List<ACObject> data = response.get("data");
				if (data != null) {
					handler.obtainMessage(what, data).sendToTarget();
				}
			}

			@Override
			public void error(ACException e) {
			}
		});
	}

	/**
	 * 取轮播图（type：0首页，1食谱页，2社区页）并显示在ViewPager中
	 */
	static void loadImages(final ViewPager pager, String type) {
		ACMsg msg = new ACMsg();
		msg.put("type", type);
		ACHttpUtils.sendToServiceWithoutSign(pager.getContext(), "HandleImageList", msg, new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				// A reply without data leaves the pager as it was.
				List<ACObject> data = response.get("data");
				if (data == null) {
					return;
				}
				// One ImageView is created per banner before the adapter is attached. The pager
				// adds and removes these same views rather than inflating new ones.
				final List<ImageView> images = new ArrayList<ImageView>();
				for (ACObject object : data) {
					ImageView image = new ImageView(pager.getContext());
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(object.getString("imageUrl"), image);
					images.add(image);
				}
				pager.setAdapter(new PagerAdapter() {
					@Override
					public int getCount() {
						return images.size();
					}

					@Override
					public boolean isViewFromObject(View view, Object object) {
						// Each page's key object is its own ImageView, as returned by
						// instantiateItem.
						return view == object;
					}

					@Override
					public Object instantiateItem(ViewGroup container, int position) {
						container.addView(images.get(position));
						return images.get(position);
					}

					@Override
					public void destroyItem(ViewGroup container, int position, Object object) {
						container.removeView((View) object);
					}
				});
			}

			@Override
			public void error(ACException e) {
			}
		});
	}

	/**
	 * 按键名把ACObject的值显示到条目的控件上：ImageView显示图片，TextView显示文字
	 */
	static class ObjectAdapter extends BaseAdapter {
		private List<ACObject> mList;
		private int mLayout;
		/**
		 * mIds and mKeys are parallel: the view at mIds[i] shows the value stored under mKeys[i].
		 * The loop runs over mIds.length, so mKeys must be at least as long as mIds.
		 */
		private int[] mIds;
		private String[] mKeys;

		ObjectAdapter(List<ACObject> list, int layout, int[] ids, String[] keys) {
			mList = list;
			mLayout = layout;
			mIds = ids;
			mKeys = keys;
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
			if (convertView == null) {
				// Inflating with the parent but without attaching gives the row correct layout
				// params.
				convertView = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
			}
			// No holder is kept, so each bound view is looked up again on every call.
			for (int i = 0; i < mIds.length; i++) {
				View view = convertView.findViewById(mIds[i]);
				String value = mList.get(position).getString(mKeys[i]);
				// Any view that is not an ImageView is cast to TextView, so every id in mIds must
				// name one or the other.
				if (view instanceof ImageView) {
					ImageLoader.getInstance().displayImage(value, (ImageView) view);
				} else {
					((TextView) view).setText(value);
				}
			}
			return convertView;
		}
	}
}
