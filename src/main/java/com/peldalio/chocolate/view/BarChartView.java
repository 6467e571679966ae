/*
 * Draws a horizontal bar chart of seven values, one row per feeling, with a labelled value axis
 * along the bottom. setData stores the list, finds its largest value and rounds that up into the
 * axis maximum, then invalidates so onDraw runs drawBarChart. All layout is recomputed from the
 * view's current height and width on every draw, and the row height comes from the height alone.
 * Before setData, or when the list is empty, only the axis, tick labels and grid lines are drawn.
 */
package com.peldalio.chocolate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.peldalio.chocolate.R;

import java.util.Iterator;
import java.util.List;

public class BarChartView extends View {

	/**
	 * When true, setData logs the new list and the derived maxima.
	 */
	private static final boolean DEBUG = true;
	private static final String TAG = "BarChartView";
	private List<Integer> data;
	private int screenHeight;
	private int screenWidth;
	// y轴起点
	private float startY;
	// 柱子宽度
	private float barWidth;
	// 柱间间隙
	private float barGap;
	private float right;// 柱子右坐标
	private float top;// 柱子上坐标
	private float bottom;// 柱子下坐标

	/**
	 * Number of bar rows; drawBarChart reads exactly this many entries from data, so a list
	 * shorter than seven makes List.get throw during drawing.
	 */
	private final int feelingNum = 7;

	// x轴显示到的参数最大值，10的倍数
	private int xMaxIndex;
	// 每组数据中最大值
	private int maxData;
	// x轴刻度文字的横坐标，在x轴上间隔排列
	private int xTextIndex;
	// x轴显示到的参数，从0始，以maxData/xTickCount的增量增加
	private int textX;
	// x轴刻度个数
	private int xTickCount;
	// y轴距离地面高度
	private final int margin_bottom = 30;
	// x轴起点
	private final int startX = 100;// 刻度值的那条线的位置
	private float yTextIndexY = 0;
	private float yTextIndexX = 0;

	public BarChartView(Context context) {
		super(context);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawBarChart(canvas);
	}

