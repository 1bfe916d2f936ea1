/*
 * Shows all food-material categories in a list, each category with its food names. initData calls
 * the HandleFoodMaterialDao service with an empty message behind a progress dialog. Each returned
 * category becomes a FoodMaterial holding its type, type id and food names, with one fixed entry
 * appended at the end. The category is then added to the list that FoodMaterialAdapter renders.
 * bundle opens IngredientActivity with the ingredient field as the ingredient extra.
 */
package com.zensaro.weishimei.activity.recipes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.adapter.community.FoodMaterialAdapter;
import com.zensaro.weishimei.domain.recipes.FoodMaterial;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.ProgressUtils;

import java.util.ArrayList;

public class IngredientsActivity extends Activity{

	/**
	 * Filled only by the success callback and shared with mAdapter, which renders it.
	 */
	private ArrayList<FoodMaterial> mFoodMaterialList = new ArrayList<FoodMaterial>();
	private ListView mLvCategory;
	private BaseAdapter mAdapter;
	private ImageButton back;
	private String ingredient;
	private GridView mGridView01;
	private GridView mGridView02;
	private GridView mGridView03;
	private GridView mGridView04;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ingredients);
		initView();
		// initView must run first because the success callback calls notifyDataSetChanged on
		// mAdapter, which initView creates.
		initData();
	}

	private void initData() {
		// 开始请求数据
		ProgressUtils.ShowProgressNormal(this, false, false);
		// The request carries no parameters.
		ACMsg msg = new ACMsg();
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				// 请求数据成功
				ProgressUtils.dismissProgress();
				ArrayList<ACObject> infoList = response
						.get("data");
				if (infoList != null && (infoList.size() != 0)) {
					for (int i = 0; i < infoList.size(); i++) {
						ACObject foodCategory = infoList.get(i);
						FoodMaterial material = new FoodMaterial();
						material.setFoodType(foodCategory.getString("foodType"));
						material.setFoodTypeId(foodCategory
								.getString("foodTypeId"));

						ArrayList<ACObject> foodNameList = foodCategory
								.get("food");
						ArrayList<String> foodName = new ArrayList<String>();
						// A category with no food rows still gets a name list, holding only the
						// trailing entry.
						if (foodNameList != null && (foodNameList.size() != 0)) {
							for (int j = 0; j < foodNameList.size(); j++) {
								foodName.add(foodNameList.get(j).getString(
										"foodName"));
							}
						}
						// Every category's names end with this fixed entry; foods A and B give the
						// list A, B, 更多.
						foodName.add("更多");
						material.setFoodName(foodName);
						mFoodMaterialList.add(material);

					}
					// Categories are appended in response order and never cleared, so a single
					// adapter refresh shows them all.
					mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void error(ACException exception) {
				// On failure the list stays as it was, empty on the first request, and only a
				// toast is shown.
				ProgressUtils.dismissProgress();
				Toast.makeText(IngredientsActivity.this, "数据请求失败！",
						Toast.LENGTH_SHORT).show();

			}
		};
		// 传递指定方法名和请求参数的方式发送请求
		ACHttpUtils.sendToServiceWithoutSign(this, "HandleFoodMaterialDao",
				msg, callBack);

	}

	public void bundle() {
		Bundle mBundle = new Bundle();
		mBundle.putString("ingredient", ingredient);

		Intent intent = new Intent(IngredientsActivity.this,
				IngredientActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);

	}

	private void initView() {
		back = (ImageButton) this.findViewById(R.id.ibt_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLvCategory = (ListView) findViewById(R.id.lv_category);
		mAdapter = new FoodMaterialAdapter(this, mFoodMaterialList);
		mLvCategory.setAdapter(mAdapter);
	}
}
