/*
 * Dialog-like screen shown when a puzzle is finished. It reads a title and a description from the
 * intent extras and the picture from MyBitmapStore, then shows them in a window sized to part of
 * the display. Missing values are only logged when DEBUG is set, and the views are filled anyway.
 * A tap on the layout closes it.
 */
package com.peldalio.chocolate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.utils.MyBitmapStore;

public class PuzzleCompleteActivity extends Activity implements
		android.view.View.OnClickListener {
	
	/* 调试辅助变量 */
	private static final boolean DEBUG = true;
	private static final String TAG = "PuzzleCompleteActivity";
	
	/* 从PuzzleActivity传过来的数据 */
	private String mPuzzleTitleText;
	private String mPuzzleDescriptionText;
	Bitmap mPuzzlePicBitmap;
	
	/* ui */
	private ImageView mPuzzlePic;
	private TextView mPuzzleTitle;
	private TextView mPuzzleDescription;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		mPuzzleTitleText = intent.getStringExtra("puzzle_picture_title");
		mPuzzleDescriptionText = intent.getStringExtra("puzzle_picture_description");
		// The picture comes through a static store rather than the intent, so it must be placed
		// there before this activity starts.
		mPuzzlePicBitmap = MyBitmapStore.getBitmap();
		if(mPuzzleTitleText == null){
			if(DEBUG)Log.w(TAG, "can't get puzzle picture title");
		}
		if(mPuzzleDescriptionText == null){
			if(DEBUG)Log.w(TAG, "can't get puzzle picture description");
		}
		if(mPuzzlePicBitmap == null){
			if(DEBUG)Log.d(TAG, "can't get pic bitmap");
		}
		setContentView(R.layout.activity_puzzle_complete);
		// Called after setContentView, so the window already has its content when its size is set.
		setWindowSize();
		
		View v = findViewById(R.id.puzzle_complete_layout);
		// The click listener on the root layout makes a tap inside it close the screen.
		v.setOnClickListener(this);
		mPuzzlePic = (ImageView)v.findViewById(R.id.puzzle_picture);
		mPuzzlePic.setImageBitmap(mPuzzlePicBitmap);
		mPuzzleTitle = (TextView)v.findViewById(R.id.puzzle_title);
		mPuzzleDescription = (TextView)v.findViewById(R.id.puzzle_description);
		mPuzzleTitle.setText(mPuzzleTitleText);
		mPuzzleDescription.setText(mPuzzleDescriptionText);
	}
	

	/* 设置该activity窗口大小 */
	private void setWindowSize() {
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
		// The window takes 70% of the display height and 80% of its width. For example, a 1920 by
		// 1080 pixel display gives a 1344 by 864 window.
		p.height = (int) (display.getHeight() * 0.7);
		p.width = (int) (display.getWidth() * 0.8);
		this.getWindow().setAttributes(p);
	}


	@Override
	public void onClick(View v) {
		this.finish();
	}
}
