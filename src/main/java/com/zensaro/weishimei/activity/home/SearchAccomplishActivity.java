/*
 * Shows the search-result screen from its layout resource and adds no behaviour of its own.
 */
package com.zensaro.weishimei.activity.home;

import android.app.Activity;
import android.os.Bundle;

import com.zensaro.weishimei.R;

public class SearchAccomplishActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_accomplish);
	}
}
