/*
 * Draws a line chart of integer values around a horizontal axis at half the view height, one point
 * per column, with week labels under the axis. The constructor fixes a column spacing from the
 * given width and sets layout params wide enough for every value to get a column. onDraw then
 * draws the grid, the connecting line with its point markers, and the labels in that order, all
 * sharing the spacing and axis position. Positive values plot above the axis and negative ones
 * below it.
 */
package com.peldalio.chocolate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.peldalio.chocolate.R;

import java.util.List;

public class LineChartView extends View {
	private static final String TAG = "LineChartView";
	private static final boolean DEBUG = true;

	// 折线图的数据
	private List<Integer> data;
	// y轴实线的
	private Paint paint_yLine;
	// 点。
	private Paint paint_circle;
	// y轴细线
	private Paint paint_thin_yline;
	// 数轴
	private Paint paint_xLine;
	// 数据描述字体
	private Paint paint_text;
	// 折线
	private Paint paint_brokenLine;
	// 折线的路径
	private Path path;

	// 表达数轴的位置
	private float xBase;
	// 折线图左右间隔宽度
	private float interval_left_right;
	private int mWidth;
	private int mHeight;
	// 一屏显示的列数
	private final int columnCount = 8;

	public LineChartView(Context context, List<Integer> lineData, int width) {
		super(context);

		// The given width minus 110 px is the visible width the columns are divided from.
		mWidth = width - 110;
		init(lineData);
	}

	public void init(List<Integer> lineData) {
		// On empty input the paints and path stay null; onDraw checks the same condition and
		// returns before using them.
		if (lineData == null || lineData.size() == 0) {
			return;
		}
		data = lineData;
		paint_yLine = new Paint();
		paint_yLine.setColor(getResources().getColor(R.color.lineY));

		paint_circle = new Paint();
		paint_circle.setColor(getResources().getColor(R.color.broken_line));
		paint_circle.setStyle(Paint.Style.STROKE);
		paint_circle.setAntiAlias(true);

		paint_thin_yline = new Paint();
		paint_thin_yline.setColor(getResources().getColor(R.color.liney_thin));
		paint_xLine = new Paint();
		paint_xLine.setColor(getResources().getColor(R.color.lineX));
		paint_brokenLine = new Paint();
		paint_brokenLine.setColor(getResources().getColor(R.color.broken_line));
		paint_brokenLine.setAntiAlias(true);
		paint_text = new Paint();
		paint_text.setStyle(Paint.Style.STROKE);
		paint_text.setColor(getResources().getColor(R.color.text));
		paint_text.setTextSize(22);
		paint_brokenLine.setAntiAlias(true);

		path = new Path();
		// mWidth / columnCount is integer division: width 910 gives mWidth 800 and a spacing of
		// 100.
		interval_left_right = mWidth / columnCount;
		int width = (int) (data.size() * interval_left_right);
		Log.d(TAG, "width/interval_left_right=" + width + "/" + interval_left_right);
		// Twelve values at 100 px need 1200 px, so the view becomes 1200 wide; five values would
		// need only 500, so it keeps the full 800.
		if (width < mWidth) {
			width = mWidth;
		}

		// 重设view的大小
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		// Replaces any existing layout params, with height matching the parent.
		setLayoutParams(lp);
	}

	@Override
	protected void onDraw(Canvas c) {
		if (data == null || data.size() == 0) {
			return;
		}
		mHeight = getHeight();
		Log.d(TAG, "mHeight = " + mHeight);
		// Integer division of the height; both the axis position and the point scale derive from
		// it.
		xBase = mHeight / 2;
		drawCoordinates(c);
		drawBrokenLine(c);
		drawXText(c);
	}

	/**
	 * 绘制坐标系
	 */
	public void drawCoordinates(Canvas c) {
		// 画xline
		c.drawLine(0, xBase, getWidth(), xBase, paint_xLine);
		// 画竖线yline
		for (int i = 0; i < columnCount; i++) {
			if (i != 0) {
				// Lines start at column 1, so x = 0 gets none.
				c.drawLine(interval_left_right * i, 0, interval_left_right * i, mHeight, paint_thin_yline);
			}
		}
	}

	/**
	 * 绘制折线
	 */
	public void drawBrokenLine(Canvas c) {
		float x1;
		float y1;
		// The line starts on the axis at the left edge, one spacing before the first point.
		path.moveTo(0, xBase);
		double data_translate;
		for (int i = 0; i < data.size(); i++) {
			Log.d(TAG, "drawBrokenLine" + String.valueOf(data.get(i)));
			x1 = interval_left_right * (i + 1);
			// A value of 200 would span 95% of the height, so only values from -100 to 100 stay
			// within the view: height 400 gives xBase 200 and maps 100 to y = 200 - 190 = 10.
			data_translate = data.get(i) * (mHeight * 0.95 / 200);
			y1 = xBase - (float) data_translate;

			Log.d(TAG, "xBase/y1 = " + xBase + "/" + y1);
			path.lineTo(x1, y1);
			paint_brokenLine.setStyle(Paint.Style.FILL);
			// Each point is a filled 5 px dot ringed by an 8 px outline from paint_circle.
			c.drawCircle(x1, y1, 5, paint_brokenLine);
			c.drawCircle(x1, y1, 8, paint_circle);
		}
		// The path is stroked once after all points are added; the fill style set in the loop
		// applies only to the dots.
		paint_brokenLine.setStyle(Paint.Style.STROKE);
		c.drawPath(path, paint_brokenLine);
	}

	/**
	 * 时间轴上显示第几周
	 */
	public void drawXText(Canvas c) {
		// 显示第几周的文字
		float textSize = paint_text.getTextSize();

		// Labels run for all eight columns whatever the data length, each stacked in three lines
		// below the axis and shifted left by half the text size.
		for (int i = 1; i <= columnCount; i++) {
			// 画“第”字
			c.drawText("第", interval_left_right * i - textSize / 2, xBase + textSize, paint_text);
			// 画数字
			c.drawText(Integer.toString(i), interval_left_right * i - textSize / 2, xBase + textSize * 2, paint_text);
			c.drawText("周", interval_left_right * i - textSize / 2, xBase + textSize * 3, paint_text);
		}

	}

}
