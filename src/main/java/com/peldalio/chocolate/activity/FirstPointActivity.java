/*
 * First-entry screen. On creation it stores "true" under the user's name plus first_point. A tap
 * on the image opens HomeActivity when the user's index_skip value is "true", otherwise
 * IndexActivity, and then closes this screen.
 */
package com.peldalio.chocolate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.utils.Utils;

/**
 * 第一次的入口
 *
 */
public class FirstPointActivity extends Activity
{
	private Context context;
	private ImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_point);
		context=this;
		// Both flag keys start with the stored m_username value, so each flag is kept per user.
		Utils.addMessage(CustomApp.app.pr.getString("m_username")+"first_point","true");	//存储状态
		image=(ImageView) findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String indexSkip=Utils.getMessage(CustomApp.app.pr.getString("m_username")+"index_skip");
				//如果为true，则这个人为老用户，此时不用跳转到首页评估页面
				if("true".equals(indexSkip))
				{
					Intent intent=new Intent(context,HomeActivity.class);
					intent.putExtra("isIndexSkip", false);
					startActivity(intent);
				}
				else
				{
					Intent intent=new Intent(context,IndexActivity.class);
					startActivity(intent);
					finish();
				}
				
				finish();
			}
		});
		
	}
}
