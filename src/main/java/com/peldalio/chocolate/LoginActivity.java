/*
 * Login screen: it checks the network and the inputs, then runs getUserDate under a
 * ThreadWithProgressDialog. TaskMain logs in through CustomApp.app.jv_web and loads a UserInfo.
 * For an ACTIVE account it also stores the message right, the happiness total and the profile, and
 * registers a push alias. OnTaskDone then saves the credentials, sets "main" to 10 in the
 * "Maincont" preferences (MainActivity.init reads this to skip auto-login), and opens
 * IndexActivity. The register and forgot-password controls each replace this screen, and the back
 * key asks before quitting the app.
 */
package com.peldalio.chocolate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialog;
import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialogTask;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.TextInterface;
import com.peldalio.chocolate.entity.UserInfo;
import com.peldalio.chocolate.utils.JPushUtils;
import com.peldalio.chocolate.utils.Utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Suppresses lint's API-level warnings, such as the one for finishAffinity in outdialog.
 */
@SuppressLint("NewApi") 
public class LoginActivity extends Activity{
	//声明按钮类
	 private Button  button_login;
	 /**
	  * Written by TaskMain and read by OnTaskDone, so OnTaskDone relies on TaskMain having set it.
	  */
	 private UserInfo info;
	
	 /**
	  * Captured from the inputs on each login click and read later by the task.
	  */
	 private String username,password;
	 private EditText editext_username,edittext_password;
	 //声明注册的类
	 private ImageView button_regist,button_forgetpassword;
	 private TextView text_regist,text_forgetpassword;
	
