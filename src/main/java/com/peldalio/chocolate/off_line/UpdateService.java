/*
 * Retries requests that were saved while offline. Each start command replaces any running timer
 * with a new daemon timer, whose task first runs after one second and then every five minutes.
 * Each run loads all saved requests and replays postMood, postImage and relaxTraining entries
 * through CustomApp's web client. A request is deleted only when its call returns non-null, so
 * failed requests are tried again on the next run, and requests with other codes are left in
 * place.
 */
package com.peldalio.chocolate.off_line;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.entity.MoodRecord;
import com.peldalio.chocolate.entity.PostImageInfo;
import com.peldalio.chocolate.entity.Request;
import com.peldalio.chocolate.entity.UsageResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/** 
 *@description: 定时发送离线状态下保存的请求
 */
public class UpdateService extends Service {
	private List<Request> list;
	MyTimerTask updateTask = null;
	Timer timerUp = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("mytag", "UpdateService===>onCreat被调用");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("mytag", "UpdateService===>onStartConmmand被调用");
		// Cancelling the old timer and task first keeps repeated start commands from stacking
		// several schedules.
		if (timerUp != null) {
			timerUp.cancel();
		}
		timerUp = new Timer(true);
		if (updateTask != null) {
			updateTask.cancel();
			updateTask = null;
		}
		updateTask = new MyTimerTask();
		timerUp.schedule(updateTask, 1000, 5*60*1000);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (updateTask != null) {
			updateTask.cancel();
			updateTask = null;
			timerUp.cancel();
		}
	}

	class MyTimerTask extends TimerTask {
		public void run() {
			// Runs on the timer's own thread, so these web calls stay off the main thread.
			list = CustomApp.app.jv_db.getRequestAll();
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Request r = list.get(i);
					String code = r.getCode();
					if ("postMood".equals(code)) {
						// The stored parameter is a MoodRecord in JSON, and its fields become the
						// arguments of postMoodLog.
						Gson gson = new Gson();
						MoodRecord mr = gson.fromJson(r.getParameter(),
								new TypeToken<MoodRecord>() {
								}.getType());
						JSONObject jb = CustomApp.app.jv_web.postMoodLog(
								mr.getContent(), mr.getEmotion(),mr.getWeather(),
								mr.getLocation(), mr.getEndTime());
						if (jb != null) {
							CustomApp.app.jv_db.deleteRequestById(r.getId()+"");
						}
					}
					if ("postImage".equals(code)) {
						Gson gson = new Gson();
						PostImageInfo pii = gson.fromJson(r.getParameter(),
								new TypeToken<PostImageInfo>() {
								}.getType());
						JSONObject jb = CustomApp.app.jv_web
								.postPuzzleMessage(pii.getImageId(), pii
										.getFixPosition());
						if (jb != null) {
							CustomApp.app.jv_db.deleteRequestById(r.getId()+"");
						}
					}
					if("relaxTraining".equals(code)){
						UsageResult ur=CustomApp.app.jv_web.addRelaxTrainingRecord(r.getParameter());
						if(ur!=null){
							CustomApp.app.jv_db.deleteRequestById(r.getId()+"");
						}
					}
				}
			}
		}
	}
}
