/*
 * Collects a star rating and up to 200 characters of feedback, then sends them through the web
 * client on a worker thread. If the stored profile has neither a phone nor an email, the screen
 * also asks for one. A valid entry is saved to the local profile first, and after the feedback
 * succeeds a second worker uploads the profile. Both workers report to handler by message code,
 * and handler dismisses the progress dialog, shows a toast and closes the screen on success. The
 * fields content, phoneOrEmail, totalScore and uInfo carry values from the click handler to the
 * workers.
 */
package com.peldalio.chocolate.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.CustomProgressDialog;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.common.TextInterface;
import com.peldalio.chocolate.entity.UserInfo;
import com.peldalio.chocolate.utils.Utils;

/**
 * 意见反馈的页面
 *
 */
public class FeedBackActivity extends BaseActivity implements OnTopLeftBtnListener,View.OnClickListener
{
	private RatingBar ratingTotal;
	private int totalScore=1;
	private EditText edMyFeedBack,editPhone;
	private int count=200;
	private TextView textCount;	//计算剩余值的控件
	private CustomProgressDialog progressDialog;
	private UserInfo uInfo;
	private int size;
	private TextInterface test;
	private String content;
	private Button button;
	private boolean askContact=true;
	private TextView text;
	private String phoneOrEmail;

