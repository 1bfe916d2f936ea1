/*
 * Four buttons each open EventAddStepActivity, passing a display label as "event" and a string
 * code as "type". All four buttons share this fragment as their click listener.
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
import com.zensaro.weishimei.activity.user.EventAddStepActivity;

public class ThemeEventFragment extends Fragment implements View.OnClickListener {
	private Button btnEvent1, btnEvent2, btnEvent3, btnEvent4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_thematic_event, null);

		btnEvent1 = (Button) view.findViewById(R.id.btn_event1);
		btnEvent2 = (Button) view.findViewById(R.id.btn_event2);
		btnEvent3 = (Button) view.findViewById(R.id.btn_event3);
		btnEvent4 = (Button) view.findViewById(R.id.btn_event4);

		btnEvent1.setOnClickListener(this);
		btnEvent2.setOnClickListener(this);
		btnEvent3.setOnClickListener(this);
		btnEvent4.setOnClickListener(this);

		return view;
	}

	/**
	 * Buttons 1 to 3 pass types "1" to "3" with numbered labels; button 4 passes type "0" with its
	 * own label. A click from any other view id starts nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		String event;
		switch (v.getId()) {
		case R.id.btn_event1:
			intent = new Intent(getActivity(), EventAddStepActivity.class);
			event = "专题活动1";
			intent.putExtra("event", event);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.btn_event2:
			intent = new Intent(getActivity(), EventAddStepActivity.class);
			event = "专题活动2";
			intent.putExtra("event", event);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.btn_event3:
			intent = new Intent(getActivity(), EventAddStepActivity.class);
			event = "专题活动3";
			intent.putExtra("event", event);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		case R.id.btn_event4:
			intent = new Intent(getActivity(), EventAddStepActivity.class);
			event = "产品热卖";
			intent.putExtra("event", event);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		}
	}
}
