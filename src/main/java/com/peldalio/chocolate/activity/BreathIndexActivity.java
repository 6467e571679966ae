/*
 * Shows one relaxation training item taken from the launching intent, sizes its cover image and
 * text area from the screen size, and lets the user download its audio file into a folder named by
 * the item code. The code AbdBreathService gets a button that opens BreathActivity with the audio
 * path. Every other code binds MyMediaPlayerService and runs play/pause, the seek bar and the time
 * labels from play_status broadcasts and a one-second tick. A download runs on a worker thread in
 * DownloadTask, whose progress callback posts PROCESSING messages to UIHandler on the main thread.
 * UIHandler shows the percentage and, when the download completes, points path at the local file.
 * At start the length stored under code+"relaxToolLength" is compared with the local file to
 * decide whether that file is complete. The first play tap sends a usage record to the web
 * service, or queues it in the local database.
 */
package com.peldalio.chocolate.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.OnTopLeftRightBtnListener;
import com.peldalio.chocolate.download.DownloadProgressListener;
import com.peldalio.chocolate.download.FileDownloader;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.entity.Request;
import com.peldalio.chocolate.entity.UsageRecord;
import com.peldalio.chocolate.utils.FileUtils;
import com.peldalio.chocolate.utils.StringUtils;
import com.peldalio.chocolate.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Date;

