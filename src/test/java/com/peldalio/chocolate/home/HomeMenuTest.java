/*
 * Opens Home through the casual entry and works the slide-in menu: each row opens its own screen
 * and closes the menu. Each row needs the menu opened again, and each open is followed by
 * runAnimation because no frames run the menu's slide. Later checks cover keys other than BACK and
 * two BACK behaviours: a Home reached from the index screen closes on the second BACK, while a
 * Home opened with isIndexSkip false asks twice and then ends the process.
 */
package com.peldalio.chocolate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.AboutActivity;
import com.peldalio.chocolate.activity.FeedBackActivity;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.MyCollectionActivity;
import com.peldalio.chocolate.activity.MyRelaxActivity;
import com.peldalio.chocolate.activity.PersonalInformationActivity;
import com.peldalio.chocolate.activity.ReduceEveryDayActivity;

/** The slide-in menu, its rows, and BACK. */
public class HomeMenuTest extends HomeRun {

	@Test
	public void menuRowsOpenTheirScreensAndBackClosesTheMenuThenLeaves() {
		HomeActivity home = casualHome(firstLaunch()).get();
		View menu = home.findViewById(R.id.popLL);
		View grey = home.findViewById(R.id.greyView);
		// The menu starts hidden, so the first open in the loop is a real change from GONE to
		// VISIBLE.
		assertEquals(View.GONE, menu.getVisibility());

		// rows and screens are matched by position; a row added to one array needs its screen at
		// the same index in the other.
		int[] rows = { R.id.setting, R.id.puzzlePictures, R.id.my_collection, R.id.feedBackLL, R.id.every_day_relax_LL, R.id.aboutLL };
		Class<?>[] screens = { PersonalInformationActivity.class, MyRelaxActivity.class, MyCollectionActivity.class,
				FeedBackActivity.class, ReduceEveryDayActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// A row tap closes the menu, so every pass opens it again first.
			home.findViewById(R.id.select).performClick();
			// The open runs as an animation; without running it to its end the visibility checks
			// would see its starting state.
			runAnimation(menu);
			assertEquals(View.VISIBLE, menu.getVisibility());
			assertEquals(View.VISIBLE, grey.getVisibility());
			home.findViewById(rows[i]).performClick();
			// Each tap starts exactly one activity; nextStarted takes it off the queue, so the
			// next pass reads its own screen.
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
			// Both the menu and its grey backdrop must be hidden again after a row opens its
			// screen.
			assertEquals(View.GONE, menu.getVisibility());
			assertEquals(View.GONE, grey.getVisibility());
		}

		// Other keys, such as volume, are left to the default handling.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// BACK first closes an open menu; the Home opened from the index screen then just closes.
		home.findViewById(R.id.select).performClick();
		runAnimation(menu);
		// The first BACK only starts the closing animation; the second runAnimation completes it
		// before the visibility checks.
		back(home);
		runAnimation(menu);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.GONE, grey.getVisibility());
		// Closing the menu takes the BACK press, so the activity is still alive.
		assertFalse(home.isFinishing());
		// With the menu closed, this Home came from the index screen and finishes on a single
		// BACK.
		back(home);
		assertTrue(home.isFinishing());

		// The Home a returning user lands on asks for a second BACK, then leaves the app.
		Intent returning = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		// An isIndexSkip of false stands for the Home that a returning user lands on, which uses
		// the two-press exit.
		returning.putExtra("isIndexSkip", false);
		HomeActivity start = home(returning).get();
		back(start);
		// The first BACK only shows the press-again toast and keeps the activity open.
		assertEquals(start.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(start.isFinishing());
		back(start);
		assertTrue(start.isFinishing());
		// The second BACK both finishes Home and kills this process, as ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Sends a BACK key-down straight to onKeyDown and runs whatever that posts, so callers can
	 * check the result at once.
	 */
	private static void back(HomeActivity home) {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
	}
}
