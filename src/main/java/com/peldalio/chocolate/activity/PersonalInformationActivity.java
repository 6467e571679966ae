/*
 * Shows the signed-in user's profile, read through a TextInterface, and leads to the edit screen,
 * the password-change screen or sign-out. onCreate sets up the title bar and calls init. init
 * binds the text views, fills them from getUserInfo and wires the click handlers. onResume fills
 * the same views again, so edits made on the change screen show on return. The sign-out dialog
 * clears stored login data and cached values, opens LoginActivity, stops UpdateService and
 * finishes this screen.
 */
package com.peldalio.chocolate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.LoginActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.OnTopRightBtnRightListener;
import com.peldalio.chocolate.common.TextInterface;
import com.peldalio.chocolate.entity.UserInfo;
import com.peldalio.chocolate.off_line.UpdateService;
import com.peldalio.chocolate.utils.JPushUtils;

public class PersonalInformationActivity extends BaseActivity {

	private TextView name_value;// 用户名成员变量
	private TextView famliy_value;// 姓氏成员变量

	private TextView age_value;// 年龄成员变量
	private TextView email_value;// 电子邮箱成员变量
	private TextView phone_value;// 电话成员变量
	private TextView sex_value;// 性别成员变量
	private Button logout_button;// 退出登陆按钮成员变量
	private TextView passwordClick;// 密码点击

	private TextInterface test;// 操作接口

	/**
	 * Static handle set to the instance most recently created in onCreate. init, onResume and the
	 * sign-out handler reach the TextInterface through it rather than through this.
	 */
	private static PersonalInformationActivity app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;

		// Created before init runs, because init reads the user through app.test.
		test = new TextInterface(this);
		setContentXml(R.layout.activity_personal_information_);

		setTopLeftImage(R.drawable.info_back_img);

		setTopCenterTitle(this.getResources().getString(
				R.string.Personal_information));

		setTopRightBtnRight(R.drawable.person_info_modify);
		this.setRightBtnRightListener(new OnTopRightBtnRightListener() {

			@Override
			public void onTopRightBtnRightListener() {
				Intent transferIntent = new Intent();
				transferIntent.setClass(PersonalInformationActivity.this,
						PersonalInformationChangeActivity.class);
				PersonalInformationActivity.this.startActivity(transferIntent);
			}
		});

		this.setLeftBtnListener(new OnTopLeftBtnListener() {

			@Override
			public void onTopLeftBtnListener() {
				PersonalInformationActivity.this.finish();
			}
		});

		// Must come after setContentXml, since init looks up its views in that layout.
		init();

	}

	/**
	 * 初始化
	 */
	public void init() {
		name_value = (TextView) this.findViewById(R.id.textView_name_value);
		famliy_value = (TextView) this
				.findViewById(R.id.textView_famliyname_value);
		age_value = (TextView) this.findViewById(R.id.textView_age_value);
		email_value = (TextView) this.findViewById(R.id.textView_email_value);
		phone_value = (TextView) this.findViewById(R.id.textView_phone_value);
		sex_value = (TextView) this.findViewById(R.id.textView_sex_value);
		passwordClick = (TextView) this.findViewById(R.id.password_click);
		logout_button = (Button) this.findViewById(R.id.logout_button);

		// Duplicates the fill in onResume, so on first display both run, because Android calls
		// onResume after onCreate.
		UserInfo uInfo = app.test.getUserInfo();
		name_value.setText(uInfo.getAlias());
		famliy_value.setText(uInfo.getName());
		// If getAge returns a number, appending it to a StringBuilder turns it into text, so
		// setText does not read it as a string-resource id.
		age_value.setText(new StringBuilder().append(uInfo.getAge()).toString());
		email_value.setText(uInfo.getEmail());
		phone_value.setText(uInfo.getCellPhone());
		sex_value.setText(uInfo.getSexDisplay());

		passwordClick.setOnClickListener(new View.OnClickListener() {
			// 点击，跳转到密码修改页面
			@Override
			public void onClick(View v) {
				Intent trIntent = new Intent(PersonalInformationActivity.this,
						ChangepasswordActivity.class);
				PersonalInformationActivity.this.startActivity(trIntent);

			}
		});

		logout_button.setOnClickListener(new View.OnClickListener() {
			// 点击，弹出提示框
			@Override
			public void onClick(View v) {
				outdialog("退出应用");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to this screen, such as after PersonalInformationChangeActivity
		// finishes, so saved edits appear without recreating the activity.
		UserInfo uInfo = app.test.getUserInfo();
		name_value.setText(uInfo.getAlias());
		famliy_value.setText(uInfo.getName());
		age_value.setText(new StringBuilder().append(uInfo.getAge()).toString());
		email_value.setText(uInfo.getEmail());
		phone_value.setText(uInfo.getCellPhone());
		sex_value.setText(uInfo.getSexDisplay());
	}

	/**
	 * 退出应用提示
	 * 
	 * @param message
	 */
	public void outdialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PersonalInformationActivity.this);
		builder.setMessage(message);
		builder.setPositiveButton(this.getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sign-out clears local state first: the TextInterface session and stored
						// password, then the request table, then the cached day-reduction message,
						// by saving null under its key.
						app.test.outapp();
						app.test.cleanLogPassword();
						CustomApp.app.jv_db.cleanRequestTable();
						CustomApp.app.pr.saveString("reduce_day_message_cache",
								null);// 删除减少天数本地数据
						
						
						Intent intent = new Intent(
								PersonalInformationActivity.this,
								LoginActivity.class);
						// LoginActivity is started before this screen and CustomApp.app.hm are
						// finished, so the login screen is in place once they close.
						PersonalInformationActivity.this.startActivity(intent);
			        	
						// As with the key above, saving null here clears the cached value.
						CustomApp.app.pr.saveString("totalHappiness", null);
						
						dialog.dismiss();
						
						//如果退出时服务还在，就把服务stop掉
						Intent serviceIntent = new Intent(
								PersonalInformationActivity.this,UpdateService.class);
						// stopService on a service that is not running just returns false, so this
						// also works when UpdateService has already ended.
						PersonalInformationActivity.this.stopService(serviceIntent);
						
						
						CustomApp.app.hm.finish();
						PersonalInformationActivity.this.finish();
						// Runs after finish has been requested; finish only schedules the close,
						// so the activity still serves as a Context here.
						JPushUtils.outalias(PersonalInformationActivity.this);
					}
				});
		builder.setNegativeButton(this.getResources()
				.getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves all stored state untouched.
						dialog.dismiss();
					}
				});
		builder.create().show();

	}



}
