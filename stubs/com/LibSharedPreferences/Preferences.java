// Stand-in for the LibSharedPreferences key/value helper: a working replacement over one SharedPreferences file,
// so every instance sees the same data. A missing string gives "", a missing int gives 0.
package com.LibSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	public static final String FILE_NAME = "LibSharedPreferences";

	private final SharedPreferences sp;

	public Preferences(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	// A null value removes the key.
	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
