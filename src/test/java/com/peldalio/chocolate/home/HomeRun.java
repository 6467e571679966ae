/*
 * Collects the steps that the Home and replay tests share. freshProcess clears the static lists in
 * Constant before every test, so each test loads them again as a new process would. firstLaunch
 * and casualHome take a new user from the splash through the guide and index screen to a built
 * HomeActivity, keeping the order the app needs. The list helpers build rows from the adapters and
 * report taps the way ListView does, and runAnimation completes animations that nothing else would
 * advance.
 */
package com.peldalio.chocolate.home;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.peldalio.chocolate.AppRun;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.FirstPointActivity;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.common.Constant;

/** Shared steps of the Home tests: the way a new user reaches Home, and reading the Home pages. */
public abstract class HomeRun extends AppRun {

	/** The static lists live as long as the process; every test starts as a fresh process would. */
	@Before
	public void freshProcess() {
		// These lists are static and outlive one test; if a list were left filled, a later test
		// would see rows that the app never loaded for it.
		Constant.testList.clear();
		Constant.testPersonalList.clear();
		Constant.relaxList.clear();
		Constant.defaultSolutionList.clear();
		Constant.relaxPlanList.clear();
		// The cached plan JSON is reset as well, so a Home in a later test does not reuse the
		// previous test's plan.
		Constant.relaxPlanJsonStr = "";
	}

	/** First launch: splash, generated account, guide; returns the index (entry choice) screen. */
	protected static IndexActivity firstLaunch() {
		// After launch, the guide is the screen that comes next; follow is given that class to
		// reach it.
		launch();
		FirstPointActivity guide = follow(FirstPointActivity.class);
		// Tapping the guide image is what moves on to the index screen.
		guide.findViewById(R.id.image).performClick();
		return follow(IndexActivity.class);
	}

	/** The index screen's "casual relax" entry, as a new user takes it; the Home it starts. */
	protected static ActivityController<HomeActivity> casualHome(IndexActivity index) {
		// The casual entry is the one a new user takes; it starts Home with the intent that is
		// checked and reused below.
		index.findViewById(R.id.casual_relax_RL).performClick();
		Intent intent = nextStarted();
		// A different screen at this point means the flow changed; the test stops at once and
		// names the screen it got.
		if (!HomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		// The real intent is reused so Home gets the same extras the index screen set; setup runs
		// it through create, start and resume.
		return Robolectric.buildActivity(HomeActivity.class, intent).setup();
	}

	protected static ActivityController<HomeActivity> home(Intent intent) {
		// Builds and fully sets up a Home from an intent the caller writes, for the extras that
		// the casual entry never sets.
		return Robolectric.buildActivity(HomeActivity.class, intent).setup();
	}

	protected static String user() {
		// The username is read from the stored value m_username, which Utils keys and test server
		// calls are built from.
		return CustomApp.app.pr.getString("m_username");
	}

	protected static ListView list(HomeActivity home, int id) {
		return (ListView) home.findViewById(id);
	}

	/** Waits until the relax plan page shows its rows; returns their names. */
	protected static List<String> planShown(HomeActivity home) {
		// The plan list is filled asynchronously; the wait needs an adapter with at least one row
		// before reading texts.
		final ListView plan = list(home, R.id.relax_plan_listView);
		waitUntil(() -> plan.getAdapter() != null && plan.getAdapter().getCount() > 0);
		return rowTexts(plan, R.id.plan_name);
	}

	protected static List<String> rowTexts(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		// Reads every adapter row, not only the ones on screen, because each row is built again
		// through row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	protected static View row(ListView list, int position) {
		// Passing a null convertView makes the adapter build a new row view; it is not the
		// on-screen child, but it reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row, as the ListView reports a tap on it. */
	protected static View tapRow(ListView list, int position) {
		View row = row(list, position);
		// The id comes from the adapter, so the item-click listener receives the same position and
		// id as a real tap.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// The row is returned so callers can check how it looks after the tap.
		return row;
	}

	/** Runs a view's running animation to its end (nothing draws frames under Robolectric). */
	protected static void runAnimation(View view) {
		Animation animation = view.getAnimation();
		if (animation != null) {
			// Asking for the transformation at the current time starts the animation; the second
			// call, past its duration, ends it and fires its end listener.
			Transformation t = new Transformation();
			long now = AnimationUtils.currentAnimationTimeMillis();
			animation.getTransformation(now, t);
			// The extra millisecond puts the time past the end, so the animation counts as
			// finished and not just at its last frame.
			animation.getTransformation(now + animation.getDuration() + 1, t);
		}
		// Work posted by the end listener, such as hiding a view, runs here; a view with no
		// animation is only idled.
		idle(0);
	}
}
