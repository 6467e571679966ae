/*
 * Static helpers that share no state: they parse a timestamp into an Android Time, download or
 * down-sample a bitmap, set or clear the push alias and tags through JPushInterface, check whether
 * one package is installed, and return to HomeActivity after a push. The parsing and bitmap
 * helpers catch their exceptions, print them, and return an unset Time or null.
 */
package com.peldalio.chocolate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Time;

import cn.jpush.android.api.JPushInterface;

import com.peldalio.chocolate.activity.HomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//工具类
public class Tools {
    /**
     * Date.getYear counts from 1900 and getMonth is zero-based like Time.month, so only the year
     * is shifted and month "03" becomes 2; on a parse failure the Time is returned with none of
     * these fields set.
     */
    public static Time gettime(String time){//将字符串转化为时间
        Time t=new Time();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date=sdf.parse(time);
            t.year=date.getYear()+1900;
            t.month=date.getMonth();
            t.monthDay=date.getDate();
            t.hour=date.getHours();
            t.minute=date.getMinutes();
            t.second=date.getSeconds();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return t;
    }
    /**
     * Uses a 6 second connect timeout with caching off and decodes the whole body; it returns null
     * if the URL is malformed, the connection fails, or the bytes are not a decodable image.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Alias and tags are sent in one call, with tags built by getSet.
     */
    public static void logalias(Context mContext, String alias, List<String> tagslist) {//负责注册
        JPushInterface.setAliasAndTags(mContext, alias,getSet(tagslist));
    }
    /**
     * Null gives null, an empty list an empty set, and ["a","a","b"] gives {a, b}.
     */
    private static Set<String> getSet(List<String> tagslist) {//返回标签
        Set<String> tags=null;
        if (tagslist==null) {
            tags=null;
        }else{
            tags=new HashSet<String>();
            if (tagslist.size()>0) {
                for(String s:tagslist){
                    tags.add(s);
                }
            }
        }
        return tags;
    }
    public static void outalias(Context mContext) {//退出
        Set<String> tags=new HashSet<String>();
        // Sends an empty alias and an empty, non-null tag set, whereas logalias may pass null
        // tags.
        JPushInterface.setAliasAndTags(mContext, "",tags);
    }
    /**
     * Decodes in two passes, first reading only the size, then doubling the sample size while both
     * halved sides stay at least 250. For 1200x900, 600 and 450 pass so size is 2, then 225 fails,
     * giving 600x450.
     */
    public static Bitmap transbitmap(Context c,int id) {//转化图片
        CustomApp.app.pr.saveString(c.getClass().getName(), c.getClass().getName());
        Bitmap bm = null;
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        try {
            InputStream input = c.getResources().openRawResource(id);
            BitmapFactory.decodeStream(input, null, opt);
            input.close();
            int size=1;
            while (opt.outWidth/size/2>=250&&opt.outHeight/size/2>=250) {
                size*=2;
            }
            final BitmapFactory.Options opt1 = new BitmapFactory.Options();
            opt1.inSampleSize=size;
            // The bounds pass has already read and closed the first stream, so a new one is
            // opened.
            InputStream input1 = c.getResources().openRawResource(id);
            try {
                bm = BitmapFactory.decodeStream(input1, null, opt1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            input1.close();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }
    /**
     * Returns true at the first installed package with this exact name, otherwise false.
     */
    public static boolean check(Context c){//检测adobe插件
        PackageManager pm = c.getPackageManager();
        List<PackageInfo> packlist = pm.getInstalledPackages(PackageManager.GET_SERVICES);
        boolean installed=false;
        for (PackageInfo packageInfo : packlist) {
            if("com.adobe.flashplayer".equals(packageInfo.packageName)){
                installed=true;
                break;
            }
        }
        return installed;
    }
    /**
     * Only the type "jpush" acts, and null does nothing; FLAG_ACTIVITY_CLEAR_TOP finishes the
     * activities above an existing HomeActivity in the task.
     */
    public static void back(Context c,String type) {
        if (type!=null&&type.equals("jpush")) {
            Intent intent = new Intent(c, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("jpush", "jpush");
            c.startActivity(intent);
        }
    }
}
