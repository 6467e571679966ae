/*
 * Implements the ZdxlInterface server calls over HTTP. Each method builds a URL from URL_API_BASE,
 * sometimes the "prefix" value read from CustomApp.app.pr on every call, and an endpoint path. It
 * sends the request through WebClient and treats only status 200 as success. Request bodies come
 * either from Gson-serialised entities or from hand-built JSON strings. Responses are read with
 * Gson or copied field by field with org.json, and only keys that are present are copied. Failures
 * give null, false or "" depending on the return type, and JSON errors are printed rather than
 * thrown. A few calls also write results back to shared storage: totalHappiness, zipversion and a
 * cached relax plan.
 */
package com.peldalio.chocolate.common;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.entity.ChocolateBean;
import com.peldalio.chocolate.entity.ChocolateBeanHistory;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.IdentifyInfo;
import com.peldalio.chocolate.entity.MyPicture;
import com.peldalio.chocolate.entity.PostDaily;
import com.peldalio.chocolate.entity.PuzzleHistoryEntity;
import com.peldalio.chocolate.entity.SharedRecord;
import com.peldalio.chocolate.entity.TestCount;
import com.peldalio.chocolate.entity.TestResult;
import com.peldalio.chocolate.entity.UsageItem;
import com.peldalio.chocolate.entity.UsageRecord;
import com.peldalio.chocolate.entity.UsageResult;
import com.peldalio.chocolate.entity.UserInfo;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state beyond its constants: every call creates its own Gson and
 * HttpResponse locals, so methods can be called in any order.
 */
public class WebInterface extends ZdxlInterface {
	private static final String TAG = WebInterface.class.getName();
	/**
	 * Ends with a slash, so paths without a leading slash are appended directly, while paths
	 * starting with a slash are meant to follow the stored prefix, e.g. base + prefix +
	 * "/record/new".
	 */
	public static final String URL_API_BASE = "http://api.service.example/";

	private static final String URL_LOGIN = "agent/login";
	private static final String URL_REGIST = "agent/regist";
	private static final String URL_POST_PERSONAL_INFO = "/userattr";
	private static final String URL_ADD_RECORD = "/record/new";
	private static final String URL_CHANGE_RELAX_PLAN = "/solution/new";
	
	
	private static final String URL_Post_Identify_ImageCode="agent/resetpwd/contact";
	private static final String URL_Post_Identify_ContactCode="agent/resetpwd/verifycode";
	private static final String URL_Get_Image_Identify="agent/resetpwd/imgcode";
	private static final String URL_Post_Change_Password="agent/resetpwd/pwd";
	
	private static final String URL_Get_UserMessage = "agent/userinfo";
	private static final String URL_Get_CollectList = "agent/postdaily/collection";
	/**
	 * "{id}" is a placeholder that callers replace with String.replace before sending, e.g. id 42
	 * gives "agent/postdaily/42".
	 */
	private static final String URL_Get_Detail_PostDAIY = "agent/postdaily/{id}";
	private static final String URL_Get_Collect_PostDaIY = "agent/postdaily/{id}/collect";
	private static final String URL_Get_Message = "message/newreply";

	private static final String URL_Get_ReadMessage = "message/{id}/asread";
	private static final String URL_Get_Mp3="resource/exercise/";
	
	
	private static final String URL_GET_USER="agent/user/generate";
	private static final String URL_LATEST_DATA_VERSION = "/checkversion";

	private static final String URL_UPDATE_PASSWORD = "/password";
	private static final String URL_UPDATE_POINTS = "/points";
	private static final String URL_UPDATE_USERINFO = "agent/user";
	private static final String URL_GET_USERINFO = "/agent/userinfo";
	private static final String URL_GET_POSTDAILYS = "agent/postdaily/query";
	private static final String URL_GET_READ_POSTDAIY = "agent/postdaily/{id}/read";
	private static final String URL_MESSAGE_ASK = "/item/new";
	
	private static final String URL_MARK_AS_READ = "/read";
	
	private static final String URL_feedback = "agent/feedback/add";
	private static final String URL_RECORD_NEW_SHARE = "/share";
	
	private static final String URL_GET_PICTURES="agent/moodjigsaw/myjigsaws";
	private static final String URL_GET_PUZZLE_IMAGE="agent/moodjigsaw";
	private static final String URL_POST_PUZZLE_IMAGE="agent/moodjigsaw/jigsawed";
	private static final String URL_POST_PUZZLE_NOTE="/logrecord/new";
	/**
	 * Same path as URL_ADD_RECORD; getTestResult and addRelaxTrainingRecord post to one endpoint
	 * and differ only in how they read the reply.
	 */
	private static final String URL_POST_TEST_RESULT="/record/new";
	private static final String URL_GET_PUZZLE_HISTORY_LIST="/logrecord/mylogrecords";
	private static final String URL_GET_PUZZLE_COLUM_CHART="/logrecord/groupbymood";
	private static final String URL_POST_PUZZLE_LINE_CHART="/logrecord/trendbyweek";
	private static final String URL_GET_CHOCOLATE_BEAN_ROLE="/point/regulation";
	private static final String URL_GET_CHOCOLATE_BEAN_HISTORY="/point/history";
	private static final String URL_GET_RELAX_PLAN="/solution";
	private static final String URL_ALL_USER_RECORD = "/record/all";
	private static final String URL_POST_PERSONAL_TEST_RESULT="/testing/new";
	private static final String URL_GET_TEST_COUNT="/testing/statistics";
	private static final String URL_GET_MY_RELAX="/solution/collection";
	private static final String URL_POST_MODIFY_NOTE = "/logrecord/update";
	private static final String URL_GET_A_RECORD = "/record";
	
	
	private static final String URL_GET_MSG_REMIND="/notification/new";
	private static final String URL_GET_MESSAGE_NEWREPLY="/message/newreply";
	private static final String URL_GET_MESSAGE_ASREAD="/message/{id}/asread";
	/**
	 * Returns true only when getToken yields a response with code 200; a null response and any
	 * other status both give false.
	 */
	@Override
	public boolean login(String mName, String mPassword) {
		HttpResponse r=null;
		boolean res = false;
			String link=URL_API_BASE+ URL_LOGIN;
			r = WebClient.getToken(link,mName,mPassword);
			if(r==null){
				return res;
			}else if(r!=null&&r.code==200){
				res = true;
			}
			return res; 
	}

	/**
	 * Sends the whole UserInfo as Gson JSON. A 406 reply sets CustomApp.app.isUserRepet so callers
	 * can tell that case apart, but the method still returns false; the flag is only ever set
	 * here, never cleared.
	 */
	@Override
	public boolean updateUserInfo(UserInfo userInfo) {
		boolean updated = false;
		HttpResponse r;
		
		String link = URL_API_BASE+ URL_UPDATE_USERINFO;
		String content = new Gson().toJson(userInfo);
		
		r = WebClient.postMessage(link, content);
		if (r != null) {
			if (r.code == 200) {
				return true;
			}else if(r.code==406){
				CustomApp.app.isUserRepet=true;
			}
		}

		return updated;
	}

