/*
 * Walks the three Home pages through their tab labels: the selected tab turns yellow and the
 * others gray, and the pager follows. Then it checks the rows and what each row starts. The tests
 * page lists Constant.testList with counts fetched from the server, and a tapped row passes its
 * HeartTest on to QuestionActivity. The tools page lists Constant.relaxList, and each tool picks
 * its screen by its code. Finally a Home started with currentItem 2 opens on the tools page with
 * that tab marked.
 */
package com.peldalio.chocolate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.BreathIndexActivity;
import com.peldalio.chocolate.activity.ClearPictureIndexAcitivty;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.PuzzleActivity;
import com.peldalio.chocolate.activity.QuestionActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.entity.TestCount;

/** The three pages, their tabs and cursor, the rows and the screens they open. */
public class HomePagesTest extends HomeRun {

	@Test
	public void tabsFollowThePagesAndRowsOpenTheirScreens() {
		HomeActivity home = casualHome(firstLaunch()).get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_vPager);
		TextView heart = (TextView) home.findViewById(R.id.text_heart);
		TextView reduce = (TextView) home.findViewById(R.id.text_reduce);
		TextView knowledge = (TextView) home.findViewById(R.id.text_knowledge);
		// Tab colours are compared as resolved ints, so the expected values come from the same
		// resources Home uses.
		int yellow = home.getResources().getColor(R.color.yellow);
		int gray = home.getResources().getColor(R.color.gray_title_text);

		// Without the extra Home opens on the relax plan; its tab is marked, the cursor moved, the help hidden.
		assertEquals(1, pager.getCurrentItem());
		// Page 1 is the relax plan, marked by the text_reduce tab.
		assertEquals(yellow, reduce.getCurrentTextColor());
		assertEquals(gray, heart.getCurrentTextColor());
		assertEquals(gray, knowledge.getCurrentTextColor());
		// The cursor is moved by an animation, so a non-null animation shows it was moved to the
		// selected tab.
		assertTrue(home.findViewById(R.id.home_cursor).getAnimation() != null);
		assertEquals(View.GONE, home.findViewById(R.id.home_help).getVisibility());

		// Tests page: every loaded test, with the number of people the server counted for it.
		heart.performClick();
		// The page change is posted, so the pager and tab colours are read only after idling.
		idle(0);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(yellow, heart.getCurrentTextColor());
		assertEquals(gray, reduce.getCurrentTextColor());
		final ListView tests = list(home, R.id.testListView);
		// The list holds every test loaded into the static list, one row per test.
		assertEquals(Constant.testList.size(), tests.getAdapter().getCount());
		// Counts come from the server after the rows are drawn; the test waits until the first row
		// has its count text.
		waitUntil(() -> ((TextView) row(tests, 0).findViewById(R.id.count)).getText().length() > 0);
		// The counts are fetched again here to get the expected numbers; a test with no matching
		// code is not checked.
		List<TestCount> counts = CustomApp.app.jv_web.getTestCount();
		for (int i = 0; i < tests.getAdapter().getCount(); i++) {
			HeartTest test = (HeartTest) tests.getItemAtPosition(i);
			View row = row(tests, i);
			assertEquals(test.getName(), ((TextView) row.findViewById(R.id.test_title)).getText().toString());
			for (TestCount count : counts) {
				if (count.getCode().equals(test.getCode())) {
					// A matched row shows the count followed by the "人测过" suffix.
					assertEquals(count.getCount() + "人测过", ((TextView) row.findViewById(R.id.count)).getText().toString());
				}
			}
		}
		// Row 1 is tapped so the check shows the tapped test is passed on, not simply the first
		// one.
		tapRow(tests, 1);
		Intent question = nextStarted();
		assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
		// The test travels as a Serializable under "heartTest" inside the "bundle" extra; only its
		// code is compared.
		HeartTest chosen = (HeartTest) question.getBundleExtra("bundle").getSerializable("heartTest");
		assertEquals(((HeartTest) tests.getItemAtPosition(1)).getCode(), chosen.getCode());

		// Tools page: every loaded tool; the puzzle, the picture and any other tool open their own screens.
		knowledge.performClick();
		idle(0);
		// Page 2 is the tools page, marked by the text_knowledge tab.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(yellow, knowledge.getCurrentTextColor());
		assertEquals(gray, heart.getCurrentTextColor());
		ListView tools = list(home, R.id.relaxTrainingListView);
		assertEquals(Constant.relaxList.size(), tools.getAdapter().getCount());
		// The loop below has three branches; this requires at least three tools to be loaded.
		assertTrue(tools.getAdapter().getCount() >= 3);
		for (int i = 0; i < tools.getAdapter().getCount(); i++) {
			RelaxationTraining tool = (RelaxationTraining) tools.getItemAtPosition(i);
			assertEquals(tool.getName(), ((TextView) row(tools, i).findViewById(R.id.title)).getText().toString());
			// Each tap starts one screen, and nextStarted takes it off the queue before the next
			// row.
			tapRow(tools, i);
			Intent opened = nextStarted();
			String screen = opened.getComponent().getClassName();
			// The code, not the name, picks the screen: JigsawService opens the puzzle,
			// DehazeService the picture screen, and any other code the breathing screen.
			if ("JigsawService".equals(tool.getCode())) {
				assertEquals(PuzzleActivity.class.getName(), screen);
			} else if ("DehazeService".equals(tool.getCode())) {
				assertEquals(ClearPictureIndexAcitivty.class.getName(), screen);
				// The default of true means this passes only if Home sets flag to false.
				assertFalse(opened.getBooleanExtra("flag", true));
				// Both the picture and breathing screens get the chosen tool as a Serializable
				// "rt" in the "bundle" extra.
				assertEquals(tool.getCode(), ((RelaxationTraining) opened.getBundleExtra("bundle").getSerializable("rt")).getCode());
			} else {
				assertEquals(BreathIndexActivity.class.getName(), screen);
				assertEquals(tool.getCode(), ((RelaxationTraining) opened.getBundleExtra("bundle").getSerializable("rt")).getCode());
			}
		}

		// A tool screen going back to Home names the page with "currentItem".
		Intent back = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		// This extra overrides the default page of 1; here it selects page 2.
		back.putExtra("currentItem", 2);
		HomeActivity tools2 = home(back).get();
		assertEquals(2, ((ViewPager) tools2.findViewById(R.id.home_vPager)).getCurrentItem());
		// The tab colour follows the page set from the extra, as it does after a tap.
		assertEquals(yellow, ((TextView) tools2.findViewById(R.id.text_knowledge)).getCurrentTextColor());
	}
}
