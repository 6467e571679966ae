/*
 * Restarts the rotate_refresh animation on iv_loading each time the dialog's window gains focus.
 */
package com.peldalio.chocolate.common;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.peldalio.chocolate.R;

/**
 * 加载中对话框：内容由 Utils.createDialog 设置为 customprogressdialog，显示时转动 iv_loading
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView loading = (ImageView) findViewById(R.id.iv_loading);
		// The image is null until content holding iv_loading has been set, and losing focus starts
		// nothing.
		if (hasFocus && loading != null) {
			loading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_refresh));
		}
	}
}
