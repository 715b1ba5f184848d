/*
 * Shows a deal's detail page inside a WebView, given the teamId extra. init enables JavaScript,
 * overview mode and single-column layout, then loads the detail page with the screen width in dp
 * minus 16 as a query parameter. A WebChromeClient posts to a Handler when progress reaches 100,
 * and the Handler swaps the loading overlay for the WebView.
 */
package com.welrotec.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mc.util.CommonStaticUtil;
import com.mc.util.StaticMember;

public class LoveBuyWebViewActivity extends Activity implements
		OnClickListener {
	private String teamId;
	private WebView webView;
	private View back;
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_buy_webview);
		init();
	}

	private void init() {
		// 获取Activity传过来的团购产品ID
		teamId = getIntent().getStringExtra("teamId");

		webView = (WebView) findViewById(R.id.love_buy_webview);
		back = findViewById(R.id.love_title_back);
		progress = findViewById(R.id.love_pro_layout);
		back.setOnClickListener(this);

		// 设置WebView的默认缩放样式
		webView.getSettings().setLoadWithOverviewMode(true);
		// 为WebView添加Java脚本支持
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Hides the loading overlay and reveals the page; repeated 100% reports only repeat the
		// same visibility changes.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progress.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		};
		// 加载的header头部界面完全显示后，隐藏水龙圈，显示webView里面的内容
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(0);
				}
				super.onProgressChanged(view, progress);
			}
		});

		// 获取屏幕的宽度，然后根据这个宽度大小，将这个宽度转换为当前的dip
		int[] pixels = CommonStaticUtil.getPixels(this);
		// For example, 1080 px at density 3.0 gives 1080/3 + 0.5 = 360.5, truncated to 360, minus
		// 16 = 344.
		int width = px2dip(pixels[0]) - 16;

		String url = StaticMember.URL + "team/ShowDetail.jsp" + "?teamId=" + teamId + "&width="
				+ width + "&flag=1";
		webView.loadUrl(url);
		
	}

	// 将dip转换为像素
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
		// density 1.5 gives 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}

	// 将像素转换为dip
	public int px2dip(float pxValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// Only the back view registers this listener, so any click here closes the screen.
		finish();
	}
}
