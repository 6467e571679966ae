/*
 * Gives the test-screen tests a signed-in first launch with the tests read into Constant.testList.
 * It also lets the main looper settle after fragment changes, finds the question fragment on
 * screen, taps a row of its list or grid, and looks up a test by code. page and choose both settle
 * first, so a caller gets the view after transitions have run.
 */
package com.peldalio.chocolate.tests;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import com.peldalio.chocolate.AppRun;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.utils.Utils;

/** What the tests of the test screens share: a signed-in first launch, the question on screen, answering it, the network. */
abstract class TestsRun extends AppRun {

	/**
	 * Launches the app as a new user does (account made, signed in, data unpacked), then reads the tests
	 * as Home and Index do on resume; returns the user name.
	 */
	static String signIn() {
		launch();
		nextStarted();
		// Fills Constant.testList and testPersonalList, which test() and the tests read.
		Utils.getTestData(RuntimeEnvironment.getApplication());
		return CustomApp.app.pr.getString("m_username");
	}

	/** Lets the fragment transactions, their animators and the layout run. */
	static void settle() {
		// Three rounds of 400 ms, 1.2 s of main-looper time, so chained transactions and animators
		// also finish.
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			idle(10);
		}
	}

	/** The view of the question now on screen (the fragment in questionLL). */
	static View page(Activity question) {
		settle();
		// Throws a NullPointerException if no fragment sits in questionLL.
		return question.getFragmentManager().findFragmentById(R.id.questionLL).getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the row at position in the list or grid with this id on the question now on screen. */
	static void choose(Activity question, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) page(question).findViewById(listId);
		// Selecting first brings the row into view so it has a child view to click.
		list.setSelection(position);
		settle();
		// Child indexes count from the first visible row. For example, position 11 with row 6
		// first visible is child 5.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		settle();
	}

	static HeartTest test(String code) {
		for (HeartTest ht : Constant.testList) {
			if (code.equals(ht.getCode())) {
				return ht;
			}
		}
		// A missing code fails the test at once rather than handing back null.
		throw new AssertionError("no test " + code);
	}

}
