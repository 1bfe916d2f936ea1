/*
 * Shows one recipe's detail page and lets the user act on it. Each onStart calls getData, which
 * reads the recipe id from the launching intent and queries the cloud service "HandleIdQuery". Its
 * callback stores the first record in acList and fills the header, counters, ingredients, steps,
 * up to two works, up to three comments and up to three recommendations. Praise, collect, follow
 * and comment each need a login, and each sends an ACMsg to a named service whose callback updates
 * local counters and icons when the reply code is "0". A posted comment goes into mList5, and a
 * worker thread hands that list to handler, which copies it into the displayed mList4.
 */
package com.zensaro.weishimei.activity.recipes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.accloud.utils.PreferencesUtils;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.community.CommentsListActivity;
import com.zensaro.weishimei.activity.home.RecipeExpertActivity;
import com.zensaro.weishimei.activity.user.LoginActivity;
import com.zensaro.weishimei.activity.user.PublishMyMakeWorksActivity;
import com.zensaro.weishimei.activity.user.WorkDetailActivity;
import com.zensaro.weishimei.adapter.recipes.CommentAdpter;
import com.zensaro.weishimei.adapter.recipes.IngredientsAdpter;
import com.zensaro.weishimei.adapter.recipes.MakeStepAdpter;
import com.zensaro.weishimei.adapter.recipes.ToMakeAdpter;
import com.zensaro.weishimei.adapter.recipes.YouLikeAdpter;
import com.zensaro.weishimei.bean.community.ShareState;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.recipes.CommentBean;
import com.zensaro.weishimei.domain.recipes.IngredientsBean;
import com.zensaro.weishimei.domain.recipes.MakeStepBean;
import com.zensaro.weishimei.domain.recipes.ToMakeBean;
import com.zensaro.weishimei.domain.recipes.YouLikeBean;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.utils.ShowBigImageUtils;
import com.zensaro.weishimei.utils.recipes.SetListViewHeight;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener. Click handlers read cookbookId, autherUid, mUid and
 * acList, which getData and its callback set.
 */
public class MakeFoodActivity extends Activity implements View.OnClickListener {
	private List<IngredientsBean> list;
	private List<MakeStepBean> mList;
	private List<YouLikeBean> mList2;
	private List<ToMakeBean> mList3;
	/**
	 * mList4 is the list bound to commentAdapter. mList5 holds the same first comments as separate
	 * beans, plus each comment posted from this page, and handler copies mList5 into mList4.
	 * getData clears both on every reload.
	 */
	private List<CommentBean> mList4 = new ArrayList<CommentBean>();
	private List<CommentBean> mList5 = new ArrayList<CommentBean>();

	private ListView listView;
	private ListView listView2;
	private ListView mListView;
	private ListView mListView2;
	private GridView mGridView;
	private GridView mGridView2;
	private ImageButton back;
	private ImageView imageUrl;
	private Button upload;
	private TextView nickName;
	private TextView date;
	private TextView name;
	private TextView categero;
	private TextView praiseNum;
	private TextView collectNum;
	private TextView commentNum;
	private TextView describe;
	private TextView degree;
	private TextView time;
	private TextView tips;
	private TextView seeAllComment;
	private TextView share;
	/**
	 * Set only when a user is logged in at load time, so for a guest it stays null.
	 */
	private String mUid;					// 用户ID
	private ImageButton mBtnComment, mBtnPraise, mBtnCollect;//不同操作展示
	private ImageButton mBtnSend;			// 发送
	private LinearLayout mLlytButtonGroup;	// 操作区
	private RelativeLayout mLlytComment;	// 评论区
	private LinearLayout mScrollView;	
	private EditText mEditComment;			// 评论输入框

	private Dialog progressDialog; 

	private TextView mTextView;				// 食谱介绍
	private ImageView tophead;
	private String headString;
	private String nickNameString;
	private String autherUid;				// 作者的UID
	private LinearLayout youlike;
	private String cookbookId;				// 食谱的ID

	/**
	 * Parsed from the recipe record at load; the praise and collect callbacks then raise them
	 * locally instead of reloading.
	 */
	private int collectNumber;				// 收藏次数
	private int praiseNumber;				// 点赞次数
	private String isPraise;				// 是否点赞
	private String isCollect;				// 是否收藏
	/**
	 * The comment count is shown in two views, commentNum and commentNumber. handler raises it
	 * once for each posted comment.
	 */
	private int number;						// 评论数
	private TextView commentNumber;

