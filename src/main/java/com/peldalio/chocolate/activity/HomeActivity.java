/*
 * Runs the app's home screen: a three-page ViewPager (tests at index 0, relaxation plan at 1,
 * relaxation trainings at 2) with a sliding tab cursor and a drop-down menu. Worker threads fetch
 * or rebuild data and post results to the `handle` Handler, which updates lists and buttons on the
 * main thread. onCreate may start a data-package download through UpZipService; its broadcast
 * reaches UpZipReceiver, which starts checkZipCode, and that posts unZipFinish to reload the
 * lists. State is shared through the static lists and strings in Constant, the application
 * object's preferences, and the private preference files Vop, ZIP and DownLoding. onDestroy
 * unregisters the receivers and clears the shared plan.
 */
package com.peldalio.chocolate.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.LoginActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.MyPagerAdapter;
import com.peldalio.chocolate.adapter.RelaxPlanAdapter;
import com.peldalio.chocolate.adapter.RelaxTrainingAdapter;
import com.peldalio.chocolate.adapter.TestAdapter;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.CustomProgressDialog;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.entity.TestCount;
import com.peldalio.chocolate.entity.UsageRecord;
import com.peldalio.chocolate.entity.UserInfo;
import com.peldalio.chocolate.off_line.UpZipService;
import com.peldalio.chocolate.off_line.UpdateService;
import com.peldalio.chocolate.utils.JPushUtils;
import com.peldalio.chocolate.utils.UnZipUitls;
import com.peldalio.chocolate.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field below is filled by onCreate's init calls or by the worker threads, so none of the
 * views can be used before onCreate has run.
 */
@SuppressLint("NewApi") 
public class HomeActivity extends InstrumentedActivity {
	private RelativeLayout rela_help;
	/**
	 * testPoint and relaxTrainingPoint are "new content" dots; unZipFinish shows them and
	 * onPageSelected hides them when their page is opened.
	 */
	private ImageView cursor,testPoint,relaxTrainingPoint,changeRelaxPlanImage,changeImage;// 游标
	/**
	 * Kept in step with the pager by onPageSelected; it sets the cursor animation's start position
	 * and decides which dots and dialogs unZipFinish and getRelaxPlanFinish show.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Width in pixels of the decoded title_under_bar drawable, measured in InitImageView.
	 */
	private int bmpW;// 游标宽度
	/**
	 * Left margin that centres the cursor under the first of three equal tabs; see InitImageView
	 * for the derivation.
	 */
	private int offset = 0;// 偏移量
	/**
	 * Index order here is the page order: 0 tests, 1 plan, 2 trainings; initView looks its views
	 * up by these indexes.
	 */
	private List<View> listViews; // Tab页面列表
	private TextView txtKnowledge, txtReduce, txtHeart,txtHappinessValue,relaxPlanText,relaxTodayDate;
	private TextView changeRelaxPlanCountText;
	private AssetManager assetManager;
	private ViewPager mPager;// 页卡内容
	private ProgressBar changeRelaxPlanProgressBar;
	private Context context;
	private TestAdapter testAdapter;
	private ListView testListView,relaxPlanListView;
	private LinearLayout  pointLL,changeRelaxPlanLL;
	private RelaxTrainingAdapter relaxAdapter;
	private RelaxPlanAdapter relaxPlanAdapter;
	private ListView relaxListView;
	private int width;
	/**
	 * Written by testCountRunnable on a worker thread and read only in the getTestCount case,
	 * which runs after that write has been posted.
	 */
	private List<TestCount> testCountList;// 用户所得的所有测试计数
	private List<UsageRecord> listRecords;
	private LinearLayout everyDayLL;
	private TextView txtAppName;
	private LinearLayout popLL;                                                  
	private LinearLayout puzzlePicturesLL;                                                
	private LinearLayout myCollectionLL;                                                
	private LinearLayout settingLL;            
	private LinearLayout feedBackLL;
	private LinearLayout aboutLL;
	private RelativeLayout titleRL;
    private TranslateAnimation popInAnimation;
    private TranslateAnimation popOutAnimation;
    /**
     * Counts back presses; a Timer resets it to 0 three seconds after the first press, so an exit
     * needs two presses inside that window.
     */
    private int keyBackClickCount = 0;
    public static Handler handlerTag;
    
    /**
     * Page to open first; read from the "currentItem" extra (default 1, the plan page) and applied
     * at the end of initView.
     */
    private int currentItem = 1;
    /**
     * From the "isIndexSkip" extra; when true, back simply finishes this activity instead of using
     * the two-press exit.
     */
    private boolean isIndexSkip = false;
    /**
     * Built only while the user's relaxPlanIsFrist flag is unset, so it stays null otherwise and
     * every show call checks for null first.
     */
    private Dialog relaxPlanSkipDialog;
    
    /**
     * Message codes for `handle`; each value is distinct so the switch sends every message to a
     * single case.
     */
    private final int unZipFinish = 1;
    private final int getRelaxPlanFinish = 2;
    private final int changeRelaxPlanFinish = 3;
    private final int getTestCount = 4;
    
    /**
     * Failure codes; the two change-plan codes also restore the change button, which the plain
     * error codes do not touch.
     */
    private final int error = 9;
    private final int netError = 10;
    private final int changeRelaxPlanError = 11;
    private final int changeRelaxPlanNetError = 12;
    
    private CustomProgressDialog progressDialog;
    /**
     * Null until checkVersion decides to download; onDestroy unregisters it only when it was
     * created.
     */
    private UpZipReceiver upZipReceiver;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, because window features cannot
		// change once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		this.context=this;
		width = Utils.getWidthAndHeight(context).get(0);
		
		// Both extras fall back to their defaults (page 1, no skip) when the intent does not carry
		// them.
		Intent intent = getIntent();
		if(intent != null) {
			currentItem = intent.getIntExtra("currentItem", 1);
			isIndexSkip = intent.getBooleanExtra("isIndexSkip", false);
		}
		
		progressDialog = Utils.createDialog(context);
		
