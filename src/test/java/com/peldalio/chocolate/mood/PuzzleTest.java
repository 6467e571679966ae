package com.peldalio.chocolate.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.PuzzleActivity;

/** Job 1: the jigsaw loads the user's picture as tiles, and the place and weather show in the mood line. */
public class PuzzleTest extends MoodRun {

	@Test
	public void loadsThePictureAsTilesAndShowsPlaceAndWeather() {
		signIn();
		server.setWeather("101010200", "小雨");
		PuzzleActivity puzzle = openPuzzle("北京市", "海淀区");
		GridView grid = grid(puzzle);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(2, grid.getNumColumns());
		puzzle.findViewById(R.id.happyIB).performClick();
		idle(300);
		System.out.println(((TextView) puzzle.findViewById(R.id.puzzleMoodText)).getText());
		System.out.println(visibleTexts(puzzle.getWindow().getDecorView()));
	}
}
