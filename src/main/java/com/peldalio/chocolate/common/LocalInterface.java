/*
 * Implements ZdxlInterface with no network or storage work: every override ignores its arguments
 * and returns a fixed value. login, updateUserInfo and addHappIndex return true, every other
 * boolean method returns false, read does nothing, and every method returning an object, string,
 * array or list returns null. Callers therefore see success from those three calls but never
 * receive data, so any result must be null-checked before use.
 */
package com.peldalio.chocolate.common;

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

/**
 * 用于替换使用网络请求的接口，不从网络上获取信息
 * 改为从本地获取信息
 * 
 */

public class LocalInterface extends ZdxlInterface {

	/**
	 * Reports success for any username and password, even null ones, yet getUserInfo, getUser and
	 * userMessage still return null, so code after login cannot expect a profile.
	 */
	@Override
	public boolean login(String username, String password) {
		return true;
	}

	/**
	 * Returns true but stores nothing, so a following getUserInfo does not return the edited
	 * userInfo.
	 */
	@Override
	public boolean updateUserInfo(UserInfo userInfo) {
		return true;
	}

	@Override
	public UserInfo getUserInfo() {
		return null;
	}

	/**
	 * The happinessIndex is discarded; the true result only lets callers carry on.
	 */
	@Override
	public boolean addHappIndex(int happinessIndex) {
		return true;
	}

	/**
	 * Returns null rather than a UsageResult, so reading its fields without a null check throws
	 * NullPointerException.
	 */
	@Override
	public UsageResult addRelaxTrainingRecord(String content) {
		return null;
	}

	/**
	 * Null here and from getLatestZDataVersion below, so a caller that calls equals or compareTo
	 * on the result throws NullPointerException.
	 */
	@Override
	public String getLatestDefVersion() {
		return null;
	}

	@Override
	public String getLatestZDataVersion(String localVersion) {
		return null;
	}

	/**
	 * False reports the definition update as not done; nothing is downloaded or written.
	 */
	@Override
	public boolean UpdateDef() {
		return false;
	}

	@Override
	public UsageItem messageQuestionClosely(UsageItem usageItem) {
		return null;
	}

	@Override
	public UsageResult addNewShareRecord(SharedRecord share) {
		return null;
	}

	@Override
	public List<UsageRecord> getAllUserRecord() {
		return null;
	}

	@Override
	public boolean updatePassword(String oldPassword, String newPassword) {
		return false;
	}

	@Override
	public String updateHappyVaule() {
		return null;
	}

	/**
	 * Null, not an empty list, for any count and afterId, so iterating the result directly throws
	 * NullPointerException; the other list getters behave the same way.
	 */
	@Override
	public ArrayList<PostDaily> getPostDailys(int count, String afterId) {
		return null;
	}

	@Override
	public PostDaily getdetailPostDaily(String id) {
		return null;
	}

	@Override
	public boolean collect(String id, int isCollect) {
		return false;
	}

	@Override
	public UserInfo userMessage() {
		return null;
	}

	@Override
	public ArrayList<PostDaily> collectList(int count, String afterid) {
		return null;
	}

	@Override
	public int[] MessageList() {
		return null;
	}

	@Override
	public boolean ReadMessage(int id) {
		return false;
	}

	@Override
	public boolean feedback(String totalScore, int postdaily, int selfservice, int testing,
			int message, int knowledge, String detail) {
		return false;
	}

	@Override
	public String regist(String username, String password) {
		return null;
	}

	/**
	 * Returns false and writes nothing to sdcardpath; downLoadFile below behaves the same.
	 */
	@Override
	public boolean download(String filepath, String sdcardpath) {
		return false;
	}

	@Override
	public byte[] getUrlByte(String url) {
		return null;
	}

	@Override
	public JSONObject getImageidentify() {
		return null;
	}

	@Override
	public boolean postIdentifyCode(String contact, String image) {
		return false;
	}

	@Override
	public boolean postIdentifyContactCode(String contactcode) {
		return false;
	}

	@Override
	public boolean postNewPassword(String password) {
		return false;
	}

	@Override
	public JSONObject getPuzzleMessage() {
		return null;
	}

	@Override
	public JSONObject postMoodLog(String content, String emoticon, String weather,
			String location, String endTime) {
		return null;
	}

	@Override
	public JSONObject postPuzzleMessage(String imageId, String patchId) {
		return null;
	}

	@Override
	public ArrayList<PuzzleHistoryEntity> getPuzzleHistoryList(int count,
			int afterId) {
		return null;
	}

	@Override
	public boolean deletePuzzleNote(String id) {
		return false;
	}

	@Override
	public boolean modifyPuzzleNote(String emotion, String content, String id) {
		return false;
	}

	@Override
	public List<Integer> getPuzzleColumnarChart() {
		return null;
	}

	@Override
	public List<MyPicture> getPicturesList(int count, int afterId) {
		return null;
	}

	@Override
	public List<Integer> getPuzzleLineChart(int count, int afterId) {
		return null;
	}

	@Override
	public List<ChocolateBean> getChocolateBeanRole() {
		return null;
	}

	@Override
	public List<ChocolateBeanHistory> getChocolateBeanHistory(int count,
			int afterId) {
		return null;
	}

	/**
	 * The only void method, so it leaves callers no result to check.
	 */
	@Override
	public void read(String id) {

	}

	@Override
	public TestResult getTestResult(String requestBody) {
		return null;
	}

	@Override
	public String getRelaxPlan() {
		return null;
	}

	/**
	 * Reports false for every solutionCode, methodCode and state.
	 */
	@Override
	public boolean isFavorite(String solutionCode, String methodCode,
			int state) {
		return false;
	}

	@Override
	public List<DesSolutionDetail> changeRelaxPlan(String content) {
		return null;
	}

	@Override
	public String getPersonalTestResult(String requestBody) {
		return null;
	}

	@Override
	public String postPersonalInfo(String info) {
		return null;
	}

	@Override
	public UserInfo getUser() {
		return null;
	}

	@Override
	public List<HeartTest> getHistoryList(int count, int afterId, String code) {
		return null;
	}

	@Override
	public String changeRelaxPlanStr(String content) {
		return null;
	}

	@Override
	public boolean downLoadFile(String link, String fileName,
			String path) {
		return false;
	}

	@Override
	public List<TestCount> getTestCount() {
		return null;
	}

	@Override
	public List<DesSolutionDetail> getMyRelaxList(int count, int afterId) {
		return null;
	}

	@Override
	public boolean collectRelaxPlan(String id, String isCollected,
			String methodCode) {
		return false;
	}

}