	private final int commitFeedBackFinish=1;
	private final int commitPhoneFinish=2;
	private final int error=9;
	private final int netError=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_feed_back);
		progressDialog=Utils.createDialog(this);
		setTopCenterTitle(getResources().getString(R.string.feed_back_title));//设置标题栏
		setTopLeftImage(R.drawable.info_back_img);	//标题栏方法
		setLeftBtnListener(this);
		
		init();
	}
	
	//初始化方法
	public void init()
	{
		ratingTotal=(RatingBar) findViewById(R.id.rating_total_score);
		// The rating bar's id is set to 1 so that the switch in ratingChange can recognise it by
		// that value.
		ratingTotal.setId(1);	//设置Id
		ratingTotal.setOnRatingBarChangeListener(ratingChange);
		
		edMyFeedBack=(EditText) findViewById(R.id.edit_user_feed_back);
		editPhone=(EditText) findViewById(R.id.edit_phone);
		button=(Button) findViewById(R.id.feed_back_submit);
		text=(TextView) findViewById(R.id.feed_back_text);
		
		textCount=(TextView) findViewById(R.id.textCount);
		
		test=new TextInterface(this);
		uInfo=test.getUserInfo();
		
		String phone=uInfo.getCellPhone();
		String email=uInfo.getEmail();
		// Either a phone or an email in the profile is enough to hide the contact field. It also
		// makes the handler skip the second upload.
		if(Utils.isNotNull(phone)||Utils.isNotNull(email))
		{
			askContact=false;
			editPhone.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
		}
		button.setOnClickListener(this);
		
		
		// 判断字数，如果超过count值,将超出部分消除掉
		textCount.setText(count + "");
		TextWatcher countWatcher = new TextWatcher()
		{
			private int selectionStart;// 光标开始位置
			private int selectionEnd;	//光标结束位置
			private CharSequence temp;	//记录值
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Holds the whole current text so that afterTextChanged can measure its length.
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// size is the number of characters left, measured against the field count of 200.
				// With 195 typed it is 5, and at 201 it becomes -1, which takes the deleting
				// branch.
				size = count - temp.length();
				if (size >= 0)
				{
					textCount.setText(size + "");
					textCount.setTextColor(Color.parseColor("#908e8e"));
				} else
				{
					// 删除光标前超出的字符
					selectionStart = edMyFeedBack.getSelectionStart();
					selectionEnd = edMyFeedBack.getSelectionEnd();
					// Removes only the single character before the cursor on each call. setText
					// then runs the watcher again on the shortened text.
					s.delete(selectionStart - 1, selectionEnd);
					edMyFeedBack.setText(s);
					edMyFeedBack.setSelection(selectionStart - 1);
					textCount.setText(0 + "");
					textCount.setTextColor(Color.RED);
				}
			}
		};
		edMyFeedBack.addTextChangedListener(countWatcher);
	}


	/**
	 * 星星滑动事件
	 */
	RatingBar.OnRatingBarChangeListener ratingChange=new RatingBar.OnRatingBarChangeListener()
	{

		@Override
		public void onRatingChanged(RatingBar ratingBar, float starNum, boolean fromUser)
		{
			int ratingId=ratingBar.getId();
			switch (ratingId)
			{
				case 1:
					// Stars are cut to an int, so 3.5 stars are sent as 3.
					totalScore=(int) starNum;
					break;
			}
			
		}
	};

	@Override 
	public void onTopLeftBtnListener()
	{
		finish();
	}

	

	Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				case commitFeedBackFinish:
					boolean sent=(Boolean) msg.obj;
					// When a contact was entered, the profile upload runs next and its own message
					// closes the screen, so the dialog stays open until then.
					if(askContact)
					{
						if(Utils.isNotNull(phoneOrEmail))
						{
							new Thread(commitPhone).start();
						}else
						{
							progressDialog.dismiss();
							Toast.makeText(FeedBackActivity.this, R.string.feed_back_success, Toast.LENGTH_SHORT).show();
							finish();
						}
					}else
					{
						progressDialog.dismiss();
						Toast.makeText(FeedBackActivity.this, R.string.feed_back_success, Toast.LENGTH_SHORT).show();
						finish();
					}
					
					break;
				case commitPhoneFinish:
					progressDialog.dismiss();
					Toast.makeText(FeedBackActivity.this, R.string.feed_back_success, Toast.LENGTH_SHORT).show();
					finish();
					break;
				case netError:
					progressDialog.dismiss();
					Toast.makeText(FeedBackActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
					break;
				case error:
					progressDialog.dismiss();
					Toast.makeText(FeedBackActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};

	Runnable commitFeedBack=new Runnable()
	{
		@Override
		public void run()
		{
			if(Utils.checkNetworkConnection(FeedBackActivity.this))
			{
				// Sends the rating as a string, followed by five zero arguments and the trimmed
				// text. Only a true result is forwarded; false becomes error.
				boolean sent=CustomApp.app.jv_web.feedback(totalScore+"", 0, 0, 0, 0, 0, content);
				if(sent)
				{
					Message msg=new Message();
					msg.obj=sent;
					msg.what=commitFeedBackFinish;
					handler.sendMessage(msg);
				}else
					handler.sendEmptyMessage(error);
					
			}else
			{
				handler.sendEmptyMessage(netError);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.feed_back_submit:
				content=edMyFeedBack.getText().toString().trim();
				if(askContact)
				{
					phoneOrEmail=editPhone.getText().toString().trim();
					if(Utils.isNotNull(phoneOrEmail))
					{
						// A value counts as a phone when it is numeric and matches the phone
						// pattern. Otherwise it must be non-numeric and match the email pattern,
						// or a toast asks again and nothing is sent. The profile is saved before
						// sending so commitPhone can read the new contact back.
						if(Utils.isNumber(phoneOrEmail)&&Utils.matchPhone(phoneOrEmail))
						{
							uInfo.setCellPhone(phoneOrEmail);
							test.saveProfile(uInfo.getUsername(),uInfo.getName(),uInfo.getAge(), uInfo.getSex(), uInfo.getEmail(), phoneOrEmail, uInfo.getSexDisplay());
							progressDialog.show();
							new Thread(commitFeedBack).start();
						}else
						{
							if(!Utils.isNumber(phoneOrEmail)&&Utils.matchEmail(phoneOrEmail))
							{
								test.saveProfile(uInfo.getUsername(),uInfo.getName(),uInfo.getAge(), uInfo.getSex(), phoneOrEmail, uInfo.getCellPhone(), uInfo.getSexDisplay());
								progressDialog.show();
								new Thread(commitFeedBack).start();
							}else
							{
								Toast.makeText(FeedBackActivity.this, R.string.is_not_phone_or_email, Toast.LENGTH_SHORT).show();
							}
						}
					}else
					{
						// An empty contact field is allowed: the feedback is sent and the handler
						// later skips commitPhone.
						progressDialog.show();
						new Thread(commitFeedBack).start();
					}
				}else
				{
					progressDialog.show();
					new Thread(commitFeedBack).start();
				}
				break;
		}
		
	}
	
	Runnable commitPhone=new Runnable()
	{
		@Override
		public void run()
		{
			if(Utils.checkNetworkConnection(FeedBackActivity.this))
			{
				// Reloads the profile saved in onClick so the new phone or email is part of the
				// upload. uInfo is replaced on this worker thread.
				uInfo=test.getUserInfo();
				boolean updated=CustomApp.app.jv_web.updateUserInfo(uInfo);
				if(updated)
				{
					Message msg=new Message();
					msg.what=commitPhoneFinish;
					handler.sendMessage(msg);
				}else
					handler.sendEmptyMessage(error);
			}else
			{
				handler.sendEmptyMessage(netError);
			}
		}
	};
}
