/*
 * Wraps JPush alias and tag registration and clearing, and holds a navigation helper used when
 * leaving a screen opened from a push. logalias turns the tag list into a set before registering
 * it, and outalias sends an empty alias with an empty tag set.
 */
package com.peldalio.chocolate.utils;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.peldalio.chocolate.activity.HomeActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 类描述：极光推送工具类
 *
 */
public class JPushUtils {
	/**
	 * 设置别名，标签
	 * @param con
	 * @param alias 别名
	 * @param tagslist 标签
	 */
	public static void logalias(Context con,String alias,List<String> tagslist){
		Set<String> sets = getSet(tagslist);
		JPushInterface.setAliasAndTags(con, alias, sets);
	}
	
	/**
	 * 得到标签set
	 * @param tagslist 标签
	 * @return Set<String>
	 */
	private static Set<String> getSet(List<String> tagslist){
		// A null list stays null and is not turned into an empty set, while an empty list gives an
		// empty set. Repeated tags collapse into one, so ["a","a","b"] gives {"a","b"}.
		Set<String> hashset = null;
		if(tagslist == null){
			hashset = null;
		}else{
			hashset = new HashSet<String>();
			if(tagslist.size() > 0){
				for(String tag : tagslist){
					hashset.add(tag);
				}
			}
		}
		
		return hashset;
	}
	
	/**
	 * 注销别名
	 * @param con
	 */
	 public static void outalias(Context con){
		 Set<String> hashset = new HashSet<String>();
		 JPushInterface.setAliasAndTags(con, "", hashset);
	 }
	 
	/**
	 * 后退跳转到主界面兼容闪屏界面
	 * @param con
	 * @param name
	 */
	 public static void back(Context con,String name){
		// Navigation happens only when name is exactly "jpush"; null or any other value does
		// nothing.
		if (name != null && name.equals("jpush")) {
			Intent intent = new Intent(con, HomeActivity.class);
			// CLEAR_TOP finishes the activities above an existing HomeActivity instead of stacking
			// a new copy on top of them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("jpush", "jpush");
			con.startActivity(intent);
		}
	 }
}
