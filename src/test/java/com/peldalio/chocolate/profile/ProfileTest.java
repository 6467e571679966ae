/*
 * Covers the personal information screens, profile editing, password change and logout. Each test
 * signs in a fresh account through ProfileRun, drives the screens by typing and clicking, and
 * checks the result in several places: the toasts, the profile the server keeps (onServer), and
 * local state. That local state is the stored user info, the offline request queue, the
 * preferences, the UpdateService that is stopped, and the push alias. Password change and logout
 * are expected to leave the same cleared device state.
 */
package com.peldalio.chocolate.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.LoginActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.ChangepasswordActivity;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.activity.PersonalInformationActivity;
import com.peldalio.chocolate.activity.PersonalInformationChangeActivity;
import com.peldalio.chocolate.common.TextInterface;
import com.peldalio.chocolate.entity.Request;
import com.peldalio.chocolate.entity.UserInfo;
import com.peldalio.chocolate.off_line.UpdateService;
import com.peldalio.chocolate.utils.JPushUtils;

public class ProfileTest extends ProfileRun {

	/** A record waiting in the offline queue. */
	private static void queued() {
		// Puts one request into the local offline queue so that the tests can show password change
		// and logout empty it; the assert guards that exactly this one request is waiting.
		Request request = new Request();
		request.setCode("relaxTraining");
		request.setType("POST");
		request.setParameter("{}");
		request.setTime("2024-05-01 08:00:00");
		request.setRank("1");
		CustomApp.app.jv_db.addRequest(request);
		assertEquals(1, CustomApp.app.jv_db.getRequestAll().size());
	}

