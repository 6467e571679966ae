/*
 * Follows the relax plan page of a new user from first view to later days. The first test checks
 * the default plan, its title and date, the first-time hint, what tapping rows does, and "换一换",
 * which swaps in a plan sharing no row with the default. The second test opens Home again and
 * again under the same user, destroying each Home first, and sets stored values in between. The
 * plan stays the same within a day, changes once the auto-change date is yesterday, and changes
 * once more after the personal test, after which it sticks.
 */
package com.peldalio.chocolate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.activity.PuzzleActivity;
import com.peldalio.chocolate.activity.RelaxPlanDetailActivity;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.utils.Utils;

/** The relax plan page. */
public class RelaxPlanTest extends HomeRun {

	/**
	 * The five rows the default plan shows in this order; index 1 opens a tool and index 2 only
	 * has a detail page.
	 */
	private static final List<String> DEFAULT_PLAN = java.util.Arrays.asList("腹式呼吸练习", "记录今天的心情", "饭后散步二十分钟",
			"玩一局心中无霾", "睡前喝一杯温牛奶");

	/** A new user has no plan from the server yet: the default plan, the hint, the rows, then "换一换". */
	@Test
	public void defaultPlanHintRowsAndChangePlan() {
		HomeActivity home = casualHome(firstLaunch()).get();
		// planShown waits for the rows, so the plan is compared only once it is loaded.
		assertEquals(DEFAULT_PLAN, planShown(home));
		assertEquals("推荐减压方案", text(home, R.id.relax_plan_text));
		// The date shown is today's, in the format returned by Utils.getDateStr.
		assertEquals(Utils.getDateStr(), text(home, R.id.relax_plan_date));
		assertEquals(View.VISIBLE, home.findViewById(R.id.point_ll).getVisibility());
		// The plan is also cached under the username-prefixed key; the cached text names one of
		// its tools.
		assertTrue(Utils.getMessage(user() + "relax_plan_web_cache").contains("WarmMilk"));

		// The first time, a hint covers the page until tapped; it does not come back.
		Dialog hint = ShadowDialog.getLatestDialog();
		// The hint is the latest dialog and shows with the page on the first visit.
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.LL).performClick();
		assertFalse(hint.isShowing());
		// Dismissing the hint stores "false" under this key, which is what keeps it from showing
		// again.
		assertEquals("false", Utils.getMessage(user() + "relaxPlanIsFrist"));

		// A row without a tool opens its detail page; a tool row opens the tool; an opened row greys.
		ListView plan = list(home, R.id.relax_plan_listView);
		// Row 2 has no tool, so it opens the detail page with its DesSolutionDetail under "dsd".
		View walk = tapRow(plan, 2);
		Intent detail = nextStarted();
		assertEquals(RelaxPlanDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("饭后散步二十分钟", ((DesSolutionDetail) detail.getBundleExtra("bundle").getSerializable("dsd")).getName());
		// The row built fresh after the tap has the read colour, so the adapter itself keeps track
		// of opened rows.
		assertEquals(home.getResources().getColor(R.color.relax_plan_readed_color),
				((TextView) walk.findViewById(R.id.plan_name)).getCurrentTextColor());
		// Row 1 names a tool and opens the puzzle screen.
		tapRow(plan, 1);
		assertEquals(PuzzleActivity.class.getName(), nextStarted().getComponent().getClassName());

		// "换一换" asks the server for another plan and shows it.
		View change = home.findViewById(R.id.change_relax_plan_ll);
		change.performClick();
		// While the request runs the button is disabled and the progress bar shows, so the request
		// cannot be sent twice.
		assertFalse(change.isEnabled());
		assertEquals(View.VISIBLE, home.findViewById(R.id.change_relax_plan_progressbar).getVisibility());
		// Enabling the button again marks the end of the request; the rows are read only after
		// that.
		waitUntil(change::isEnabled);
		assertEquals(View.GONE, home.findViewById(R.id.change_relax_plan_progressbar).getVisibility());
		List<String> changed = rowTexts(plan, R.id.plan_name);
		assertEquals(DEFAULT_PLAN.size(), changed.size());
		// The new plan has the same length but no row in common with the default.
		assertTrue(Collections.disjoint(DEFAULT_PLAN, changed));
	}

	/** The cached plan changes by itself on a later day, and once after the personal test. */
	@Test
	public void planChangesOnALaterDayAndOnceAfterThePersonalTest() throws Exception {
		IndexActivity index = firstLaunch();
		ActivityController<HomeActivity> first = casualHome(index);
		assertEquals(DEFAULT_PLAN, planShown(first.get()));
		// Each Home is fully destroyed before the next is built, so each new one loads its plan
		// from the stored state.
		first.pause().stop().destroy();

		// The same day: the cached plan again.
		ActivityController<HomeActivity> sameDay = casualHome(index);
		// Opening Home again on the same day keeps the cached plan.
		assertEquals(DEFAULT_PLAN, planShown(sameDay.get()));
		sameDay.pause().stop().destroy();

		// 86400000 ms is one day; stored in yyyy-MM-dd form, this date makes Home see the last
		// auto-change as yesterday.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		Utils.addMessage(user() + "relax_plan_auto_change", yesterday);
		ActivityController<HomeActivity> nextDay = casualHome(index);
		List<String> dayPlan = planShown(nextDay.get());
		// A later day brings a plan with no row in common with the default.
		assertTrue(Collections.disjoint(DEFAULT_PLAN, dayPlan));
		// The auto-change date is moved to today, so the plan changes at most once a day.
		assertEquals(Utils.getDateStr(), Utils.getMessage(user() + "relax_plan_auto_change"));
		nextDay.pause().stop().destroy();

		// The personal test's screen records it as done; the next Home asks for a plan once.
		Utils.addMessage(user() + "personalTest", "true");
		ActivityController<HomeActivity> afterTest = casualHome(index);
		HomeActivity home = afterTest.get();
		List<String> personalPlan = planShown(home);
		// After the personal test the plan differs from the one the day change brought.
		assertNotEquals(dayPlan, personalPlan);
		// This flag records that the plan after the test was fetched, so it is not fetched again.
		assertEquals("true", Utils.getMessage(user() + "has_get_relax_plan"));
		assertEquals("我今天的减压方案", text(home, R.id.relax_plan_text));
		// With a personal plan the title changes and the point_ll view is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.point_ll).getVisibility());
		afterTest.pause().stop().destroy();

		// A further Home shows the same personal plan, so it was asked for only once.
		assertEquals(personalPlan, new ArrayList<String>(planShown(casualHome(index).get())));
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
