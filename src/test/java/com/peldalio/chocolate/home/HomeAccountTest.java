/*
 * Drives Home after a first launch and the casual entry, and checks two things about the account.
 * The first test posts a mood note, then checks that the header starts from the stored points and
 * later shows the server's new total after a pause and resume. The second test marks the account
 * inactive on the test server before Home opens, and checks that Home sends the user to login
 * instead.
 */
package com.peldalio.chocolate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.LoginActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.IndexActivity;

/** The points header, and the account check on resume. */
public class HomeAccountTest extends HomeRun {

	@Test
	public void headerShowsTheStoredPointsAndRefreshesThemFromTheServer() {
		// Each test starts from a new user, so the stored total is known to be "0" before the mood
		// note changes it on the server.
		IndexActivity index = firstLaunch();
		assertEquals("0", CustomApp.app.pr.getString("totalHappiness"));
		// A mood note earns points on the server, as the mood screen posts it.
		assertNotNull(CustomApp.app.jv_web.postMoodLog("今天不错", "H", "晴", "北京", "2024-05-01 10:00:00"));

		ActivityController<HomeActivity> controller = casualHome(index);
		// The header is read from the live Home view, so it reflects what onResume last wrote into
		// it.
		TextView points = (TextView) controller.get().findViewById(R.id.textViewHappyValue);
		// Right after setup the header still shows the stored value; the server's new total has
		// not arrived yet.
		assertEquals("0", points.getText().toString());
		// The refreshed total arrives asynchronously, so the test polls the stored value instead
		// of reading it once; one mood note takes it from 0 to 2.
		waitUntil(() -> !"0".equals(CustomApp.app.pr.getString("totalHappiness")));
		assertEquals("2", CustomApp.app.pr.getString("totalHappiness"));
		// The header only picks up the new stored value on a later resume, which is why a pause
		// and resume come before the second read.
		controller.pause().resume();
		assertEquals("2", points.getText().toString());
	}

	@Test
	public void anAccountNoLongerActiveGoesBackToLogin() {
		IndexActivity index = firstLaunch();
		// The account must be inactive before Home is built, because the check runs as Home
		// starts.
		server.setAccountState(user(), "inactive");
		HomeActivity home = casualHome(index).get();
		// Home reacts by starting LoginActivity, finishing itself and showing the
		// useless_app_string toast; all three are checked.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertEquals(home.getString(R.string.useless_app_string), ShadowToast.getTextOfLatestToast());
	}
}
