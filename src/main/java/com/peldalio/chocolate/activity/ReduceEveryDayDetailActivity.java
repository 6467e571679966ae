/*
 * Shows one daily post, looked up by the "id" extra, with its title, date and web content, and
 * lets the user collect, uncollect or share it. One background task type, ReduceDetail, serves two
 * jobs that are picked by isCollection. When the flag is false it loads the post. When it is true
 * it asks the server to reverse the post's collected state. onCreate runs the load when a network
 * is present, and the top-right-left button sets the flag and runs the toggle. onResume clears
 * both flags. The back key and the top-left button both pass jpush to JPushUtils.back when it is
 * non-null.
 */
package com.peldalio.chocolate.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialog;
import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialogTask;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.OnTopRightBtnLeftListener;
import com.peldalio.chocolate.common.OnTopRightBtnRightListener;
import com.peldalio.chocolate.entity.PostDaily;
import com.peldalio.chocolate.utils.JPushUtils;
import com.peldalio.chocolate.utils.Utils;

public class ReduceEveryDayDetailActivity extends BaseActivity implements OnTopLeftBtnListener, OnTopRightBtnLeftListener, OnTopRightBtnRightListener {
	private WebView mwebview;
	private LinearLayout no_network;
	private ScrollView scrollView;
	private PostDaily postdaily;
	private int changeTag;
	private String id;
	private TextView text_title;
	private TextView text_date;
	/**
	 * False makes ReduceDetail load the post, and true makes it toggle the post's collected state.
	 */
	private boolean isCollection =false;
	/**
	 * Server result of the last toggle; the UI changes only when it is true.
	 */
	private boolean collect;
	/**
	 * Public and static so it can be read from outside this screen; it is set by a toggle when
	 * changeTag is 1 and cleared in onResume.
	 */
	public static boolean isDeleteCollection =false;
	/**
	 * Reassigned from the intent, so it is null when the extra is absent, and the back handlers
	 * skip JPushUtils then.
	 */
	String jpush ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomApp.app.current = this;
		setContentXml(R.layout.activity_reduce_every_day_detail);
		setTopCenterTitle(getResources().getString(R.string.reduce_every_day_detail));
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);
		setTopRightBtnLeft(R.drawable.no_collection_icon);
		setTopRightBtnRight(R.drawable.share_icon);
		setRightBtnLeftListener(this);
		setRightBtnRightListener(this);
		jpush = getIntent().getStringExtra("jpush");
	 no_network=(LinearLayout) findViewById(R.id.layout_no_network_reduce_day);
		mwebview = (WebView)findViewById(R.id.webViewReduceEveryDayDetail);
		text_title=(TextView) findViewById(R.id.reduce_title);
		scrollView=(ScrollView) findViewById(R.id.reducesc);
		text_date=(TextView) findViewById(R.id.reduce_date);
		mwebview.getSettings().setJavaScriptEnabled(true);
		mwebview.getSettings().setSupportZoom(false);
		mwebview.getSettings().setBuiltInZoomControls(true);
		mwebview.getSettings().setPluginState(PluginState.ON);
		mwebview.getSettings().setDefaultFontSize(15);
		id = getIntent().getStringExtra("id"); 		
		// A changeTag of 1 makes a collect toggle also set isDeleteCollection.
		changeTag = getIntent().getIntExtra("changeTag", 0);	
		// The runner is created even without a network, so the collect button can use it later.
		threadWithProgressDialog = new ThreadWithProgressDialog();
		if(Utils.checkNetworkConnection(this))
		{
	threadWithProgressDialog.Run(this, new ReduceDetail(), getResources().getString(R.string.data));
	threadWithProgressDialog.getCustomDialog().setCanceledOnTouchOutside(false);
	}else{
		// Without a network the load never runs and postdaily stays null. Sharing then does
		// nothing, and a later collect press only marks the post read.
		no_network.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
	}
	}
	ThreadWithProgressDialog threadWithProgressDialog;
	class ReduceDetail implements ThreadWithProgressDialogTask {
		@Override
		public boolean TaskMain() {
			// The read call runs on every task, whether it loads or toggles.
			CustomApp.app.jv_web.read(id);
			if(!isCollection){
				postdaily = CustomApp.app.jv_web.getdetailPostDaily(id);
			}else{
				if(postdaily!=null){
				int collected=postdaily.getIsCollected();
				// The request always asks for the opposite state: 0 sends collect(id,1) and
				// anything else sends collect(id,0).
				if(collected==0){
				collect = CustomApp.app.jv_web.collect(id,1);
				}else{
					collect = CustomApp.app.jv_web.collect(id,0);
				}
				}				
			}
			return true;
		}

		@Override
		public boolean OnTaskDone() {			
				if(!isCollection){
				if(postdaily!=null){
				// HTML posts get single-column layout, while video posts warn with noflash when
				// Utils.check fails.
				if(postdaily.getMediaType().equals("html")){	
					mwebview.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN );
				}else if(postdaily.getMediaType().equals("video")){
	              	if(!Utils.check(ReduceEveryDayDetailActivity.this)){
	              		 Toast.makeText(ReduceEveryDayDetailActivity.this, R.string.noflash, Toast.LENGTH_LONG).show();
	              	 } 
				}
				text_title.setText(postdaily.getTitle());
				text_date.setText(postdaily.getTime());
				if (postdaily !=null && postdaily.getUri() != null &&!postdaily.getUri().toString().equals("")) {
					// The stored uri is appended in full to the host prefix.
					mwebview.loadUrl("http://app.example/" + postdaily.getUri().toString());
				}
				// The collect icon mirrors the server's isCollected value, 0 meaning not
				// collected.
				if(postdaily.getIsCollected()==0){
					setTopRightBtnLeft(R.drawable.no_collection_icon);
				}else{
					setTopRightBtnLeft(R.drawable.yes_collection_icon);	
				}
				}else{
					Constant.getToast(ReduceEveryDayDetailActivity.this, getResources().getString(R.string.collection_detail_error_string));
				}}else{
					// A failed toggle leaves the local state and icon unchanged, with no message.
					if(collect){
					if(postdaily.getIsCollected()==1){
						postdaily.setIsCollected(0);
					setTopRightBtnLeft(R.drawable.no_collection_icon);
					Constant.getToast(ReduceEveryDayDetailActivity.this, getResources().getString(R.string.uncollectsuccess));
					}else{
						postdaily.setIsCollected(1);
						setTopRightBtnLeft(R.drawable.yes_collection_icon);
						Constant.getToast(ReduceEveryDayDetailActivity.this, getResources().getString(R.string.collectsuccess));
					}
					}	
				}	
				return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			return false;
		}
	}
	@Override
	public void onTopLeftBtnListener() {
		if(jpush!=null){
		JPushUtils.back(this, jpush);}
		finish();
	}

	@Override
	public void onTopRightBtnRightListener() {
		// Like the page load, an article without a URI has nothing to share; one without an image
		// is shared without a picture.
		if(postdaily!=null && postdaily.getUri() != null && !postdaily.getUri().toString().equals("")){
		Utils.createShareDialog(
				this,
				"http://app.example/"+postdaily.getUri().toString().substring(1, postdaily.getUri().toString().length()),
				"今天在【巧克力减压】看了一篇文章——“"	+ postdaily.getTitle() + "”，感觉还不错。http://app.example/" + postdaily.getUri().toString().substring(1, postdaily.getUri().toString().length()),
				postdaily.getImage() == null || postdaily.getImage().toString().equals("") ? "" : "http://app.example/" + postdaily.getImage().toString().substring(1, postdaily.getImage().toString().length()), "").show();
		}
	}

	@Override
	public void onTopRightBtnLeftListener() {
		if(Utils.checkNetworkConnection(this)){
		if(changeTag ==1){
			// The flag is set before the task starts, so it holds even if the toggle then fails.
			isDeleteCollection = true;		
		}
		isCollection =true;
		threadWithProgressDialog.Run(this, new ReduceDetail(), getResources().getString(R.string.collection_btn_string));
		threadWithProgressDialog.getCustomDialog().setCanceledOnTouchOutside(false);
		}
	}
	@Override	
	protected void onResume() {			
	super.onResume();
	// Resetting isCollection here means a later run starts as a load unless the button sets it
	// again.
	isCollection=false;
	isDeleteCollection = false;
	}
	@Override
	protected void onDestroy() {
		// Another instance may have set itself as current since this one did, so the field is
		// cleared only if it still points here.
		if(CustomApp.app.current == this)
		CustomApp.app.current = null;
		// Loading a blank page replaces the post's content before the activity is destroyed.
		mwebview.loadUrl("about:blank");
		super.onDestroy();
	}

	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    if(jpush!=null){
	    	JPushUtils.back(this, jpush);}
	    finish();
	}
	
}