	/**
	 * The URL is base + prefix + "/agent/userinfo", so with prefix "abc" the path becomes
	 * "abc/agent/userinfo" after the base; returns null on a null or non-200 response.
	 */
	@Override
	public UserInfo getUserInfo() {
		HttpResponse r;
		UserInfo user = null;
		String link = URL_API_BASE + CustomApp.app.pr.getString("prefix")+ URL_GET_USERINFO;
		Log.i("getUserInfo------------->", link);
		r = WebClient.getMessage(link,null);
		if (r!=null&&r.code == 200) {
			// This fresh object is replaced by whatever Gson.fromJson returns, so the result is
			// exactly the parsed body.
			user = new UserInfo();
			String jsonStr = r.body;
			Gson gson = new Gson();
			user = gson.fromJson(jsonStr, new TypeToken<UserInfo>() {
			}.getType());
			return user;
		}

		return user;
	}

	/**
	 * Makes no request and always returns false.
	 */
	@Override
	public boolean addHappIndex(int happinessIndex) {
		
		return false;
	}

	/**
	 * requestBody is sent unchanged. On 200 the reply is parsed as UsageResult and null is
	 * returned for any other outcome.
	 */
	@Override
	public UsageResult addRelaxTrainingRecord(String requestBody) {
		String link = URL_API_BASE+ CustomApp.app.pr.getString("prefix") + URL_ADD_RECORD;
		UsageResult usageResult = null;
		HttpResponse r = WebClient.postMessage(link, requestBody);
		if (r != null && r.code == 200) {
			String jsonStr = r.body;
			Gson gson = new Gson();
			usageResult = gson.fromJson(jsonStr,new TypeToken<UsageResult>() {}.getType());
			// Stores the server's running total under "totalHappiness" so anything reading that
			// key sees the value from the latest record.
			CustomApp.app.pr.saveString("totalHappiness", usageResult.getTotalPoints());
		}

		return usageResult;
	}

	/**
	 * Makes no request and always returns null.
	 */
	@Override
	public String getLatestDefVersion() {

		return null;
	}

