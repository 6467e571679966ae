/*
 * Shares a web page to WeChat and shows WeChat's answer. When the app starts it with share extras,
 * a click picks the scene, a new thread fetches the picture, and the main-thread handler sends the
 * message. When WeChat starts it again, handleIntent passes the answer to onResp, which shows a
 * toast and may record the share using the static fields set in send.
 */
package com.peldalio.chocolate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.SharedRecord;
import com.peldalio.chocolate.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;

/**
 * 微信分享页面：选择分享给微信好友或朋友圈，把网址、文字和图片以网页消息发给微信；
 * 微信返回分享结果时也回到这里（微信SDK约定的包名和类名）。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {
	/** 缩略图边长，微信限制缩略图不超过32K */
	private static final int THUMB_SIZE = 100;
	private IWXAPI api;
	private String shareURL;
	private String shareContent;
	private String sharePictureURL;
	private String shareRelaxTrainCode;
	/**
	 * Both scene and shareType are set in onClick and read later by send on the main thread.
	 */
	private int scene;
	private String shareType;
	/**
	 * 微信回调时是一个新的页面实例，所以发出分享时记下减压工具代码、分享方式和文字，分享成功后据此记录分享
	 */
	private static String sentCode;
	private static String sentType;
	private static String sentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
		api.registerApp(Constant.APP_ID);
		// 由微信启动时（返回分享结果）交给onResp处理
		if (api.handleIntent(getIntent(), this)) {
			return;
		}

		// Reached only when the launch did not come from WeChat, so the extras are the app's share
		// request.
		Intent intent = getIntent();
		shareURL = intent.getStringExtra(Constant.shareURL);
		shareContent = intent.getStringExtra(Constant.shareContent);
		sharePictureURL = intent.getStringExtra(Constant.sharePictuerURL);
		// Read with a literal key; for a share that is not of a relax tool it is null, and
		// onResp's record depends on it.
		shareRelaxTrainCode = intent.getStringExtra("shareRelaxTrainCode");

		findViewById(R.id.friend_layout).setOnClickListener(this);
		findViewById(R.id.other_layout).setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this latest intent instead of the one that first
		// created the page.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_layout:// 微信好友
			scene = SendMessageToWX.Req.WXSceneSession;
			shareType = "weixinFriend";
			break;
		case R.id.other_layout:// 朋友圈
			scene = SendMessageToWX.Req.WXSceneTimeline;
			shareType = "weixinTimeline";
			break;
		}
		// Both choices are turned off so a second tap cannot start a second share while the
		// picture loads.
		findViewById(R.id.friend_layout).setEnabled(false);
		findViewById(R.id.other_layout).setEnabled(false);
		// 网络图片要在子线程中取得
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (Utils.isNotNull(sharePictureURL)) {
					bitmap = Utils.getHttpBitmap(sharePictureURL);
				}
				// The bitmap stays null when no picture URL is given; obtainMessage carries it to
				// the handler as obj.
				handler.sendMessage(handler.obtainMessage(0, bitmap));
			}
		}).start();
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so send runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			send((Bitmap) msg.obj);
		}
	};

	/**
	 * 以网页消息分享，没有图片时用默认分享图做缩略图
	 */
	private void send(Bitmap bitmap) {
		String url = shareURL;
		// 传来的网址可能只有主机名，例如"www.share.example"
		if (url != null && !url.contains("://")) {
			url = "http://" + url;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = shareContent;
		message.description = shareContent;
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_image);
		}
		// The thumbnail is squeezed to 100 by 100, whatever the source's shape.
		message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		req.scene = scene;
		// These are written before sendReq, because WeChat's answer arrives in another instance
		// that only static fields reach.
		sentCode = shareRelaxTrainCode;
		sentType = shareType;
		sentText = shareContent;
		api.sendReq(req);
		// The page closes right after sending; WeChat's answer comes later, in a new instance.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	/**
	 * 微信返回的分享结果；减压工具的分享成功后向服务器记录这次分享
	 */
	@Override
	public void onResp(BaseResp resp) {
		int result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			// Only a successful share with a tool code and a network connection is recorded; a
			// cancelled or denied share only gets a toast.
			if (Utils.isNotNull(sentCode) && Utils.checkNetworkConnection(this)) {
				final SharedRecord share = new SharedRecord();
				share.setServiceCode(sentCode);
				share.setTime(Utils.dateToString(new Date()));
				share.setShareType(sentType);
				share.setContent(sentText);
				// The server call runs off the main thread, and its outcome is not checked.
				new Thread(new Runnable() {
					@Override
					public void run() {
						CustomApp.app.jv_web.addNewShareRecord(share);
					}
				}).start();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		finish();
	}
}
