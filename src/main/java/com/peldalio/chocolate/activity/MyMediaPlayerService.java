/*
 * Bound service that streams one audio URL with a MediaPlayer and keeps itself in the foreground
 * with a notification while playing. A client gets the instance from LocalBinder.getService and
 * supplies the SeekBar, play button, progress bar, service code, URL and title through setters
 * before calling play. startPlayer prepares the player asynchronously. Its prepared, completion
 * and buffering listeners update those views and broadcast "media_player_playing" with play_status
 * 1 or 0. stop releases the player and leaves the foreground, while pause, resume, seekTo and the
 * getters pass through only when a player exists.
 */
package com.peldalio.chocolate.activity;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.peldalio.chocolate.R;

public class MyMediaPlayerService extends Service {
	private static final String TAG = MyMediaPlayerService.class.getName();
	private static boolean DEBUG = true;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Gate for play and stop, separate from the player's own state. After pause the flag stays
	 * true, so play is ignored and resume must be used instead.
	 */
	private boolean isPlaying = false;
	private IBinder mBinder = new LocalBinder();
	private SeekBar seekBar;
	private ImageView playButton;
	private ProgressBar progressBar;
	/**
	 * Notification id passed to startForeground; stopForeground(true) removes that notification.
	 */
	private static int notificationId = 579;
	private String serviceCode;
	private String relaxTitle;
	/**
	 * Notification text, built in startPlayer from a string resource plus relaxTitle.
	 */
	private String content;

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	public ImageView getPlayButton() {
		return playButton;
	}

	public void setPlayButton(ImageView playButton) {
		this.playButton = playButton;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Overrides the gate directly; with false, the next play call starts a new session.
	 */
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getRelaxTitle() {
		return relaxTitle;
	}

	public void setRelaxTitle(String relaxTitle) {
		this.relaxTitle = relaxTitle;
	}

	/**
	 * Audio source handed to setDataSource in startPlayer.
	 */
	private String mUrl;

	@Override
	public IBinder onBind(Intent i) {
		Log.d(TAG, "BIND OK : " + i.getPackage());
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static String START_PLAY = "START_PLAY";

	/**
	 * 开始播放
	 */
	public void play() {
		// Ignored while isPlaying is set. stop() and setPlaying clear the flag, and so does a
		// start that fails in startPlayer.
		if (!isPlaying) {
			isPlaying = true;
			Intent notificationIntent = new Intent();
			
			// serviceCode must be set before play. "AbdBreathService" makes the notification open
			// BreathActivity; any other code opens BreathIndexActivity.
			if(serviceCode.equals("AbdBreathService")){
				notificationIntent.setClass(MyMediaPlayerService.this,BreathActivity.class);
			}else{
				notificationIntent.setClass(MyMediaPlayerService.this,BreathIndexActivity.class);
			}
			// Must run before the notification is built, since it fills in content.
			startPlayer();
			// Nothing plays after a failed start, so no notification is posted.
			if (!isPlaying) {
				return;
			}
			// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity to the
			// front instead of stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT updates any matching PendingIntent in place
			// instead of creating another.
			PendingIntent intent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new NotificationCompat.Builder(
					getApplicationContext()).setSmallIcon(R.drawable.icon)
					.setContentTitle(getResources().getString(R.string.app_name))
					.setContentText(content)
					.setContentIntent(intent).build();
			startForeground(notificationId, notification);
		}
	}
	
	public void startPlayer(){
		// The player is created lazily and reused. reset returns it to the idle state, where
		// setDataSource is allowed.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		try {
			mediaPlayer.reset();
			// A partial wake lock keeps the CPU running during playback with the screen off.
			mediaPlayer.setWakeMode(getApplicationContext(),
					PowerManager.PARTIAL_WAKE_LOCK);
			content = getResources().getString(R.string.music_content_one)
					+ relaxTitle;
			// mUrl and relaxTitle must be set beforehand. A failure here is caught below, shown
			// as a toast, and stops the player.
			mediaPlayer.setDataSource(mUrl);

			// 设置音频流的类型
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// progressBar and playButton must be set before play, because they are used as
					// soon as preparation ends.
					progressBar.setVisibility(View.GONE);
					playButton.setEnabled(true);
					mp.start();
					Intent intent = new Intent();
					intent.setAction("media_player_playing");
					intent.putExtra("play_status", 1);
					sendBroadcast(intent);
				}
			});
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Broadcasts status 0, then stop() releases the player and removes the
							// notification.
							mp.stop();
							Intent intent = new Intent();
							intent.setAction("media_player_playing");
							intent.putExtra("play_status", 0);
							sendBroadcast(intent);
							stop();
						}
					});
			mediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							// percent runs from 0 to 100 and is scaled by ten before use, so 45
							// percent becomes secondary progress 450.
							seekBar.setSecondaryProgress(percent * 10);
						}
					});
			// Returns at once; playback begins only in onPrepared.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// isPlaying is still true at this point, so stop() releases the player and clears the
			// flag, and play returns before posting a notification.
			stop();
			Toast.makeText(MyMediaPlayerService.this, "背景音乐播放失败", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * ServiceConnection中使用的方法，获取实例
	 */
	public class LocalBinder extends Binder {
		public MyMediaPlayerService getService() {
			return MyMediaPlayerService.this;
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "停止播放音乐");
		stop();
	}

	/**
	 * 停止播放音乐
	 */
	public void stop() {
		// Acts only while the flag is set; otherwise the call does nothing.
		if (isPlaying) {
			isPlaying = false;
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			stopForeground(true);
		}
	}

	/**
	 * Leaves isPlaying set, so resume, not play, continues playback.
	 */
	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	public void resume() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public int getDuration() {
		if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	public void seekTo(int newPosition) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(newPosition);
		}
	}

	/**
	 * Reports the player's own state, which is false while preparing or paused even when the
	 * isPlaying flag is true.
	 */
	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	public int getCurrentTime() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}
}