	/**
	 * Posts the caller's versioncode and expects an array of objects, each with a "version" field.
	 * The highest value is kept in "zipversion" and returned; "" is returned on failure or an
	 * empty array, and then "zipversion" is left as it was.
	 */
	@Override
	public String getLatestZDataVersion(String versioncode) {
		List<Float> versionlist = new ArrayList<Float>();
		HttpResponse r = null;
		String link = URL_API_BASE+CustomApp.app.pr.getString("prefix") + URL_LATEST_DATA_VERSION;
		String verStr = "";
		String content = "{\"versioncode\":\"" + versioncode + "\"}";
		r = WebClient.postMessage(link, content);
		if (r != null && r.code == 200) {
			try {
				JSONArray jarr = new JSONArray(r.body);
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jobj = (JSONObject) jarr.get(i);
					// Versions are compared as floats, not as dotted parts: "1.2", "1.10" and "2"
					// become 1.2, 1.1 and 2.0, so 2.0 wins and "1.10" ranks below "1.2". A
					// non-numeric version throws NumberFormatException, which this catch does not
					// handle, so it reaches the caller.
					float version = Float.parseFloat(jobj.getString("version"));
					versionlist.add(version);
				}
				if(versionlist.size()>0){
					// Float.toString formatting means a server value of "2" is stored and returned
					// as "2.0".
					verStr = "" + Collections.max(versionlist);
					CustomApp.app.pr.saveString("zipversion", verStr);
				}
				Log.d("mytag", "版本号======》" + verStr);
				return verStr;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return verStr;
	}

	/**
	 * The path comes from two stored values, prefix and "update_url", joined by "/". Only the
	 * status code matters; the body is ignored.
	 */
	@Override
	public boolean UpdateDef() {
		boolean flag=false;
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+"/"+CustomApp.app.pr.getString("update_url");
		HttpResponse r=WebClient.getMessage(link,null);
		if(r!=null&&r.code==200){
			flag=true;
		}
		return flag;
	}

	@Override
	public boolean download(String url, String filename) {
		return false;
	}

	/**
	 * url is used exactly as given, without URL_API_BASE. WebClient.downloadFile receives the
	 * target name and directory, and only a 200 result counts as success.
	 */
	@Override
	public boolean downLoadFile(String url,String filename,String path){
		boolean flag=false;
		HttpResponse r=WebClient.downloadFile(url,filename,path);
		if(r!=null&&r.code==200){
			flag=true;
		}
		return flag;
	}
	/**
	 * Posts the Gson form of usageItem to prefix + "/item/new" and returns the server's UsageItem,
	 * or null unless the reply is 200.
	 */
	@Override
	public UsageItem messageQuestionClosely(UsageItem usageItem) {
		String link = URL_API_BASE+ CustomApp.app.pr.getString("prefix") + URL_MESSAGE_ASK;
		UsageItem usage=null;
		String content=new Gson().toJson(usageItem);
		HttpResponse r=WebClient.postMessage(link, content);
		if(r!=null&&r.code==200){
			usage=new UsageItem();
			String strJson = r.body;
			Gson gson = new Gson();
			usage=gson.fromJson(strJson, new TypeToken<UsageItem>() {
			}.getType());
			
		}
		return usage;
	}

	
	/**
	 * Works like addRelaxTrainingRecord: posts the share as JSON and, on 200, refreshes
	 * "totalHappiness" from the returned total.
	 */
	@Override
	public UsageResult addNewShareRecord(SharedRecord share) {
		 String link = URL_API_BASE+ CustomApp.app.pr.getString("prefix") + URL_RECORD_NEW_SHARE;
		 UsageResult usageResult=null;
		 String content=new Gson().toJson(share);
		 HttpResponse r=WebClient.postMessage(link, content);
		 if(r!=null&&r.code==200){
			 usageResult=new UsageResult();
			 String jsonStr = r.body;
			 Gson gson = new Gson();
			 usageResult = gson.fromJson(jsonStr, new TypeToken<UsageResult>() {
			 }.getType());
			 CustomApp.app.pr.saveString("totalHappiness", usageResult.getTotalPoints());
		}
		return usageResult;
	}
	
	/**
	 * Returns the Gson-parsed list on 200 and null otherwise; the log line prints "null" when no
	 * response came back.
	 */
	@Override
	public List<UsageRecord> getAllUserRecord() {
		HttpResponse r=null;
		String link = URL_API_BASE+ CustomApp.app.pr.getString("prefix") + URL_ALL_USER_RECORD;
		List<UsageRecord> listUserRecord=null;
		 r = WebClient.getMessage(link, null);
		 Log.i("getAllUserRecordCode--------------->", r != null ? r.code+"" : "null");
		 if(r!=null&&r.code==200){
			 Gson gson=new Gson();
			 String strJson = r.body;
			 listUserRecord= gson.fromJson(strJson, new TypeToken<List<UsageRecord>>() {
			}.getType());
		}
		return listUserRecord;
	}

	@Override
	public boolean updatePassword(String oldPassword, String newPassword) {
		boolean flag=false;
		HttpResponse r=null;
		String link = URL_API_BASE + CustomApp.app.pr.getString("prefix")+ URL_UPDATE_PASSWORD;
		// JSONObject.quote escapes and wraps each password, so quotes or backslashes inside them
		// keep the body valid JSON.
		String content="{\"oldPassword\":"+JSONObject.quote(oldPassword)+",\"newPassword\":"+JSONObject.quote(newPassword)+"}";
		r = WebClient.postMessage(link, content);
		 if(r!=null&&r.code==200){
			 // Needs both a 200 status and a body that is exactly the text true; any other body,
			 // such as "false", leaves the result false.
			 if(r.body.equals("true")){
				flag=true; 
			 }
		}
		return flag;
	}

	/**
	 * Reads "totalPoints" from the reply. Returns "" on a failed request, on unparsable JSON, or
	 * when the key is missing, because getString throws JSONException in that case.
	 */
	@Override
	public String updateHappyVaule() {
		HttpResponse r=null;
		String link=URL_API_BASE + CustomApp.app.pr.getString("prefix")+ URL_UPDATE_POINTS;
		r = WebClient.getMessage(link, null);
		 if(r!=null&&r.code==200){
			 String points="";
			try {
				points = new JSONObject(r.body).getString("totalPoints");
				return points;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		   }
		return "";
	}

	/**
	 * Paged fetch: count and afterId are both sent as JSON strings, e.g. 10 and "55" give
	 * {"count":"10","afterId":"55"}. Returns null unless the status is 200.
	 */
	@Override
	public ArrayList<PostDaily> getPostDailys(int count, String afterId) {
		HttpResponse r=null;
		ArrayList<PostDaily> postDailyInfos=null;
		String link=URL_API_BASE+URL_GET_POSTDAILYS;
		 String content="{\"count\":\""+count+"\",\"afterId\":\""+afterId+"\"}";
		 r=WebClient.postMessage(link, content);
		 if(r!=null&&r.code==200){
			postDailyInfos=new ArrayList<PostDaily>();
			 String jsonStr = r.body;
			 System.out.println(jsonStr+"++++++++++++++++++++++");
			 // If any element fails, for example a non-numeric isCollected making parseInt throw,
			 // the catch keeps the list built so far, and that partial list is returned below.
			 try {
				 JSONArray arr=new JSONArray(jsonStr);
				 for(int i=0;i<arr.length();i++){
					   PostDaily postDaily=new PostDaily();
					   JSONObject obj=(JSONObject) arr.get(i);
					   // Each field is copied only when its key exists, so absent keys leave the
					   // PostDaily defaults untouched.
					   if(obj.has("id")){
						   postDaily.setId(obj.getString("id"));
					   }
					   if(obj.has("title")){
						   postDaily.setTitle(obj.getString("title"));
					   }
					   if(obj.has("image")){
						   // Image and uri strings are turned into android.net.Uri objects here,
						   // so the entity never holds the raw text.
						   postDaily.setImage(Uri.parse(obj.getString("image")));
					   }
					 
					   if(obj.has("uri")){
						   postDaily.setUri(Uri.parse(obj.getString("uri")));
					   }
					   
					   if(obj.has("isCollected")){
						   postDaily.setIsCollected(Integer.parseInt(obj.getString("isCollected")));
					   }
					   
					   if(obj.has("time")){
						   postDaily.setTime(obj.getString("time"));
					   }
					   if(obj.has("description")){
						   postDaily.setDescription(obj.getString("description"));
					   }
					   if(obj.has("createTime")){
						   postDaily.setCreateTime(obj.getString("createTime"));
					   }
					   if(obj.has("postId")){
						   postDaily.setPostId(obj.getString("postId"));
					   }
					   if(obj.has("mediaType")){
						   postDaily.setMediaType(obj.getString("mediaType"));
					   }
					   if(obj.has("readCount")){
						   postDaily.setReadCount(obj.getString("readCount"));
					   }
					  
					   postDailyInfos.add(postDaily);
				 }
				return postDailyInfos;
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		return postDailyInfos;
	}

	/**
	 * Parses one post with the same field mapping as the list calls, except that readCount is not
	 * read. If parsing fails partway, the partly filled PostDaily is returned rather than null.
	 */
	@Override
	public PostDaily getdetailPostDaily(String id) {
		// 得到详细信息
		PostDaily postDaily = null;
		HttpResponse r = null;
		String link = URL_API_BASE
				+ URL_Get_Detail_PostDAIY.replace("{id}", id);
		r = WebClient.getMessage(link, null);
		if (r != null && r.code == 200) {
			postDaily = new PostDaily();
			String jsonStr = r.body;
			try {
				JSONObject obj = new JSONObject(jsonStr);
				if (obj.has("id")) {
					postDaily.setId(obj.getString("id"));
				}
				if (obj.has("title")) {
					postDaily.setTitle(obj.getString("title"));
				}
				if (obj.has("image")) {
					postDaily.setImage(Uri.parse(obj.getString("image")));
				}
				if (obj.has("uri")) {
					postDaily.setUri(Uri.parse(obj.getString("uri")));
				}
				if (obj.has("isCollected")) {
					postDaily.setIsCollected(Integer.parseInt(obj
							.getString("isCollected")));
				}
				if (obj.has("time")) {
					postDaily.setTime(obj.getString("time"));
				}
				if (obj.has("description")) {
					postDaily.setDescription(obj.getString("description"));
				}
				if (obj.has("createTime")) {
					postDaily.setCreateTime(obj.getString("createTime"));
				}
				if (obj.has("postId")) {
					postDaily.setPostId(obj.getString("postId"));
				}
				if (obj.has("mediaType")) {
					postDaily.setMediaType(obj.getString("mediaType"));
				}
				return postDaily;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return postDaily;
	}

	/**
	 * offline is always false here, so the request is always sent. isCollect goes out as a quoted
	 * string, e.g. 1 becomes {"isCollected":"1"}. The reply body is read by Gson as a Boolean, so
	 * a body of true returns true.
	 */
	@Override
	public boolean collect(String id, int isCollect) {
		String jsonstr = null;
		boolean offline = false;
		boolean collect=false;
		String cotent = null;
		HttpResponse r =null;
		if (offline) {
			return true;
		} else {
			String link = URL_API_BASE + URL_Get_Collect_PostDaIY.replace("{id}", id);
			cotent = "{\"isCollected\":\"" + isCollect + "\"}";
			 r = WebClient.postMessage(link, cotent);
			if (r != null && r.code == 200) {
				jsonstr = r.body;
				Gson gson=new Gson();
				collect=gson.fromJson(jsonstr,new TypeToken<Boolean>() {
				}.getType());
				return collect;
			}

		}

		return collect;
	}

	/**
	 * Fires a GET to the post's read endpoint; the body is only printed and nothing is reported
	 * back to the caller.
	 */
	@Override
	public void read(String id) {
		HttpResponse r = null;
		String link = URL_API_BASE+URL_GET_READ_POSTDAIY.replace("{id}", id);
		r = WebClient.getMessage(link, null);
		if (r != null && r.code == 200) {
			String jsonStr = r.body;
			System.out.println(jsonStr);
		}
	}

	/**
	 * Fetches the user profile from the fixed agent path, without a prefix, and returns null
	 * unless the status is 200.
	 */
	@Override
	public UserInfo userMessage() {
		// 用户信息方法
		HttpResponse r=null;
		String link = URL_API_BASE+ URL_Get_UserMessage;
		UserInfo userInfo=null;
		r = WebClient.getMessage(link, null);
		if (r != null && r.code == 200) {
			Gson gson=new Gson();
			String strJson = r.body;
			Log.d("tagtagtagtag--------------------------------", strJson);
			// A body containing "<", such as an HTML page, is not handed to Gson, and userInfo
			// stays null.
			if (!strJson.contains("<")) {
				userInfo = gson.fromJson(strJson, new TypeToken<UserInfo>() {
				}.getType());
			}
			return userInfo;
		}
		return null;
	}

	/**
	 * Paged list of collected posts. It uses the same request format and field mapping as
	 * getPostDailys, except that readCount is not read, and it returns a partial list if an
	 * element fails to parse.
	 */
	@Override
	public ArrayList<PostDaily> collectList(int count, String afterid) {
		String link = URL_API_BASE + URL_Get_CollectList;
		HttpResponse r = null;
		ArrayList<PostDaily> postDailyInfos = null;
		String content = "{\"count\":\"" + count + "\",\"afterId\":\"" + afterid
				+ "\"}";
		r = WebClient.postMessage(link, content);
		Log.d("---------", r.code + "");
		if (r != null && r.code == 200) {
			postDailyInfos = new ArrayList<PostDaily>();
			String jsonStr = r.body;
			try {
				JSONArray arr = new JSONArray(jsonStr);
				for (int i = 0; i < arr.length(); i++) {
					PostDaily postDaily = new PostDaily();
					JSONObject obj = (JSONObject) arr.get(i);
					if (obj.has("id")) {
						postDaily.setId(obj.getString("id"));
					}
					if (obj.has("title")) {
						postDaily.setTitle(obj.getString("title"));
					}if(obj.has("image")){
						postDaily.setImage(Uri.parse(obj.getString("image")));
					}
					if(obj.has("uri")){
						   postDaily.setUri(Uri.parse(obj.getString("uri")));
					   }
					if(obj.has("isCollected")){
						   postDaily.setIsCollected(Integer.parseInt(obj.getString("isCollected")));
					   }
					if (obj.has("time")) {
						postDaily.setTime(obj.getString("time"));
					}
					if (obj.has("description")) {
						postDaily.setDescription(obj.getString("description"));
					}
					if (obj.has("createTime")) {
						postDaily.setCreateTime(obj.getString("createTime"));
					}if(obj.has("postId")){
						postDaily.setPostId(obj.getString("postId"));
					}if(obj.has("mediaType")){
						postDaily.setMediaType(obj.getString("mediaType"));
					}
					postDailyInfos.add(postDaily);
				}
				return postDailyInfos;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return postDailyInfos;
	}


	/**
	 * offline is true, so no request is made. The method returns a 100-slot array where counts[j]
	 * equals j for j below 10 and every later slot is 0, e.g. counts[3] is 3 and counts[50] is 0.
	 */
	@Override
	public int[] MessageList() {
		boolean offline = true;
		String link = URL_API_BASE + URL_Get_Message;
		int counts[] = new int[100];
		if (offline) {
			for (int j = 0; j < 10; j++) {
				counts[j] = counts[j] + j;
			}
			return counts;
		} else {
			HttpResponse r = null;
			r = WebClient.getMessage(link, null);
			if (r != null && r.code == 200) {
				String jsonstr = r.body;
				try {
					JSONObject objs = new JSONObject(jsonstr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return counts;
	}

	/**
	 * offline is true, so this returns true at once without sending anything.
	 */
	@Override
	public boolean ReadMessage(int id) {
		boolean offline = true;
		String link = URL_API_BASE + URL_Get_ReadMessage;
		boolean collect = false;
		if (offline) {
			return true;
		} else {
			HttpResponse r = null;
			r = WebClient.postMessage(link.replace("{id}", id + ""), "");

			if (r != null && r.code == 200) {
				String jsonstr = r.body;

				try {
					JSONObject obj = new JSONObject(jsonstr);
					collect = (Boolean) obj.get("info");
					return collect;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return collect;
	}

	// 发送意见反馈
	@Override
	public boolean feedback(String totalScore, int postdaily,
			int selfservice, int testing, int message, int knowledge,
			String detail) {
		// The body is Map.toString output with every "=" turned into ":". The key order follows
		// HashMap iteration, not insertion order, and the keys are not quoted.
		String link = URL_API_BASE + URL_feedback;
		HttpResponse r = null;

		Map<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("totalScore", totalScore);
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("message", message);
		map.put("selfservice", selfservice);
		map.put("testing", testing);
		map.put("postdaily", postdaily);
		map.put("knowledge", knowledge);

		// The inner map's toString is stored as text, e.g. "{postdaily=2, testing=4, ...}". The
		// replaceAll below turns it into "{postdaily:2, testing:4, ...}" inside the outer body.
		String score = map.toString();
		hashmap.put("moduleScore", score);
		Gson gson = new Gson();
		// Gson encodes detail as a quoted, escaped string, e.g. hi becomes "hi" with the quotes.
		// Because replaceAll runs over the whole body afterwards, an "=" inside detail also
		// becomes ":".
		hashmap.put("detail", gson.toJson(detail));
		r = WebClient.postMessage(link, hashmap.toString().replaceAll("=", ":"));
		if (r != null && r.code == 200) {
			// Success needs both a 200 status and a body that is exactly the text true.
			if(r.body.equals("true")){
				return true;
			}
			 
		}
		return false;
	}

	//用户注册
	@Override
	public String regist(String phone, String pwd) {
		// The phone number is sent as the username. The method returns the text "200" on success
		// and otherwise the raw response body, so the caller gets the server's message.
		String link = URL_API_BASE + URL_REGIST;
		UserInfo userinfo = new UserInfo();
		userinfo.setUsername(phone);
		userinfo.setPassword(pwd);
		String content = new Gson().toJson(userinfo);
		HttpResponse r = WebClient.postMessage(link, content);
		Log.v(TAG, "regist网络返回code------------------------------------->"
				+ r.code);
		Log.v(TAG, "regist网络返回body------------------------------------->" + r.body);
		if (r.code == 200) {
			return "200";
		}
		return r.body;
	}

	/**
	 * 获取验证码图片
	 */
	@Override
	public JSONObject getImageidentify()
	{
		// Uses the one-argument getToken form and returns the parsed JSON reply. It returns null
		// on a non-200 status, a null body, or a body that is not a JSON object.
		JSONObject obj = null;
        String link=URL_API_BASE + URL_Get_Image_Identify;
        Log.v(TAG, "link-------------------->"+link);
        HttpResponse r = WebClient.getToken(link);
        if(r != null && r.code == 200)
        {
        	if(r.body != null)
        	{
 				// 解析结果信息
                try {
					obj = new JSONObject(r.body);
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
        	    
 			}
        }
        return obj;
	}

	/**
	 * 获取图片二进制数组
	 * @param url
	 * @return
	 */
	@Override
	public byte[] getUrlByte(String url){
		// url is relative to URL_API_BASE. Returns the response's raw bytes on 200 and null
		// otherwise.
		byte[] bytes = null;
		String link=URL_API_BASE + url;
        Log.v(TAG, "link-------------------->"+link);
		HttpResponse r = WebClient.getUrlBytes(link,null);
		if(r != null && r.code == 200){
			bytes = r.bytes;
		}
		return bytes;
	} 
	
	
	/**
	 * 发送设置验证码请求
	 * @param contact
	 * @param image
	 * @return
	 */
	@Override
	public boolean postIdentifyCode(String contact,String image)
	{
		// Sends the contact and the typed image code together as IdentifyInfo JSON; true only when
		// the status is 200.
		String link=URL_API_BASE + URL_Post_Identify_ImageCode;
		boolean res = false;
		IdentifyInfo info = new IdentifyInfo();
		info.setImgCode(image);
		info.setContact(contact);
		String content = new Gson().toJson(info);
		Log.v(TAG,"postIdentifyCode()  link,json------------------------------------->"+link+","+content.toString());
		HttpResponse r = WebClient.postMessage(link, content);
		Log.v(TAG,"postIdentifyCode()  code------------------------------------->"+r.code);
		Log.v(TAG,"postIdentifyCode()  body------------------------------------->"+r.body);
		if (r.code == 200) {
			res= true;
		}		
		return res;
	}
	
	/**
	 * 发送联系方式验证码
	 * @param contactcode
	 * @return
	 */
	@Override
	public boolean postIdentifyContactCode(String contactcode)
	{
		// Sends only the verification code in IdentifyInfo; the other fields stay unset.
		String link=URL_API_BASE + URL_Post_Identify_ContactCode;
		boolean res = false;
		IdentifyInfo info = new IdentifyInfo();
		info.setVerifycode(contactcode);
		String content = new Gson().toJson(info);
		Log.v(TAG,"postIdentifyContactCode()  json------------------------------------->"+content.toString());
		HttpResponse r = WebClient.postMessage(link, content);
		Log.v(TAG,"postIdentifyContactCode()  code------------------------------------->"+r.code);
		Log.v(TAG,"postIdentifyContactCode()  body------------------------------------->"+r.body);
		if (r.code == 200) {
			res= true;
		}		
		return res;
	}
	
	/**
	 * 修改密码
	 * @param password
	 * @return
	 */
	@Override
	public boolean postNewPassword(String password)
	{
		// Only the password field of IdentifyInfo is set. Gson skips null fields by default, so
		// the body carries just that value.
		String link=URL_API_BASE + URL_Post_Change_Password;
		boolean res = false;
		IdentifyInfo info = new IdentifyInfo();
		info.setPassword(password);
		String content = new Gson().toJson(info);
		HttpResponse r = WebClient.postMessage(link, content);
		Log.v(TAG,"postNewPassword()  code------------------------------------->"+r.code);
		Log.v(TAG,"postNewPassword()  body------------------------------------->"+r.body);
		if (r.code == 200) {
			res= true;
		}		
		return res;
	}

	/**
	 * Returns the whole reply as a JSONObject for the caller to read, or null on failure or
	 * unparsable JSON.
	 */
	@Override
	public JSONObject getPuzzleMessage() {
		JSONObject jsonObject=null;
		HttpResponse r=null;
		String link=URL_API_BASE+URL_GET_PUZZLE_IMAGE;
		r=WebClient.getMessage(link, null);
		if(r!=null&&r.code==200){
			String jsonStr=r.body;
			System.out.println(r.body);
			try {
				jsonObject=new JSONObject(jsonStr);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		
		return jsonObject;
	}
	@Override
	public JSONObject postMoodLog(String content,String img,String weather,String address,String time) {
		HttpResponse r=null;
		JSONObject jsonObject=null;
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_POST_PUZZLE_NOTE;
		// The caller's names are mapped to the server's keys: img goes to emoticon, address to
		// location and time to endTime. JSONObject.quote escapes each value.
		String str="{\"content\":"+JSONObject.quote(content)+",\"emoticon\":"+JSONObject.quote(img)+",\"weather\":"+JSONObject.quote(weather)+",\"location\":"+JSONObject.quote(address)+",\"endTime\":"+JSONObject.quote(time)+"}";
		r=WebClient.postMessage(link, str);
		if(r!=null&&r.code==200){
			String jsonStr=r.body;
			try {
				jsonObject=new JSONObject(jsonStr);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	@Override
	public JSONObject postPuzzleMessage(String imageId,String patchId) {
		JSONObject jsonObject=null;
		HttpResponse r=null;
		String link=URL_API_BASE+URL_POST_PUZZLE_IMAGE;
		
		// Both ids are sent as quoted JSON strings under jigsawId and patchId.
		String content="{\"jigsawId\":\""+imageId+"\",\"patchId\":\""+patchId+"\"}";
		r=WebClient.postMessage(link, content);
		if(r!=null&&r.code==200){
			String jsonStr=r.body;
			try {
				jsonObject=new JSONObject(jsonStr);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * Paged history of mood notes. The server keys are renamed for the entity: emoticon goes to
	 * puzzleImage, endTime to date and location to city. Returns null unless the status is 200.
	 */
	@Override
	public ArrayList<PuzzleHistoryEntity> getPuzzleHistoryList(int count, int afterId) {
		HttpResponse r=null;
		ArrayList<PuzzleHistoryEntity> phs=null;
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_GET_PUZZLE_HISTORY_LIST;
		String content="{\"count\":\""+count+"\",\"afterId\":\""+afterId+"\"}";
		
		r=WebClient.postMessage(link, content);
		Log.d("---------",r.code+"");
		if(r!=null&&r.code==200){
			phs=new ArrayList<PuzzleHistoryEntity>();
			String jsonStr=r.body;
			try {
				JSONArray arr=new JSONArray(jsonStr);
				
				for(int i=0;i<arr.length();i++){
					PuzzleHistoryEntity ph=new PuzzleHistoryEntity();
					JSONObject obj=(JSONObject) arr.get(i);
					if(obj.has("id")){
						ph.setId(obj.getString("id"));
					}
					if(obj.has("emoticon")){
						ph.setPuzzleImage(obj.getString("emoticon"));
					}
					if(obj.has("content")){
						ph.setPuzzleContent(obj.getString("content"));
					}
					if(obj.has("endTime")){
						ph.setDate(obj.getString("endTime"));
					}
					if(obj.has("location")){
						ph.setCity(obj.getString("location"));
					}
					if(obj.has("weather")){
						ph.setWeather(obj.getString("weather"));
					}
					phs.add(ph);
				}
				return phs;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return phs;
	}

	@Override
	public boolean deletePuzzleNote(String id) {
		HttpResponse r=null;
		boolean falg=false;
		// The note id is placed in the path and the POST has no body; only a 200 status counts as
		// deleted.
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+"/logrecord/"+id+"/delete";
		r=WebClient.postMessage(link, null);
		if(r!=null&&r.code==200){
			falg=true;
		}
		return falg;
	}

	@Override
	public boolean modifyPuzzleNote(String emotion, String content, String id) {
		HttpResponse r=null;
		boolean falg=false;
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_POST_MODIFY_NOTE;
		// Sends the new emoticon and content together with the note id, all escaped by
		// JSONObject.quote.
		String str="{\"emoticon\":"+JSONObject.quote(emotion)+",\"content\":"+JSONObject.quote(content)+",\"id\":"+JSONObject.quote(id)+"}";
		r=WebClient.postMessage(link, str);
		if(r!=null&&r.code==200){
			falg=true;
		}
		return falg;
	}

	/**
	 * Builds a list of counts in the fixed order H, P, S, A, F, X, B.
	 */
	@Override
	public List<Integer> getPuzzleColumnarChart() {
		List<Integer> list=null;
		HttpResponse r=null;
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_GET_PUZZLE_COLUM_CHART;
		
		Log.i("puzzleLink", link);
		r=WebClient.getMessage(link, null);
		if(r!=null&&r.code==200){
			list=new ArrayList<Integer>();
			String jsonStr=r.body;
			try {
				JSONObject jsonObject=new JSONObject(jsonStr);
				// Missing keys are skipped rather than filled with zero, so positions shift. For
				// example, a reply without "S" gives [H, P, A, F, X, B], and index 2 then holds A.
				// A JSONException partway through returns the values added so far.
				if(jsonObject.has("H")){
					list.add(jsonObject.getInt("H"));
				}
				if(jsonObject.has("P")){
					list.add(jsonObject.getInt("P"));
				}
				if(jsonObject.has("S")){
					list.add(jsonObject.getInt("S"));
				}
				if(jsonObject.has("A")){
					list.add(jsonObject.getInt("A"));
				}
				if(jsonObject.has("F")){
					list.add(jsonObject.getInt("F"));
				}
				if(jsonObject.has("X")){
					list.add(jsonObject.getInt("X"));
				}
				if(jsonObject.has("B")){
					list.add(jsonObject.getInt("B"));
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Paged list of jigsaw pictures. The renames are: jigsawId goes to pictureId, tip to explain,
	 * resourceUrl to url, and splitDef to setSpiltDef. Counts are kept as strings.
	 */
	@Override
	public List<MyPicture> getPicturesList(int count, int afterId) {
		HttpResponse r=null;
		List<MyPicture> list=null;
		String link=URL_API_BASE+URL_GET_PICTURES;
		String content="{\"count\":\""+count+"\",\"afterId\":\""+afterId+"\"}";
		
		r=WebClient.postMessage(link, content);
		if(r!=null&&r.code==200){
			list=new ArrayList<MyPicture>();
		  String jsonStr=r.body;
		  try {
			JSONArray arr=new JSONArray(jsonStr);
			for(int i=0;i<arr.length();i++){
				  MyPicture mp=new MyPicture();
				  JSONObject obj=(JSONObject) arr.get(i);
				  if(obj.has("id")){
					  mp.setId(obj.getString("id"));
				  }
				  if(obj.has("jigsawId")){
					  mp.setPictureId(obj.getString("jigsawId"));
				  }
				  if(obj.has("lostCount")){
					  mp.setLostCount(obj.getString("lostCount"));
				  }
				  if(obj.has("lostPatch")){
					  mp.setLostPatch(obj.getString("lostPatch"));
				  }
				  if(obj.has("fixedCount")){
					  mp.setFixedCount(obj.getString("fixedCount"));
				  }
				  if(obj.has("fixedPatch")){
					  mp.setFixedPatch(obj.getString("fixedPatch"));
				  }
				  if(obj.has("updateTime")){
					  mp.setUpdateTime(obj.getString("updateTime"));
				  }
				  if(obj.has("splitDef")){
					  mp.setSpiltDef(obj.getString("splitDef"));
				  }
				  if(obj.has("resourceUrl")){
					  mp.setUrl(obj.getString("resourceUrl"));
				  }
				  if(obj.has("tip")){
					  mp.setExplain(obj.getString("tip"));
				  }
				  if(obj.has("name")){
					  mp.setName(obj.getString("name"));
				  }
				  list.add(mp);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		  
		}
		return list;
	}

	/**
	 * Sends count and afterId as strings and returns only the values of the reply object, in the
	 * order jsonObject.keys() yields them. The key names are dropped, so callers receive bare
	 * numbers.
	 */
	@Override
	public List<Integer> getPuzzleLineChart(int count, int afterId) {
		List<Integer> list=null;
		HttpResponse r=null;
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_POST_PUZZLE_LINE_CHART;
		Log.i("puzzleLink", link);
		String content="{\"count\":\""+count+"\",\"afterId\":\""+afterId+"\"}";
		r=WebClient.postMessage(link, content);
		Log.i("getPuzzlColumChartCode", r.code+"");
		if(r!=null&&r.code==200){
			list=new ArrayList<Integer>();
			String jsonStr=r.body;
			try {
				JSONObject jsonObject=new JSONObject(jsonStr);
				Log.i("lineData-------------->", jsonStr);
				Iterator<String> keys = jsonObject.keys();
				while (keys.hasNext()){
					String key = keys.next();
					// getInt throws for a value that is not numeric. The catch then falls through
					// and the values collected before that point are returned.
					Integer value = jsonObject.getInt(key);
					list.add(value);
				}
				return list;
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Turns each key/value pair of the reply into a ChocolateBean with the number as text, e.g.
	 * {"share":5} gives ChocolateBean("share", "5"). Returns null unless the status is 200.
	 */
	@Override
	public List<ChocolateBean> getChocolateBeanRole() {
		List<ChocolateBean> list=null;
		HttpResponse r=null;
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_GET_CHOCOLATE_BEAN_ROLE;
		r=WebClient.getMessage(link, null);
		if(r!=null&&r.code==200){
			list=new ArrayList<ChocolateBean>();
			String jsonStr=r.body;
			try {
				JSONObject jsonObject=new JSONObject(jsonStr);
				Log.i("lineData-------------->", jsonStr);
				Iterator<String> keys = jsonObject.keys();
				while (keys.hasNext()){
					String key = keys.next();
					Integer value = jsonObject.getInt(key);
					ChocolateBean cb=new ChocolateBean(key , value+"");
					list.add(cb);
				}
				return list;
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Paged point history. serviceCode is stored as operate, endTime as time and gainedPoints as
	 * score.
	 */
	@Override
	public List<ChocolateBeanHistory> getChocolateBeanHistory(int count,int afterId) {
		HttpResponse r=null;
		List<ChocolateBeanHistory> list=null;
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_GET_CHOCOLATE_BEAN_HISTORY;
		String content="{\"count\":\""+count+"\",\"afterId\":\""+afterId+"\"}";
		r=WebClient.postMessage(link, content);
		if(r!=null&&r.code==200){
			list=new ArrayList<ChocolateBeanHistory>();
		  String jsonStr=r.body;
		  try {
			JSONArray arr=new JSONArray(jsonStr);
			for(int i=0;i<arr.length();i++){
				  ChocolateBeanHistory cb=new ChocolateBeanHistory();
				  JSONObject obj=(JSONObject) arr.get(i);
				  if(obj.has("id")){
					  cb.setId(obj.getString("id"));
				  }
				  if(obj.has("serviceCode")){
					  cb.setOperate(obj.getString("serviceCode"));
				  }
				  if(obj.has("endTime")){
					  cb.setTime(obj.getString("endTime"));
				  }
				  if(obj.has("gainedPoints")){
					  cb.setScore(obj.getString("gainedPoints"));
				  }
				  list.add(cb);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		  
		}
		return list;
	}

	/**
	 * On 200 this always returns a TestResult, even when "usageResult" is missing; only the fields
	 * present inside usageResult are filled. Any non-200 outcome returns null.
	 */
	@Override
	public TestResult getTestResult(String requestBody) {
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_POST_TEST_RESULT;
		TestResult tr=null;
		HttpResponse r=WebClient.postMessage(link, requestBody);
		if(r!=null&&r.code==200){
			tr=new TestResult();
			try {
				JSONObject jo=new JSONObject(r.body);
				if(jo.has("usageResult")){
					JSONObject jo1=jo.getJSONObject("usageResult");
					if(jo1.has("content")){
						String content=jo1.getString("content");
						tr.setContent(content);
					}
					if(jo1.has("averageValue")){
						String averageValue=jo1.getString("averageValue");
						tr.setAverageVaule(averageValue);
					}
					if(jo1.has("value")){
						String value=jo1.getString("value");
						tr.setValue(value);
					}
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tr;
	}

	/**
	 * Returns the raw plan body for the caller to parse, or "" on failure.
	 */
	@Override
	public String getRelaxPlan() {
		HttpResponse r=null;
		String str="";
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_GET_RELAX_PLAN;
		r=WebClient.getMessage(link, null);
		if(r!=null&&r.code==200){
			str=r.body;
			return str;
		}
		return str;
	}

	@Override
	public boolean isFavorite(String solutionCode, String methodCode, int favorite) {
		HttpResponse r=null;
		// The solution and method codes form path segments, and favorite is sent as an unquoted
		// JSON number, e.g. {"isFavorite":1}. Any 200 reply counts as success, whatever the body
		// says.
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+"/solution/"+solutionCode+"/"+methodCode+"/favorite";
		String content="{\"isFavorite\":"+favorite+"}";
		r=WebClient.postMessage(link, content);
		if(r!=null&&r.code==200){
			return true;
		}
		return false;
	}
	
	/**
	 * Posts to the same endpoint as changeRelaxPlan but returns the raw body, or "" on failure,
	 * instead of parsed entries.
	 */
	@Override
	public String changeRelaxPlanStr(String requestBody) {
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_CHANGE_RELAX_PLAN;
		HttpResponse r=null;
		r=WebClient.postMessage(link, requestBody);
		String str="";
		if(r!=null&&r.code==200){
			str=r.body;
			return str;
		}
		return str;
	}

	
	@Override
	public List<DesSolutionDetail> changeRelaxPlan(String requestBody) {
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_CHANGE_RELAX_PLAN;
		List<DesSolutionDetail> list=null;
		HttpResponse r=null;
		r=WebClient.postMessage(link, requestBody);
		if(r!=null&&r.code==200){
			list=new ArrayList<DesSolutionDetail>();
			try {
				String str=r.body;
				// Caches the raw reply under the stored username followed by
				// "relax_plan_web_cache", e.g. "u1relax_plan_web_cache". This happens before
				// parsing, so the cache is written even if parsing then fails.
				Utils.addMessage(CustomApp.app.pr.getString("m_username")+"relax_plan_web_cache", str);
				JSONArray array=null;
				JSONObject jo1=new JSONObject(str);
				if(jo1.has("methods")){
					// getString returns the text of "methods" whether it came as a string or an
					// array, and that text is parsed again. If "methods" is absent, array stays
					// null, the loop throws, and the catch returns the empty list.
					array=new JSONArray(jo1.getString("methods"));
				}
				for(int i=0;i<array.length();i++){
					DesSolutionDetail dsd=new DesSolutionDetail();
					JSONObject jo=(JSONObject) array.get(i);
					if(jo.has("solutionCode")){
						dsd.setSolutionCode(jo.getString("solutionCode"));
					}
					if(jo.has("methodCode")){
						dsd.setMethodCode(jo.getString("methodCode"));
					}
					if(jo.has("name")){
						dsd.setName(jo.getString("name"));
					}
					if(jo.has("desc")){
						dsd.setDesc(jo.getString("desc"));
					}
					if(jo.has("isCollected")){
						dsd.setIsCollected(jo.getString("isCollected"));
					}
					if(jo.has("isFavorite")){
						String s=jo.getString("isFavorite");
						// Only the exact string "1" marks an entry as checked; "0", "true" or
						// anything else leaves it unchecked.
						if("1".equals(s)){
							dsd.setChecked(true);
						}else{
							dsd.setChecked(false);
						}
						
					}
					if(jo.has("serviceCode")){
						dsd.setServiceCode(jo.getString("serviceCode"));
					}
					if(jo.has("image")){
						dsd.setImagePath(jo.getString("image"));
					}
					if(jo.has("id")){
						dsd.setId(jo.getString("id"));
					}
					if(jo.has("status")){
						dsd.setStatus(jo.getString("status"));
					}
					if(jo.has("type")){
						dsd.setType(jo.getString("type"));
					}
					list.add(dsd);
				}
				return list;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Returns the raw reply body on 200 and "" otherwise.
	 */
	@Override
	public String getPersonalTestResult(String requestBody) {
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_POST_PERSONAL_TEST_RESULT;
		HttpResponse r=null;
		String result="";
		r=WebClient.postMessage(link, requestBody);
		if(r!=null&&r.code==200){
			result=r.body;
		}
		return result;
	}

	/**
	 * Returns the text "200" on success and "" otherwise; the body is ignored.
	 */
	@Override
	public String postPersonalInfo(String requestBody) {
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_POST_PERSONAL_INFO;
		HttpResponse r=null;
		String result="";
		r=WebClient.postMessage(link, requestBody);
		if(r!=null&&r.code==200){
			result=r.code+"";
		}
		return result;
	}

	/**
	 * A POST with no body to the generate endpoint. It copies username, password and tenant when
	 * they are present. On 200 a non-null UserInfo is returned even if parsing fails.
	 */
	@Override
	public UserInfo getUser() {
		String link=URL_API_BASE+URL_GET_USER;
		HttpResponse r=null;
		r=WebClient.postMessage(link, null);
		UserInfo ui=null;
		if(r!=null&&r.code==200){
			String str=r.body;
			ui=new UserInfo();
			try {
				JSONObject jo=new JSONObject(str);
				if(jo.has("username")){
					ui.setUsername(jo.getString("username"));
				}
				if(jo.has("password")){
					ui.setPassword(jo.getString("password"));
				}
				if(jo.has("tenant")){
					ui.setTenant(jo.getString("tenant"));
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		return ui;
	}

	@SuppressLint("NewApi")
	@Override
	public List<HeartTest> getHistoryList(int count,int afterId,String code) {
		// The test code becomes a path segment, e.g. code "abc" gives prefix +
		// "/testing/abc/history". count and afterId are sent as strings.
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+"/testing/"+code+"/history";
		HttpResponse r=null;
		List<HeartTest> list=null;
		String content="{\"count\":\""+count+"\",\"afterId\":\""+afterId+"\"}";
		r=WebClient.postMessage(link, content);
		if(r!=null&&r.code==200){
			list=new ArrayList<HeartTest>();
			System.out.println(r.body);
			try {
				JSONArray ja1=new JSONArray(r.body);
				for(int i=0;i<ja1.length();i++){
					HeartTest ht=new HeartTest();
					JSONObject jo2=(JSONObject) ja1.get(i);
					if(jo2.has("requesterCode")){
						ht.setRequesterCode(jo2.getString("requesterCode"));
					}
					if(jo2.has("serviceCode")){
						ht.setServiceCode(jo2.getString("serviceCode"));
					}
					if(jo2.has("code")){
						ht.setCode(jo2.getString("code"));
					}
					if(jo2.has("title")){
						ht.setName(jo2.getString("title"));
					}
					if(jo2.has("content")){
						ht.setDescription(jo2.getString("content"));
					}
					if(jo2.has("value")){
						ht.setValue(jo2.getString("value"));
					}
					if(jo2.has("resultId")){
						ht.setResultId(jo2.getString("resultId"));
					}
					if(jo2.has("gainedPoints")){
						ht.setGainedPoints(jo2.getString("gainedPoints"));
					}
					if(jo2.has("receiveTime")){
						ht.setReceiveTime(jo2.getString("receiveTime"));
					}
					if(jo2.has("encrypted")){
						ht.setEncrypted(jo2.getString("encrypted"));
					}
					if(jo2.has("isRead")){
						ht.setIsRead(jo2.getString("isRead"));
					}
					if(jo2.has("status")){
						ht.setStatus(jo2.getString("status"));
					}
					if(jo2.has("result")){
						TestResult tr=new TestResult();
						// "result" is read with getString and parsed again, so it is handled the
						// same whether the server sends it as an object or as JSON text.
						JSONObject jo3=new JSONObject(jo2.getString("result"));
						if(jo3.has("id")){
							tr.setId(jo3.getString("id"));
						}if(jo3.has("recordId")){
							tr.setRecordId(jo3.getString("recordId"));
						}
						if(jo3.has("content")){
							tr.setContent(jo3.getString("content"));
						}if(jo3.has("value")){
							tr.setValue(jo3.getString("value"));
						}if(jo3.has("averageValue")){
							tr.setAverageVaule(jo3.getString("averageValue"));
						}if(jo3.has("status")){
							tr.setStatus(jo3.getString("status"));
						}
						ht.setResult(tr);
					}
					list.add(ht);
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}

	/**
	 * Calls getMessage with "" as the second argument, where the other GET calls pass null.
	 * Returns null unless the status is 200, and a partial list if an element fails to parse.
	 */
	@Override
	public List<TestCount> getTestCount() {
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_GET_TEST_COUNT;
		HttpResponse r=null;
		List<TestCount> list=null;
		r=WebClient.getMessage(link, "");
		if(r!=null&&r.code==200){
			list=new ArrayList<TestCount>();
			try {
				JSONArray array=new JSONArray(r.body);
				for(int i=0;i<array.length();i++){
					TestCount tc=new TestCount();
					JSONObject jo=(JSONObject) array.get(i);
					if(jo.has("code")){
						tc.setCode(jo.getString("code"));
					} if(jo.has("count")){
						tc.setCount(jo.getString("count"));
					} if(jo.has("updateTime")){
						tc.setUpdateTime(jo.getString("updateTime"));
					}if(jo.has("id")){
						tc.setId(jo.getString("id"));
					} if(jo.has("status")){
						tc.setStatus(jo.getString("status"));
					}
					list.add(tc);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	//我的舒缓方案
	@Override
	public List<DesSolutionDetail> getMyRelaxList(int count, int afterId) {
		// Unlike the other paged calls, count and afterId are sent as unquoted JSON numbers, e.g.
		// {"count":10,"afterId":0}.
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+URL_GET_MY_RELAX;
		HttpResponse r=null;
		List<DesSolutionDetail> list=null;
		String content="{\"count\":"+count+",\"afterId\":"+afterId+"}";
		r=WebClient.postMessage(link, content);
		System.out.println(link);
		System.out.println(content);
		System.out.println(r.code+""+r.body);
		if(r!=null&&r.code==200){
			list=new ArrayList<DesSolutionDetail>();
			try {
				JSONArray ja=new JSONArray(r.body);
				System.out.println(r.body);
				for(int i=0;i<ja.length();i++){
					DesSolutionDetail dsd=new DesSolutionDetail();
					JSONObject jo=(JSONObject) ja.get(i);
					if(jo.has("methodCode")){
						dsd.setMethodCode(jo.getString("methodCode"));
					}if(jo.has("name")){
						dsd.setName(jo.getString("name"));
					}
					if(jo.has("desc")){
						dsd.setDesc(jo.getString("desc"));
					}if(jo.has("image")){
						dsd.setImagePath(jo.getString("image"));
					}if(jo.has("id")){
						dsd.setId(jo.getString("id"));
					}if(jo.has("status")){
						dsd.setStatus(jo.getString("status"));
					}if(jo.has("serviceCode")){
						dsd.setServiceCode(jo.getString("serviceCode"));
					}if(jo.has("type")){
						dsd.setType(jo.getString("type"));
					}
					// Every entry from this list is marked isCollected "1", whatever the reply
					// contains.
					dsd.setIsCollected("1");
					list.add(dsd);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}

	@Override
	public boolean collectRelaxPlan(String id, String isCollected,String methodCode) {
		boolean flag=false;
		// methodCode goes in the path, while id and isCollected go in the body as quoted strings.
		// Only a 200 status returns true.
		String link=URL_API_BASE+CustomApp.app.pr.getString("prefix")+"/solution/"+methodCode+"/collect";
		String content="{\"id\":\""+id+"\",\"isCollected\":\""+isCollected+"\"}";
		HttpResponse r=WebClient.postMessage(link, content);
		if(r!=null&&r.code==200){
			flag=true;
		}
		return flag;
	}
}
