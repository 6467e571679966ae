/*
 * Questionnaire step that asks for the user's age. It numbers the question after those already
 * answered, limits the entry length by removing extra input, and on Next swaps in JobFragment and
 * records a non-empty age. The answer list and the answered count are static fields on
 * QuestionActivity, shared by all question fragments.
 */
package com.peldalio.chocolate.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.AnswerInfo;
import com.peldalio.chocolate.utils.Utils;

@SuppressLint("NewApi")
public class AgeFragment extends Fragment {
	private EditText editText;
	private Button clearButton;
	private Button nextButton;
	/** 剩余可输入长度 */
	private int size;
	/**
	 * Length budget for the age text. When the text reaches this length, the character just typed
	 * is removed, so at most two characters remain.
	 */
	private int textCount = 3;
	private Context context;

	private TextView question;
	private TextView count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_age, container, false);
		context = getActivity();
		editText = (EditText) v.findViewById(R.id.age_ET);
		clearButton = (Button) v.findViewById(R.id.clear_button);
		nextButton = (Button) v.findViewById(R.id.next_button);
		question = (TextView) v.findViewById(R.id.question);
		count = (TextView) v.findViewById(R.id.count);

		// The int sum is evaluated before the string concatenation, so with 3 questions answered
		// the text starts with "5.".
		question.setText(QuestionActivity.answeredQuestions.size() + 2 + "."
				+ "您的年龄？");
		count.setText("6");

		TextWatcher mTextWatcher = new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the whole current text so afterTextChanged can measure its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				size = textCount - temp.length();// 剩余可输入长度
				// 如果输入的第一位0，那么此数字将会被置空
				if (temp.length() == 1 && temp.toString().equals("0"))
					s.clear();

				// size reaches 0 only when a third character arrives. The character before the
				// cursor, which is the one just typed, is then deleted; for example, "25" followed
				// by "7" goes back to "25". The nested change caused by setText sees a length of
				// 2, so it does not delete again.
				if (size != 3 && size == 0) {
					selectionStart = editText.getSelectionStart();
					selectionEnd = editText.getSelectionEnd();
					s.delete(selectionStart - 1, selectionEnd);// 就删除最后一个字符
					editText.setText(s);
					editText.setSelection(selectionStart - 1);
				}
			}
		};

		editText.addTextChangedListener(mTextWatcher);

		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editText.setText("");
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				JobFragment jobFragment = new JobFragment();

				fragmentTransaction.setCustomAnimations(
						R.animator.test_animation_in,
						R.animator.test_animation_out);
				// The new JobFragment replaces this fragment in questionLL. The age is read
				// afterwards from this fragment's EditText, which still holds the typed text.
				fragmentTransaction.replace(R.id.questionLL, jobFragment);
				fragmentTransaction.commit();
				String age = editText.getText().toString();
				// An empty entry adds nothing. A non-empty one is stored with two empty leading
				// fields and "age" as the key.
				if (Utils.isNotNull(age)) {
					QuestionActivity.personalQuestionList
							.add(new AnswerInfo("", "", editText.getText()
									.toString(), "age"));
				}
			}
		});

		return v;
	}

}
