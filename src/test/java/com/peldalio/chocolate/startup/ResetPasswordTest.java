/*
 * Walks the forgotten-password flow end to end against the test server and ends by signing in with
 * the new password. It creates an account with a fresh name and phone, then goes through the three
 * ForgetSecret screens in order. On each screen, wrong input comes first and its toast is checked,
 * then the right input moves on. The picture code and the contact code are read from
 * server.lastImageCode and server.lastContactCode, so each read must come after the request that
 * made that code. Each screen is reached with follow after a click, so the steps cannot be
 * reordered.
 */
package com.peldalio.chocolate.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.peldalio.chocolate.ForgetSecretActivity;
import com.peldalio.chocolate.ForgetSecretConfirmActivity;
import com.peldalio.chocolate.ForgetSecretIdentifyActivity;
import com.peldalio.chocolate.LoginActivity;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.IndexActivity;

/**
 * Native graphics makes Robolectric really draw bitmaps, so the pixel count below sees the drawn
 * characters.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResetPasswordTest extends StartupRun {

	@Test
	public void passwordIsResetThroughImageCodeAndContactCode() {
		String user = newName();
		// Gives eleven digits: "139" plus the nanosecond clock modulo 10^8, padded to eight. For
		// example, a clock ending in 00012345 gives 13900012345, so different runs get different
		// phones.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
		server.createAccount(user, "oldpass1", phone, null);

		// Step 1: the server's picture code is shown; contact and code are checked.
		ForgetSecretActivity one = open(ForgetSecretActivity.class, new Intent());
		final ImageView picture = (ImageView) one.findViewById(R.id.forget_secret_identifying_image);
		// The picture arrives asynchronously, so this waits for a BitmapDrawable exactly 120
		// pixels wide rather than any placeholder.
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120);
		Bitmap code = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// Counts pixels whose luminance is under 0.3. More than 100 of them means characters were
		// drawn, not a blank image.
		int dark = 0;
		for (int x = 0; x < code.getWidth(); x++) {
			for (int y = 0; y < code.getHeight(); y++) {
				dark += Color.luminance(code.getPixel(x, y)) < 0.3f ? 1 : 0;
			}
		}
		assertTrue("the code's characters are drawn", dark > 100);
		assertTrue(visibleTexts(one.getWindow().getDecorView()).contains(text(R.string.forget_secret_title)));
		// An empty contact field is rejected before anything else is checked.
		assertEquals(text(R.string.forget_secret_phoneoremail_empty), toastAfterClick(one, R.id.forget_secret_phoneoremail_next_button));
		type(one, R.id.forget_secret_phoneoremail_edit, "12345");
		// The right picture code is typed here, so the only fault left is the contact "12345",
		// which is neither a phone nor an email.
		type(one, R.id.forget_secret_identifying_image_edit, server.lastImageCode());
		assertEquals(text(R.string.forget_secret_phoneoremail_format_error), toastAfterClick(one, R.id.forget_secret_phoneoremail_next_button));
		type(one, R.id.forget_secret_phoneoremail_edit, phone);
		// The server, not the app, judges the typed code.
		type(one, R.id.forget_secret_identifying_image_edit, "wrong");
		assertEquals(text(R.string.forget_secret_url_identifying_fail), toastAfterClick(one, R.id.forget_secret_phoneoremail_next_button));

		// A new picture on request.
		String firstCode = server.lastImageCode();
		Drawable first = picture.getDrawable();
		one.findViewById(R.id.forget_secret_exchange_page).performClick();
		waitUntil(() -> picture.getDrawable() != first);
		assertNotEquals(firstCode, server.lastImageCode());

		// The code is lowercased and must still pass, so the comparison ignores case.
		type(one, R.id.forget_secret_identifying_image_edit, server.lastImageCode().toLowerCase());
		one.findViewById(R.id.forget_secret_phoneoremail_next_button).performClick();
		ForgetSecretIdentifyActivity two = follow(ForgetSecretIdentifyActivity.class);
		// The first screen finishes when moving on, so it is no longer on the back stack.
		assertTrue(one.isFinishing());

		// Step 2: the code the server sent to the phone.
		String masked = phone.substring(0, 3) + "****" + phone.substring(7);
		assertEquals(masked, ((TextView) two.findViewById(R.id.forget_secret_second_phone_number)).getText().toString());
		type(two, R.id.forget_secret_second_phone_identifycode, "000000");
		assertEquals(text(R.string.forget_secret_contact_identifying_fail), toastAfterClick(two, R.id.forget_secret_second_next_button));
		type(two, R.id.forget_secret_second_phone_identifycode, server.lastContactCode());
		two.findViewById(R.id.forget_secret_second_next_button).performClick();
		ForgetSecretConfirmActivity three = follow(ForgetSecretConfirmActivity.class);

		// Step 3: the new password, then Login accepts it.
		type(three, R.id.forget_secret_third_newpassword, "newpass1");
		// The confirmation differs from the new password, so the screen refuses it.
		type(three, R.id.forget_secret_third_confirm_password, "newpass2");
		assertEquals(text(R.string.forget_secret_secret_different), toastAfterClick(three, R.id.forget_secret_third_next_button));
		type(three, R.id.forget_secret_third_confirm_password, "newpass1");
		assertEquals(text(R.string.forget_secret_change_secret_success), toastAfterClick(three, R.id.forget_secret_third_next_button));
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.editText_username, user);
		type(login, R.id.editText_password, "newpass1");
		login.findViewById(R.id.button_login).performClick();
		// Index opening proves that Login accepted "newpass1".
		follow(IndexActivity.class);
	}
}
