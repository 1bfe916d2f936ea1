/*
 * Shows the mall tab: it inflates a layout with a title bar and a WebView, hides the back button,
 * and loads the address that AppConfig returns for the "mall" key. JavaScript is turned on, and a
 * plain WebViewClient keeps page navigation inside the view. All of this runs in onCreateView, so
 * the page is loaded again whenever the view is recreated.
 */
package com.zensaro.weishimei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.core.AppConfig;
import com.zensaro.weishimei.view.TitleView;

/**
 * 商城页：用WebView打开配置文件中的商城地址
 */
public class MallFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mall, container, false);
		TitleView titleView = (TitleView) view.findViewById(R.id.ctv_title_mall);
		titleView.setTitle("商城");
		// 商城是主界面的标签页，不需要返回按钮
		view.findViewById(R.id.btn_back).setVisibility(View.GONE);
		WebView webView = (WebView) view.findViewById(R.id.mall_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// 商城里的链接在本页面打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(AppConfig.getConfig("mall"));
		return view;
	}
}
