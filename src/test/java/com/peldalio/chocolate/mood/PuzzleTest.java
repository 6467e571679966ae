/*
 * Drives the jigsaw screen from end to end. The first test checks a fresh download and the place
 * and weather line. The next ones post notes and compare the server with the grid, one rebuilds
 * the screen from the cached jigsaw and checks that the location stops with it, one goes offline
 * and checks the request queue, and the last finishes a whole picture. Tile checks read the centre
 * pixel of what each cell shows. They compare it with COVER for a hidden tile, or with QUADRANTS
 * when the test has cached its own four-colour picture under the file name the app downloads to.
 */
package com.peldalio.chocolate.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.baidu.location.LocationClient;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.PuzzleActivity;
import com.peldalio.chocolate.activity.PuzzleCompleteActivity;
import com.peldalio.chocolate.entity.PuzzleHistoryEntity;
import com.peldalio.chocolate.entity.Request;

/** The jigsaw and its tiles, writing a mood note that reveals a tile, and a finished picture. */
public class PuzzleTest extends MoodRun {
	/**
	 * The centre pixel a hidden tile's cover shows. Tests compare against this value rather than
	 * against the cover bitmap.
	 */
	private static final int COVER = 0xffc8c8c8;
	/** The quadrants of the test's own 2*2 picture: left-top, right-top, left-bottom, right-bottom. */
	private static final int[] QUADRANTS = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00 };

	private static int center(Bitmap b) {
		// In a 2*2 cut of the test picture, a tile's centre lies well inside one quadrant, so its
		// colour belongs to that quadrant alone.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Puts a four-colour picture where the app keeps the downloaded one, so the tiles can be told apart. */
	private static void cacheFourColourPicture() throws Exception {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// (y / 100) * 2 + x / 100 gives a pixel's quadrant, so (150, 40) gives 0 * 2 + 1 =
				// 1, the right-top one. The mask drops the alpha byte for the RGB image.
				image.setRGB(x, y, QUADRANTS[(y / 100) * 2 + x / 100] & 0xffffff);
			}
		}
		File file = new File(CustomApp.app.sdcardPath + "image/morning.png");
		// mkdirs creates the folder if it doesn't exist yet, since the write below needs it.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	/** Whether a descriptor of this process still points at the file. */
	private static boolean heldOpen(File file) throws Exception {
		// Each entry under /proc/self/fd is a link to what that descriptor has open, so this check
		// works only where that directory exists. A descriptor that closes between the listing and
		// the read throws, and is skipped.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					// The file is compared by its canonical path, because the links point at
					// resolved paths.
					if (Files.readSymbolicLink(fd).equals(file.getCanonicalFile().toPath())) {
						return true;
					}
				} catch (IOException closed) {
				}
			}
		}
		return false;
	}

	@Test
	public void downloadsThePictureCoversEveryHiddenTileAndShowsPlaceAndWeather() throws Exception {
		signIn();
		// setWeather answers for one code only, so the weather assertion below passes only if the
		// screen asks with that code.
		server.setWeather("101010200", "小雨");
		PuzzleActivity puzzle = openPuzzle("北京市", "海淀区");

		File picture = new File(CustomApp.app.sdcardPath + "image/morning.png");
		assertTrue(picture.length() > 0);
		// Once the downloaded picture has been written, no descriptor of this process may still
		// hold it.
		assertFalse(heldOpen(picture));
		// Four tiles in two columns means the first jigsaw is cut 2*2.
		assertEquals(4, grid(puzzle).getAdapter().getCount());
		assertEquals(2, grid(puzzle).getNumColumns());
		for (int i = 0; i < 4; i++) {
			assertEquals(COVER, center(shown(puzzle, i)));
		}
		// The weather was asked for with the district's code, once the position was known.
		puzzle.findViewById(R.id.happyIB).performClick();
		waitUntil(() -> puzzle.findViewById(R.id.moodLL2).getVisibility() == View.VISIBLE);
		assertEquals(puzzle.getString(R.string.happy1), ((TextView) puzzle.findViewById(R.id.puzzleText)).getText().toString());
		assertTrue(((TextView) puzzle.findViewById(R.id.puzzleMoodText)).getText().toString().endsWith("北京市海淀区   小雨"));
		// A tap on the chosen mood brings the picker back.
		puzzle.findViewById(R.id.puzzleImageLL).performClick();
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.moodLL1).getVisibility());
		assertEquals(View.GONE, puzzle.findViewById(R.id.moodLL2).getVisibility());
	}

	@Test
	public void aNotePostsWithMoodPlaceAndWeatherThenRevealsTheFirstHiddenTileInRowMajorOrder() throws Exception {
		signIn();
		cacheFourColourPicture();
		server.setWeather("101020100", "多云");
		// Read before the screen opens, so the revealed tile can be checked against the list the
		// server had before the note.
		List<Integer> before = hidden(jigsaw());
		// A district the city-code list lacks falls back to its city's code.
		PuzzleActivity puzzle = openPuzzle("上海市", "浦东新区");

		// Without a mood the note is refused.
		((EditText) puzzle.findViewById(R.id.puzzleEditText)).setText("今天有点累");
		submit(puzzle, puzzle.getString(R.string.puzzleEmotionError));
		assertTrue(notes().isEmpty());

		writeNote(puzzle, R.id.happyIB, "和朋友去公园散步");
		TextView counter = (TextView) puzzle.findViewById(R.id.textCount);
		// The note is eight characters long and the counter reads 42.
		assertEquals("42", counter.getText().toString());
		submit(puzzle, puzzle.getString(R.string.feed_back_success));

		List<PuzzleHistoryEntity> notes = notes();
		assertEquals(1, notes.size());
		assertEquals("H", notes.get(0).getPuzzleImage());
		assertEquals("和朋友去公园散步", notes.get(0).getPuzzleContent());
		assertEquals("上海市浦东新区", notes.get(0).getCity());
		assertEquals("多云", notes.get(0).getWeather());
		// The stored totalHappiness must equal what updateHappyVaule returns once the note is in.
		assertEquals(CustomApp.app.jv_web.updateHappyVaule(), CustomApp.app.pr.getString("totalHappiness"));
		// The first hidden tile is revealed on the server and on screen, with its own part of the picture.
		int revealed = before.get(0);
		// Only the first listed tile goes. For example, [2, 0, 3, 1] becomes [0, 3, 1]. subList(1,
		// 4) requires that four tiles were hidden before.
		assertEquals(before.subList(1, 4), hidden(jigsaw()));
		for (int i = 0; i < 4; i++) {
			// The grid fills row by row, so revealed cell i shows quadrant i: 0 is left-top, 1
			// right-top, 2 left-bottom and 3 right-bottom.
			assertEquals(i == revealed ? QUADRANTS[i] : COVER, center(shown(puzzle, i)));
		}
		// The note field and the mood picker are ready for the next note.
		assertEquals("", ((EditText) puzzle.findViewById(R.id.puzzleEditText)).getText().toString());
		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.moodLL1).getVisibility());
	}

	@Test
	public void aNoteWithABackslashIsKeptAsWritten() {
		signIn();
		PuzzleActivity puzzle = openPuzzle("北京市", "海淀区");
		// The Java literal holds a single backslash, and the note must come back from the server
		// with exactly that one.
		writeNote(puzzle, R.id.happyIB, "照片存在D:\\new里了");
		submit(puzzle, puzzle.getString(R.string.feed_back_success));
		assertEquals("照片存在D:\\new里了", notes().get(0).getPuzzleContent());
	}

	@Test
	public void aCachedPictureIsCutOnceTheGridIsLaidOutAndTheLocationStopsWithTheScreen() throws Exception {
		signIn();
		openPuzzle("北京市", "海淀区");
		// The jigsaw and its picture are on the device now, so they can come back before the
		// next jigsaw screen is first laid out.
		ActivityController<PuzzleActivity> controller = Robolectric.buildActivity(PuzzleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class)).create();
		// Idling between create and start lets the cached jigsaw and picture load before the grid
		// has any layout, which is the case this test covers.
		idle(500);
		PuzzleActivity puzzle = controller.start().postCreate(null).resume().visible().get();
		waitForTiles(puzzle);
		assertEquals(COVER, center(shown(puzzle, 3)));

		// Reflection reads the screen's own location client and city, so both can be checked after
		// the screen is destroyed.
		Field field = PuzzleActivity.class.getDeclaredField("mLocationClient");
		field.setAccessible(true);
		LocationClient location = (LocationClient) field.get(puzzle);
		Field city = PuzzleActivity.class.getDeclaredField("city");
		city.setAccessible(true);
		controller.pause().stop().destroy();
		// A closed screen hears no more places.
		LocationClient.setLocation("上海市", "浦东新区");
		// A request on the destroyed screen's client must not reach it, so city keeps the first
		// place.
		location.requestLocation();
		idle(100);
		assertEquals("北京市海淀区", city.get(puzzle));
		// setLocation is static and outlives this test, so the place this test began with is put
		// back.
		LocationClient.setLocation("北京市", "海淀区");
	}

	@Test
	public void offlineTheNoteAndTheTileAreQueued() throws Exception {
		signIn();
		PuzzleActivity puzzle = openPuzzle("北京市", "朝阳区");
		int first = hidden(jigsaw()).get(0);
		network(false, false);
		writeNote(puzzle, R.id.sadIB, "下雨天");
		puzzle.findViewById(R.id.puzzleButton).performClick();
		// Nothing reaches the server while offline, so two queued requests are the sign that the
		// submit has finished.
		waitUntil(() -> CustomApp.app.jv_db.getRequestAll().size() == 2);
		settle();

		List<Request> queued = CustomApp.app.jv_db.getRequestAll();
		assertEquals("postMood", queued.get(0).getCode());
		assertTrue(queued.get(0).getParameter().contains("下雨天"));
		assertEquals("postImage", queued.get(1).getCode());
		assertTrue(queued.get(1).getParameter().contains("\"" + first + "\""));
		// The tile is revealed on screen even though its post is only queued.
		assertFalse(COVER == center(shown(puzzle, first)));
		network(false, true);
		assertTrue(notes().isEmpty());
	}

	@Test
	public void theLastTileShowsTheWholePictureThenTheNextPictureLoads() throws Exception {
		signIn();
		cacheFourColourPicture();
		PuzzleActivity puzzle = openPuzzle("北京市", "海淀区");
		int[] moods = { R.id.happyIB, R.id.calmIB, R.id.fearIB, R.id.angryIB };
		for (int i = 0; i < 3; i++) {
			writeNote(puzzle, moods[i], "第" + (i + 1) + "块");
			submit(puzzle, puzzle.getString(R.string.feed_back_success));
		}
		writeNote(puzzle, moods[3], "最后一块");
		// A direct click instead of submit, because this last note is followed by
		// PuzzleCompleteActivity rather than a waited-for toast.
		puzzle.findViewById(R.id.puzzleButton).performClick();

		PuzzleCompleteActivity complete = follow(PuzzleCompleteActivity.class);
		assertEquals("晨光", ((TextView) complete.findViewById(R.id.puzzle_title)).getText().toString());
		assertEquals("新的一天，从一个好心情开始。", ((TextView) complete.findViewById(R.id.puzzle_description)).getText().toString());
		Bitmap whole = ((android.graphics.drawable.BitmapDrawable) ((ImageView) complete.findViewById(R.id.puzzle_picture)).getDrawable()).getBitmap();
		assertNotNull(whole);
		// Points a quarter of the way in from the left-top and from the right-bottom fall in
		// quadrants 0 and 3, which shows the whole picture rather than one tile.
		assertEquals(QUADRANTS[0], whole.getPixel(whole.getWidth() / 4, whole.getHeight() / 4));
		assertEquals(QUADRANTS[3], whole.getPixel(whole.getWidth() * 3 / 4, whole.getHeight() * 3 / 4));
		// Tapping the layout closes the complete screen, and the jigsaw screen then loads the next
		// jigsaw.
		complete.findViewById(R.id.puzzle_complete_layout).performClick();
		assertTrue(complete.isFinishing());

		// The next picture (3*3) is fetched and shown, all covered.
		waitUntil(() -> grid(puzzle).getAdapter() != null && grid(puzzle).getAdapter().getCount() == 9 && grid(puzzle).getChildCount() == 9);
		assertEquals(3, grid(puzzle).getNumColumns());
		// Cell 4 is the centre cell of the 3*3 grid.
		assertEquals(COVER, center(shown(puzzle, 4)));
		assertEquals("2", jigsaw().getString("jigsawId"));
	}
}
