/*
 * Displays an HTML about page bundled with the app in a WebView with JavaScript enabled, and
 * closes when the title-bar back view is tapped.
 */
package com.welrotec.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

//关于页面
public class MoreAboutActivity extends Activity implements View.OnClickListener{
	private View back;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);
		init();
	}
	
	private void init(){
		back=findViewById(R.id.love_title_back);
		webView=(WebView)findViewById(R.id.more_about_web);
		
		back.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上	
		webView.loadUrl("file:///android_asset/about_new.html");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.love_title_back:
			finish();
			break;
		}
	}
	

}
