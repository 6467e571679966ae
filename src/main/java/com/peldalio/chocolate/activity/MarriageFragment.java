/*
 * Asks the marital-status question as one step of QuestionActivity's questionnaire, with five
 * lettered options in a list. The question number is derived from the size of
 * QuestionActivity.answeredQuestions. A tap maps the chosen code to two AnswerInfo records, one
 * for partner status and one for marital status, and appends both to the shared
 * QuestionActivity.personalQuestionList. It then swaps InComeFragment into the questionLL
 * container.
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
public class MarriageFragment extends Fragment {
	private TextView question;
	private TextView count;
	private Context context;
	private ListView listView;
	/**
	 * Backing list for the AnswerAdapter, filled by initDate; the adapter reads this same object.
	 */
	private List<AnswerInfo> list=new ArrayList<AnswerInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_marriage, container,false);
		// Runs before the adapter is built at the line below, so the list already holds the five
		// options when it is first drawn.
		initDate();
		context=getActivity();
		question = (TextView) view.findViewById(R.id.question);
		listView = (ListView) view.findViewById(R.id.list_view);
		count = (TextView) view.findViewById(R.id.count);
		listView.setAdapter(new AnswerAdapter(context, list, 16, 20));
		// The question number follows the earlier questions: with 3 entries in answeredQuestions the
		// title reads "8.您的婚姻状况？".
		question.setText((QuestionActivity.answeredQuestions.size() + 5) + ".您的婚姻状况？");
		count.setText("3");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AnswerInfo ai = (AnswerInfo) parent.getItemAtPosition(position);
				AnswerInfo partnerStatus=null;
				AnswerInfo maritalStatus=null;
				// Only the third argument changes between options; the fourth names the field. A
				// gives bachelordom/spinsterhood, B gives partner/spinsterhood, C gives
				// partner/married and D gives bachelordom/divorced. Any other code, which here
				// means E, falls to partner/divorced.
				if("A".equals(ai.getContentCode())){
					partnerStatus=new AnswerInfo("","","bachelordom","partnerStatus");
					maritalStatus=new AnswerInfo("","","spinsterhood","maritalStatus");
				}else if("B".equals(ai.getContentCode())){
					partnerStatus=new AnswerInfo("","","partner","partnerStatus");
					maritalStatus=new AnswerInfo("","","spinsterhood","maritalStatus");
				}else if("C".equals(ai.getContentCode())){
					partnerStatus=new AnswerInfo("","","partner","partnerStatus");
					maritalStatus=new AnswerInfo("","","married","maritalStatus");
				}else if("D".equals(ai.getContentCode())){
					partnerStatus=new AnswerInfo("","","bachelordom","partnerStatus");
					maritalStatus=new AnswerInfo("","","divorced","maritalStatus");
				}else{
					partnerStatus=new AnswerInfo("","","partner","partnerStatus");
					maritalStatus=new AnswerInfo("","","divorced","maritalStatus");
				}
				// Each tap appends two records to the shared list, always partnerStatus first and
				// then maritalStatus.
				QuestionActivity.personalQuestionList.add(partnerStatus);
				QuestionActivity.personalQuestionList.add(maritalStatus);
				
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				InComeFragment incomeFragment = new InComeFragment();
				fragmentTransaction.setCustomAnimations(R.animator.test_animation_in, R.animator.test_animation_out);
				// replace removes this fragment from questionLL. No addToBackStack call is made,
				// so Back does not step back to this question through the fragment stack.
				fragmentTransaction.replace(R.id.questionLL, incomeFragment);			
				fragmentTransaction.commit();
				
			}
		});
		

		return view;
	}
	
	/**
	 * Each option holds only a code and a label. The empty third and fourth fields are filled only
	 * in the records built on click.
	 */
	private void initDate(){
		list.add(new AnswerInfo("A", "单身", "", ""));
		list.add(new AnswerInfo("B", "未婚有伴侣", "", ""));
		list.add(new AnswerInfo("C", "已婚", "", ""));
		list.add(new AnswerInfo("D", "离异", "", ""));
		list.add(new AnswerInfo("E", "离异有伴侣", "", ""));
	}
}
