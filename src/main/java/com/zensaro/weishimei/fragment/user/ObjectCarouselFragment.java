/*
 * Offers three buttons, each opening PublishObjectCarouselActivity to edit one carousel: the home
 * page, the recipe page or the community page. onCreateView inflates the layout and registers the
 * fragment itself as the click listener for all three buttons. onClick then chooses the intent
 * extras by the id of the clicked view.
 */
package com.zensaro.weishimei.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.user.PublishObjectCarouselActivity;

public class ObjectCarouselFragment extends Fragment implements View.OnClickListener {
	private Button btnHome,btnRecipe,btnCommunity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_object_carousel, null);
		btnHome = (Button) view.findViewById(R.id.btn_home);
		btnRecipe = (Button) view.findViewById(R.id.btn_recipe);
		btnCommunity = (Button) view.findViewById(R.id.btn_community);
		btnHome.setOnClickListener(this);
		btnRecipe.setOnClickListener(this);
		btnCommunity.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Each case passes a display title as event and a type code as a string: "0" goes with the
		// home title, "1" with recipes and "2" with community. Any other view id matches no case
		// and does nothing.
		switch (v.getId()) {
		case R.id.btn_home:
			Intent intentHome = new Intent(getActivity(), PublishObjectCarouselActivity.class);
			intentHome.putExtra("event", "首页轮播器设置");
			intentHome.putExtra("type", "0");
			startActivity(intentHome);
			break;
		case R.id.btn_recipe:
			Intent intentRecipe = new Intent(getActivity(), PublishObjectCarouselActivity.class);
			intentRecipe.putExtra("event", "食谱页轮播器设置");
			intentRecipe.putExtra("type", "1");
			startActivity(intentRecipe);
			break;
		case R.id.btn_community:
			Intent intentCommunity = new Intent(getActivity(), PublishObjectCarouselActivity.class);
			intentCommunity.putExtra("event", "社区页轮播器设置");
			intentCommunity.putExtra("type", "2");
			startActivity(intentCommunity);
			break;
		}
		
	}

}
