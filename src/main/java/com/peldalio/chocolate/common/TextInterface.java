/*
 * Implements the abstract service contract using the app's private SharedPreferences, handing only
 * login off to the jv_web object held by CustomApp.app. Several preference files are in play:
 * "Notification" holds one '@'-joined id string, "Log_password" holds one password, and
 * "User_information" holds the credentials from setInfoMesg plus the profile fields from
 * saveProfile, which getUserInfo reads back. outapp empties the user and download related files.
 * getMesItem, getMesgList and getUsr build a usage record step by step, and getMesItem stamps each
 * item with the username stored by setInfoMesg.
 */
package com.peldalio.chocolate.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.peldalio.chocolate.CustomApp;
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
import com.peldalio.chocolate.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Every preference method goes through the inherited context field, so the instance needs a
 * non-null context before any of them is called.
 */
public class TextInterface extends ZdxlInterface {


    /**
     * Leaves context null, so the preference-backed methods throw NullPointerException until
     * context is assigned.
     */
    public TextInterface() {
    }

    public TextInterface(Context context) {
        super(context);
    }

    /**
     * Nothing is written locally here, so the caller has to call setInfoMesg itself if getUserInfo
     * and getMesItem are to see these credentials.
     */
    @Override
    public boolean login(String username, String password) {

        return CustomApp.app.jv_web.login(username, password);
    }



    /**
     * Java's split drops trailing empty strings, so "a@b@" gives ["a","b"], while an empty or
     * missing entry gives a single element, the empty string.
     */
    public String[] getNotificationIds() {

        // Notification ids are kept as a single '@'-separated string
        SharedPreferences prefs = context.getSharedPreferences("Notification", Context.MODE_PRIVATE);

        String[] ids = prefs.getString("notf", "").split("@");
        return ids;
    }

    /**
     * Rebuilds the list without any entry equal to id and always ends the result with '@'. For
     * example, "a@b@c@" with id "b" splits to [a,b,c] and is saved as "a@c@". Every copy of a
     * duplicated id is dropped.
     */
    public void deleteNotificationId(String id) {

        SharedPreferences prefs = context.getSharedPreferences("Notification", Context.MODE_PRIVATE);
        StringBuffer sb = new StringBuffer();
        String[] ids = prefs.getString("notf", "").split("@");
        // split always returns at least one element, so this test always passes.
        if (ids.length > 0) {

            for (int i = 0; i < ids.length; i++) {


                // id is the receiver of equals, so a null id throws NullPointerException.
                if (!id.equals(ids[i])) {

                    sb.append(ids[i]);
                    sb.append("@");
                }

            }

        }

        Editor editor = prefs.edit();
        editor.putString("notf", sb.toString());
        editor.commit();


    }


    /**
     * Same filtering as the single-argument version, but it reads the given context instead of the
     * field, so it works on an instance built without one.
     */
    public void deleteNotificationId(String id, Context context) {


        SharedPreferences prefs = context.getSharedPreferences("Notification", Context.MODE_PRIVATE);

        StringBuffer sb = new StringBuffer();

        // When nothing is stored, the split is skipped and the value stays the empty string.
        if (!prefs.getString("notf", "").equals("")) {
            String[] ids = prefs.getString("notf", "").split("@");
            if (ids.length > 0) {

                for (int i = 0; i < ids.length; i++) {


                    if (!id.equals(ids[i])) {

                        sb.append(ids[i]);
                        sb.append("@");


                    }

                }

            }

        }


        // commit writes synchronously, so the new list can be read back as soon as this method
        // returns.
        Editor editor = prefs.edit();
        editor.putString("notf", sb.toString());
        editor.commit();


    }


    /**
     * The value is stored as given and replaces any earlier one under "logps".
     */
    public void saveLogPassword(String password) {

        SharedPreferences sp = context.getSharedPreferences(
                "Log_password", Context.MODE_PRIVATE);


        Editor editor = sp.edit();
        editor.putString("logps", password);
        editor.commit();

    }

