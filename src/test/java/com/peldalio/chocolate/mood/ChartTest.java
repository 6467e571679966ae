/*
 * Checks what the mood chart screen draws. Opening it offline only shows the no-network toast.
 * After six mood notes it reads the bar chart's counts and the line chart's weekly means through
 * their private data fields. After seven more happy notes it draws the bar chart to a bitmap to
 * check that the longest bar reaches the right edge.
 */
package com.peldalio.chocolate.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.PuzzleChartActivity;
import com.peldalio.chocolate.utils.Utils;
import com.peldalio.chocolate.view.BarChartView;
import com.peldalio.chocolate.view.LineChartView;

/** The mood charts, a bar per mood and the weekly trend. */
public class ChartTest extends MoodRun {

	/**
	 * Both chart views keep their values in a private field named data, which is read by
	 * reflection, so this helper breaks if that field is renamed.
	 */
	@SuppressWarnings("unchecked")
	private static List<Integer> data(Object chart) throws Exception {
		Field f = chart.getClass().getDeclaredField("data");
		f.setAccessible(true);
		return (List<Integer>) f.get(chart);
	}

	private static PuzzleChartActivity openChart() {
		// Opens a new chart screen each time, so each load asks the server again.
		return open(PuzzleChartActivity.class, new Intent(RuntimeEnvironment.getApplication(), PuzzleChartActivity.class));
	}

	@Test
	public void drawsTheCountsPerMoodAndTheWeeklyTrend() throws Exception {
		signIn();
		// Offline, the screen shows only the nonet toast; the wait ends when it appears.
		network(false, false);
		openChart();
		waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.nonet).equals(ShadowToast.getTextOfLatestToast()));
		// The network is back on before notes are posted and the screen is opened again.
		network(false, true);

		// All notes get the current time, so they fall in this week's slot of the trend.
		String now = Utils.dateToString(new Date());
		// Three H, one S and two X notes give counts of 3, 1 and 2.
		for (String mood : new String[] { "H", "H", "S", "X", "H", "X" }) {
			CustomApp.app.jv_web.postMoodLog("记一笔", mood, "晴", "北京市海淀区", now);
		}
		PuzzleChartActivity chart = openChart();
		RelativeLayout line = (RelativeLayout) chart.findViewById(R.id.line_chart);
		// The line chart view is added to the layout only once its data arrives; one child means
		// it is drawn.
		waitUntil(() -> line.getChildCount() == 1);

		// Bars bottom-up: happy, calm, sad, angry, fear, anxious, boring.
		assertEquals(Arrays.asList(3, 0, 1, 0, 0, 2, 0), data(chart.findViewById(R.id.bar_chart)));
		LineChartView trend = (LineChartView) line.getChildAt(0);
		List<Integer> weeks = data(trend);
		// The trend has eight weekly points and ends with the current week.
		assertEquals(8, weeks.size());
		// This week's mean mood score: (3*100 - 70 - 2*60) / 6.
		assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 18), weeks);

		// Ten happy notes: the ticks read 0 to 9 in steps of 1, and the happy bar ends where 10 falls, at the right edge.
		for (int i = 0; i < 7; i++) {
			// Seven more on top of the three earlier H notes make ten happy notes.
			CustomApp.app.jv_web.postMoodLog("记一笔", "H", "晴", "北京市海淀区", now);
		}
		PuzzleChartActivity tens = openChart();
		waitUntil(() -> ((RelativeLayout) tens.findViewById(R.id.line_chart)).getChildCount() == 1);
		BarChartView bars = (BarChartView) tens.findViewById(R.id.bar_chart);
		// The bitmap has the view's laid-out size, so its right edge matches the chart's.
		Bitmap drawn = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
		bars.draw(new Canvas(drawn));
		boolean happyAtTheEnd = false;
		for (int y = 0; y < drawn.getHeight(); y++) {
			// The column two pixels in from the right is scanned for the gx colour; one match
			// anywhere in the column is enough.
			happyAtTheEnd |= drawn.getPixel(drawn.getWidth() - 2, y) == tens.getResources().getColor(R.color.gx);
		}
		assertTrue(happyAtTheEnd);
	}
}
