/*
 * Entry screen with three ways to relax, plus a check box that the user's choice persists. Its
 * state is kept through Utils.addMessage/getMessage under keys prefixed with the stored
 * m_username, so each user's flags stay apart. The personalTest flag, set by InterestTestFragment
 * once a test result arrives, decides whether the personal entry opens HomeActivity or the
 * questionnaire. onResume reloads the shared Constant lists whenever any of them is empty.
 */
package com.peldalio.chocolate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends Activity implements View.OnClickListener {

	private RelativeLayout personalRelax;
	private RelativeLayout quickRelax;
	private RelativeLayout casualRelax;
	private LinearLayout indexCheckBoxLL;
	private Context context;
	private CheckBox checkBox;
	private String personalTest;
	private TextView personalTestText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		context = this;
		// Read once here and reused by onClick, so a flag written while this activity stays alive
		// is not seen until it is recreated.
		personalTest = Utils.getMessage(CustomApp.app.pr.getString("m_username") + "personalTest");
		personalRelax = (RelativeLayout) findViewById(R.id.person_relax_RL);
		quickRelax = (RelativeLayout) findViewById(R.id.quick_relax_RL);
		casualRelax = (RelativeLayout) findViewById(R.id.casual_relax_RL);
		indexCheckBoxLL = (LinearLayout) findViewById(R.id.index_checkbox_LL);
		checkBox = (CheckBox) findViewById(R.id.index_checkbox);
		personalTestText = (TextView) findViewById(R.id.personal_test_text);
		personalRelax.setOnClickListener(this);
		quickRelax.setOnClickListener(this);
		casualRelax.setOnClickListener(this);
		indexCheckBoxLL.setOnClickListener(this);
		// Only the exact string "true" counts; null or any other value keeps the layout's default
		// label.
		if ("true".equals(personalTest)) {
			personalTestText.setText("我今天的减压方案");
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saves "true" or "false" on every change, whether it comes from a direct tap or
				// from the toggle in onClick.
				if (checkBox.isChecked()) {
					Utils.addMessage(CustomApp.app.pr.getString("m_username") + "index_skip", "true");
				} else {
					Utils.addMessage(CustomApp.app.pr.getString("m_username") + "index_skip", "false");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.person_relax_RL:
				// A finished test goes straight to HomeActivity; otherwise the questionnaire
				// starts.
				if ("true".equals(personalTest)) {
					Intent intent = new Intent(this, HomeActivity.class);
					intent.putExtra("isIndexSkip", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, QuestionActivity.class);
					Bundle bundle = new Bundle();
					// heartTest and flag are added only when testPersonalList has an entry; with
					// an empty list QuestionActivity gets an empty bundle and no flag.
					if (Constant.testPersonalList.size() != 0) {
						bundle.putSerializable("heartTest", Constant.testPersonalList.get(0));
						intent.putExtra("flag", true);
					}
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
				break;
			case R.id.quick_relax_RL:
				// Keeps only the trainings whose code is one of four services, so the random pick
				// below is limited to them.
				List<RelaxationTraining> list = new ArrayList<RelaxationTraining>();
				for (RelaxationTraining rt : Constant.relaxList) {
					String codeStr = rt.getCode();
					if ("JigsawService".equals(codeStr) || "DehazeService".equals(codeStr) || "AbdBreathService".equals(codeStr) || "RelaxService".equals(codeStr)) {
						list.add(rt);
					}
				}
				// Math.random() is in [0,1), so the index runs from 0 to size-1: with 4 matches
				// and a draw of 0.73, 0.73*4 = 2.92 becomes 2. At least one match is needed, or
				// get fails on the empty list.
				RelaxationTraining rt = list.get((int) (0 + (Math.random() * list.size())));
				// Both AbdBreathService and RelaxService fall into the last branch and open
				// BreathIndexActivity.
				if (rt.getCode().equals("JigsawService")) {
					Intent i = new Intent(this, PuzzleActivity.class);
					i.putExtra("flag", true);
					startActivity(i);
				} else if (rt.getCode().equals("DehazeService")) {
					// 拨云去雾
					Intent i = new Intent(context, ClearPictureIndexAcitivty.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("rt", rt);
					i.putExtra("bundle", bundle);
					i.putExtra("flag", true);
					context.startActivity(i);

				} else {// 呼吸训练
					Intent intent = new Intent(this, BreathIndexActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("rt", rt);
					intent.putExtra("bundle", bundle);
					intent.putExtra("flag", true);
					startActivity(intent);
				}
				break;
			case R.id.casual_relax_RL:
				Intent intent = new Intent(this, HomeActivity.class);
				String indexSkip = Utils.getMessage(CustomApp.app.pr.getString("m_username") + "index_skip");
				System.out.println(indexSkip);
				// The stored choice is inverted: "true" sends isIndexSkip false, while "false" or
				// a missing value sends true.
				if ("true".equals(indexSkip)) {
					intent.putExtra("isIndexSkip", false);
				} else {
					intent.putExtra("isIndexSkip", true);
				}
				startActivity(intent);
				break;
			case R.id.index_checkbox_LL:
				// Flipping the box here fires the change listener, so the new state is saved too.
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If any of the three lists is empty, all three are fetched again, and the list sizes read
		// right after the calls are stored.
		if (Constant.testList.size() == 0 || Constant.relaxList.size() == 0 || Constant.defaultSolutionList.size() == 0) {
			Utils.getRelaxTrainingData(context, false);
			Utils.getTestData(context);
			Utils.getDefaultSolution(context);
			Utils.addMessage("relaxTrainingSize", Constant.relaxList.size() + "");
			Utils.addMessage("testSize", Constant.testList.size() + "");
		}
	}
}
