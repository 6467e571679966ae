/*
 * Shows one quiz question at a time, taken from the static lists that QuestionActivity shares
 * across fragments. Each instance removes the remaining question with the lowest seq and shows it
 * with its answers. A tap stores the answer in answeredQuestions, then does one of three things:
 * puts a new TestFragment2 in its place for the next question, moves on to SexFragment in the
 * personal assessment, or builds a JSON request and sends it on a worker thread. The handler then
 * opens the result screen or shows an error toast on the UI thread. QuestionActivity.mixQuestion
 * always points at the question this instance shows.
 */
package com.peldalio.chocolate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.AnswerAdapter;
import com.peldalio.chocolate.common.CustomProgressDialog;
import com.peldalio.chocolate.entity.AnswerInfo;
import com.peldalio.chocolate.entity.QuestionInfo;
import com.peldalio.chocolate.entity.TestResult;
import com.peldalio.chocolate.utils.Utils;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class TestFragment2 extends Fragment {

	private TextView question;
	private TextView count;
	private ListView answersListView;

	/**
	 * Message codes that getTestResultRunnable sends and handler switches on.
	 */
	public static final int SUCCESS = 1;
	public static final int NETERROR = 9;
	public static final int ERROR = 10;
	private Context context;
	/**
	 * Request body, built on the UI thread before the worker thread starts and read by
	 * getTestResultRunnable.
	 */
	private String jsonStr;
	/**
	 * Caches the items array built by getJsonStr, so a repeated submit from this instance reuses
	 * it.
	 */
	private String itemStr;
	private CustomProgressDialog progressDialog;
	/**
	 * The question this instance removed from questionList. It lets a recreated view show the same
	 * question again instead of taking another one.
	 */
	private QuestionInfo shownQuestion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		progressDialog = Utils.createDialog(context);

		View v = inflater.inflate(R.layout.fragment_layout2, container, false);

		question = (TextView) v.findViewById(R.id.question);
		count = (TextView) v.findViewById(R.id.count);
		answersListView = (ListView) v.findViewById(R.id.answers_list_view);
		// Three cases: a question is available (new or already taken), the list is empty in the
		// normal test, or the list is empty in the personal assessment.
		if (shownQuestion != null || QuestionActivity.questionList.size() != 0) {
			// A recreated view shows the question this fragment already took from the list.
			if (shownQuestion == null) {
				// Finds the lowest seq, with seq strings parsed as integers. For seqs "30", "10",
				// "20": it starts at 30, takes 10, and keeps 10 because 10 >= 20 is false. On a
				// tie, the later item wins.
				QuestionActivity.mixQuestion = QuestionActivity.questionList.get(0);
				for (QuestionInfo qi : QuestionActivity.questionList) {
					if (Integer.parseInt(QuestionActivity.mixQuestion.getSeq()) >= Integer
							.parseInt(qi.getSeq())) {
						QuestionActivity.mixQuestion = qi;
					}
				}

				// Removing the question makes the next fragment pick the following one, and an
				// empty list marks this question as the last.
				QuestionActivity.questionList.remove(QuestionActivity.mixQuestion);
				shownQuestion = QuestionActivity.mixQuestion;
			}
			// Resets the shared pointer, because another fragment may have changed mixQuestion
			// since this one took its question.
			QuestionActivity.mixQuestion = shownQuestion;
			
			// Integer division turns seq into the displayed number: "30" shows "3. ", and "35"
			// also shows "3. ".
			question.setText((Integer.parseInt(QuestionActivity.mixQuestion.getSeq())
					/ 10) + ". " + QuestionActivity.mixQuestion.getName());
			// The current question was already removed above, so +1 counts it back in. In the
			// personal assessment, 8 more are added: 2 remaining shows "10" instead of "3".
			if(QuestionActivity.isPersonalAssessment){
				count.setText((QuestionActivity.questionList.size() + 8)+"");
			}else{
				count.setText((QuestionActivity.questionList.size() + 1)+"");
			}
			
			// Questions with 3 or more answers get smaller text and padding: 16/25 on screens
			// larger than 480x800 in both dimensions, 14/10 otherwise. Fewer answers keep 24/40.
			int textSize = 24;
			int padding = 40;
			if (QuestionActivity.mixQuestion.getAnswers().size() >= 3 ) {
				if(Utils.getWidthAndHeight(context).get(0) > 480 && Utils.getWidthAndHeight(context).get(1) > 800){
					textSize = 16;
					padding = 25;
				}else {
					textSize = 14;
					padding = 10;
				}
			}
			answersListView.setAdapter(new AnswerAdapter(context, QuestionActivity.mixQuestion.getAnswers(), textSize, padding));
			answersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					AnswerInfo ai = (AnswerInfo) parent
							.getItemAtPosition(position);
					// The chosen answer's value and code are written onto the shared question,
					// which then joins answeredQuestions for getJsonStr.
					QuestionActivity.mixQuestion.setValue(ai.getValue());
					QuestionActivity.mixQuestion.setResult(ai.getCode());
					QuestionActivity.answeredQuestions.add(QuestionActivity.mixQuestion);
					// Questions remain, so a fresh fragment takes the next one from the list.
					if (QuestionActivity.questionList.size() != 0) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						TestFragment2 fragment2 = new TestFragment2();
						fragmentTransaction
								.setCustomAnimations(
										R.animator.test_animation_in,
										R.animator.test_animation_out);
						fragmentTransaction.replace(R.id.questionLL, fragment2);
						fragmentTransaction.commit();
					} else {
						// In the personal assessment, the quiz continues in SexFragment instead of submitting
						// now.
						if(QuestionActivity.isPersonalAssessment){
							FragmentManager fragmentManager = getFragmentManager();
							FragmentTransaction fragmentTransaction = fragmentManager
									.beginTransaction();
							SexFragment sexFragment = new SexFragment();
							fragmentTransaction
									.setCustomAnimations(
											R.animator.test_animation_in,
											R.animator.test_animation_out);
							fragmentTransaction.replace(R.id.questionLL, sexFragment);
							fragmentTransaction.commit();
						}else{
							if (!Utils.isNotNull(itemStr)) {
								itemStr = getJsonStr();
							}

							// JSONObject.quote escapes and quotes each string. itemStr goes in
							// unquoted because it is already a comma-separated list of JSON
							// objects.
							jsonStr = "{\"serviceCode\":\"TestingService\",\"code\":"
									+ JSONObject.quote(QuestionActivity.ht.getCode())
									+ ",\"content\":"
									+ JSONObject.quote(QuestionActivity.ht.getDescription())
									+ ",\"items\":["
									+ itemStr
									+ "]}";
							System.out.println(jsonStr);
							// The dialog is shown before the thread starts, and every handler case
							// dismisses it.
							progressDialog.show();
							new Thread(getTestResultRunnable).start();
						}

					}

				}
			});
		} else if (!QuestionActivity.isPersonalAssessment) {
			// TestFragment1 took the only question, so its answer is sent at once.
			itemStr = getJsonStr();
			// Same request shape as in the click handler, built from answeredQuestions only.
			jsonStr = "{\"serviceCode\":\"TestingService\",\"code\":"
					+ JSONObject.quote(QuestionActivity.ht.getCode())
					+ ",\"content\":"
					+ JSONObject.quote(QuestionActivity.ht.getDescription())
					+ ",\"items\":[" + itemStr + "]}";
			progressDialog.show();
			new Thread(getTestResultRunnable).start();
		} else {
			// In the personal assessment, an empty question list at creation goes straight to SexFragment.
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			SexFragment sexFragment = new SexFragment();
			fragmentTransaction.setCustomAnimations(
					R.animator.test_animation_in,
					R.animator.test_animation_out);
			fragmentTransaction.replace(R.id.questionLL, sexFragment);
			fragmentTransaction.commit();
		}
		return v;
	}

	/**
	 * Builds the comma-separated JSON items of all answered questions.
	 */
	private String getJsonStr() {
		String items = "";

		for (QuestionInfo qi : QuestionActivity.answeredQuestions) {
			items += "{\"seq\":" + JSONObject.quote(qi.getSeq()) + ",\"title\":"
					+ JSONObject.quote(qi.getName()) + ",\"code\":"
					+ JSONObject.quote(QuestionActivity.ht.getCode()) + ",\"value\":"
					+ JSONObject.quote(qi.getValue()) + ",\"result\":" + JSONObject.quote(qi.getResult())
					+ "},";
		}

		// Drops the trailing comma. The answer just given is already in answeredQuestions, so items
		// is never empty here.
		return items.substring(0, items.length() - 1);
	}

	/**
	 * Created with the fragment on the UI thread, so handleMessage runs there and can touch
	 * dialogs, toasts and activities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				progressDialog.dismiss();

				TestResult tr = (TestResult) msg.obj;
				Intent intent = new Intent(context,
						TestResultDetailActivity.class);
				intent.putExtra("testResult", tr.getContent());
				intent.putExtra("score", tr.getValue());
				// Opens the detail screen with the result text and score but no date, then
				// finishes the quiz activity so Back does not return to it.
				startActivity(intent);
				((Activity) context).finish();
				break;
			case NETERROR:
				progressDialog.dismiss();
				Toast.makeText(context, context.getResources().getString(R.string.nonet), Toast.LENGTH_SHORT)
						.show();
				break;
			case ERROR:
				progressDialog.dismiss();
				Toast.makeText(context, context.getResources().getString(R.string.error),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Runs on its own thread and makes the blocking service call. No network gives NETERROR, a
	 * null result gives ERROR, and otherwise the TestResult is passed in msg.obj.
	 */
	Runnable getTestResultRunnable = new Runnable() {
		@Override
		public void run() {
			if (Utils.checkNetworkConnection(context)) {

				TestResult tr = CustomApp.app.jv_web.getTestResult(jsonStr);
				if (tr == null) {
					handler.sendEmptyMessage(ERROR);
				} else {
					Message msg = new Message();
					msg.what = SUCCESS;
					msg.obj = tr;
					handler.sendMessage(msg);
				}

			} else {
				handler.sendEmptyMessage(NETERROR);
			}

		}
	};
}
