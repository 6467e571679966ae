/*
 * Covers where the launcher entry and IndexActivity send the user. Later steps depend on state
 * left by earlier ones in the same test, namely the guide having been seen and the skip choice
 * stored per user under the user's name plus index_skip. The failing-launch tests give
 * MainActivity a disconnected network or a failing profile read, and require a toast and no next
 * screen. The Index tests first prepare a user with unpacked data, then check the intents that the
 * personal, quick and casual entries start.
 */
package com.peldalio.chocolate.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.MainActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.BreathIndexActivity;
import com.peldalio.chocolate.activity.ClearPictureIndexAcitivty;
import com.peldalio.chocolate.activity.FirstPointActivity;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.activity.PuzzleActivity;
import com.peldalio.chocolate.activity.QuestionActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.utils.Utils;

/** The first-launch guide, the entry choice screen, and where later launches go. */
public class EntryTest extends StartupRun {
	/**
	 * The intent the launcher sends, so MainActivity starts as it would from the home screen.
	 */
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@Test
	public void guideLeadsToIndexAndLaterLaunchesFollowTheSkipChoice() {
		launch();
		FirstPointActivity guide = follow(FirstPointActivity.class);
		guide.findViewById(R.id.image).performClick();
		assertTrue(guide.isFinishing());
		IndexActivity index = follow(IndexActivity.class);

		// The guide has been seen: the next launch opens Index.
		launch();
		assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Once the user ticks "straight to Home", launches and the guide open Home.
		index.findViewById(R.id.index_checkbox_LL).performClick();
		launch();
		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(home.getBooleanExtra("isIndexSkip", true));

		open(FirstPointActivity.class, new Intent()).findViewById(R.id.image).performClick();
		home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(home.getBooleanExtra("isIndexSkip", true));
	}

	@Test
	public void firstLaunchWithoutNetworkSaysSoAndCloses() {
		// Built but not yet created, so the network state is in place before MainActivity's first
		// lifecycle step reads it.
		ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class, LAUNCHER);
		MainActivity main = launch.get();
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both Wi-Fi and mobile are marked disconnected, so neither network type reports a
		// connection.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			connectivity.setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, State.DISCONNECTED));
		}
		launch.setup();
		waitUntil(() -> main.isFinishing());
		assertEquals(text(R.string.nonet), ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void firstLaunchWhoseProfileCannotBeReadSaysSoAndCloses() {
		// The finally block restores the server even when the wait throws, so later tests see a
		// working profile read.
		server.setUserInfoFails(true);
		try {
			MainActivity main = launch();
			waitUntil(() -> main.isFinishing());
		} finally {
			server.setUserInfoFails(false);
		}
		assertEquals(text(R.string.error), ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	/** A device without its SD card mounted. */
	public static class NoSdCardApp extends CustomApp {
		@Override
		public void onCreate() {
			prepareDevice();
			// Set before super.onCreate, so the app starts with external storage already
			// unmounted.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			super.onCreate();
		}
	}

	@Test
	@Config(application = NoSdCardApp.class)
	public void firstLaunchWithoutSdCardOpensTheGuide() {
		launch();
		follow(FirstPointActivity.class);
	}

	@Test
	public void personalEntryOpensThePersonalTestUntilItIsDone() throws Exception {
		String user = newName();
		unpackedDataFor(user);
		IndexActivity index = open(IndexActivity.class, new Intent());
		// While the user's personalTest message is unset, the personal entry opens
		// QuestionActivity with the first personal test and flag true.
		index.findViewById(R.id.person_relax_RL).performClick();
		Intent question = started();
		assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
		HeartTest test = (HeartTest) question.getBundleExtra("bundle").getSerializable("heartTest");
		assertEquals(Constant.testPersonalList.get(0).getCode(), test.getCode());
		assertTrue(question.getBooleanExtra("flag", false));

		// Once the personal test is marked done, the row shows a different text and the same click
		// opens Home with isIndexSkip true.
		Utils.addMessage(user + "personalTest", "true");
		index = open(IndexActivity.class, new Intent());
		assertEquals("我今天的减压方案", ((TextView) index.findViewById(R.id.personal_test_text)).getText().toString());
		index.findViewById(R.id.person_relax_RL).performClick();
		Intent home = started();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("isIndexSkip", false));
	}

	@Test
	public void quickEntryPicksAToolAndCasualEntryFollowsTheCheckbox() throws Exception {
		String user = newName();
		unpackedDataFor(user);
		IndexActivity index = open(IndexActivity.class, new Intent());

		// The four tools the quick entry may pick. offered keeps only the ones in the loaded list,
		// so the final comparison does not depend on what the data pack holds.
		Set<String> quickCodes = new HashSet<String>(Arrays.asList("JigsawService", "DehazeService", "AbdBreathService", "RelaxService"));
		Set<String> offered = new HashSet<String>();
		for (RelaxationTraining rt : Constant.relaxList) {
			if (quickCodes.contains(rt.getCode())) {
				offered.add(rt.getCode());
			}
		}
		Set<String> picked = new HashSet<String>();
		// Sixty taps must reach every offered tool. If each pick is uniform over four tools, the
		// chance of missing one is about 4 * (3/4)^60, roughly 1.3e-7.
		for (int i = 0; i < 60; i++) {
			index.findViewById(R.id.quick_relax_RL).performClick();
			Intent tool = started();
			assertTrue(tool.getBooleanExtra("flag", false));
			String type = tool.getComponent().getClassName();
			// The jigsaw opens PuzzleActivity, whose intent is not read for an rt bundle, so it is
			// counted by its class.
			if (type.equals(PuzzleActivity.class.getName())) {
				picked.add("JigsawService");
				continue;
			}
			String code = ((RelaxationTraining) tool.getBundleExtra("bundle").getSerializable("rt")).getCode();
			picked.add(code);
			// The fog tool goes to its intro page; every other tool goes to BreathIndexActivity.
			assertEquals(code.equals("DehazeService") ? ClearPictureIndexAcitivty.class.getName() : BreathIndexActivity.class.getName(), type);
		}
		assertEquals(offered, picked);

		// With the box unchecked, casual entry passes isIndexSkip true. Each click on the checkbox
		// row flips the stored value between true and false.
		index.findViewById(R.id.casual_relax_RL).performClick();
		assertTrue(started().getBooleanExtra("isIndexSkip", false));
		index.findViewById(R.id.index_checkbox_LL).performClick();
		assertTrue(((CheckBox) index.findViewById(R.id.index_checkbox)).isChecked());
		assertEquals("true", Utils.getMessage(user + "index_skip"));
		index.findViewById(R.id.casual_relax_RL).performClick();
		Intent home = started();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(home.getBooleanExtra("isIndexSkip", true));
		index.findViewById(R.id.index_checkbox_LL).performClick();
		assertEquals("false", Utils.getMessage(user + "index_skip"));
	}
}
