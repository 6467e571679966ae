/*
 * Final step of password reset: collects the new password twice and requires both to be non-empty
 * and equal. It then posts the password in the background through ThreadWithProgressDialog. On
 * success it shows a message, opens LoginActivity and finishes itself; on failure it shows an
 * error message. Unlike the first step, the top-left button closes the screen without asking for
 * confirmation.
 */
package com.peldalio.chocolate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialog;
import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialogTask;
import com.peldalio.chocolate.activity.BaseActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;

public class ForgetSecretConfirmActivity extends BaseActivity{

	/**
	 * log tag
	 */
	private static final String TAG = "com.peldalio.chocolate.ForgetSecretConfirmActivity";
	
	private EditText newPassword = null;
	
	private EditText confirmPassword = null;
	
	private LinearLayout confirmbtn = null;
	
	//定义OnClickListener 
	View.OnClickListener listener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.forget_secret_third_next_button:
				if(newPassword.getText().toString()==null || newPassword.getText().toString().equals("")
						|| confirmPassword.getText().toString()==null || confirmPassword.getText().toString().equals("")){
					Constant.getToast(getApplicationContext(), getResources().getString(R.string.forget_secret_secret_empty));
				}else if(newPassword.getText().toString().equals(confirmPassword.getText().toString())){
					ThreadWithProgressDialog runner = new ThreadWithProgressDialog();
					runner.Run(ForgetSecretConfirmActivity.this, new SecretConfirm(),getResources().getString(R.string.forget_secret_changing));
				}else{
					Constant.getToast(getApplicationContext(), getResources().getString(R.string.forget_secret_secret_different));
				}
				
				break;
			default:
				
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_forget_secret_step_third);
		
		setTopCenterTitle(getResources().getString(R.string.forget_secret_title));
		setTitleBackground(getResources().getColor(R.color.yellow));
		setTopLeftImage(R.drawable.regist_back);
		setLeftBtnListener(new OnTopLeftBtnListener() {

			@Override
			public void onTopLeftBtnListener() {
				// Closes without a confirmation dialog, returning to whatever screen is below on
				// the back stack.
				ForgetSecretConfirmActivity.this.finish();
			}
			
		});
		
		init();
	}

	private void init() {
		newPassword = (EditText)findViewById(R.id.forget_secret_third_newpassword);
		
		confirmPassword = (EditText)findViewById(R.id.forget_secret_third_confirm_password);
		
		confirmbtn = (LinearLayout)findViewById(R.id.forget_secret_third_next_button);
		confirmbtn.setOnClickListener(listener);
	}
	
	/**
	 * Sends only the new password; success mirrors the boolean returned by postNewPassword.
	 */
	class SecretConfirm implements ThreadWithProgressDialogTask{

		@Override
		public boolean TaskMain() {
			boolean success = false;
			if(CustomApp.app.jv_web.postNewPassword(newPassword.getText().toString())){
				success = true;
			}
			return success;
		}

		@Override
		public boolean OnTaskDismissed() {
			// Shows the change-failure message and returns true.
			Constant.getToast(getApplicationContext(), getResources().getString(R.string.forget_secret_change_secret_fail));
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			Constant.getToast(getApplicationContext(), getResources().getString(R.string.forget_secret_change_secret_success));
			Intent intent = new Intent();
			intent.setClass(ForgetSecretConfirmActivity.this, LoginActivity.class);
			startActivity(intent);
			// Finishing after starting LoginActivity means back from the login screen does not
			// reopen this form.
			ForgetSecretConfirmActivity.this.finish();
			return true;
		}
		
	}
}
