/*
 * Application subclass that builds the app-wide state at launch and keeps it in public fields.
 * onCreate publishes itself through the static CustomApp.app, which screens such as the
 * password-reset activities use to reach the web interface. It also creates the database manager,
 * the local and web interfaces and the preferences. It builds the record and share URLs from the
 * stored prefix, starts JPush, records the first-run version code and configures the shared
 * ImageLoader. A list of new leave-message ids is persisted as JSON in the preferences, and every
 * add, remove or lookup reloads that list before working on it.
 */
package com.peldalio.chocolate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.LibSharedPreferences.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldalio.chocolate.activity.HomeActivity;
import com.peldalio.chocolate.common.LocalInterface;
import com.peldalio.chocolate.common.TextInterface;
import com.peldalio.chocolate.common.WebInterface;
import com.peldalio.chocolate.common.ZdxlInterface;
import com.peldalio.chocolate.dbhelper.DataBaseManager;
import com.peldalio.chocolate.entity.UsageItem;
import com.peldalio.chocolate.utils.SystemUtils;
import com.peldalio.chocolate.utils.UnZipUitls;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomApp extends Application {
	/** TAG for print */
	private static final String TAG="JPush";
	/** List person name for set select */
	public List<String> listPersonName=new ArrayList<String>();
	/** for local repet user select */
	public boolean isPanDuan=true;
	/** listPostlyIds **/
	public ArrayList<Integer> listPostlyIds=new ArrayList<Integer>();
	/** is or not user repet **/
	public boolean isUserRepet=false;
	/** add record url */
	public String addUrl;
	/** share url */
	public String shareUrl;
	/** local application object */
	public static CustomApp app;
	/** local database helper object */
	public DataBaseManager jv_db;
	/** local setting save object */
	public Preferences pr;
	/** local implement interface object */
	public ZdxlInterface jv_inter;
	/** web implement interface object */
	public ZdxlInterface jv_web;
	/** record mainactivity object */
	public HomeActivity hm;
	/** current activity object */
	public Activity current;
	/** test call num for test log */
	public int testNum;
	/** test number no for test log */
	public int testNo;
	/** record sdcard path */
	public String sdcardPath;
	/** test interface object */
	public TextInterface test;
	/** test result */
	public int result;
	/** insert usage item object */
	public List<UsageItem> listUsageItem;
	/** insert run up item activity start time */
	public String startTime;
	/** record status code value */
	public Map<String, Integer> codeValues;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so that code reached from later steps, and every other
		// component, can use CustomApp.app.
		app = this;
		// set databasehelper & interface
		jv_db = new DataBaseManager(this);
		jv_inter = new LocalInterface();
		jv_web = new WebInterface();
		test = new TextInterface(this);
		// set call num === 0
		testNum = 0;
		testNo = 1;
		result = 0;
		// user save some info for app
		pr = new Preferences(this);
		//get HOME main activity
		hm = new HomeActivity();
		// getSDPath returns the external storage root when it is mounted and the internal files
		// directory otherwise, so this folder can sit in either place.
		sdcardPath=this.getSDPath()+"/chocolateFile/";
		listPersonName.add("爸爸");
		listPersonName.add("妈妈");
		listPersonName.add("张三");
		listPersonName.add("李四");
		listPersonName.add("王五");
		listUsageItem = new ArrayList<UsageItem>();
		
		codeValues = new HashMap<String, Integer>();
		// Both URLs are built once per process from the stored prefix, so a prefix saved later
		// only takes effect after the app restarts.
		addUrl = "http://records.example/"
				+ pr.getString("prefix")
				+ "/record/new";
		shareUrl = "http://records.example/"
				+ pr.getString("prefix")
				+ "/share";
		
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(app);     		// 初始化 JPush

		SharedPreferences mPre = getSharedPreferences("APP", MODE_PRIVATE);
		// -1 is the default when the key is absent, which marks a first launch.
		int oldVersion = mPre.getInt("app_Version", -1);
		
		// Only the version code seen on the first launch is stored; later launches leave it
		// unchanged even after an upgrade.
		if (oldVersion == -1) {
			int app_Version = SystemUtils.getPackageVersionCode(this);
			mPre.edit().putInt("app_Version", app_Version).commit();
		}
		
		// The loader must be configured before any screen calls ImageLoader.getInstance() to
		// display an image.
		initImageLoader(app);
	}

	/**
	 * init imageloader load page for thread to load image
	 * @param context
	 *            Application's context
	 */
	public static void initImageLoader(Context context) {
		//旋转，缩放等动画效果都可以在这里添加
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.imageload)
	        .showImageOnFail(R.drawable.imagefail)
	        .showImageForEmptyUri(R.drawable.imagefail)
	        .cacheInMemory(true)
	        .cacheOnDisc(true)
	        .considerExifParams(true)
	        .displayer(new SimpleBitmapDisplayer())
	        .build();
		// Loader threads run below normal priority, queued requests load last-in first-out so the
		// newest image appears first, disk cache files are named by MD5, and only one size of each
		// image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * unzip the bundled Data.zip into the local data directory
	 * @throws IOException
	 */
	public void UnzipLocalDataFiles() throws IOException {
		// Copies the bundled Data.zip asset to temp.zip in the files directory, extracts it into
		// MyData/chocolate_personal_date, then deletes the temporary copy.
		File base_file = new File(getFilesDir(), "MyData/chocolate_personal_date");
		showLog(">> load Page ,unZip file");
		// Creates MyData so the extraction target has an existing parent directory.
		base_file.getParentFile().mkdirs();

		File tempZipFile = new File(getFilesDir(), "temp.zip");
		// 将文件夹中的Data.zip拷贝到tempZipFile中
		InputStream inputStream=getAssets().open("Data.zip");
		UnZipUitls.createFileFromInputStream(inputStream,
				tempZipFile);
		// If the copy produced no file, extraction is skipped, yet the success message below is
		// still logged.
		if (tempZipFile.exists()) {
			UnZipUitls.extract(tempZipFile.getAbsolutePath(),
					base_file.getAbsolutePath(), "123");
			// 将压缩文件删除
			tempZipFile.delete();
		}
		showLog(">>Unzip File success");
	}

	void showLog(String msg) {
		Log.d("Application", msg);
	}
	
	/**
	 * In-memory copy of the stored id list; it stays null until a load finds stored data or an add
	 * creates it.
	 */
	public ArrayList<Integer> newLeaveMessageIds;
	public static final String NEW_LEAVE_MESSAGE_KEY = "NEW_LEAVE_MESSAGE_KEY";
	
	/**
	 * Returns false and leaves the field untouched when nothing is stored. Otherwise it replaces
	 * the field with the parsed JSON array, for example the stored text [3,7] becomes the list 3,
	 * 7.
	 */
	public boolean getNewLeaveMessageIds() {
		String ids = pr.getString(NEW_LEAVE_MESSAGE_KEY);
		if (ids == null || ids.equals("")) {
			return false;
		} else {
			Gson gson = new Gson();
			newLeaveMessageIds = gson.fromJson(ids, new TypeToken<ArrayList<Integer>>(){}.getType()); 
		}
		return true;
	}
	
	/**
	 * Writes the field back as a JSON array; returns false only when the list was never loaded or
	 * created.
	 */
	public boolean saveNewLeaveMessageIds() {

		if (newLeaveMessageIds == null) {
			return false;
		} else{
			Gson gson = new Gson();
			String idsJson = gson.toJson(newLeaveMessageIds); 
			pr.saveString(NEW_LEAVE_MESSAGE_KEY, idsJson);
		}
		return true;
	}
	
	/**
	 * Reloads first, so ids saved elsewhere are kept. An id already present returns true without
	 * writing, so no duplicates are stored. With 3 and 7 stored, adding 7 writes nothing, while
	 * adding 9 saves [3,7,9].
	 */
	public boolean addNewLeaveMessageId(int id) {
		
		if (getNewLeaveMessageIds()) {
			if (newLeaveMessageIds != null) {
				for (int i = 0; i < newLeaveMessageIds.size(); i++) {
					// The int is boxed to an Integer, so equals compares values, not references.
					if (newLeaveMessageIds.get(i).equals(id)) {
						return true;
					}
				}
			}
			newLeaveMessageIds.add(id);
		} else {
			newLeaveMessageIds = new ArrayList<Integer>();
			newLeaveMessageIds.add(id);
		}
		
		return saveNewLeaveMessageIds();
	}
	
	/**
	 * Removes only the first matching entry and saves; returns false when nothing is stored or the
	 * id is absent.
	 */
	public boolean removeNewLeaveMessageId(int id) {
		
		if (getNewLeaveMessageIds()) {
			if (newLeaveMessageIds != null) {
				for (int i = 0; i < newLeaveMessageIds.size(); i++) {
					if (newLeaveMessageIds.get(i).equals(id)) {
						newLeaveMessageIds.remove(i);
						return saveNewLeaveMessageIds();
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Read-only check against the freshly loaded list; it never writes to the preferences.
	 */
	public boolean hasNewLeaveMessageById(int id) {
		
		if (getNewLeaveMessageIds()) {
			if (newLeaveMessageIds != null) {
				for (int i = 0; i < newLeaveMessageIds.size(); i++) {
					if (newLeaveMessageIds.get(i).equals(id)) {
						return true;
					}
				}
			} 
		} 
		
		return false;
	}
	public String getSDPath(){
    	 File sdDir = getFilesDir();//没有sd卡时用应用自己的目录  
    	 boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在  
    	 if(sdCardExist)   
    	 {                               
    	     sdDir = Environment.getExternalStorageDirectory();//获取根目录  
    	  }   
    	 return sdDir.toString();   
	}
}
