/*
 * Runs the safety island and the clear-the-fog pages on top of RelaxRun. No app path starts the
 * island, so islandIntent builds its extras and registers its audio. The island test plays and
 * seeks, pauses so the usage record gets posted, shares through WXEntryActivity, and returns with
 * backToTools. The fog test checks the intro's name and round cover, the game URL that Begin
 * opens, and the same way back. The middle test repeats the early-tap case for the island.
 */
package com.peldalio.chocolate.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.BaseActivity;
import com.peldalio.chocolate.activity.ClearPictureActivity;
import com.peldalio.chocolate.activity.ClearPictureIndexAcitivty;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.SafetyIslandActivity;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.wight.CircleImageView;
import com.peldalio.chocolate.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/** The safety island, the clear-the-fog intro and game, and the way back to Home's tools. */
public class SafetyIslandAndFogTest extends RelaxRun {

	@Test
	public void safetyIslandPlaysWithItsSeekBarPostsTheRecordSharesAndGoesBackToTheTools() {
		signIn(false);
		RelaxationTraining rt = tool("RelaxService");
		Intent intent = islandIntent(rt);
		SafetyIslandActivity island = open(SafetyIslandActivity.class, intent);
		// The background picture loads asynchronously, so the test waits until it is a
		// BitmapDrawable before touching the player.
		waitUntil(() -> island.findViewById(R.id.saftly_activity_background).getBackground() instanceof BitmapDrawable);

		ImageView button = (ImageView) island.findViewById(R.id.saftety_play_button);
		SeekBar seek = (SeekBar) island.findViewById(R.id.safety_seekbar);
		button.performClick();
		play(300);
		assertTrue(service.isPlaying());
		assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals("02:00", ((TextView) island.findViewById(R.id.safety_duration)).getText().toString());
		// About 61 s in, assertFollows expects progress near 61000 * 1000 / 120000 = 508 and the
		// text 01:01.
		play(61000);
		assertFollows(seek, (TextView) island.findViewById(R.id.safety_currentTime), service.getCurrentTime());
		button.performClick();
		assertEquals(false, service.isPlaying());
		// The record is looked for only after the pause, and waitUntil allows time for the post to
		// reach the server.
		waitUntil(() -> records().size() == 1);
		assertTrue(records().get(0).contains(island.getString(R.string.safety_island_title)));

		island.findViewById(R.id.right_btn_right_ll).performClick();
		Intent share = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(rt.getCode(), share.getStringExtra("shareRelaxTrainCode"));
		// Sent to a WeChat friend; when WeChat answers that it went, the share is posted and the points come back.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		WXEntryActivity entry = open(WXEntryActivity.class, share);
		entry.findViewById(R.id.friend_layout).performClick();
		waitUntil(entry::isFinishing);
		nextStarted();
		// Cleared so the wait below passes only once the share's answer has written a new total,
		// here 5.
		CustomApp.app.pr.saveString("totalHappiness", "");
		SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
		sent.errCode = BaseResp.ErrCode.ERR_OK;
		// A fresh WXEntryActivity is handed an ERR_OK response through onResp, the path WeChat's
		// answer takes.
		open(WXEntryActivity.class, new Intent()).onResp(sent);
		waitUntil(() -> "5".equals(CustomApp.app.pr.getString("totalHappiness")));

		backToTools(island);
	}

	@Test
	public void aTapBeforeThePlayerConnectsIsLeftAndTheNextTapPlays() {
		signIn(false);
		Intent intent = islandIntent(tool("RelaxService"));
		View button = beforeConnect(SafetyIslandActivity.class, intent).get().findViewById(R.id.saftety_play_button);
		button.performClick();
		play(300);
		button.performClick();
		play(300);
		assertTrue(service.isPlaying());
	}

	@Test
	public void clearTheFogShowsItsNameAndRoundCoverAndBeginOpensTheGame() {
		signIn(false);
		RelaxationTraining rt = tool("DehazeService");
		// flag is true, as when opened from Index, which is the case backToTools expects.
		ClearPictureIndexAcitivty intro = open(ClearPictureIndexAcitivty.class, toolIntent(ClearPictureIndexAcitivty.class, "DehazeService", true));
		assertTrue(visibleTexts(intro.getWindow().getDecorView()).contains(rt.getName()));
		CircleImageView cover = (CircleImageView) intro.findViewById(R.id.image);
		waitUntil(() -> loaded(cover));

		intro.findViewById(R.id.begin_button).performClick();
		ClearPictureActivity game = follow(ClearPictureActivity.class);
		WebView web = (WebView) game.findViewById(R.id.webview);
		// The game web view must have loaded the dehaze game URL with difficulty 1.
		assertEquals("http://games.example/psychogame/dehaze?difficulty=1", shadowOf(web).getLastLoadedUrl());

		backToTools(intro);
	}

	/** Nothing in the app starts it: its intent carries the extras BreathActivity takes; its audio is registered. */
	private static Intent islandIntent(RelaxationTraining rt) {
		// mp3Path and imagePath are absolute URLs made from the tool's relative paths with the
		// first character dropped. The audio is registered here, so every caller gets it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafetyIslandActivity.class);
		intent.putExtra("code", rt.getCode());
		intent.putExtra("mp3Path", "http://media.example/" + rt.getContentAudio().substring(1));
		intent.putExtra("imagePath", "http://media.example/" + rt.getBackGroundImage().substring(1));
		intent.putExtra("title", rt.getTitle());
		intent.putExtra("flag", true);
		registerAudio(intent.getStringExtra("mp3Path"));
		return intent;
	}

	/** Opened from Index, the second top button returns to Home's tools page. */
	private static void backToTools(BaseActivity screen) {
		// The second top button finishes the screen and starts HomeActivity with currentItem 2.
		// The default of 1 makes a missing extra fail.
		screen.findViewById(R.id.left_right_btn_layout).performClick();
		assertTrue(screen.isFinishing());
		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("currentItem", 1));
	}
}
