/*
 * Tests the abdominal breathing exercise. On the exercise page the button starts BreathActivity
 * with an mp3 URL built from the tool's audio path. That activity downloads its background image
 * to the SD card path once, plays the audio through the player service while scaling the breathing
 * circle, posts a training record and offers a share dialog. A second test taps play twice, the
 * first time before the player is connected. The tool, open, registerAudio, play, service and
 * records helpers come from RelaxRun.
 */
package com.peldalio.chocolate.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.BreathActivity;
import com.peldalio.chocolate.activity.BreathIndexActivity;
import com.peldalio.chocolate.entity.RelaxationTraining;

/** Guided abdominal breathing, opened from its exercise page. */
public class BreathTest extends RelaxRun {

	@Test
	public void downloadsTheBackgroundOncePlaysWithTheBreathingCirclePostsTheRecordAndShares() {
		signIn(false);
		RelaxationTraining rt = tool("AbdBreathService");
		BreathIndexActivity page = open(BreathIndexActivity.class, toolIntent(BreathIndexActivity.class, "AbdBreathService", true));
		page.findViewById(R.id.button).performClick();
		Intent started = nextStarted();
		assertEquals(BreathActivity.class.getName(), started.getComponent().getClassName());
		String mp3 = started.getStringExtra("mp3Path");
		// The URL is the media base followed by the tool's audio path without its first character;
		// a path "/a/b.mp3" ends the URL with "a/b.mp3".
		assertEquals("http://media.example/" + rt.getContentAudio().substring(1), mp3);
		// The URL is registered before the activity opens, so the player has audio to load when
		// asked.
		registerAudio(mp3);
		BreathActivity breath = open(BreathActivity.class, started);

		File background = new File(CustomApp.app.sdcardPath + "AbdBreathService/background.jpg");
		waitUntil(() -> breath.findViewById(R.id.breath_ll).getBackground() instanceof BitmapDrawable);
		assertTrue(background.length() > 0);
		// The file time is kept so the second visit can prove the file was not written again.
		long downloaded = background.lastModified();

		ImageView circle = (ImageView) breath.findViewById(R.id.image_circle_n);
		ImageView button = (ImageView) breath.findViewById(R.id.breath_play_button);
		button.performClick();
		play(300);
		assertTrue(service.isPlaying());
		// Once playing, the button shows the pause image.
		assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		play(4500);
		// After the longer run the circle has shrunk below 0.9, so the animation follows playback.
		assertTrue(circle.getScaleX() < 0.9f);
		// The record reaches the server under the breathing title.
		waitUntil(() -> records().size() == 1);
		// The one record posted carries the breathing title string, which identifies the exercise
		// on the server.
		assertTrue(records().get(0).contains(breath.getString(R.string.home_breath)));

		breath.findViewById(R.id.right_btn_right_ll).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertNotNull(share.findViewById(R.id.share_friend_ll));
		breath.finish();

		// A second visit uses the saved background without fetching it again.
		BreathActivity again = open(BreathActivity.class, started);
		assertTrue(again.findViewById(R.id.breath_ll).getBackground() instanceof BitmapDrawable);
		assertEquals(downloaded, background.lastModified());
	}

	@Test
	public void aTapBeforeThePlayerConnectsIsLeftAndTheNextTapPlays() {
		signIn(false);
		open(BreathIndexActivity.class, toolIntent(BreathIndexActivity.class, "AbdBreathService", false))
				.findViewById(R.id.button).performClick();
		Intent started = nextStarted();
		registerAudio(started.getStringExtra("mp3Path"));
		// The first tap falls before the player connects; the test checks only that playback is on
		// after the second tap.
		View button = beforeConnect(BreathActivity.class, started).get().findViewById(R.id.breath_play_button);
		button.performClick();
		play(300);
		button.performClick();
		play(300);
		assertTrue(service.isPlaying());
	}
}
