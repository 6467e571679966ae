/*
 * Both tests start from firstLaunch, make the replacement server offer version 2.0, open home and
 * wait for it to start UpZipService. Robolectric only records that start, so each test builds the
 * service from the recorded intent. The first test checks what a finished package changes. The
 * second feeds the same service a refused connection, then a broken package, then a whole one.
 */
package com.peldalio.chocolate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.off_line.UpZipService;
import com.peldalio.chocolate.utils.UnZipUitls;
import com.peldalio.chocolate.utils.Utils;

/** A data package of another version is downloaded, unpacked and loaded. */
public class DataPackageTest extends HomeRun {

	/**
	 * Serves both as the service's class name and as the action of the broadcast that reports a
	 * download.
	 */
	private static final String DOWNLOADED = "com.peldalio.chocolate.off_line.UpZipService";

	@Test
	public void anotherVersionIsDownloadedUnpackedRecordedAndLoaded() {
		IndexActivity index = firstLaunch();
		Context app = RuntimeEnvironment.getApplication();
		// The version recorded in the "Vop" preferences after the first launch, before the server
		// offers another.
		assertEquals("1.0", app.getSharedPreferences("Vop", 0).getString("vop", ""));
		server.setDataVersion("2.0");
		try {
			ActivityController<HomeActivity> controller = casualHome(index);
			HomeActivity home = controller.get();
			Intent[] started = new Intent[1];
			waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
			assertEquals(UpZipService.class.getName(), started[0].getComponent().getClassName());
			idle(200);
			Robolectric.buildService(UpZipService.class, started[0]).create().startCommand(0, 1);

			waitUntil(() -> "2.0".equals(app.getSharedPreferences("Vop", 0).getString("vop", "")));
			idle(100);
			// The unpacked data now reports 2.0, so the new package is the one on disk.
			assertEquals(2.0f, UnZipUitls.getDataVersion(app), 0f);
			assertFalse(new File(home.getFilesDir(), "Myzip.zip").exists());
			// With a default of true, this passes only if the flag was actually stored as false.
			assertFalse(app.getSharedPreferences("ZIP", 0).getBoolean("ZIPboolean", true));
			// The lists are loaded again from the package; its tools count as new until opened.
			assertEquals(Constant.relaxList.size(), list(home, R.id.relaxTrainingListView).getAdapter().getCount());
			assertEquals(Constant.testList.size(), list(home, R.id.testListView).getAdapter().getCount());
			for (RelaxationTraining tool : Constant.relaxList) {
				assertEquals("true", Utils.getMessage(tool.getCode() + "relaxToolIsNew"));
			}
			// Home lets go of its download receiver when it is destroyed.
			controller.pause().stop().destroy();
			assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DOWNLOADED)));
		} finally {
			// The server is static and shared, so its offered version is reset even when an
			// assertion fails.
			server.setDataVersion(null);
		}
	}

	@Test
	public void aFailedOrBrokenDownloadIsNotUnpackedAndIsTriedAgain() {
		IndexActivity index = firstLaunch();
		Context app = RuntimeEnvironment.getApplication();
		server.setDataVersion("2.0");
		String proxyPort = System.getProperty("http.proxyPort");
		try {
			casualHome(index);
			Intent[] started = new Intent[1];
			waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
			idle(200);
			// The connection fails: no package comes.
			System.setProperty("http.proxyPort", "1");
			ServiceController<UpZipService> service = Robolectric.buildService(UpZipService.class, started[0]).create().startCommand(0, 1);
			idle(500);
			System.setProperty("http.proxyPort", proxyPort);
			// The next start downloads, but the package breaks off half-way: it is not reported finished.
			server.setPackageBroken(true);
			// startId 2 goes to the same service instance, as Android would deliver a new start.
			service.startCommand(0, 2);
			Intent[] sent = new Intent[1];
			waitUntil(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.filter(i -> DOWNLOADED.equals(i.getAction())).findFirst().orElse(null)) != null);
			idle(200);
			// With a default of true, this passes only if the extra was sent and is false.
			assertFalse(sent[0].getBooleanExtra("downLoadFinish", true));
			// Neither the ZIP flag nor the recorded version changes after the broken download.
			assertFalse(app.getSharedPreferences("ZIP", 0).getBoolean("ZIPboolean", true));
			assertEquals("1.0", app.getSharedPreferences("Vop", 0).getString("vop", ""));
			// The start after that gets the whole package.
			server.setPackageBroken(false);
			service.startCommand(0, 3);
			waitUntil(() -> "2.0".equals(app.getSharedPreferences("Vop", 0).getString("vop", "")));
		} finally {
			// Restored in finally as well, so a failure between the two proxy changes cannot leave
			// later tests pointing at a dead port.
			System.setProperty("http.proxyPort", proxyPort);
			server.setPackageBroken(false);
			server.setDataVersion(null);
		}
	}
}
