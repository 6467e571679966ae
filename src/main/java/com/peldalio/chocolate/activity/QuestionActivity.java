/*
 * Runs a questionnaire screen: it reads a HeartTest and a boolean "flag" from the launching intent
 * and loads the first screen into the questionLL container. With a test, that screen is
 * TestFragment1 under the test's name; without one, it is SexFragment under a fixed title. The
 * static fields hold the current test, its questions and the answers gathered so far, and onCreate
 * resets every one of them. The top-left button and the back key both open one confirm dialog, and
 * only its OK button finishes the activity.
 */
package com.peldalio.chocolate.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.AnswerInfo;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.QuestionInfo;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity implements  OnTopLeftBtnListener {
   /**
    * Test read from the intent; null selects the SexFragment path.
    */
   static     HeartTest ht = null;
   /**
    * Questions of the current test; stays null when no test was passed.
    */
   static List<QuestionInfo> questionList = null;
   static QuestionInfo mixQuestion = null; //合并后的问题
   static List<QuestionInfo> answeredQuestions = new ArrayList<QuestionInfo>();//用来保存个人信息过程中的数据
   static List<AnswerInfo> personalQuestionList = new ArrayList<AnswerInfo>();//用来保存个人信息送往服务器
   /**
    * Copied from the intent's "flag" extra and false when the extra is absent.
    */
   static boolean isPersonalAssessment = false;
   /**
    * True only when a test was passed and it reports isFirst.
    */
   static boolean isFirst = false;
  
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		setContentXml(R.layout.activity_question);
		//当需要重新打开的时候讲其数据清空
		ht = null;
		questionList = null;
		mixQuestion = null;
		isPersonalAssessment = false;
		isFirst = false;
		// The lists are cleared rather than replaced, so the same list objects stay in the static
		// fields across launches.
		answeredQuestions.clear();
		personalQuestionList.clear();
		setTopLeftImage(R.drawable.info_back_img);
		setLeftBtnListener(this);
		Intent intent = getIntent();
		Bundle b = intent.getBundleExtra("bundle");
		// The intent must carry a "bundle" extra, because a null Bundle makes this call throw a
		// NullPointerException.
		ht = (HeartTest) b.getSerializable("heartTest");
		isPersonalAssessment = intent.getBooleanExtra("flag", false);
		isFirst = ht != null && ht.isFirst();
		
		
      if(ht!=null){	
          setTopCenterTitle(ht.getName());
		  // Titles of 7 or more characters drop to size 18 so they fit the top bar.
		  if(ht.getName().length()>=7)
		  {
			  setTopCenterTitleSize(18);
		  }
		  questionList = ht.getQuestions();
			  // The first question becomes mixQuestion, so a test with an empty question list
			  // throws an IndexOutOfBoundsException here.
			  mixQuestion = questionList.get(0);
		  FragmentManager fragmentManager = QuestionActivity.this.getFragmentManager();
		    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		    TestFragment1 testfragment1=new TestFragment1();	
		    fragmentTransaction.setCustomAnimations(R.animator.test_animation_in, R.animator.test_animation_out);
		    // replace removes any fragment already in questionLL before adding the new one.
		    fragmentTransaction.replace(R.id.questionLL, testfragment1);
		    fragmentTransaction.commit();
      }else{
    	  setTopCenterTitle("压力评估");
		  FragmentManager fragmentManager1 = QuestionActivity.this.getFragmentManager();
		    FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
		    SexFragment sexFragment=new SexFragment();
		    fragmentTransaction.setCustomAnimations(R.animator.test_animation_in, R.animator.test_animation_out);
		    fragmentTransaction.replace(R.id.questionLL, sexFragment);
		    fragmentTransaction.commit();
      }
		
	}
	
	/**
	 * 弹出确认退出dialog
	 */
	private void initDialog(){
		final Dialog dialog=new Dialog(this, R.style.puzzleDialog);	
		View view = LayoutInflater.from(this).inflate(R.layout.test_cancle_dialog, null);
		Button cancle=(Button)view.findViewById(R.id.cancle);
		Button ok=(Button)view.findViewById(R.id.ok);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		dialog.setContentView(view);
		LayoutParams dialogLp = dialog.getWindow().getAttributes();
		// The dialog is 80% as wide as the first value from Utils.getWidthAndHeight, so 1080 gives
		// 864.
		dialogLp.width =(int) (Utils.getWidthAndHeight(this).get(0)*0.8);
		dialog.getWindow().setAttributes(dialogLp);
		dialog.show();
	}
	@Override
	public void onTopLeftBtnListener() {
		initDialog();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initDialog();
			// Returning true consumes the back key, so the activity only closes through the
			// dialog's OK.
			return true;
		}	
	    // Other keys, such as volume, keep their default handling.
	    return super.onKeyDown(keyCode, event);
	}
}