	private void drawBarChart(Canvas c) {
		screenHeight = getHeight();
		screenWidth = getWidth();

		startY = screenHeight - margin_bottom;
		// The usable height (startY - 20) is split into seven equal rows, each half bar and half
		// gap, with 10 px moved from gap to bar: for a 730 px view startY is 700, half a row is
		// 48.57, so barWidth is 58.57 and barGap 38.57.
		barWidth = (startY - 20) / feelingNum / 2.0F + 10;
		barGap = (startY - 20) / feelingNum / 2.0F - 10;

		Paint paint = new Paint();
		Paint paint_text = new Paint();
		Paint paint_xline = new Paint();
		Paint paint_thinline = new Paint();

		paint_text.setColor(getResources().getColor(R.color.text));
		paint_text.setTextSize(24);
		paint_text.setTextAlign(Paint.Align.LEFT);
		// 以上为刻度参数的标签
		paint_xline.setColor(getResources().getColor(R.color.lineX));
		paint_xline.setTextSize(24);
		paint_xline.setTextAlign(Paint.Align.CENTER);
		// 以上为y的实线
		paint_thinline.setColor(getResources().getColor(R.color.liney_thin));
		// 以上为y的细线
		// 绘制123456刻度右边零点所在的x轴
		c.drawLine(startX, startY, getWidth(), startY, paint_xline);

		xTextIndex = startX;
		textX = 0;
		// Ten labels are drawn starting at x = startX; the step uses integer division, so with
		// width 1100 the ticks are (1100 - 100) / 10 = 100 px apart.
		xTickCount = 10;
		// 绘制x轴刻度及竖直细线
		// 从零点开始绘制
		for (int i = 0; i < xTickCount; i++) {
			c.drawText(Integer.toString(textX), xTextIndex, startY + margin_bottom, paint_xline);

			// Label values step by maxData / 10 rounded up, so maxData 45 gives 0, 5, ... 45;
			// maxData stays 0 until setData runs, so every label then reads 0.
			textX += Math.ceil((float) maxData / xTickCount);
			// 除零点外，每个刻度处绘制一条竖直细线
			if (i > 0) {
				// The tick at the origin gets no grid line; the bar axis drawn later covers that
				// position.
				c.drawLine(xTextIndex, startY, xTextIndex, 0, paint_thinline);
			}
			xTextIndex = xTextIndex + (screenWidth - startX) / xTickCount;
		}

		// 绘制具体记录
		if (data == null || data.size() == 0) {
			return;
		}
		// 遍历所有情绪数据（共有7种情绪数据）
		for (int i = 0; i < feelingNum; i++) {

			// （从最下面的画起）
			top = (int) (startY - ((i + 1) * (barGap + barWidth)));
			// Integer arithmetic scales the value against xMaxIndex across the width right of
			// startX: value 45, width 1100 and xMaxIndex 50 give 45 * 1000 / 50 + 100 = 1000.
			right = data.get(i) * (getWidth() - startX) / xMaxIndex + startX;
			bottom = (int) (top + barWidth);
			// 文字显示的横坐标
			yTextIndexX = 30;

			// The label baseline is 10 px above the bar's bottom edge, at x = 30, left of the
			// axis.
			yTextIndexY = top + barWidth - 10;
			// Each row has its own color and label resource; the cases differ only in those two.
			switch (i) {
			case 0:
				// 高兴
				paint.setColor(getResources().getColor(R.color.gx));
				c.drawRect(startX, top, right, bottom, paint);
				c.drawText(getResources().getString(R.string.happy1), yTextIndexX, yTextIndexY, paint_text);
				break;
			case 1:
				// 平静
				paint.setColor(getResources().getColor(R.color.pj));
				c.drawRect(startX, top, right, bottom, paint);
				c.drawText(getResources().getString(R.string.calm), yTextIndexX, yTextIndexY, paint_text);
				break;
			case 2:
				// 伤心
				paint.setColor(getResources().getColor(R.color.sx));
				c.drawRect(startX, top, right, bottom, paint);
				c.drawText(getResources().getString(R.string.sad), yTextIndexX, yTextIndexY, paint_text);
				break;
			case 3:
				// 生气
				paint.setColor(getResources().getColor(R.color.sq));
				c.drawRect(startX, top, right, bottom, paint);
				c.drawText(getResources().getString(R.string.angry), yTextIndexX, yTextIndexY, paint_text);
				break;
			case 4:
				// 害怕
				paint.setColor(getResources().getColor(R.color.hp));
				c.drawRect(startX, top, right, bottom, paint);
				c.drawText(getResources().getString(R.string.fear), yTextIndexX, yTextIndexY, paint_text);
				break;
			case 5:
				// 焦躁
				paint.setColor(getResources().getColor(R.color.jl));
				c.drawRect(startX, top, right, bottom, paint);
				c.drawText(getResources().getString(R.string.anxious), yTextIndexX, yTextIndexY, paint_text);
				break;
			case 6:
				// 无聊
				paint.setColor(getResources().getColor(R.color.wl));
				c.drawRect(startX, top, right, bottom, paint);
				c.drawText(getResources().getString(R.string.boring), yTextIndexX, yTextIndexY, paint_text);
				break;
			default:
				break;
			}
			// 画刻度右边的Y轴实线
			c.drawLine(startX, startY, startX, 0, paint_xline);
		}

	}

	/**
	 * 获得最大值
	 */
	private int getMaxData(List<Integer> data) {
		// Starting at 0 means a null list or a list of only negative values yields 0.
		int max = 0;
		if (data == null) {
			return max;
		}

		for (Iterator<Integer> iterator = data.iterator(); iterator.hasNext();) {
			int tmp = iterator.next();
			if (max < tmp) {
				max = tmp;
			}
		}

		return max;
	}

	public void setData(List<Integer> resetData) {
		// A null list is ignored and the previously set data keeps being drawn.
		if (resetData != null) {
			data = resetData;
			maxData = getMaxData(data);
			// 将最大值向大的方向取整为10的倍数，作为x轴参数的最大值: ten tick steps, e.g. 45 and 50 give
			// 50. A maximum of 0 gives 10.
			xMaxIndex = Math.max(10, (maxData + 9) / 10 * 10);

			if (DEBUG) {
				Log.d(TAG, "setData data" + "/maxData" + "/xMax = " + "/" + data.toString() + maxData + "/" + xMaxIndex);
			}

			// Requests a redraw so the new data and axis maximum are used.
			invalidate();
		}
	}
}
