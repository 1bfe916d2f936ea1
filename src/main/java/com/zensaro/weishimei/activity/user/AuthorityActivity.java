/*
 * Permission-choice screen titled "权限选择". The expert button always opens QuestionActivity. The
 * three admin buttons are made visible only when the account manager reports a login and the
 * stored user id equals 1. Each admin button opens its own screen: function management, import
 * batches, or content deletion. Otherwise those buttons keep the visibility set in the layout.
 */
package com.zensaro.weishimei.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.view.TitleView;

public class AuthorityActivity extends Activity {
	/**
	 * 管理平台的TitleView
	 */
	private TitleView ctvManagePlatform;
	/**
	 * 后退
	 */
	private ImageButton ibtnBack;
	/**
	 * 专家按钮
	 */
	private Button btnExpert;
	/**
	 * 后台管理功能按钮
	 */
	private Button btnAdmin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authority);
		/*
		 * 已登录且用户uid为1时，显示后台管理按钮
		 */
		btnAdmin=(Button) findViewById(R.id.btn_admin);
		// These two fields are declared at the end of the class but must be assigned here, before
		// the visibility check uses them.
		btnAdminBatch = (Button) findViewById(R.id.btn_admin_batch);
		btnDelete = (Button) findViewById(R.id.btn_admin_delete);
		// If the user is not logged in or user info is null, nothing is changed here.
		if(WeishimeiApplication.getACAccountMgr().isLogin()){
			if(DomainUtils.getUserInfo()!=null){
				// The id is concatenated into a string, so a user id of 1 becomes "1" and matches;
				// any other id leaves the buttons as the layout set them.
				String uid = DomainUtils.getUserInfo().getUserId()+"";
				if ("1".equals(uid)) {
					btnAdmin.setVisibility(View.VISIBLE);
					btnAdminBatch.setVisibility(View.VISIBLE);
					btnDelete.setVisibility(View.VISIBLE);
				}
			}
		}
		ctvManagePlatform = (TitleView) findViewById(R.id.ctv_manage_platform);
		ctvManagePlatform.setTitle("权限选择");
		ibtnBack = (ImageButton) findViewById(R.id.btn_back);
		ibtnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		btnExpert=(Button) findViewById(R.id.btn_expert);
		btnExpert.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AuthorityActivity.this,QuestionActivity.class));				
			}
		});
		// The listeners are attached whether or not the buttons were shown; a button left hidden
		// can't be tapped.
		btnAdmin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AuthorityActivity.this,FunctionManageActivity.class));
			}
		});
		
		btnAdminBatch.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AuthorityActivity.this, ImportBatchListActivity.class));				
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AuthorityActivity.this, DeleteRubishActivity.class));
			}
		});
	}
	/**
	 * Java instance fields need no declaration order, so onCreate can use these even though they
	 * appear last.
	 */
	private Button btnAdminBatch;
	private Button btnDelete;

}
