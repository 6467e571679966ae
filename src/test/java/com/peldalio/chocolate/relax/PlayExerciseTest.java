/*
 * Plays the breathing-tool page against the MyMediaPlayerService that RelaxRun.signIn binds. Each
 * test signs in, registers audio under the tool's media URL, taps the page's play button and then
 * advances the main looper with play() so preparation and playback can run. The first test
 * compares the posted usage record, the button, the progress bar, the seek bar and the time texts
 * with the player and with the states it broadcasts. The second test taps before the service
 * connection arrives. The third runs with no network, where taps only toast and the record is
 * queued locally.
 */
package com.peldalio.chocolate.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.BreathIndexActivity;
import com.peldalio.chocolate.entity.Request;
import com.peldalio.chocolate.entity.RelaxationTraining;

/** Playing an exercise on its page through MyMediaPlayerService; and the page with no connection. */
public class PlayExerciseTest extends RelaxRun {

	@Test
	public void playPostsTheRecordAndPlayPauseSeekAndTimesFollowThePlayer() {
		signIn(false);
		RelaxationTraining rt = tool("RelaxService");
		// Built the same way as the page's stream, with the first character of the tool's relative
		// audio path dropped, so the page opens the media that registerAudio gives a 120000 ms
		// length.
		String url = "http://media.example/" + rt.getContentAudio().substring(1);
		registerAudio(url);
		// Collects the play_status extra of every media_player_playing broadcast, in order; -1
		// marks a broadcast without that extra. It is registered before the page opens so the
		// first state is not missed.
		final List<Integer> states = new ArrayList<Integer>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(intent.getIntExtra("play_status", -1));
			}
		}, new IntentFilter("media_player_playing"), Context.RECEIVER_NOT_EXPORTED);
		BreathIndexActivity page = open(BreathIndexActivity.class, toolIntent(BreathIndexActivity.class, "RelaxService", false));
		ImageView button = (ImageView) page.findViewById(R.id.other_play);
		SeekBar seek = (SeekBar) page.findViewById(R.id.other_seekbar);

		// Until the 100 ms preparation has passed, the page shows its progress bar and keeps the
		// button disabled.
		button.performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.progress_bar).getVisibility());
		assertFalse(button.isEnabled());
		// The record reaches the server, which answers with the user's points.
		waitUntil(() -> records().size() == 1);
		assertTrue(records().get(0).contains("\"serviceCode\":\"RelaxService\""));
		assertTrue(CustomApp.app.jv_db.getRequestAll().isEmpty());

		// 300 ms covers the 100 ms preparation. The first broadcast state is then 1, and the
		// duration text shows AUDIO_MS (120000 ms) as 02:00.
		play(300);
		assertTrue(service.isPlaying());
		assertEquals(url, service.getmUrl());
		assertEquals(1, (int) states.get(0));
		assertTrue(button.isEnabled());
		assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());
		assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals("02:00", ((TextView) page.findViewById(R.id.other_duraion)).getText().toString());
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertNotNull(n);
		assertEquals(page.getString(R.string.music_content_one) + rt.getName(),
				shadowOf(n).getContentText().toString());

		// About 31 s in, assertFollows expects progress near 31000 * 1000 / 120000 = 258 and the
		// text 00:31, within one second.
		play(31000);
		assertFollows(seek, (TextView) page.findViewById(R.id.other_currenttime), service.getCurrentTime());

		button.performClick();
		assertFalse(service.isPlaying());
		assertEquals(R.drawable.play, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertTrue(service.isPlaying());
		assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());

		// Progress 500 out of 1000 is the middle of the track, so after the seek the position must
		// be within 1000 ms of 60000.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
		play(10);
		assertEquals(AUDIO_MS / 2, service.getCurrentTime(), 1000);

		// Running the full length ends playback. The last broadcast state is 0, the button and the
		// seek bar reset, and the service leaves the foreground.
		play(AUDIO_MS);
		assertEquals(0, (int) states.get(states.size() - 1));
		assertEquals(R.drawable.play, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals(0, seek.getProgress());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void aTapBeforeThePlayerConnectsIsLeftAndASystemEndLeavesNoReceiver() {
		signIn(false);
		registerAudio("http://media.example/" + tool("RelaxService").getContentAudio().substring(1));
		ActivityController<BreathIndexActivity> page = beforeConnect(BreathIndexActivity.class,
				toolIntent(BreathIndexActivity.class, "RelaxService", false));
		View button = page.get().findViewById(R.id.other_play);
		// This tap comes before the service connection has been posted. Only the second tap, made
		// after play(300), must start playback.
		button.performClick();
		play(300);
		button.performClick();
		play(300);
		assertTrue(service.isPlaying());
		// Ended by a rotation or the system, not through back or the top buttons.
		page.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("media_player_playing")).isEmpty());
	}

	@Test
	public void withNoConnectionNothingDownloadsOrStreamsAndTheRecordIsQueued() {
		signIn(false);
		network(false, false);
		BreathIndexActivity page = open(BreathIndexActivity.class, toolIntent(BreathIndexActivity.class, "RelaxService", false));

		// With no connection, both the download tap and the play tap toast nonet. The toast is
		// reset between them so the second assertion reads a new toast.
		page.findViewById(R.id.other_download).performClick();
		assertEquals(page.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		page.findViewById(R.id.other_play).performClick();
		assertEquals(page.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		assertTrue(page.findViewById(R.id.other_play).isEnabled());
		assertFalse(service.isPlaying());

		// The usage record cannot be posted offline, so it lands in the local request table under
		// code relaxTraining. Its JSON parameter holds the tool code and the safety-island title.
		waitUntil(() -> !CustomApp.app.jv_db.getRequestAll().isEmpty());
		Request queued = CustomApp.app.jv_db.getRequestAll().get(0);
		assertEquals("relaxTraining", queued.getCode());
		assertTrue(queued.getParameter().contains("\"serviceCode\":\"RelaxService\""));
		assertTrue(queued.getParameter().contains(page.getString(R.string.safety_island_title)));
	}
}
