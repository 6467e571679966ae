/*
 * Reads the app's own version code and version name from the package manager. Both public getters
 * go through one shared lookup.
 */
package com.peldalio.chocolate.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class SystemUtils {

	public static int getPackageVersionCode(Context pContext) {
		int versionCode = getPackageInfo(pContext).versionCode;
		// Logs the version code under the class's simple name as its tag each time it is read.
		Log.i(SystemUtils.class.getSimpleName(),">> get version Code :" + versionCode);
		return versionCode;
	}

	/**
	 * Return the apk's version name
	 * 
	 * @param pContext
	 * @return
	 */
	public static String getPackageVersionName(Context pContext) {
		return getPackageInfo(pContext).versionName;

	}

	/**
	 * Return the apk's package info
	 * 
	 * @param pContext
	 * @return
	 */
	private static PackageInfo getPackageInfo(Context pContext) {
		PackageInfo pi = null;

		try {
			PackageManager pm = pContext.getPackageManager();
			// Flag 0 asks for no optional fields. When NameNotFoundException is thrown, the
			// exception is swallowed and null is returned.
			pi = pm.getPackageInfo(pContext.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {

		}

		return pi;
	}

}
