/*
 * Registration screen that checks username, password and confirmation as each field loses focus,
 * and again when the register button is pressed, then runs the server registration through
 * ThreadWithProgressDialog with a progress message. After the server accepts the registration, the
 * same task logs in and fetches the profile, then writes the profile data to preferences, to the
 * TextInterface store and to the JPush alias. The task's done callback saves the typed
 * credentials, marks the Maincont preference and opens IndexActivity. The username and password
 * fields are shared between the UI listeners and the task, so the task reads whatever the click
 * handler stored last. The back key and the back button both open the same leave-registration
 * dialog.
 */
package com.peldalio.chocolate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialog;
import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialogTask;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.TextInterface;
import com.peldalio.chocolate.entity.UserInfo;
import com.peldalio.chocolate.utils.Utils;

import java.util.HashSet;
import java.util.Set;

public class RegistActivity extends FrameActivity {

	private LinearLayout mRegistBtn = null;
	private EditText mEditText_username = null;
	private EditText mEditText_password = null;
	private EditText mConfrimPassword = null;
	private Button mBack = null;
	/**
	 * Trimmed copies of the field text. The click handler refreshes them just before regist(), and
	 * RegistData reads username and password from here rather than from the views.
	 */
	private String username;
	private String password;
	private String loginTime;
	private String confirmpassword;
	/**
	 * Only RegistData adds to this set, and only for a profile whose state is active.
	 */
	private Set<String> set;
	private TextInterface test;

