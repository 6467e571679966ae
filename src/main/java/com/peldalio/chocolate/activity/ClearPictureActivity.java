/*
 * Opens a JavaScript-enabled WebView on the address given in the starting Intent's url extra. The
 * top-left button closes the activity, and the page is blanked before the activity is destroyed.
 */
package com.peldalio.chocolate.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;

/**
 * 心中无霾（拨云去雾）游戏页面，游戏是游戏服务器上的网页，地址由ClearPictureIndexAcitivty传入
 */
public class ClearPictureActivity extends BaseActivity implements OnTopLeftBtnListener
{
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_clear_picture);
		setTopCenterTitle(getResources().getString(R.string.clean_my_heart_title));
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 游戏内的跳转留在本页面中，不打开外部浏览器
		webView.setWebViewClient(new WebViewClient());
		// The extra is read once, here, so showing a new address needs a new Intent; apart from
		// this, only onDestroy loads a page.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onTopLeftBtnListener()
	{
		// Ends the activity; onDestroy then blanks the page.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// 先加载空白页，停止游戏页面中仍在运行的内容
		webView.loadUrl("about:blank");
		super.onDestroy();
	}
}
