/*
 * Clips an ImageView's drawing to a circle before the image is drawn, so any image shows round.
 */
package com.peldalio.chocolate.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片裁成视图内容区内切的圆来显示
 */
public class CircleImageView extends ImageView {
	/**
	 * Reused on every draw instead of being allocated in onDraw.
	 */
	private Path path = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// 以内容区中心为圆心，短边的一半为半径
		path.reset();
		// Example: content of 200 by 100 gives a radius of 50, centred in the content box, so the
		// longer side is cropped.
		path.addCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2,
				Math.min(width, height) / 2, Path.Direction.CW);
		// save and restore keep the clip from reaching anything drawn on the canvas after this
		// view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
