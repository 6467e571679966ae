/*
 * Base activity that provides a shared title bar and a content area. onCreate hides the system
 * title, inflates activity_base and looks up the bar's views. Subclasses then set images, titles
 * and click listeners, and add their own layout to the content container with setContentXml.
 * Subclasses must call super.onCreate before any setter, because every setter uses a view found in
 * initView.
 */
package com.peldalio.chocolate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.OnTopLeftRightBtnListener;
import com.peldalio.chocolate.common.OnTopRightBtnLeftListener;
import com.peldalio.chocolate.common.OnTopRightBtnRightListener;

public class BaseActivity extends Activity {
	public RelativeLayout linear_first;
	private TextView left_btn,left_title, content_title,
			right_btn_left, right_btn_right,left_right_btn;
	private LinearLayout linContent, layout_btn_left, layout_btn_right_left,
			layout_btn_right_right,layout_btn_left_right;
	private RelativeLayout title_background;
	private ImageView navBarHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is set, so it runs ahead of
		// setContentView and of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initView();
	}

	/**
	 * Only looks the views up. Nothing is wired until a subclass calls the setters or the listener
	 * methods.
	 */
	private void initView() {
		linear_first = (RelativeLayout) findViewById(R.id.firstImg);
		left_btn = (TextView) findViewById(R.id.left_btn);
		left_right_btn = (TextView) findViewById(R.id.left_right_btn);
		left_title = (TextView) findViewById(R.id.left_title);
		content_title = (TextView) findViewById(R.id.center_title);
		right_btn_left = (TextView) findViewById(R.id.right_btn_left);
		right_btn_right = (TextView) findViewById(R.id.right_btn_right);
		title_background = (RelativeLayout) findViewById(R.id.base_title_backgroud);
		linContent = (LinearLayout) findViewById(R.id.base_content_lly);
		navBarHome = (ImageView) findViewById(R.id.nav_bar_home);

		layout_btn_left = (LinearLayout) findViewById(R.id.left_btn_layout);
		layout_btn_left_right = (LinearLayout) findViewById(R.id.left_right_btn_layout);

		layout_btn_right_left  = (LinearLayout)findViewById(R.id.right_btn_left_ll);
		layout_btn_right_right = (LinearLayout)findViewById(R.id.right_btn_right_ll);
	}
	/**
	 * 设置左边按钮图标
	 *
	 */
	protected void setTopLeftImage(int selDrawableId) {

		// The drawable is set as the view background, replacing any earlier image or background.
		this.left_btn.setBackgroundResource(selDrawableId);
	}

	protected void setTopLeftRightImage(int selDrawableId) {
		this.left_right_btn.setBackgroundResource(selDrawableId);
	}
	/*
	*背景颜色
	 */
	protected void setTitleBackground(int color) {
		this.title_background.setBackgroundColor(color);
	}
	/*
	*左边标题
	 */
	protected void setTopLeftTitle(String strTitle) {
		this.left_title.setText(strTitle);
	}
	/**
	 * 设置内容title
	 *
	 */
	protected void setTopCenterTitle(String strTitle) {
		this.content_title.setText(strTitle);
	}

	protected void setTopCenterTitleSize(int size){
		this.content_title.setTextSize(size);
	}

	/**
	 * 设置右上角按钮
	 *
	 */
	protected void setTopRightBtnLeft(int selDrawableId) {

		// Both overloads for the right-left button also make navBarHome visible; the right-right
		// setters leave it unchanged.
		this.right_btn_left.setBackgroundResource(selDrawableId);
		navBarHome.setVisibility(View.VISIBLE);

	}
	protected void setTopRightBtnLeft(String text) {
		navBarHome.setVisibility(View.VISIBLE);
		this.right_btn_left.setText(text);

	}
	protected void setTopRightBtnRight(int selDrawableId) {
		this.right_btn_right.setBackgroundResource(selDrawableId);
	}
	protected void setTopRightBtnRight(String text) {
		this.right_btn_right.setText(text);
	}
	/**
	 * 设置内容布局
	 *
	 */
	protected void setContentXml(int resourcesId) {
		// Fills linContent on both axes. Each call appends another view rather than replacing the
		// previous one, so it is meant to be called once.
		addViewXML(linContent, resourcesId, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);



	}

	public void addViewXML(ViewGroup group, int id, int width, int height) {
		// The view is inflated with a null parent, so the layout_* attributes of the XML root are
		// ignored and the width and height given here apply.
		View contentView = View.inflate(this, id, null);
		group.addView(contentView, width, height);
	}

	public void setLeftBtnListener(final OnTopLeftBtnListener listener) {
		// The listener is attached to the surrounding layout rather than the TextView, so a tap
		// anywhere in that area counts. With a null listener, taps do nothing. Calling this again
		// replaces the previous listener.
		layout_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTopLeftBtnListener();
				}
			}
		});
	}

	public void setLeftRightBtnListener(final OnTopLeftRightBtnListener listener) {
		// Works the same way as setLeftBtnListener, for the left_right_btn_layout area.
		layout_btn_left_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTopLeftRightBtnListener();
				}
			}
		});
	}

	public void setRightBtnLeftListener(final OnTopRightBtnLeftListener listener) {
		layout_btn_right_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if(listener!=null){
					listener.onTopRightBtnLeftListener();
				}
			}
		});
	}
	public void setRightBtnRightListener(final OnTopRightBtnRightListener listener) {
		layout_btn_right_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if(listener!=null){
					listener.onTopRightBtnRightListener();
				}
			}
		});
	}
	
	public void showLog(String msg){
		// Logs at info level, tagged with the runtime subclass name, for example AboutActivity.
		Log.i(getClass().getSimpleName(), msg);
	}
}
