/*
 * Plays one relaxation track through a bound MyMediaPlayerService and keeps a play button, a
 * 0–1000 seek bar and two time labels in step with it. onCreate reads the track's code, audio
 * path, image path and title from the launching intent, registers a receiver for
 * "media_player_playing" broadcasts and binds the service. Each broadcast sets mIsPlaying and the
 * button image; a playing broadcast also restarts a once-a-second handler loop that moves the bar.
 * The first tap on play posts a usage record from a worker thread. The background image is read
 * from a folder named by code, or downloaded into it first and applied through the handler.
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
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.peldalio.chocolate.wxapi.WXEntryActivity;

import java.io.File;
import java.util.Date;

public class SafetyIslandActivity extends BaseActivity implements
		OnTopLeftBtnListener,OnTopRightBtnLeftListener,OnTopRightBtnRightListener,OnTopLeftRightBtnListener{
	
	protected static final String TAG = "SafetyIslandActivity";
	
	/**
	 * Joined to sdcardPath + code + "/" to form the background path, used both for reading and as
	 * the download target.
	 */
	private final String backgroundImg = "background.jpg";
	
	private ImageView mPlayButton;
	private SeekBar mSeekBar;
	private TextView mDuration;
	private TextView mCurrentTime;
	/**
	 * The "play_status" extra value that the receiver treats as playing.
	 */
	private static final int MEDIA_STATE_PLAY = 1;
	/**
	 * Message codes handled by mHandler.
	 */
	private static final int MSG_SEEK_PROGRESS = 1;
	private static final int MSG_BACKGROUND_IMAGE_DOWNLOADED = 2;
	/**
	 * Set only by the receiver; true makes a tap toggle pause and resume, false makes it hand the
	 * views and track to the service and start playback.
	 */
	private boolean mIsPlaying;
	private MyMediaPlayerService mMyMediaPlayerService;
	private SafetyIslandActivityReceiver myReceiver;
	private boolean mServiceConnected = false;

	private String mp3Path;
	private String imagePath;
	private String relaxTitle;
	private File backgroundFile;
	
	//解压过后的path,后面加code为唯一标识
	private String code;
	
	/**
	 * Makes the usage record go out once per activity instance, on the first tap, even when the
	 * service has not connected yet.
	 */
	private boolean firstPlay = true;
	
	private SharedRecord shareRecord;
	
	/**
	 * Read from the "flag" extra; when true, a second top-left button is shown that finishes and
	 * opens HomeActivity.
	 */
	private boolean isIndexSkip = false;
	
	/**
	 * Written by the download thread before it posts MSG_BACKGROUND_IMAGE_DOWNLOADED, then read on
	 * the main thread by the handler.
	 */
	private Drawable backgroundDrawable;

	/**
	 * Created while the activity is constructed on the main thread, so its messages run where
	 * views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEEK_PROGRESS:
				setSeekProgress();
				// Re-posts itself each second, so the bar keeps moving until removeMessages is
				// called by the receiver or onDestroy.
				sendMessageDelayed(obtainMessage(MSG_SEEK_PROGRESS), 1000);
				break;
			case MSG_BACKGROUND_IMAGE_DOWNLOADED:
				View view = SafetyIslandActivity.this.findViewById(R.id.saftly_activity_background);
				
				// View.setBackground needs API 16, which the NewApi suppression above covers.
				view.setBackground(backgroundDrawable);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * mMyMediaPlayerService stays null until onServiceConnected runs, and callers check for that.
	 */
	ServiceConnection mMyPlayerServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "onServiceConnected");
			
			// The cast holds only because the service returns its LocalBinder in the same process.
			mMyMediaPlayerService = ((MyMediaPlayerService.LocalBinder) service)
					.getService();
			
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

	View.OnClickListener playButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.saftety_play_button:
				// Runs before the null check below, so the record is sent on the first tap whether
				// or not the service is ready.
				if (firstPlay) {
					firstPlay = false;
					new Thread(relaxRecordRunnable).start();
				}
				
				// Until onServiceConnected has run there is no player to hand the tap to.
				if (null == mMyMediaPlayerService) {
					break;
				}
				
				// Once playing has been reported, the service's own isPlaying decides the toggle;
				// the button shows pause while audio plays and play while it is paused.
				if (mIsPlaying) {
					if (mMyMediaPlayerService.isPlaying()) {
						mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
						mMyMediaPlayerService.pause();
					} else {
						mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
						mMyMediaPlayerService.resume();
					}

				} else {
					
					// A first start hands the service the bar, progress bar and button so it can
					// update them itself, along with the track path, code and title.
					mMyMediaPlayerService.setSeekBar(mSeekBar);
					mMyMediaPlayerService.setProgressBar((ProgressBar) findViewById(R.id.progress_bar));
					mMyMediaPlayerService.setPlayButton(mPlayButton);
					mMyMediaPlayerService.setmUrl(mp3Path);
					
					mMyMediaPlayerService.setServiceCode(code);
					mMyMediaPlayerService.setRelaxTitle(relaxTitle);
					mMyMediaPlayerService.setPlaying(false);
					
					mMyMediaPlayerService.play();
				}
				break;
			default:
				break;
			}
		}

	};

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// fromUser filters out the setProgress calls from setSeekProgress; without it each
			// tick would seek the player.
			if (fromUser) {
				Log.d(TAG, "onProgressChanged");
				if(null != mMyMediaPlayerService)
				{
					// Progress is per-mille of duration: progress 250 with duration 200000 gives
					// 250 * 200000 / 1000 = 50000. The long cast keeps 1000 times a duration above
					// about 2.1 million from overflowing int.
					int newPosition = (int) (progress * (long) mMyMediaPlayerService.getDuration()/1000);
					
					mMyMediaPlayerService.seekTo(newPosition);
					
					mCurrentTime.setText(StringUtils.generateTime(mMyMediaPlayerService.getCurrentTime()));
				}
			}
		}
	};

	/**
	 * Inverse of the seek mapping: position 50000 of duration 200000 gives 50000 * 1000 / 200000 =
	 * 250. A duration of 0 skips the bar to avoid dividing by zero, though the time label still
	 * updates.
	 */
	private void setSeekProgress() {
		int pos = mMyMediaPlayerService.getCurrentTime();
		
		int duration = mMyMediaPlayerService.getDuration();
		
		if (duration > 0) {
			mSeekBar.setProgress((int) (pos * 1000L / duration));
		}
		
		mCurrentTime.setText(StringUtils.generateTime(pos));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.safety_island_activity);
		
		setTopLeftImage(R.drawable.info_back_img);
		
		setTopRightBtnRight(R.drawable.share_icon);
		
		setLeftBtnListener(this);
		setRightBtnRightListener(this);

		Intent intent = getIntent();
		// Any missing extra reads as null.
		code= intent.getStringExtra("code");
		mp3Path = intent.getStringExtra("mp3Path");
		imagePath = intent.getStringExtra("imagePath");
		relaxTitle = intent.getStringExtra("title");
		
		isIndexSkip = intent.getBooleanExtra("flag", false);
		if (isIndexSkip) {
			setTopLeftRightImage(R.drawable.back_list_image);
			setLeftRightBtnListener(this);
		}
		
		setTopCenterTitle(relaxTitle);
		
		mPlayButton = (ImageView) findViewById(R.id.saftety_play_button);
		mPlayButton.setOnClickListener(playButtonListener);

		mSeekBar = (SeekBar) findViewById(R.id.safety_seekbar);
		// A maximum of 1000 makes progress a per-mille of the track, matching both conversions
		// above.
		mSeekBar.setMax(1000);
		mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		mCurrentTime = (TextView) findViewById(R.id.safety_currentTime);
		mDuration = (TextView) findViewById(R.id.safety_duration);
		
		linear_first.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				linear_first.setVisibility(View.GONE);
			}
		});
		
		myReceiver=new SafetyIslandActivityReceiver();  
        IntentFilter filter=new IntentFilter();  
        filter.addAction("media_player_playing");  
        // Registered before binding; a playing broadcast that arrives before the service connects
        // is ignored by the receiver's null check.
        registerReceiver(myReceiver, filter);  
        //绑定Service
        Intent serviceIntent = new Intent(SafetyIslandActivity.this,
        		MyMediaPlayerService.class);
        // BIND_AUTO_CREATE starts the service if needed; onDestroy releases this binding.
        bindService(serviceIntent, mMyPlayerServiceConnection, BIND_AUTO_CREATE);
        
        
        // The file is sdcardPath + code + "/background.jpg"; its existence decides between loading
        // now and downloading.
        backgroundFile = new File(CustomApp.app.sdcardPath+code+"/"+backgroundImg);
        //判断是否存在背景
        if(backgroundFile.exists())
        {
        	View view = findViewById(R.id.saftly_activity_background);
        	
        	// Decodes the bitmap on the main thread from the same path.
        	backgroundDrawable = new BitmapDrawable(getResources(),CustomApp.app.sdcardPath+code+"/"+backgroundImg);
        	view.setBackground(backgroundDrawable);
        } else {
        	//Download background image async.
            new Thread() {
            	// The download blocks this worker thread; the drawable is built before the
            	// existence check, and only a file that now exists is applied.
            	public void run() {
            		WebClient.downloadFile(imagePath, backgroundImg, CustomApp.app.sdcardPath+code+"/");
            		
            		backgroundDrawable = new BitmapDrawable(getResources(),CustomApp.app.sdcardPath+code+"/"+backgroundImg);
            		
            		if (backgroundFile.exists()) {
            			// Handed to the main thread, since the background view may only be changed
            			// there.
            			mHandler.sendEmptyMessage(MSG_BACKGROUND_IMAGE_DOWNLOADED);
            		} else {
            			Log.w(TAG, "can not download background image");
            		}
            	}
            	
            }.start();
        	
        }
	}	
	
	/**
	 * Start and end time are both the moment of the tap, and code fills both service code and
	 * code. The record is serialised with Gson and sent online, or queued locally when there is no
	 * network.
	 */
	Runnable relaxRecordRunnable = new Runnable() {
		
		@Override
		public void run() {
			//调接口添加使用记录,无网络时存入本地请求队列
			UsageRecord usage = new UsageRecord();
			
			usage.setServiceCode(code);
			usage.setStartTime(Utils.dateToString(new Date()));
			usage.setEndTime(Utils.dateToString(new Date()));
			usage.setCode(code);
			usage.setTitle(getResources().getString(R.string.safety_island_title));
			usage.setContent(getResources().getString(R.string.safety_island_content));
			
			try {
				if (Utils.checkNetworkConnection(SafetyIslandActivity.this)) {
					CustomApp.app.jv_web.addRelaxTrainingRecord(new Gson().toJson(usage));
				} else {
					addRelaxRecord(usage);
				}
			} catch (Exception e) {
				// A failed upload is queued as well, so the record is kept either way.
				addRelaxRecord(usage);
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
        mIsPlaying = false;
        
		if (null != mHandler) {
			// Stops the seek loop so no tick reaches this activity or its service after
			// destruction.
			mHandler.removeMessages(MSG_SEEK_PROGRESS);
		}
		
		// The binding made in onCreate is released whether or not the service has connected.
		unbindService(mMyPlayerServiceConnection);
		
		// Back and the top-left buttons unregister the receiver themselves; any other end, such
		// as a rotation or the system, unregisters it here.
		if (null != myReceiver) {
			unregisterReceiver(myReceiver);
		}
	}

	class SafetyIslandActivityReceiver extends BroadcastReceiver {
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	int playStatus=intent.getIntExtra("play_status", 0);  
        	// A playStatus of 1 means playing. Any other value, including a missing extra that
        	// reads as 0, resets the button to play and the bar to 0.
        	if(playStatus==MEDIA_STATE_PLAY)
            {  
        		// Without a connected service a playing broadcast changes nothing, and mIsPlaying
        		// stays false.
        		if (null != mMyMediaPlayerService) {
        			mIsPlaying = true;
					mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
					
					mDuration.setText(StringUtils.generateTime(mMyMediaPlayerService.getDuration()));
					
					mCurrentTime.setText(StringUtils.generateTime(mMyMediaPlayerService.getCurrentTime()));
					
					// Removing before sending keeps repeated playing broadcasts from starting
					// parallel loops.
					mHandler.removeMessages(MSG_SEEK_PROGRESS);
					mHandler.sendEmptyMessage(MSG_SEEK_PROGRESS);
        		}
            } else {
            	mIsPlaying = false;
				mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
				mSeekBar.setProgress(0);
            }
        }  
    }  

	@Override
	public void onTopRightBtnRightListener() {
		// Share passes WXEntryActivity a text built with relaxTitle, the track code and an empty
		// picture URL.
		Intent intent = new Intent(SafetyIslandActivity.this,WXEntryActivity.class);
		intent.putExtra("shareURL", "www.relax-share.example");
		intent.putExtra("shareContent", "今天用【巧克力减压】完成了一次"+relaxTitle+"，感觉轻松多了。");
		intent.putExtra("sharePictureURL", "");
		intent.putExtra("shareRelaxTrainCode", code);
		startActivity(intent);
	}

	/**
	 * 将数据记录保存到本地请求队列
	 * @param usage
	 */
	public void addRelaxRecord(UsageRecord usage){
		// Queued as a "post" request with code "relaxTraining", rank "1" and the current time; its
		// parameter is the same JSON the online path sends.
		Request request = new Request();
		request.setCode("relaxTraining");
		request.setType("post");
		request.setParameter(new Gson().toJson(usage));
		request.setTime(Utils.dateToString(new Date()));
		request.setRank("1");
		CustomApp.app.jv_db.addRequest(request);
	}

	@Override 
    public void onTopRightBtnLeftListener() { 
    }

	@Override
	public void onTopLeftBtnListener() {
		// Nulling after unregistering makes onDestroy skip a second unregister, which would throw
		// IllegalArgumentException.
		unregisterReceiver(myReceiver);
		myReceiver = null;
		finish();
	}
	
	@Override
	public void onBackPressed() {
		unregisterReceiver(myReceiver);
		myReceiver = null;
		super.onBackPressed();
	}

	@Override
	public void onTopLeftRightBtnListener() {
		// Same unregistering as onTopLeftBtnListener, then HomeActivity is opened with currentItem
		// 2.
		unregisterReceiver(myReceiver);
		myReceiver = null;
		
		finish();
		
		Intent intent = new Intent(SafetyIslandActivity.this, HomeActivity.class);
		intent.putExtra("currentItem", 2);
		startActivity(intent);
	} 
	
}
