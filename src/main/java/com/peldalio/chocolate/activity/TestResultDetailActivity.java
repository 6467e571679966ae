/*
 * Shows one test result: a score line, the result text and a date, all read from the Intent extras
 * "testResult", "score" and "date". TestFragment2 opens it right after a submit without a date,
 * and TestHistoryActivity opens it with the row's receive time. The back button only finishes the
 * activity.
 */
package com.peldalio.chocolate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.utils.Utils;

public class TestResultDetailActivity extends BaseActivity implements
		OnTopLeftBtnListener {
	private TextView testScoreTV;
	private TextView testResultTV;
	private TextView testDateTV;

	private String testResultStr;
	private String testScoreStr;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_test_result_detail);
		setTopCenterTitle("评估结果");
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);
		init();
	}

	private void init() {
		testScoreTV = (TextView) findViewById(R.id.test_score);
		testResultTV = (TextView) findViewById(R.id.test_result);
		testDateTV = (TextView) findViewById(R.id.test_date);

		Intent intent = getIntent();
		testResultStr = intent.getStringExtra("testResult");
		testScoreStr = intent.getStringExtra("score");
		date = intent.getStringExtra("date");

		// Keeps only the first 10 characters, so a 19-character timestamp shows its date part.
		// Shorter strings stay unchanged.
		if (date != null && date.length() >= 10) {
			date = date.substring(0, 10);
		}

		testScoreTV.setText("测试分数：" + testScoreStr);
		testResultTV.setText(testResultStr);

		// With no date extra, as after a fresh submit from TestFragment2, Utils.getDateStr()
		// supplies the text.
		if (Utils.isNotNull(date)) {
			testDateTV.setText(date);
		} else {
			testDateTV.setText(Utils.getDateStr());
		}

	}

	@Override
	public void onTopLeftBtnListener() {
		finish();
	}
}
