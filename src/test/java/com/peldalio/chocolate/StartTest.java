/*
 * Checks a first start on a fresh device: MainActivity hands over to FirstPointActivity, the data
 * package is unpacked under the files directory, and a generated username and password are stored
 * and then accepted by login on the replacement server.
 */
package com.peldalio.chocolate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import org.junit.Test;

import com.peldalio.chocolate.activity.FirstPointActivity;

public class StartTest extends AppRun {

	@Test
	public void firstLaunchUnpacksDataGeneratesAccountAndShowsTheGuide() {
		MainActivity main = launch();

		Intent next = nextStarted();
		assertEquals(FirstPointActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(main.getFilesDir(), "MyData/chocolate_personal_date/definition/TestingService.json").exists());
		String username = CustomApp.app.pr.getString("m_username");
		assertFalse(username.isEmpty());
		assertTrue(CustomApp.app.jv_web.login(username, CustomApp.app.pr.getString("m_password")));
	}
}
