/*
 * Downloads a zip resource into the app's files directory on a background thread and reports the
 * outcome. A start command spawns a DownloadRunnable only while the static idle flag is set. The
 * runnable clears that flag, builds a URL from the stored "prefix" preference and calls download,
 * whose finally block sets the flag again. After a 200 response, success or failure is stored in
 * the "ZIP" preferences and broadcast under this service's class-name action with a downLoadFinish
 * extra, and the service then stops itself.
 */
package com.peldalio.chocolate.off_line;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.peldalio.chocolate.CustomApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class UpZipService extends Service{
	private static boolean idle = true;
	/**
	 * Set in onCreate and used by download and the preference helpers, so all of them need
	 * onCreate to have run first.
	 */
	private static Context context;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		context = this;
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("mytag","UpZipServic===>onStartCommand"+idle);
		// The flag is static, so a start command arriving while a download is running spawns no
		// second thread.
		if(idle){	
			new Thread(new DownloadRunnable()).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		Log.d("mytag","UpZipServic===>onDestroy()");
		super.onDestroy();
	}
	
	class DownloadRunnable implements Runnable{
		public void run() {
			idle = false;
			String path = "http://resources.example/"+CustomApp.app.pr.getString("prefix")+"/resource/app";
			Log.d("mytag","==========>"+path);
			download(path);
		}
	}
	
	
	
	public void download(String path){
		  HttpURLConnection conn = null;
		  BufferedInputStream inputStream = null;
		  FileOutputStream fos = null;
		  boolean done = false;
		  try {
			URL url = new URL(path);
			  conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(15*1000);
			conn.connect();
			Log.d("mytag","code===>"+conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				 inputStream = new BufferedInputStream(conn.getInputStream());
				// The same file is overwritten on every download, and the body is copied in 1 KB
				// chunks until read returns -1.
				File file = new File(context.getFilesDir(), "Myzip.zip");
				 fos = new FileOutputStream(file);
				 byte[] buf = new byte[1024];
			     int len;
			      while ((len = inputStream.read(buf)) != -1) {
			                fos.write(buf, 0, len);
			            }
			      done = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 finally {
	            // A later start command may try again, whatever became of this download.
	            idle = true;
	            // inputStream is non-null only after a 200 response. On any other status, or on an
	            // exception before the stream opened, nothing is closed, stored or broadcast, and
	            // the service keeps running.
	            if (inputStream != null) {
	                try {
	                    inputStream.close();
	                    fos.close();
	                    // A body cut short by a read error is no finished download.
	                    setUpNewZip(done);
	                    Intent intent = new Intent();
	                    intent.putExtra("downLoadFinish", done);
	                    intent.setAction("com.peldalio.chocolate.off_line.UpZipService");
	                    sendBroadcast(intent);
	                    Intent i = new Intent(context,UpZipService.class);
	                    stopService(i);
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	}
	
	public void setMegV(String v){
		SharedPreferences sp = context.getSharedPreferences("Vop", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("vop",v);
		ed.commit();
	}
	public String getMegV(){
		SharedPreferences settings = context.getSharedPreferences("Vop",Context.MODE_PRIVATE);
		String V = settings.getString("vop","");
		return V;
	}
	
	public void setUpNewZip(boolean flag){
		SharedPreferences settings = context.getSharedPreferences("ZIP",Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("ZIPboolean",flag);
	    editor.commit();  
	}
	public boolean getUpNewZip(){
		SharedPreferences settings = context.getSharedPreferences("ZIP",Context.MODE_PRIVATE);
		// Defaults to false when no download result has been recorded yet.
		boolean flag = settings.getBoolean("ZIPboolean", false);
		return flag;
	}
}
