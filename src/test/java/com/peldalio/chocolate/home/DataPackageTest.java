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

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.off_line.UpZipService;
import com.peldalio.chocolate.utils.UnZipUitls;
import com.peldalio.chocolate.utils.Utils;

/** Job 6: a data package of another version is downloaded, unpacked and loaded. */
public class DataPackageTest extends HomeRun {

	@Test
	public void anotherVersionIsDownloadedUnpackedRecordedAndLoaded() {
		IndexActivity index = firstLaunch();
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("1.0", app.getSharedPreferences("Vop", 0).getString("vop", ""));
		server.setDataVersion("2.0");
		try {
			HomeActivity home = casualHome(index).get();
			Intent[] started = new Intent[1];
			waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
			assertEquals(UpZipService.class.getName(), started[0].getComponent().getClassName());
			idle(200);
			Robolectric.buildService(UpZipService.class, started[0]).create().startCommand(0, 1);

			waitUntil(() -> "2.0".equals(app.getSharedPreferences("Vop", 0).getString("vop", "")));
			idle(100);
			assertEquals(2.0f, UnZipUitls.getDataVersion(app), 0f);
			assertFalse(new File(home.getFilesDir(), "Myzip.zip").exists());
			assertFalse(app.getSharedPreferences("ZIP", 0).getBoolean("ZIPboolean", true));
			// The lists are loaded again from the package; its tools count as new until opened.
			assertEquals(Constant.relaxList.size(), list(home, R.id.relaxTrainingListView).getAdapter().getCount());
			assertEquals(Constant.testList.size(), list(home, R.id.testListView).getAdapter().getCount());
			for (RelaxationTraining tool : Constant.relaxList) {
				assertEquals("true", Utils.getMessage(tool.getCode() + "relaxToolIsNew"));
			}
		} finally {
			server.setDataVersion(null);
		}
	}
}
