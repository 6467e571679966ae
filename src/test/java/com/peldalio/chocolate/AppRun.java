/*
 * Base for the Robolectric tests and the start command. prepareDevice points the JVM's HTTP
 * traffic at one shared replacement server and mounts the card. launch, follow and open bring
 * activities up through create, start and resume. waitUntil, nextStarted and idle drive the main
 * looper while the app's own threads get real time to run.
 */
package com.peldalio.chocolate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import replacement.ReplacementServer;

/**
 * Test helper: runs the app under Robolectric as a device with its SD card mounted and a connected
 * network, its hosts answered by the replacement server (stubs/replacement) through the JVM's proxy setting
 * (see TestCustomApp).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	/**
	 * Static, so one server on one port serves every test in the JVM; a test that changes its
	 * answers must set them back.
	 */
	protected static ReplacementServer server;

	/** The device as the app meets it when it starts: called by TestCustomApp before the app's own onCreate. */
	public static void prepareDevice() {
		if (server == null) {
			// Port 0 lets the system pick any free port, which is then read back through port().
			server = ReplacementServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the app from its launcher icon, as a launcher would. */
	public static MainActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** Sets the device's networks: none, mobile data only, Wi-Fi only, or both. */
	public static void network(boolean mobile, boolean wifi) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			boolean up = type == ConnectivityManager.TYPE_MOBILE ? mobile : wifi;
			// Each type gets a shadow NetworkInfo that is available and CONNECTED when up, and
			// unavailable and DISCONNECTED otherwise; the subtype is 0.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, up, up ? NetworkInfo.State.CONNECTED
					: NetworkInfo.State.DISCONNECTED));
		}
	}

	/** Runs the main looper, and the app's own threads, until done holds. */
	public static void waitUntil(BooleanSupplier done) {
		// After 30 seconds the wait fails with an AssertionError; each check is followed by about
		// 20 ms of idling and sleep.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in time");
			}
			idle(20);
		}
	}

	public static void idle(long millis) {
		// Idling before the sleep runs what is already posted; idling after it runs what
		// background threads posted during the sleep.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the app starts an activity, and returns the intent it started it with. */
	public static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each start is seen once; the
		// one-element array carries the value out of the lambda.
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits until the app starts an activity of the given class, and brings it up as Android would. */
	public static <T extends Activity> T follow(Class<T> type) {
		Intent intent = nextStarted();
		// The class names are compared, so a start of any other activity fails the wait instead of
		// being skipped.
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + " instead of " + type.getName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the visible TextViews, in the order of the view tree. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is INVISIBLE or GONE hides its whole subtree, even children marked VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// An empty TextView adds nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