	/**
	 * Self reference set in init(), used where inner classes need the activity as a Context or
	 * need to reach test.
	 */
	private RegistActivity app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		app = this;
		test = new TextInterface(this);
		set = new HashSet<String>();
		mRegistBtn = (LinearLayout) findViewById(R.id.regist_button);
		mEditText_username = (EditText) findViewById(R.id.regist_username);
		mEditText_password = (EditText) findViewById(R.id.regist_password);
		mConfrimPassword = (EditText) findViewById(R.id.regist_confirm_password);
		mBack = (Button) findViewById(R.id.regist_back);
		/* 焦点监听 */
		mEditText_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This tests the view's own focus, so the check runs only when focus has left the
				// field. These listeners only show toasts and never block input; the button
				// handler repeats every check.
				if (!mEditText_username.hasFocus()) {
					username = mEditText_username.getText().toString().trim();
					if (username.equals("")) {
						Constant.getToast(RegistActivity.this, getResources()
								.getString(R.string.empty_user));
					} else {
						if (!Utils.matchUser(username)) {
							Constant.getToast(RegistActivity.this,
									getResources().getString(
											R.string.illegal_username));
						}
					}
				}
			}
		});
		mEditText_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!mEditText_password.hasFocus()) {
					password = mEditText_password.getText().toString().trim();
					if (password.equals("")) {
						Constant.getToast(RegistActivity.this, getResources()
								.getString(R.string.empty_passwd));
					} else {
						if (!Utils.matchPassword(password)) {
							Constant.getToast(RegistActivity.this,
									getResources().getString(
											R.string.illegal_password));
						}
					}
				}
			}
		});
		mConfrimPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!mConfrimPassword.hasFocus()) {
					// Rereads the password field as well, because it may have changed after its
					// own focus listener ran.
					password = mEditText_password.getText().toString().trim();
					confirmpassword = mConfrimPassword.getText().toString()
							.trim();
					if (confirmpassword.equals("")) {
						Constant.getToast(RegistActivity.this, getResources()
								.getString(R.string.empty_passwd_again));
					} else if (!password.equals(confirmpassword)) {
						Constant.getToast(RegistActivity.this, getResources()
								.getString(R.string.not_match_password));
					}
				}
			}
		});
		mRegistBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.regist_button:
					username = mEditText_username.getText().toString().trim();
					password = mEditText_password.getText().toString().trim();
					confirmpassword = mConfrimPassword.getText().toString()
							.trim();
					// Checks run in this order: network, all three fields non-empty, username
					// rule, passwords equal, password rule. The first failure shows its toast and
					// nothing is sent. For example, "abc123" and "abc124" stop at
					// not_match_password whether or not they pass matchPassword.
					if (Utils.checkNetworkConnection(RegistActivity.this)) {
						if (username.equals("") || password.equals("")
								|| confirmpassword.equals("")) {// 判断用户名密码是否为空
							Constant.getToast(RegistActivity.this,
									getResources().getString(
											R.string.empty_user_passwd));
						} else {
							if (Utils.matchUser(username)) {// 判断用户名和密码是否符合规则
								if (password.equals(confirmpassword)) {
									if (Utils.matchPassword(password)
											&& Utils.matchPassword(confirmpassword)) {
										regist();
									} else {
										Constant
												.getToast(
														RegistActivity.this,
														getResources()
																.getString(
																		R.string.illegal_password));
									}

								} else {
									Constant.getToast(
											RegistActivity.this,
											getResources().getString(
													R.string.not_match_password));
								}
							} else {
								Constant
										.getToast(
												RegistActivity.this,
												getResources()
														.getString(
																R.string.illegal_username));
							}
						}
					} else {
						Constant.getToast(RegistActivity.this, getResources()
								.getString(R.string.nonet));
					}
					break;
				}
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				outdialog(app);
			}
		});
	}

	private void regist() {
		// Hands a new RegistData to the runner, with the registing string as the dialog text.
		ThreadWithProgressDialog runner = new ThreadWithProgressDialog();
		runner.Run(this, new RegistData(), getResources().getString(R.string.registing));
	}

	/**
	 * TaskMain does the network calls, OnTaskDismissed toasts the raw server reply, and OnTaskDone
	 * saves the credentials and moves on to IndexActivity.
	 */
	class RegistData implements ThreadWithProgressDialogTask {
		private String result;

		@Override
		public boolean TaskMain() {// 执行注册操作
			boolean success = false;
			// success depends only on this reply equalling "200". If the login fails or the
			// profile is not active afterwards, the method still returns true, but no profile data
			// is saved.
			result = CustomApp.app.jv_web.regist(username, password);
			if ("200".equals(result)) {// 如果注册返回200，表示注册成功
				success = true;

				// 同时执行登录操作，返回用户信息
				if (CustomApp.app.jv_web.login(username, password)) {

					success = true;
					UserInfo info = CustomApp.app.jv_web.userMessage();
					// A null info or a null state skips every profile save below.
					if (info != null && info.getState() != null
							&& info.getState().equals(Constant.ACTIVE)) {
					
						loginTime = info.getLoginTime();
						// Sets the use_message flag: fullfunction stores true, selfhelp stores
						// false, and any other type leaves the stored flag unchanged.
						if (info.getType().equals("fullfunction")) {
							CustomApp.app.pr.saveBoolean("use_message", true);
						} else if (info.getType().equals("selfhelp")) {
							CustomApp.app.pr.saveBoolean("use_message", false);

						}
						CustomApp.app.pr.saveString("totalHappiness",
								CustomApp.app.jv_web.updateHappyVaule());
					
						if (info != null) {
							app.test.saveProfile(info.getAlias(),
									info.getName(), info.getAge(),
									info.getSex(), info.getEmail(),
									info.getCellPhone(), info.getSexDisplay());
							app.test.setInfoMesg(info.getUsername(),
									info.getPassword());
							set.add(info.getUsername());
							/* set jpush */
							JPushInterface.setAliasAndTags(RegistActivity.this,
									("user_" + info.getUsername()), null);
						}
					}
				}
			}
			return success;
		}

		@Override
		public boolean OnTaskDismissed() {// 如果dialog消失，则在注册结束之后提示
			// Shows the reply string exactly as the server returned it, for example "200" after a
			// successful registration.
			Constant.getToast(RegistActivity.this.getApplicationContext(), result);
			return true;
		}

		@Override
		public boolean OnTaskDone() {// 将返回的用户信息进行设置
			// Stores the credentials the user typed, not the ones in the fetched profile.
			CustomApp.app.pr.saveString("m_username", username);
			CustomApp.app.pr.saveString("m_password", password);
			SharedPreferences sp = getSharedPreferences("Maincont",
					MODE_PRIVATE);

			SharedPreferences.Editor editor = sp.edit();
			// Writes 10 under main in Maincont. commit() writes synchronously, so the value is
			// stored before IndexActivity starts.
			editor.putInt("main", 10);
			editor.commit();
			Intent intent = new Intent(RegistActivity.this, IndexActivity.class);

			startActivity(intent);
			Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
			// Finishing here takes registration off the back stack, so Back from IndexActivity
			// does not return to this screen.
			finish();
			return true;
		}
	}

	/**
	 * Returns the vop value from the Vop preferences, or an empty string if setMegV has never
	 * stored one.
	 */
	public String getMegV() {
		SharedPreferences sharedPreferences = getSharedPreferences("Vop",
				MODE_PRIVATE);
		return sharedPreferences.getString("vop", "");
	}

	public void setMegV(String version) {
		SharedPreferences sharedPreferences = getSharedPreferences("Vop",
				MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("vop", version);
		editor.commit();
	}

	/**
	 * Asks before leaving registration: OK finishes this activity and opens LoginActivity, while
	 * Cancel only closes the dialog. The context argument only owns the dialog; the intent always
	 * uses app.
	 */
	public void outdialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getResources().getString(R.string.outRegist));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						Intent intent = new Intent(app, LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it opens the dialog instead of finishing directly; other keys
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			outdialog(app);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
