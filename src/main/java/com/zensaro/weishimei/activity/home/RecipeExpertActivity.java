/*
 * Shows another user's profile page. initData takes the viewed user's id from the "uid" intent
 * extra and the signed-in user's id (empty when logged out), then asks the "HandleWorkList"
 * service for that profile. The success callback fills the header views and copies the returned
 * works, topics and cookbooks into three lists, which then back the two horizontal strips and the
 * topic list. Item clicks index into those same lists to open a detail screen and finish this one.
 * The follow button switches between the follow and unfollow services, and isPayAttention records
 * which one the next tap calls.
 */
package com.zensaro.weishimei.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.view.HorizontalListView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.activity.community.HotTopicDetailActivity;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.activity.user.WorkDetailActivity;
import com.zensaro.weishimei.adapter.community.DoyenCookBookAdapter;
import com.zensaro.weishimei.adapter.community.DoyenTopicAdapter;
import com.zensaro.weishimei.adapter.community.DoyenWorksAdapter;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.domain.user.MyWork;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.utils.recipes.SetListViewHeight;
import com.zensaro.weishimei.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecipeExpertActivity extends BaseActivity implements OnClickListener {

	private ImageView mIvPayAttention; // 关注
	private HorizontalListView mHlvRecipeExpert;
	private HorizontalListView mHlvWorksExpert;
	private TitleView mCtvRecipeExpert; // 自定义标题栏
	private ImageButton mBtnBack;
	private ListView mListView;
	private TextView mtvRecipeNum, mtvWorksNum, mtvTopicNum;
	private ImageView mIvHeadIcon; // 头像

	private TextView mTvGrade;
	private TextView mTvNickName;
	private TextView mPoints; // 积分

	/**
	 * These lists are filled by the profile response and handed to the adapters, and the click
	 * handlers read them by position, so each list's order must match its adapter's rows.
	 */
	private ArrayList<MyWork> mWorksList = new ArrayList<MyWork>();
	private ArrayList<Topic> mTopicList = new ArrayList<Topic>();
	private ArrayList<MakeTogetherBean> mCookBookList = new ArrayList<MakeTogetherBean>();

	/**
	 * Id of the signed-in user. The profile request sends it as attentionUid, and it is compared
	 * with the viewed id to hide the follow button. It is set to empty when logged out.
	 */
	private String mUid;

	/**
	 * True while the signed-in user follows the viewed user. It is set from the profile response
	 * and changed only when a follow or unfollow call returns code "0". onClick reads it to choose
	 * which service to call.
	 */
	private boolean isPayAttention = false;
	/**
	 * Id of the profile being viewed, taken from the intent extra. The follow and unfollow calls
	 * send it as attentionUid.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_recipe_expert);
		mIvPayAttention = (ImageView) findViewById(R.id.iv_pay_attention);
		mHlvRecipeExpert = (HorizontalListView) findViewById(R.id.hlv_recipe_expert);
		mHlvWorksExpert = (HorizontalListView) findViewById(R.id.hlv_works_expert);
		mCtvRecipeExpert = (TitleView) findViewById(R.id.ctv_recipe_expert);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mListView = (ListView) findViewById(R.id.lv_topic);
		mListView.setFocusable(false);

		mIvHeadIcon = (ImageView) findViewById(R.id.iv_user);
		mTvGrade = (TextView) findViewById(R.id.tv_grade);
		mTvNickName=(TextView) findViewById(R.id.tv_name);
		mPoints = (TextView) findViewById(R.id.tv_integral);
		mtvRecipeNum = (TextView) findViewById(R.id.tv_recipe_num);
		mtvWorksNum = (TextView) findViewById(R.id.tv_work_num);
		mtvTopicNum = (TextView) findViewById(R.id.tv_topic_num);
	}

	@Override
	protected void initListener() {
		mIvPayAttention.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mHlvRecipeExpert.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecipeExpertActivity.this,
						MakeFoodActivity.class);
				Bundle bundle = new Bundle();
				// The uid extra is added only for a signed-in user; a guest opens the recipe with
				// recipesId alone.
				if (WeishimeiApplication.getACAccountMgr().isLogin()) {
					bundle.putString("uid", DomainUtils.getUserInfo()
							.getUserId() + "");
				}
				bundle.putString("recipesId", mCookBookList.get(position)
						.getId());
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here means pressing back on the recipe screen skips this profile; the
				// works and topic handlers below do the same.
				finish();
			}
		});

		mHlvWorksExpert.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecipeExpertActivity.this,WorkDetailActivity.class);
				// The position indexes mWorksList directly, which works because DoyenWorksAdapter
				// was built over this same list.
				intent.putExtra("workId", mWorksList.get(position).getWorksId());
				startActivity(intent);
				finish();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecipeExpertActivity.this,
						HotTopicDetailActivity.class);
				intent.putExtra("topicId", mTopicList.get(position).getId());
				intent.putExtra("title", "话题详情");
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		mCtvRecipeExpert.setTitle("达人主页");
		// 判断是否已登录
		if (WeishimeiApplication.getACAccountMgr().isLogin()) {
			UserInfo userInfo = DomainUtils.getUserInfo();
			if (userInfo != null) {
				mUid = userInfo.getUserId() + "";
			}
		} else {
			// Logged-out viewers send an empty attentionUid, and the later self-check compares
			// against this empty string instead of null.
			mUid = "";
		}
		// getStringExtra returns null when the extra is absent.
		uid = getIntent().getStringExtra("uid");
		requestInfo(uid);
	}

	/*
	 * 
	 * 请求用户信息
	 */
	private void requestInfo(final String uid) {
		// Uid names the profile to load and attentionUid the viewer; the response's isattention
		// field then reports whether the viewer already follows that profile.
		ACMsg msg = new ACMsg();
		msg.put("Uid", uid);
		msg.put("attentionUid", mUid);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {

				ACObject tempInfo = response.get("data");
				mTvNickName.setText(tempInfo.getString("nickName"));
				mPoints.setText("当前积分：" + tempInfo.getString("score"));
				mTvGrade.setText(tempInfo.getString("grade"));
				String isattention = tempInfo.get("isattention");
				// Only the value "0" marks the profile as followed. Any other value, or a missing
				// one, leaves the default button and isPayAttention false.
				if ("0".equals(isattention)) {
					isPayAttention = true;
					mIvPayAttention.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_yiguanzhu));
					mIvPayAttention.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_yiguanzhu_doyen));
				}
				
				if(mUid.equals(uid)){
					//如果是自己，则不显示关注按钮
					mIvPayAttention.setVisibility(View.GONE);
				}
				
				
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(tempInfo.getString("photoName"),
						mIvHeadIcon);

				
				// Any of the three arrays may be absent. A null array adds no items, so its count
				// below shows "(0)".
				ArrayList<ACObject> worksList =  tempInfo.get("works");
				ArrayList<ACObject> cookbooks = tempInfo.get("cookbooks");
				ArrayList<ACObject> topicList = tempInfo.get("topics");
				
				if(worksList != null){
					for (int i = 0; i < worksList.size(); i++) {
						ACObject work = worksList.get(i);
						MyWork myWork = new MyWork();
						myWork.setWorkImageUrl(work.getString("workImageUrl"));
						myWork.setWorksName(work.getString("worksName"));
						myWork.setWorksId(work.getString("worksId"));
						mWorksList.add(myWork);
					}
				}
				
				
				if(topicList != null){
					for (int i = 0; i < topicList.size(); i++) {
						ACObject topicObj = topicList.get(i);
						Topic topic = new Topic();
						topic.setTitle(topicObj.getString("topicTitle"));
						topic.setDate(topicObj.getString("topicTime"));
						topic.setId(topicObj.getString("topicId"));
						mTopicList.add(topic);
					}
				}
				
				if(cookbooks != null){
					for (int i = 0; i < cookbooks.size(); i++) {
						ACObject cookBookObj = cookbooks.get(i);
						MakeTogetherBean cookBookInfo = new MakeTogetherBean();
						cookBookInfo.setId(cookBookObj.getString("cookbookId"));
						cookBookInfo.setFoodName(cookBookObj.getString("name"));
						cookBookInfo.setImage(cookBookObj.getString("imageUrl"));
						mCookBookList.add(cookBookInfo);
					}
				}
				// Counts appear in parentheses; for example, three returned cookbooks give "(3)".
				mtvRecipeNum.setText("(" + mCookBookList.size() + ")");
				mtvTopicNum.setText("(" + mTopicList.size() + ")");
				mtvWorksNum.setText("(" + mWorksList.size() + ")");

				mHlvRecipeExpert.setAdapter(new DoyenCookBookAdapter(mCookBookList, RecipeExpertActivity.this));
				mHlvWorksExpert.setAdapter(new DoyenWorksAdapter(mWorksList, RecipeExpertActivity.this));
				mListView.setAdapter(new DoyenTopicAdapter(mTopicList, RecipeExpertActivity.this));
				// Called after setAdapter so the topic adapter is already attached.
				SetListViewHeight.setListViewHeightBasedOnChildren(mListView);
			}
			
			@Override
			public void error(ACException exception) {
				// On failure only the exception text is shown; the lists, counts and adapters stay
				// unset.
				Toast.makeText(RecipeExpertActivity.this, exception.toString(),
						Toast.LENGTH_LONG).show();
			
			}
		};
		// Unlike the follow calls, this request goes through sendToServiceWithoutSign and shows no
		// progress dialog.
		ACHttpUtils.sendToServiceWithoutSign(RecipeExpertActivity.this, "HandleWorkList", msg, callBack);
	}
	/*
	 * 
	 * 取消关注
	 */
	private void doCanceAttention() {
		// Reached only from onClick after isLogin() is true, so getUserInfo() supplies the
		// follower id.
		ACMsg msg = new ACMsg();
		msg.put("Uid", DomainUtils.getUserInfo().getUserId() + "");
		msg.put("attentionUid", uid);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void error(ACException exception) {
				// Both callbacks dismiss the progress dialog that onClick opened before the
				// request.
				ProgressUtils.dismissProgress();
				Toast.makeText(RecipeExpertActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				// Only code "0" counts as success. Any other code leaves the button and flag
				// unchanged, so the next tap tries the unfollow again.
				if (response.getString("code").equals("0")) {
					Toast.makeText(RecipeExpertActivity.this, "取消关注成功",
							Toast.LENGTH_SHORT).show();
					mIvPayAttention.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_guanzhu_doyen));
					isPayAttention = false;
				} else {
					Toast.makeText(RecipeExpertActivity.this, "取消关注失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		ACHttpUtils.sendToACService(RecipeExpertActivity.this, "HandleCancelAttentionDao", msg, callBack);
	}

	/*
	 * 
	 * 关注
	 */

	private void doPayAttention() {
		// Sends the same fields as doCanceAttention but to HandleAttentionDao, with success and
		// failure handled the same way.
		ACMsg msg = new ACMsg();
		msg.put("Uid", DomainUtils.getUserInfo().getUserId() + "");
		msg.put("attentionUid", uid);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
				Toast.makeText(RecipeExpertActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				// On code "0" the button shows the followed image and the flag flips, so the next
				// tap unfollows.
				if (response.getString("code").equals("0")) {
					Toast.makeText(RecipeExpertActivity.this, "关注成功",	Toast.LENGTH_SHORT).show();
					mIvPayAttention.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_yiguanzhu_doyen));
					isPayAttention = true;
				} else {
					Toast.makeText(RecipeExpertActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				}

			}
		};
		ACHttpUtils.sendToACService(RecipeExpertActivity.this, "HandleAttentionDao", msg, callBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pay_attention: // 关注
			// Guests are sent to the login screen instead, and no progress dialog is opened for
			// them.
			if (WeishimeiApplication.getACAccountMgr().isLogin()) {
				// The dialog opened here is closed by whichever callback of the chosen request
				// runs.
				ProgressUtils.ShowProgressNormal(RecipeExpertActivity.this,false, false);
				// The flag picks the direction: false sends a follow, true sends an unfollow.
				if (!isPayAttention) {
					doPayAttention();
				} else {
					doCanceAttention();
				}
			} else {
				Intent intentLogin = new Intent(RecipeExpertActivity.this,LoginActivity.class);
				startActivity(intentLogin);
			 
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}

	}
}
