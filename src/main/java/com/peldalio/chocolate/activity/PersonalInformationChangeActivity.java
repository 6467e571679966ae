/*
 * Profile edit form that loads the current user from a TextInterface into editable fields and a
 * two-option sex selector. It checks the entries, saves them locally and then uploads the saved
 * profile. onCreate builds the title bar and calls init; onClick handles the two selector rows and
 * the submit button. On submit, each non-empty field is validated and saveProfile stores the
 * values. UploadUserInfoTask then runs behind a progress dialog, reads the user back from the
 * TextInterface and sends it through CustomApp.app.jv_web. Success closes the screen; failure
 * shows a toast and leaves the form open.
 */
package com.peldalio.chocolate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialog;
import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialogTask;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.TextInterface;
import com.peldalio.chocolate.entity.UserInfo;
import com.peldalio.chocolate.utils.Utils;

public class PersonalInformationChangeActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText famliyname_value;// 姓氏成员变量
	private EditText age_value;// 年龄成员变量
	private EditText email_value;// 电子邮箱成员变量
	private EditText phone_value;// 电话成员变量
	private Button submitButton;// 提交按钮成员变量
	private TextInterface test;// 操作接口
	private LinearLayout boyLL, girlLL;
	private TextView boyText, girlText;
	/**
	 * Static handle set in onCreate; init and the upload task reach the TextInterface through it.
	 */
	private static PersonalInformationChangeActivity app;

	/**
	 * These hold the trimmed field text, refreshed from the inputs on each submit click before
	 * validation.
	 */
	private String famliy = "";// 姓氏
	private String email = "";// 电子邮箱
	private String phone = "";// 电话
	/**
	 * Code sent with the profile: "M" or "F" once a row is tapped, otherwise whatever getSex
	 * returned, or "M" when Utils.isNotNull rejected that value.
	 */
	private String sex = "";// 性别
	private String age = ""; // 年龄
	/**
	 * Filled from getUsername and passed as the first argument of saveProfile; the form never
	 * edits it.
	 */
	private String id = "";// 内部账号
	/**
	 * Label kept in step with sex and passed to saveProfile alongside it.
	 */
	private String sexDisplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;

		test = new TextInterface(this);

		setContentXml(R.layout.activity_personal_information_change_);

		setTopCenterTitle(this.getResources().getString(
				R.string.Personal_information));
		setTopLeftImage(R.drawable.info_back_img);

		this.setLeftBtnListener(new OnTopLeftBtnListener() {

			@Override
			public void onTopLeftBtnListener() {
				PersonalInformationChangeActivity.this.finish();
			}
		});

		init();

	}

	/**
	 * 初始化
	 */
	public void init() {
		boyLL = (LinearLayout) this.findViewById(R.id.boyLL);
		girlLL = (LinearLayout) this.findViewById(R.id.girlLL);
		boyText = (TextView) this.findViewById(R.id.boyText);
		girlText = (TextView) this.findViewById(R.id.girlText);

		famliyname_value = (EditText) this
				.findViewById(R.id.pic_famliyname_value);
		age_value = (EditText) this.findViewById(R.id.pic_age_value);
		email_value = (EditText) this.findViewById(R.id.pic_email_value);
		phone_value = (EditText) this.findViewById(R.id.pic_phone_value);
		submitButton = (Button) this.findViewById(R.id.person_info_submit);

		// One listener, this activity, serves the submit button and both selector rows; onClick
		// tells them apart by view id.
		submitButton.setOnClickListener(this);

		boyLL.setOnClickListener(this);
		girlLL.setOnClickListener(this);
		// 显示用户信息
		UserInfo userInfo = app.test.getUserInfo();

		id = userInfo.getUsername();

		// 将值显示出来
		famliyname_value.setText(userInfo.getName());
		age_value.setText(userInfo.getAge());
		email_value.setText(userInfo.getEmail());
		phone_value.setText(userInfo.getCellPhone());
		sex = userInfo.getSex();
		// A sex of "F" highlights the girl row. Any other accepted value keeps its code but gets
		// the male label, and the boy row keeps the styling the layout gives it.
		if (Utils.isNotNull(sex)) {
			if ("F".equals(sex)) {
				boyLL.setBackgroundResource(R.color.white);
				boyText.setTextColor(getResources().getColor(R.color.yellow));

				girlLL.setBackgroundResource(R.color.yellow);
				girlText.setTextColor(getResources().getColor(R.color.white));

				sexDisplay = "女";
			} else {
				sexDisplay = "男";
			}

		} else {
			sex = "M";
			sexDisplay = "男";
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.boyLL:
			// Selecting a row swaps the highlight: the chosen row gets the yellow background and
			// white text, the other row the reverse, and sex and its label are set to match.
			boyLL.setBackgroundResource(R.color.yellow);
			boyText.setTextColor(getResources().getColor(R.color.white));

			girlLL.setBackgroundResource(R.color.white);
			girlText.setTextColor(getResources().getColor(R.color.yellow));
			sex = "M";
			sexDisplay = "男";
			break;
		case R.id.girlLL:
			boyLL.setBackgroundResource(R.color.white);
			boyText.setTextColor(getResources().getColor(R.color.yellow));

			girlLL.setBackgroundResource(R.color.yellow);
			girlText.setTextColor(getResources().getColor(R.color.white));
			sex = "F";
			sexDisplay = "女";
			break;
		case R.id.person_info_submit:
			// All four fields are read first, so the checks below use what is on screen at the
			// moment of the click.
			phone = phone_value.getText().toString().trim();
			age = age_value.getText().toString().trim();
			email = email_value.getText().toString().trim();
			famliy = famliyname_value.getText().toString().trim();

			// With no network, nothing is validated or saved; only the no-network toast shows.
			if (Utils.checkNetworkConnection(PersonalInformationChangeActivity.this)) {
				if (!age.equals("")) {
					// Accepts ages 1 to 99. For example, "45" passes, while "0" and "100" stop the
					// submit with a toast.
					if (Integer.valueOf(age) >= 100
							|| Integer.valueOf(age) <= 0) {

						Constant.getToast(PersonalInformationChangeActivity.this, "年龄输入有误");
						return;// 年龄
					}
				}

				// Empty email and phone skip their checks, so either can be left blank.
				if (!email.equals("")) {
					if (Utils.matchEmail(email)) {
						// 则正确
					} else {

						Constant.getToast(PersonalInformationChangeActivity.this, "邮箱输入有误");
						return;
					}
				}

				if (!phone.equals("")) {
					if (Utils.matchPhone(phone)) {
					} else {

						Constant.getToast(PersonalInformationChangeActivity.this, "电话输入有误");

						return;
					}
				}

				// 更新用户信息
				app.test.saveProfile(id, famliy, age, sex, email, phone, sexDisplay);

				ThreadWithProgressDialog threadWithProgressDialog = new ThreadWithProgressDialog();
				threadWithProgressDialog.Run(
						PersonalInformationChangeActivity.this, new UploadUserInfoTask(),
						this.getResources()
								.getString(R.string.up_user_info));
			} else {
				Constant.getToast(PersonalInformationChangeActivity.this, this
						.getResources().getString(R.string.nonet));
			}

			break;
		}
	}

	/**
	 * 上传用户信息
	 */
	class UploadUserInfoTask implements ThreadWithProgressDialogTask {

		@Override
		public boolean TaskMain() {
			boolean uploaded = false;
			UserInfo user = app.test.getUserInfo();
			if (CustomApp.app.jv_web.updateUserInfo(user)) {
				uploaded = true;
			}
			return uploaded;
		}

		@Override
		public boolean OnTaskDismissed() {
			// isUserRepet picks the message. When set, the name-taken toast shows and the flag is
			// cleared, so a later failure gets the generic message.
			if (CustomApp.app.isUserRepet) {
				Constant.getToast(PersonalInformationChangeActivity.this
						.getApplicationContext(), "用户名已经存在");
				CustomApp.app.isUserRepet = false;
			} else {
				Constant.getToast(PersonalInformationChangeActivity.this
						.getApplicationContext(), "个人信息上传失败");
			}
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			Constant.getToast(PersonalInformationChangeActivity.this
					.getApplicationContext(), "个人信息上传成功");
			PersonalInformationChangeActivity.this.finish();
			return true;
		}
	}



}
