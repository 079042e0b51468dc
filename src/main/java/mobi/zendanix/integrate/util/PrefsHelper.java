/*
 * Wraps one private SharedPreferences file in a lazily created singleton. Getters fall back to the
 * given defaults, and setters write each value at once with commit.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地设置（SharedPreferences "zendanix_sdk"）
 */
public class PrefsHelper {

	private static PrefsHelper instance;

	private SharedPreferences prefs;

	private PrefsHelper(Context context) {
		// The application context is used, so the singleton does not hold on to the Activity that
		// first asked for it.
		prefs = context.getApplicationContext().getSharedPreferences("zendanix_sdk", Context.MODE_PRIVATE);
	}

	public static PrefsHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsHelper(context);
		}
		return instance;
	}

	/** 没有保存时返回第一个默认值，没有默认值时返回 "" */
	public String getString(String key, String... defaultValue) {
		// Defaults after the first are ignored.
		return prefs.getString(key, defaultValue.length > 0 ? defaultValue[0] : "");
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public void putString(String key, String value) {
		// commit writes to disk before it returns, unlike apply.
		prefs.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
