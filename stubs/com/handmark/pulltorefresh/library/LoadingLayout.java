// Part of the stand-in for the pull-to-refresh widget (com.handmark.pulltorefresh.library): the header or footer
// row, a ProgressBar and a TextView built in code. Hidden, it takes no height.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Only a small spinner and a label are built; the library's loading layout also has an arrow image
 * that it turns over as the pull passes the release point.
 */
class LoadingLayout extends LinearLayout {
	private final LinearLayout content;
	private final ProgressBar progress;
	private final TextView text;

	LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		content = new LinearLayout(context);
		content.setOrientation(HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(pad, pad, pad, pad);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.rightMargin = pad;
		content.addView(progress, lp);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		content.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		hide();
	}

	void show(CharSequence label, boolean busy) {
		text.setText(label);
		progress.setVisibility(busy ? View.VISIBLE : View.GONE);
		content.setVisibility(View.VISIBLE);
	}

	void hide() {
		content.setVisibility(View.GONE);
	}

	void setTextColor(int color) {
		text.setTextColor(color);
	}
}
