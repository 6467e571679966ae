/*
 * Shared base for the profile and push tests, built on AppRun's server and its waitUntil, idle and
 * follow. It makes a server account and signs it in, writing the same device state the app's login
 * writes. It also wraps common screen steps: typing, clicking with the toast record reset, waiting
 * on toasts, counting and building list data rows, and dragging a pull-to-refresh list with real
 * touch events. Tests call signedIn or signIn before opening screens that need an account.
 */
package com.peldalio.chocolate.profile;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import com.peldalio.chocolate.AppRun;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.common.TextInterface;
import com.peldalio.chocolate.entity.UserInfo;

/** Shared steps of the profile tests: a signed-in account, typing, toasts and list rows. */
public abstract class ProfileRun extends AppRun {
	/**
	 * Appended to every generated username so that two accounts made with the same nanoTime
	 * remainder still differ; it is static, so it keeps counting across tests in one JVM.
	 */
	private static int accounts;

	/**
	 * A new account on the server (phone and e-mail may be null), signed in and stored on the device as
	 * LoginActivity stores it; returns its username (password "pass123").
	 */
	protected static String signedIn(String phone, String email) {
		// String concatenation, not addition: a remainder of 123456 with the third account gives
		// "prof1234563".
		String username = "prof" + System.nanoTime() % 1000000 + (++accounts);
		server.createAccount(username, "pass123", phone, email);
		signIn(username, "pass123");
		return username;
	}

	protected static void signIn(String username, String password) {
		// A refused login fails the test here, at sign-in, instead of later on some screen with a
		// confusing error.
		if (!CustomApp.app.jv_web.login(username, password)) {
			throw new AssertionError("login refused for " + username);
		}
		// The server's profile is copied into TextInterface and preferences; TextInterface gets
		// the server's username and password, while "m_username" and "m_password" get the values
		// passed in.
		UserInfo info = CustomApp.app.jv_web.userMessage();
		TextInterface test = new TextInterface(CustomApp.app);
		test.saveProfile(info.getAlias(), info.getName(), info.getAge(), info.getSex(), info.getEmail(), info.getCellPhone(),
				info.getSexDisplay());
		test.setInfoMesg(info.getUsername(), info.getPassword());
		CustomApp.app.pr.saveString("m_username", username);
		CustomApp.app.pr.saveString("m_password", password);
	}

	/** The profile the server keeps for the signed-in account. */
	protected static UserInfo onServer() {
		return CustomApp.app.jv_web.userMessage();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a view; toasts shown before are forgotten. */
	protected static void click(Activity screen, int id) {
		// The reset comes first so that toast() and lastToast() can only see toasts raised by this
		// click.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		idle(0);
	}

	/** Waits for a toast with this text. */
	protected static void toast(final String text) {
		// Polls until the latest toast has this exact text; after click() has reset the record, an
		// older toast with the same text cannot satisfy it.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The data rows of a list (its header and footer views left out). */
	protected static int rows(ListView list) {
		// The ListView's adapter counts header and footer views as items. For example, 15 records
		// with one header and one loading footer give a count of 17 and 15 rows. A missing adapter
		// counts as 0, so waitUntil can poll before the list is filled.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Drags a list up to its end with a finger; a pull-to-refresh list then loads its next page. */
	protected static void scrollToEnd(ListView list) {
		// Touches go to the list's parent, the pull-to-refresh container, because that view
		// decides whether a drag loads more.
		View pull = (View) list.getParent();
		int x = pull.getWidth() / 2;
		// At most four drags, stopping early once the last item is visible, so a short list is not
		// dragged at all.
		for (int drag = 0; drag < 4 && list.getLastVisiblePosition() < list.getCount() - 1; drag++) {
			int from = pull.getHeight() - 10;
			long t = SystemClock.uptimeMillis();
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
			// Moves in 20-pixel steps from 10 pixels above the bottom to near the top; a height of
			// 800 gives moves at 770, 750 and so on, down to 10.
			for (int y = from - 20; y >= 10; y -= 20) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
			}
			// The UP event comes 1000 ms after the DOWN event, so the gesture is a slow drag and
			// not a fling.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 10, 0));
			idle(0);
		}
	}

	/** The view of a data row, as the list's adapter makes it. */
	protected static View row(ListView list, int i) {
		// The header count is added so that index 0 is the first data row. Passing a null
		// convertView builds a fresh view, so it reflects the adapter's data, not whatever view is
		// on screen.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}
}
