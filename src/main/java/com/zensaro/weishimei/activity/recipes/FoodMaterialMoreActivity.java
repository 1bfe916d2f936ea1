/*
 * Shows the foods of one food category in a grid and opens the recipe search for a tapped food.
 * The caller passes foodTypeId and categoryName as intent extras. initData puts the name in the
 * title, sends the id to the HandleFoodMaterialMoreDao service behind a progress dialog, and on
 * success parses the returned data into FoodMaterialMoreInfo objects with Gson. Their food names
 * fill mNameList, which backs both the grid adapter and the click handler, so a grid position maps
 * straight to a name that is passed to IngredientActivity as the ingredient extra.
 */
package com.zensaro.weishimei.activity.recipes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.domain.recipes.FoodMaterialMoreInfo;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class FoodMaterialMoreActivity extends BaseActivity implements View.OnClickListener {

	private Gson mGson;
	/**
	 * Replaced as a whole by the Gson result on each successful response; only its food names are
	 * read afterwards.
	 */
	private List<FoodMaterialMoreInfo> mFoodMaterialMoreInfoList = new ArrayList<FoodMaterialMoreInfo>();
	/**
	 * Grid labels in response order; the item click listener indexes into this same list, so it
	 * must stay aligned with what the adapter shows.
	 */
	private ArrayList<String> mNameList = new ArrayList<String>();
	private TitleView mCtvFoodMaterialMore;
	private GridView mGvMoreDetail;
	private ImageButton mBtnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_food_material_more);
		mCtvFoodMaterialMore = (TitleView)findViewById(R.id.ctv_food_material_more);
		mGvMoreDetail = (GridView)findViewById(R.id.gv_more_detail);
		mBtnBack = (ImageButton)findViewById(R.id.btn_back);
		
	}
	@Override
	protected void initListener() {
		super.initListener();
		mBtnBack.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		super.initData();
		mGson = new Gson();
		//开始请求数据
		ProgressUtils.ShowProgressNormal(this, true, true);
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, and the title and the request then
		// carry null.
		String foodTypeId = intent.getStringExtra("foodTypeId");
		String categoryName = intent.getStringExtra("categoryName");
		mCtvFoodMaterialMore.setTitle(categoryName);
		ACMsg msg = new ACMsg();
		msg.put("foodTypeId", foodTypeId);
		ACHttpUtils.sendToServiceWithoutSign(this, "HandleFoodMaterialMoreDao", msg, new PayloadCallback<ACMsg>() {

			private String name;

			@Override
			public void success(ACMsg response) {
				//请求数据成功
				ProgressUtils.dismissProgress();
				// The payload is turned back into JSON text with toString so Gson can map it onto
				// the typed list; a missing data key leaves the grid empty, with the progress
				// dialog already dismissed.
				ArrayList<ACObject> tempList = response.get("data");
				if(tempList != null){
					String jsondata = tempList.toString();
					mFoodMaterialMoreInfoList =  mGson.fromJson(jsondata, new TypeToken<List<FoodMaterialMoreInfo>>(){}.getType());

					//传递数据
					for (int i = 0; i < mFoodMaterialMoreInfoList.size(); i++) {
				    	name = mFoodMaterialMoreInfoList.get(i).getFoodName();
				    	mNameList.add(name);
				    	}
					// Each name is rendered with the item_meat layout; for names A and B there are
					// two cells, and tapping cell 1 sends B.
					mGvMoreDetail.setAdapter(new ArrayAdapter<String>(FoodMaterialMoreActivity.this,R.layout.item_meat, mNameList));
				
					mGvMoreDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Bundle mBundle = new Bundle();  
							mBundle.putString("ingredient",mNameList.get(position));
							Intent intent = new Intent(FoodMaterialMoreActivity.this,IngredientActivity.class);
							intent.putExtras(mBundle);
							startActivity(intent);
							
						}
					});
					
				}
				
				
			}

			@Override
			public void error(ACException arg0) {
				// A failure only shows a toast; the grid keeps what it had and the back button
				// still works.
				Toast.makeText(FoodMaterialMoreActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				ProgressUtils.dismissProgress();
			
			}
		});
		
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

}
