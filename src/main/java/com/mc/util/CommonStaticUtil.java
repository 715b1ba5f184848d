/*
 * Static helpers used across the app: screen size in pixels, the app's version name and code,
 * choice of storage root, e-mail and mobile-number checks, and a login prompt dialog.
 * getRootFilePath relies on hasSDCard to choose between external storage and the app's data
 * directory.
 */
package com.mc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.welrotec.android.MineLoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonStaticUtil {
	/**
	 * 获得当前屏幕分辨率
	 * 
	 * @param context
	 *            所在屏幕activity
	 * @return 屏幕宽度和高度（像素）
	 * 
	 */
	public static int[] getPixels(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place with the default display's size.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int[] pix = new int[2];
		pix[0] = dm.widthPixels;// 宽度
		pix[1] = dm.heightPixels;// 高度
		return pix;
	}

	// 获取版本信息 前者 versionName 后者 versionCode
	public static String[] getVersionInfo(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// 获取当前应用的包信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Both entries stay null when the package lookup fails.
		String versionArr[] = new String[2];
		if (packInfo != null) {
			versionArr[0] = packInfo.versionName;
			// The int code becomes text, so 12 gives "12".
			versionArr[1] = packInfo.versionCode + "";
		}
		return versionArr;
	}

	// 是否存在sd卡
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();

		// Only a fully mounted card counts, so read-only or removed states return false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	// 得到文件根目录地址
	public static String getRootFilePath() {
		// The trailing "/" lets callers append a relative path directly.
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/"; // filePath:/sdcard/
		} else {
			return Environment.getDataDirectory().getAbsolutePath()
					+ "/data/" + StaticMember.PACKAGEPATH + "/"; // filePath: /data/data/com.mc.love/
		}
	}

	/**
	 * 验证邮箱地址，空字符串视为合法
	 * 
	 * @param mail
	 */
	public static boolean checkEmial(String mail) {

		return (mail.length() == 0 || mail
				.matches("[\\w[._]]+@([\\w]+\\.){1,2}[\\w]+"));
	}

	/*
	 * 验证手机号：以1开头，第二位为3、4、5、8或9，共11位数字
	 */
	public static boolean isPhoneNumber(String phoneStr) {
		// The number has eleven digits in all: "13812345678" passes, and "12812345678" fails on
		// its second digit.
		String pattern = "^1[34589]\\d{9}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(phoneStr);

		return m.matches();
	}
	
	/*
	 * 提醒登录dialog
	 */
	public static void showLoginDia(final Context context){
		
		AlertDialog.Builder normalDia = new AlertDialog.Builder(context);
		normalDia.setTitle("友情提醒");
		normalDia.setMessage("请您先登录账号，谢谢。");
		normalDia.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent();
						
						// The login screen is launched with the context passed to showLoginDia.
						intent.setClass(context, MineLoginActivity.class);
						
						context.startActivity(intent);
					}
				});
		normalDia.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog dia = normalDia.create();
		
		// Tapping outside the dialog does not close it; only the buttons or the back key do.
		dia.setCanceledOnTouchOutside(false);
		dia.show();
		
	}

}
