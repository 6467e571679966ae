/*
 * Scales bitmaps, and cuts them into a grid of indexed ImagePiece objects.
 */
package com.peldalio.chocolate.utils;

import android.graphics.Bitmap;

import com.peldalio.chocolate.entity.ImagePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具：缩放和切块
 */
public class ImageUtils {

	/**
	 * A copy of the bitmap scaled to exactly width x height.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// The aspect ratio is not kept, and the filter flag true smooths the result when scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Cuts the bitmap into xPiece columns and yPiece rows; the pieces are in row-major order, so a
	 * piece's index is row * xPiece + column.
	 */
	public static List<ImagePiece> split(Bitmap bitmap, int xPiece, int yPiece) {
		List<ImagePiece> pieces = new ArrayList<ImagePiece>(xPiece * yPiece);
		// Integer division drops leftover pixels: a 305-pixel-wide bitmap in 3 columns gives
		// 101-pixel pieces, and the rightmost 2 pixels are never used. An xPiece or yPiece of 0
		// throws ArithmeticException here.
		int pieceWidth = bitmap.getWidth() / xPiece;
		int pieceHeight = bitmap.getHeight() / yPiece;
		for (int i = 0; i < yPiece; i++) {
			for (int j = 0; j < xPiece; j++) {
				ImagePiece piece = new ImagePiece();
				piece.setIndex(i * xPiece + j);
				piece.setBitmap(Bitmap.createBitmap(bitmap, j * pieceWidth, i * pieceHeight,
						pieceWidth, pieceHeight));
				pieces.add(piece);
			}
		}
		return pieces;
	}
}
