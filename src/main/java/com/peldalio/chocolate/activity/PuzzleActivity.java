/*
 * Runs a screen that combines mood notes with a jigsaw puzzle. The user picks one of seven
 * emotions and writes a note of up to 50 characters. Submitting posts the note and then reveals
 * one more hidden tile of a server-supplied picture. Background Runnables do the network or cache
 * work and report to the main-thread handler by message code. The handler parses JSON, caches
 * puzzle state as Gson JSON in the "imageInfo" preferences, loads or downloads the picture, splits
 * it into tiles and fills the grid. A location listener supplies the city text and, on its first
 * fix, starts the weather lookup. When the lost and fixed counts match, the cache is cleared, the
 * completion screen opens and a new puzzle is fetched.
 */
package com.peldalio.chocolate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.PuzzleGridViewAdapter;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.CustomProgressDialog;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.OnTopLeftRightBtnListener;
import com.peldalio.chocolate.entity.ImageInfo;
import com.peldalio.chocolate.entity.ImagePiece;
import com.peldalio.chocolate.entity.MoodRecord;
import com.peldalio.chocolate.entity.PostImageInfo;
import com.peldalio.chocolate.entity.Request;
import com.peldalio.chocolate.utils.ImageUtils;
import com.peldalio.chocolate.utils.MyBitmapStore;
import com.peldalio.chocolate.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼图页面
 */
public class PuzzleActivity extends BaseActivity implements OnClickListener,OnTopLeftBtnListener, OnTopLeftRightBtnListener {

	/**
	 * Kept so the background Runnables can check connectivity and the handler can show toasts.
	 */
	private Context context;
	private EditText puzzleET;
	private TextView textCount,puzzleText,puzzleMoodText;
	private String city = "";
	private Button puzzleButton;
	private ImageView puzzleHistory,puzzleChart,puzzleView,puzzleImage,coverView;
	private ImageButton happyIB,calmIB,fearIB,sadIB,angryIB,boringIB,anxiousIB;
	private LinearLayout happyLL,calmLL,fearLL,sadLL,angryLL,boringLL,anxiousLL,moodLL1,moodLL2,puzzleImageLL;
	private InputMethodManager manager;
	/**
	 * size is the remaining character count, negative when over the limit. puzzleWidth is one mood
	 * column's width and scales every slide. fixedPosition is the grid index of the next tile to
	 * reveal. The grid sizes are measured once after layout.
	 */
	private int size,puzzleWidth,fixedPosition, gridViewWidth, gridViewHeight;
	/**
	 * Duration of every slide animation in milliseconds, and also the delay before the emotion row
	 * is swapped for the note row.
	 */
	private long time = 200;
	/**
	 * emotion holds a one-letter code, and empty means none is chosen. imageCountX and imageCountY
	 * are the column and row counts as strings, parsed wherever tiles are built.
	 */
	private String emotion,splitDef,imageCountX,imageCountY,imagePath,imageFixCount,imageID;
	/**
	 * Static name and tip of the current puzzle. The handler writes them from the server or the
	 * cache, and they are passed to the completion screen.
	 */
	public static String puzzlePictureName,puzzlePictureExplain;
	private int maxLength = 50;
	private GridView gridView;
	/**
	 * lostPatch is the server's comma-separated list of hidden tile indexes. cityCode is appended
	 * to weatherUrl with ".html" to form the weather request.
	 */
	private String lostPatch,imageLostCount,imageFileName,cityCode,weather = "",weatherUrl = "http://www.weather.com.cn/data/cityinfo/",imageUpdateTime;
	/**
	 * Grid indexes still hidden, in order. The first element is always the tile the next
	 * submission reveals and posts.
	 */
	private List<Integer> imageHidden = new ArrayList<Integer>();
	private CustomProgressDialog progressDialog;
	/**
	 * Set from the "flag" extra. It adds the second top-bar button that jumps to the home screen.
	 */
	private boolean isIndexSkip = false;
	private MyLocationListener mMyLocationListener;
	private LocationClient mLocationClient;
	/**
	 * imageBM_original is the decoded picture file, and imageBM is that picture scaled to the
	 * grid. A null imageBM makes the submit button refetch the puzzle instead of posting.
	 */
	private Bitmap imageBM,imageBM_original; 
	private File imageFile;
	private GeofenceClient mGeofenceClient;
	private PopupWindow popWindow;
	/**
	 * Tiles from ImageUtils.split, indexed the same way as grid positions, so fixedPosition
	 * selects both the view and its bitmap.
	 */
	private List<ImagePiece> puzzlePieces;
	private Animation mGridViewItemScaleAnimation;

    // 获取拼图信息
    private final int getPuzzlePicture = 1;
    // 获取需要拼图的图片
    private final int getPuzzleBitmap = 2;
    // 提交拼图信息
    private final int postPuzzleInfo  = 3;
    // 提交心情笔记信息
    private final int postPuzzleNote  = 4;
    // 获取天气信息
    private final int weatherFinish = 5;
    // 错误
    private final int error = 9;
    // 无网络
    private final int netError = 10;
    
