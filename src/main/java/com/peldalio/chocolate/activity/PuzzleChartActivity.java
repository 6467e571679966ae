/*
 * Fetches puzzle statistics in two network steps and draws them as a bar chart and a line chart.
 * onCreate shows a progress dialog and starts columRunnable on a new thread. Its result reaches
 * the handler, which then starts lineRunnable; that result makes the handler close the dialog and
 * call init to build both charts. The runnables never touch views and only post messages, so all
 * UI work happens in handleMessage. No network or a null result at either step ends the chain with
 * the dialog dismissed and a toast.
 */
package com.peldalio.chocolate.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.CustomProgressDialog;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.utils.Utils;
import com.peldalio.chocolate.view.BarChartView;
import com.peldalio.chocolate.view.LineChartView;

import java.util.List;

/*
 * 功能：拼图及拼图总结统计展现
 * */
public class PuzzleChartActivity extends BaseActivity implements
		View.OnClickListener, OnTopLeftBtnListener {
	/* 调试辅助 */
	private final static boolean DEBUG = true;

	private static final String TAG = "PuzzleChartActivity";

	/* 其他成员变量 */
	private Context context;

	/**
	 * Message codes shared by the runnables and the handler; they must stay distinct.
	 */
	private final int columChart = 5; // 柱状图handler.message.what
	private final int lineChart = 6;// 折现图handler.message.what
	private final int error = 9; // 错误handler.message.what
	private final int netError = 10; // 网络连接异常handler.message.what

	/* ui 成员变量 */
	private BarChartView barView;
	private RelativeLayout lineView;
	private List<Integer> lineData;
	private List<Integer> barData;
	private int mScreenWidth;

	private CustomProgressDialog progressDialog;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may change views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case columChart: // 柱状图统计信息
				barData = (List<Integer>) msg.obj;

				if (DEBUG)
					Log.d(TAG, "barData=" + barData);

				// 获取折线图
				new Thread(lineRunnable).start();

				break;

			case lineChart: // 拼图折现图
				// The dialog is dismissed only here and in the error cases, so it stays up across
				// both requests.
				progressDialog.dismiss();
				lineData = (List<Integer>) msg.obj;

				if (DEBUG)
					Log.d(TAG, "lineData=" + lineData);

				// init needs both lists; barData was already set by the earlier message.
				init();

				break;

			case error:
				progressDialog.dismiss();
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT)
						.show();
				break;

			case netError:
				progressDialog.dismiss();
				Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_chart);

		context = this;
		progressDialog = Utils.createDialog(context);

		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);
		setTopCenterTitle(this.getResources().getString(
				R.string.puzzle_history));

		progressDialog.show();

		// 获取柱状图
		new Thread(columRunnable).start();
	}

	private void init() {
		barView = (BarChartView) findViewById(R.id.bar_chart);
		barView.setData(barData);

		// The line chart is sized from the full physical display width.
		mScreenWidth = getScreenWidth();
		lineView = (RelativeLayout) findViewById(R.id.line_chart);
		lineView.addView(new LineChartView(this, lineData, mScreenWidth));

		// These metrics are read only for debug logging.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (DEBUG) {
			Log.d(TAG, "***density/densityDpi" + density + "/" + densityDpi);
			Log.d(TAG, "***width/height" + width + "/" + height);
		}
	}

	/**
	 * 获取屏幕的宽度
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	private int getScreenWidth() {
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// getRealSize includes system areas such as the navigation bar, so this width can exceed
		// the app window's width.
		display.getRealSize(size);
		return size.x;
	}

	/* 获取柱状图Runnable */
	Runnable columRunnable = new Runnable() {

		@Override
		public void run() {
			if (Utils.checkNetworkConnection(context)) {
				// 获取记录数以及占比
				List<Integer> statistics = CustomApp.app.jv_web
						.getPuzzleColumnarChart();
				if (statistics != null) {
					Message msg = new Message();
					msg.what = columChart;
					msg.obj = statistics;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(error);
				}
			} else {
				handler.sendEmptyMessage(netError);
			}
		}
	};

	/* 获取折现图数据Runnable */
	Runnable lineRunnable = new Runnable() {
		@Override
		public void run() {
			if (Utils.checkNetworkConnection(context)) {
				// 获取拼图所用时间集合
				List<Integer> timeList = CustomApp.app.jv_web
						.getPuzzleLineChart(Integer.MAX_VALUE, 1);

				if (timeList != null) {
					Message msg = new Message();
					msg.what = lineChart;
					msg.obj = timeList;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(error);
				}
			} else {
				handler.sendEmptyMessage(netError);
			}
		}
	};

	@Override
	public void onTopLeftBtnListener() {
		finish();
	}

	@Override
	public void onClick(View v) {

	}
}
