/*
 * Lets a signed-in user change their password. A submit tap reads three fields, checks the network
 * and then each field in turn, and runs ChangePasswordTask under a progress dialog. TaskMain asks
 * the web client to update the password. OnTaskDone logs the user out, clears the stored login
 * data and the request table, opens LoginActivity, stops UpdateService and closes the task's
 * activities.
 */
package com.peldalio.chocolate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialog;
import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialogTask;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.LoginActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.TextInterface;
import com.peldalio.chocolate.off_line.UpdateService;
import com.peldalio.chocolate.utils.JPushUtils;
import com.peldalio.chocolate.utils.Utils;

public class ChangepasswordActivity extends BaseActivity {
	private EditText oldPasswordEdit;
	private LinearLayout submit;
	private String oldPassword;
	private String newPassword;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private String confirmPassword;
	/**
	 * Holds this activity so the inner task can reach test.
	 */
	private ChangepasswordActivity app;
	/**
	 * Its outapp and cleanLogPassword calls run after a successful change.
	 */
	private TextInterface test;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_changepassword);
		setTopCenterTitle(getResources().getString(R.string.change_login_information));
		setTopLeftImage(R.drawable.info_back_img);
		this.app =this;
		test = new TextInterface(this);
		setLeftBtnListener(new OnTopLeftBtnListener() {

			@Override
			public void onTopLeftBtnListener() {
				finish();
				
			}
		});
		init();
	}
	
	public void init(){
		oldPasswordEdit=(EditText) findViewById(R.id.editText_old_password);
		newPasswordEdit=(EditText) findViewById(R.id.editText_new_password);
		confirmPasswordEdit=(EditText) findViewById(R.id.editText_ok_password);
		submit=(LinearLayout) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leading and trailing spaces are dropped before any check, and the task uses
				// these trimmed values.
				oldPassword=oldPasswordEdit.getText().toString().trim();
				newPassword=newPasswordEdit.getText().toString().trim();
				confirmPassword=confirmPasswordEdit.getText().toString().trim();

				// The checks run in order: network, old password, new password, its format via
				// matchPassword, then the confirmation. The first failure shows its toast and
				// stops.
				if(Utils.checkNetworkConnection(ChangepasswordActivity.this)){
				if(Utils.isNotNull(oldPassword)){
					if(Utils.isNotNull(newPassword)){
						if(Utils.matchPassword(newPassword)){
							// The confirmation must equal the new password exactly, after
							// trimming.
							if(newPassword.equals(confirmPassword)&&!newPassword.equals("")){
								// Runs ChangePasswordTask with a progress dialog showing the
								// chang_pas_wrod text.
								ThreadWithProgressDialog  threadWithProgressDialog = new  ThreadWithProgressDialog();
								threadWithProgressDialog.Run(ChangepasswordActivity.this,new ChangePasswordTask(),getResources().getString(R.string.chang_pas_wrod));
							}else{
								Constant.getToast(ChangepasswordActivity.this, "新密码和重新输入密码不一致");
							}
						}else{
							Constant.getToast(ChangepasswordActivity.this, "请正确输入新密码");

						}
					}else{
						Constant.getToast(ChangepasswordActivity.this, "请正确输入新密码");
					}
				}else{
					Constant.getToast(ChangepasswordActivity.this, "请正确输入旧密码");
				}
				}else{
					Constant.getToast(ChangepasswordActivity.this, getResources().getString(R.string.nonet));
				}
			}
		});
	}
	
	
	
	
	class ChangePasswordTask implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			boolean changed = false;
			if (CustomApp.app.jv_web.updatePassword(oldPassword, newPassword))
				changed = true;
			return changed;
		}

		@Override
		public boolean OnTaskDismissed() {
			Constant.getToast(getApplicationContext(), "旧密码与原密码不一致");
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public boolean OnTaskDone() {
			Constant.getToast(getApplicationContext(), "密码修改成功");
			app.test.outapp();
			app.test.cleanLogPassword();
			//清空缓存
			CustomApp.app.jv_db.cleanRequestTable();
			Intent intent = new Intent(ChangepasswordActivity.this,
					LoginActivity.class);
			startActivity(intent);
			Intent serviceIntent = new Intent(ChangepasswordActivity.this,
					UpdateService.class);
			stopService(serviceIntent);
			finishAffinity();
			JPushUtils.outalias(ChangepasswordActivity.this);
			return true;
			
		}
	}
}
