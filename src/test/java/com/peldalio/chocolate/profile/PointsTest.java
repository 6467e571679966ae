/*
 * Checks the points screens against points that are really earned. A fresh account posts sixteen
 * relax-training records through the app's web client. The rule list on ChocolateBeanActivity is
 * then checked. Its history button opens ChocolateBeanHistoryActivity, which shows fifteen rows
 * first and the sixteenth only after a drag to the list's end.
 */
package com.peldalio.chocolate.profile;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.ChocolateBeanActivity;
import com.peldalio.chocolate.activity.ChocolateBeanHistoryActivity;

public class PointsTest extends ProfileRun {

	/**
	 * Text of the TextView with this id inside data row `row`; the row index skips header views
	 * the same way row() does.
	 */
	private static String cell(ListView list, int row, int id) {
		return ((TextView) row(list, row).findViewById(id)).getText().toString();
	}

	@Test
	public void pointRulesThenTheEarnedPointsPageByPage() {
		signedIn(null, null);
		// Sixteen records is one more than the first history page of fifteen, so the second page
		// must add exactly one row.
		for (int i = 0; i < 16; i++) {
			CustomApp.app.jv_web.addRelaxTrainingRecord("{\"serviceCode\":\"BreathService\",\"code\":\"Breath\",\"title\":\"呼吸\"}");
		}
		ChocolateBeanActivity beans = Robolectric.buildActivity(ChocolateBeanActivity.class).setup().get();
		final ListView rules = (ListView) beans.findViewById(R.id.chocolate_bean_list);
		waitUntil(() -> rules.getAdapter() != null);
		// Seven data rows: the rule count is fixed by the app, not by the records posted above.
		assertEquals(7, rows(rules));
		assertEquals("放松训练", cell(rules, 0, R.id.operate));
		assertEquals("5/次", cell(rules, 0, R.id.bean));
		assertEquals("心情日记", cell(rules, 3, R.id.operate));
		assertEquals("2/次", cell(rules, 3, R.id.bean));
		// The last of the seven rule rows shows an empty operation text.
		assertEquals("", cell(rules, 6, R.id.operate));

		click(beans, R.id.button_chocolate_bean_history);
		ChocolateBeanHistoryActivity history = follow(ChocolateBeanHistoryActivity.class);
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) history
				.findViewById(R.id.chocolate_bean_history_list)).getRefreshableView();
		// Polls rather than asserting at once, because the history page fills its list after
		// loading; the count must stop at 15 until more is asked for.
		waitUntil(() -> rows(list) == 15);
		assertEquals("放松训练", cell(list, 0, R.id.operate));
		assertEquals("5", cell(list, 0, R.id.score));
		// Only the length of the time text is checked, so its format may change as long as it
		// stays ten characters.
		assertEquals(10, cell(list, 0, R.id.time).length());

		// Dragging to the end makes the pull-to-refresh list ask for its next page, which should
		// hold only the sixteenth record.
		scrollToEnd(list);
		waitUntil(() -> rows(list) == 16);
		assertEquals("放松训练", cell(list, 15, R.id.operate));
	}
}
