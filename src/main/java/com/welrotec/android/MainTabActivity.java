/*
 * Hosts three tabs, LoveActivity, MineActivity and MoreActivity, and swaps their background and
 * icon between selected and normal whenever the tab changes. It intercepts the back key so that
 * the app exits only on a second press within two seconds. At startup a worker thread fetches the
 * latest version record into list, and the Handler compares its versionCode with the installed
 * one. If the server version is newer, it passes the APK download URL to UpdateManager.
 */
package com.welrotec.android;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.MoreUpdateBean;
import com.mc.util.ConnectWeb;
import com.mc.util.UpdateManager;
import com.mc.util.StaticMember;

import java.util.List;

public class MainTabActivity extends TabActivity implements
		OnTabChangeListener {
	private TabHost tabHost; // 底部切换控件
	private TabSpec tabSpec;// 底部切换控件配置
	private Intent intent; // 底部切换控件的内容
	private TabSpec tempSpec;// 底部切换控件配置
	private UpdateManager mUpdateManager;
	private List<MoreUpdateBean> list;
	/**
	 * Set when the second back press within the window is a long press, which suppresses the exit.
	 * It is cleared only when the prompt shows again.
	 */
	private boolean flag;
	/**
	 * Time of the last back press that showed the prompt. Starting at 0 makes the first press
	 * always prompt.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		init();
		update();
	}

	private void init() {
		tabHost = getTabHost();
		// 设置背景
		Drawable drawable = getResources().getDrawable(R.drawable.love_bg);
		tabHost.setBackgroundDrawable(drawable);
		// Tabs are added in the order 0, 1, 2, and onTabChanged relies on exactly this order to
		// pick icons.
		tabSpec = iniTabs(LoveActivity.class, "1",
				R.drawable.love_buy_selected, R.string.main_item_love);
		tabHost.addTab(tabSpec);
		tabSpec = iniTabs(MineActivity.class, "2",
				R.drawable.mine_buy_normal, R.string.main_item_mine);
		tabHost.addTab(tabSpec);
		tabSpec = iniTabs(MoreActivity.class, "3",
				R.drawable.more_help_normal, R.string.main_item_more);
		tabHost.addTab(tabSpec);
		// The first tab is current once the tabs are added, and no change event fires for it, so
		// its selected background is set here by hand.
		tabHost.getCurrentTabView().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.main_tab_item_selected));
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Overwrites the intent and tempSpec fields on each call; the caller only uses the returned
	 * spec.
	 */
	public TabSpec iniTabs(Class<?> switchclass, String tag, int drawable,
			int text) { // 初始化单个项目tab的方法
		intent = new Intent(this, switchclass);
		View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item,
				null);
		ImageView icon = (ImageView) view.findViewById(R.id.main_tab_icon);
		TextView textIndex = (TextView) view.findViewById(R.id.main_tab_text);
		icon.setImageResource(drawable);
		textIndex.setText(text);
		tempSpec = tabHost.newTabSpec(tag);
		tempSpec.setIndicator(view);
		tempSpec.setContent(intent);
		return tempSpec;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Restyles every indicator on each change: the current one gets the selected background
		// and icon, and all others are reset to transparent with normal icons.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			ImageView iconView = (ImageView) view.findViewById(R.id.main_tab_icon);
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.main_tab_item_selected));
				if (i == 0) {
					iconView.setImageResource(R.drawable.love_buy_selected);
				} else if (i == 1) {
					iconView.setImageResource(R.drawable.mine_buy_selected);
				} else if (i == 2) {
					iconView.setImageResource(R.drawable.more_help_selected);
				} 
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent));
				if (i == 0) {
					iconView.setImageResource(R.drawable.love_buy_normal);
				} else if (i == 1) {
					iconView.setImageResource(R.drawable.mine_buy_normal);
				} else if (i == 2) {

					iconView.setImageResource(R.drawable.more_help_normal);
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key returns false without calling super, so the default back handling never
		// runs; every other event goes to super.
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 按返回键
			// For example, a press at t prompts; a second press at t+1500 ms exits, while one at
			// t+2500 ms prompts again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
				flag = false;
			} else {
				if (event.isLongPress()) {
					flag = true;
				}
				if (!flag) {
					// 这里用于退出程序
					System.exit(0);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}

		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	private void update() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 检查更新
				if (list != null && list.size() != 0) {
					PackageManager manager = MainTabActivity.this
							.getPackageManager();
					// If the lookup fails, this default PackageInfo stays in use, so versionCode
					// reads as 0.
					PackageInfo info = new PackageInfo();
					try {
						info = manager.getPackageInfo(MainTabActivity.this
								.getPackageName(), 0);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					// 当前版本的versionCode

					int versionCode = info.versionCode;
					int versionNet;
					try {
						// The server sends the version as a string; a value that is not numeric
						// returns without prompting.
						versionNet = Integer.parseInt(list.get(0)
								.getVersionCode()); // 取到的网络上的versionCode
					} catch (NumberFormatException e) {
						return; // 版本号无法识别时不提示更新
					}
					// Only a strictly greater server version prompts: local 5 with server 6
					// updates, while 6 against 6 does not.
					if (versionNet > versionCode) {
						mUpdateManager = new UpdateManager(
								MainTabActivity.this, StaticMember.URL + "apk/"
										+ list.get(0).getApkUrl());

						mUpdateManager.checkUpdateInfo();
					}

				}

			}
		};
		new Thread() { // 新建一个线程去请求数据

			@Override
			public void run() {
				super.run();

				// Written on the worker thread and read by the Handler after the empty message.
				list = ConnectWeb
						.sendGet(
								StaticMember.URL + "mobileVersion/getNewVersion.action",
								"", StaticMember.MOREUPDATE);
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

}