		// Returns at once; the version request and any download start run on a background thread.
		checkVersion();
		// Order matters: InitImageView sets offset and bmpW before InitViewPager builds
		// MyOnPageChangeListener, whose field initialisers read them, and InitViewPager creates
		// mPager and listViews before initView reads them.
		this.initTextView();
		this.InitImageView();
		CustomApp.app.hm=this;
		this.InitViewPager();
		this.initView();
		// The receiver registered here is unregistered in onDestroy.
		this.startUpdate();  //注册广播，手机网络改变监听
	}
	
	/**
	 * Does nothing when offline. Otherwise a worker thread sends the local package version
	 * (getMegV, "" when unset) to the server and stores the reply as "zipversion". A download
	 * starts when that reply differs from the local version or Myzip.zip is missing; for example
	 * local "" and reply "3" differ, so UpZipService starts and UpZipReceiver is registered to
	 * hear when it finishes.
	 */
	private void checkVersion(){
		if(Utils.checkNetworkConnection(context)){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Same path that checkZipCode extracts and unZipFinish deletes with
					// deleteFile("Myzip.zip").
					File file=new File(getFilesDir(),"Myzip.zip");
					String code = CustomApp.app.jv_web.getLatestZDataVersion(getMegV());
					System.out.println(code+"_______________________________"+getMegV());
					// An empty or null reply skips the whole check, so nothing is downloaded when
					// the server gives no version.
					if(Utils.isNotNull(code)){
						CustomApp.app.pr.saveString("zipversion", code);
						if((!getMegV().equals(CustomApp.app.pr.getString("zipversion"))) || (!file.exists())) {
							//下载新的数据包
							Intent intent = new Intent(HomeActivity.this,UpZipService.class);
							HomeActivity.this.startService(intent);
							upZipReceiver = new UpZipReceiver();
							IntentFilter filter = new IntentFilter();
							// The receiver hears only broadcasts carrying this action.
							filter.addAction("com.peldalio.chocolate.off_line.UpZipService");
							context.registerReceiver(upZipReceiver, filter);
						}
					} 
				}
				
			}).start();
		}
	}
	
	/**
	 * Listens for connectivity changes so `receiver` can start or stop UpdateService.
	 */
	public void startUpdate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Finds the title and menu views, gives most of them the shared clickListen, builds the menu
	 * slide animations, then sets up each pager page from listViews. mPager and listViews must
	 * already exist, so InitViewPager has to run first.
	 */
	public void initView(){
		assetManager = getAssets();
		titleRL = (RelativeLayout)this.findViewById(R.id.titleRL);
		select = (LinearLayout) this.findViewById(R.id.select);
		select.setOnClickListener(clickListen);
		txtAppName = (TextView)findViewById(R.id.app_name);
		txtAppName.getPaint().setFakeBoldText(true);
		txtHappinessValue=(TextView) this.findViewById(R.id.textViewHappyValue);
		greyView = this.findViewById(R.id.greyView);
		popLL = (LinearLayout) this.findViewById(R.id.popLL);
		puzzlePicturesLL = (LinearLayout) this.findViewById(R.id.puzzlePictures);
		settingLL = (LinearLayout) this.findViewById(R.id.setting);
		myCollectionLL = (LinearLayout) this.findViewById(R.id.my_collection);
		feedBackLL = (LinearLayout) this.findViewById(R.id.feedBackLL);
		aboutLL = (LinearLayout) this.findViewById(R.id.aboutLL);
		everyDayLL = (LinearLayout) this.findViewById(R.id.every_day_relax_LL);
		greyView.setOnClickListener(clickListen);
		puzzlePicturesLL.setOnClickListener(clickListen);
		settingLL.setOnClickListener(clickListen);
		myCollectionLL.setOnClickListener(clickListen);
		feedBackLL.setOnClickListener(clickListen);
		aboutLL.setOnClickListener(clickListen);
		everyDayLL.setOnClickListener(clickListen);
		
		// Slides popLL down from 600 px above into place over 200 ms. setFillAfter keeps it at the
		// end position, and the menu becomes visible as the slide starts.
		popInAnimation = new TranslateAnimation(0, 0, -600, 0);
		popInAnimation.setFillAfter(true);
		popInAnimation.setDuration(200);
		popInAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				popLL.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}
		});

		// Reverse slide. On end it clears the animation before hiding popLL, so the filled end
		// transform does not stay on the view.
		popOutAnimation = new TranslateAnimation(0, 0, 0, -600);
		popOutAnimation.setFillAfter(true);
		popOutAnimation.setDuration(200);
		popOutAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				popLL.clearAnimation();
				popLL.setVisibility(View.GONE);
			}
		});
		
		//测试列表
		testListView = (ListView) listViews.get(0).findViewById(R.id.testListView);
		// The adapter wraps the shared Constant.testList; getTestCount and unZipFinish change that
		// list and then call testAdapter.notify.
		testAdapter = new TestAdapter(context,Constant.testList);
		testListView.setAdapter(testAdapter);
		testListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long arg3) {
				// The chosen HeartTest goes to QuestionActivity inside a Bundle stored under the
				// "bundle" extra.
				HeartTest ht = (HeartTest) parent.getItemAtPosition(position);
				Intent intent = new Intent(context, QuestionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("heartTest", ht);
				intent.putExtra("bundle", bundle);
				context.startActivity(intent);
			}
		});
		
		//减压计划列表
		pointLL = (LinearLayout)listViews.get(1).findViewById(R.id.point_ll);
		relaxPlanText = (TextView)listViews.get(1).findViewById(R.id.relax_plan_text);
		relaxTodayDate = (TextView)listViews.get(1).findViewById(R.id.relax_plan_date);
		relaxPlanListView = (ListView)listViews.get(1).findViewById(R.id.relax_plan_listView);
		changeRelaxPlanLL = (LinearLayout)listViews.get(1).findViewById(R.id.change_relax_plan_ll);
		changeRelaxPlanImage = (ImageView)listViews.get(1).findViewById(R.id.change_relax_plan_image);
		changeImage=(ImageView)listViews.get(1).findViewById(R.id.image);
		changeRelaxPlanProgressBar = (ProgressBar)listViews.get(1).findViewById(R.id.change_relax_plan_progressbar);
		changeRelaxPlanCountText = (TextView)listViews.get(1).findViewById(R.id.countText);
		changeRelaxPlanLL.setOnClickListener(clickListen);
		relaxTodayDate.setText(Utils.getDateStr());
		
		// Makes the image a square whose side is 10% of the second value from getWidthAndHeight;
		// for 1920 that gives 192 px.
		ViewGroup.LayoutParams lp1 = changeImage.getLayoutParams();  
		lp1.width=(int) (Utils.getWidthAndHeight(context).get(1) * 0.1);  
		lp1.height=(int) (Utils.getWidthAndHeight(context).get(1) * 0.1);  
		changeImage.setLayoutParams(lp1);  
		
		// The flag key is the username followed by "relaxPlanIsFrist", so each user gets the hint
		// once. The dialog is only built here; it is shown later, from getRelaxPlanFinish or
		// onPageSelected(1), which then store "false".
		String relaxPlanIsFrist = Utils.getMessage(CustomApp.app.pr.getString("m_username") + "relaxPlanIsFrist");
		if(!Utils.isNotNull(relaxPlanIsFrist)){
			relaxPlanSkipDialog = new Dialog(context, R.style.puzzleDialog);
			View hintView = LayoutInflater.from(context).inflate(R.layout.relax_plan_skip_pop, null);
		    relaxPlanSkipDialog.setContentView(hintView);
		    
		    LinearLayout hintLL = (LinearLayout)hintView.findViewById(R.id.LL);
		    // Sizes the dialog window from the two getWidthAndHeight values; dimAmount 0 leaves
		    // the screen behind it undarkened.
		    WindowManager.LayoutParams lp = relaxPlanSkipDialog.getWindow().getAttributes();
		    lp.width = Utils.getWidthAndHeight(context).get(0);
		    lp.height = Utils.getWidthAndHeight(context).get(1);
		    lp.dimAmount=0f;
		    hintLL.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					relaxPlanSkipDialog.dismiss();
				}
			});
			
			relaxPlanSkipDialog.getWindow().setAttributes(lp);
		}
	    
		// After a per-user personal test ("true"), the dot row is hidden and the heading switches
		// to the relax_plan_today text.
		String personalTest = Utils.getMessage(CustomApp.app.pr.getString("m_username") + "personalTest");
		if("true".equals(personalTest)){
			pointLL.setVisibility(View.GONE);
			relaxPlanText.setText(getResources().getString(R.string.relax_plan_today));
		}
		
		//减压列表
		relaxListView = (ListView) listViews.get(2).findViewById(R.id.relaxTrainingListView);
		// Clicks pick an activity by training code: JigsawService opens PuzzleActivity,
		// DehazeService opens ClearPictureIndexAcitivty with the item and flag false, and any
		// other code opens BreathIndexActivity with the item.
		relaxAdapter = new RelaxTrainingAdapter(context,Constant.relaxList);
		relaxListView.setAdapter(relaxAdapter);
		relaxListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				RelaxationTraining rt = (RelaxationTraining) parent.getItemAtPosition(position);
				if(rt.getCode().equals("JigsawService")){
					Intent i1 = new Intent(HomeActivity.this,PuzzleActivity.class);
					HomeActivity.this.startActivity(i1);
				}else if(rt.getCode().equals("DehazeService")){
					Intent i2 = new Intent(context,ClearPictureIndexAcitivty.class);
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("rt", rt);
	            	i2.putExtra("bundle", bundle1);
	            	i2.putExtra("flag", false);
					context.startActivity(i2);
				}else{
					Intent intent = new Intent(context, BreathIndexActivity.class);
	            	Bundle bundle = new Bundle();
	            	bundle.putSerializable("rt", rt);
	            	intent.putExtra("bundle", bundle);
	            	startActivity(intent);
				}
			}
		});
		
		// Runs last, so every page's views and listeners are wired before the chosen page appears.
		mPager.setCurrentItem(currentItem);
	}
	
	// 头部按钮初始化,并设置按钮监听
	public void initTextView() {
		
		txtKnowledge = (TextView) findViewById(R.id.text_knowledge);
		txtReduce = (TextView) findViewById(R.id.text_reduce);
		txtHeart = (TextView) findViewById(R.id.text_heart);
		
		txtKnowledge.setOnClickListener(new MyOnClickListener(2));
		txtReduce.setOnClickListener(new MyOnClickListener(1));
		txtHeart.setOnClickListener(new MyOnClickListener(0));
		txtHeart.setTextColor(getResources().getColor(R.color.yellow));
		relaxTrainingPoint = (ImageView) findViewById(R.id.flag_text_reduce);
		testPoint = (ImageView) findViewById(R.id.test_point);
	}

	/**
	 * 初始化ViewPager
	 */

	private void InitViewPager() {
		// The pager's click listener is the clickListen field, which already exists because field
		// initialisers run before onCreate.
		mPager = (ViewPager) findViewById(R.id.home_vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.activity_test, null));
		listViews.add(mInflater.inflate(R.layout.activity_relax_plan, null));
		listViews.add(mInflater.inflate(R.layout.activity_home_reduce, null));
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setOnClickListener(clickListen);
	}

	/**
	 * 初始化游标的位置
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.home_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.title_under_bar).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Splits the screen into three tabs and centres the bar in the first one: with screenW
		// 1080 and bmpW 120, offset = (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		rela_help = (RelativeLayout) findViewById(R.id.home_help);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Constant.testList.size() == 0 || Constant.relaxList.size() == 0 || Constant.defaultSolutionList.size() == 0) {
			Utils.getRelaxTrainingData(context,false);
			Utils.getTestData(context); 
			Utils.getDefaultSolution(context);
			Utils.addMessage("relaxTrainingSize", String.valueOf(Constant.relaxList.size()));
			Utils.addMessage("testSize", String.valueOf(Constant.testList.size()));
		}
		// With no plan yet, a worker fetches one and the change button stays disabled behind a
		// progress bar until `handle` gets getRelaxPlanFinish.
		if(Constant.relaxPlanList.size() == 0){
			new Thread(getRelaxPlanRunnable).start();
			changeRelaxPlanImage.setVisibility(View.GONE);
			changeRelaxPlanProgressBar.setVisibility(View.VISIBLE);
			changeRelaxPlanLL.setEnabled(false);
		}else{
			
			if(relaxPlanAdapter != null) {
				// The adapter from an earlier resume is refreshed in place rather than replaced.
				relaxPlanAdapter.notify(Constant.relaxPlanList);
			}else {
				relaxPlanAdapter = new RelaxPlanAdapter(context,Constant.relaxPlanList);
				relaxPlanListView.setAdapter(relaxPlanAdapter);
				// Routing by service code: none opens RelaxPlanDetailActivity; JigsawService opens
				// PuzzleActivity; DehazeService opens ClearPictureIndexAcitivty with the matching
				// training; any other code opens BreathIndexActivity, but only when a matching
				// training exists. The getRelaxPlanFinish case sets an identical listener.
				relaxPlanListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long arg3) {
						// The tapped row gets the read colour at once, and the item is marked read
						// so the adapter can keep that state.
						TextView tv = (TextView) v.findViewById(R.id.plan_name);
						tv.setTextColor(context.getResources().getColor(R.color.relax_plan_readed_color));
						DesSolutionDetail dsd = (DesSolutionDetail) parent.getItemAtPosition(position);
						dsd.setRead(true);
						if(!Utils.isNotNull(dsd.getServiceCode())){
							Intent intent = new Intent(context, RelaxPlanDetailActivity.class);
			            	Bundle bundle = new Bundle();
			            	bundle.putSerializable("dsd", dsd);
			            	intent.putExtra("bundle", bundle);
			            	context.startActivity(intent);
						}else{
							if(!dsd.getServiceCode().equals("JigsawService")){
								if(dsd.getServiceCode().equals("DehazeService")){
									RelaxationTraining rt = null;
									// The loop does not break, so when several trainings share the
									// code the last one wins, and rt stays null when none matches.
									for(RelaxationTraining rt1 : Constant.relaxList){
										if(rt1.getCode().equals(dsd.getServiceCode())){
											rt = rt1;
										}
									}
									Intent i2 = new Intent(context,ClearPictureIndexAcitivty.class);
									Bundle bundle1 = new Bundle();
									bundle1.putSerializable("rt", rt);
					            	i2.putExtra("bundle", bundle1);
					            	i2.putExtra("flag", false);
									context.startActivity(i2);
								}else{
									RelaxationTraining rt = null;
									for(RelaxationTraining rt1 : Constant.relaxList){
										if(rt1.getCode().equals(dsd.getServiceCode())){
											rt = rt1;
										}
									}
									if(rt != null){
										Intent intent1 = new Intent(context, BreathIndexActivity.class);
						            	Bundle bundle1 = new Bundle();
						            	bundle1.putSerializable("rt", rt);
						            	intent1.putExtra("bundle", bundle1);
						            	intent1.putExtra("flag", false);
						            	context.startActivity(intent1);
									}
								}
								
							}else{
								Intent i1 = new Intent(context,PuzzleActivity.class);
								i1.putExtra("flag", false);
								context.startActivity(i1);
							}
						}
					}
				});
			}
		}
		// Test counts are fetched again on every resume, so the counts in the test list follow the
		// server.
		new Thread(testCountRunnable).start();
		
		if(txtHappinessValue == null){
			txtHappinessValue=(TextView) this.findViewById(R.id.textViewHappyValue);
		}
		// Shows the stored "totalHappiness" value, or "0" when preferences are missing or the
		// value is null or empty.
		if(CustomApp.app.pr!= null){
			String strHappyValue=CustomApp.app.pr.getString("totalHappiness");
			if(strHappyValue != null && !strHappyValue.equals("")){
				txtHappinessValue.setText(strHappyValue);
			}else{
				txtHappinessValue.setText("0");
			}
		}else{
			txtHappinessValue.setText("0");
		}
		
		// 根据用户状态决定是否退回登录页
		final Handler handler=new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                	UserInfo info = (UserInfo) msg.obj;
                	if(!info.getState().equals("active")){
						Constant.getToast(HomeActivity.this, getResources().getString(R.string.useless_app_string));
						Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
						HomeActivity.this.startActivity(intent);
						HomeActivity.this.finish();
                	}else{
  					
                	if (info.getType().equals("fullfunction")) {
                		CustomApp.app.pr.saveBoolean("use_message", true);
					}
                	else if(info.getType().equals("selfhelp")) {
                		CustomApp.app.pr.saveBoolean("use_message", false);
                	}
                	if(info.getPushIdentity().size() > 0) {
                		JPushUtils.logalias(HomeActivity.this,info.getUsername()!=null?"user_"+info.getUsername():null,info.getPushIdentity());
                	}
                	}
                	break;
                }
            };
        };
		// The happiness value fetched here is only saved to preferences; the text view picks it up
		// on the next onResume. A null UserInfo posts what -1, which the handler ignores.
		if(Utils.checkNetworkConnection(this)){
		new Thread(){
				public void run() {
					
					UserInfo userInfo = CustomApp.app.jv_web.userMessage();
					CustomApp.app.pr.saveString("totalHappiness", CustomApp.app.jv_web.updateHappyVaule());
		            Message msg = new Message();
		            if(userInfo != null){
		            msg.what = 1;
		            msg.obj = userInfo;
		            }else{
		            msg.what = -1;
		            }
		            handler.sendMessage(msg);
		            
				};
	}.start();
		}
	}
	
	 /**
	  * Reacts to connectivity broadcasts. With no queued requests in the local database,
	  * UpdateService is stopped first. Losing every network stops it; Wi-Fi connected starts it
	  * only when requests are queued; mobile data alone only logs, so queued requests are started
	  * only on Wi-Fi.
	  */
	 public BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				

			    ConnectivityManager connectivityManager = (ConnectivityManager) context
			    .getSystemService(Context.CONNECTIVITY_SERVICE);

			    // A device without a mobile or Wi-Fi radio has no NetworkInfo for it; its state is
			    // taken as disconnected.
			    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			    NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
			    NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;

			    if(CustomApp.app.jv_db.getRequestAll().size() == 0) {
			    	
			    Intent intentdate = new Intent(context, UpdateService.class);
			    context.stopService(intentdate);
			    }
			    // gprs and wifi are never null here because of the defaults above, so only the
			    // CONNECTED comparisons decide the branch.
			    if (gprs != null && wifi != null
			    && NetworkInfo.State.CONNECTED != wifi
			    && NetworkInfo.State.CONNECTED == gprs) {
			    // 只有移动网络
			    Log.d("mytag", "只有2G网");
			  
			    } else if (gprs != null && wifi != null
			    && NetworkInfo.State.CONNECTED != wifi
			    && NetworkInfo.State.CONNECTED != gprs) {
			    // 手机没有任何的网络
			    Log.d("mytag", "没网了");
			    Intent intentdate = new Intent(context, UpdateService.class);
				context.stopService(intentdate);
			    } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
			    Log.d("mytag", "wifi连接了");
			    if(CustomApp.app.jv_db.getRequestAll().size() > 0) {
			    Intent intent2 = new Intent(context, UpdateService.class);
				context.startService(intent2);
			    }
			    }

			    

			}
	      
	      
		};
	/**
	 * Acts only when the broadcast's "downLoadFinish" extra is true and the ZIP flag from
	 * getUpNewZip is set; extraction then runs off the main thread in checkZipCode.
	 */
	public class UpZipReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean flag = intent.getExtras().getBoolean("downLoadFinish");
			
			if(flag) {
				if(getUpNewZip()){
				new Thread(checkZipCode).start();
				}
			}
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so every case below runs on
	 * the UI thread and may touch views; the worker threads only post messages here.
	 */
	Handler handle =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case unZipFinish:
				// Deletes the downloaded zip and clears the ZIP flag so it is not extracted again,
				// then reloads the lists from the new data and refreshes both adapters.
				deleteFile("Myzip.zip");
				setUpNewZip(false);
				Utils.getRelaxTrainingData(context,true);
				Utils.getTestData(context);
				Utils.getDefaultSolution(context);
				relaxAdapter.notify(Constant.relaxList);
				testAdapter.notify(Constant.testList); 
				// A dot appears when the saved count differs from the new list size and that page
				// is not the one in view. For example, a saved relaxTrainingSize of "5", a new
				// size of 6 and currIndex 0 show the trainings dot; with no saved count the dot
				// always shows.
				if(Utils.isNotNull(Utils.getMessage("relaxTrainingSize"))){
					int relaxTrainingSize = Integer.parseInt(Utils.getMessage("relaxTrainingSize"));
					if(currIndex != 2 && relaxTrainingSize != Constant.relaxList.size()){
						relaxTrainingPoint.setVisibility(View.VISIBLE);
					}
				}else{
					relaxTrainingPoint.setVisibility(View.VISIBLE);
				}
				
				if(Utils.isNotNull(Utils.getMessage("testSize"))){
					int testSize = Integer.parseInt(Utils.getMessage("testSize"));
					if(currIndex != 0 && testSize != Constant.testList.size()){
						testPoint.setVisibility(View.VISIBLE);
					}
				}else{
					testPoint.setVisibility(View.VISIBLE);
				}
				break;
				
			case getRelaxPlanFinish:
				changeRelaxPlanLL.setEnabled(true);
				changeRelaxPlanImage.setVisibility(View.VISIBLE);
				changeRelaxPlanProgressBar.setVisibility(View.GONE);
				// Keeps the raw JSON so the change button can later send it to the server in
				// ChangeRelaxPlanThread.
				Constant.relaxPlanJsonStr = (String)msg.obj;
				try {
					JSONObject jo1 = new JSONObject(Constant.relaxPlanJsonStr);
					JSONArray array = null;
					// Without a "methods" key, array stays null, so the loop's first access throws
					// into the catch below and the empty-list fallback after it applies.
					if(jo1.has("methods")){
						array = new JSONArray(jo1.getString("methods"));
					}
					
					// Each element is copied key by key into a DesSolutionDetail, and absent keys
					// keep the object's defaults. If parsing fails part way, items already added
					// stay in the list.
					for(int i=0; i<array.length(); i++) {
						DesSolutionDetail dsd = new DesSolutionDetail();
						JSONObject jo = (JSONObject) array.get(i);
						if(jo.has("solutionCode")) {
							dsd.setSolutionCode(jo.getString("solutionCode"));
						}
						if(jo.has("methodCode")) {
							dsd.setMethodCode(jo.getString("methodCode"));
						}
						if(jo.has("name")) {
							dsd.setName(jo.getString("name"));
						}
						if(jo.has("desc")) {
							dsd.setDesc(jo.getString("desc"));
						}
						if(jo.has("isCollected")) {
							dsd.setIsCollected(jo.getString("isCollected"));
						}
						if(jo.has("isFavorite")) {
							String s = jo.getString("isFavorite");
							// Only the string "1" marks the item as favourite; any other value,
							// such as "0", unchecks it.
							if("1".equals(s)){
								dsd.setChecked(true);
							}else{
								dsd.setChecked(false);
							}
							
						}
						if(jo.has("serviceCode")) {
							dsd.setServiceCode(jo.getString("serviceCode"));
						}
						if(jo.has("image")) {
							dsd.setImagePath(jo.getString("image"));
						}
						if(jo.has("id")) {
							dsd.setId(jo.getString("id"));
						}
						if(jo.has("status")) {
							String status =  jo.getString("status");
							dsd.setStatus(status);
						}
						if(jo.has("type")) {
							String type =  jo.getString("type");
							dsd.setType(type);
						}
						
						Constant.relaxPlanList.add(dsd);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				// With nothing parsed, the bundled default solutions fill the plan, and
				// Utils.addRelaxPlanLocalCache is called.
				if(Constant.relaxPlanList.size() == 0) {
					Constant.relaxPlanList.addAll(Constant.defaultSolutionList);
					Utils.addRelaxPlanLocalCache(context);
				}
				
				// A new adapter replaces any set in onResume, because the list may have been built
				// here from scratch.
				relaxPlanAdapter = new RelaxPlanAdapter(context,Constant.relaxPlanList);
				relaxPlanListView.setAdapter(relaxPlanAdapter);
				
				relaxPlanListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long arg3) {
						TextView tv = (TextView) v.findViewById(R.id.plan_name);
						tv.setTextColor(context.getResources().getColor(R.color.relax_plan_readed_color));
						DesSolutionDetail dsd = (DesSolutionDetail) parent.getItemAtPosition(position);
						dsd.setRead(true);
						if(!Utils.isNotNull(dsd.getServiceCode())){
							Intent intent = new Intent(context, RelaxPlanDetailActivity.class);
			            	Bundle bundle = new Bundle();
			            	bundle.putSerializable("dsd", dsd);
			            	intent.putExtra("bundle", bundle);
			            	context.startActivity(intent);
						}else{
							if(!dsd.getServiceCode().equals("JigsawService")){
								if(dsd.getServiceCode().equals("DehazeService")){
									RelaxationTraining rt = null;
									for(RelaxationTraining rt1 : Constant.relaxList){
										if(rt1.getCode().equals(dsd.getServiceCode())){
											rt = rt1;
										}
									}
									Intent i2 = new Intent(context,ClearPictureIndexAcitivty.class);
									Bundle bundle1 = new Bundle();
									bundle1.putSerializable("rt", rt);
					            	i2.putExtra("bundle", bundle1);
					            	i2.putExtra("flag", false);
									context.startActivity(i2);
								}else{
									RelaxationTraining rt = null;
									for(RelaxationTraining rt1 : Constant.relaxList){
										if(rt1.getCode().equals(dsd.getServiceCode())){
											rt = rt1;
										}
									}
									if(rt != null){
										Intent intent1 = new Intent(context, BreathIndexActivity.class);
						            	Bundle bundle1 = new Bundle();
						            	bundle1.putSerializable("rt", rt);
						            	intent1.putExtra("bundle", bundle1);
						            	intent1.putExtra("flag", false);
						            	context.startActivity(intent1);
									}
								}
								
							}else{
								Intent i1 = new Intent(context,PuzzleActivity.class);
								i1.putExtra("flag", false);
								context.startActivity(i1);
							}
						}
					}
				});
				
				// The first-time hint shows here only when the plan page is current; otherwise
				// onPageSelected(1) shows it later. Storing "false" stops it from showing again.
				if(relaxPlanSkipDialog != null && currIndex == 1){
					Utils.addMessage(CustomApp.app.pr.getString("m_username") + "relaxPlanIsFrist", "false");
					relaxPlanSkipDialog.show();
				}

				break;
				
			case changeRelaxPlanFinish:
				changeRelaxPlanLL.setEnabled(true);
				changeRelaxPlanImage.setVisibility(View.VISIBLE);
				changeRelaxPlanProgressBar.setVisibility(View.GONE);
				// Swaps in the server's new list as the shared plan and reuses the existing
				// adapter; onResume only takes this branch after a plan has loaded.
				Constant.relaxPlanList = (List<DesSolutionDetail>)msg.obj;
				relaxPlanAdapter.notify(Constant.relaxPlanList);
				break;
					
			case getTestCount: 
				// Copies counts by matching codes; when several TestCount entries share a code,
				// the last one wins, and tests with no match keep their previous count.
				for(HeartTest ht : Constant.testList){
					for(TestCount tc : testCountList){
						if(ht.getCode().equals(tc.getCode())){
							ht.setCount(tc.getCount());
						}
					}
				}
				
				testAdapter.notify(Constant.testList);
				break;
				
			// error and netError only dismiss progressDialog. The relax-plan failures use their own codes so
			// they can restore the change button instead.
			case error:
				progressDialog.dismiss();
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
				break;
				
			case netError:
				progressDialog.dismiss();
				Toast.makeText(context, R.string.nonet ,Toast.LENGTH_SHORT).show();
				break;
				
			case changeRelaxPlanError:
				changeRelaxPlanLL.setEnabled(true);
				changeRelaxPlanImage.setVisibility(View.VISIBLE);
				changeRelaxPlanProgressBar.setVisibility(View.GONE);
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
				break;
				
			case changeRelaxPlanNetError:
				changeRelaxPlanLL.setEnabled(true);
				changeRelaxPlanImage.setVisibility(View.VISIBLE);
				changeRelaxPlanProgressBar.setVisibility(View.GONE);
				Toast.makeText(context, R.string.nonet ,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * Runs on a worker thread. When the ZIP flag is set, it extracts Myzip.zip into
	 * MyData/chocolate_personal_date and records "zipversion" as the local version, so the next
	 * checkVersion sees them as equal. unZipFinish is posted whether or not extraction happened.
	 */
	Runnable checkZipCode = new Runnable() {

		@Override
		public void run() {
			File file=new File(getFilesDir(),"Myzip.zip");
			File base_file=new File(getFilesDir(),"MyData/chocolate_personal_date");
			
			if(getUpNewZip()) {
				UnZipUitls.extract(file.getAbsolutePath(), base_file.getAbsolutePath() ,"adsf");
				setMegV(CustomApp.app.pr.getString("zipversion"));
			}
			handle.sendEmptyMessage(unZipFinish);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popLL.getVisibility() == View.VISIBLE) {
				greyView.setVisibility(View.GONE);
				popLL.startAnimation(popOutAnimation);
			}else if(isIndexSkip) {
				finish();
			}else {
				// Post-increment: the switch sees the old count, so the first press matches case 0
				// and a quick second press matches case 1.
				switch (keyBackClickCount++) {
				case 0:
					Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
					Timer timer = new Timer();
					// The Timer runs on its own thread and only resets the counter after three
					// seconds.
					timer.schedule(new TimerTask() {public void run() {HomeActivity.this.keyBackClickCount = 0;}}, 3000);
					break;
				case 1:
					finishAffinity();
					
					android.os.Process.killProcess(android.os.Process.myPid());
					
					break;
				}
			}
			return true;
		}
		// Other keys, such as volume, keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 头标点击监听, 3个头标 对应 3 个页卡
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			// index is the target page number, fixed when the listener is created.
			index = i;
		}

		public void onClick(View v) {
				mPager.setCurrentItem(index);
		}

	}
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Distance between neighbouring tab slots, twice the margin plus the bar width. With
		 * offset 120 and bmpW 120, one = 360 and two = 720, which are the x positions of the
		 * second and third slots on a 1080 px screen.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if(testPoint.getVisibility() == View.VISIBLE){
					testPoint.setVisibility(View.GONE);
				}
				rela_help.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						rela_help.setVisibility(View.GONE);
					}
				});
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				txtKnowledge.setTextColor(getResources().getColor(R.color.gray_title_text));
				txtReduce.setTextColor(getResources().getColor(R.color.gray_title_text));
				txtHeart.setTextColor(getResources().getColor(R.color.yellow));
				break;
			case 1:
				rela_help.setVisibility(View.GONE);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				txtKnowledge.setTextColor(getResources().getColor(R.color.gray_title_text));
				txtReduce.setTextColor(getResources().getColor(R.color.yellow));
				txtHeart.setTextColor(getResources().getColor(R.color.gray_title_text));
				if(!"false".equals(Utils.getMessage(CustomApp.app.pr.getString("m_username") + "relaxPlanIsFrist")) 
					&& relaxPlanSkipDialog != null){
					relaxPlanSkipDialog.show();
					Utils.addMessage(CustomApp.app.pr.getString("m_username") + "relaxPlanIsFrist", "false");
				}
				
				break;
			case 2:
				if(relaxTrainingPoint.getVisibility() == View.VISIBLE){
					relaxTrainingPoint.setVisibility(View.GONE);
				}
				rela_help.setVisibility(View.GONE);
				
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				
				txtKnowledge.setTextColor(getResources().getColor(R.color.yellow));
				txtReduce.setTextColor(getResources().getColor(R.color.gray_title_text));
				txtHeart.setTextColor(getResources().getColor(R.color.gray_title_text));
				break;
			}
			// Updated before the animation starts so handlers that read currIndex afterwards see
			// the new page.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	/**
	 * Works from the per-user cached plan JSON. With no cache, it only records today as the last
	 * auto-change date. With a cache, it asks the server for a new plan when Utils.isSecondDay
	 * accepts the stored date and the network is up, saving the reply and the date. After a
	 * personal test it fetches once more, marking "has_get_relax_plan" so this happens once.
	 * Whatever string results, even an empty one, is posted as getRelaxPlanFinish.
	 */
	Runnable getRelaxPlanRunnable =new Runnable() {
		
		@Override
		public void run() {
			String str = Utils.getMessage(CustomApp.app.pr.getString("m_username") + "relax_plan_web_cache");
			
			if(!Utils.isNotNull(str)){
				Utils.addMessage(CustomApp.app.pr.getString("m_username") + "relax_plan_auto_change",Utils.getDateStr());
			}else{
				if(Utils.isSecondDay(Utils.getMessage(CustomApp.app.pr.getString("m_username") + "relax_plan_auto_change"))){
					
					if(Utils.checkNetworkConnection(context)){
						String relaxPlanStr = CustomApp.app.jv_web.changeRelaxPlanStr(str);
						
						if(Utils.isNotNull(relaxPlanStr)){
							str = relaxPlanStr;
							Utils.addMessage(CustomApp.app.pr.getString("m_username") + "relax_plan_auto_change",Utils.getDateStr());
							Utils.addMessage(CustomApp.app.pr.getString("m_username") + "relax_plan_web_cache",relaxPlanStr);
						}
						
					}
				}
			}
			if(Utils.checkNetworkConnection(context) && "true".equals(Utils.getMessage(CustomApp.app.pr.getString("m_username") + "personalTest"))
					&& !"true".equals(Utils.getMessage(CustomApp.app.pr.getString("m_username") + "has_get_relax_plan"))){
				
				String relaxPlanStr = CustomApp.app.jv_web.changeRelaxPlanStr(str);

				if(Utils.isNotNull(relaxPlanStr)){
					str = relaxPlanStr;
					Utils.addMessage(CustomApp.app.pr.getString("m_username") + "relax_plan_web_cache",relaxPlanStr);
					Utils.addMessage(CustomApp.app.pr.getString("m_username") + "has_get_relax_plan","true");
				}
				
			}
			
			Message msg = new Message();
			msg.what = getRelaxPlanFinish;
			msg.obj = str;
			handle.sendMessage(msg);
		}
	};
	
	Runnable testCountRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(Utils.checkNetworkConnection(context)){
				// When offline or when the server returns null, nothing is posted and the test
				// list keeps its current counts.
				testCountList = CustomApp.app.jv_web.getTestCount();
				if(testCountList != null) {
					handle.sendEmptyMessage(getTestCount);
				}
			}
		}
	};
	
	/**
	 * Sends the current plan JSON and reports through `handle`: the new list on success,
	 * changeRelaxPlanError on a null result, changeRelaxPlanNetError when offline. Each of those
	 * cases re-enables the change button.
	 */
	class ChangeRelaxPlanThread extends Thread {
		
		private String str;
		
		public ChangeRelaxPlanThread(String str) {
			this.str = str;
		}

		public void run() {
			super.run();
				
			if(Utils.checkNetworkConnection(context)){
				List<DesSolutionDetail> list = CustomApp.app.jv_web.changeRelaxPlan(str);
				if(list != null){
					Message msg = new Message();
					msg.what = changeRelaxPlanFinish;
					msg.obj = list;
					handle.sendMessage(msg);
				}else{
					handle.sendEmptyMessage(changeRelaxPlanError);
				}
			}else {
				handle.sendEmptyMessage(changeRelaxPlanNetError);
			}
		}
	}
	
	/**
	 * Sends a favourite state for one solution and method when online; exceptions are only
	 * printed, so the caller gets no result.
	 */
	class FavoriteThread extends Thread {
		
		private String solutionCode,methodCode;
		private int state;
		
		public FavoriteThread(String solutionCode, String methodCode,int state) {
			this.solutionCode = solutionCode;
			this.methodCode = methodCode;
			this.state = state;
		}

		public void run() {
			super.run();
			
			try {
				if(Utils.checkNetworkConnection(context)){
					CustomApp.app.jv_web.isFavorite(solutionCode,methodCode,state);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getDown(){  
		// The default when unset is true.
		SharedPreferences dloding=this.getSharedPreferences("DownLoding", Context.MODE_PRIVATE);
		boolean bos=dloding.getBoolean("boolean", true);
		return bos;	
		
	}	public void setDown(boolean bs){
		// commit writes synchronously, so the value is stored before the method returns.
		SharedPreferences dloding=this.getSharedPreferences("DownLoding", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=dloding.edit();
		editor.putBoolean("boolean", bs);
		editor.commit();
		
	}
	/**
	 * Local data-package version, "" when never set; checkVersion compares it with the server's
	 * "zipversion" and checkZipCode updates it after extraction.
	 */
	public String getMegV(){
		
		SharedPreferences vop=this.getSharedPreferences("Vop", Context.MODE_PRIVATE);
		String stt=vop.getString("vop", "");
		return stt;
	}
	public void setMegV(String sg){
		SharedPreferences vop=this.getSharedPreferences("Vop", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=vop.edit();
		editor.putString("vop", sg);
		editor.commit();
		
	}
	/**
	 * Flag read by UpZipReceiver and checkZipCode before extracting; unZipFinish clears it after
	 * reloading the data.
	 */
	public void setUpNewZip(boolean bool){
		SharedPreferences zip=this.getSharedPreferences("ZIP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=zip.edit();
		editor.putBoolean("ZIPboolean", bool);
		editor.commit();
		
	}
	public boolean getUpNewZip(){
		SharedPreferences zip=this.getSharedPreferences("ZIP", Context.MODE_PRIVATE);
		// Defaults to false, so no extraction happens until something stores true.
		boolean bool=zip.getBoolean("ZIPboolean", false);
		return bool;
	}
	
    private LinearLayout select;
    private View greyView;
    /**
     * One listener for the whole screen, switched on view id. select toggles the menu together
     * with the grey backdrop, and tapping the backdrop closes it. Each menu entry opens its
     * activity and hides the menu at once, clearing the filled animation before setting GONE. The
     * change-plan entry caches the current plan, disables itself, shows progress and starts
     * ChangeRelaxPlanThread.
     */
    OnClickListener clickListen = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.select:
				if (popLL.getVisibility() == View.VISIBLE) {
					greyView.setVisibility(View.GONE);
					popLL.startAnimation(popOutAnimation);
				} else {
					greyView.setVisibility(View.VISIBLE);
					popLL.startAnimation(popInAnimation);
				}
				break;
			case R.id.greyView:
				greyView.setVisibility(View.GONE);
				popLL.startAnimation(popOutAnimation);
				break;
			case R.id.setting:
				intent.setClass(HomeActivity.this,
						PersonalInformationActivity.class);
				HomeActivity.this.startActivity(intent);
				greyView.setVisibility(View.GONE);
				popLL.clearAnimation();
				popLL.setVisibility(View.GONE);
				break;
			case R.id.puzzlePictures:
				intent.setClass(HomeActivity.this, MyRelaxActivity.class);
				HomeActivity.this.startActivity(intent);
				greyView.setVisibility(View.GONE);
				popLL.clearAnimation();
				popLL.setVisibility(View.GONE);
				break;
			case R.id.my_collection:
				intent.setClass(HomeActivity.this, MyCollectionActivity.class);
				HomeActivity.this.startActivity(intent);
				greyView.setVisibility(View.GONE);
				popLL.clearAnimation();
				popLL.setVisibility(View.GONE);
				break;
			case R.id.feedBackLL: 
				intent.setClass(HomeActivity.this, FeedBackActivity.class);
				HomeActivity.this.startActivity(intent);
				greyView.setVisibility(View.GONE);
				popLL.clearAnimation();
				popLL.setVisibility(View.GONE);
				break;
			case R.id.every_day_relax_LL: 
				intent.setClass(HomeActivity.this, ReduceEveryDayActivity.class);
				HomeActivity.this.startActivity(intent);
				greyView.setVisibility(View.GONE);
				popLL.clearAnimation();
				popLL.setVisibility(View.GONE);
				break;
			case R.id.aboutLL:
				intent.setClass(HomeActivity.this, AboutActivity.class);
				HomeActivity.this.startActivity(intent);
				greyView.setVisibility(View.GONE);
				popLL.clearAnimation();
				popLL.setVisibility(View.GONE);
				break;
			case R.id.change_relax_plan_ll:
				Utils.addRelaxPlanLocalCache(context);
				changeRelaxPlanLL.setEnabled(false);
				changeRelaxPlanImage.setVisibility(View.GONE);
				changeRelaxPlanProgressBar.setVisibility(View.VISIBLE);
				// Sends the stored JSON from getRelaxPlanFinish; onDestroy resets it to "".
				new ChangeRelaxPlanThread(Constant.relaxPlanJsonStr).start();
				
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registrations in startUpdate and checkVersion. Clearing the shared
		// plan makes the next HomeActivity fetch it again.
		unregisterReceiver(receiver);
		if (upZipReceiver != null) {
			unregisterReceiver(upZipReceiver);
		}
		Constant.relaxPlanList.clear();
		Constant.relaxPlanJsonStr = "";
	}
}