    /**
     * True only when "logps" is missing or empty, because getString falls back to "" in both
     * cases.
     */
    @SuppressLint("NewApi")
    public boolean isLogPassword() {

        context.getSharedPreferences("Log_password", Context.MODE_PRIVATE);


        SharedPreferences sp = context.getSharedPreferences(
                "Log_password", Context.MODE_PRIVATE);

        // true when no log password has been stored
        if ((sp.getString("logps", "").equals(""))
                && (sp.getString("logps", "").isEmpty())) {

            return true;

        } else {
            return false;
        }


    }


    /**
     * Returns "" when no password has been saved or after cleanLogPassword has run.
     */
    public String getLogPassword() {

        context.getSharedPreferences("Log_password", Context.MODE_PRIVATE);

        SharedPreferences sp = context.getSharedPreferences(
                "Log_password", Context.MODE_PRIVATE);

        String psd = sp.getString("logps", "");

        return psd;
    }


    /**
     * clear removes every key in "Log_password". outapp does not touch this file, so the log
     * password survives it.
     */
    public void cleanLogPassword() {

        SharedPreferences sp = context.getSharedPreferences(
                "Log_password", Context.MODE_PRIVATE);

        Editor editor = sp.edit();
        editor.clear();
        editor.commit();


    }

    /**
     * Sits in the same "User_information" file as the profile, so outapp wipes these credentials
     * along with it.
     */
    public void setInfoMesg(String username, String password) {


        SharedPreferences sp = context.getSharedPreferences(
                "User_information", Context.MODE_PRIVATE);


        Editor editor = sp.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.commit();

    }


    /**
     * Writes each field under its "id_" key and records the time of the save as a formatted string
     * under "endtime". Keys not passed here keep the values they already had.
     */
    public void saveProfile(String id, String famliy, String age, String sex,
                            String email, String phone, String sexd) {


        SharedPreferences sp = context.getSharedPreferences(
                "User_information", Context.MODE_PRIVATE);


        Editor editor = sp.edit();


        // The pattern mixes literal CJK date characters with the time fields, so "endtime" is a
        // display string, not a parseable timestamp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日hh:mm:ss");

        String start = sdf.format(new Date());


        editor.putString("endtime", start);


        editor.putString("id_username", id);


        editor.putString("id_famliyname", famliy);


        editor.putString("id_email", email);

        editor.putString("id_phone", phone);


        editor.putString("id_age", age);


        editor.putString("id_sex", sex);

        editor.putString("id_sexd", sexd);

        editor.commit();


    }


    /**
     * Copies the UserInfo getters into the same keys as the seven-string overload and also stores
     * the card number under "id_cardNo". A null us throws before anything is committed.
     */
    public void saveProfile(UserInfo us) {


        SharedPreferences sp = context.getSharedPreferences(
                "User_information", Context.MODE_PRIVATE);


        Editor editor = sp.edit();


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日hh:mm:ss");

        String start = sdf.format(new Date());


        editor.putString("endtime", start);


        editor.putString("id_username", us.getAlias());


        editor.putString("id_famliyname", us.getName());


        editor.putString("id_email", us.getEmail());

        editor.putString("id_phone", us.getCellPhone());


        editor.putString("id_age", us.getAge());


        editor.putString("id_sex", us.getSex());

        editor.putString("id_cardNo", us.getCardNo());

        editor.putString("id_sexd", us.getSexDisplay());

        editor.commit();

    }

