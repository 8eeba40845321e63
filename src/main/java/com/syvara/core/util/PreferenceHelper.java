/*
 * Wraps one named private SharedPreferences file, opened through the app context from AppConfig.
 * Each call to of, getDefault or getInstance makes a new helper, and each helper opens its file
 * lazily on first use. Writes use apply, so they update memory at once and are written to disk in
 * the background.
 */
package com.syvara.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvara.core.config.AppConfig;

/**
 * 文件记录
 * 
 */
public class PreferenceHelper {

	private SharedPreferences preferences = null;

	private String name;

	private PreferenceHelper(String name) {
		this.name = name;
	}

	public static PreferenceHelper of(String name) {
		return new PreferenceHelper(name);
	}

	private synchronized SharedPreferences getPreferences() {
		if (preferences == null)
			preferences = AppConfig.getInstance().getContext()
					.getSharedPreferences(name, Context.MODE_PRIVATE);
		return preferences;
	}

	public static PreferenceHelper getDefault() {
		// getDefault and getInstance both return a new helper for this fixed file name.
		return of("app_config_zhu");
	}

	public static PreferenceHelper getInstance() {
		return getDefault();
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public synchronized void putString(String key, String value) {

		getPreferences().edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public synchronized void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public synchronized void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

}
