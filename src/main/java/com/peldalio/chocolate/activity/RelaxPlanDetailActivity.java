/*
 * Shows one relaxation method, passed as a serialized DesSolutionDetail under "dsd" inside the
 * "bundle" extra, with its image, name and description. The share button opens a fixed-text share
 * dialog. The collect button flips the collected state at once in four places: the icon, dsd,
 * matching entries of Constant.relaxPlanList and the local cache. A CollectThread then sends the
 * new state to the server. Nothing reads the server's reply, so the local change stays as made.
 */
package com.peldalio.chocolate.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RelaxPlanDetailActivity extends BaseActivity implements OnTopLeftBtnListener, OnClickListener {
	private Context context;
	private LinearLayout collectionLL;
	private LinearLayout shareLL;
	private ImageView collection;
	private ImageView share;
	private ImageView imageView;
	private TextView titleTV;
	private TextView descriptionTV;
	private DesSolutionDetail dsd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_relax_plan_detail);
		context = this;
		
		imageView = (ImageView) findViewById(R.id.image);
		titleTV = (TextView) findViewById(R.id.title);
		descriptionTV = (TextView) findViewById(R.id.description);
		
		collectionLL = (LinearLayout) findViewById(R.id.collection_ll);
		shareLL = (LinearLayout) findViewById(R.id.share_ll);
		collection = (ImageView) findViewById(R.id.collection);
		share = (ImageView) findViewById(R.id.share);
		
		collectionLL.setOnClickListener(this);
		shareLL.setOnClickListener(this);
		
		LayoutParams lp = imageView.getLayoutParams();
		// The image height is 0.75 times the first value from Utils.getWidthAndHeight, so 1080
		// gives 810.
		lp.height = (int) (Utils.getWidthAndHeight(this).get(0) * 0.75);
		imageView.setLayoutParams(lp);
		
		Bundle b = getIntent().getBundleExtra("bundle");
		// A missing "bundle" extra leaves b null, and this call then throws a
		// NullPointerException.
		dsd = (DesSolutionDetail) b.getSerializable("dsd");
		
		// Only the string "1" counts as collected, and calling equals on the literal means a null
		// value reads as not collected.
		if("1".equals(dsd.getIsCollected())) collection.setBackgroundResource(R.drawable.star_pressed_icon);
		
		setTopCenterTitle(dsd.getName());
		// Names of 7 or more characters use title size 18.
		if(dsd.getName().length() >= 7) {
			setTopCenterTitleSize(18);
		}
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);

	    ImageLoader.getInstance().displayImage("http://app.example/" + dsd.getImagePath(),imageView);
		titleTV.setText(dsd.getName());
		descriptionTV.setText(dsd.getDesc());
	}
	
	@Override
	public void onTopLeftBtnListener() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		//share
		case R.id.share_ll :
			// The share uses a fixed link and text with the method's name and no image.
			Utils.createShareDialog(
					context, 
					"www.app.example",
					"今天用【巧克力减压】学会了一个减压方法——“" + dsd.getName() + "”，感觉轻松多了。www.app.example", 
					"", "").show();
			break;
		//collection
		case R.id.collection_ll :
			if(Utils.checkNetworkConnection(context)) {
				// Without a network nothing changes and only the nonet toast shows.
				if("1".equals(dsd.getIsCollected())){
					Toast.makeText(context, R.string.uncollectsuccess, Toast.LENGTH_SHORT).show();
					collection.setBackgroundResource(R.drawable.star_icon);
					dsd.setIsCollected("0");
					new CollectThread(dsd.getId(), "0", dsd.getMethodCode()).start();
					// Every cached entry with the same methodCode is updated, so the list screen
					// shows the same state after returning.
					for(DesSolutionDetail s:Constant.relaxPlanList){					
						if(s.getMethodCode().equals(dsd.getMethodCode()))
							s.setIsCollected("0");
						}
					Utils.addRelaxPlanLocalCache(context);
				} else {
					Toast.makeText(context, R.string.collectsuccess, Toast.LENGTH_SHORT).show();
					collection.setBackgroundResource(R.drawable.star_pressed_icon);
					dsd.setIsCollected("1");
					for(DesSolutionDetail s:Constant.relaxPlanList){
						if(s.getMethodCode().equals(dsd.getMethodCode()))
							s.setIsCollected("1");
					}
					Utils.addRelaxPlanLocalCache(context);
					new CollectThread(dsd.getId(), "1", dsd.getMethodCode()).start();
				}
				
			} else {
				Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * One thread is started per tap. It checks the network again when it runs and sends nothing if
	 * the network is gone.
	 */
	class CollectThread extends Thread {
		private String id;
		private String isCollected;
		private String methodCode;		
		
		public CollectThread(String id, String isCollected, String methodCode) {
			this.id = id;
			this.isCollected = isCollected;
			this.methodCode = methodCode;
		}
		
		@Override
		public void run() {
			super.run();
			if(Utils.checkNetworkConnection(context)) {
				CustomApp.app.jv_web.collectRelaxPlan(id, isCollected, methodCode);
			}
		}
	}
	
}
