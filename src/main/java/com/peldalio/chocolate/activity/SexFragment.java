/*
 * Asks the user's sex as one page of a test. Tapping either answer adds a fixed AnswerInfo tagged
 * "sex" to QuestionActivity.personalQuestionList and replaces the questionLL container with an
 * AgeFragment, using the test enter and exit animations.
 */
package com.peldalio.chocolate.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.AnswerInfo;

@SuppressLint("NewApi")
public class SexFragment extends Fragment implements View.OnClickListener{

	private RelativeLayout manRL,girlRL;
	private TextView question;
	private Context context;
	private TextView count;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sex, container, false);
		context = getActivity();
		question = (TextView)v.findViewById(R.id.question);
		manRL = (RelativeLayout)v.findViewById(R.id.answer1_RL);
		girlRL = (RelativeLayout)v.findViewById(R.id.answer2_RL);
		count = (TextView)v.findViewById(R.id.count);
		manRL.setOnClickListener(this);
		girlRL.setOnClickListener(this);
		// The question number is one past the count of answers already in answeredQuestions.
		question.setText((QuestionActivity.answeredQuestions.size()+1)+".您的性别？");
		count.setText("7");
		return v;
	}
	@Override
	public void onClick(View v) {
		// The transaction is built before the switch, but only the two answer ids commit it; a
		// click from any other view leaves it uncommitted.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		AgeFragment ageFragment = new AgeFragment();
		fragmentTransaction.setCustomAnimations(R.animator.test_animation_in, R.animator.test_animation_out);
		fragmentTransaction.replace(R.id.questionLL, ageFragment);
		switch (v.getId()) {
		case R.id.answer1_RL:
			// Each answer adds exactly one entry, so a double tap before the replacement can add
			// two.
			QuestionActivity.personalQuestionList.add(new AnswerInfo("A","男","M","sex"));
			fragmentTransaction.commit();
			break;
		case R.id.answer2_RL:
			QuestionActivity.personalQuestionList.add(new AnswerInfo("B","女","F","sex"));
			fragmentTransaction.commit();
		}
	}
}
