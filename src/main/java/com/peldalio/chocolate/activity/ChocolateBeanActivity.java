/*
 * Shows a list of chocolate bean rules fetched from the app's web client, with a button that opens
 * the bean history screen. onCreate sets up the title bar and then calls init, which shows the
 * progress dialog and starts a worker thread running runnable. The worker checks the network,
 * fetches the list and posts one of three message codes to handler on the main thread. The handler
 * dismisses the dialog and then either binds the list or shows a toast. The list field is replaced
 * only inside the handler, never on the worker.
 */
package com.peldalio.chocolate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.ChocolateBeanAdapter;
import com.peldalio.chocolate.common.CustomProgressDialog;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.ChocolateBean;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *巧克力豆
 *
 */
public class ChocolateBeanActivity extends BaseActivity
 {
	
	private Context context;
	private Button button;
	private ListView listView;
	private List<ChocolateBean> list=new ArrayList<ChocolateBean>();
	
	/**
	 * These message codes link runnable to handler. Every code the worker sends needs a case in
	 * handleMessage, because that case is what dismisses the dialog.
	 */
	private final int finish=5;
	private final int error=9;
	private final int netError=10;
	private CustomProgressDialog progressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.chocolate_bean);	//初始化界面
		context=this;
		progressDialog=Utils.createDialog(context);
		setTopLeftImage(R.drawable.info_back_img);	//标题栏方法
		setTopCenterTitle(getResources().getString(R.string.chocolate_bean));
		setLeftBtnListener(new OnTopLeftBtnListener()
		{
			@Override
			public void onTopLeftBtnListener()
			{
				finish();
			}
		});
		init();
	}
	
	//初始化方法
	private void init()
	{
		listView=(ListView) findViewById(R.id.chocolate_bean_list);
		button=(Button) findViewById(R.id.button_chocolate_bean_history);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(context,ChocolateBeanHistoryActivity.class);
				startActivity(intent);
			}
		});
		progressDialog.show();
		new Thread(runnable).start();
	}
	
	Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				case finish:
					progressDialog.dismiss();
					list=(List<ChocolateBean>) msg.obj;
					int size=list.size();
					// Pads the list with blank beans up to seven rows. For example, three fetched
					// beans get four blanks. With seven or more beans the loop does not run and
					// nothing is removed.
					for (int i = 0; i < 7-size; i++)
					{
						ChocolateBean cb=new ChocolateBean();
						list.add(cb);
					}
					listView.setAdapter(new ChocolateBeanAdapter(list, context));
					break;
				case netError:
					progressDialog.dismiss();
					Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
					break;
				case error:
					progressDialog.dismiss();
					Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	
	Runnable runnable=new Runnable()
	{
		@Override
		public void run()
		{
			// This runs off the main thread, so it only posts to handler and never touches views.
			// A null list from the web client is sent as error, and a missing connection as
			// netError.
			if(Utils.checkNetworkConnection(context))
			{
				List<ChocolateBean> list=CustomApp.app.jv_web.getChocolateBeanRole();
				if(list!=null)
				{
					Message msg=new Message();
					msg.what=finish;
					msg.obj=list;
					handler.sendMessage(msg);
				}else
					handler.sendEmptyMessage(error);
			}else
				handler.sendEmptyMessage(netError);
			
		}
	};

}
