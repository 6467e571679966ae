/*
 * Shows one test question and its answers. On first view creation it takes the question with the
 * lowest seq out of QuestionActivity.questionList, keeping it in shownQuestion and
 * QuestionActivity.mixQuestion. Answers are listed through AnswerAdapter with a text size and
 * padding picked from screen size and answer count. Tapping an answer stores its value and code on
 * the question, adds the question to answeredQuestions, and replaces questionLL with a
 * TestFragment2.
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
import com.peldalio.chocolate.entity.QuestionInfo;
import com.peldalio.chocolate.utils.Utils;

@SuppressLint("NewApi")
public class TestFragment1 extends Fragment {

	private Context context;
	private QuestionInfo shownQuestion;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		
		// A recreated view shows the question this fragment already took from the list.
		if (shownQuestion == null) {
			// Minimum search starting from the first element; because of >=, equal seqs go to the
			// later one. Seqs "30", "10", "20" pick "10". An empty list throws here, and a
			// non-numeric seq throws NumberFormatException.
			QuestionActivity.mixQuestion = QuestionActivity.questionList.get(0);
			for (QuestionInfo qi:QuestionActivity.questionList) {
				if (Integer.parseInt(QuestionActivity.mixQuestion.getSeq()) >= Integer.parseInt(qi.getSeq())) {
					QuestionActivity.mixQuestion = qi;
				}
			}
			// Removing the picked question makes the next fragment pick the following one. Each
			// fragment consumes one question.
			QuestionActivity.questionList.remove(QuestionActivity.mixQuestion);
			shownQuestion = QuestionActivity.mixQuestion;
		}
		// Restores the shared mixQuestion, which another fragment may have changed since this one
		// picked its question.
		QuestionActivity.mixQuestion = shownQuestion;
		View v = inflater.inflate(R.layout.fragment_layout1, container, false);
		textView = (TextView)v.findViewById(R.id.text);
		question = (TextView)v.findViewById(R.id.question);
		answersListView = (ListView)v.findViewById(R.id.answers_list_view);
		count = (TextView)v.findViewById(R.id.count);
		
		// The shown number is seq divided by 10 in integer maths: seq "30" shows "3. ".
		question.setText((Integer.parseInt(QuestionActivity.mixQuestion.getSeq()) / 10) + ". " +
				QuestionActivity.mixQuestion.getName());
		if (QuestionActivity.isPersonalAssessment) {
			// The picked question is already removed, so the count is the remaining size plus 8
			// here, or plus 1 below; with 4 left the non-personal count shows "5".
			count.setText(QuestionActivity.questionList.size()+8+"");
			textView.setText("减压方法有很多，但哪些适合我自己呢？完成下面的测评题，就可以了解自己的压力状况，之后巧克力会为您制定减压方案。");
		} else {
			count.setText(QuestionActivity.questionList.size()+1+"");
			
			if (QuestionActivity.isFirst) {
				textView.setText("减压方法有很多，但哪些适合我自己呢？完成下面的测评题，就可以了解自己的压力状况，之后巧克力会为您制定减压方案。");
			}else {
				textView.setText(QuestionActivity.ht.getDescription());
			}
		}
		int textSize;
		int padding;
		// Index 0 is compared against 480 and index 1 against 800; only screens above both get
		// larger text. Three or more answers shrink both values: a 540 by 960 screen with two
		// answers gets 18 and 40.
		if (Utils.getWidthAndHeight(context).get(0) > 480
				&& Utils.getWidthAndHeight(context).get(1) > 800) {
			if (QuestionActivity.mixQuestion.getAnswers().size()>=3) {
				textSize = 14;
				padding = 20;
			}else {
				textSize = 18;
				padding=40;
			}
		}else {
			if (QuestionActivity.mixQuestion.getAnswers().size()>=3) {
				textSize = 10;
				padding = 5;
			}else {
				textSize = 14;
				padding=10;
			}
		}
		
		answersListView.setAdapter(new AnswerAdapter(context,QuestionActivity.mixQuestion.getAnswers(),textSize,padding));
		answersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				AnswerInfo ai = (AnswerInfo)parent.getItemAtPosition(position);
				// The picked answer's value and code are stored on the question, which is then
				// kept in answeredQuestions before moving on.
				QuestionActivity.mixQuestion.setValue(ai.getValue());
				QuestionActivity.mixQuestion.setResult(ai.getCode());
				// The question object is added as is, so answeredQuestions holds the same instance
				// that carries the value and result.
				QuestionActivity.answeredQuestions.add(QuestionActivity.mixQuestion);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				TestFragment2 fragment2 = new TestFragment2();
				fragmentTransaction.setCustomAnimations(R.animator.test_animation_in, R.animator.test_animation_out);
				fragmentTransaction.replace(R.id.questionLL, fragment2);
				fragmentTransaction.commit();
			}
		});
		return v;
	}
	private TextView textView,question,count;
	private ListView answersListView;
}
