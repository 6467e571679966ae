/*
 * Walks the app as a user would, without touching it. Each launch follows the activities the app
 * opens by itself, takes a screen as resting once 8 seconds pass with no new start, then reports
 * that screen. Both launches run in one application, so the second finds the files the first left.
 */
package com.peldalio.chocolate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test): launches MainActivity as a launcher would, follows the
 * screens it opens until the app rests, prints that screen with its visible texts and writes a picture
 * of it to target/; then starts the app again, as a returning user, the same way.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppRun {

	@Test
	public void start() throws Exception {
		launch(1);
		launch(2);
	}

	private void launch(int run) throws Exception {
		Activity screen = launch();
		Intent next;
		while ((next = quietFor(8000)) != null) {
			// Class.forName with asSubclass turns the started component's name into an activity
			// class, and throws if it is not one.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("launch " + run + " rests on " + screen.getClass().getName());
		for (String text : visibleTexts(root)) {
			System.out.println("  " + text);
		}
		// A root with zero width or height would make createBitmap throw, so each side is at least
		// 1.
		Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, and the file is overwritten on every run.
		File file = new File("target/screen-" + run + ".png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  picture: " + file.getAbsolutePath());
	}

	/** The next activity the app starts, or null when it starts none for that long. */
	private static Intent quietFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Each call gets its own window of millis, polling after roughly 50 ms of idling each
		// time.
		while (System.currentTimeMillis() < end) {
			idle(50);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}
}