	 private final static String TAG = "com.peldalio.chocolate.LoginActivity";
	 /**
	  * Points at the latest created instance; the task reaches test through it.
	  */
	 private static LoginActivity app;
	 private TextInterface test ;
	 //设置别名的常量
		public static final String ALIAS_TAG="user_";
	private Set<String> set;
    private String loginTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		
		app = this;
		test = new TextInterface(LoginActivity.this);
		//初始化对象
		editext_username=(EditText)findViewById(R.id.editText_username);
		edittext_password=(EditText)findViewById(R.id.editText_password);
		set = new HashSet<String>();
		button_login=(Button)findViewById(R.id.button_login);
		button_regist=(ImageView)findViewById(R.id.login_regist_btn);
		text_regist = (TextView) findViewById(R.id.login_regist_text);
		button_forgetpassword = (ImageView) findViewById(R.id.login_forget_password_btn);
		text_forgetpassword = (TextView) findViewById(R.id.login_forget_password_text);
		//按钮点击事件
		button_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.v(TAG, "width,height--------------------->"+view.getMeasuredWidth()+","+view.getMeasuredHeight());
				//得到输入的username与password
				username=editext_username.getText().toString().trim();
				password=edittext_password.getText().toString().trim();
				// The network check comes first, so with no connection the "nonet" toast shows
				// even when the fields are empty.
				if(Utils.checkNetworkConnection(LoginActivity.this)){
					if(username.equals("") || password.equals("")){    //检查是否账号密码为空
						Constant.getToast(LoginActivity.this, getResources().getString(R.string.empty_user_passwd));
						return;
					}
					login();
				}else
					Constant.getToast(LoginActivity.this, getResources().getString(R.string.nonet)); 
			}
		});
		//点击注册事件
		button_regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 Intent intent = new Intent();
				 intent.setClass(LoginActivity.this, RegistActivity.class);
				 startActivity(intent);
				 // Finishing removes the login screen from the back stack; the other three
				 // navigation handlers below do the same.
				 LoginActivity.this.finish();
			}
		});
		text_regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 Intent intent = new Intent();
				 intent.setClass(LoginActivity.this, RegistActivity.class);
				 startActivity(intent);
				 LoginActivity.this.finish();
			}
		});
		button_forgetpassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 Intent intent = new Intent();
				 intent.setClass(LoginActivity.this, ForgetSecretActivity.class);
				 startActivity(intent);
				 LoginActivity.this.finish();
			}
		});
		text_forgetpassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 Intent intent = new Intent();
				 intent.setClass(LoginActivity.this, ForgetSecretActivity.class);
				 startActivity(intent);
				 LoginActivity.this.finish();
			}
		});
	}
	
	/*
	 * 网络获取数据,判断是否登录成功
	 */
	public void login(){
		ThreadWithProgressDialog runner = new ThreadWithProgressDialog();
		runner.Run(LoginActivity.this, new getUserDate(), getResources().getString(R.string.loging));
	}
	
      /*
       * 点击返回键，提示是弹出是否关闭。 
       */
    @Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Consumes the back key and shows a confirm dialog instead of the default finish.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { //按下的如果是BACK
    	
  		 outdialog(LoginActivity.this);
  		 return true;
    	}
    
    	return super.onKeyDown(keyCode, event);
	}
   /*
    * 弹出窗
    */
    
    public void outdialog( Context context) {
    	   AlertDialog.Builder builder = new AlertDialog.Builder(context);
	       builder.setMessage(getResources().getString(R.string.outapp));
	       builder.setPositiveButton( getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closes every activity below this one that shares its affinity, then ends the
					// whole process.
					LoginActivity.this.finishAffinity();
					System.exit(0);
					dialog.dismiss();
				}});
	       
	       builder.setNegativeButton( getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
					 dialog.dismiss();
					 	
				}});
	       
	       builder.create().show();
		
    	
    }
    
    /**
     * Returns the stored data-package version under "vop", or "" if none was saved; MainActivity
     * writes this after unpacking data.
     */
    public String getMegV( ){
    	SharedPreferences sp = getSharedPreferences("Vop",Activity.MODE_PRIVATE);
    	return sp.getString("vop","");
    	
    }
    
    public void setMegV( String version){
    	SharedPreferences vopPreferences = getSharedPreferences("Vop" ,Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = vopPreferences.edit();
    	editor.putString("vop", version);
    	// commit writes synchronously and returns once the value is saved.
    	editor.commit();

    }
    
    
    /*
     * 登录
     */
    
    class getUserDate implements ThreadWithProgressDialogTask{

		@Override
		public boolean TaskMain() {
			
			boolean success=false;
			if(CustomApp.app.jv_web.login(username,password)){
		          info=CustomApp.app.jv_web.userMessage();
		          // Success needs only a non-null UserInfo, not an ACTIVE state, so an inactive
		          // account still reaches OnTaskDone, which then shows the useless_app_string
		          // toast.
		          success=info!=null;
		    	 if (info != null && info.getState() != null && info.getState().equals(Constant.ACTIVE)){
		    		   loginTime =  info.getLoginTime();
		    		  
		    		   // A type other than "fullfunction" or "selfhelp" leaves the stored
		    		   // use_message value as it was.
		    		   if(info.getType().equals("fullfunction")){
		    			  // 可以使用短消息的权属.
		    			   CustomApp.app.pr.saveBoolean("use_message",true);
		    			   
		    		   } 
		    		   
		    		   else if(info.getType().equals("selfhelp")){
		    			   //短消息受限用户
		    			   CustomApp.app.pr.saveBoolean("use_message",false);
		    			   
		    		   }
			    	   CustomApp.app.pr.saveString("totalHappiness",CustomApp.app.jv_web.updateHappyVaule());
			    	   if(info !=null){
			    		   app.test.saveProfile( info.getAlias(),info.getName(),info.getAge(),info.getSex(),info.getEmail(),info.getCellPhone(),info.getSexDisplay());
			    		   app.test.setInfoMesg( info.getUsername(),info.getPassword());
			    		   // The alias is "user_" plus the username, for example "user_alice", or
			    		   // null when the username is null.
			    		   JPushUtils.logalias(LoginActivity.this,(info.getUsername()!=null)?ALIAS_TAG+info.getUsername():null,info.getPushIdentity());
			    		   
			    	   }
		    		   
		    	 }
			}
			return success;
		}

		@Override
		public boolean OnTaskDismissed() {
			Constant.getToast(getApplicationContext(), getResources().getString( R.string.errmsg_login_fail));
			return true;
		}

		@Override
		public boolean OnTaskDone() {
			Log.v(TAG, "info.getState----------->"+info.getState()+",Constant.ACTIVE-------------->"+Constant.ACTIVE);
			// State is checked again here because TaskMain reports success for any non-null info.
			if(info.getState() !=null && info.getState().equals(Constant.ACTIVE)){
				CustomApp.app.pr.saveString("m_username",username);
	    		CustomApp.app.pr.saveString("m_password",password );
	    		
	    		SharedPreferences sp = getSharedPreferences("Maincont",MODE_PRIVATE);
	    	    SharedPreferences.Editor editor = sp.edit();
	    	    // A nonzero "main" makes MainActivity.init route straight to a screen on the next
	    	    // launch instead of auto-logging in.
	    	    editor.putInt("main",10);
	    	    editor.commit(); 
	    	   
	    	    
	    		Intent intent = new Intent(LoginActivity.this , IndexActivity.class);
	    		startActivity(intent); 
	    		LoginActivity.this.finish();
			}
			else{
				Constant.getToast(LoginActivity.this,getResources().getString(R.string.useless_app_string));
				
			}
			
			
			return true;
		}
    	
    }

}