	/**
	 * Runs on the main thread and ignores the message content. Each message hides the emotion row
	 * and shows the note row once the slide-out ends.
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			moodLL1.setVisibility(View.GONE);
			moodLL2.setVisibility(View.VISIBLE);
			super.handleMessage(msg);
		}};

	
	/**
	 * Sets up the top bar, loads the city-code map if needed, starts location updates and builds
	 * the views. The puzzle fetch itself waits for the grid's first layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_puzzle);
		context = this;
		progressDialog = Utils.createDialog(this);
		Intent intent = getIntent();
		if(intent!=null){
			isIndexSkip = intent.getBooleanExtra("flag",false);
		}
		
		if(isIndexSkip){
			setTopLeftRightImage(R.drawable.back_list_image);
			setLeftRightBtnListener(this);
		}
		
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);
		setTopCenterTitle(getResources().getString(R.string.puzzle));
		// The name-to-code map is parsed once and shared through Constant.map, which the location
		// listener reads on every fix.
		if (Constant.map == null) {
			Constant.map = parseCityCode();
		}
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式 高精度
		option.setCoorType("gcj02");
		// A position is requested every 1000 ms with address data, because the listener needs the
		// city and district names.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		init();
		// Shown before the fetch starts; handler dismisses it on every result path. The fetch
		// starts once the grid is laid out (see init).
		progressDialog.show();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Finds the views, sizes the grid area, and installs the note-length watcher, the layout
		// listeners, the tile popup and the tile click handler.
		happyIB = (ImageButton) findViewById(R.id.happyIB);
		calmIB = (ImageButton) findViewById(R.id.calmIB);
		fearIB = (ImageButton) findViewById(R.id.fearIB);
		sadIB = (ImageButton) findViewById(R.id.sadIB);
		angryIB = (ImageButton) findViewById(R.id.angryIB);
		boringIB = (ImageButton) findViewById(R.id.boringIB);
		anxiousIB = (ImageButton) findViewById(R.id.anxiousIB);
		happyLL = (LinearLayout) findViewById(R.id.happyLL);
		calmLL = (LinearLayout) findViewById(R.id.calmLL);
		fearLL = (LinearLayout) findViewById(R.id.fearLL);
		sadLL = (LinearLayout) findViewById(R.id.sadLL);
		angryLL = (LinearLayout) findViewById(R.id.angryLL);
		boringLL = (LinearLayout) findViewById(R.id.boringLL);
		anxiousLL = (LinearLayout) findViewById(R.id.anxiousLL);
		moodLL1 = (LinearLayout) findViewById(R.id.moodLL1);
		moodLL2 = (LinearLayout) findViewById(R.id.moodLL2);
		puzzleImage = (ImageView) findViewById(R.id.puzzleImage);
		puzzleImageLL = (LinearLayout) findViewById(R.id.puzzleImageLL);
		puzzleText = (TextView) findViewById(R.id.puzzleText);
		puzzleMoodText = (TextView) findViewById(R.id.puzzleMoodText);
		puzzleHistory = (ImageView) findViewById(R.id.puzzleHistory);
		puzzleChart = (ImageView) findViewById(R.id.puzzleChart);
		puzzleButton = (Button) findViewById(R.id.puzzleButton);
		LinearLayout gridViewLL = (LinearLayout) findViewById(R.id.gridViewLL);
		LinearLayout.LayoutParams gridViewParams = (LinearLayout.LayoutParams) gridViewLL.getLayoutParams();
		// The grid container gets 35% of the second value from Utils.getWidthAndHeight. For
		// example, 1920 gives (int) 672.0 = 672.
		gridViewParams.height = (int) (Utils.getWidthAndHeight(this).get(1) * 0.35);
		gridViewLL.setLayoutParams(gridViewParams);
		happyIB.setOnClickListener(this);
		calmIB.setOnClickListener(this);
		fearIB.setOnClickListener(this);
		sadIB.setOnClickListener(this);
		angryIB.setOnClickListener(this);
		boringIB.setOnClickListener(this);
		anxiousIB.setOnClickListener(this);
		puzzleImageLL.setOnClickListener(this);
		puzzleHistory.setOnClickListener(this);
		puzzleChart.setOnClickListener(this);
		puzzleButton.setOnClickListener(this);
		
		puzzleET = (EditText) findViewById(R.id.puzzleEditText);
		textCount = (TextView) findViewById(R.id.textCount);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		gridView = (GridView) findViewById(R.id.puzzleGridView);
		textCount.setText(maxLength + "");
		// temp carries the latest text from onTextChanged into afterTextChanged, which computes
		// the remaining count from it.
		TextWatcher cWatcher = new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The limit is maxLength (50) characters, e.g. 51 characters gives size -1. The
				// character before the caret is then deleted and the caret moves back one.
				// puzzleET.setText re-enters this watcher with the trimmed text before the red "0"
				// below is applied.
				size = maxLength - temp.length();
				if (size >= 0) {
					textCount.setText(size + "");
					textCount.setTextColor(Color.parseColor("#908e8e"));
				} else {
					selectionStart = puzzleET.getSelectionStart();
					selectionEnd = puzzleET.getSelectionEnd();
					s.delete(selectionStart - 1, selectionEnd);
					puzzleET.setText(s);
					puzzleET.setSelection(selectionStart - 1);
					textCount.setText("0");
					textCount.setTextColor(Color.RED);
				}
			}
		};
		puzzleET.addTextChangedListener(cWatcher);
		// puzzleWidth is measured once after the first layout. Until then it is 0, and every mood
		// slide would move by zero pixels.
		ViewTreeObserver vto = happyLL.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				happyLL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				puzzleWidth = happyLL.getMeasuredWidth();
				}});
		
		// Grid size is captured once, after the first layout pass. It stays 0 until then, and the
		// bitmap scaling and tile sizes in handler are built from it, so the puzzle is fetched
		// only now.
		ViewTreeObserver gVto = gridView.getViewTreeObserver();
		gVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				gridViewWidth = gridView.getMeasuredWidth();
				gridViewHeight = gridView.getMeasuredHeight();
				new Thread(getPuzzlePictureRunnable).start();
		}});
		
		//提示框
		View puzzlePopView = getLayoutInflater().inflate(R.layout.puzzle_pop, null);
		// Shared hint popup. Being focusable and outside-touchable with a background drawable lets
		// a tap elsewhere close it, and a tap on its body also closes it.
		popWindow = new PopupWindow(puzzlePopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout puzzlePopLL = (LinearLayout)puzzlePopView.findViewById(R.id.puzzle_pop_ll);
		puzzlePopLL.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				popWindow.dismiss();
				
			}});
		popWindow.setFocusable(true); 
		//背景
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		//其他地方点击消失
		popWindow.setOutsideTouchable(true);
		
		// Every tile tap shows the same popup at the top-left, whatever its position.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
					// 提示图片介绍
					popWindow.showAtLocation(parent, Gravity.LEFT|Gravity.TOP, 0, 0);
			}
		});
	}
	
	/**
	 * 开始拼图动画
	 */
	private void startPuzzleGridAnimation(View view){

		// Receives the grid child at fixedPosition. It puts that position's tile bitmap into the
		// image view and plays the scale animation on the cover, which is hidden when the
		// animation ends.
		coverView = (ImageView)view.findViewById(R.id.roundCornerImageCover);
		puzzleView = (ImageView)view.findViewById(R.id.roundCornerImage);
		puzzleView.setImageBitmap(puzzlePieces.get(fixedPosition).getBitmap());
		mGridViewItemScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.puzzle_item_grid_scale_anim);
		coverView.startAnimation(mGridViewItemScaleAnimation);
		mGridViewItemScaleAnimation.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				coverView.setVisibility(View.GONE);
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}});
	}
	
	/**
	 * Returns the cached puzzle JSON, or "" when none is stored. Gson yields null for that empty
	 * default, and callers treat null as no cached puzzle.
	 */
	public  String  getImageInfo() {
		return getSharedPreferences("imageInfo", Context.MODE_PRIVATE).getString("imageInfo", "");
	}
	/**
	 * Replaces the whole cached state in one synchronous commit.
	 */
	public void setImageInfo(String json) {
		SharedPreferences preferences = getSharedPreferences("imageInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("imageInfo",json);
		editor.commit();
	}
	
	/**
	 * 获取本地存放的图片信息
	 * @return
	 */
	private ImageInfo getLocaImageInfo(){
		return new Gson().fromJson(getImageInfo(), new TypeToken<ImageInfo>() {}.getType());
	}
	
	/**
	 * 设置本地的图片信息
	 * @param imagePath
	 * @param imageCountX
	 * @param imageCountY
	 * @param imageLostCount
	 * @param imageFixCount
	 * @param imageId
	 * @param imageName
	 * @param imageExplain
	 * @param imageTime
	 * @param list
	 */
	private void setLocaImageInfo(String imagePath,String imageCountX,String imageCountY,String imageLostCount,
			String imageFixCount,String imageId,String imageName,String imageExplain,String imageTime,List<Integer> list){
		// Builds a full snapshot and overwrites the cache. Callers therefore pass every field,
		// even when they change only a few.
		ImageInfo ii = new ImageInfo();
		ii.setImagePath(imagePath);
		ii.setImageCountX(imageCountX);
		ii.setImageCountY(imageCountY);
		ii.setImageLostCount(imageLostCount);
		ii.setImageFixCount(imageFixCount);
		ii.setImageId(imageId);
		ii.setImageName(imageName);
		ii.setImageExplain(imageExplain);
		ii.setImageTime(imageTime);
		ii.setLostPostion(list);
		setImageInfo(new Gson().toJson(ii));
	}
	
	/**
	 * 城市编码
	 * 
	 * @return
	 */
	public  Map<String,String> parseCityCode() {
		// Reads the whole "citycode.txt" asset in one read sized by available(). Each non-blank
		// line has the form code=name and is stored keyed by name. For example, "X=Y" maps "Y" to
		// "X". Returns null if the asset cannot be read.
		Map<String,String> map = new HashMap<String,String>();
		try {
			InputStream in = getResources().getAssets().open("citycode.txt");
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			String text = EncodingUtils.getString(buffer, "UTF-8");
			String[] lines = text.split("\n");
			for(String line: lines){
				if(Utils.isNotNull(line.trim())){
					String[] codeAndName = line.split("\\=");
					// The text after '=' becomes the key, so a lookup by place name yields its
					// code.
					map.put(codeAndName[1], codeAndName[0]);
				}
            }
			return map;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		TranslateAnimation calmAnimation,fearAnimation,sadAnimation,angryAnimation,boringAnimation,anxiousAnimation;
		
		// Navigation icons open other screens. The seven emotion buttons store a one-letter code
		// and slide the row away. The chosen-mood area cancels the choice, and the button submits.
		switch (v.getId()) {
		case R.id.puzzleHistory:
			Intent historyIntent = new Intent();
			historyIntent.setClass(context, PuzzleHistoryActivity.class);
			startActivity(historyIntent);
			break;
		case R.id.puzzleChart:
			Intent chartIntent = new Intent();
			chartIntent.setClass(context, PuzzleChartActivity.class);
			startActivity(chartIntent);
			break;
		case R.id.happyIB: // 开心
			emotion = "H";
			startPuzzleMoodAnimation(R.drawable.happy2,R.string.happy1);
			break;
		case R.id.calmIB: // 平静
			emotion = "P";
			startPuzzleMoodAnimation(R.drawable.calm2,R.string.calm);
				break;
		case R.id.fearIB: // 恐惧
			emotion = "F";
			startPuzzleMoodAnimation(R.drawable.fear2,R.string.fear);
				break;
		case R.id.sadIB: // 悲伤
			emotion = "S";
			startPuzzleMoodAnimation(R.drawable.sad2,R.string.sad);
				break;
		case R.id.angryIB: // 愤怒
			emotion = "A";
			startPuzzleMoodAnimation(R.drawable.angry2,R.string.angry);
				break;
		case R.id.boringIB: // 无聊
			emotion = "B";
			startPuzzleMoodAnimation(R.drawable.boring2,R.string.boring);
				break;
		case R.id.anxiousIB: // 焦虑
			emotion = "X";
			startPuzzleMoodAnimation(R.drawable.anxious2,R.string.anxious);
				break;
		// Cancels the chosen emotion. The row returns and each column slides back from its stacked
		// offset; with puzzleWidth 100, anxiousLL moves from -600 to 0. setFillAfter keeps the
		// final positions.
		case R.id.puzzleImageLL:
			emotion = "";
			calmAnimation = new TranslateAnimation(-puzzleWidth, 0, 0, 0);
			fearAnimation = new TranslateAnimation(-puzzleWidth * 2, 0, 0, 0);
			sadAnimation = new TranslateAnimation(-puzzleWidth * 3, 0, 0, 0);
			angryAnimation = new TranslateAnimation(-puzzleWidth * 4, 0, 0, 0);
			boringAnimation = new TranslateAnimation(-puzzleWidth * 5, 0, 0, 0);
			anxiousAnimation = new TranslateAnimation(-puzzleWidth * 6, 0, 0, 0);
			moodLL1.setVisibility(View.VISIBLE);
			moodLL2.setVisibility(View.GONE);
			calmAnimation.setFillAfter(true);
			calmAnimation.setDuration(time);
			fearAnimation.setFillAfter(true);
			fearAnimation.setDuration(time);
			sadAnimation.setFillAfter(true);
			sadAnimation.setDuration(time);
			angryAnimation.setFillAfter(true);
			angryAnimation.setDuration(time);
			boringAnimation.setFillAfter(true);
			boringAnimation.setDuration(time);
			anxiousAnimation.setFillAfter(true);
			anxiousAnimation.setDuration(time);
			calmLL.startAnimation(calmAnimation);
			fearLL.startAnimation(fearAnimation);
			sadLL.startAnimation(sadAnimation);
			angryLL.startAnimation(angryAnimation);
			boringLL.startAnimation(boringAnimation);
			anxiousLL.startAnimation(anxiousAnimation);
				break;
		// Checks run in order: an emotion is chosen, the note is within the limit, and a picture
		// is loaded. With no picture it refetches the puzzle instead. Otherwise the chain runs
		// note post, then postPuzzleNote, then tile post, then postPuzzleInfo.
		case R.id.puzzleButton:
			if (!Utils.isNotNull(emotion)) {
				Toast.makeText(PuzzleActivity.this, R.string.puzzleEmotionError, Toast.LENGTH_SHORT).show();
			} else {
				if (size < 0) {
					Toast.makeText(PuzzleActivity.this, R.string.puzzleCountOut, Toast.LENGTH_SHORT).show();
				} else {
					if(imageBM == null){
						progressDialog.show();
						new Thread(getPuzzlePictureRunnable).start();
						Toast.makeText(this, "正在获取图片", Toast.LENGTH_SHORT).show();
					}else{
						progressDialog.show();
						new Thread(postPuzzleNoteRunnable).start();
					}
				}
			}
			break;
		}
	}
	
	/**
	 * 开始拼图心情笔记动画
	 */
	private void startPuzzleMoodAnimation(int drawable,int string){
		// Moves each of the six columns left by its index times puzzleWidth, so all slide toward
		// the first column. With puzzleWidth 100, calm ends at -100 and anxious at -600. Without
		// fillAfter they snap back, but by then timerHandler has hidden the row.
		TranslateAnimation calmAnimation,fearAnimation,sadAnimation,angryAnimation,boringAnimation,anxiousAnimation;
		calmAnimation = new TranslateAnimation(0, -puzzleWidth, 0, 0);
		fearAnimation = new TranslateAnimation(0, -puzzleWidth * 2, 0, 0);
		sadAnimation = new TranslateAnimation(0, -puzzleWidth * 3, 0, 0);
		angryAnimation = new TranslateAnimation(0, -puzzleWidth * 4, 0, 0);
		boringAnimation = new TranslateAnimation(0, -puzzleWidth * 5, 0, 0);
		anxiousAnimation = new TranslateAnimation(0, -puzzleWidth * 6, 0, 0);
		calmAnimation.setDuration(time);
		fearAnimation.setDuration(time);
		sadAnimation.setDuration(time);
		angryAnimation.setDuration(time);
		boringAnimation.setDuration(time);
		anxiousAnimation.setDuration(time);
		calmLL.startAnimation(calmAnimation);
		fearLL.startAnimation(fearAnimation);
		sadLL.startAnimation(sadAnimation);
		angryLL.startAnimation(angryAnimation);
		boringLL.startAnimation(boringAnimation);
		anxiousLL.startAnimation(anxiousAnimation);
		// The note row shows the chosen emotion's picture and label. Date, city and weather
		// follow, and city and weather may still be empty if location or weather has not arrived.
		puzzleImage.setBackgroundResource(drawable);
		puzzleText.setText(string);
		puzzleMoodText.setText(Utils.parseString(new Date(), "yyyy-MM-dd") + "  " + city + "   " + weather);
		// The swap must happen after the 200 ms slide. Timer runs on its own thread, so it posts
		// to timerHandler to change visibility on the UI thread; the thread ends after its one run.
		final Timer moodTimer = new Timer();
		TimerTask moodTask = new TimerTask() {
			public void run() {
				Message message = new Message();
				timerHandler.sendMessage(message);
				moodTimer.cancel();
			}};
		moodTimer.schedule(moodTask, time);
	}
	
	/**
	 * 剥析网络
	 * 
	 * @param urlPath
	 * @return
	 * @throws Exception
	 */
	public static String readParse(String urlPath) throws Exception {
		// Reads the whole response body into memory in 1024-byte chunks. It decodes the bytes with
		// the platform default charset, and any connection or read exception propagates to the
		// caller.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream inStream = conn.getInputStream();
		while ((len = inStream.read(data)) != -1) {
			outStream.write(data, 0, len);
		}
		inStream.close();
		return new String(outStream.toByteArray());
	}
	
	/**
	 * 本地记录心情笔记信息
	 * @param content
	 * @param emotion
	 * @param location
	 * @param weather
	 * @param endTime
	 * @param code
	 * @param type
	 * @param rank
	 * @param time
	 */
	private void recordMoodLocally(String content,String emotion,String location,String weather,String endTime,
			String code,String type,String rank,String time){
		// Wraps the note as MoodRecord JSON in the parameter of a Request and stores it through
		// jv_db. The only caller passes "postMood", "post" and "1" as code, type and rank.
		MoodRecord mr = new MoodRecord();
		mr.setContent(content);
		mr.setEmotion(emotion);
		mr.setLocation(location);
		mr.setWeather(weather);
		mr.setEndTime(endTime);
		String parameter = new Gson().toJson(mr);
		Request request = new Request();
		request.setCode(code);
		request.setType(type);
		request.setTime(time);
		request.setRank(rank);
		request.setParameter(parameter);
		CustomApp.app.jv_db.addRequest(request);
	}
	
	/**
	 * 本地记录图片信息
	 * @param imageId
	 * @param fixPosition
	 * @param code
	 * @param type
	 * @param rank
	 * @param time
	 */
	private void recordImageLocally(String imageId,String fixPosition,String code,String type,String rank,String time){
		// Same pattern for a tile reveal: PostImageInfo JSON with the puzzle id and revealed
		// position, stored as a Request with code "postImage".
		PostImageInfo pii = new PostImageInfo();
		pii.setImageId(imageId);
		pii.setFixPosition(fixPosition);
		String parameter = new Gson().toJson(pii);
		Request request = new Request();
		request.setCode(code);
		request.setType(type);
		request.setTime(time);
		request.setRank(rank);
		request.setParameter(parameter);
		CustomApp.app.jv_db.addRequest(request);
	}


	/**
	 * Main-thread receiver for every Runnable. msg.what selects the outcome, and msg.obj is the
	 * server JSON or response text, or null when a result comes from the cache or offline path.
	 */
	Handler handler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {

    		switch (msg.what) {
    		case getPuzzlePicture:
    			// Reset first, so a response without "updateTime" caches "" instead of an older
    			// value.
    			imageUpdateTime = "";
    			JSONObject imageGetJson = (JSONObject) msg.obj;
    			// Cleared before refilling, so hidden positions from a previous puzzle never mix
    			// with the new list.
    			imageHidden.clear();
    			if(imageGetJson!=null){
    				Log.i("tag",imageGetJson.toString());
    				try {
    					if(imageGetJson.has("resourceUrl")){
    						imagePath = imageGetJson.getString("resourceUrl");
    					}
    					if(imageGetJson.has("splitDef")){
    						splitDef = imageGetJson.getString("splitDef");
    					}
    					if(imageGetJson.has("lostPatch")){
    						lostPatch = imageGetJson.getString("lostPatch");
    					}
    					if(imageGetJson.has("lostCount")){
    						imageLostCount = imageGetJson.getString("lostCount");
    					}
    					if(imageGetJson.has("fixedCount")){
    						imageFixCount = imageGetJson.getString("fixedCount");
    					}
    					if(imageGetJson.has("jigsawId")){
    						imageID = imageGetJson.getString("jigsawId");
    					}
    					if(imageGetJson.has("name")){
    						puzzlePictureName = imageGetJson.getString("name");
    					}
    					if(imageGetJson.has("updateTime")){
    						imageUpdateTime = imageGetJson.getString("updateTime");
    					}
    					if(imageGetJson.has("tip")){
    						puzzlePictureExplain = imageGetJson.getString("tip");
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				// "resourceUrl", "splitDef" and "jigsawId" are required. Without them the
    				// fetch stops here with a toast, and the cache is left untouched.
    				if(!Utils.isNotNull(imagePath) || !Utils.isNotNull(splitDef) || !Utils.isNotNull(imageID)){
    					progressDialog.dismiss();
    					Toast.makeText(context, "获取心情图片失败", Toast.LENGTH_SHORT).show();
    					break;
    				}
    				// splitDef has the form columns*rows, e.g. "3*4" gives imageCountX "3" and
    				// imageCountY "4". It must contain '*', because counts[1] is read
    				// unconditionally.
    				String[] counts = splitDef.split("\\*");
    				imageCountX = counts[0];
    				imageCountY = counts[1];
    				// For example, "5,2,7" gives imageHidden [5, 2, 7] and fixedPosition 5. An
    				// empty or absent list leaves nothing hidden.
    				if(!"".equals(lostPatch)&& lostPatch!=null){
    					String[] strs = lostPatch.split(",");
        				for (String s : strs) {
        					imageHidden.add(Integer.parseInt(s));
        				}
    				}
    				if(imageHidden.size()>0){
    					fixedPosition = imageHidden.get(0);
    				}
    				
    				//本地存图片信息
    				imagePath = imagePath.substring(1);
    				setLocaImageInfo(imagePath, imageCountX, imageCountY, imageLostCount, 
    						imageFixCount, imageID, puzzlePictureName, puzzlePictureExplain,imageUpdateTime, imageHidden);
    				
					
    			}else{//取本地信息
    				// Offline or failed fetch: every field is restored from the cache, and
    				// imageHidden becomes the cached list itself.
    				ImageInfo ii = getLocaImageInfo();
    				if(ii!=null){
    					imagePath = ii.getImagePath();
    					imageCountX = ii.getImageCountX();
    					imageCountY = ii.getImageCountY();
    					imageLostCount = ii.getImageLostCount();
    					imageFixCount = ii.getImageFixCount();
    					imageID = ii.getImageId();
    					puzzlePictureName = ii.getImageName();
    					puzzlePictureExplain = ii.getImageExplain();
    					imageUpdateTime = ii.getImageTime();
    					imageHidden = ii.getLostPostion();
    				}
    			}
    			
    			// The file name is the text after the last '/', so "img/p.jpg" gives "p.jpg" under
    			// sdcardPath plus "image/". A file already stored there is reused, and only a
    			// missing or undecodable file is downloaded.
    			imageFileName = imagePath.substring(imagePath.lastIndexOf('/')+1);
				imageFile = new File(CustomApp.app.sdcardPath + "image" + "/" + imageFileName);
				if(imageFile!=null && imageFile.exists()){
					progressDialog.dismiss();
					imageBM_original = new BitmapDrawable(PuzzleActivity.this.getResources(), CustomApp.app.sdcardPath + "image" + "/" + imageFileName).getBitmap();
					if(imageBM_original!=null){
						// The picture is scaled to the grid's size, then cut into columns and
						// rows. A 600x480 grid with "3*4" gives 200x120 tiles in 3 columns.
						imageBM = ImageUtils.zoomBitmap(imageBM_original, gridViewWidth, gridViewHeight);
						int width = gridViewWidth/Integer.parseInt(imageCountX);
						int height = gridViewHeight/Integer.parseInt(imageCountY);
						gridView.setNumColumns(Integer.parseInt(imageCountX));
						puzzlePieces = ImageUtils.split(imageBM,Integer.parseInt(imageCountX) ,Integer. parseInt(imageCountY ));
				        gridView.setAdapter(new PuzzleGridViewAdapter(imageHidden,puzzlePieces, context, width,height));	
					}else{
						new Thread(getPuzzleBitMapRunnable).start();
					}
				}else{
					new Thread(getPuzzleBitMapRunnable).start();
				}
    			break;
    		// Download finished on the worker thread, which already decoded imageBM_original.
    		// Scaling and tiling then match the cached-file branch.
    		case getPuzzleBitmap:
    			progressDialog.dismiss();
    			imageBM = ImageUtils.zoomBitmap(imageBM_original, gridViewWidth, gridViewHeight);
    			int width = gridViewWidth/Integer.parseInt(imageCountX);
				int height = gridViewHeight/Integer.parseInt(imageCountY);
				gridView.setNumColumns(Integer.parseInt(imageCountX));
				puzzlePieces = ImageUtils.split(imageBM,Integer.parseInt(imageCountX)  ,Integer. parseInt(imageCountY ));
		        gridView.setAdapter(new PuzzleGridViewAdapter(imageHidden,puzzlePieces, context, width,height));	
    			break;
    		// A tile was posted, or recorded offline. fixedPosition is read from imageHidden
    		// before this case replaces the list, so the reveal animation targets the tile just
    		// submitted.
    		case postPuzzleInfo:
    			if(imageHidden.size()>0){
        			fixedPosition = imageHidden.get(0);
        		}
    			progressDialog.dismiss();
    			gridView.setNumColumns(Integer.parseInt(imageCountX));
    			// getChildAt indexes the grid's current child views.
    			View view = gridView.getChildAt(fixedPosition);
    			startPuzzleGridAnimation(view);
    			// A null obj means postPuzzlePictureRunnable took its offline branch, and the else
    			// branch below then advances the cached state by itself.
    			JSONObject imagePostJson = (JSONObject) msg.obj;
    			imageHidden.clear();
    			if(imagePostJson!=null){
    				Log.i("tag",imagePostJson.toString());
    				try {
    					if(imagePostJson.has("lostPatch")){
    						lostPatch = imagePostJson.getString("lostPatch");
    					}
    					if(imagePostJson.has("jigsawId")){
    						imageID = imagePostJson.getString("jigsawId");
    					}
    					if(imagePostJson.has("lostCount")){
    						imageLostCount = imagePostJson.getString("lostCount");
    					}
    					if(imagePostJson.has("fixedCount")){
    						imageFixCount = imagePostJson.getString("fixedCount");
    					}
    					if(imagePostJson.has("updateTime")){
    						imageUpdateTime = imagePostJson.getString("updateTime");
    					}
    					
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				// "jigsawId", "lostCount" and "fixedCount" must all be present before the
    				// response is applied.
    				if(!Utils.isNotNull(imageID) || !Utils.isNotNull(imageLostCount) || !Utils.isNotNull(imageFixCount)){
        					progressDialog.dismiss();
        					Toast.makeText(PuzzleActivity.this.context, R.string.error, Toast.LENGTH_SHORT).show();
        					
        			} else {
        				Toast.makeText(PuzzleActivity.this.context, R.string.feed_back_success, Toast.LENGTH_SHORT).show();
    					
        				if(Utils.isNotNull(lostPatch)){
            				String[] strs = lostPatch.split(",");
            				for (String s : strs) {
            					imageHidden.add(Integer.parseInt(s));
            				}
        				}

        				//本地更新图片信息
        				ImageInfo ii = getLocaImageInfo();
        				ii.setImageLostCount(imageLostCount);
        				ii.setImageFixCount(imageFixCount);
        				ii.setImageTime(imageUpdateTime);
        				ii.setLostPostion(imageHidden);
        				setLocaImageInfo(ii.getImagePath(), ii.getImageCountX(), ii.getImageCountY(), 
        						ii.getImageLostCount(), ii.getImageFixCount(), ii.getImageId(), 
        						ii.getImageName(), ii.getImageExplain(), ii.getImageTime(), ii.getLostPostion());
    				}
    			}else{//没网络修改imageFixCount、lostPatch
    				// The offline reveal is mirrored locally. The fixed count goes up by one ("3"
    				// becomes "4"), and the head of the cached hidden list is removed, which is
    				// the tile just animated. imageLostCount keeps its in-memory value.
    				ImageInfo ii = getLocaImageInfo();
    				imageFixCount = Integer.parseInt(ii.getImageFixCount()) +1 + "";
    				imageUpdateTime = Utils.dateToString(new Date());
    				imageHidden = ii.getLostPostion();
    				imageHidden.remove(0);
    				
    				//本地更新图片信息
    				ii.setImageLostCount(imageLostCount);
    				ii.setImageFixCount(imageFixCount);
    				ii.setImageTime(imageUpdateTime);
    				ii.setLostPostion(imageHidden);
    				setLocaImageInfo(ii.getImagePath(), ii.getImageCountX(), ii.getImageCountY(), 
    						ii.getImageLostCount(), ii.getImageFixCount(), ii.getImageId(), 
    						ii.getImageName(), ii.getImageExplain(), ii.getImageTime(), ii.getLostPostion());
    			}
    			
				// Compared as strings, so "12" and "12" finish the puzzle. The cache is cleared,
				// the scaled bitmap is passed via MyBitmapStore, and the completion screen opens.
				// imageBM is nulled so submits refetch until the next picture loads.
				if(imageLostCount.equals(imageFixCount)){
					SharedPreferences imageInfo = PuzzleActivity.this.context.getSharedPreferences("imageInfo", Context.MODE_PRIVATE);
					Editor e =  imageInfo.edit();
					e.clear();
					e.commit();
					MyBitmapStore.setBitmap(imageBM);
					Intent i = new Intent(PuzzleActivity.this.context,PuzzleCompleteActivity.class);
					i.putExtra("puzzle_picture_title", puzzlePictureName);
					i.putExtra("puzzle_picture_description", puzzlePictureExplain);
					startActivity(i);
					imageBM = null;
					progressDialog.show();
					new Thread(getPuzzlePictureRunnable).start();
				}
				break;
    		// The note was posted or recorded. The input is reset and the emotion row shown again,
    		// then the tile reveal starts, so each note reveals exactly one tile.
    		case postPuzzleNote:
    			emotion = "";
    			// Clearing the text re-runs the watcher, which resets the counter to 50.
    			puzzleET.setText("");
    			moodLL1.setVisibility(View.VISIBLE);
    			moodLL2.setVisibility(View.GONE);
    			CustomApp.app.pr.getString("totalHappiness");
    			new Thread(postPuzzlePictureRunnable).start();
    			break;
    		// Reads weatherinfo.weather from the response. A parse failure leaves the previous
    		// weather text, "" at start.
    		case weatherFinish:
				String weatherResponse = (String) msg.obj;
				try {
					JSONObject weatherJson = new JSONObject(weatherResponse).getJSONObject("weatherinfo");
                    weather = weatherJson.getString("weather");
                    if(weather == null){
                    	weather = "";
                    }
					Log.i("当日天气：=====================", weather);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
            // 错误
            case error:
            	// Dismisses the dialog shown when the fetch or post began, then shows the generic
            	// error toast.
            	progressDialog.dismiss();
    			Toast.makeText(PuzzleActivity.this.context, R.string.error, Toast.LENGTH_SHORT).show();
            	break;
            // 无网络
            case netError:
            	progressDialog.dismiss();
    			Toast.makeText(PuzzleActivity.this.context, R.string.nonet, Toast.LENGTH_SHORT).show();
                break;
    		}
        };
    };
	
	/**
	 * 获取拼图信息的线程
	 */
	Runnable getPuzzlePictureRunnable = new Runnable() {

		// Prefers fresh server JSON, then the cached state, and otherwise reports error, or
		// netError when offline. The cache fallback sends an empty message, so the handler sees a
		// null obj.
		public void run() {

			// 如果有网络情况下
			if (Utils.checkNetworkConnection(context)) {
				// 获取拼图信息
				JSONObject jo = CustomApp.app.jv_web.getPuzzleMessage();

				// 处理
				if (jo != null) {
					Message message = new Message();
					message.what = getPuzzlePicture;
					message.obj = jo;
					handler.sendMessage(message);
				} else {// 没拿到数据传本地缓存
					ImageInfo ii = getLocaImageInfo();//取本地图片信息
					if(ii!=null){
						handler.sendEmptyMessage(getPuzzlePicture);
					}else{
						handler.sendEmptyMessage(error);
					}
				}
			} else {// 从本地缓存数据

				ImageInfo ii = getLocaImageInfo();
				if(ii!=null){
					handler.sendEmptyMessage(getPuzzlePicture);
				}else{// 没有网络的情况下
					handler.sendEmptyMessage(netError);
				}
			}
		}

	};
	
	
	/**
	 * 获取拼图图片的线程
	 */
	Runnable getPuzzleBitMapRunnable = new Runnable() {

		// Downloads the picture into the image directory, using imagePath as the relative path and
		// imageFileName as the file. Decoding happens here, off the main thread, before the
		// handler scales and tiles it.
		public void run() {

			// 如果有网络情况下
			if (Utils.checkNetworkConnection(context)) {
				// 获取拼图图片
				boolean downloaded = CustomApp.app.jv_web.downLoadFile("http://images.example/" + imagePath,imageFileName,CustomApp.app.sdcardPath + "image" + "/");
				
				// 处理
				if (downloaded) {
					imageBM_original = new BitmapDrawable(PuzzleActivity.this.getResources(), CustomApp.app.sdcardPath + "image" + "/" + imageFileName).getBitmap();
					handler.sendEmptyMessage(getPuzzleBitmap);
				} else {// 没拿到数据传错误
					handler.sendEmptyMessage(error);
				}
			}else {// 没有网络的情况下
				handler.sendEmptyMessage(netError);
			}
		}

	};
	
	/**
	 * 提交拼图信息的线程
	 */
	Runnable postPuzzlePictureRunnable = new Runnable() {

		// Sends the puzzle id and the head of imageHidden as the revealed position. Offline, the
		// same pair is stored as a Request and postPuzzleInfo is sent without a body.
		public void run() {

			// 如果有网络情况下
			if (Utils.checkNetworkConnection(context)) {
				JSONObject jo = CustomApp.app.jv_web.postPuzzleMessage(imageID, imageHidden.get(0)+"");

				// 处理
				if (jo != null) {
					Message message = new Message();
					message.what = postPuzzleInfo;
					message.obj = jo;
					handler.sendMessage(message);
				} else {// 没拿到数据传错误
					handler.sendEmptyMessage(error);
				}
			} else {// 没有网络的情况下

				recordImageLocally(imageID, imageHidden.get(0)+"", "postImage", "post", "1", Utils.dateToString(new Date()));//更新数据到本地
				handler.sendEmptyMessage(postPuzzleInfo);
			}
		}

	};
	
	/**
	 * 提交心情笔记信息的线程
	 */
	Runnable postPuzzleNoteRunnable = new Runnable() {

		// Posts the note with emotion, weather, city and time, then stores the refreshed
		// total-happiness value. Offline, the note is recorded locally and postPuzzleNote is still
		// sent, so the tile step follows either way.
		public void run() {

			// 如果有网络情况下
			if (Utils.checkNetworkConnection(context)) {
				JSONObject jo = CustomApp.app.jv_web.postMoodLog(puzzleET.getText().toString(), emotion, weather, city,Utils.dateToString(new Date()));
				
				//更新自己的总开心指
				CustomApp.app.pr.saveString("totalHappiness", CustomApp.app.jv_web.updateHappyVaule());
				// 处理
				if (jo != null) {
					Message message = new Message();
					message.what = postPuzzleNote;
					message.obj = jo;
					handler.sendMessage(message);
				} else {// 没拿到数据传错误
					handler.sendEmptyMessage(error);
				}
			} else {// 没有网络时记录到本地
				recordMoodLocally(puzzleET.getText().toString(), emotion, city, weather, 
						Utils.dateToString(new Date()), "postMood", "post", "1", Utils.dateToString(new Date()));
				handler.sendEmptyMessage(postPuzzleNote);
			}
		}

	};
	
	/**
	 * 获取天气信息的线程
	 */
	Runnable weatherRunnable = new Runnable() {

		// The request is the weatherUrl prefix plus cityCode plus ".html". Any exception is only
		// printed and sends no message, so the weather text keeps its prior value.
		public void run() {
			// 如果有网络情况下
			try {
				if (Utils.checkNetworkConnection(context)) {
					String weatherResponse = readParse(weatherUrl + cityCode + ".html");
					// 处理
					Message message = new Message();
					message.what = weatherFinish;
					message.obj = weatherResponse;
					handler.sendMessage(message);
				} else {// 没有网络的情况下
					handler.sendEmptyMessage(netError);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}

	};
	
	/**
	 * Runs on every fix. It builds the city text and resolves cityCode: district first, then city,
	 * then a fixed default code.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String cityName = location.getCity();
			String districtName = location.getDistrict();
			if (cityName != null && districtName != null) {
				city = cityName+districtName;
				// Removes the last character of each name before lookup, so an n-character name is
				// matched by its first n-1 characters.
				cityName = cityName.substring(0, cityName.length() - 1);// 去掉”市“
				districtName = districtName.substring(0, districtName.length() - 1);// 去掉”区“
				// The weather is asked for once, with the first position's city code.
				boolean firstFix = cityCode == null;
				cityCode = Constant.map.get(districtName);
				if (!Utils.isNotNull(cityCode)) {
					cityCode = Constant.map.get(cityName);
				}
				if (!Utils.isNotNull(cityCode)) {
					cityCode = "101010100";
				}
				if (firstFix) {
					new Thread(weatherRunnable).start();
				}
			} else {
				// A fix without both names clears the city text but keeps any cityCode already
				// found.
				city = "";
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The location client reports every second until stopped, and its listener holds this screen.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public void onTopLeftBtnListener() {
		// Closes this screen and returns to the previous one.
		finish();

	}
	
	@Override
	public void onTopLeftRightBtnListener() {
		// Closes this screen and opens the home screen with currentItem 2.
		finish();
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("currentItem", 2);
		startActivity(intent);

	}
	
}
