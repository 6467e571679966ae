/*
 * Clips the ImageView's drawing to a rounded rectangle over the content area, leaving the padding
 * outside the clip.
 */
package com.peldalio.chocolate.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：把图片裁成圆角矩形来显示
 */
public class RoundCornerImageView extends ImageView {
	/** 圆角半径，单位dp */
	private static final float RADIUS_DP = 8;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dp radius is turned into pixels on every draw: 8 dp at density 2.0 gives 16 px at
		// each corner.
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore confine the clip to this view's own drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
