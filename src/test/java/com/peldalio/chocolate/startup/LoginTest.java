/*
 * Drives LoginActivity against the StartupRun test server. An account is created on the server,
 * then fields are typed and the login button is clicked, with each refusal read from the toast.
 * The one success must open Index, store the name and password, and leave 10 under Maincont/main.
 * The other tests check the links to registration and password reset, and the dialog that back
 * shows.
 */
package com.peldalio.chocolate.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.ForgetSecretActivity;
import com.peldalio.chocolate.LoginActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.RegistActivity;
import com.peldalio.chocolate.activity.IndexActivity;

public class LoginTest extends StartupRun {

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordThenOpensIndex() {
		String user = newName();
		server.createAccount(user, "secret1", null, null);
		LoginActivity login = open(LoginActivity.class, new Intent());
		// With both fields empty, the click gives empty_user_passwd.
		assertEquals(text(R.string.empty_user_passwd), toastAfterClick(login, R.id.button_login));

		type(login, R.id.editText_username, user);
		type(login, R.id.editText_password, "secret2");
		assertEquals(text(R.string.errmsg_login_fail), toastAfterClick(login, R.id.button_login));
		assertFalse(login.isFinishing());

		// The password is right, but the server cannot read the profile: a failure, the screen stays.
		type(login, R.id.editText_password, "secret1");
		// The right password still fails while the profile read fails. The finally block restores
		// the server even if the assertion throws.
		server.setUserInfoFails(true);
		try {
			assertEquals(text(R.string.errmsg_login_fail), toastAfterClick(login, R.id.button_login));
		} finally {
			server.setUserInfoFails(false);
		}
		assertFalse(login.isFinishing());

		// Same fields with the server working again, so this click succeeds.
		login.findViewById(R.id.button_login).performClick();
		follow(IndexActivity.class);
		assertTrue(login.isFinishing());
		assertEquals(user, CustomApp.app.pr.getString("m_username"));
		assertEquals("secret1", CustomApp.app.pr.getString("m_password"));
		assertEquals(10, login.getSharedPreferences("Maincont", Context.MODE_PRIVATE).getInt("main", 0));
	}

	@Test
	public void aPasswordWithChineseCharactersSignsIn() {
		String user = newName();
		// Non-ASCII characters in the password must match the account on the server.
		server.createAccount(user, "巧克力2024", null, null);
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.editText_username, user);
		type(login, R.id.editText_password, "巧克力2024");
		login.findViewById(R.id.button_login).performClick();
		follow(IndexActivity.class);
	}

	@Test
	public void linksOpenRegistrationAndPasswordReset() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_regist_text).performClick();
		assertEquals(RegistActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(login.isFinishing());

		login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_forget_password_btn).performClick();
		assertEquals(ForgetSecretActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		// A key down and a key up are both sent, then the looper is idled so the dialog is shown.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
		AlertDialog dialog = shownDialog();
		assertNotNull(dialog);
		assertEquals(text(R.string.outapp), message(dialog));
		assertFalse(login.isFinishing());
		// The negative button closes the dialog and leaves the screen open.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(login.isFinishing());
	}
}
