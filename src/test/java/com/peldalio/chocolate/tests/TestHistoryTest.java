/*
 * Takes PressureTest twelve times through the app's own client. It then opens its history the way
 * a Home row does and checks the newest row, paging to the next ten rows on scroll, and the detail
 * screen of the oldest row. A test never taken shows the no-data view instead of the list.
 */
package com.peldalio.chocolate.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.TestHistoryActivity;
import com.peldalio.chocolate.activity.TestResultDetailActivity;
import com.peldalio.chocolate.utils.Utils;

public class TestHistoryTest extends TestsRun {

	/** The history of a test, opened with the intent a Home test row's history link builds (TestAdapter.getView). */
	static TestHistoryActivity openHistory(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestHistoryActivity.class);
		intent.putExtra("code", code);
		// The screen title comes from this extra; the second test expects the SleepTest name.
		intent.putExtra("title", test(code).getName());
		return open(TestHistoryActivity.class, intent);
	}

	static int rows(ListView list) {
		// Leaves out the pull-to-refresh header and footer so only result rows are counted.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Takes PressureTest (five questions) through the app's client, every answer worth value. */
	static void takePressureTest(int value) {
		String items = "";
		// Five items with seq 10 to 50, each with the same value and the letter at that offset
		// from 'A'. For example, value 2 gives "C", and the score is 5 × value.
		for (int seq = 10; seq <= 50; seq += 10) {
			items += (items.isEmpty() ? "" : ",") + "{\"seq\":\"" + seq + "\",\"title\":\"q\",\"code\":\"PressureTest\",\"value\":\""
					+ value + "\",\"result\":\"" + (char) ('A' + value) + "\"}";
		}
		// A null result means the client got no answer from the server.
		assertNotNull(CustomApp.app.jv_web.getTestResult("{\"serviceCode\":\"TestingService\",\"code\":\"PressureTest\",\"content\":\"\",\"items\":[" + items + "]}"));
	}

	@Test
	public void historyShowsTheResultsPageByPageAndARowOpensItsDetail() {
		signIn();
		for (int i = 0; i < 12; i++) {
			// Values run 0,1,2,3 three times; the last take (i = 11) is value 3, a score of 15,
			// and the first is value 0.
			takePressureTest(i % 4);
		}
		TestHistoryActivity history = openHistory("PressureTest");
		final ListView list = ((PullToRefreshListView) history.findViewById(R.id.test_history_listview)).getRefreshableView();
		// The first page holds ten of the twelve results.
		waitUntil(() -> rows(list) == 10);
		// newest first: the last test had every answer worth 3
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(Utils.getDateStr(), text(row, R.id.date));
		assertEquals("15分", text(row, R.id.score));
		assertEquals("压力偏大：试着把事情分出轻重缓急，并留出放松的时间。", text(row, R.id.result));

		// scrolling to the end of the list loads the next page
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		settle();
		waitUntil(() -> rows(list) == 12);

		// the oldest result (every answer 0)
		int last = list.getHeaderViewsCount() + 11;
		list.performItemClick(null, last, last);
		TestResultDetailActivity detail = follow(TestResultDetailActivity.class);
		View screen = detail.findViewById(android.R.id.content);
		assertEquals("测试分数：0", text(screen, R.id.test_score));
		assertEquals("压力很小：你能从容应对生活中的事情。", text(screen, R.id.test_result));
		assertEquals(Utils.getDateStr(), text(screen, R.id.test_date));
	}

	@Test
	public void aTestNeverTakenShowsNoData() {
		signIn();
		TestHistoryActivity history = openHistory("SleepTest");
		// The history is fetched asynchronously, so this waits for the no-data view; the list is
		// then gone.
		waitUntil(() -> history.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, history.findViewById(R.id.test_history_listview).getVisibility());
		assertEquals("睡眠质量自测", ((android.widget.TextView) history.findViewById(R.id.center_title)).getText().toString());
	}
}
