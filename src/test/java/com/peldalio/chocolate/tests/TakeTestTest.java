/*
 * Opens tests on the question screen with the same intent Home builds, answers them, and checks
 * the server's score and result on the detail screen. It also checks the confirmation asked on
 * leaving part way, quotes in a test's texts, and a one-question test. The HeartTest passed in is
 * the object held in Constant.testList. Because of that, edits made to it before startFromHome are
 * what the screen shows and what is sent.
 */
package com.peldalio.chocolate.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.QuestionActivity;
import com.peldalio.chocolate.activity.TestResultDetailActivity;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.QuestionInfo;
import com.peldalio.chocolate.utils.Utils;

public class TakeTestTest extends TestsRun {

	/** Opens the test with this code with the intent Home's test rows build (HomeActivity.initView). */
	static QuestionActivity startFromHome(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class);
		Bundle bundle = new Bundle();
		// The screen reads the HeartTest under "heartTest" inside the extra bundle named "bundle",
		// so both keys must match.
		bundle.putSerializable("heartTest", test(code));
		intent.putExtra("bundle", bundle);
		return open(QuestionActivity.class, intent);
	}

	@Test
	public void answeringEveryQuestionShowsTheServersScoreAndResult() {
		signIn();
		QuestionActivity question = startFromHome("PressureTest");

		View first = page(question);
		assertEquals("1. 你觉得事情多得做不完。", text(first, R.id.question));
		// Five questions left, including this one; it drops to 4 on question 2.
		assertEquals("5", text(first, R.id.count));
		assertEquals("请根据最近一个月的情况，选择最符合你的答案。", text(first, R.id.text));
		// 总是 (3), 经常 (2), 偶尔 (1), 从不 (0), 总是 (3): the server adds them up to 9
		int[] answers = { 3, 2, 1, 0, 3 };
		for (int i = 0; i < answers.length; i++) {
			if (i == 1) {
				assertEquals("2. 你因为意外的事情而心烦。", text(page(question), R.id.question));
				assertEquals("4", text(page(question), R.id.count));
			}
			// There is no next button; the pick on the last question also submits the test.
			choose(question, R.id.answers_list_view, answers[i]);
		}

		TestResultDetailActivity result = follow(TestResultDetailActivity.class);
		assertTrue(question.isFinishing());
		assertEquals("测试分数：9", text(result.findViewById(android.R.id.content), R.id.test_score));
		assertEquals("压力适中：适度的压力能让人保持动力，注意劳逸结合。", text(result.findViewById(android.R.id.content), R.id.test_result));
		// The date is today's, as the result was just made.
		assertEquals(Utils.getDateStr(), text(result.findViewById(android.R.id.content), R.id.test_date));
	}

	@Test
	public void leavingMidWayAsksFirst() {
		signIn();
		QuestionActivity question = startFromHome("SleepTest");
		// One answer given, so leaving now is part way through.
		choose(question, R.id.answers_list_view, 0);

		question.findViewById(R.id.left_btn_layout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Cancel closes the dialog and keeps question 2 on screen.
		ask.findViewById(R.id.cancle).performClick();
		assertFalse(ask.isShowing());
		assertFalse(question.isFinishing());
		assertEquals("2. 你夜里会醒来两次以上吗？", text(page(question), R.id.question));

		// The back key leads to the same confirmation as the left button.
		question.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.ok).performClick();
		assertTrue(question.isFinishing());
	}

	@Test
	public void quotesInATestsTextsReachTheServer() {
		signIn();
		HeartTest sleep = test("SleepTest");
		// Quotes go into both the description and the first question, so they must survive being
		// sent.
		sleep.setDescription("回答\"是\"或\"否\"，看看你最近睡得怎么样。");
		sleep.getQuestions().get(0).setName("你躺下后要\"半小时\"以上才能睡着吗？");
		QuestionActivity question = startFromHome("SleepTest");
		assertEquals("1. 你躺下后要\"半小时\"以上才能睡着吗？", text(page(question), R.id.question));
		// "是" scores 1 and "否" scores 0, so 0, 0, 1, 1 gives 1+1+0+0 = 2.
		for (int answer : new int[] { 0, 0, 1, 1 }) {
			choose(question, R.id.answers_list_view, answer);
		}
		View result = follow(TestResultDetailActivity.class).findViewById(android.R.id.content);
		assertEquals("测试分数：2", text(result, R.id.test_score));
	}

	@Test
	public void aTestOfOneQuestionSendsItsAnswer() {
		signIn();
		HeartTest sleep = test("SleepTest");
		// The subList view is copied into a new list of just the first question.
		sleep.setQuestions(new ArrayList<QuestionInfo>(sleep.getQuestions().subList(0, 1)));
		QuestionActivity question = startFromHome("SleepTest");
		assertEquals("1", text(page(question), R.id.count));
		// A single "是" submits at once and scores 1.
		choose(question, R.id.answers_list_view, 0);
		View result = follow(TestResultDetailActivity.class).findViewById(android.R.id.content);
		assertEquals("测试分数：1", text(result, R.id.test_score));
		assertTrue(question.isFinishing());
	}
}
