package com.peldalio.chocolate.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;

import com.LibSharedPreferences.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.AnswerInfo;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.QuestionInfo;
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.entity.ServiceDefinition;
import com.peldalio.chocolate.entity.ServiceItem;
import com.peldalio.chocolate.utils.CommUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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

public class Utils
{

    public static ArrayList<String> getPhoneName(Context context)
    {
        ArrayList<String> list = new ArrayList<String>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext())
        {
            // 取得联系人名字
            int nameFieldColumnIndex = cursor
                    .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            String contact = cursor.getString(nameFieldColumnIndex);
            list.add(contact);
        }
        cursor.close();
        return list;
    }

    public static ServiceDefinition getServiceDefinition(AssetManager am, String filename,
            String key, Context context)
    {
        String jsonstr = null;
        ServiceDefinition sf = null;
        File file = new File(context.getFilesDir()
                + "/MyData/chocolate_personal_date/definition/" + filename);
        if (file.exists())
        {
            try
            {
                FileInputStream is = new FileInputStream(file);
                jsonstr = CommUtil.convertStreamToString(is);
                showLog(">>==========>>get service definition from file:" + file.getAbsolutePath());
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Preferences p = new Preferences(context);
            jsonstr = p.getString(key);
            if (jsonstr == null || "".equals(jsonstr))
            {
                try
                {
                    jsonstr = Utils.readTextFile(am.open(filename));
                    showLog("=======>get json from assets");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
        if (jsonstr != null)
        {
            showLog("============>>get service definition Json :" + jsonstr);
            sf = new Gson().fromJson(
                    jsonstr,
                    new TypeToken<ServiceDefinition>()
                    {
                    }.getType());
        }
        return sf;
    }

    public static String getServiceDefinitionStr(AssetManager am, String filename, String key,
            Context context)
    {
        String jsonstr = null;
        File file = new File(context.getFilesDir()
                + "/MyData/chocolate_personal_date/definition/" + filename);
        if (file.exists())
        {
            try
            {
                FileInputStream is = new FileInputStream(file);
                jsonstr = CommUtil.convertStreamToString(is);
                showLog(">>==========>>get service definition from file:" + file.getAbsolutePath());
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Preferences p = new Preferences(context);
            jsonstr = p.getString(key);
            if (jsonstr == null || "".equals(jsonstr))
            {
                try
                {
                    jsonstr = Utils.readTextFile(am.open(filename));
                    showLog("=======>get json from assets");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }

        return jsonstr;
    }

    public static String readTextFile(InputStream inputStream)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try
        {
            while ((len = inputStream.read(buf)) != -1)
            {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return outputStream.toString();
    }

    /** 获得当前时间字符串 */
    public static String getTimeStr()
    {
        Date curDate = new Date(System.currentTimeMillis());

        return Constant.formatter.format(curDate);
    }

    public static Date stringToDate(String s)
    {
        Date fromdate = null;

        try
        {
            fromdate = Constant.formatter.parse(s);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return fromdate;

    }

    public static String dateToString(Date date)
    {
        String date_string = Constant.formatter.format(date);
        return date_string;
    }

    public static String getDateStr()
    {
        SimpleDateFormat forma = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        return forma.format(curDate);
    }

    /**
     * 将gbk编码的字符按utf-8重新编码
     */
    public static String getUtfString(String str)
    {
        String s = "";
        try
        {
            s = new String(str.getBytes("gbk"), "utf-8");

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return s;
    }

    // 不足两位时前面补0
    public static String getStringChange(int i)
    {
        StringBuilder sb = new StringBuilder();
        if (i < 10)
        {
            sb.append(0);
        }
        sb.append(i);
        return sb.toString();
    }

    // 修改编码
    public static String getCharsetChange(String s)
    {
        String result = "";
        try
        {
            String string = new String(s.getBytes("GBK"), "ISO-8859-1");
            result = new String(string.getBytes("ISO-8859-1"), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /** 获取时间为一年中第几周 */
    public static int getWeekOfYearNum(String date)
    {
        Date d = stringToDate(date);
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(d);
        return c.get(Calendar.WEEK_OF_YEAR);

    }

    public static int floatChage(float value)
    {
        String strings = "#";
        DecimalFormat formatter = new DecimalFormat(strings);
        String p = formatter.format(value);
        int valueInt = Integer.parseInt(p);
        return valueInt;

    }

    private static void showLog(String msg)
    {
        Log.d(Utils.class.getSimpleName(), msg);
    }

    public static boolean isNotNull(String str)
    {
        if (str == null || "".equals(str))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static boolean matchUser(String str)
    {
        Pattern pattern = Pattern.compile("[a-zA-Z][a-zA-Z0-9]{1,20}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean matchPassword(String str)
    {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{5,15}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isNumber(String str)
    {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean matchPhone(String str)
    {
        Pattern phone = Pattern.compile("^(1(([35][0-9])|(47)|[8][0126789]))\\d{8}$");
        Matcher phoneM = phone.matcher(str);
        return phoneM.matches();
    }

    public static boolean matchEmail(String str)
    {
        Pattern email = Pattern
                .compile("^([a-z0-9A-Z]+[_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher emailM = email.matcher(str);
        return emailM.matches();
    }

    
    public static CustomProgressDialog createDialog(Context context)
    {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(
                context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.customprogressdialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(true);
        return customProgressDialog;
    }
    
    public static void getRelaxTrainingData(Context context, boolean download)
    {
        ServiceDefinition sd = Utils.getServiceDefinition(context.getAssets(), "ExerciseList.json",
                "ServiceDefinitions", context);
        Constant.relaxList.clear();
        if (sd != null)
        {
            for (ServiceItem si : sd.items)
            {
                if (si != null)
                {
                    ServiceDefinition sd1 = Utils.getServiceDefinition(context.getAssets(), si.code
                            + ".json", si.code,context);
                    RelaxationTraining rt = new RelaxationTraining();

                    if (sd1 != null)
                    {
                        rt.setCode(sd1.code);
                        rt.setName(sd1.name);
                        rt.setTitle(sd1.title);
                        rt.setDescription(si.description);
                        rt.setCoverImage(si.coverImage);
                        rt.setDetailDescription(sd1.description);
                        rt.setDetailCoverImage(sd1.coverImage);
                        rt.setBackGroundImage(sd1.backGroundImage);
                        rt.setContentAudio(sd1.contentAudio);
                    }
                    else
                    {
                        rt.setCode(si.code);
                        rt.setName(si.name);
                        rt.setTitle(si.title);
                        rt.setDescription(si.description);
                        rt.setCoverImage(si.coverImage);
                        rt.setDetailCoverImage(si.coverImage);
                        rt.setBackGroundImage(si.backGroundImage);
                        rt.setContentAudio(si.contentAudio);
                    }

                    Constant.relaxList.add(rt);
                    if (download)
                    {
                        CommUtil.addMessage(rt.getCode() + "RelaxDownLoadFlag", "true");
                    }
                }
            }
        }
    }

    public static void getTestData(Context context)
    {

        ServiceDefinition definition = Utils.getServiceDefinition(context.getAssets(),
                "TestingService.json", "TestingService", context);

        if (definition != null)
        {

            Constant.testList.clear();
            Constant.testPersonalList.clear();
            for (ServiceItem si : definition.items)
            {
                if (si != null)
                {
                    HeartTest ht = new HeartTest();
                    ht.setSeq(String.valueOf(si.seq));
                    ht.setName(si.name);
                    ht.setCode(si.code);
                    ht.setDescription(si.description);
                    List<QuestionInfo> list = new ArrayList<QuestionInfo>();
                    List<AnswerInfo> answerList = new ArrayList<AnswerInfo>();
                    for (ServiceItem s : si.subItems)
                    {

                        // 是或否
                        if ("bool".equals(s.inputType))
                        {
                            list.clear();

                            for (ServiceItem s2 : s.subItems)
                            {
                                QuestionInfo qi = new QuestionInfo();
                                qi.setName(s2.name);
                                qi.setSeq(String.valueOf(s2.seq));
                                answerList.clear();

                                AnswerInfo ai1 = new AnswerInfo("A", "是", "1", "A");
                                AnswerInfo ai2 = new AnswerInfo("B", "否", "0", "B");
                                answerList.add(ai1);
                                answerList.add(ai2);

                                qi.setAnswers(answerList);
                                list.add(qi);
                            }
                        }
                        else
                        {
                            // answer
                            if ("Choices".equals(s.code))
                            {
                                answerList.clear();

                                for (ServiceItem s3 : s.subItems)
                                {
                                    AnswerInfo ai = new AnswerInfo(s3.code, s3.name,
                                            String.valueOf(s3.value), s3.code);
                                    answerList.add(ai);
                                }
                            }

                            // question
                            if ("TestingItems".equals(s.code))
                            {
                                list.clear();
                                for (ServiceItem s4 : s.subItems)
                                {
                                    QuestionInfo qi = new QuestionInfo();
                                    qi.setName(s4.name);
                                    qi.setSeq(String.valueOf(s4.seq));
                                    list.add(qi);
                                }
                            }
                        }

                        for (QuestionInfo qi : list)
                        {
                            qi.setAnswers(answerList);
                        }
                    }

                    ht.setQuestions(list);
                    if ("none".equals(si.display))
                    {
                        ht.setFirst(true);
                        Constant.testPersonalList.add(ht);
                        Constant.testList.add(ht);
                    }
                    else
                    {

                        Constant.testList.add(ht);
                        Collections.sort(Constant.testList, new Comparator<HeartTest>()
                        {

                            @Override
                            public int compare(HeartTest p0, HeartTest p1)
                            {

                                return new Long(Long.parseLong(p0.getSeq())).compareTo(Long
                                        .parseLong(p1.getSeq()));
                            }
                        });
                    }
                }
            }
        }

    }

    public static void getDefaultSolution(Context context)
    {
        ServiceDefinition sd = Utils.getServiceDefinition(context.getAssets(),
                "defaultSolution.json", "defaultSolution", context);
        Constant.defaultSolutionList.clear();
        if (sd != null)
        {
            for (ServiceItem si : sd.methods)
            {
                if (si != null)
                {
                    DesSolutionDetail dsd = new DesSolutionDetail();
                    dsd.setSolutionCode(si.solutionCode);
                    dsd.setMethodCode(si.methodCode);
                    dsd.setName(si.name);
                    dsd.setServiceCode(si.serviceCode);
                    dsd.setDesc(si.desc);
                    dsd.setImagePath(si.image);
                    dsd.setId(si.id);
                    dsd.setStatus(si.status);
                    dsd.setType(si.type);
                    if (si.isFavorite == 1)
                    {
                        dsd.setChecked(true);
                    }
                    else
                    {
                        dsd.setChecked(false);
                    }

                    Constant.defaultSolutionList.add(dsd);
                }
            }
            
        }

    }
    
    public static boolean isSecondDay(String mark){
        Date d = CommUtil.parseDate(mark+" 23:59:59", "yyyy-MM-dd hh:mm:ss");
               long t = d.getTime();
               long n = System.currentTimeMillis();
               if(n>t)
               {
                   return true;
               }
               else
               {
                   return false;
               }
        
        
    }

}
