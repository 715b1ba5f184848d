/*
 * Reads and writes small string settings in one private SharedPreferences file named by
 * StaticMember.CONFIGSHARENAME: the logged-in user's id and name, and the list-filter choices.
 * Every method opens that same file, so a value written by one method can be read by the others.
 */
package com.mc.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonShareUtil {

	// 存储用户id和用户名
	public static void putUserId(Context context, String userId, String userName) {
		SharedPreferences preferences = context.getSharedPreferences(
				StaticMember.CONFIGSHARENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(StaticMember.CONFIGUSERID, userId);
		editor.putString(StaticMember.CONFIGUSERNAME, userName);
		// commit() writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}

	// 获取用户id
	public static String getUserId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				StaticMember.CONFIGSHARENAME, Context.MODE_PRIVATE);
		// Returns "-1" when no id is stored, which is also the state after removeUserId.
		return preferences.getString(StaticMember.CONFIGUSERID, "-1");
	}
	
	// 获取用户name
		public static String getUserName(Context context) {
			SharedPreferences preferences = context.getSharedPreferences(
					StaticMember.CONFIGSHARENAME, Context.MODE_PRIVATE);
			// Returns an empty string when no name is stored.
			return preferences.getString(StaticMember.CONFIGUSERNAME, "");
		}

	public static void removeUserId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				StaticMember.CONFIGSHARENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The id and name are removed together so that neither is left behind without the other.
		editor.remove(StaticMember.CONFIGUSERID);
		editor.remove(StaticMember.CONFIGUSERNAME);
		editor.commit();
	}

	// 存储筛选条件
	public static void putLovePopInfo(Context context, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(
				StaticMember.CONFIGSHARENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The caller chooses the filter keys, and they share the file with the user entries, so
		// they must differ from the user-id and user-name keys.
		editor.putString(key, value);
		editor.commit();
	}

	// 获取筛选条件
	public static String getLovePopInfo(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				StaticMember.CONFIGSHARENAME, Context.MODE_PRIVATE);
		// A key that was never stored yields an empty string.
		return preferences.getString(key, "");
	}

}
