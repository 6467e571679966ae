/*
 * Second step of password recovery: shows the masked contact passed in the "identifyname" extra
 * and sends the code the user typed. The next button hands an IdentifyContact task to a
 * ThreadWithProgressDialog, whose TaskMain posts the code through CustomApp.app.jv_web. OnTaskDone
 * opens ForgetSecretConfirmActivity and closes this screen, and OnTaskDismissed shows a failure
 * toast. onCreate must call setContentXml before init, because init looks up views that exist only
 * in the inflated layout.
 */
package com.peldalio.chocolate;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialog;
import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialogTask;
import com.peldalio.chocolate.activity.BaseActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;

public class ForgetSecretIdentifyActivity extends BaseActivity {

	private final static String TAG = "com.peldalio.chocolate.ForgetSecretIdentifyActivity";
	private TextView contact = null;
	private EditText identifyEdit = null;
	private ImageView identifyImage = null;
	private TextView identifyText = null;
	private LinearLayout nextbtn = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_forget_secret_step_second); 
		 setTopCenterTitle(getResources().getString(R.string.forget_secret_title));
		 setTitleBackground(getResources().getColor(R.color.yellow));
		 setTopLeftImage(R.drawable.regist_back);
		 setLeftBtnListener(new OnTopLeftBtnListener() {
			
			@Override
			public void onTopLeftBtnListener() {
				finish();
			}
		});
		 init();
		String identifyName=getIntent().getStringExtra("identifyname");
		  Log.v(TAG,"identifyname-------------->"+identifyName);
		 if(identifyName !=null && !identifyName.equals("")){     //设置中间四位为*号
			 // Keeps the first three characters and everything from index 7 on, and replaces
			 // indexes 3 to 6 with stars, so "12345678901" shows as "123****8901". The value needs
			 // at least seven characters for substring(7).
			 identifyName = identifyName.substring(0,3) + "****" + identifyName.substring(7);
			 contact.setText(identifyName);
		 }
	}


	private void init() {
		contact = (TextView) findViewById(R.id.forget_secret_second_phone_number);
		identifyEdit = (EditText) findViewById(R.id.forget_secret_second_phone_identifycode);
		identifyImage = (ImageView) findViewById(R.id.forget_secret_second_reobtain_identify_image);
		identifyText = (TextView) findViewById(R.id.forget_secret_second_reobtain_identify_text);
		nextbtn = (LinearLayout) findViewById(R.id.forget_secret_second_next_button);

		// Only the next button gets a click handler here.
		nextbtn.setOnClickListener(listener);
	}
	

	
	
	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			case R.id.forget_secret_second_next_button:
				// An empty code returns without a message or a network call.
				if(identifyEdit.getText().toString()==null ||identifyEdit.getText().toString().equals("")){
					return;
				}
				ThreadWithProgressDialog runner = new ThreadWithProgressDialog();
				runner.Run(ForgetSecretIdentifyActivity.this, new IdentifyContact(), getResources().getString(R.string.forget_secret_phoneoremail_identifying));
				
				break;
				default : break;
			}
			
		}
	};
	
	
	/**
	 * TaskMain's boolean is exactly the result of postIdentifyContactCode. It reads identifyEdit
	 * again at run time rather than a value captured at click time.
	 */
	class IdentifyContact implements ThreadWithProgressDialogTask{

		@Override
		public boolean TaskMain() {
			boolean success=false;
			if(CustomApp.app.jv_web.postIdentifyContactCode(identifyEdit.getText().toString())) 
				success=true;
			return success;
		}

		@Override
		public boolean OnTaskDismissed() {
			Constant.getToast(getApplicationContext(), getResources().getString(R.string.forget_secret_contact_identifying_fail));
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			Intent intent = new Intent();
			 intent.setClass(ForgetSecretIdentifyActivity.this, ForgetSecretConfirmActivity.class);
			 startActivity(intent);
			 ForgetSecretIdentifyActivity.this.finish();
			return true;
		}
		
	}
	
}
