/*
 * Checks the tests that Utils.getTestData builds, as they sit in Constant.testList and
 * Constant.testPersonalList after sign-in. It covers the codes and their order, which test is
 * marked first, and the personal list. It also covers the answers each kind of question gets:
 * "bool" questions get 是/否, and the other tests share four choices worth 0 to 3.
 */
package com.peldalio.chocolate.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.AnswerInfo;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.QuestionInfo;

/** The tests as Utils.getTestData builds them from the unpacked TestingService.json. */
public class TestDataTest extends TestsRun {

	/**
	 * Each answer becomes "contentCode content value code", for example "A 是 1 A".
	 */
	static List<String> answers(QuestionInfo q) {
		List<String> list = new ArrayList<String>();
		for (AnswerInfo ai : q.getAnswers()) {
			list.add(ai.getContentCode() + " " + ai.getContent() + " " + ai.getValue() + " " + ai.getCode());
		}
		return list;
	}

	@Test
	public void yesNoAndChoiceTestsGetTheirAnswersAndThePersonalTestIsKeptApart() {
		signIn();

		List<String> codes = new ArrayList<String>();
		for (HeartTest ht : Constant.testList) {
			codes.add(ht.getCode());
			// isFirst is true for StressAssessment and false for every other test.
			assertEquals("StressAssessment".equals(ht.getCode()), ht.isFirst());
		}
		assertEquals("[StressAssessment, PressureTest, SleepTest, AnxietyTest]", codes.toString());
		// The assessment is listed both here and in testList.
		assertEquals(1, Constant.testPersonalList.size());
		assertEquals("StressAssessment", Constant.testPersonalList.get(0).getCode());

		// "bool" questions: 是 scores 1, 否 scores 0
		List<QuestionInfo> sleep = test("SleepTest").getQuestions();
		assertEquals(4, sleep.size());
		for (QuestionInfo q : sleep) {
			assertEquals("[A 是 1 A, B 否 0 B]", answers(q).toString());
		}
		// "Choices" apply to every question of the test, whether they come before or after the items
		for (String code : new String[] { "PressureTest", "AnxietyTest" }) {
			List<QuestionInfo> questions = test(code).getQuestions();
			assertFalse(questions.isEmpty());
			for (QuestionInfo q : questions) {
				// Every question of these tests gets the same four choices, A worth 0 through D
				// worth 3.
				assertEquals(4, q.getAnswers().size());
				assertEquals("A", q.getAnswers().get(0).getCode());
				assertEquals("0", q.getAnswers().get(0).getValue());
				assertEquals("D 3", q.getAnswers().get(3).getCode() + " " + q.getAnswers().get(3).getValue());
			}
		}
		assertEquals("[A 完全没有 0 A, B 有几天 1 B, C 一半以上的天数 2 C, D 几乎每天 3 D]",
				answers(test("AnxietyTest").getQuestions().get(0)).toString());
		// The second choice of PressureTest, worth 1, reads "偶尔".
		assertTrue(test("PressureTest").getQuestions().get(0).getAnswers().get(1).getContent().equals("偶尔"));
	}
}
