package com.mc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login data and filter values share the "config" preferences file. A filter key named "userId" or
 * "userName" would overwrite the login.
 */
public class CommonShareUtil {

	// 存储用户id和用户名
	public static void putUserId(Context context, String userId, String userName) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userId", userId);
		editor.putString("userName", userName);
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		editor.commit();
	}

	// 获取用户id
	public static String getUserId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		// "-1" is returned when no user is stored.
		String userId = preferences.getString("userId", "-1");
		return userId;
	}
	
	// 获取用户name
		public static String getUserName(Context context) {
			SharedPreferences preferences = context.getSharedPreferences("config",
					context.MODE_PRIVATE);
			String userId = preferences.getString("userName", "");
			return userId;
		}

	/**
	 * Removes both keys together, so getUserName then returns "".
	 */
	public static void removeUserId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("userId");
		editor.remove("userName");
		editor.commit();
	}

	// 存储筛选条件
	public static void putLovePopInfo(Context context, String key, String Value) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, Value);
		editor.commit();
	}

	// 获取筛选条件
	public static String getLovePopInfo(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		String backValue = preferences.getString(key, "");
		return backValue;
	}

}