	private CommentAdpter commentAdapter;
	private ImageView liao;					// 所需原料
	private TextView fu;					// 辅助食材
	private View line01,line02;

	List<ACObject> steps;
	List<ACObject> makeTogeter;
	private ImageView mIvPayAttention;
	/**
	 * True while the current user follows the author. The click handler uses it to choose between
	 * the follow and unfollow requests; it is set from "isattention" at load and by both request
	 * callbacks.
	 */
	private boolean isPayAttention=false;

	/**
	 * Built as a field initializer on the main thread, so handleMessage runs on the UI thread even
	 * though pushComment's worker thread sends the message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is mList5 itself, so after clear and addAll, mList4 holds the loaded
			// comments plus every comment posted since.
			List<CommentBean> refresh = (List<CommentBean>) msg.obj;
			switch (msg.what) {
			case 1:
				mList4.clear();
				mList4.addAll(refresh);
				break;
			}
			// A size of one means the posted comment is the only one, so the recipe loaded with no
			// comments and getData's loop made no adapter for it. One is created here so that
			// notifyDataSetChanged below has an adapter to refresh.
			if (refresh.size()==1) {
				commentAdapter = new CommentAdpter(MakeFoodActivity.this,
						mList4);
				mListView2.setAdapter(commentAdapter);
			}

			// Pre-increment: a count of 4 becomes 5 in both views. The "be the first to comment"
			// prompt is hidden because at least one comment now exists.
			commentNum.setText(String.valueOf(++number));
			commentNumber.setText("("+number+")");
			toComment.setVisibility(View.GONE);

			SetListViewHeight.setListViewHeightBasedOnChildren(mListView2);
			// Re-enables the send button that onClick disabled when the post was sent.
			mBtnSend.setClickable(true);
			commentAdapter.notifyDataSetChanged();
		};
	};
	private TextView toComment;
	private LinearLayout mAllCook;
	private List<IngredientsBean> list2;  //辅助食材List
	private List<ACObject> ingredientsList;	//所需食材
	private List<ACObject> ingredientsList2;//辅助食材
	/**
	 * First record of the load response; null until a load succeeds, which is why the top image
	 * and share clicks check it first.
	 */
	private ACObject acList;
	private String commentContent;
	private String Uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialised before the layout is set, so OnekeyShare in share() can be used later.
		ShareSDK.initSDK(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_food);
		initView();		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because getData runs in onStart, the recipe reloads every time the page becomes visible
		// again, for example on return from publishing a work or from the comments list.
		getData();
	}

	/**
	 * Only looks up views and attaches listeners; the views get their content later, in getData's
	 * callback.
	 */
	private void initView() {
		imageUrl = (ImageView) this.findViewById(R.id.top_image);//菜谱的图片
		imageUrl.setOnClickListener(this);
		back = (ImageButton) this.findViewById(R.id.ibt_back);
		share = (TextView) this.findViewById(R.id.tv_share);
		share.setOnClickListener(this);
		back.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.lv_listview01);
		listView.setFocusable(false);
		listView2 = (ListView) this.findViewById(R.id.lv_listview02);
		listView2.setFocusable(false);
		mListView = (ListView) this.findViewById(R.id.lv_make_step_listview);
		mListView.setFocusable(false);
		mListView2 = (ListView) this.findViewById(R.id.comment_list);
		mListView2.setFocusable(false);
		mGridView = (GridView) this.findViewById(R.id.gv_you_like);
		mGridView.setFocusable(false);
		mGridView2 = (GridView) this.findViewById(R.id.to_make_gridview);
		mGridView2.setFocusable(false);
		mTextView = (TextView) this.findViewById(R.id.tv_make_intruduce);
		mAllCook = (LinearLayout) this.findViewById(R.id.lv_see_all_cook);
		mAllCook.setOnClickListener(this);
		nickName = (TextView) this.findViewById(R.id.tv_nickname);
		date = (TextView) this.findViewById(R.id.tv_date);
		name = (TextView) this.findViewById(R.id.tv_food_name);
		categero = (TextView) this.findViewById(R.id.tv_categero);
		collectNum = (TextView) this.findViewById(R.id.tv_collect_num);
		praiseNum = (TextView) this.findViewById(R.id.tv_praise_num);
		commentNum = (TextView) this.findViewById(R.id.tv_comment_num);
		describe = (TextView) this.findViewById(R.id.tv_make_intruduce);
		degree = (TextView) this.findViewById(R.id.tv_difficult_content);
		time = (TextView) this.findViewById(R.id.tv_time_content);
		tips = (TextView) this.findViewById(R.id.tv_tips);
		line01 = (View)this.findViewById(R.id.hide01);
		line02 = (View)this.findViewById(R.id.hide02);
		seeAllComment = (TextView) this.findViewById(R.id.iv_see_all_talk);
		seeAllComment.setOnClickListener(this);
		toComment = (TextView) this.findViewById(R.id.iv_see_all_talk2);
		mScrollView = (LinearLayout) this.findViewById(R.id.scoll_view);
		mScrollView.setOnClickListener(this);
		mBtnComment = (ImageButton) this.findViewById(R.id.btn_topic_detail_comment);
		mBtnComment.setOnClickListener(this);
		mBtnPraise = (ImageButton) this.findViewById(R.id.btn_topic_detail_praise);
		mBtnPraise.setOnClickListener(this);
		mBtnCollect = (ImageButton) this.findViewById(R.id.btn_topic_detail_collect);
		mBtnCollect.setOnClickListener(this);
		mLlytComment = (RelativeLayout) this.findViewById(R.id.llyt_topic_detail_comment_edit);
		mLlytButtonGroup = (LinearLayout) this.findViewById(R.id.llyt_topic_detail_footer);
		mBtnSend = (ImageButton) this.findViewById(R.id.btn_submit_comment);
		mBtnSend.setOnClickListener(this);
		mEditComment = (EditText) this.findViewById(R.id.edt_topic_detail_comment);
		upload = (Button) this.findViewById(R.id.upload);
		upload.setOnClickListener(this);
		tophead = (ImageView) this.findViewById(R.id.top_head);
		youlike = (LinearLayout) this.findViewById(R.id.ll_you_like);
		commentNumber = (TextView) this.findViewById(R.id.comment_number);
		liao = (ImageView) this.findViewById(R.id.liao);
		fu = (TextView) this.findViewById(R.id.ingredients2);
		mIvPayAttention = (ImageView)this. findViewById(R.id.iv_pay_attention);
		mIvPayAttention.setOnClickListener(this);

		tophead.setOnClickListener(this);
	}

	// 实现控件的点击事件
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ibt_back:
			finish();
			break;
		// Tapping the content area undoes the comment button: it hides the input bar and brings
		// back the action buttons.
		case R.id.scoll_view:
			mScrollView.setClickable(true);
			mLlytComment.setVisibility(View.INVISIBLE);
			mLlytButtonGroup.setVisibility(View.VISIBLE);
			break;
		case R.id.top_image:
			// 菜谱还没加载到时没有大图可看
			if (acList != null) {
				ShowBigImageUtils.show(MakeFoodActivity.this, acList.getString("imageUrl"));
			}
			break;
		// Opens the author's page with autherUid, which stays null until a load succeeds, and
		// finishes this page so Back does not return here.
		case R.id.top_head:
			Intent intentUserHome = new Intent(this,RecipeExpertActivity.class);
			intentUserHome.putExtra("uid", autherUid);
			startActivity(intentUserHome);
			finish();
			break;
		// isPayAttention picks follow or unfollow. The progress dialog shown here is dismissed in
		// both callbacks of either request. A guest is sent to login instead, and this page
		// closes.
		case R.id.iv_pay_attention:
			if (WeishimeiApplication.getACAccountMgr().isLogin()) {
				ProgressUtils.ShowProgressNormal(this, false, false);
				if (!isPayAttention) {
					doPayAttention();
				} else {
					doCanceAttention();
				}
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
				finish();
			}
			break;
		case R.id.lv_see_all_cook:
			intent = new Intent(this, MakeTogetherActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("cookbookId", cookbookId);
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		case R.id.upload:
			if (WeishimeiApplication.getACAccountMgr().isLogin()) {
				intent = new Intent(MakeFoodActivity.this,
						PublishMyMakeWorksActivity.class);
				// The title passed on is the recipe name currently displayed.
				intent.putExtra("title", name.getText().toString());
				intent.putExtra("cookbookId", cookbookId);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.iv_see_all_talk:
			intent = new Intent(this, CommentsListActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("cookbookId", cookbookId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_share:
			// If ShareState.getShow() returns true, or the recipe has not loaded, no new share
			// dialog is opened.
			if(!ShareState.getShow() && acList != null){
				share();
			}
			break;
		case R.id.btn_topic_detail_praise:
			if (WeishimeiApplication.getACAccountMgr().isLogin()) {
				ProgressUtils.ShowProgressNormal(this, false, false);
				PushPraise(mUid, cookbookId);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
				finish();
			}
			break;
		case R.id.btn_topic_detail_comment:
			if (WeishimeiApplication.getACAccountMgr().isLogin()) {
				mLlytComment.setVisibility(View.VISIBLE);
				mLlytButtonGroup.setVisibility(View.INVISIBLE);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
				finish();
			}
			break;
		case R.id.btn_topic_detail_collect:
			if (WeishimeiApplication.getACAccountMgr().isLogin()) {
				ProgressUtils.ShowProgressNormal(this, false, false);
				pushCollect(cookbookId, mUid);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
				finish();
			}
			break;
		case R.id.btn_submit_comment:
			// Kept in a field because pushComment's success callback reads it to build the local
			// CommentBean.
			commentContent = mEditComment.getText().toString();
			pushComment(mUid, cookbookId, commentContent);
			// Stays unclickable until the post fails, or until handleMessage runs after a
			// successful post.
			// 内容为空时没有发送，按钮仍可点
			mBtnSend.setClickable(TextUtils.isEmpty(commentContent));
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the current user's id and the author's id to HandleCancelAttentionDao. Only code "0"
	 * restores the follow icon and clears isPayAttention; any other code, or an error, leaves both
	 * unchanged and shows a failure toast.
	 */
	private void doCanceAttention() {
		ACMsg msg = new ACMsg();
		msg.put("Uid", String.valueOf(DomainUtils.getUserInfo().getUserId()));
		msg.put("attentionUid", autherUid);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>(){

			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
				Toast.makeText(MakeFoodActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				String code = response.getString("code");
				if (code.equals("0")) {
					Toast.makeText(MakeFoodActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
					mIvPayAttention.setImageDrawable(getResources().getDrawable(R.drawable.btn_guanzhu));
					isPayAttention = false;
				}else{
					Toast.makeText(MakeFoodActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		ACHttpUtils.sendToACService(this, "HandleCancelAttentionDao", msg, callBack);	
	}

	/**
	 * Same request shape as doCanceAttention but sent to HandleAttentionDao. Code "0" switches to
	 * the followed icon and sets isPayAttention.
	 */
	private void doPayAttention() {		
		ACMsg msg = new ACMsg();	
		msg.put("Uid", String.valueOf(DomainUtils.getUserInfo().getUserId()));
		msg.put("attentionUid", autherUid);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>(){

			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
				Toast.makeText(MakeFoodActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				String code = response.getString("code");
				if (code.equals("0")) {
					Toast.makeText(MakeFoodActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
					mIvPayAttention.setImageDrawable(getResources().getDrawable(R.drawable.btn_yiguanzhu));
					isPayAttention = true;
				}else{
					Toast.makeText(MakeFoodActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		ACHttpUtils.sendToACService(this, "HandleAttentionDao", msg, callBack);
	}

	/**
	 * Shows a loading dialog, sends the recipe query, and fills the whole page in the success
	 * callback. The callback also resets section visibility, because this runs again on every
	 * onStart.
	 */
	protected void getData() {
		// A new dialog is built on each call; the callback dismisses this instance, both on
		// success and on error.
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("加载中...");
		progressDialog.show();

		// The intent must carry extras with "recipesId". getExtras() returns null when there are
		// none, and this line would then throw NullPointerException.
		cookbookId = this.getIntent().getExtras().getString("recipesId");
		ACMsg msg2 = new ACMsg();
		msg2.put("cookbookId", cookbookId);
		// Guests send only cookbookId; logged-in users also send their Uid, which is cached in
		// mUid for the action requests.
		if (WeishimeiApplication.getACAccountMgr().isLogin()) {
			mUid = String.valueOf(DomainUtils.getUserInfo().getUserId());
			msg2.put("Uid", mUid);
		}
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				List<ACObject> data = response.get("data");
				// With missing or empty data, only the dialog closes. The views and acList keep
				// whatever an earlier load set, which is nothing and null on the first load.
				if (data==null||data.size()==0) {	
					progressDialog.dismiss();
					return;
				}
				acList=data.get(0);
				//菜谱详情的ACObject
				if (acList.getString("isattention").equals("0")) {
					isPayAttention = true;
					mIvPayAttention.setImageDrawable(getResources().getDrawable(R.drawable.btn_yiguanzhu));
				} 
				isCollect = acList.getString("iscollect");
				isPraise = acList.getString("isliske");
				autherUid = acList.getString("Uid");

				//如果发表该菜谱的用户id等于自身用户id，不显示关注标志
				if(autherUid.equals(mUid)){
					mIvPayAttention.setVisibility(View.GONE);
				}

				// Integer.valueOf throws NumberFormatException on a non-numeric string, and the
				// other counters below are parsed the same way. A value of 0 switches the
				// ingredients icon.
				int liao1 = Integer.valueOf(acList.getString("deviceCooked"));
				if (liao1 == 0)
					liao.setImageResource(R.drawable.icon_material);
				initPraise(isPraise);
				initCollect(isCollect);
				ImageLoader.getInstance().displayImage(
						acList.getString("imageUrl"), imageUrl);
				nickNameString = acList.getString("nickName");
				nickName.setText(nickNameString);
				headString = acList.getString("photoName");
				ImageLoader.getInstance().displayImage(headString, tophead);
				// Shows only the first ten characters of create_date. A shorter string would throw
				// StringIndexOutOfBoundsException.
				date.setText("菜谱创建于" + acList.getString("create_date").substring(0, 10));
				name.setText(acList.getString("name"));
				categero.setText(acList.getString("styleOfCooking"));
				collectNumber = Integer.valueOf(acList.getString("numberOfSave"));
				collectNum.setText(String.valueOf(collectNumber));
				praiseNumber = Integer.valueOf(acList.getString("numberOfFavor"));
				praiseNum.setText(String.valueOf(praiseNumber));
				number = Integer.valueOf(acList.getString("numberOfContent"));
				commentNum.setText(String.valueOf(number));
				commentNumber.setText("("+number+")");
				describe.setText(acList.getString("describe"));
				degree.setText(acList.getString("degree"));
				time.setText(acList.getString("time"));			
				// An empty tip hides the tips view. Otherwise the text goes on a new line after a
				// label, indented with spaces.
				if (acList.getString("tips").isEmpty()) {
					tips.setVisibility(View.GONE);
				} else {
					String tipsContent =acList.getString("tips");
					tips.setText("小贴士:" + "\n" + "               " + tipsContent);
				}


				ingredientsList = acList.getList("material");//所需食材
				ingredientsList2 = acList.getList("accessorys");//辅助食材
				steps = acList.getList("steps");
				comList = acList.getList("comments");
				// Declared final because the item-click listeners below index into these lists by
				// grid position.
				final List<ACObject> makes = acList.getList("works");
				final List<ACObject> likes = acList.getList("LikeCookbook");
				// No recommendations hides the whole "you may like" block.
				if (likes.size() <= 0) {
					youlike.setVisibility(View.GONE);
				}
				//应用适配器，所需食材
				list = new ArrayList<IngredientsBean>();
				for (int i = 0; i < ingredientsList.size(); i++) {
					ACObject ingredients = ingredientsList.get(i);
					list.add(new IngredientsBean(ingredients
							.getString("materials"), ingredients
							.getString("quantity")));
				}
				listView.setAdapter(new IngredientsAdpter(MakeFoodActivity.this,list));
				// Rows are disabled so they do not react to taps. The height helper is called
				// again after each adapter is set.
				listView.setEnabled(false);
				SetListViewHeight.setListViewHeightBasedOnChildren(listView);

				//辅助食材
				list2=new ArrayList<IngredientsBean>();
				// With no accessory ingredients, only the header view fu is hidden; listView2
				// still gets an empty adapter.
				if (ingredientsList2.size()==0) {
					fu.setVisibility(View.GONE);					
				}
				for (int i = 0; i < ingredientsList2.size(); i++) {
					ACObject ingredients = ingredientsList2.get(i);
					list2.add(new IngredientsBean(ingredients
							.getString("accessory"), ingredients
							.getString("ac_quantity")));
				}
				listView2.setAdapter(new IngredientsAdpter(MakeFoodActivity.this,list2));
				listView2.setEnabled(false);
				SetListViewHeight.setListViewHeightBasedOnChildren(listView2);

				// Shows at most the first two works. The adapter is recreated on each pass, so the
				// last one holds both. With no works, no adapter is set and the grid keeps the one
				// from an earlier load.
				mList3 = new ArrayList<ToMakeBean>();
				for (int i = 0; i < makes.size(); i++) {
					if (i>=2) {
						break;
					}
					ACObject make = makes.get(i);
					mList3.add(new ToMakeBean(make.getString("workImageUrl"),make.getString("photoName"), make.getString("nickName"), make.getString("workDescribe")));
					mGridView2.setAdapter(new ToMakeAdpter(MakeFoodActivity.this,
							mList3));
				}

				// Grid position p maps to makes.get(p), which holds because the grid shows the
				// first items of makes in order. The work opens by its "worksId".
				mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						ACObject make=makes.get(position);
						Intent intent = new Intent(MakeFoodActivity.this,
								WorkDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("workId", make.getString("worksId"));
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});

				mList = new ArrayList<MakeStepBean>();
				for (int i = 0; i < steps.size(); i++) {
					ACObject step = steps.get(i);
					mList.add(new MakeStepBean(step.getString("imageUrl"),step
							.getString("steps")));
				}
				mListView.setAdapter(new MakeStepAdpter(MakeFoodActivity.this,
						mList));

				SetListViewHeight.setListViewHeightBasedOnChildren(mListView);

				// Both lists are cleared so a reload does not append duplicates; then the first
				// three comments are copied into each.
				mList4.clear();
				mList5.clear();
				for (int i = 0; i < comList.size(); i++) {
					if (i>=3) {
						break;
					}
					ACObject comment = comList.get(i);
					mList4.add(new CommentBean(comment.getString("photoName"),
							comment.getString("nickName"), comment
							.getString("content")));
					mList5.add(new CommentBean(comment.getString("photoName"),
							comment.getString("nickName"), comment
							.getString("content")));
					commentAdapter = new CommentAdpter(MakeFoodActivity.this, mList4);
					mListView2.setAdapter(commentAdapter);
					mListView2.setEnabled(false);
					SetListViewHeight.setListViewHeightBasedOnChildren(mListView2);
				}
				// With no comments, "see all" is hidden and the prompt to comment is shown. With
				// one to three, all are already listed, so "see all" is hidden.
				// 每次加载都重新判断（回到本页时评论可能多了）
				seeAllComment.setVisibility(View.VISIBLE);
				if (comList.size() == 0) {
					seeAllComment.setVisibility(View.GONE);
					toComment.setVisibility(View.VISIBLE);
				}
				else if (comList.size()<=3) {
					seeAllComment.setVisibility(View.GONE);
				}

				// Shows at most three recommendations, rebuilt on each load.
				mList2 = new ArrayList<YouLikeBean>();
				for (int i = 0; i < likes.size(); i++) {
					if (i>=3) {
						break;
					}
					ACObject like = likes.get(i);
					mList2.add(new YouLikeBean(like.getString("imageUrl"), like
							.getString("name")));
					mGridView.setAdapter(new YouLikeAdpter(MakeFoodActivity.this,
							mList2));					
				}

				// Opens a new instance of this activity for the chosen recipe. Its cookbookId goes
				// under "recipesId", the key getData reads, and this page stays on the back stack.
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ACObject like=likes.get(position);
						Intent intent = new Intent(MakeFoodActivity.this,
								MakeFoodActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("recipesId", like.getString("cookbookId"));
						bundle.putString("uid",
								mUid);
						intent.putExtras(bundle);
						startActivity(intent);																							
					}
				});				
				// With no works, both separators and the "see all" link are hidden. With up to
				// two, the lower one is hidden because every work is already shown.
				// 每次加载都重新判断（回到本页时作品可能多了）
				line01.setVisibility(View.VISIBLE);
				line02.setVisibility(View.VISIBLE);
				mAllCook.setVisibility(View.VISIBLE);
				if (makes.size()==0) {
					line01.setVisibility(View.GONE);
					line02.setVisibility(View.GONE);
					mAllCook.setVisibility(View.GONE);
				}else if (makes.size()<=2) {
					line02.setVisibility(View.GONE);
					mAllCook.setVisibility(View.GONE);
				}
				progressDialog.dismiss();						
			}
			@Override
			public void error(ACException exception) {
				progressDialog.dismiss();
				Toast.makeText(MakeFoodActivity.this, "网络错误，请稍后重试...",
						Toast.LENGTH_LONG).show();
			}

		};
		// The load request goes through sendToServiceWithoutSign, while the praise, collect,
		// follow and comment requests below go through sendToACService.
		ACHttpUtils.sendToServiceWithoutSign(this, "HandleIdQuery", msg2, callBack);
	}

	// 如果点赞，HandleFavor控制
	public void PushPraise(String uid, String recipeId) {
		// Sends the recipe and user ids to HandleFavor. Only code "0" raises praiseNumber by one
		// (12 becomes 13), shows the pressed icon and disables the button. Every other outcome
		// shows a failure toast and leaves the count unchanged.
		ACMsg msg = new ACMsg();
		msg.put("cookbookId", recipeId);
		msg.put("Uid", uid);

		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				String code = response.getString("code");
				if (code.equals("0")) {
					praiseNum.setText(String.valueOf(++praiseNumber));
					Toast.makeText(MakeFoodActivity.this, "点赞成功！",
							Toast.LENGTH_LONG).show();
					mBtnPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise_pre));
					Toast.makeText(MakeFoodActivity.this, "点赞成功！",
							Toast.LENGTH_SHORT).show();
					mBtnPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise_pre));
					mBtnPraise.setClickable(false);
				} else if(code.equals("1")){
					Toast.makeText(MakeFoodActivity.this, "点赞失败！",
							Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(MakeFoodActivity.this, "点赞失败！",
							Toast.LENGTH_SHORT).show();
				}
				;
			}

			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
				Toast.makeText(MakeFoodActivity.this, "点赞失败！",
						Toast.LENGTH_SHORT).show();
			}
		};
		ACHttpUtils.sendToACService(this, "HandleFavor", msg, callBack);
	}
	//如果收藏，HandleCollect控制
	private void pushCollect(String recipeId, String mUid) {
		// Sends the recipe and user ids to HandleCollect. Code "0" raises collectNumber, shows the
		// pressed icon and disables the button. Code "1" shows a failure toast. Any other code
		// only dismisses the progress dialog, with no message.
		ACMsg msg = new ACMsg();
		msg.put("cookbookId", recipeId);
		msg.put("Uid", mUid);

		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				String code = response.getString("code");
				if (code.equals("0")) {
					collectNum.setText(String.valueOf(++collectNumber));
					Toast.makeText(MakeFoodActivity.this, "收藏成功！",
							Toast.LENGTH_LONG).show();
					mBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.bat_collection_pre));
					Toast.makeText(MakeFoodActivity.this, "收藏成功！",
							Toast.LENGTH_SHORT).show();
					mBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.bat_collection_pre));
					mBtnCollect.setClickable(false);
				} else if(code.equals("1")){
					Toast.makeText(MakeFoodActivity.this, "收藏失败！",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
				Toast.makeText(MakeFoodActivity.this, "收藏失败！",
						Toast.LENGTH_SHORT).show();
			}
		};
		ACHttpUtils.sendToACService(this, "HandleCollect", msg, callBack);
	}
	//如果评论，HandleComment控制
	public void pushComment(String mUid, String recipeId, String content) {
		// TextUtils.isEmpty treats null and "" alike: nothing is sent and a toast asks for
		// content. The progress dialog is shown only when a request actually goes out.
		if (!TextUtils.isEmpty(content)) {
			ProgressUtils.ShowProgressNormal(MakeFoodActivity.this, false, false);
			ACMsg msg = new ACMsg();
			msg.put("cookbookId", recipeId);
			msg.put("Uid", mUid);
			msg.put("content", content);
			PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

				@Override
				public void success(ACMsg response) {
					ProgressUtils.dismissProgress();
					String code = response.getString("code");
					if (code.equals("0")) {
						// The local comment uses the current user's photo and nickname and the
						// commentContent field, not the content parameter, so it reads the field
						// as it stands when the reply arrives.
						UserInfo info = DomainUtils.getUserInfo();
						mList5.add(new CommentBean(info.getUserPhotoName(),
								info.getUserNickName(), commentContent));
						// The worker thread waits 700 ms and then posts mList5 to handler. The
						// list and count refresh there, while the input is cleared and the action
						// bar restored straight away below.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(700);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = mList5;
								handler.sendMessage(msg);
							}
						}).start();
						Toast.makeText(MakeFoodActivity.this, "评论成功！",
								Toast.LENGTH_LONG).show();
						mLlytButtonGroup.setVisibility(View.VISIBLE);
						mEditComment.setText("");
						mLlytComment.setVisibility(View.INVISIBLE);
					} else if(code.equals("1")){
						Toast.makeText(MakeFoodActivity.this, "评论失败！",
								Toast.LENGTH_SHORT).show();
						mBtnSend.setClickable(true);
					}
					else {
						Toast.makeText(MakeFoodActivity.this, "评论失败！",
								Toast.LENGTH_SHORT).show();
						mBtnSend.setClickable(true);
					}
					;
				}

				@Override
				public void error(ACException exception) {
					ProgressUtils.dismissProgress();
					Toast.makeText(MakeFoodActivity.this, "评论失败！",
							Toast.LENGTH_SHORT).show();
					mBtnSend.setClickable(true);
				}
			};
			ACHttpUtils.sendToACService(this, "HandleComment", msg, callBack);
		} else {
			Toast.makeText(MakeFoodActivity.this, "评论内容不能为空！",
					Toast.LENGTH_SHORT).show();
		}
	}
	//初始化收藏
	private void initCollect(String mIsCollect) {
		// "0" means already collected: the pressed icon is shown and the button disabled, so a
		// second collect cannot be sent. Any other value shows the plain icon.
		if (mIsCollect.equals("0")) {
			mBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.bat_collection_pre));
			mBtnCollect.setClickable(false);
		} else {
			mBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.bat_collection));
		}
	}

	private List<ACObject> comList;
	//初始化点赞
	private void initPraise(String mIsPraise) {
		// "0" means already praised: the pressed icon is shown, praiseNumber is raised by one and
		// displayed, and the button is disabled.
		if (mIsPraise.equals("0")) {
			mBtnPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise_pre));
			praiseNumber++;
			praiseNum.setText(String.valueOf(praiseNumber));
			mBtnPraise.setClickable(false);
		} else {
			mBtnPraise.setImageDrawable(getResources().getDrawable(R.drawable.bat_praise));
		}
	}
	//分享功能
	public void share() {
		// The share view is made unclickable while the share dialog is built and is enabled again
		// after show returns.
		share.setClickable(false);
		OnekeyShare oks = new OnekeyShare();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.disableSSOWhenAuthorize();
		// Title, text and image come from the loaded recipe, so acList must be non-null; onClick
		// checks this before calling.
		oks.setTitle(acList.getString("name"));  
		oks.setTitleUrl("http://www.recipes.example");  //点击弹出页
		oks.setText(acList.getString("describe"));
		oks.setImageUrl(acList.getString("imageUrl"));
		oks.setUrl("http://www.recipes.example");
		oks.setSite(getString(R.string.app_name));  
		oks.setSiteUrl("http://www.recipes.example");
		oks.setDialogMode();
		oks.show(MakeFoodActivity.this);
		share.setClickable(true);
	}
	
	/**
	 * Called by the share library for each platform before sending. Only for Sina Weibo does it
	 * set the text, title and image again from acList; other platforms keep what share() set.
	 */
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if (SinaWeibo.NAME.equals(platform.getName())) {
				paramsToShare.setText(acList.getString("describe"));
				paramsToShare.setTitle(acList.getString("name"));
				paramsToShare.setImageUrl(acList.getString("imageUrl"));
			}
		}
	}

}
