/*
 * Drives RegistActivity. Each field is checked when focus leaves it, the register button rechecks
 * all three fields, a new name registers and opens Index, and back asks before returning to Login.
 * The focus checks move through username, password and confirmation, and reset ShadowToast before
 * each move, so every result is the toast from that single move.
 */
package com.peldalio.chocolate.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.LoginActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.RegistActivity;
import com.peldalio.chocolate.activity.IndexActivity;

public class RegistTest extends StartupRun {

	/** Moves the focus from one field to the next and returns the toast the first one shows on leaving. */
	private static String toastLeaving(RegistActivity regist, int from, int to) {
		// Focus is placed on the field first, so the next requestFocus counts as leaving it. The
		// reset drops any toast raised by this first move.
		regist.findViewById(from).requestFocus();
		ShadowToast.reset();
		regist.findViewById(to).requestFocus();
		// Runs whatever the focus change posted to the main looper before the toast is read.
		idle(0);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void fieldsAreCheckedOnLeavingThemAndOnRegistering() {
		RegistActivity regist = open(RegistActivity.class, new Intent());
		assertEquals(text(R.string.empty_user), toastLeaving(regist, R.id.regist_username, R.id.regist_password));
		// A name starting with a digit is refused, a three-character password is refused, and a
		// confirmation that differs gives not_match_password.
		type(regist, R.id.regist_username, "1abc");
		assertEquals(text(R.string.illegal_username), toastLeaving(regist, R.id.regist_username, R.id.regist_password));
		assertEquals(text(R.string.empty_passwd), toastLeaving(regist, R.id.regist_password, R.id.regist_confirm_password));
		type(regist, R.id.regist_password, "abc");
		assertEquals(text(R.string.illegal_password), toastLeaving(regist, R.id.regist_password, R.id.regist_confirm_password));
		assertEquals(text(R.string.empty_passwd_again), toastLeaving(regist, R.id.regist_confirm_password, R.id.regist_username));
		type(regist, R.id.regist_confirm_password, "abcd");
		assertEquals(text(R.string.not_match_password), toastLeaving(regist, R.id.regist_confirm_password, R.id.regist_username));

		// On register, the complaints appear one at a time: username, then match, then the
		// password rule. Each step corrects the last complaint to expose the next one. An empty
		// password gives empty_user_passwd even against the confirmation abc, so the empty check
		// comes before the match check.
		assertEquals(text(R.string.illegal_username), toastAfterClick(regist, R.id.regist_button));
		type(regist, R.id.regist_username, "abc");
		assertEquals(text(R.string.not_match_password), toastAfterClick(regist, R.id.regist_button));
		type(regist, R.id.regist_confirm_password, "abc");
		assertEquals(text(R.string.illegal_password), toastAfterClick(regist, R.id.regist_button));
		type(regist, R.id.regist_password, "");
		assertEquals(text(R.string.empty_user_passwd), toastAfterClick(regist, R.id.regist_button));
	}

	@Test
	public void aNewNameRegistersAndOpensIndexATakenNameShowsTheServerText() {
		String user = newName();
		RegistActivity regist = open(RegistActivity.class, new Intent());
		type(regist, R.id.regist_username, user);
		type(regist, R.id.regist_password, "secret1");
		type(regist, R.id.regist_confirm_password, "secret1");
		ShadowToast.reset();
		regist.findViewById(R.id.regist_button).performClick();
		follow(IndexActivity.class);
		// The success toast is the one left once Index opens. The new account must then accept its
		// password directly through jv_web.
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(regist.isFinishing());
		assertEquals(user, CustomApp.app.pr.getString("m_username"));
		assertTrue(CustomApp.app.jv_web.login(user, "secret1"));

		regist = open(RegistActivity.class, new Intent());
		type(regist, R.id.regist_username, user);
		type(regist, R.id.regist_password, "other12");
		type(regist, R.id.regist_confirm_password, "other12");
		// Registering the same name again must show the server's own text as the toast.
		assertEquals("用户名已存在", toastAfterClick(regist, R.id.regist_button));
	}

	@Test
	public void backAsksThenReturnsToLogin() {
		RegistActivity regist = open(RegistActivity.class, new Intent());
		regist.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		regist.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
		AlertDialog dialog = shownDialog();
		assertNotNull(dialog);
		assertEquals(text(R.string.outRegist), message(dialog));
		// The positive button confirms leaving: the screen finishes and LoginActivity starts.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(regist.isFinishing());
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}
}
