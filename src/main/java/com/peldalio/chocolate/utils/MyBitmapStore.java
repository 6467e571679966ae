/*
 * Holds one bitmap in a static slot that any code in the process can read or replace, along with
 * two string key constants.
 */
package com.peldalio.chocolate.utils;

import android.graphics.Bitmap;

public class MyBitmapStore {
	
	public static final String PUZZLE_PICTURE_TITLE = "puzzle_picture_title";
	public static final String PUZZLE_PICTURE_DESCRIPTION = "puzzle_picture_description";
	
	private static Bitmap bitmap = null;
	
	public static void setBitmap(Bitmap bitmap) {
		MyBitmapStore.bitmap = bitmap;
	}
	
	public static Bitmap getBitmap() {
		return bitmap;
	}

}
