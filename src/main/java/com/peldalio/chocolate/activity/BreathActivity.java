/*
 * Plays a breathing-exercise audio track through a bound MyMediaPlayerService and keeps a play
 * button, seek bar, time labels and a pulsing circle animation in step with it. onCreate reads the
 * track path, image URL, title and code from the intent, registers a receiver for
 * media_player_playing broadcasts and binds the service. The first play tap hands the views and
 * track to the service. Each broadcast with play status 1 switches the UI to playing, starts the
 * animation and starts a once-a-second seek bar refresh on mHandler. The background image is read
 * from local storage under the code's folder, or downloaded on a worker thread and applied through
 * mHandler.
 */
package com.peldalio.chocolate.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.OnTopLeftRightBtnListener;
import com.peldalio.chocolate.common.OnTopRightBtnLeftListener;
import com.peldalio.chocolate.common.OnTopRightBtnRightListener;
import com.peldalio.chocolate.common.WebClient;
import com.peldalio.chocolate.entity.Request;
import com.peldalio.chocolate.entity.SharedRecord;
import com.peldalio.chocolate.entity.UsageRecord;
import com.peldalio.chocolate.utils.StringUtils;
import com.peldalio.chocolate.utils.Utils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.Date;

@SuppressLint("NewApi")
public class BreathActivity extends BaseActivity implements OnTopLeftBtnListener, OnTopRightBtnLeftListener,
		OnTopRightBtnRightListener, OnTopLeftRightBtnListener {

	private static final String TAG = "BreathActivity";
	/**
	 * Value of the play_status broadcast extra that means playback has started; any other value is
	 * handled as stopped.
	 */
	private static final int MEDIA_STATE_PLAY = 1;
	/**
	 * Message codes for mHandler: one for the repeating seek bar tick, one for the background
	 * image.
	 */
	private static final int MSG_SEEK_PROGRESS = 1;
	private static final int MSG_BACKGROUND_IMAGE_DOWNLOADED = 2;

	private ImageView mPlayButton;

	private TextView mCurrentTime;
	private TextView mDuration;
	private SeekBar mSeekBar;

	/**
	 * Set only by the receiver, true after a play broadcast and false after any other status; it
	 * decides whether a tap pauses or resumes, or starts playback.
	 */
	private boolean mIsPlaying;
	private final String backgroundImg = "background.jpg";
	private File backgroundFile;

	private ImageView imgCircle;

	private AnimatorSet set;
	/**
	 * Cleared on the first play tap, so the usage record is sent at most once per activity
	 * instance.
	 */
	private boolean firstPlay = true;
	private SharedRecord shareRecord;
	private String code;
	private String mp3Path;
	/**
	 * Comes from the flag extra; when true, the top bar gets an extra button that leads to
	 * HomeActivity.
	 */
	private boolean isIndexSkip = false;
	private String durationStr;
	/**
	 * Length of the running animation cycle; -1 means none has started, so the first
	 * showBalloonAnim call always goes ahead.
	 */
	private int currentBalloonSpeed = -1;

	private Context context;

	private String imagePath;

	private Drawable backgroundDrawable;

	private MyMediaPlayerService mMyMediaPlayerService;
	private String relaxTitle;
	private BreathActivityReceiver myReceiver;
	private boolean mServiceConnected = false;
	private ProgressBar progressBar;
	/**
	 * Track length in milliseconds, cached by setSeekProgress; 0 means it is not known yet and is
	 * queried again on each tick.
	 */
	private int duration = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_breath);
		context = this;
		Intent intent = getIntent();
		code = intent.getStringExtra("code");

		mp3Path = intent.getStringExtra("mp3Path");
		imagePath = intent.getStringExtra("imagePath");
		relaxTitle = intent.getStringExtra("title");
		isIndexSkip = intent.getBooleanExtra("flag", false);
		Log.i(mp3Path, "-------" + imagePath);
		myReceiver = new BreathActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("media_player_playing");
		// The receiver is released by whichever exit runs first, and myReceiver is set to null so
		// onDestroy does not release it a second time.
		registerReceiver(myReceiver, filter);
		Intent serviceIntent = new Intent(this, MyMediaPlayerService.class);
		// mMyMediaPlayerService stays null until onServiceConnected runs, so the tap handler and
		// the receiver check it before use.
		bindService(serviceIntent, mMyPlayerServiceConnection, BIND_AUTO_CREATE);
		init();
	}

	ServiceConnection mMyPlayerServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "onServiceConnected");
			mMyMediaPlayerService = ((MyMediaPlayerService.LocalBinder) service).getService();
			mServiceConnected = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "onServiceDisConnected");
			if (mServiceConnected) {
				mMyMediaPlayerService = null;
				mServiceConnected = false;
			}
		}
	};

	/**
	 * Created on the main thread, so it runs its messages there; the download thread uses it to
	 * set the background.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEEK_PROGRESS:
				setSeekProgress();
				// Posts the next tick itself, so the refresh keeps running until removeMessages is
				// called in the receiver or in onDestroy.
				sendMessageDelayed(obtainMessage(MSG_SEEK_PROGRESS), 1000);
				break;
			case MSG_BACKGROUND_IMAGE_DOWNLOADED:
				View view = findViewById(R.id.breath_ll);
				// The drawable was built on the download thread, but the view is only touched here
				// on the main thread.
				view.setBackground(backgroundDrawable);
				break;
			}

		}
	};

	/**
	 * The seek bar max is 1000, so progress is per mille: position 30000 of duration 120000 gives
	 * 30000*1000/120000 = 250. The long multiply stops pos*1000 from overflowing int on tracks
	 * longer than about 35 minutes.
	 */
	private void setSeekProgress() {
		int pos = mMyMediaPlayerService.getCurrentTime();

		if (duration == 0)
			duration = mMyMediaPlayerService.getDuration();

		// A zero duration skips the division, but the current-time label still updates.
		if (duration > 0) {
			mSeekBar.setProgress((int) (pos * 1000L / duration));
		}

		mCurrentTime.setText(StringUtils.generateTime(pos));
	}

	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags by the user seek; setProgress calls made from code arrive with fromUser
			// false and are ignored.
			if (fromUser) {
				Log.d(TAG, "onProgressChanged");

				if (mMyMediaPlayerService != null) {
					int duration = mMyMediaPlayerService.getDuration();
					// This is the inverse of setSeekProgress: progress 250 on a 120000 ms track
					// seeks to 120000*250/1000 = 30000 ms.
					int newposition = (int) ((long) duration * progress / 1000);
					mMyMediaPlayerService.seekTo(newposition);

					mCurrentTime.setText(StringUtils.generateTime(mMyMediaPlayerService.getCurrentTime()));

				}

			}
		}
	};

	@Override
	public void onTopRightBtnLeftListener() {
	}

	@Override
	public void onTopRightBtnRightListener() {
		// The share text embeds the exercise title, and code is passed to the dialog.
		Utils.createShareDialog(context, "www.relax-app.example",
				"今天用【巧克力减压】完成了一次" + relaxTitle + "练习，感觉轻松多了。www.relax-app.example", "", code)
				.show();

	}

	/**
	 * Starts or retimes the looping scale animation of imgCircle, with balloonSpeed as the length
	 * of one cycle in ms; a call with the speed already set does nothing.
	 */
	private void showBalloonAnim(final int balloonSpeed) {
		
		if (balloonSpeed != currentBalloonSpeed) {

			if (set == null) {
				// build the animation once the layout is measured, so the pivot uses real view sizes
				MessageQueue.IdleHandler ih = new MessageQueue.IdleHandler() {
					public boolean queueIdle() {

						if(set == null){
							// The pivot is at the bottom centre, so the circle shrinks toward its
							// base.
							ViewHelper.setPivotX(imgCircle, (imgCircle.getWidth() / 2.0f));
							ViewHelper.setPivotY(imgCircle, (imgCircle.getHeight()));
							set = new AnimatorSet();
		
							ObjectAnimator obAnimatorx;
				

								// Each cycle scales 1.0 to 0.7 to 0.65 to 0.7 and back to 1.0; a
								// repeat count of -1 loops it without end.
								obAnimatorx = ObjectAnimator.ofFloat(imgCircle, "scaleX", 1.0f,
										0.7f, 0.65f,0.7f,1.0f);
					

							obAnimatorx.setRepeatCount(-1);
							ObjectAnimator obAnimatory;
					
							obAnimatory = ObjectAnimator.ofFloat(imgCircle, "scaleY", 1.0f,
									0.7f, 0.65f,0.7f,1.0f);
					

							obAnimatory.setRepeatCount(-1);
							set.playTogether(obAnimatorx, obAnimatory);

						}

						
						set.setDuration(balloonSpeed).start();
						currentBalloonSpeed = balloonSpeed;
						// Returning false removes this idle handler after its single run.
						return false;
					}
				};
				// If another speed arrives before this runs, set is still null and a second
				// handler is queued; the inner null check builds the set once, and each handler
				// starts it with its own speed.
				Looper.myQueue().addIdleHandler(ih);
			
			

			} else {

				// A running set is ended first, so it restarts with the new duration.
				if (set.isRunning()) {
					set.end();

				}

				set.setDuration(balloonSpeed).start();
				currentBalloonSpeed = balloonSpeed;

			}

		}

	}

	public void init() {

		if (isIndexSkip) {
			setTopLeftRightImage(R.drawable.back_list_image);
			setLeftRightBtnListener(this);

		}
		setLeftBtnListener(this);
		setRightBtnLeftListener(this);
		setRightBtnRightListener(this);
		setTopLeftImage(R.drawable.info_back_img);
		setTopCenterTitle(relaxTitle);
		setTopRightBtnRight(R.drawable.share_icon);

		mPlayButton = (ImageView) findViewById(R.id.breath_play_button);
		mPlayButton.setOnClickListener(playButtonListener);
		mSeekBar = (SeekBar) findViewById(R.id.breath_seekbar);
		// Max 1000 makes progress a per-mille fraction of the track, which the arithmetic in
		// setSeekProgress and onProgressChanged relies on.
		mSeekBar.setMax(1000);
		mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		mCurrentTime = (TextView) findViewById(R.id.breath_currenttime);
		mDuration = (TextView) findViewById(R.id.breath_duraion);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		imgCircle = (ImageView) findViewById(R.id.image_circle_n);

		// The image path is sdcardPath + code + /background.jpg; a file from an earlier download
		// is reused without network.
		backgroundFile = new File(CustomApp.app.sdcardPath + code + "/"+ backgroundImg);
		if (backgroundFile.exists()) {
			View view = findViewById(R.id.breath_ll);
			backgroundDrawable = new BitmapDrawable(
					getResources(), CustomApp.app.sdcardPath + code + "/" + backgroundImg);
			view.setBackground(backgroundDrawable);

		} else {
			new Thread() {
				@Override
				public void run() {
					WebClient.downloadFile(imagePath, backgroundImg, CustomApp.app.sdcardPath + code + "/");
					backgroundDrawable = new BitmapDrawable(getResources(), CustomApp.app.sdcardPath + code + "/"
							+ backgroundImg);
					// The file's existence after the download decides whether the background is
					// applied.
					if (backgroundFile.exists())
						mHandler.sendEmptyMessage(MSG_BACKGROUND_IMAGE_DOWNLOADED);
					else
						Log.w(TAG, "can not download background image");

				}

			}.start();
		}
	}

	/**
	 * Builds one usage record with start and end both set to the current time. It sends the record
	 * to the server when the network is up, or stores it as a pending request otherwise.
	 */
	Runnable relaxRecordRunnable = new Runnable() {

		@Override
		public void run() {
			UsageRecord usage = new UsageRecord();
			usage.setServiceCode(code);
			usage.setStartTime(Utils.dateToString(new Date()));
			usage.setEndTime(Utils.dateToString(new Date()));
			usage.setCode(code);
			usage.setTitle(getResources().getString(R.string.home_breath));
			usage.setContent(getResources().getString(R.string.breath_content));
			if (Utils.checkNetworkConnection(BreathActivity.this)) {
				CustomApp.app.jv_web.addRelaxTrainingRecord(new Gson().toJson(usage));
			} else {
				addRelaxRecord(usage);
			}
		}
	};

	/**
	 * Stores the record as a post request for relaxTraining with rank 1, carrying the usage JSON
	 * and the current time.
	 */
	public void addRelaxRecord(UsageRecord usage) {
		Request request = new Request();
		request.setCode("relaxTraining");
		request.setType("post");
		request.setParameter(new Gson().toJson(usage));
		request.setTime(Utils.dateToString(new Date()));
		request.setRank("1");
		CustomApp.app.jv_db.addRequest(request);

	}

	@Override
	public void onTopLeftBtnListener() {
		// The receiver is unregistered before finishing on each of the three exits: this one, the
		// home button and back. onDestroy unregisters it on any other end.
		unregisterReceiver(myReceiver);
		myReceiver = null;
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending ticks stops the once-a-second refresh from reaching the service after
		// this point.
		mIsPlaying = false;
		if (mHandler != null) {
			mHandler.removeMessages(MSG_SEEK_PROGRESS);
		}
		
		// The binding made in onCreate is released whether or not the service has connected.
		unbindService(mMyPlayerServiceConnection);
		// A rotation or the system ends the activity without the exits that unregister the
		// receiver.
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
	}

	private View.OnClickListener playButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.breath_play_button:
				
				// The record is sent on the first tap even when the service is not bound yet or
				// the network check below fails.
				if(firstPlay){
					firstPlay = false;
					new Thread(relaxRecordRunnable).start();
				}

				// Until onServiceConnected has run there is no player to hand the tap to.
				if (mMyMediaPlayerService == null)
					break;

				// Once a play broadcast has arrived, a tap toggles pause or resume based on the
				// service's own state and swaps the icon to match.
				if (mIsPlaying){
					if(mMyMediaPlayerService.isPlaying()){
						mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
						mMyMediaPlayerService.pause();
					}else{
						mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
						mMyMediaPlayerService.resume();
					}
				}
				else {

					// A path under sdcardPath is local and plays without a connection; a remote
					// URL needs one, or else only a toast is shown.
					if (mp3Path.contains(CustomApp.app.sdcardPath) || Utils.checkNetworkConnection(context)) {
						// The spinner is shown and the button disabled, and the views, URL, code
						// and title are set on the service before play() is called.
						progressBar.setVisibility(View.VISIBLE);
						mPlayButton.setEnabled(false);
						mMyMediaPlayerService.setSeekBar(mSeekBar);
						mMyMediaPlayerService.setProgressBar(progressBar);
						mMyMediaPlayerService.setPlayButton(mPlayButton);
						mMyMediaPlayerService.setmUrl(mp3Path);
						mMyMediaPlayerService.setServiceCode(code);
						mMyMediaPlayerService.setRelaxTitle(relaxTitle);
						mMyMediaPlayerService.setPlaying(false);
						mMyMediaPlayerService.play();
					} else {
						Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onTopLeftRightBtnListener() {
		// Releases the receiver like the other exits, then opens HomeActivity with currentItem 2.
		unregisterReceiver(myReceiver);
		myReceiver = null;
		finish();
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("currentItem", 2);
		startActivity(intent);
	}

	private class BreathActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0, which takes the stopped branch.
			int playStatus = intent.getIntExtra("play_status", 0);
			if (playStatus == MEDIA_STATE_PLAY) {

				// A play broadcast that arrives before the service binds is ignored, and
				// mIsPlaying stays false.
				if (mMyMediaPlayerService != null) {
					mIsPlaying = true;
					mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
					// The cycle is 9000 ms per breath; repeated play broadcasts keep the running
					// animation because the speed matches.
					showBalloonAnim(9000);

					// The duration text is formatted once and reused on later broadcasts.
					if (!Utils.isNotNull(durationStr))
						durationStr = StringUtils.generateTime(mMyMediaPlayerService.getDuration());
					mDuration.setText(durationStr);
					mCurrentTime.setText(StringUtils.generateTime(mMyMediaPlayerService.getCurrentTime()));
					// Removing first keeps a single tick chain even when play broadcasts repeat.
					mHandler.removeMessages(MSG_SEEK_PROGRESS);
					mHandler.sendEmptyMessage(MSG_SEEK_PROGRESS);

				}

			} else {
				mIsPlaying = false;
				mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
				// Any status other than play resets the bar, and the next tap starts playback from
				// scratch.
				mSeekBar.setProgress(0);
			}

		}
	}

	@Override
	public void onBackPressed() {
		unregisterReceiver(myReceiver);
		myReceiver = null;
		super.onBackPressed();

	}


}
