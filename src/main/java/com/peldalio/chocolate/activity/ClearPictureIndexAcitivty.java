/*
 * Start screen for a picture game. It reads a RelaxationTraining from the intent and shows its
 * name as the title and its cover image in a round view. The begin button opens
 * ClearPictureActivity with a game address that carries the difficulty. When the intent's flag
 * extra is true, an extra title-bar button leads back to HomeActivity.
 */
package com.peldalio.chocolate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.OnTopLeftRightBtnListener;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.wight.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClearPictureIndexAcitivty extends BaseActivity implements View.OnClickListener, OnTopLeftBtnListener, OnTopLeftRightBtnListener
{
	private Context context;
	private CircleImageView imageView;
	private Button button;

	private int currentProgress = 0;
	private int difficulty = 1;// 难度系数
	private boolean isIndexSkip = false;// 是否是index跳过
	private RelaxationTraining rt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_clear_picture_index);
		context = this;
		imageView = (CircleImageView) findViewById(R.id.image);
		button = (Button) findViewById(R.id.begin_button);

		Intent intent = getIntent();
		if (intent != null)
		{
			isIndexSkip = intent.getBooleanExtra("flag", false);
			// Expects a "bundle" extra holding the serializable under "rt". rt is used right after
			// this without a null check, so every caller has to send both.
			rt = (RelaxationTraining) intent.getBundleExtra("bundle").getSerializable("rt");

		}

		// 显示左上角
		if (isIndexSkip)
		{
			setTopLeftRightImage(R.drawable.back_list_image);
			setLeftRightBtnListener(this);
		}
		setTopCenterTitle(rt.getName());
		// The first character of the cover image path is dropped before it is appended to the base
		// address, so "/img/a.png" becomes "img/a.png".
		ImageLoader.getInstance().displayImage("http://games.example/" + rt.getCoverImage().substring(1, rt.getCoverImage().length()),
				imageView);
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);

		button.setOnClickListener(this);
	}

	@Override
	public void onTopLeftBtnListener()
	{
		finish();
	}

	@Override
	public void onTopLeftRightBtnListener()
	{
		finish();
		// finish runs before the new screen starts, so this screen does not stay under
		// HomeActivity, which opens on item 2.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("currentItem", 2);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.begin_button:// 点击后，进入游戏
			Intent intent = new Intent(this, ClearPictureActivity.class);
			// difficulty keeps its initial value in this class, so the address always carries
			// difficulty=1.
			String url = "http://games.example/psychogame/dehaze?difficulty=" + difficulty;// 获取以后的地址
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		}
	}

}
