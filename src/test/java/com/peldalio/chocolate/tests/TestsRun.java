package com.peldalio.chocolate.tests;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.peldalio.chocolate.AppRun;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.MainActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.utils.Utils;

/** What the test-job tests share: a signed-in first launch, the question on screen, answering it, the network. */
abstract class TestsRun extends AppRun {

	/**
	 * Launches the app as a new user does (account made, signed in, data unpacked), then reads the tests
	 * as Home and Index do on resume; returns the user name.
	 */
	static String signIn() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(MainActivity.class, launcher).setup();
		nextStarted();
		Utils.getTestData(RuntimeEnvironment.getApplication());
		return CustomApp.app.pr.getString("m_username");
	}

	/** Lets the fragment transactions, their animators and the layout run. */
	static void settle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			idle(10);
		}
	}

	/** The view of the question now on screen (the fragment in questionLL). */
	static View page(Activity question) {
		settle();
		return question.getFragmentManager().findFragmentById(R.id.questionLL).getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the row at position in the list or grid with this id on the question now on screen. */
	static void choose(Activity question, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) page(question).findViewById(listId);
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
	}

	static HeartTest test(String code) {
		for (HeartTest ht : Constant.testList) {
			if (code.equals(ht.getCode())) {
				return ht;
			}
		}
		throw new AssertionError("no test " + code);
	}

	/** Turns the device's Wi-Fi on or off (mobile data stays off). */
	static void network(boolean up) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			boolean on = up && type == ConnectivityManager.TYPE_WIFI;
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, on, on ? NetworkInfo.State.CONNECTED
					: NetworkInfo.State.DISCONNECTED));
		}
	}
}
