/*
 * Shows the occupation question as a single-choice list. Tapping an entry appends it to
 * QuestionActivity.personalQuestionList and swaps WorkBusyFragment into questionLL, moving the
 * questionnaire forward one step.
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
public class JobFragment extends Fragment {

	private ListView listView;
	private TextView question;
	private TextView count;
	private Context context;
	private List<AnswerInfo> list = new ArrayList<AnswerInfo>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_job, container, false);
		// The entries are added before the adapter is built; list is a field, so a second
		// onCreateView on the same instance adds the six entries again.
		initDate();
		context = getActivity();
		question = (TextView) v.findViewById(R.id.question);
		listView = (ListView) v.findViewById(R.id.list_view);
		count = (TextView) v.findViewById(R.id.count);
		listView.setAdapter(new AnswerAdapter(context,list,16,20));
		// Numbered three past the answered questions: with 10 it reads 13, against 16 on the
		// income step and 17 on the interest step.
		question.setText((QuestionActivity.answeredQuestions.size()+3)+".您的职业类型？");
		// Steps still to go, counting down from 5 here to 1 on the interest step.
		count.setText(5+"");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				AnswerInfo ai = (AnswerInfo) parent.getItemAtPosition(position);
				// Each tap adds its answer, and the fragment is replaced right away, so one visit
				// gives one entry.
				QuestionActivity.personalQuestionList.add(ai);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				Fragment fragment = new WorkBusyFragment();
				fragmentTransaction.setCustomAnimations(R.animator.test_animation_in, R.animator.test_animation_out);
				fragmentTransaction.replace(R.id.questionLL, fragment);
				fragmentTransaction.commit();
			}
		});
		return v;
	}
	private void initDate(){
		// Six choices, all sharing the last argument; the third is the short English value for
		// each one.
		list.add(new AnswerInfo("A", "公司白领", "white","berufsgrupp"));
		list.add(new AnswerInfo("B", "企业管理人员", "manage","berufsgrupp"));
		list.add(new AnswerInfo("C", "政府及事业单位职员", "staff","berufsgrupp"));
		list.add(new AnswerInfo("D", "自由职业", "freelancer","berufsgrupp"));
		list.add(new AnswerInfo("E", "在校学生", "student","berufsgrupp"));
		list.add(new AnswerInfo("F", "其他", "other","berufsgrupp"));
	}
}