public class BreathIndexActivity extends BaseActivity implements OnClickListener,
		OnTopLeftBtnListener,OnTopLeftRightBtnListener {
	/**
	 * FAILURE and PROCESSING come from the download thread. MSG_SEEK_PROGRESS is a tick that posts
	 * itself again. MEDIA_STATE_PLAY is compared with the play_status extra of the player
	 * broadcast.
	 */
	private static final int FAILURE = -1;
	private static final int PROCESSING = 1;
	private static final int MEDIA_STATE_PLAY = 1;
	private static final int MSG_SEEK_PROGRESS = 3;
	private static final int GETLENGTHFAIL = -2;
	private static final int GETLENGTH = 2;
	private Context context;
	// 图片
	private ImageView imageCricle;
	private ImageView image;
	// 按钮
	private Button button;
	// 介绍
	private TextView description;
	private ScrollView textScroll;
	// 传过来的变量
	private RelaxationTraining rt;
	/**
	 * Track length used by setSeekProgress. It stays 0 until the service reports a non-zero value,
	 * and that value is then kept.
	 */
	private int duration;
	// 下载路径
	private String path;
	// 进度条
	private ProgressBar progressBar;
	// mp3的名字
	private String fileName;
	// 缓存目录
	private File savDir;
	/**
	 * Item code from rt. It picks the layout branch, names the cache subfolder and prefixes every
	 * stored key this class reads or writes.
	 */
	private String code;
	private String downLoadFileName;
	/**
	 * Remote URL with only the file name URL-encoded; the downloader uses it. path keeps the raw
	 * name and may later be switched to the local file.
	 */
	private String downLoadPath;
	private FileDownloader loader;
	private boolean isIndexSkip = false;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * download thread are handled on the main thread.
	 */
	private Handler handler = new UIHandler();
	private ImageView breathDownload;
	private TextView breathDownloadText;
	private LinearLayout breathLL;
	private LinearLayout otherLL;
	
	private ImageView mPlayButton;
	private ImageView otherDownload;
	private TextView otherDownloadText;
	private ImageView otherShare;
	/**
	 * 腹式呼吸：false <br>
	 * 其他：true
	 */
	private boolean isOther = false;
	private SeekBar mSeekBar;
	private TextView mCurrentTime;
	private TextView mDuration;
	private MyMediaPlayerService mMyMediaPlayerService;
	/**
	 * Set by the broadcast receiver. When true, a play tap toggles pause and resume; when false,
	 * the tap starts playback from scratch.
	 */
	private boolean mIsPlaying;
	/**
	 * Formatted track length, computed once on the first playing broadcast and reused after that.
	 */
	private String durationStr;
	private boolean mServiceConnected = false;
	/**
	 * Cleared on the first play tap, so at most one usage record is sent per activity instance.
	 */
	private boolean firstPlay = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_breath_index);
		context = this;
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);
		init();
		// isIndexSkip is read from the intent inside init, so this check must run after init.
		if (isIndexSkip) {
			setTopLeftRightImage(R.drawable.back_list_image);
			setLeftRightBtnListener(this);
		}
	}

	private void init() {
		// The "bundle" extra and its "rt" entry must be present; without them the calls below
		// throw before any view is set up.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		isIndexSkip = getIntent().getBooleanExtra("flag", false);
		rt = (RelaxationTraining) bundle.get("rt");
		setTopCenterTitle(rt.getTitle());
		textScroll = (ScrollView) findViewById(R.id.text_scroll);
		image = (ImageView) findViewById(R.id.image);
		imageCricle = (ImageView) findViewById(R.id.image_cricle);
		description = (TextView) findViewById(R.id.description);
		breathLL = (LinearLayout) findViewById(R.id.breath_ll);
		otherLL = (LinearLayout) findViewById(R.id.other_ll);
		// 按屏幕尺寸设置控件大小
		LayoutParams lp = textScroll.getLayoutParams();
		// The scroll area height is 30% of the second value from getWidthAndHeight; for 1920 that
		// gives 576.
		lp.height = (int) (Utils.getWidthAndHeight(this).get(1) * 0.3);
		textScroll.setLayoutParams(lp);
		LayoutParams lp1 = image.getLayoutParams();
		lp1.width = (int) (Utils.getWidthAndHeight(this).get(1) * 0.3);
		lp1.height = (int) (Utils.getWidthAndHeight(this).get(1) * 0.3);
		image.setLayoutParams(lp1);
		LayoutParams lp2 = imageCricle.getLayoutParams();
		// The circle is 10 pixels larger than the image so it frames it; with 1920 the image is
		// 576 and the circle 586.
		lp2.width = (int) (Utils.getWidthAndHeight(this).get(1) * 0.3 + 10);
		lp2.height = (int) (Utils.getWidthAndHeight(this).get(1) * 0.3 + 10);
		imageCricle.setLayoutParams(lp2);
		// substring(1) drops the first character of the stored relative path before it is appended
		// to the base URL, so "/img/a.jpg" becomes "img/a.jpg".
		ImageLoader.getInstance().displayImage("http://media.example/" + rt.getDetailCoverImage().substring(1, rt.getDetailCoverImage().length()), image);
		description.setText(rt.getDetailDescription());
		path = "http://media.example/" + rt.getContentAudio().substring(1,rt.getContentAudio().length());
		// The file name is everything after the last slash. It names the cached file and is used
		// in every length check.
		fileName = path.substring(path.lastIndexOf('/') + 1);// 截取文件名称
		code = rt.getCode();
		savDir = new File(CustomApp.app.sdcardPath + code);
		// 文件名称进行转码
		try {
			// Java always supports UTF-8, so the catch below does not run in practice.
			downLoadFileName = URLEncoder.encode(fileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the last segment is encoded, so a name like "my song.mp3" becomes "my+song.mp3"
		// while the folder part of the URL is kept as it is.
		downLoadPath = path.substring(0, path.lastIndexOf("/") + 1)+ downLoadFileName;
		// Only the AbdBreathService code uses the breath layout; all other codes hide it and use
		// the player layout.
		if ("AbdBreathService".equals(code)) {
			otherLL.setVisibility(View.GONE);
			// 播放按钮
			button = (Button) findViewById(R.id.button);
			breathDownload = (ImageView) findViewById(R.id.breath_download);
			breathDownloadText = (TextView) findViewById(R.id.breath_download_text);
			button.setOnClickListener(this);
			breathDownload.setOnClickListener(this);
		}else {
			isOther = true;
			breathLL.setVisibility(View.GONE);
			mPlayButton = (ImageView) findViewById(R.id.other_play);
			otherDownload = (ImageView) findViewById(R.id.other_download);
			otherDownloadText = (TextView) findViewById(R.id.other_download_text);
			otherShare = (ImageView) findViewById(R.id.other_share);
			mPlayButton.setOnClickListener(this);
			otherDownload.setOnClickListener(this);
			otherShare.setOnClickListener(this);
			mSeekBar = (SeekBar) findViewById(R.id.other_seekbar);
			// The range 0–1000 makes progress a per-mille share of the track length, matching the
			// maths in onProgressChanged and setSeekProgress.
			mSeekBar.setMax(1000);
			mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
			mCurrentTime = (TextView) findViewById(R.id.other_currenttime);
			mDuration = (TextView) findViewById(R.id.other_duraion);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			// The receiver is registered only in this branch, which is why every unregister call
			// is guarded by isOther.
			myReceiver = new SafetyIslandActivityReceiver();// 接收播放状态的广播
			IntentFilter filter = new IntentFilter();
			filter.addAction("media_player_playing");
			registerReceiver(myReceiver, filter);
			// Binding is asynchronous. mMyMediaPlayerService stays null until onServiceConnected
			// runs, and the play handler checks for that.
			Intent service = new Intent(this,
					MyMediaPlayerService.class);
			bindService(service, mMyPlayerServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
		// Without a stored length, any file left from an earlier attempt is deleted so the next
		// download starts empty.
		if (!Utils.isNotNull(Utils.getMessage(code + "relaxToolLength"))) {// 无下载记录
			FileUtils.deleteFile(CustomApp.app.sdcardPath+ code + "/", fileName);
		} else {// 有下载记录
			int recordLength = Integer.parseInt(Utils.getMessage(code
					+ "relaxToolLength"));
			int downloadLength = FileUtils.getFileLength(
					CustomApp.app.sdcardPath+ code + "/", fileName);
			// A mismatch means the local file is incomplete. It is deleted only when
			// relaxToolIsNew is "true", and that flag is then reset.
			if (recordLength != downloadLength) {// 下载的和记录的内容不一致
				if (Utils.getMessage(code + "relaxToolIsNew").equals("true")) {// 有新文件
					Utils.addMessage(code + "relaxToolIsNew", "false");
					FileUtils.deleteFile(CustomApp.app.sdcardPath+ code + "/",
							fileName);
				}
			} else {// 已经开始下载，且下载完成
				// A complete local file replaces the remote URL. Playback then no longer needs the
				// network, and the download button is shown as finished and disabled.
				path = CustomApp.app.sdcardPath + code+ "/" + fileName;
				if ("AbdBreathService".equals(code)) {
					breathDownload.setEnabled(false);
					breathDownload.setBackgroundResource(R.drawable.download_relaxtool_finish);
				}else {
					otherDownload.setEnabled(false);
					otherDownload.setBackgroundResource(R.drawable.download_relaxtool_finish);
				}
			}
		}
	}
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// 呼吸
		case R.id.button:
			if ("AbdBreathService".equals(code)) {
				intent = new Intent(this, BreathActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("mp3Path", path);
				intent.putExtra("imagePath","http://media.example/"+ rt.getBackGroundImage().substring(1,rt.getBackGroundImage().length()));
				intent.putExtra("title", rt.getTitle());
				intent.putExtra("flag", isIndexSkip);
				startActivity(intent);
			}
			break;
		// 下载
		case R.id.breath_download:
			// A network is required. On Wi-Fi the download starts at once; otherwise a confirm
			// dialog asks first. The button is disabled before the thread starts so a second tap
			// cannot start a second download.
			if (Utils.checkNetworkConnection(this)) {
				if (Utils.isWifi(this)) {
					breathDownload.setEnabled(false);
					download(downLoadPath, savDir);
				}else {
					final Dialog deleteDialog = new Dialog(this, R.style.puzzleDialog);
					View deleteView = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
					deleteDialog.setContentView(deleteView);
					deleteDialog.setCanceledOnTouchOutside(false);
					// 对话框控件
					TextView tv = (TextView) deleteView.findViewById(R.id.text);
					Button cancle = (Button) deleteView.findViewById(R.id.cancle);
					Button ok = (Button) deleteView.findViewById(R.id.ok);
					tv.setText(R.string.is_wifi);
					cancle.setText(R.string.deleteButtonCancle);
					ok.setText(R.string.deleteButtonOk);
					cancle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteDialog.dismiss();
						}
					});
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteDialog.dismiss();
							breathDownload.setEnabled(false);
							download(downLoadPath, savDir);
						}
					});
					WindowManager.LayoutParams deleteLp = deleteDialog.getWindow().getAttributes();
					// The dialog is 80% as wide as the first value from getWidthAndHeight.
					deleteLp.width = (int) (Utils.getWidthAndHeight(this).get(0)*0.8);
					deleteDialog.getWindow().setAttributes(deleteLp);
					deleteDialog.show();
				}
			}else {
				Constant.getToast(this, getResources().getString(R.string.nonet));
			}
			break;
		// Same flow as the breath download, applied to the player layout's download button.
		case R.id.other_download:
			if (Utils.checkNetworkConnection(this)) {
				if (Utils.isWifi(this)) {
					otherDownload.setEnabled(false);
					download(downLoadPath, savDir);
				}else {
					final Dialog deleteDialog = new Dialog(this, R.style.puzzleDialog);
					View deleteView = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
					deleteDialog.setContentView(deleteView);
					deleteDialog.setCanceledOnTouchOutside(false);
					// 对话框控件
					TextView tv = (TextView) deleteView.findViewById(R.id.text);
					Button cancle = (Button) deleteView.findViewById(R.id.cancle);
					Button ok = (Button) deleteView.findViewById(R.id.ok);
					tv.setText(R.string.is_wifi);
					cancle.setText(R.string.deleteButtonCancle);
					ok.setText(R.string.deleteButtonOk);
					cancle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteDialog.dismiss();
						}
					});
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteDialog.dismiss();
							otherDownload.setEnabled(false);
							download(downLoadPath, savDir);
						}
					});
					WindowManager.LayoutParams deleteLp = deleteDialog.getWindow().getAttributes();
					deleteLp.width = (int) (Utils.getWidthAndHeight(this).get(0)*0.8);
					deleteDialog.getWindow().setAttributes(deleteLp);
					deleteDialog.show();
				}
			}else {
				Constant.getToast(this, getResources().getString(R.string.nonet));
			}
			break;
		case R.id.other_play:
			// firstPlay makes the usage record go out once per activity, on the first play tap, whether
			// or not playback then starts.
			if (firstPlay) {
				firstPlay=false;
				new Thread(relaxRecordRunnable).start();
			}
			// Until onServiceConnected has run there is no player to hand the tap to.
			if (mMyMediaPlayerService == null) {
				break;
			}
			// mIsPlaying comes from the broadcasts. The service's own isPlaying then decides
			// whether this tap pauses or resumes, and the icon is swapped to match.
			if(mIsPlaying) {
	            if(mMyMediaPlayerService.isPlaying()){
	                mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
	                mMyMediaPlayerService.pause();
	            }else {
	                 mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
	                 mMyMediaPlayerService.resume();
	            }
	        } else {
	        	// A fresh start needs either a local file (path under sdcardPath) or a network
	        	// connection.
	        	if(path.contains(CustomApp.app.sdcardPath) || Utils.checkNetworkConnection(context)) {
	        		// The progress bar is shown and the play button disabled while the service
	        		// prepares. The views and track details are handed to the service before
	        		// play() is called.
	        		progressBar.setVisibility(View.VISIBLE);
	                mPlayButton.setEnabled(false);
	                mMyMediaPlayerService.setSeekBar(mSeekBar);
	                mMyMediaPlayerService.setProgressBar(progressBar);
	                mMyMediaPlayerService.setPlayButton(mPlayButton);
	                mMyMediaPlayerService.setmUrl(path);
	                mMyMediaPlayerService.setServiceCode(code);
	                mMyMediaPlayerService.setRelaxTitle(rt.getName());
	                //调用MediaPlayerService的play()方法
	                mMyMediaPlayerService.setPlaying(false);
	                mMyMediaPlayerService.play();
	        	}else {
	        		Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
					return;
	        	}
			}
			break;
		case R.id.other_share:
			Utils.createShareDialog(context, "www.share.example",
					"今天用【巧克力减压】完成了一次"+rt.getName()+"练习，感觉轻松多了。www.share.example",
					"", code).show();
			break;
		}
	}
	/**
	 * Runs one download on a worker thread and reports progress to UIHandler through dpl. The
	 * downloader is built on first run for the encoded URL and the target folder.
	 */
	private final class DownloadTask implements Runnable {
		private String urlPath;
		private File targetDir;
		private FileDownloader loader;
		public DownloadTask(String path, File saveDir) {
			urlPath = path;
			targetDir = saveDir;
		}
		/**
		 * Stops the downloader only if run has already created it.
		 */
		public void exit() {
			if (loader != null)
				loader.exit();
		}
		DownloadProgressListener dpl = new DownloadProgressListener() {
			@Override
			public void onDownloadSize(int size) {
				Message msg = new Message();
				msg.what = PROCESSING;
				msg.getData().putInt("size", size);
				handler.sendMessage(msg);
			}
		};
		@Override
		public void run() {
			try {
				if (loader == null) {
					loader = new FileDownloader(BreathIndexActivity.this,
							urlPath, targetDir, 5);
				}
				// The total size is stored before the transfer starts. UIHandler needs it for the
				// percentage, and init needs it to judge completeness on the next start.
				Utils.addMessage(code + "relaxToolLength",
						loader.getFileSize() + "");
				loader.download(dpl);
			} catch (Exception e) {
				e.printStackTrace();
				BreathIndexActivity.this.handler
						.sendMessage(BreathIndexActivity.this.handler
								.obtainMessage(FAILURE));
			}
		}
	}
	private final class UIHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick posts the next one after 1000 ms. The chain stops only when
			// MSG_SEEK_PROGRESS is removed.
			case MSG_SEEK_PROGRESS:
				setSeekProgress();
				sendMessageDelayed(obtainMessage(MSG_SEEK_PROGRESS), 1000);
				break;
			case PROCESSING: // 更新进度
				int size = msg.getData().getInt("size");
				// Example: 2560000 received of 5120000 stored gives 0.5, which is shown as
				// "50.0%". A stored length of 0 leaves the share at 0 instead of dividing by zero.
				int recordLength = Integer.parseInt(Utils.getMessage(code + "relaxToolLength"));
				float num = 0;
				if (recordLength != 0) {
					num = (float) size / recordLength;
				}
				DecimalFormat df = new DecimalFormat("0.0");
				float result = num * 100;
				String percent = df.format(result);
				if (isOther) {
					System.out.println(percent+"((((((((((((");
					otherDownload.setEnabled(false);
					otherDownloadText.setVisibility(View.VISIBLE);
					otherDownloadText.setText(percent + "%");
				}else {
					breathDownload.setEnabled(false);
					breathDownloadText.setVisibility(View.VISIBLE);
					breathDownloadText.setText(percent + "%");
				}
				// Completion is detected only when the reported size exactly equals the stored
				// length. path then switches to the local file and the button shows the finished
				// state.
				if (size == recordLength) {
					path = CustomApp.app.sdcardPath + code + "/" + fileName;
					if (!isOther) {
						breathDownloadText.setVisibility(View.GONE);
						breathDownload.setEnabled(false);
						breathDownload.setBackgroundResource(R.drawable.download_relaxtool_finish);
					}else {
						otherDownloadText.setVisibility(View.GONE);
						otherDownload.setEnabled(false);
						otherDownload.setBackgroundResource(R.drawable.download_relaxtool_finish);
					}
					if (loader != null) {
						loader.exit();
					}
				}
				break;
			case FAILURE: // 错误
				Toast.makeText(
						BreathIndexActivity.this.getApplicationContext(),
						getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}
	/**
	 * Each call creates a new task and thread and replaces the task field.
	 */
	private void download(String path, File savDir) {
		task = new DownloadTask(path, savDir);
		new Thread(task).start();
	}
	private void exit() {
		if (task != null)
			task.exit();
	}
	private DownloadTask task;
	
	ServiceConnection mMyPlayerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The reference is cleared only if a connection was recorded, so a disconnect before
            // connecting changes nothing.
            if(mServiceConnected){
                mMyMediaPlayerService = null;
                mServiceConnected = false;
            }
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMyMediaPlayerService = ((MyMediaPlayerService.LocalBinder)service).getService();
            mServiceConnected = true;
        }
    };
	private class SafetyIslandActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int playStatus = intent.getIntExtra("play_status", 0);
            // A playing status updates the icon, duration and current time, and restarts the tick.
            // Any other status shows the play icon and resets the seek bar to 0.
            if (playStatus == MEDIA_STATE_PLAY) {
                if (null != mMyMediaPlayerService) {
                    mIsPlaying = true;
                    mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                    if (!Utils.isNotNull(durationStr)) {
						durationStr = StringUtils.generateTime(mMyMediaPlayerService.getDuration());
					}
                    mDuration.setText(durationStr);
                    mCurrentTime.setText(StringUtils.generateTime(mMyMediaPlayerService.getCurrentTime()));
                    // Removing any pending tick before sending a new one keeps just one tick chain
                    // running, even after repeated playing broadcasts.
                    handler.removeMessages(MSG_SEEK_PROGRESS);
                    handler.sendEmptyMessage(MSG_SEEK_PROGRESS);
                }
            } else {
                mIsPlaying = false;
                mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
                mSeekBar.setProgress(0);
            }
        }}
	 SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }

	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }

	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	            // Only drags by the user seek, so setProgress calls from setSeekProgress do not
	            // move playback.
	            if(fromUser && null != mMyMediaPlayerService){
	                // Position is duration × progress / 1000; 240000 and 250 give 60000. The long
	                // cast keeps the product from overflowing int.
	                int position = (int) (((long) mMyMediaPlayerService.getDuration() * progress) / 1000);
	                mMyMediaPlayerService.seekTo(position);
	                mCurrentTime.setText(StringUtils.generateTime(mMyMediaPlayerService.getCurrentTime()));
	            }
	        }
	    };
	    private SafetyIslandActivityReceiver myReceiver;
	/**
	 * Runs on each tick and must only run after the service has connected. Example: position 60000
	 * with duration 240000 gives progress 250.
	 */
	private void setSeekProgress() {
        int position = mMyMediaPlayerService.getCurrentTime();
        if (duration == 0) {
            duration = mMyMediaPlayerService.getDuration();
        }
        if (duration > 0) {
            long pos = 1000L * position / duration;
            mSeekBar.setProgress( (int) pos);
        }
        mCurrentTime.setText(StringUtils.generateTime(position));
    }
	/**
	 * Runs on its own thread from the first play tap. Start and end time are both set to the
	 * moment the record is built.
	 */
	Runnable relaxRecordRunnable = new Runnable() {
		
		@Override
		public void run() {
			UsageRecord relaxTraining = new UsageRecord();
			relaxTraining.setServiceCode(code);
			relaxTraining.setStartTime(Utils.dateToString(new Date()));
			relaxTraining.setEndTime(Utils.dateToString(new Date()));
			relaxTraining.setCode(code);
			relaxTraining.setTitle(getResources().getString(R.string.safety_island_title));
			relaxTraining.setContent(getResources().getString(R.string.safety_island_content));
			try {
				// With a network the record is posted directly. Without one, or if posting throws,
				// it is queued through addRelaxRecord.
				if (Utils.checkNetworkConnection(BreathIndexActivity.this)) {
					CustomApp.app.jv_web.addRelaxTrainingRecord(new Gson()
							.toJson(relaxTraining));
				}else {
					addRelaxRecord(relaxTraining);
				}
			} catch (Exception e) {
				addRelaxRecord(relaxTraining);
				e.printStackTrace();
			}
		}
	};
	/**
	 * Wraps the record as JSON in a queued Request with code "relaxTraining", type "post" and rank
	 * "1", and stores it in the local database.
	 */
	public void addRelaxRecord(UsageRecord relaxTraining) {
		Request request = new Request();
		request.setCode("relaxTraining");
		request.setType("post");
		request.setParameter(new Gson().toJson(relaxTraining));
		request.setTime(Utils.dateToString(new Date()));
		request.setRank("1");
		CustomApp.app.jv_db.addRequest(request);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isOther) {
			// Stops the tick chain so no MSG_SEEK_PROGRESS runs against a service that is being
			// unbound.
			mIsPlaying = false;
			if (handler != null) {
				handler.removeMessages(MSG_SEEK_PROGRESS);
			}
			// The binding made in init is released whether or not the service has connected.
			unbindService(mMyPlayerServiceConnection);
			// Back and the top buttons unregister the receiver themselves; a rotation or the
			// system ends the activity without them.
			if (myReceiver != null) {
				unregisterReceiver(myReceiver);
			}
		}
	}
	@Override
	public void onTopLeftBtnListener() {
		if (isOther) {
			// The receiver is unregistered on these exit paths, and only when it was registered;
			// onDestroy unregisters it on any other end.
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		finish();
	}
	@Override
	public void onTopLeftRightBtnListener() {
		if (isOther) {
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		finish();
		// The activity finishes first and then opens HomeActivity with currentItem set to 2.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("currentItem", 2);
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (isOther) {
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		// After the receiver is released, pending download progress messages are dropped. This is
		// the only place that removes PROCESSING.
		handler.removeMessages(PROCESSING);

	}
}
