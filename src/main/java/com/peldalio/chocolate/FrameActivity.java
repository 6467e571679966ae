/*
 * Base screen that inflates activity_base, a title bar with left, center and two right controls
 * over an empty content container. Subclasses call setContentXml to inflate their own layout into
 * that container, then use the setters to fill in titles, background drawables and click
 * callbacks. Every setter uses fields that initView assigns, so they work only after this onCreate
 * has run, meaning after the subclass's super.onCreate.
 */
package com.peldalio.chocolate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.OnTopRightBtnLeftListener;
import com.peldalio.chocolate.common.OnTopRightBtnRightListener;

/*
 * 框架界面，用来生成顶层界面  
 */
public class FrameActivity extends Activity {
	
	private LinearLayout linContent ;
	private TextView left_btn ;
	private TextView left_title ;
	private TextView content_title ;
	private TextView right_btn_left ;
	private TextView right_btn_right ;
	private LinearLayout left_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the platform throws, so it runs
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initView() ;
	}
	
	
	private void initView()
	{
	    left_btn = (TextView) findViewById(R.id.left_btn) ;
	    left_title = (TextView) findViewById(R.id.left_title) ;
	    content_title = (TextView) findViewById(R.id.center_title) ;
	    right_btn_left = (TextView)  findViewById(R.id.right_btn_left) ;
	    right_btn_right = (TextView) findViewById(R.id.right_btn_right) ;
	    linContent = (LinearLayout) findViewById(R.id.base_content_lly) ;
	    left_layout = (LinearLayout) findViewById(R.id.left_btn_layout);
	}
	
	/**
	 * The drawable becomes the background of the text view rather than a compound icon, so it
	 * stretches to the view's size.
	 */
	protected void setTopLeftImage(int selDrawableId) {
		left_btn.setBackgroundResource(selDrawableId);
		
	}
	
	protected void setTopLeftTitle(String strTitle){
		left_title.setText(strTitle);
	}
	
	protected void setTopCenterTitle(String strTitle){
		content_title.setText(strTitle);
	}
	
	// title right button 
	
	protected void setTopRightBtnLeft(int selDrawableId){
		right_btn_left.setBackgroundResource(selDrawableId);
	}
	
	protected void setTopRightBtnLeft(String text){
		right_btn_left.setText(text);
	}
	
	protected void setTopRightBtnRight(int selDrawableId){
		right_btn_right.setBackgroundResource(selDrawableId);
	}
	
	protected void setTopRightBtnRight(String text){
		right_btn_right.setText(text);
	}
	
	
	protected void setContentXml(int resourcesId)
	{
		// The inflated layout fills the container in both width and height.
		addViewXML(linContent, resourcesId, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) ;
	}
	
	
	
	/**
     * add the view from XML
     * */
    public void addViewXML(ViewGroup group, int id, int width, int height)
    {
        // Inflating with a null parent drops the root element's own layout params, so only the
        // width and height passed to addView apply.
        View contentView=View.inflate(this, id, null);      
        group.addView(contentView, width, height);
    }
    
    
    /*
     * 设置左键的监听
     */
    
    public void setLeftBtnListener(final OnTopLeftBtnListener listener)
    {
    	// The listener sits on the whole left layout rather than left_btn, so a tap anywhere in
    	// that area counts. A null listener makes taps do nothing.
    	left_layout.setOnClickListener( new View.OnClickListener(){
    		  public void onClick(View v) {
    		    	if(listener != null) {
    		    		listener.onTopLeftBtnListener();
    		    	}
    		    }
    		});
    }
    
    public void setRightBtnLeftListener(final OnTopRightBtnLeftListener listener)
    {
    	right_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onTopRightBtnLeftListener();
		    	}
			}
		});
    }
    
    public void setRightBtnRightListener(final OnTopRightBtnRightListener listener){
    	right_btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onTopRightBtnRightListener();
		    	}
			}
		});
    }
	
}
