/*
 * Static helpers for an Android app: network status checks, input validation, date formatting,
 * dialogs, and loading JSON service definitions into shared state. getServiceDefinition and
 * getServiceDefinitionStr look for a definition in three places in order: a file under the app's
 * files directory, a Preferences entry, then a bundled asset. The getRelaxTrainingData,
 * getTestData and getDefaultSolution builders read definitions that way and refill the static
 * lists in Constant. addRelaxPlanLocalCache goes the other way: it writes Constant.relaxPlanList
 * back into a JSON string. addMessage and getMessage share the private "is_message"
 * SharedPreferences file with that cache step.
 */
package com.peldalio.chocolate.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.LibSharedPreferences.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.CustomProgressDialog;
import com.peldalio.chocolate.entity.AnswerInfo;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.QuestionInfo;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.entity.ServiceDefinition;
import com.peldalio.chocolate.entity.ServiceItem;
import com.peldalio.chocolate.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {
    /**
     * Reads the display name of every row in the device contacts table, keeping duplicates and
     * nulls, in cursor order; the query needs the contacts read permission.
     */
    public static ArrayList<String> getPhoneName(Context context) {
        ArrayList<String> name = new ArrayList<String>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        String contact = null;
        // Each row adds one entry, so the result has as many names as the cursor has rows.
        while (cursor.moveToNext()) {
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact = cursor.getString(nameFieldColumnIndex);
            name.add(contact);
        }
        cursor.close();
        return name;
    }

    /**
     * Check the network status
     */
    public static boolean checkNetworkConnection(Context context) {
        // Returns true as soon as any network reported as CONNECTED is of Wi-Fi or mobile type;
        // connected networks of other types are skipped, and false results when none qualifies.
        boolean netStatus = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        NetworkInfo netWorkInfo = info[i];
                        if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            netStatus = true;
                            return netStatus;
                        } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            netStatus = true;
                            return netStatus;
                        }

                    }
                }
            }
        }
        return netStatus;
    }

    public static boolean isWifi(Context context) {
        // Walks the networks in the order the system reports them and lets the first connected
        // Wi-Fi or mobile entry decide: true for Wi-Fi, false for mobile, false when neither is
        // connected.
        boolean netStatus = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        NetworkInfo netWorkInfo = info[i];
                        if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            netStatus = true;
                            return netStatus;
                        } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            netStatus = false;
                            return netStatus;
                        }

                    }
                }
            }
        }
        return netStatus;
    }




    public static ServiceDefinition getServiceDefinition(AssetManager assets, String jsonPath,String preferenceCode,Context context) {
    	String json = null;
    	ServiceDefinition sf = null;
       
    	
		// Lookup order: a downloaded file named jsonPath under
		// MyData/chocolate_personal_date/definition in the files directory wins; only when it is
		// absent are the Preferences entry and then the asset consulted.
		File definitionFile = new File(context.getFilesDir() +"/MyData/chocolate_personal_date/definition/"+jsonPath);
		// When the file exists, its contents are used even if reading it fails, and the other two
		// sources are not tried.
		if(definitionFile.exists()){
		    try {
		     
		        FileInputStream fis = new FileInputStream(definitionFile);
		        json = UnZipUitls.convertStreamToString(fis);
		        showLog(">>==========>>get service definition from file:"+definitionFile.getAbsolutePath());
		      
		    } catch (FileNotFoundException e) {
		    	e.printStackTrace();
		    }
		}else{
			
	    	Preferences pre=new Preferences(context);
            json=pre.getString(preferenceCode);
            // Preferences are used if they hold a non-empty string under preferenceCode; otherwise
            // the asset with the same relative path as the file is read.
            if(json==null||"".equals(json)){
            	 try {
                     InputStream is = assets.open(jsonPath);
                     json = readTextFile(is);
                     showLog("=======>get json from assets");
                   
                 } catch (Exception ex) {
                     ex.printStackTrace();
                 }
      	    
      	  
            }
       
		}
		// A null json, when every source failed, yields a null result; a Gson parse exception on
		// malformed text is not caught here and reaches the caller.
		if(json!=null){
			showLog("============>>get service definition Json :"+json);
			Gson gson = new Gson();
			sf = gson.fromJson(json, new TypeToken<ServiceDefinition>() {
			}.getType());
		}
       
        return sf;
    }
 
    /**
     * Same three-source lookup as getServiceDefinition, but returns the raw JSON text (possibly
     * null) instead of parsing it.
     */
    public static String getServiceDefinitionStr(AssetManager assets, String jsonPath,String preferenceCode,Context context) {
    	String json = null;
       
    	
		File definitionFile = new File(context.getFilesDir() +"/MyData/chocolate_personal_date/definition/"+jsonPath);
		if(definitionFile.exists()){
		    try {
		     
		        FileInputStream fis = new FileInputStream(definitionFile);
		        json = UnZipUitls.convertStreamToString(fis);
		        showLog(">>==========>>get service definition from file:"+definitionFile.getAbsolutePath());
		      
		    } catch (FileNotFoundException e) {
		    	e.printStackTrace();
		    }
		}else{
			
	    	Preferences pre=new Preferences(context);
            json=pre.getString(preferenceCode);
            if(json==null||"".equals(json)){
            	 try {
                     InputStream is = assets.open(jsonPath);
                     json = readTextFile(is);
                     showLog("=======>get json from assets");
                   
                 } catch (Exception ex) {
                     ex.printStackTrace();
                 }
      	    
      	  
            }
       
		}
		
       
        return json;
    }
    
    /**
     * Copies the stream in 1024-byte chunks and decodes the bytes with the platform default
     * charset; on an exception the bytes read so far are still returned.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
           e.printStackTrace();
        }
        return outputStream.toString();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text; returns null when the text does not fit the pattern.
     */
    public static Date stringToDate(String dateString) {
        Date data = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            data = formatter.parse(dateString);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return data;
    }

    public static String dateToString(Date data) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = "";
        strTime = formatter.format(data);
        return strTime;
    }

    /**
     * Current local time formatted as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeStr() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * Current local date only, as "yyyy-MM-dd".
     */
    public static String getDateStr() {
        SimpleDateFormat forma;
        forma=new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = forma.format(curDate);
        return str;
    }

    /**
     * Encodes the string as GBK bytes and decodes those bytes as UTF-8; an unsupported charset
     * leaves the result empty.
     */
    public static String getUtfString(String str) {
        String reStr = "";
        try {
            reStr = new String(str.getBytes("gbk"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return reStr;
    }

    /**
     * Pads values below 10 with a leading zero, so 5 becomes "05" while 12 stays "12".
     */
    public static String getStringChange(int value) {
        StringBuilder str = new StringBuilder();
        if (value < 10) {
            str.append(0);
        }
        str.append(value);
        return str.toString();
    }

    public static String getCharsetChange(String str) {
        String reStr = "";
        try {
            // Goes GBK bytes to ISO-8859-1 text and back to the same bytes, which are then decoded
            // as UTF-8.
            String sTmp = new String(str.getBytes("GBK"), "ISO-8859-1");
            reStr = new String(sTmp.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return reStr;
    }

    public static int getWeekOfYearNum(String time) {

        Date currentTime = Utils.stringToDate(time);
        // set the start week day
        Calendar calendar = Calendar.getInstance();
        // Monday is set as the week start before the time so that WEEK_OF_YEAR counts weeks that
        // begin on Monday.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(currentTime);


        return calendar.get(Calendar.WEEK_OF_YEAR);

    }

    /**
     * DecimalFormat "#" rounds to a whole number with half-even rounding, so 2.5f gives 2 and 3.5f
     * gives 4 before parsing to int.
     */
    public static int floatChage(float score) {
        String format = "#";
        DecimalFormat df = new DecimalFormat(format);
        String str = df.format(score);
        return Integer.parseInt(str);
    }

    /**
     * Debug log tagged with the simple class name, "Utils".
     */
    private static void showLog(String msg) {
        Log.d(Utils.class.getSimpleName(), msg);
    }
    
    
    /**
     * Judging string empty data
     *
     * @param str
     * @return
     */
    public static boolean isNotNull(String str) {
        boolean notNull = false;
        if (str != null && !"".equals(str)) {
            notNull = true;
        }
        return notNull;
    }

    /**
     * Parsing the user name
     *
     * @param name
     * @return
     */
    public static boolean matchUser(String name) {
        // A letter followed by 1 to 20 letters or digits, so names of 2 to 21 characters: "a1"
        // passes, "1a" does not.
        Pattern p = Pattern.compile("[a-zA-Z][a-zA-Z0-9]{1,20}");
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * Parsing the password
     *
     * @param password
     * @return
     */
    public static boolean matchPassword(String password) {
        // 5 to 15 ASCII letters or digits, nothing else.
        Pattern p = Pattern.compile("[a-zA-Z0-9]{5,15}");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * Matching the numeric characters
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        // The star also accepts an empty string, so isNumber("") is true.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Matching the phone number
     *
     * @param phone
     * @return
     */
    public static boolean matchPhone(String phone) {
        // Eleven digits: a leading 1, then 3x, 5x, 47, or 8 followed by one of 0,1,2,6,7,8,9, then
        // eight more digits.
        Pattern pp = Pattern.compile("^(1(([35][0-9])|(47)|[8][0126789]))\\d{8}$");
        Matcher mm = pp.matcher(phone);
        return mm.matches();
    }
    /**
     * Matching the email
     * @param email
     * @return
     */
    public static boolean matchEmail(String email) {
        // Local part is runs of letters or digits, each optionally followed by one '_', '|' or
        // '.', ending on a letter or digit; domain labels may contain single hyphens and the last
        // label needs at least two letters.
        Pattern pp = Pattern.compile("^([a-z0-9A-Z]+[_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher mm = pp.matcher(email);
        return mm.matches();
    }
    
    /**
     * Centered progress dialog that ignores touches outside it but can still be cancelled with the
     * back key.
     */
    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.customprogressdialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(true);
        return customProgressDialog;
    }
    

    
    public static void getRelaxTrainingData(Context context,boolean isDown){
    	  ServiceDefinition serviceDefinition = Utils
                  .getServiceDefinition(context.getAssets(),
                          "ExerciseList.json","ServiceDefinitions",context);
           
          // The list is cleared before the null check, so a missing definition leaves relaxList
          // empty rather than stale.
          Constant.relaxList.clear();
      
          if (serviceDefinition != null) {
              
              for (ServiceItem item : serviceDefinition.items) {
                  if (item != null) {
                      // Each list item has its own detail definition, looked up as "<code>.json"
                      // with the code itself as the Preferences key.
                      ServiceDefinition temp = Utils
                              .getServiceDefinition(context.getAssets(),
                                      item.code + ".json",item.code,context);
                      RelaxationTraining relax = new RelaxationTraining();
                      if (temp != null) {
                          relax.setCode(temp.code);
                          relax.setName(temp.name);
                          relax.setTitle(temp.title);
                          // Description and cover image always come from the list entry; the
                          // detail definition supplies code, name, title and the detail fields.
                          relax.setDescription(item.description);
                          relax.setCoverImage(item.coverImage);
                          
                    
                          relax.setDetailDescription(temp.description);
                          relax.setDetailCoverImage(temp.coverImage);
                          relax.setBackGroundImage(temp.backGroundImage);
                          relax.setContentAudio(temp.contentAudio);
                      } else {
                          // Without a detail definition every field comes from the list entry, the
                          // list cover doubles as the detail cover, and the detail description
                          // stays unset.
                          relax.setCode(item.code);
                          relax.setName(item.name);
                          relax.setTitle(item.title);
                          relax.setDescription(item.description);
                          relax.setCoverImage(item.coverImage);
                          relax.setDetailCoverImage(item.coverImage);
                          relax.setBackGroundImage(item.backGroundImage);
                          relax.setContentAudio(item.contentAudio);
                      }
                      Constant.relaxList.add(relax);
                      if(isDown){
                          // Marks each code as new by storing "true" under "<code>relaxToolIsNew"
                          // in the shared message preferences.
                          addMessage(relax.getCode()+"relaxToolIsNew","true");
                      }
                  }
              }
          }
    }
    
    
    public static void getTestData(Context context){
    	ServiceDefinition serviceDefinition = Utils
                .getServiceDefinition(context.getAssets(),
                        "TestingService.json","TestingService",context);
        // Unlike the relax list, both test lists keep their old contents when the definition
        // cannot be loaded.
        if (serviceDefinition != null) {
            Constant.testList.clear();
            Constant.testPersonalList.clear();
            for (ServiceItem item : serviceDefinition.items) {
                if (item != null) {
                    HeartTest test = new HeartTest();
                    test.setSeq(String.valueOf(item.seq));
                    test.setName(item.name);
                    test.setCode(item.code);
                    test.setDescription(item.description);
                    test.setImage(item.image);

                    // Each test gets fresh questions and answers lists, which its sub-items refill
                    // in place.
                    List<QuestionInfo> questions = new ArrayList<QuestionInfo>();
                    QuestionInfo question = null;

                    List<AnswerInfo> answers = new ArrayList<AnswerInfo>();
                    AnswerInfo answer = null;

                    for (ServiceItem temp : item.subItems) {
                        // A "bool" sub-item turns each child into a question with two fixed
                        // answers valued "1" and "0".
                        if ("bool".equals(temp.inputType)) {

                            questions.clear();
                            for (ServiceItem secondTemp : temp.subItems) {
                                question = new QuestionInfo();

                                question.setName(secondTemp.name);
                                question.setSeq(String.valueOf(secondTemp.seq));

                                answers.clear();
                                answer = new AnswerInfo("A", "是",
                                        "1", "A");
                                answers.add(answer);

                                answer = new AnswerInfo("B", "否",
                                        "0", "B");
                                answers.add(answer);
                                question.setAnswers(answers);

                                questions.add(question);
                            }
                        } else {
                            // "Choices" children become the answer set shared by the test's
                            // questions, each answer using the child code as both key and label
                            // code and its value as the score.
                            if ("Choices".equals(temp.code)) {
                                answers.clear();
                                for (ServiceItem secondTemp : temp.subItems) {
                                    answer = new AnswerInfo(
                                            secondTemp.code,
                                            secondTemp.name,
                                            String.valueOf(secondTemp.value),
                                            secondTemp.code);
                                    answers.add(answer);
                                }
                            }
                            if ("TestingItems".equals(temp.code)) {
                                questions.clear();
                                for (ServiceItem secondTemp : temp.subItems) {
                                    question = new QuestionInfo();
                                    question.setName(secondTemp.name);
                                    question.setSeq(String
                                            .valueOf(secondTemp.seq));
                                    questions.add(question);
                                }
                            }
                        }
                        // After every sub-item all questions are pointed at the same answers list
                        // object, so a Choices block applies to the TestingItems questions whether
                        // it comes before or after them.
                        for (QuestionInfo info : questions) {
                            info.setAnswers(answers);
                        }
                    }
                    test.setQuestions(questions);
                    // Tests with display "none" are flagged first and also go into the personal
                    // list; they are appended without re-sorting.
                    if ("none".equals(item.display)) {

                        test.setFirst(true);
                        Constant.testPersonalList.add(test);
                        Constant.testList.add(test);
                    } else {
                        Constant.testList.add(test);
                        // Sorting compares seq numerically, so seq "2" sorts before "10"; it
                        // reruns after each non-"none" add and also orders any earlier "none"
                        // tests in testList.
                        Collections.sort(Constant.testList, new Comparator<HeartTest>() {
                            public int compare(HeartTest left, HeartTest right) {
                                return new Long(Long.parseLong(left.getSeq())).compareTo(Long.parseLong(right.getSeq()));
                            }
                        });
                    }
                }
            }
        }
    }
    
    
    public static void getDefaultSolution(Context context){
    	 ServiceDefinition serviceDefinition = Utils
                 .getServiceDefinition(context.getAssets(),
                         "defaultSolution.json","defaultSolution",context);
          Constant.defaultSolutionList.clear();
          if (serviceDefinition != null) {
              // Default solutions are read from the definition's methods array, not from its
              // items.
              for (ServiceItem item : serviceDefinition.methods) {
                  if (item != null) {
                      DesSolutionDetail relax = new DesSolutionDetail();
                      relax.setSolutionCode(item.solutionCode);
                      relax.setMethodCode(item.methodCode);
                      relax.setName(item.name);
                      relax.setServiceCode(item.serviceCode);
                      relax.setDesc(item.desc);
                      relax.setImagePath(item.image);
                      relax.setId(item.id);
                      relax.setStatus(item.status);
                      relax.setType(item.type);

                      // Only isFavorite equal to 1 marks the entry checked; any other value leaves
                      // it unchecked.
                      if (item.isFavorite == 1) {
                          relax.setChecked(true);
                      } else {
                          relax.setChecked(false);
                      }
                      Constant.defaultSolutionList.add(relax);
                  }
              }
          }
    }
    public static boolean isSecondDay(String date){
    	boolean flag = false;
    	long systemLate = System.currentTimeMillis();
		// Builds the last second of the given "yyyy-MM-dd" day and returns true once the current
		// time is past it, i.e. from the next day on.
		long endTime=Utils
				.parseDate(
						date+" 23:59:59",
						"yyyy-MM-dd hh:mm:ss").getTime();
		if(systemLate>endTime){
			flag = true;
		}
		return flag;
    }
    
    /**
     * 添加放松计划到缓存中
     * @param context
     */
    public static void addRelaxPlanLocalCache(Context context){
    	// Starts from the cached plan JSON, loading the raw default solution definition the first
    	// time.
    	if(!Utils.isNotNull(Constant.relaxPlanJsonStr)){
    	   Constant.relaxPlanJsonStr = Utils.getServiceDefinitionStr(context.getAssets(), "defaultSolution.json", "defaultSolution", context);
    	}
    	// The JSON is cut around its first array: the text before the first '[' and the text
    	// between the first and second ']' are kept, and the array in between is rebuilt from
    	// relaxPlanList. For {"methods":[...],"v":1} the kept pieces are {"methods": and ,"v":1}.
    	String jsonCode[] = Constant.relaxPlanJsonStr.split("\\[");
    	String methodCode[] = Constant.relaxPlanJsonStr.split("\\]");
    	String methodStr = "";
    	for(DesSolutionDetail info:Constant.relaxPlanList){
    		int ischecked = 0;
    		if(info.isChecked()){
    			ischecked = 1; 
    		}
    		String status = "";
    		if(Utils.isNotNull(info.getStatus())){
    			status = info.getStatus();
    		}
    		// Entries with a service code carry serviceCode and no desc or type; the others carry
    		// desc and type instead. String values go through JSONObject.quote, while isCollected,
    		// isFavorite and id are written unquoted.
    		if(Utils.isNotNull(info.getServiceCode())){
    			methodStr+="{\"solutionCode\":"+JSONObject.quote(info.getSolutionCode())+",\"methodCode\":"+JSONObject.quote(info.getMethodCode())+",\"isCollected\":"+info.getIsCollected()+",\"isFavorite\":"+ischecked
						+",\"name\":"+JSONObject.quote(info.getName())+",\"serviceCode\":"+JSONObject.quote(info.getServiceCode())+",\"image\":"+JSONObject.quote(info.getImagePath())+",\"id\":"+info.getId()+",\"status\":"+JSONObject.quote(status)+"},";
    		}else{
    			methodStr+="{\"solutionCode\":"+JSONObject.quote(info.getSolutionCode())+",\"methodCode\":"+JSONObject.quote(info.getMethodCode())+",\"isCollected\":"+info.getIsCollected()+",\"isFavorite\":"+ischecked
						+",\"name\":"+JSONObject.quote(info.getName())+",\"desc\":"+JSONObject.quote(info.getDesc())+",\"image\":"+JSONObject.quote(info.getImagePath())+",\"id\":"+info.getId()+",\"status\":"+JSONObject.quote(status)
						+",\"type\":"+JSONObject.quote(info.getType())+"},";
    		}
    		
    	}
    	// 去掉末尾的逗号
    	if(methodStr.length() > 0){
    		methodStr = methodStr.substring(0, methodStr.length()-1);
    	}
    	// The rebuilt text replaces the in-memory copy and is saved with addMessage under a key
    	// made of the "m_username" lookup followed by "relax_plan_web_cache".
    	String localJson = jsonCode[0]+"["+methodStr+"]"+methodCode[1];
    	Constant.relaxPlanJsonStr = localJson;
    	addMessage(CustomApp.app.pr.getString("m_username")+"relax_plan_web_cache", Constant.relaxPlanJsonStr);
    	
    }
    

	/**
	 * 创建分享对话框
	 * @param context
	 * @param chocurl
	 * @param text
	 * @param picurl
	 * @param code
	 * @return
	 */
    public static Dialog createShareDialog(final Context context, final String chocurl, final String text, final String picurl, final String code){
    	// Builds a share dialog with two choices, each of which closes the dialog after starting
    	// its intent.
    	final Dialog dialog = new Dialog(context, R.style.puzzleDialog);
    	View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
    	dialog.setContentView(view);
    	LinearLayout friendLL = (LinearLayout) view.findViewById(R.id.share_friend_ll);
    	LinearLayout otherLL = (LinearLayout) view.findViewById(R.id.share_other_ll);
    	friendLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The in-app share path hands the URL, text, picture URL and training code to
				// WXEntryActivity as extras.
				Intent intent = new Intent(context,WXEntryActivity.class);
				intent.putExtra("shareURL", chocurl);
				intent.putExtra("shareContent", text);
				intent.putExtra("sharePictureURL", picurl);
				intent.putExtra("shareRelaxTrainCode", code);
				context.startActivity(intent);
				dialog.dismiss();

			}
		});
    	otherLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The generic path sends only the text, as both subject and body, through the
				// system chooser.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain"); // 纯文本
				intent.putExtra(Intent.EXTRA_SUBJECT, text);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_title)));
				dialog.dismiss();

			}
		});
    	// The dialog width is 80% of the screen width, e.g. 864 px on a 1080 px display; context
    	// must be an Activity because getWidthAndHeight casts it.
    	WindowManager.LayoutParams dialogLP = dialog.getWindow().getAttributes();
    	dialogLP.width =(int)(Utils.getWidthAndHeight(context).get(0)*0.8);
		dialog.getWindow().setAttributes(dialogLP);
    	return dialog;
    }
    
    
    /**
     * Downloads and decodes an image, returning null on any exception or if the data is not a
     * decodable image. Called on the main thread, Android raises a network exception that is
     * caught here, also giving null.
     */
    public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
    
    /**
     * Scans the installed packages and returns true only if one has exactly the fixed package name
     * compared below.
     */
    public static boolean check(Context pContext) {
    	 List<PackageInfo> packages = pContext.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
         for(PackageInfo packageInfo : packages)
         {
             if("com.adobe.flashplayer".equals(packageInfo.packageName))
               return true;
         }
         return false;
	}
    
    /**
     * 将字符串转换为时间
     * @param date 时间
     * @param pattern 格式 例如pattern = "yyyyMMddhhmmss"
     * @return 时间
     */
    public static Date parseDate(String date, String pattern) {
        // Returns null when the text does not match the pattern.
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }
    
    /**
     * 将时间转换为字符串
     * @param date 时间
     * @param pattern 格式 例如pattern = "yyyyMMddhhmmss"
     * @return 字符串
     */
    public static String parseString(Date date, String pattern) {
        // The date must be non-null; SimpleDateFormat.format throws on null.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 获取屏幕的高与宽
     * @param context
     * @return 获取屏幕的高与宽的List集合
     */
    public static List<Integer> getWidthAndHeight(Context context){
    	// Index 0 holds the width and index 1 the height, in pixels; context must be an Activity.
    	WindowManager wm = ((Activity)context).getWindowManager();
   	    Display display = wm.getDefaultDisplay();
   	    List<Integer> list = new ArrayList<Integer>();
   	    list.add(display.getWidth());
   	    list.add(display.getHeight());
   	    return list;
    }

    
    /**
     * 添加缓存
     * @param tag标识
     * @param value值
     */
    public static void addMessage(String tag, String value) {

        // Writes through the application context so any caller can use it; commit() writes
        // synchronously before returning.
        SharedPreferences spf = CustomApp.app.getApplicationContext()
                .getSharedPreferences("is_message", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(tag, value);
        editor.commit();

    }
    
    /**
     * 获取缓存
     * @param tag标识
     * @return String
     */
    public static String getMessage(String tag){
    	// Returns an empty string, not null, for a tag that was never stored.
    	SharedPreferences spf = CustomApp.app.getApplicationContext()
                .getSharedPreferences("is_message", Activity.MODE_PRIVATE);
        return spf.getString(tag, "");
    }

}
