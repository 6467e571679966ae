/*
 * Drives the personal stress assessment from Index through its four scored questions and the
 * personal questions. It then checks what the server stored for the user, the result dialog, and
 * the move to Home. The helpers answer question by question through TestsRun.choose and page,
 * which settle the fragments between steps. The second test turns the network off before sending
 * and expects Home with nothing stored and nothing marked.
 */
package com.peldalio.chocolate.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.activity.QuestionActivity;
import com.peldalio.chocolate.utils.Utils;

public class PersonalAssessmentTest extends TestsRun {

	/** Opens the assessment from Index's "personal relax" entry, as the user does. */
	static QuestionActivity startFromIndex() {
		IndexActivity index = open(IndexActivity.class, new Intent());
		index.findViewById(R.id.person_relax_RL).performClick();
		return follow(QuestionActivity.class);
	}

	/** Answers the assessment's four questions "是", then the personal questions up to the interests. */
	static void answerUpToInterests(QuestionActivity question, String age) {
		// The count shows the questions left including the current one: 11 on question 1, down to
		// 1 on question 11.
		assertEquals("1. 最近一周，你是否经常感到疲惫？", text(page(question), R.id.question));
		assertEquals("11", text(page(question), R.id.count));
		// Each choose answers one question and moves on, so four picks of position 0 ("是") reach
		// question 5.
		for (int i = 0; i < 4; i++) {
			choose(question, R.id.answers_list_view, 0);
		}
		assertEquals("5.您的性别？", text(page(question), R.id.question));
		// The second option becomes sex "F" in what the server receives.
		page(question).findViewById(R.id.answer2_RL).performClick();
		settle();
		assertEquals("6.您的年龄？", text(page(question), R.id.question));
		((EditText) page(question).findViewById(R.id.age_ET)).setText(age);
		page(question).findViewById(R.id.next_button).performClick();
		assertEquals("7.您的职业类型？", text(page(question), R.id.question));
		// Position 0 here becomes "white", and position 0 on question 8 becomes busy "much".
		choose(question, R.id.list_view, 0);
		assertEquals("8.您的工作繁忙吗？", text(page(question), R.id.question));
		choose(question, R.id.list_view, 0);
		assertEquals("9.您的婚姻状况？", text(page(question), R.id.question));
		// Position 2 gives both partnerStatus "partner" and maritalStatus "married".
		choose(question, R.id.list_view, 2);
		assertEquals("10.您的收入水平？", text(page(question), R.id.question));
		// Position 1 becomes income "3000-8000".
		choose(question, R.id.list_view, 1);
		assertEquals("11.您的兴趣爱好？", text(page(question), R.id.question));
		assertEquals("1", text(page(question), R.id.count));
	}

	@Test
	public void assessmentSendsTheAnswersShowsTheResultAndOpensTheRelaxPlan() {
		String user = signIn();
		QuestionActivity question = startFromIndex();
		answerUpToInterests(question, "");
		// 运动 on, 阅读 on and off again, 旅行 on, then 宠物 below the fold on
		for (int position : new int[] { 0, 2, 2, 4, 11 }) {
			choose(question, R.id.grid_view, position);
		}
		assertReadable(page(question).findViewById(R.id.next_button));
		page(question).findViewById(R.id.next_button).performClick();
		// The send runs in the background, so this waits until the result dialog's layout is
		// present.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.post_personal_info_dialog_ll) != null);

		Map<String, List<String>> sent = new LinkedHashMap<String, List<String>>();
		sent.put("sex", Arrays.asList("F"));
		sent.put("berufsgrupp", Arrays.asList("white"));
		sent.put("busy", Arrays.asList("much"));
		sent.put("partnerStatus", Arrays.asList("partner"));
		sent.put("maritalStatus", Arrays.asList("married"));
		sent.put("income", Arrays.asList("3000-8000"));
		sent.put("interests", Arrays.asList("sport", "travel", "pet"));
		// Map equality ignores entry order, so the LinkedHashMap only keeps the listing readable.
		assertEquals(sent, server.attributes(user));
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("你最近的压力较大，建议按照减压方案每天坚持放松。 你的工作很忙，每天给自己留出十分钟放松。 你喜欢运动，方案里会多安排一些运动。",
				((TextView) result.findViewById(R.id.result)).getText().toString());
		// The "true" under the user name plus "personalTest" is what marks the assessment as done;
		// the offline test expects "" there.
		assertEquals("true", Utils.getMessage(user + "personalTest"));

		assertReadable(result.findViewById(R.id.post_personal_info_dialog_ll));
		result.findViewById(R.id.post_personal_info_dialog_ll).performClick();
		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Home opens on tab 1, and the question screen finishes.
		assertEquals(1, home.getIntExtra("currentItem", 0));
		assertTrue(question.isFinishing());
	}

	@Test
	public void withoutAConnectionTheAssessmentGoesHomeUnmarked() {
		String user = signIn();
		QuestionActivity question = startFromIndex();
		answerUpToInterests(question, "28");
		choose(question, R.id.grid_view, 1);
		network(false, false);
		page(question).findViewById(R.id.next_button).performClick();

		// Without a connection there is no result dialog; Home opens directly.
		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("currentItem", 0));
		assertTrue(question.isFinishing());
		assertEquals("", Utils.getMessage(user + "personalTest"));
		assertTrue(server.attributes(user).isEmpty());
	}

	/** A button's white text stands on a background of another colour. */
	static void assertReadable(View button) {
		// getCurrent picks the state drawable now in use. A background that is not a plain colour
		// fails here with a ClassCastException.
		int background = ((ColorDrawable) button.getBackground().getCurrent()).getColor();
		assertNotEquals(Color.WHITE, background);
	}
}