    /**
     * Each file gets its own editor and commit, so if one step fails, the files cleared before it
     * stay cleared.
     */
    public void outapp() {


        SharedPreferences imageInfo = context.getSharedPreferences("imageInfo", Context.MODE_PRIVATE);
        Editor e = imageInfo.edit();
        e.clear();
        e.commit();


        SharedPreferences dloding = context.getSharedPreferences("DownLoding", Context.MODE_PRIVATE);
        Editor editord = dloding.edit();
        editord.clear();
        editord.commit();


        SharedPreferences sp = context.getSharedPreferences(
                "User_information", Context.MODE_PRIVATE);
        Editor editor2 = sp.edit();
        editor2.clear();
        editor2.commit();


        SharedPreferences sp1 = context.getSharedPreferences(
                "Logincont", Context.MODE_PRIVATE);
        Editor editor11 = sp1.edit();
        editor11.clear();
        editor11.commit();


        SharedPreferences sp2 = context.getSharedPreferences(
                "Maincont", Context.MODE_PRIVATE);
        Editor editor21 = sp2.edit();
        editor21.clear();
        editor21.commit();


    }

    @Override
    public boolean updateUserInfo(UserInfo userInfo) {


        return true;
    }

    /**
     * Builds a new UserInfo on each call from "User_information". Any key that was never written
     * comes back as "".
     */
    @Override
    public UserInfo getUserInfo() {
        SharedPreferences sp = context.getSharedPreferences(
                "User_information", Context.MODE_PRIVATE);
        UserInfo userInfo = new UserInfo();
        userInfo.setAlias(sp.getString("id_username", ""));
        userInfo.setName(sp.getString("id_famliyname", ""));

        userInfo.setEmail(sp.getString("id_email", ""));
        userInfo.setSex(sp.getString("id_sex", ""));
        userInfo.setAge(sp.getString("id_age", ""));
        userInfo.setSexDisplay(sp.getString("id_sexd", ""));
        userInfo.setCellPhone(sp.getString("id_phone", ""));

        userInfo.setUsername(sp.getString("username", ""));

        userInfo.setPassword(sp.getString("password", ""));
        return userInfo;
    }

    @Override
    public boolean addHappIndex(int happinessIndex) {


        return true;
    }

    @Override
    public UsageResult addRelaxTrainingRecord(String content) {
        return null;
    }

    /**
     * startTime is formatted through Utils.dateToString, and the end time is whatever string
     * Utils.getTimeStr returns at the moment of the call.
     */
    public UsageRecord getUsr(String ServiceCode, String title, String cont, String code, Date startTime, List<UsageItem> ur, int value) {

        UsageRecord usr = new UsageRecord();
        usr.setServiceCode(ServiceCode);
        usr.setTitle(title);
        usr.setContent(cont);
        usr.setCode(code);
        usr.setItems(null);
        usr.setStartTime(Utils.dateToString(startTime));
        usr.setEndTime(Utils.getTimeStr());

        usr.setItems(ur);


        usr.setValue(value);


        return usr;

    }

    /**
     * Returns a mutable list of exactly one element, in the shape getUsr takes for its items.
     */
    public List<UsageItem> getMesgList(UsageItem item) {

        List<UsageItem> list = new ArrayList<UsageItem>();
        list.add(item);


        return list;

    }

    /**
     * Each call rereads preferences through getUserInfo to fill the sender code, so the sender is
     * "" until setInfoMesg has stored a username.
     */
    public UsageItem getMesItem(String title, String cont, Date startTime, int recorid) {


        UsageItem item = new UsageItem();


        item.setRecordId(recorid);


        item.setTitle(title);
        item.setContent(cont);
        item.setStartTime(Utils.dateToString(startTime));
        item.setEndTime(Utils.getTimeStr());


        item.setSenderCode(getUserInfo().getUsername());


        return item;
    }


    @Override
    public String getLatestDefVersion() {
        return null;
    }

    @Override
    public String getLatestZDataVersion(String localVersion) {
        return null;
    }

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
    public boolean feedback(String totalScore, int postdaily, int selfservice,
                            int testing, int message, int knowledge, String detail) {
        return false;
    }

    @Override
    public String regist(String username, String password) {
        return null;
    }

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
    public JSONObject postMoodLog(String content, String emoticon,
                                  String weather, String location, String endTime) {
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
    public boolean downLoadFile(String link, String fileName, String path) {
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
