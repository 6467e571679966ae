/*
 * Queues three failed posts directly in the request table, one each for a training record, a mood
 * note and a puzzle reveal, then changes the shadow network and sends connectivity broadcasts.
 * With only mobile data no UpdateService may start; once Wi-Fi connects one must start, and this
 * test runs it by hand. The queue must then empty, and every post must show on the server: the
 * usage record, the mood note at the top of the history, and fixedCount one higher. The last step
 * removes mobile entirely and shows that a Wi-Fi-only device also starts the replay.
 */
package com.peldalio.chocolate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.entity.MoodRecord;
import com.peldalio.chocolate.entity.PostImageInfo;
import com.peldalio.chocolate.entity.Request;
import com.peldalio.chocolate.entity.UsageRecord;
import com.peldalio.chocolate.off_line.UpdateService;
import com.peldalio.chocolate.utils.Utils;

/** What the screens queued while offline is sent once Wi-Fi connects. */
public class OfflineReplayTest extends HomeRun {

	@Test
	public void queuedRequestsAreSentOnWifiAndLeaveTheQueue() throws Exception {
		// Reaching Home creates the user that the queued requests and server reads belong to.
		casualHome(firstLaunch());
		String user = user();
		JSONObject jigsaw = CustomApp.app.jv_web.getPuzzleMessage();
		// Only the first listed missing patch is used, so the reveal names a patch that is still
		// open.
		String patch = jigsaw.getString("lostPatch").split(",")[0];

		// What the training, mood and puzzle screens queue when their post fails.
		UsageRecord record = new UsageRecord();
		// The usage record sets the same value as both service code and code; the check below
		// looks for it in the server's records.
		record.setServiceCode("AbdBreathService");
		record.setCode("AbdBreathService");
		queue("relaxTraining", new Gson().toJson(record));
		MoodRecord mood = new MoodRecord();
		mood.setContent("离线时写的心情");
		mood.setEmotion("P");
		mood.setWeather("晴");
		mood.setLocation("北京");
		mood.setEndTime(Utils.dateToString(new Date()));
		queue("postMood", new Gson().toJson(mood));
		PostImageInfo reveal = new PostImageInfo();
		reveal.setImageId(jigsaw.getString("jigsawId"));
		reveal.setFixPosition(patch);
		// The three codes are the ones the replay reads from the table, one per screen.
		queue("postImage", new Gson().toJson(reveal));

		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data alone sends nothing.
		network(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		// Wi-Fi off and mobile on is the state in which queued requests must stay put.
		network(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(50);
		Intent other;
		// Every service started so far is drained; any UpdateService among them fails the test.
		while ((other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			assertNotEquals(UpdateService.class.getName(), other.getComponent().getClassName());
		}

		// Turning Wi-Fi on, with mobile still connected, must now start the replay.
		network(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A one-element array lets the lambda store the intent it found while remaining
		// effectively final.
		Intent[] started = new Intent[1];
		// Other services may start first; the wait continues until the started service is
		// UpdateService, keeping its intent.
		waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& UpdateService.class.getName().equals(started[0].getComponent().getClassName()));
		// Nothing runs started services under Robolectric, so the test builds it with the same
		// intent and delivers one start command.
		Robolectric.buildService(UpdateService.class, started[0]).create().startCommand(0, 1);

		// The table is empty only once every queued request has been sent and removed.
		waitUntil(() -> CustomApp.app.jv_db.getRequestAll().isEmpty());
		// The server holds only this one record for the user, so the breathing session was sent
		// once.
		assertEquals(1, server.records(user).size());
		assertTrue(server.records(user).get(0).contains("AbdBreathService"));
		// The offline mood note is the newest, first entry of the history page.
		assertEquals("离线时写的心情", CustomApp.app.jv_web.getPuzzleHistoryList(10, 0).get(0).getPuzzleContent());
		JSONObject after = CustomApp.app.jv_web.getPuzzleMessage();
		// The reveal raised the puzzle's fixed count by exactly one.
		assertEquals(jigsaw.getInt("fixedCount") + 1, after.getInt("fixedCount"));

		// A Wi-Fi-only device has no mobile network: what it queues is sent on Wi-Fi too.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// A new request is queued, so the table is not empty when the broadcast comes.
		queue("relaxTraining", new Gson().toJson(record));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The test passes once UpdateService is started again; the service is not run this time.
		waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& UpdateService.class.getName().equals(started[0].getComponent().getClassName()));
	}

	/**
	 * Writes a request as the screens do when a post fails: a code, type "post", JSON parameters,
	 * the current time and rank "1".
	 */
	private static void queue(String code, String parameter) {
		Request request = new Request();
		request.setCode(code);
		request.setType("post");
		request.setParameter(parameter);
		request.setTime(Utils.dateToString(new Date()));
		request.setRank("1");
		CustomApp.app.jv_db.addRequest(request);
	}

	private static void network(ConnectivityManager cm, int type, NetworkInfo.State state) {
		// The detailed state matches the simple one, so both DISCONNECTED and CONNECTED read the
		// same through either field.
		NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
		shadowOf(cm).setNetworkInfo(type, info);
	}
}
