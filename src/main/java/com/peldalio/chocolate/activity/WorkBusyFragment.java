/*
 * Asks one fixed question in the personal assessment flow, using three built-in answers. Tapping
 * an answer adds that AnswerInfo to QuestionActivity.personalQuestionList and puts a
 * MarriageFragment in this fragment's place in the questionLL container. This fragment reads
 * answeredQuestions only to number its question.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.AnswerAdapter;
import com.peldalio.chocolate.entity.AnswerInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class WorkBusyFragment extends Fragment {

	private ListView listView;
	/**
	 * Answer options for this question, filled by initDate and shown through AnswerAdapter.
	 */
	private List<AnswerInfo> list = new ArrayList<AnswerInfo>();
	private TextView question;
	private TextView count;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_work_busy, container, false);

		// Fills the options before the adapter is created from list.
		initDate();

		context = getActivity();
		question = (TextView) v.findViewById(R.id.question);
		listView = (ListView) v.findViewById(R.id.list_view);
		count = (TextView) v.findViewById(R.id.count);

		// Fixed text size 16 and padding 20, in the argument order TestFragment2 also uses for
		// AnswerAdapter.
		listView.setAdapter(new AnswerAdapter(context, list, 16, 20));

		// The question number follows the scored questions: with 6 answered, it shows "10.". The
		// remaining count is always shown as "4".
		question.setText((QuestionActivity.answeredQuestions.size() + 4)
				+ ".您的工作繁忙吗？");
		count.setText("4");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AnswerInfo ai = (AnswerInfo) parent.getItemAtPosition(position);
				// This answer goes to personalQuestionList, not answeredQuestions, so getJsonStr in
				// TestFragment2 does not include it.
				QuestionActivity.personalQuestionList.add(ai);

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				MarriageFragment marriageFragment = new MarriageFragment();
				fragmentTransaction.setCustomAnimations(
						R.animator.test_animation_in,
						R.animator.test_animation_out);
				// Uses the same container and animations as TestFragment2, so this step plays the
				// same transition.
				fragmentTransaction.replace(R.id.questionLL, marriageFragment);
				fragmentTransaction.commit();
			}
		});
		return v;
	}

	private void initDate() {
		// All three options pass the same last argument and differ only in the first three.
		list.add(new AnswerInfo("A", "非常忙", "much", "busy"));
		list.add(new AnswerInfo("B", "还好啦", "general", "busy"));
		list.add(new AnswerInfo("C", "很清闲", "little", "busy"));
	}
}
