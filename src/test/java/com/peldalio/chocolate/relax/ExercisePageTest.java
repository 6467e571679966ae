/*
 * Tests the exercise page for a tool that has downloadable audio. It shows the tool's title and
 * description, asks before downloading on mobile data, and then shows progress until a finished
 * icon appears. It saves the file under the tool's folder and stores the file's length under a key
 * built from the tool code. Reopened offline, the page plays the saved file. A second test shows
 * how a file shorter than the stored length is handled on first and later opens.
 */
package com.peldalio.chocolate.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.BreathIndexActivity;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.utils.Utils;

/** The exercise page, downloading its audio (on mobile data after asking) and playing it from disk. */
public class ExercisePageTest extends RelaxRun {

	@Test
	public void showsTheToolDownloadsItsAudioOnMobileDataAfterAskingAndPlaysItFromDisk() throws Exception {
		signIn(false);
		network(true, false);
		RelaxationTraining rt = tool("RelaxService");
		BreathIndexActivity page = open(BreathIndexActivity.class, toolIntent(BreathIndexActivity.class, "RelaxService", false));

		List<String> texts = visibleTexts(page.getWindow().getDecorView());
		// visibleTexts collects text from the whole window, so the title and description only need
		// to be on screen somewhere.
		assertTrue(texts.contains(rt.getTitle()));
		assertTrue(texts.contains(rt.getDetailDescription()));
		// This tool's page hides the breathing section.
		assertEquals(View.GONE, page.findViewById(R.id.breath_ll).getVisibility());

		ImageView download = (ImageView) page.findViewById(R.id.other_download);
		download.performClick();
		// The download click only opens a dialog with the is_wifi text; nothing is fetched until
		// its OK is pressed.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.is_wifi), ((TextView) ask.findViewById(R.id.text)).getText().toString());
		((Button) ask.findViewById(R.id.ok)).performClick();

		File audio = new File(CustomApp.app.sdcardPath + "RelaxService/relax.wav");
		TextView percent = (TextView) page.findViewById(R.id.other_download_text);
		// The finished icon means the download ended; only then are the percent text, the button
		// state and the file checked.
		waitUntil(() -> shadowOf(download.getBackground()).getCreatedFromResId() == R.drawable.download_relaxtool_finish);
		assertEquals("100.0%", percent.getText().toString());
		// The percent text reaches "100.0%" and is then hidden.
		assertEquals(View.GONE, percent.getVisibility());
		assertFalse(download.isEnabled());
		assertTrue(audio.length() > 1000);
		// The stored length for "RelaxService" uses the key "RelaxServicerelaxToolLength", and it
		// must equal the saved file's size in bytes.
		assertEquals(Utils.getMessage("RelaxServicerelaxToolLength"), String.valueOf(audio.length()));
		page.finish();

		// Offline, the downloaded file still plays: the page opens on the local file.
		network(false, false);
		page = open(BreathIndexActivity.class, toolIntent(BreathIndexActivity.class, "RelaxService", false));
		// The download button stays disabled because the full file is already on disk.
		assertFalse(page.findViewById(R.id.other_download).isEnabled());
		registerAudio(audio.getPath());
		page.findViewById(R.id.other_play).performClick();
		play(500);
		assertTrue(service.isPlaying());
		// The player's URL is the local path, proving that playback reads from disk.
		assertEquals(audio.getPath(), service.getmUrl());
	}

	@Test
	public void aPartlyDownloadedFileIsDroppedOnceWhenTheDataIsNewAndKeptAfterwards() throws Exception {
		signIn(true);
		File audio = new File(CustomApp.app.sdcardPath + "RelaxService/relax.wav");
		audio.getParentFile().mkdirs();
		// The stored full length is 5000 but only 1200 bytes are written, so the file looks partly
		// downloaded.
		Utils.addMessage("RelaxServicerelaxToolLength", "5000");
		write(audio, 1200);

		BreathIndexActivity page = open(BreathIndexActivity.class, toolIntent(BreathIndexActivity.class, "RelaxService", false));
		// The first open deletes the short file, sets the "IsNew" key for the tool to "false" and
		// leaves download enabled.
		assertFalse(audio.exists());
		assertEquals("false", Utils.getMessage("RelaxServicerelaxToolIsNew"));
		assertTrue(page.findViewById(R.id.other_download).isEnabled());
		page.finish();

		// The same short file written again is kept on the next open, because the flag is now
		// "false".
		write(audio, 1200);
		page = open(BreathIndexActivity.class, toolIntent(BreathIndexActivity.class, "RelaxService", false));
		assertEquals(1200, audio.length());
		assertTrue(page.findViewById(R.id.other_download).isEnabled());
	}

	/**
	 * Writes `bytes` zero bytes, replacing any existing content of the file.
	 */
	private static void write(File file, int bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}
}
