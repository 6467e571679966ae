/*
 * Gives the start-up and account tests shared helpers on top of AppRun: unique user names, string
 * lookup, typing into fields, and capturing the toast a click produces. It also covers inspecting
 * and pressing the latest alert dialog, preparing the unpacked data and user name the splash would
 * leave, and reading the activity intents the app started.
 */
package com.peldalio.chocolate.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.peldalio.chocolate.AppRun;
import com.peldalio.chocolate.CustomApp;

/** Helpers shared by the start-up and account tests. */
public abstract class StartupRun extends AppRun {
	/**
	 * Never reset, so names stay distinct even when two are made in the same millisecond.
	 */
	private static int count;

	/** A user name no earlier test has used on the (shared) replacement server. */
	protected static String newName() {
		// For example, a clock ending in 12345678 on the first call gives "u12345678x1".
		return "u" + System.currentTimeMillis() % 100000000 + "x" + (++count);
	}

	protected static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	/** Clicks the view and returns the text of the toast that follows (waiting for background work). */
	protected static String toastAfterClick(Activity screen, int id) {
		// Clearing first makes the wait below hold out for a new toast; otherwise an earlier toast
		// would be returned at once.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The last alert dialog shown, while it is showing. */
	protected static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null once the dialog is dismissed, not only when none was ever shown.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	protected static void press(AlertDialog dialog, int which) {
		// "which" is one of the DialogInterface button constants, such as BUTTON_POSITIVE.
		dialog.getButton(which).performClick();
		idle(0);
	}

	/** The app's data as the splash unpacks it, and a user name the screens key their choices on. */
	protected static void unpackedDataFor(String username) throws Exception {
		// Unpacks first, then stores the name under "m_username", the key the screens read.
		CustomApp.app.UnzipLocalDataFiles();
		CustomApp.app.pr.saveString("m_username", username);
	}

	protected static Intent started() {
		// Each call takes the next queued intent off the list, and gives null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
