/*
 * Launch screen. It waits two seconds, then compares the stored "app_Version" with the package
 * version code and checks whether the local data folder exists. If either check fails, it runs
 * UnzipLocalDataTask before continuing. init then routes on the "main" flag: with 0 it starts
 * getUserRunnable on a new thread to log in with the credentials jv_web.getUser returns, and the
 * Handler acts on the result on the UI thread. Otherwise it picks FirstPointActivity, HomeActivity
 * or IndexActivity from per-user flags.
 */
package com.peldalio.chocolate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.peldalio.chocolate.activity.FirstPointActivity;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.activity.IndexActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.TextInterface;
import com.peldalio.chocolate.entity.UserInfo;
import com.peldalio.chocolate.tasks.UnzipLocalDataTask;
import com.peldalio.chocolate.utils.FileUtils;
import com.peldalio.chocolate.utils.JPushUtils;
import com.peldalio.chocolate.utils.SystemUtils;
import com.peldalio.chocolate.utils.UnZipUitls;
import com.peldalio.chocolate.utils.Utils;

import java.io.File;

public class MainActivity extends InstrumentedActivity {
	
	public static boolean isForeground = false;
	private UserInfo userInfo;
	private Context context;
	private TextInterface test ;
	/**
	 * what codes sent from getUserRunnable to handler.
	 */
	private static final int SUCCESS = 1;
	private static final int ERROR = 10;
	private static final int NETERROR = 9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			// Pauses the calling main thread for two seconds before any check runs.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		context=this;
		test = new TextInterface(context);
		checkCode();
		
	}
	
	
	private void checkCode(){
		File base_file = new File(context.getFilesDir(), "MyData/chocolate_personal_date");
		// -1 means no version was ever stored, so it never matches a real version code, and the
		// first launch always unpacks.
		int appVersionCode = getSharedPreferences("APP", Context.MODE_PRIVATE).getInt("app_Version", -1);
		final int currentVersionCode = SystemUtils.getPackageVersionCode(getApplicationContext());
		
		// Unpacks when the data folder is missing or the stored app version differs from the
		// installed one, for example stored 3 and current 4 after an upgrade.
		if((base_file != null && !base_file.exists()) || appVersionCode != currentVersionCode){
			new UnzipLocalDataTask(context, new UnzipLocalDataTask.OnTaskListener(){

				@Override
				public void onTaskDone() {
					init();
					// The version is stored only after a completed unpack, so a dismissed unpack
					// repeats on the next launch.
					getSharedPreferences("APP", Context.MODE_PRIVATE).edit().putInt("app_Version", currentVersionCode).commit();
					
					/** 存储本地Data包版本号. **/
					float dataVersion = UnZipUitls.getDataVersion(getApplicationContext());
					// -1 means no data version was found, and the stored "vop" stays as it was;
					// 2.0f would be stored as "2.0".
					if(dataVersion != -1){
						context.getSharedPreferences("Vop", Context.MODE_PRIVATE).edit().putString("vop", dataVersion+"").commit();
					}
				}

				@Override
				public void onTaskDismiss() {
					finish();
					File f = new File(context.getFilesDir(), "MyData/chocolate_personal_date");
					// Deletes the partly unpacked folder so the next launch sees it missing and
					// unpacks again.
					FileUtils.deleteData(f);
				}
			}).start();
		}else{
			init();
		}
	}
	
	private void init(){
		SharedPreferences sp = getSharedPreferences("Maincont", Context.MODE_PRIVATE);
		// 0 is the default until LoginActivity or the SUCCESS case writes 10.
		int main = sp.getInt("main", 0);
		if (main==0) {
			new Thread(getUserRunnable).start();
		}else{
			// The key is the saved username followed by "first_point". Comparing against the
			// literal "true" also handles a null result, which sends the user to
			// FirstPointActivity.
			if(!"true".equals(Utils.getMessage(CustomApp.app.pr.getString("m_username")+"first_point"))){
				Intent intent = new Intent(this, FirstPointActivity.class);
				startActivity(intent);
				finish();
			}else if("true".equals(Utils.getMessage(CustomApp.app.pr.getString("m_username")+"index_skip"))){
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("isIndexSkip", false);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(this, IndexActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it, here
	 * the main thread, so handleMessage runs on the UI thread.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				UserInfo ui=(UserInfo) msg.obj;
				CustomApp.app.pr.saveString("m_username", ui.getUsername());
				CustomApp.app.pr.saveString("m_password", ui.getPassword());
				SharedPreferences sp = context.getSharedPreferences("Maincont",MainActivity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit(); 
                editor.putInt("main",10);
                editor.commit(); 
				// With "main" now 10, init takes the routing branch and opens the next screen.
				init();  //判断是第一次启动还是后台数据启动进入程序。
				finish();
				break;
			case ERROR:
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case NETERROR:
				Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
				finish();
			default:
				break;
			}
		}
		
	};
	
	Runnable getUserRunnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				if(Utils.checkNetworkConnection(context)){
					// Any exception in this block, including one from a null ui, is caught and
					// reported as ERROR.
					UserInfo ui=CustomApp.app.jv_web.getUser();
					if(CustomApp.app.jv_web.login(ui.getUsername(), ui.getPassword())){
						userInfo=CustomApp.app.jv_web.userMessage();
						if (userInfo != null && userInfo.getState() != null && userInfo.getState().equals(Constant.ACTIVE)){
							
							  
							   	  if(userInfo.getType().equals("fullfunction")){
						    			   // 可以使用短消息的权属.
						    			   CustomApp.app.pr.saveBoolean("use_message",true);
						    			   
						    		 } 
						    		   
						    		   else if(userInfo.getType().equals("selfhelp")){
						    			   //短消息受限用户
						    			   CustomApp.app.pr.saveBoolean("use_message",false);
						    			   
						    		   }
						    	       CustomApp.app.pr.saveString("totalHappiness",CustomApp.app.jv_web.updateHappyVaule());
						    	       
						    	       if(userInfo !=null){
						    		        test.saveProfile( userInfo.getAlias(),userInfo.getName(),userInfo.getAge(),userInfo.getSex(),userInfo.getEmail(),userInfo.getCellPhone(),userInfo.getSexDisplay());
						    		        test.setInfoMesg( userInfo.getUsername(),userInfo.getPassword());
						    		        JPushUtils.logalias(context,(userInfo.getUsername()!=null)?"user_"+userInfo.getUsername():null,userInfo.getPushIdentity());
						    	       } 
						    	       
						    	       Message msg = new Message();
											msg.what = SUCCESS;
											// The message carries ui, the stored credentials used
											// for login, and the handler saves those rather than
											// userInfo's.
											msg.obj = ui;
											handler.sendMessage(msg);
						}else{
							handler.sendEmptyMessage(ERROR);
						}
					}else{
						handler.sendEmptyMessage(ERROR);
					}
				}else{
					handler.sendEmptyMessage(NETERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(ERROR);
			}
		}
	};

    /**
     * Same "Vop"/"vop" preference that checkCode writes the data-package version into.
     */
    public String getMegV( ){
    	SharedPreferences sp = getSharedPreferences("Vop",Context.MODE_PRIVATE);
    	return sp.getString("vop","");
    	
    }
    
    public void setMegV( String version){
    	SharedPreferences vopPreferences = getSharedPreferences("Vop" ,Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = vopPreferences.edit();
    	editor.putString("vop", version);
    	editor.commit();

    }
}
