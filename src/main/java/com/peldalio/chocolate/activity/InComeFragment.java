/*
 * Shows the income question as a list of four ranges. Tapping one appends it to
 * QuestionActivity.personalQuestionList and swaps InterestTestFragment into questionLL, so answers
 * pile up in the order the steps are taken.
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
public class InComeFragment extends Fragment {
	private Context context;
	private ListView listView;
	private TextView question;
	private TextView count;
	private List<AnswerInfo> list = new ArrayList<AnswerInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_in_come, container, false);
		// The four answers are added before the adapter below is built, so the list shows them all
		// at once; list is a field, so each run of onCreateView adds to what is already there.
		initDate();
		context = getActivity();
		question = (TextView) v.findViewById(R.id.question);
		listView = (ListView) v.findViewById(R.id.list_view);
		count = (TextView) v.findViewById(R.id.count);
		listView.setAdapter(new AnswerAdapter(context, list, 16, 20));
		// The number follows the questions already answered: with 10 entries in answeredQuestions
		// this reads 16, one before the interest step's 17.
		question.setText((QuestionActivity.answeredQuestions.size() + 6) + ".您的收入水平？");
		// Counts down the remaining steps: 5 on the job step, 2 here, 1 on the interest step.
		count.setText(2 + "");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				AnswerInfo ai = (AnswerInfo) parent.getItemAtPosition(position);
				// Each tap adds one entry, and the fragment is replaced right after, so one visit
				// gives one income answer.
				QuestionActivity.personalQuestionList.add(ai);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				Fragment fragment = new InterestTestFragment();
				fragmentTransaction.setCustomAnimations(R.animator.test_animation_in, R.animator.test_animation_out);
				fragmentTransaction.replace(R.id.questionLL, fragment);
				fragmentTransaction.commit();
			}
		});
		return v;
	}

	private void initDate() {
		// The third argument writes each range as low-high; the open top range is given an upper
		// bound of 1000000000.
		list.add(new AnswerInfo("A", "3000以下", "0-3000", "income"));
		list.add(new AnswerInfo("B", "3000-8000", "3000-8000", "income"));
		list.add(new AnswerInfo("C", "8000-20000", "8000-20000", "income"));
		list.add(new AnswerInfo("D", "20000以上", "20000-1000000000", "income"));
	}
}
