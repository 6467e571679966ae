/*
 * Shows the About screen inside BaseActivity's title-bar frame: it fills five explanation views
 * from string resources, and tapping the url text opens the configured site in a browser. The
 * top-left button finishes the activity.
 */
package com.peldalio.chocolate.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

	private TextView explain1;
	private TextView explain2;
	private TextView explain3;
	private TextView explain4;
	private TextView explain5;
	private TextView web;
	private TextView phone;
	private TextView weibo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must come after super.onCreate, because BaseActivity creates the content container
		// there.
		setContentXml(R.layout.about);
		setTopLeftImage(R.drawable.info_back_img);
		setTopCenterTitle(getResources().getString(R.string.about));
		setLeftBtnListener(new OnTopLeftBtnListener() {
			
			@Override
			public void onTopLeftBtnListener() {
				AboutActivity.this.finish();

			}
		});
		init();
	}
      /**
       * Must run after setContentXml, since these lookups find views inside the inflated about
       * layout.
       */
      private void init(){
    	  explain1=(TextView)findViewById(R.id.about_explain1);
     	  explain2=(TextView)findViewById(R.id.about_explan2);
     	  explain3=(TextView)findViewById(R.id.about_explan3);
     	  explain4=(TextView)findViewById(R.id.about_explan4);
     	  explain5=(TextView)findViewById(R.id.about_explan5);
     	 
     	  web=(TextView)findViewById(R.id.url);
      	  explain1.setText(getResources().getString(R.string.about_explain1));
      	  explain2.setText(getResources().getString(R.string.about_explain2));
      	  explain3.setText(getResources().getString(R.string.about_explain3));
      	  explain4.setText(getResources().getString(R.string.about_explain4));
      	  explain5.setText(getResources().getString(R.string.about_explain5));
         web.setOnClickListener(this);
     }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.url:
			Intent intent = new Intent();  
		    intent.setAction(Intent.ACTION_VIEW);  
		    intent.addCategory(Intent.CATEGORY_BROWSABLE);  
		    intent.setData(Uri.parse("http://"+getResources().getString(R.string.web_url)));  
		    startActivity(intent);  
		    break;
		}
	}
	
	
	
}
