/*
 * Tests the feedback screen for both kinds of account. An account without phone or email sees a
 * contact field, which must hold a valid phone number or email before anything is sent and is then
 * stored on the account. An account with a phone sees no contact field, and a counter of
 * characters left out of 200. Submissions are checked against server.feedbackDetails(), whose last
 * entry is the newest.
 */
package com.peldalio.chocolate.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.FeedBackActivity;

public class FeedBackTest extends ProfileRun {

	private static FeedBackActivity feedBack() {
		return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
	}

	private static void rate(FeedBackActivity screen, float stars) {
		// The screen renumbers its rating bar to 1.
		((RatingBar) screen.findViewById(1)).setRating(stars);
	}

	@Test
	public void withoutPhoneOrEmailTheContactIsAskedCheckedAndStored() {
		signedIn(null, null);
		FeedBackActivity screen = feedBack();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_phone).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.feed_back_text).getVisibility());
		rate(screen, 4);
		type(screen, R.id.edit_user_feed_back, "希望多一些音乐");
		// The count taken before the bad attempts, used to prove that neither of them reached the
		// server.
		int sent = server.feedbackDetails().size();

		type(screen, R.id.edit_phone, "12345");
		click(screen, R.id.feed_back_submit);
		assertEquals("请输入正确的手机号或邮箱", lastToast());
		type(screen, R.id.edit_phone, "xiaoming@");
		click(screen, R.id.feed_back_submit);
		assertEquals("请输入正确的手机号或邮箱", lastToast());
		// The idle gives any wrongly sent request time to arrive before the count is compared.
		idle(200);
		assertEquals(sent, server.feedbackDetails().size());

		type(screen, R.id.edit_phone, "xiaoming@mail.example");
		click(screen, R.id.feed_back_submit);
		toast("感谢您的反馈");
		assertTrue(screen.isFinishing());
		List<String> details = server.feedbackDetails();
		assertEquals("希望多一些音乐", details.get(details.size() - 1));
		// An email contact fills the email and leaves the phone empty. The second submission below
		// checks the reverse.
		assertEquals("xiaoming@mail.example", onServer().getEmail());
		assertEquals("", onServer().getCellPhone());

		signedIn(null, null);
		screen = feedBack();
		type(screen, R.id.edit_user_feed_back, "很好用");
		type(screen, R.id.edit_phone, "13812345678");
		click(screen, R.id.feed_back_submit);
		toast("感谢您的反馈");
		assertEquals("13812345678", onServer().getCellPhone());
		assertEquals("", onServer().getEmail());
	}

	@Test
	public void withAPhoneTheContactIsHiddenAndTheTextCountedUpTo200() {
		signedIn("13812345678", null);
		FeedBackActivity screen = feedBack();
		assertEquals(View.GONE, screen.findViewById(R.id.edit_phone).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.feed_back_text).getVisibility());
		assertEquals("200", text(screen, R.id.textCount));

		type(screen, R.id.edit_user_feed_back, "五个字的话");
		assertEquals("195", text(screen, R.id.textCount));
		StringBuilder tooLong = new StringBuilder();
		// 201 digits, one over the limit. The field keeps 200, and what is sent is the first 200.
		for (int i = 0; i < 201; i++) {
			tooLong.append(i % 10);
		}
		TextView edit = (TextView) screen.findViewById(R.id.edit_user_feed_back);
		edit.setText("");
		((android.widget.EditText) edit).append(tooLong);
		assertEquals(200, edit.getText().length());
		assertEquals("0", text(screen, R.id.textCount));
		// With nothing left, the counter turns red.
		assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.textCount)).getCurrentTextColor());

		RatingBar bar = (RatingBar) screen.findViewById(1);
		// The bar must be at least as wide as five star images.
		assertTrue("all five stars fit", bar.getWidth() >= bar.getNumStars() * bar.getProgressDrawable().getIntrinsicWidth());
		rate(screen, 5);
		click(screen, R.id.feed_back_submit);
		toast("感谢您的反馈");
		List<String> details = server.feedbackDetails();
		assertEquals(tooLong.substring(0, 200), details.get(details.size() - 1));
		assertFalse(onServer().getCellPhone().isEmpty());
	}
}
