/*
 * Shows one picture from the picture wall, passed as a serialized MyPicture in the intent's
 * "bundle" extra, with its name, time and explanation. The image view is sized from the screen
 * width before the image loads. Tapping the image opens a popup at the bottom. The popup's share
 * row closes the popup and starts WXEntryActivity with the picture's full address and name.
 */
package com.peldalio.chocolate.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.MyPicture;
import com.peldalio.chocolate.utils.Utils;
import com.peldalio.chocolate.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * @describe 照片墙图片详情展示界面
 */
public class PuzzlePictureDetailActivity extends BaseActivity implements
		View.OnClickListener,OnTopLeftBtnListener {

	private Context context;
	private ImageView image;// 图片
	private TextView name, time, explain;// 图片名字、时间、解释
	private MyPicture mp;// 图片实体类

	private RelativeLayout RL;// 用于占位

	private PopupWindow pw;

	private LinearLayout imageShareLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_puzzle_picture_detail);
		context = this;
		setTopLeftImage(R.drawable.info_back_img);
		setTopCenterTitle(this.getResources().getString(R.string.puzzle_pictures));
		this.setLeftBtnListener(this);
		init();
	}

	private void init() {
		// Needs the "bundle" extra; getBundleExtra returns null when it is absent.
		mp = (MyPicture) this.getIntent().getBundleExtra("bundle")
				.getSerializable("mp");
		image = (ImageView) this.findViewById(R.id.detailImage);
		name = (TextView) this.findViewById(R.id.imageName);
		time = (TextView) this.findViewById(R.id.imageTime);
		explain = (TextView) this.findViewById(R.id.imageExplain);

		View v = LayoutInflater.from(context).inflate(
				R.layout.puzzle_picture_detail_pop, null);
		// The popup is focusable, so it takes key and touch input while shown.
		pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		pw.setBackgroundDrawable(new PaintDrawable());
		imageShareLL = (LinearLayout) v.findViewById(R.id.imageShareLL);
		pw.setOutsideTouchable(true);

		image.setOnClickListener(this);
		imageShareLL.setOnClickListener(this);

		RL = (RelativeLayout) this.findViewById(R.id.RL);
		RL.setOnClickListener(this);

		ViewGroup.LayoutParams lp = image.getLayoutParams();
		lp.width = Utils.getWidthAndHeight(context).get(0);// 获取屏幕的宽值
		// Height is 80% of the screen width; a 1080-pixel-wide screen gives a 1080 by 864 image
		// area.
		lp.height = (int) (0.8 * Utils.getWidthAndHeight(context).get(
				0));// 获取屏幕的宽值
		image.setLayoutParams(lp);

		if (mp != null) {
			// The stored path loses its first character before being appended to the fixed base
			// address, so "/a/b.jpg" becomes "a/b.jpg".
			ImageLoader.getInstance().displayImage(
					"http://pictures.example/"
							+ mp.getUrl()
									.substring(1, mp.getUrl().length()), image);
			name.setText(mp.getName());
			time.setText(mp.getUpdateTime());
			explain.setText(mp.getExplain());
		}

	}

	@Override
	public void onTopLeftBtnListener() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detailImage:
			// RL only supplies the window the popup attaches to; the popup is placed at the bottom
			// of that window.
			pw.showAtLocation(RL, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.imageShareLL:
			pw.dismiss();
			Intent intent = new Intent();
			intent.setClass(this, WXEntryActivity.class);
			// The same full image address is sent as both "shareURL" and "sharePictureURL".
			intent.putExtra(
					"shareURL",
					"http://pictures.example/"+mp.getUrl()
							.substring(1, mp.getUrl().length()));
			intent.putExtra("shareContent", mp.getName());
			intent.putExtra(
					"sharePictureURL",
					"http://pictures.example/"+mp.getUrl()
							.substring(1, mp.getUrl().length()));
			this.startActivity(intent);
			break;
		}

	}
}
