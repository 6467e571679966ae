/*
 * Pairs a tile's index with its Bitmap; the setter stores the Bitmap reference, not a copy.
 */
package com.peldalio.chocolate.entity;

import android.graphics.Bitmap;

/**
 * One tile of a split picture.
 */
public class ImagePiece {
	private int index;
	private Bitmap bitmap;

	public void setIndex(int index) {
		this.index = index;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
