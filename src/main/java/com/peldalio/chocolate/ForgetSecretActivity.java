/*
 * First step of password reset. It shows a verification image fetched in the background and checks
 * that the contact text is a phone number or an email address. It then posts the contact and the
 * typed code, and on success opens ForgetSecretIdentifyActivity with the contact and closes. Both
 * background jobs run through ThreadWithProgressDialog with ThreadWithProgressDialogTask
 * callbacks. They share the bitmap and imagePth fields with the UI, and onDestroy recycles the
 * bitmap. Both the back key and the top-left button ask for confirmation before returning to
 * LoginActivity.
 */
package com.peldalio.chocolate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialog;
import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialogTask;
import com.peldalio.chocolate.activity.BaseActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetSecretActivity extends BaseActivity{
	/**
	 * log tag
	 */
	private static final String TAG = "com.peldalio.chocolate.ForgetSecretActivity";
	
	private ImageView identifyImage = null;
	private TextView identifyText = null;
	private LinearLayout nextbtn = null;
	private EditText contact = null;
	private EditText identifyEdit = null;
	
	private Bitmap bitmap = null;
	
	private Drawable drawable = null;
	
	private String imagePth = null;
	
	//定义OnClickListener 
	View.OnClickListener listener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.forget_secret_phoneoremail_next_button:
				// Both the contact and the code must be non-empty before the format check runs;
				// otherwise no network call is made.
				if (contact.getText().toString() == null || contact.getText().toString().equals("")
						|| identifyEdit.getText().toString() == null || identifyEdit.getText().toString().equals("")) {
					Constant.getToast(getApplicationContext(), getResources().getString(R.string.forget_secret_phoneoremail_empty));
				} else {
					if (matchPhoneOrEmail(contact.getText().toString())) {
						identifyPhoneOrEmail();
						
					} else {
						Constant.getToast(getApplicationContext(), getResources().getString(R.string.forget_secret_phoneoremail_format_error));
					}
				}
				
				break;
			// Tapping the text requests a fresh image, which replaces the bitmap field when
			// decoding succeeds.
			case R.id.forget_secret_exchange_page:
				downloadBitmap();
				break;
			default:
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_forget_secret_step_one);
		
		setTopCenterTitle(getResources().getString(R.string.forget_secret_title));
		setTitleBackground(getResources().getColor(R.color.yellow));
		setTopLeftImage(R.drawable.regist_back);
		setLeftBtnListener(new OnTopLeftBtnListener() {

			@Override
			public void onTopLeftBtnListener() {
				outdialog(ForgetSecretActivity.this);
			}

		});
		init();
		// A new instance always starts with a null bitmap, so every creation fetches an image.
		if(bitmap == null){
			downloadBitmap();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Shows the image again only if one exists and has not been recycled; otherwise nothing
		// happens.
		if(bitmap==null || bitmap.isRecycled()){
			
		}else{
			identifyImage.setImageBitmap(bitmap);	
		}
		
	}

	private void init() {
		
		identifyImage = (ImageView)findViewById(R.id.forget_secret_identifying_image);
		
		identifyText = (TextView)findViewById(R.id.forget_secret_exchange_page);
		
		contact = (EditText)findViewById(R.id.forget_secret_phoneoremail_edit);
		
		identifyEdit = (EditText)findViewById(R.id.forget_secret_identifying_image_edit);
		
		nextbtn = (LinearLayout)findViewById(R.id.forget_secret_phoneoremail_next_button);
		nextbtn.setOnClickListener(listener);
		
		identifyText.setOnClickListener(listener);
	}

	private void downloadBitmap() {
		ThreadWithProgressDialog runner = new ThreadWithProgressDialog();
		runner.Run(this, new GetBitmap(),getResources().getString(R.string.forget_secret_obtain_identifying));
	}

	/**
	 * Fetches the verification image in two requests: getImageidentify returns JSON holding
	 * imgPath, then the bytes at that path are downloaded and decoded. The task succeeds only when
	 * decoding yields a bitmap.
	 */
	class GetBitmap implements ThreadWithProgressDialogTask{

		@Override
		public boolean TaskMain() {
			boolean success = false;
			JSONObject obj = CustomApp.app.jv_web.getImageidentify();
			if(obj!=null){
				try {
					imagePth = obj.getString("imgPath");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(imagePth != null && !imagePth.equals("")){
				byte[] data = CustomApp.app.jv_web.getUrlByte(imagePth);
				if(data != null && data.length > 0){
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if(bitmap != null){
						success = true;
					}
				}
			}
			return success;
		}

		@Override
		public boolean OnTaskDismissed() {
			// Shows the image-failure message and returns true.
			Constant.getToast(getApplicationContext(), getResources().getString(R.string.forget_secret_image_fail));
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			// Checks isRecycled because onDestroy may already have freed the bitmap.
			if(bitmap==null || bitmap.isRecycled()){
				
			}else{
				identifyImage.setImageBitmap(bitmap);	
			}
			return true;
		}
		
	}
	
	private void identifyPhoneOrEmail() {
		ThreadWithProgressDialog runner = new ThreadWithProgressDialog();
		runner.Run(ForgetSecretActivity.this, new IdentifyPhone(),getResources().getString(R.string.forget_secret_phoneoremail_identifying));
	}

	/**
	 * Posts the contact and the typed code; success mirrors the boolean returned by
	 * postIdentifyCode.
	 */
	class IdentifyPhone implements ThreadWithProgressDialogTask{

		@Override
		public boolean TaskMain() {
			boolean success = false;
			// The EditText values are read inside TaskMain, so they reflect the fields when the
			// task body runs.
			if (CustomApp.app.jv_web.postIdentifyCode(contact.getText().toString(),identifyEdit.getText().toString())) {
				success = true;
			}
			
			return success;
		}

		@Override
		public boolean OnTaskDismissed() {
			Constant.getToast(getApplicationContext(), getResources().getString(R.string.forget_secret_url_identifying_fail));
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			Intent intent = new Intent();
			intent.setClass(ForgetSecretActivity.this, ForgetSecretIdentifyActivity.class);
			// The next screen receives the contact under the extra key "identifyname".
			intent.putExtra("identifyname", contact.getText().toString());
			startActivity(intent);
			// Finishing here means back from the next screen skips this step.
			finish();
			return true;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap!=null){
			// Frees the pixel memory; after this the bitmap cannot be drawn, which is why the
			// display paths check isRecycled.
			bitmap.recycle();
		}
	}

	/**
	 * 
	 * @param text
	 * @return whether text is a phone number or an email address
	 */
	private static boolean matchPhoneOrEmail(String text){
		// Eleven digits: 1, then a prefix from the listed sets (3 or 5 with any digit, 47, or 8
		// with one of 0,1,2,6,7,8,9), then eight digits. For example, 15000000000 is 1, 50, then
		// eight zeros, so it matches.
		Pattern phonePattern=Pattern.compile("^(1(([35][0-9])|(47)|[8][0126789]))\\d{8}$");
		Pattern emailPattern=Pattern.compile("^([a-z0-9A-Z]+([-|\\.][a-z0-9A-Z]+)+|[a-z0-9A-Z]{2,})@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
	    Matcher phoneMatcher=phonePattern.matcher(text);
	    Matcher emailMatcher=emailPattern.matcher(text);
	    return phoneMatcher.matches() || emailMatcher.matches();
	}
	
	/**
	 * OK closes this screen and opens LoginActivity; Cancel only dismisses the dialog and stays on
	 * the page.
	 */
	public void outdialog(Context context) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getResources().getString(R.string.outResetPwd));
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ForgetSecretActivity.this.finish();
				Intent intent = new Intent(ForgetSecretActivity.this, LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
	   
	   // Returning true consumes the back key, so the screen closes only through the dialog.
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
		   outdialog(ForgetSecretActivity.this);
		   return true;
	   }
	   return super.onKeyDown(keyCode, event);
   }
}
