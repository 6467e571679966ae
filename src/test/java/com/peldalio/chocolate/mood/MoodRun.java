/*
 * Helpers shared by the mood-jigsaw tests: they sign a new user in, open PuzzleActivity at a fake
 * location and drive it through Robolectric by clicking, typing, waiting on toasts and reading
 * what each grid cell shows. Server state (the jigsaw, its hidden tiles and the notes) is read
 * back through the app's own jv_web client, so a test can compare the screen with what the server
 * holds. A test calls signIn before openPuzzle, and writeNote before submit. submit ends with
 * settle, so that shown reads the cells after the reveal has finished.
 */
package com.peldalio.chocolate.mood;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.AppRun;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.PuzzleActivity;
import com.peldalio.chocolate.entity.PuzzleHistoryEntity;

/** What the mood-jigsaw tests share: a signed-in new user, the jigsaw screen, writing a note, the network. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class MoodRun extends AppRun {

	/** Launches the app as a new user does (account made and signed in). */
	static void signIn() {
		launch();
		nextStarted();
	}

	/** Opens the jigsaw as the home page's mood item does, at the given place, and waits for its tiles. */
	static PuzzleActivity openPuzzle(String city, String district) {
		// The fake place must be set before the screen is opened, so that the place the screen
		// receives is the one given here.
		LocationClient.setLocation(city, district);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class);
		intent.putExtra("flag", false);
		PuzzleActivity puzzle = open(PuzzleActivity.class, intent);
		waitForTiles(puzzle);
		return puzzle;
	}

	static GridView grid(PuzzleActivity puzzle) {
		return (GridView) puzzle.findViewById(R.id.puzzleGridView);
	}

	/** Waits until the grid shows every tile of the current picture. */
	static void waitForTiles(PuzzleActivity puzzle) {
		// The adapter is checked for null before getCount is called. The child count must equal
		// the adapter count, so a grid still showing 4 old cells against a new 9-tile adapter
		// keeps the wait going.
		waitUntil(() -> grid(puzzle).getAdapter() != null && grid(puzzle).getChildCount() == grid(puzzle).getAdapter().getCount());
	}

	/** The bitmap the grid shows on top at a position: the tile, or the cover of a hidden tile. */
	static Bitmap shown(PuzzleActivity puzzle, int position) {
		// Child indexes equal adapter positions only while the whole grid is on screen, as it is
		// for the 4- and 9-tile grids these tests use.
		View cell = grid(puzzle).getChildAt(position);
		ImageView cover = (ImageView) cell.findViewById(R.id.roundCornerImageCover);
		// A visible cover is what sits on top, so its bitmap is returned. Otherwise the tile's own
		// image is read. Both casts require a BitmapDrawable.
		if (cover.getVisibility() == View.VISIBLE) {
			return ((BitmapDrawable) cover.getDrawable()).getBitmap();
		}
		return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.roundCornerImage)).getDrawable()).getBitmap();
	}

	/** Picks a mood, waits for the chosen-mood row, and types the note. */
	static void writeNote(PuzzleActivity puzzle, int moodButton, String text) {
		puzzle.findViewById(moodButton).performClick();
		// Waiting for moodLL2 makes sure the mood is chosen before the note is typed.
		waitUntil(() -> puzzle.findViewById(R.id.moodLL2).getVisibility() == View.VISIBLE);
		((EditText) puzzle.findViewById(R.id.puzzleEditText)).setText(text);
	}

	/** Submits, and waits until the tile is revealed (or the note refused). */
	static void submit(PuzzleActivity puzzle, String expectedToast) {
		// The reset comes first so that a matching toast from an earlier submit can't end the wait
		// below.
		ShadowToast.reset();
		puzzle.findViewById(R.id.puzzleButton).performClick();
		// Only the exact text ends the wait, so a refused note is waited on by passing its error
		// message.
		waitUntil(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
		settle();
	}

	/** Lets the reveal animation (and any other) run to its end. */
	static void settle() {
		// Runs the main looper through 600 ms of virtual time, which the tests rely on to cover
		// the reveal animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** The server's current jigsaw of the signed-in user, as the app reads it. */
	static JSONObject jigsaw() {
		return CustomApp.app.jv_web.getPuzzleMessage();
	}

	/** The hidden tiles the server lists, in its order. */
	static List<Integer> hidden(JSONObject jigsaw) throws Exception {
		List<Integer> list = new ArrayList<Integer>();
		// lostPatch is a comma list. Empty pieces are skipped, so "2,0,3" gives [2, 0, 3] and a
		// blank value gives an empty list rather than a parse error.
		for (String s : jigsaw.getString("lostPatch").split(",")) {
			if (!s.isEmpty()) {
				list.add(Integer.parseInt(s));
			}
		}
		return list;
	}

	/** The user's notes on the server, newest first, as the app reads them. */
	static List<PuzzleHistoryEntity> notes() {
		List<PuzzleHistoryEntity> list = CustomApp.app.jv_web.getPuzzleHistoryList(50, 0);
		// A null from the client becomes an empty list, so callers can use isEmpty or get without
		// a null check.
		return list != null ? list : new ArrayList<PuzzleHistoryEntity>();
	}

	/** Pulls the list up past its end, as a finger does to load the next page. */
	static void pullUp(PullToRefreshListView list) {
		// The finger goes down 10 px above the bottom and moves up in 20 px steps, all at one
		// timestamp. With a 400 px list that is DOWN at 390, MOVEs at 370, 350 and on down to 10,
		// then UP at 10.
		int x = list.getWidth() / 2;
		int from = list.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int y = from - 20; y >= 10; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
	}

}