	private static ActivityController<PersonalInformationActivity> personal() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class);
		// setup() takes the activity through create, start and resume, so its fields are already
		// filled when the test reads them.
		return Robolectric.buildActivity(PersonalInformationActivity.class, intent).setup();
	}

	@Test
	public void profileIsShownEditedOnTheServerAndShownOnReturn() {
		// The phone number given to the server must show on both the view screen and the edit
		// screen.
		String username = signedIn("13812345678", null);
		ActivityController<PersonalInformationActivity> controller = personal();
		PersonalInformationActivity info = controller.get();
		assertEquals("13812345678", text(info, R.id.textView_phone_value));

		click(info, R.id.right_btn_right_ll);
		PersonalInformationChangeActivity change = follow(PersonalInformationChangeActivity.class);
		assertEquals("13812345678", text(change, R.id.pic_phone_value));
		type(change, R.id.pic_famliyname_value, "王小明");
		type(change, R.id.pic_age_value, "28");
		type(change, R.id.pic_email_value, "xiaoming@mail.example");
		// Choosing this option must reach the server as "F" and display as the female label after
		// return.
		click(change, R.id.girlLL);
		click(change, R.id.person_info_submit);
		toast("个人信息上传成功");
		// A successful upload closes the edit screen.
		assertTrue(change.isFinishing());
		assertEquals("王小明", onServer().getName());
		assertEquals("28", onServer().getAge());
		assertEquals("F", onServer().getSex());
		assertEquals("xiaoming@mail.example", onServer().getEmail());

		// The pause-to-resume cycle goes through restart, so the screen shows the profile again;
		// the checks prove that the edited values appear without reopening the activity.
		controller.pause().stop().restart().start().resume();
		assertEquals(username, text(info, R.id.textView_name_value));
		assertEquals("王小明", text(info, R.id.textView_famliyname_value));
		assertEquals("28", text(info, R.id.textView_age_value));
		assertEquals("女", text(info, R.id.textView_sex_value));
		assertEquals("xiaoming@mail.example", text(info, R.id.textView_email_value));
	}

	@Test
	public void editChecksAgeEmailAndPhoneAndRefusesATakenAlias() {
		// Ends in "a", while signedIn names end in a digit, so this name cannot collide with a
		// generated one.
		String mine = "prof" + System.nanoTime() % 1000000 + "a";
		// Another account took this name as its alias before the account of that name was made.
		signedIn(null, null);
		UserInfo taken = onServer();
		taken.setAlias(mine);
		assertTrue(CustomApp.app.jv_web.updateUserInfo(taken));
		// The account called `mine` is made only after the first account already holds `mine` as
		// its alias.
		server.createAccount(mine, "pass123", null, null);
		signIn(mine, "pass123");
		PersonalInformationChangeActivity change = Robolectric.buildActivity(PersonalInformationChangeActivity.class).setup().get();

		// Each row holds age, e-mail, phone and the expected toast. Ages 0 and 100 are refused
		// while 99 is later accepted. The phone "12345678901" is refused while "13812345678" is
		// accepted.
		String[][] wrong = { { "0", "", "", "年龄输入有误" }, { "100", "", "", "年龄输入有误" },
				{ "30", "xiaoming@", "", "邮箱输入有误" }, { "30", "", "12345678901", "电话输入有误" } };
		for (String[] w : wrong) {
			type(change, R.id.pic_age_value, w[0]);
			type(change, R.id.pic_email_value, w[1]);
			type(change, R.id.pic_phone_value, w[2]);
			click(change, R.id.person_info_submit);
			// lastToast() rather than toast(): each refusal must show its toast right after the
			// click, without waiting.
			assertEquals(w[3], lastToast());
		}
		// The empty age on the server shows that no refused form reached it.
		assertEquals("", onServer().getAge());

		// The form sends the account name as the alias, which the other account holds.
		type(change, R.id.pic_age_value, "99");
		type(change, R.id.pic_phone_value, "13812345678");
		click(change, R.id.person_info_submit);
		toast("用户名已经存在");
		// A refusal from the server keeps the form open and changes nothing there.
		assertFalse(change.isFinishing());
		assertEquals("", onServer().getAge());
	}

	@Test
	public void passwordChecksItsFieldsAndTheNewOneSignsIn() {
		String username = signedIn(null, null);
		// A push alias is set so the test can show that a password change clears it.
		JPushUtils.logalias(CustomApp.app, "user_" + username, null);
		queued();
		ChangepasswordActivity screen = Robolectric.buildActivity(ChangepasswordActivity.class).setup().get();

		// Each row holds the old, new and confirmation passwords and the expected toast. The rows
		// cover an empty old password, an empty new one, a new one too short, too long or with an
		// underscore, a confirmation that differs, and a wrong old password.
		String[][] wrong = { { "", "abcde", "abcde", "请正确输入旧密码" }, { "pass123", "", "", "请正确输入新密码" },
				{ "pass123", "abcd", "abcd", "请正确输入新密码" }, { "pass123", "abcdefghij123456", "abcdefghij123456", "请正确输入新密码" },
				{ "pass123", "abc_12", "abc_12", "请正确输入新密码" }, { "pass123", "abcde1", "abcde2", "新密码和重新输入密码不一致" },
				{ "wrong12", "abcde1", "abcde1", "旧密码与原密码不一致" } };
		for (String[] w : wrong) {
			type(screen, R.id.editText_old_password, w[0]);
			type(screen, R.id.editText_new_password, w[1]);
			type(screen, R.id.editText_ok_password, w[2]);
			click(screen, R.id.submit);
			toast(w[3]);
		}

		// The new and confirmation fields still hold "abcde1" from the last row, so only the old
		// password needs correcting.
		type(screen, R.id.editText_old_password, "pass123");
		click(screen, R.id.submit);
		toast("密码修改成功");
		// After success the app signs out: it opens login, clears the stored user, empties the
		// queue, stops UpdateService, clears the alias and finishes this screen.
		LoginActivity login = follow(LoginActivity.class);
		assertEquals("", new TextInterface(CustomApp.app).getUserInfo().getUsername());
		assertEquals(0, CustomApp.app.jv_db.getRequestAll().size());
		assertEquals(UpdateService.class.getName(), shadowOf(CustomApp.app).getNextStoppedService().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("", JPushInterface.getAlias());
		// The server no longer accepts the old password.
		assertFalse(CustomApp.app.jv_web.login(username, "pass123"));

		// Signing in through the login screen with the new password reaches IndexActivity and
		// stores the username again.
		type(login, R.id.editText_username, username);
		type(login, R.id.editText_password, "abcde1");
		click(login, R.id.button_login);
		follow(IndexActivity.class);
		assertEquals(username, new TextInterface(CustomApp.app).getUserInfo().getUsername());
	}

	@Test
	public void anOldPasswordWithAQuoteAndABackslashIsChanged() {
		String username = "prof" + System.nanoTime() % 1000000 + "q";
		server.createAccount(username, "pa\"ss\\12", null, null);
		signIn(username, "pa\"ss\\12");
		ChangepasswordActivity screen = Robolectric.buildActivity(ChangepasswordActivity.class).setup().get();
		type(screen, R.id.editText_old_password, "pa\"ss\\12");
		type(screen, R.id.editText_new_password, "abcde1");
		type(screen, R.id.editText_ok_password, "abcde1");
		click(screen, R.id.submit);
		toast("密码修改成功");
	}

	@Test
	public void logOutClearsTheAccountQueueAndPointsAndOpensLogin() {
		String username = signedIn(null, null);
		JPushUtils.logalias(CustomApp.app, "user_" + username, null);
		queued();
		// A points total is stored so the test can show that logout clears it.
		CustomApp.app.pr.saveString("totalHappiness", "35");
		PersonalInformationActivity info = personal().get();

		click(info, R.id.logout_button);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出应用", shadowOf(dialog).getMessage().toString());
		// The negative button cancels, so the screen stays open and the user stays signed in.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(info.isFinishing());
		assertEquals(username, new TextInterface(CustomApp.app).getUserInfo().getUsername());

		click(info, R.id.logout_button);
		// A second tap shows a new dialog; its positive button confirms the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		follow(LoginActivity.class);
		assertTrue(info.isFinishing());
		assertEquals("", new TextInterface(CustomApp.app).getUserInfo().getUsername());
		// The whole "Log_password" preferences file must be emptied, not just the user info.
		assertTrue(CustomApp.app.getSharedPreferences("Log_password", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(0, CustomApp.app.jv_db.getRequestAll().size());
		assertEquals("", CustomApp.app.pr.getString("totalHappiness"));
		assertEquals(UpdateService.class.getName(), shadowOf(CustomApp.app).getNextStoppedService().getComponent().getClassName());
		assertEquals("", JPushInterface.getAlias());
	}
}
