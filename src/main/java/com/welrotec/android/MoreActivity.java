/*
 * Settings-style menu that opens the coupon-check, QR-scan, about and feedback screens and runs an
 * update check. The update check shows a spinner dialog and fetches the newest version record on a
 * background thread into the shared list field. Back on the main thread, it compares that version
 * code with the installed one and starts UpdateManager only when the server's is larger. Feedback
 * needs a logged-in user; a stored user id of "-1" shows the login dialog instead.
 */
package com.welrotec.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.MoreUpdateBean;
import com.mc.util.CommonShareUtil;
import com.mc.util.CommonStaticUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.UpdateManager;
import com.mc.util.StaticMember;

import java.util.List;

//更多页面
public class MoreActivity extends Activity implements View.OnClickListener{
	private View feedBack;//意见反馈
	private View checkUpdate;//检查更新
	private View about;//关于
	private View sao_sao;//扫一扫二维码
	private View quan_check;//全民验劵
	private TextView versionText;//版本信息
	
	private ProgressDialog proDia;//检查更新对话框
	private UpdateManager mUpdateManager;
	private List<MoreUpdateBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		init();
	}
	
	private void init(){
		feedBack=findViewById(R.id.more_feed_back);
		checkUpdate=findViewById(R.id.more_check_update);
		about=findViewById(R.id.more_about);
		sao_sao=findViewById(R.id.sao_sao);
		quan_check=findViewById(R.id.quan_check);
		versionText=(TextView)findViewById(R.id.more_version_text);
		// Appends the first element of the version info array to the label text already in the
		// layout.
		versionText.append(CommonStaticUtil.getVersionInfo(this)[0]);
		
		feedBack.setOnClickListener(this);
		checkUpdate.setOnClickListener(this);
		about.setOnClickListener(this);
		sao_sao.setOnClickListener(this);
		quan_check.setOnClickListener(this);
		proDia=new ProgressDialog(this);
		proDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDia.setTitle(null);
		proDia.setMessage(getResources().getString(R.string.more_loading_text));
		// Tapping outside does not dismiss the spinner, so it stays until the Handler dismisses
		// it.
		proDia.setCanceledOnTouchOutside(false);
	}
	
	private void update(){
		proDia.show();
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(list==null||list.size()==0){
					Toast.makeText(MoreActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}
				else{
					PackageManager pm=MoreActivity.this.getPackageManager();
					// Preset so that info is non-null even if the lookup throws; versionCode then
					// stays at the int default of 0.
					PackageInfo info=new PackageInfo();
					try {
						info=pm.getPackageInfo(MoreActivity.this.getPackageName(),0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					int versionCode=info.versionCode;
					int netVersionCode;
					try {
						// The server sends the version code as text. A non-numeric value is
						// treated like a network error, and this early return needs its own
						// dismiss because the shared dismiss below is skipped.
						netVersionCode=Integer.parseInt(list.get(0).getVersionCode());
					} catch (NumberFormatException e) {
						Toast.makeText(MoreActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
						proDia.dismiss();
						return;
					}
					// With installed 5 and server 6 the update prompt starts; an equal or lower
					// server code reports that the app is up to date.
					if(netVersionCode>versionCode){
						
						// The APK address is the server base URL plus apk/ plus the file name from
						// the version record.
						mUpdateManager=new UpdateManager(MoreActivity.this,StaticMember.URL + "apk/"+list.get(0).getApkUrl());
						mUpdateManager.checkUpdateInfo();
					}
					else{
						Toast.makeText(MoreActivity.this, "亲，已是最新版本！", Toast.LENGTH_SHORT).show();
					}
				}
				
				proDia.dismiss();
			}
		};
		new Thread(){
			@Override
			public void run() {
				super.run();
				String url=StaticMember.URL + "mobileVersion/getNewVersion.action";
				list=ConnectWeb.sendGet(url, "", StaticMember.MOREUPDATE);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			//全民验劵按钮
		case R.id.quan_check:
			Intent quanCheckIntent=new Intent();
			quanCheckIntent.setClass(this, MoreQuanCheckActivity.class);
			startActivityForResult(quanCheckIntent, 0);
			break;
			//扫一扫按钮
		case R.id.sao_sao:
			Intent saoSaoIntent=new Intent();
			saoSaoIntent.setClass(this, MoreCaptureActivity.class);
			startActivityForResult(saoSaoIntent, 0);
			break;
			//关于按钮
		case R.id.more_about:
			Intent aboutIntent=new Intent();
			aboutIntent.setClass(this, MoreAboutActivity.class);
			startActivity(aboutIntent);
			break;
			//意见反馈
		case R.id.more_feed_back:
			// A user id of "-1" marks that no user is logged in.
			if(!"-1".equals(CommonShareUtil.getUserId(this))){
				Intent intent=new Intent();
				intent.setClass(this, MoreFeedBackActivity.class);
				startActivity(intent);
			}
			else{
				CommonStaticUtil.showLoginDia(this);
			}
			
			break;
		case R.id.more_check_update:
			update();
			break;
		}
		
	}

}
