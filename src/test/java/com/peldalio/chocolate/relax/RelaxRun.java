/*
 * Shared setup and checks for the relax-tool tests, built on AppRun. signIn must run first: it
 * signs in, fills Constant.relaxList, which tool and toolIntent search, and creates the
 * MyMediaPlayerService that bindService returns, kept in the service field for tests to query.
 * registerAudio gives Robolectric's player a track for a URL. play advances the main looper so
 * that preparation, playback and the once-a-second refreshes happen. assertFollows then compares a
 * page's seek bar and time text with the player's position.
 */
package com.peldalio.chocolate.relax;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.peldalio.chocolate.AppRun;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.MyMediaPlayerService;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.utils.Utils;

/** What the relax-tool tests share: a signed-in first launch, the tool list, the network and the player. */
abstract class RelaxRun extends AppRun {
	/** Robolectric's player: how long each registered audio plays, in ms. */
	static final int AUDIO_MS = 120000;

	/**
	 * Set by signIn, and null before it. Every page bound afterwards gets this same instance, so
	 * tests read its playback state directly.
	 */
	MyMediaPlayerService service;

	/**
	 * Launches the app as a new user does (account made, signed in, data unpacked), then reads the
	 * tool list as HomeActivity does (isDown true as after unpacking a new data pack), and lets
	 * bindService hand out a running MyMediaPlayerService, as Android does.
	 */
	void signIn(boolean isDown) {
		launch();
		nextStarted();
		// Must come after the sign-in above and before any call to tool(), which searches the list
		// this fills.
		Utils.getRelaxTrainingData(RuntimeEnvironment.getApplication(), isDown);
		service = Robolectric.buildService(MyMediaPlayerService.class).create().get();
		// Connects bindService calls for MyMediaPlayerService to this instance through the binder
		// from its own onBind.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MyMediaPlayerService.class),
				service.onBind(new Intent()));
	}

	/**
	 * A linear search by code. A missing code fails the test with an AssertionError instead of
	 * returning null.
	 */
	static RelaxationTraining tool(String code) {
		for (RelaxationTraining rt : Constant.relaxList) {
			if (code.equals(rt.getCode())) {
				return rt;
			}
		}
		throw new AssertionError("no tool " + code);
	}

	/** The intent Home's tool rows and Index's quick relax build (flag true from Index). */
	static Intent toolIntent(Class<? extends Activity> screen, String code, boolean fromIndex) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		Bundle b = new Bundle();
		// The tool travels as a Serializable inside a nested Bundle, read back by tests as bundle,
		// then rt.
		b.putSerializable("rt", tool(code));
		intent.putExtra("bundle", b);
		intent.putExtra("flag", fromIndex);
		return intent;
	}

	/**
	 * Brings the screen up to resumed as Android does; the player service's connection, which
	 * Android posts to the main looper, has not arrived yet.
	 */
	static <T extends Activity> ActivityController<T> beforeConnect(Class<T> type, Intent intent) {
		// No looper step follows resume, so the queued service connection waits until play or an
		// idle runs the main looper.
		return Robolectric.buildActivity(type, intent).create().start().resume();
	}

	/** Registers the audio at this URL or path with Robolectric's player, prepared after 100 ms. */
	static void registerAudio(String source) {
		// A 120000 ms track that is prepared 100 ms after preparation starts, which is why tests
		// call play(300) before expecting playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 100));
	}

	/** The usage records the server holds for the signed-in user, as JSON text. */
	static List<String> records() {
		// Keyed by the username stored at sign-in, so only this user's records count.
		return server.records(CustomApp.app.pr.getString("m_username"));
	}

	/** Whether ImageLoader has put the downloaded picture into the view (not its loading or failure picture). */
	static boolean loaded(ImageView view) {
		Drawable d = view.getDrawable();
		// The loading and failure pictures also carry resource ids, so those two ids are excluded
		// on top of requiring a BitmapDrawable.
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.drawable.imageload
				&& shadowOf(d).getCreatedFromResId() != R.drawable.imagefail;
	}

	/** The seek bar (0..1000) and the time text show the player's position, refreshed once a second. */
	static void assertFollows(SeekBar seek, TextView time, int position) {
		// Progress is the position scaled to 0..1000 of AUDIO_MS, with a tolerance of 10; 61000 ms
		// gives 61000 * 1000 / 120000 = 508. The mm:ss text is turned back into seconds and must
		// be within 1 of position / 1000.
		assertEquals(position * 1000 / AUDIO_MS, seek.getProgress(), 10);
		String[] mmss = time.getText().toString().split(":");
		assertEquals(position / 1000, Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]), 1);
	}

	/** Lets the player's clock run (preparing, playing). */
	static void play(long millis) {
		// Advances the paused main looper by this much virtual time and runs every task that falls
		// due; nothing waits in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
