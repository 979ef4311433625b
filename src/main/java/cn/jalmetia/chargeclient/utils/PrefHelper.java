/*
 * Keeps user and client fields in one private SharedPreferences file named by Constants.PREF_NAME.
 * Each setter commits at once. The user id defaults to "0", which screens treat as logged out, and
 * the other string getters default to empty.
 */
package cn.jalmetia.chargeclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jalmetia.chargeclient.ui.main.Constants;

/**
 * 本地保存的用户与客户端信息
 */
public class PrefHelper {

	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key, String def) {
		return getPreference(context).getString(key, def);
	}

	private static void put(Context context, String key, String value) {
		// commit writes before returning, so later reads see the value.
		getPreference(context).edit().putString(key, value).commit();
	}

	public static String getUserId(Context context) {
		// "0" when never set; callers compare against "0" to detect logout.
		return get(context, Constants.USER_ID, "0");
	}

	public static void setUserId(Context context, String userId) {
		put(context, Constants.USER_ID, userId);
	}

	public static String getUserName(Context context) {
		return get(context, Constants.USER_NAME, "");
	}

	public static void setUserName(Context context, String name) {
		put(context, Constants.USER_NAME, name);
	}

	public static String getUserPassword(Context context) {
		return get(context, Constants.USER_PASSWORD, "");
	}

	public static void setUserPassword(Context context, String password) {
		put(context, Constants.USER_PASSWORD, password);
	}

	public static String getUserEmail(Context context) {
		return get(context, Constants.USER_EMAIL, "");
	}

	public static void setUserEmail(Context context, String email) {
		put(context, Constants.USER_EMAIL, email);
	}

	public static String getUserPhone(Context context) {
		return get(context, Constants.USER_PHONE, "");
	}

	public static void setUserPhone(Context context, String phone) {
		put(context, Constants.USER_PHONE, phone);
	}

	public static String getUserRegTime(Context context) {
		return get(context, Constants.USER_REG_TIME, "");
	}

	public static void setUserRegTime(Context context, String regTime) {
		put(context, Constants.USER_REG_TIME, regTime);
	}

	public static String getSiteId(Context context) {
		return get(context, Constants.SITE_ID, "");
	}

	public static void setSiteId(Context context, String siteId) {
		put(context, Constants.SITE_ID, siteId);
	}

	public static String getClientKeyword(Context context) {
		return get(context, Constants.CLIENT_KEY_WORD, "");
	}

	public static void setClientKeyword(Context context, String keyword) {
		put(context, Constants.CLIENT_KEY_WORD, keyword);
	}

	public static String getCurPro(Context context) {
		return get(context, Constants.CUR_PRO, "");
	}

	public static void setCurPro(Context context, String pro) {
		put(context, Constants.CUR_PRO, pro);
	}

	public static String getCurCity(Context context) {
		return get(context, Constants.CUR_CITY, "");
	}

	public static void setCurCity(Context context, String city) {
		put(context, Constants.CUR_CITY, city);
	}

	/**
	 * Only a setter for IS_USER_FIRST_INIT exists here.
	 */
	public static void setIsFirstInit(Context context, boolean firstInit) {
		getPreference(context).edit().putBoolean(Constants.IS_USER_FIRST_INIT, firstInit).commit();
	}

	public static boolean getFirstInstall(Context context) {
		// false until written.
		return getPreference(context).getBoolean(Constants.FIRST_INSTALL, false);
	}

	public static void setFirstInstall(Context context, boolean installed) {
		getPreference(context).edit().putBoolean(Constants.FIRST_INSTALL, installed).commit();
	}
}
