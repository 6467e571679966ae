/*
 * Declares the abstract contract the app uses for account handling, profile data, daily posts,
 * messages, puzzles, relax plans, tests and downloads, and holds the Android Context that
 * implementations read storage from. Subclasses supply every operation, and results come back as
 * entities, JSON objects or plain values. Since each operation can be implemented quite
 * differently, callers should check for null or false results rather than assume data is present.
 */
package com.peldalio.chocolate.common;

import android.content.Context;

import com.peldalio.chocolate.entity.ChocolateBean;
import com.peldalio.chocolate.entity.ChocolateBeanHistory;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.entity.HeartTest;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class ZdxlInterface {
	
	/**
	 * Protected so subclasses can reach it directly. It is set only by the one-argument
	 * constructor and stays null otherwise.
	 */
	protected Context context;
	
	/**
	 * The given context is stored as is and used for every later preference or resource lookup.
	 */
	public ZdxlInterface(Context context){
		this.context = context;
	}
	
	/**
	 * Lets subclasses be built before a Context exists, and they then have to assign context
	 * themselves before relying on it.
	 */
	public ZdxlInterface() {
	
	    }

	/**
	 * Returns a success flag only, so any session data has to be kept by the implementation.
	 */
	public abstract boolean login(String username, String password);
	
	public abstract boolean updateUserInfo(UserInfo user);
	
	/**
	 * Returns a UserInfo assembled by the implementation, in whatever way it chooses to store the
	 * user.
	 */
	public abstract UserInfo getUserInfo();
	
	public abstract boolean addHappIndex(int happinessIndex);
	
	public abstract UsageResult addRelaxTrainingRecord(String content);
	
	public abstract UsageResult addNewShareRecord(SharedRecord share);
	
	public abstract List<UsageRecord> getAllUserRecord();
	
	
	public abstract	String regist(String username, String password);
	
	/**
	 * One of several list calls that take a count and a cursor argument, whose meaning is left to
	 * the implementation.
	 */
	public abstract ArrayList<PostDaily> getPostDailys(int count, String afterId);
	
    public abstract UsageItem messageQuestionClosely(UsageItem usageItem);
    
    public abstract PostDaily getdetailPostDaily(String id);
    
    public abstract boolean collect(String id, int isCollect);
    
    public abstract boolean updatePassword(String oldPassword, String newPassword);
    
    public abstract UserInfo userMessage();
    
    public abstract ArrayList<PostDaily> collectList(int count, String afterid);
    
    public abstract int[] MessageList();
    
    public abstract boolean ReadMessage(int id);
    
    public abstract boolean feedback(String totalScore,int postdaily,int selfservice,int testing,int message,
                          int knowledge,String detail);
    
    /**
     * Success is reported as a boolean, so callers learn nothing about the reason a transfer
     * fails.
     */
    public abstract boolean download(String filepath, String sdcardpath);
    
    public abstract String getLatestDefVersion();
    
    public abstract String getLatestZDataVersion(String localVersion);
    
    public abstract boolean UpdateDef();
    
    public  abstract  String  updateHappyVaule();
    
    
    public abstract void read(String id);
    
    public abstract byte[] getUrlByte(String url);
    
    
    public abstract  JSONObject getImageidentify();
    
    public abstract  boolean postIdentifyCode(String contact,String image);
    
    public abstract  boolean  postIdentifyContactCode(String contactcode);
    
    public abstract  boolean postNewPassword(String password);
    
    /**
     * Results that come back as a JSONObject leave parsing to the caller, with no typed entity in
     * between.
     */
    public abstract  JSONObject getPuzzleMessage();
    
    public abstract  JSONObject postMoodLog(String content,String emoticon,
                                            String weather,String location,String endTime);
    
    public abstract JSONObject postPuzzleMessage(String imageId,String patchId);
    
    public abstract ArrayList<PuzzleHistoryEntity> getPuzzleHistoryList(int count, int afterId);
    
    public abstract  boolean deletePuzzleNote(String id);
    
    public abstract   boolean modifyPuzzleNote(String emotion,String content,String id);
    
    public abstract  List<Integer>  getPuzzleColumnarChart();
    
    public abstract List<MyPicture> getPicturesList(int count,int afterId);
    
    public abstract  List<Integer> getPuzzleLineChart(int count, int afterId);
    
    public abstract   List<ChocolateBean>  getChocolateBeanRole();
    
    public abstract  List<ChocolateBeanHistory> getChocolateBeanHistory(int count, int afterId);
    
    public abstract TestResult getTestResult(String requestBody);
    
    public abstract List<DesSolutionDetail> getMyRelaxList(int count, int afterId);
    
    public abstract String getRelaxPlan();
    
    public abstract  List<DesSolutionDetail>  changeRelaxPlan(String content);
    
    public abstract   boolean collectRelaxPlan(String id,String isCollected, String methodCode);
            
    public abstract String getPersonalTestResult(String requestBody);
    
    public abstract  String  postPersonalInfo(String info);
    
    public abstract   UserInfo  getUser();
    
    public   abstract  List<HeartTest> getHistoryList(int count, int afterId,String code);
           
    public  abstract  boolean  isFavorite(String solutionCode,
                                          String methodCode, int state ) ;
    
    public  abstract   String  changeRelaxPlanStr(String content);
    
    /**
     * Overlaps with download but takes a link, a file name and a target path as separate
     * arguments.
     */
    public abstract boolean downLoadFile(String link,String fileName,String path);

    /**
     * Has no paging arguments, unlike the history and list calls above it.
     */
    public abstract   List<TestCount>   getTestCount();
}
