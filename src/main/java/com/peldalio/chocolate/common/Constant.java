/*
 * Gathers values shared across the app: fixed paths under one base folder, string keys, halves of
 * share texts, display numbers, and mutable static lists and a map that hold data loaded at
 * runtime so every screen reads the same copy. The final primitive and String fields are
 * compile-time constants, so Java inlines them into each class that uses them, and changing one
 * means rebuilding those classes. getToast wraps a short Android toast.
 */
package com.peldalio.chocolate.common;

import android.content.Context;
import android.widget.Toast;

import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.RelaxationTraining;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Constant {

	public static final String jpush = "jpush";

	/**
	 * SERVICE_FILE_PATH and DATA_VERSION_FILE_PATH both begin with the text of BASE_PATH but spell
	 * it out, so editing BASE_PATH alone leaves them pointing at the old folder.
	 */
	public static final String SERVICE_FILE_PATH = "MyData/chocolate_personal_date/definition/";
	public static final String DATA_VERSION_FILE_PATH = "MyData/chocolate_personal_date/resource.json";
	public static final String BASE_PATH = "MyData/chocolate_personal_date";
	public static final String ASSETS_DATA_FILE_NAME = "Data.zip";
	public static final String ASSETS_DATA_PWD = "123";
	/** 快速转速 */
	public static final int BALLOON_SPEED_FAST = 6000;
	/** 普通转速 */
	public static final int BALLOON_SPEED_NORMAL = 9000;
	/** 慢速转速 */
	public static final int BALLOON_SPEED_SLOW = 12000;
	public static final float TARGET_SCALE_VALUE = 0.7f;

	public static final String MEDIA_PLAYER_PLAYING = "media_player_playing";

	/**
	 * These strings equal Boolean.toString output, so a flag stored with String.valueOf(boolean)
	 * matches them through equals.
	 */
	public static final String falseFlag = "false";
	public static final String trueFlag = "true";

	public static final String chocolateurl = "www.sample-relax.example";
	public static final String SELFHELP = "selfhelp";
	public static final String AbdBreathService = "AbdBreathService";
	public static final String FULLFUNCTION = "fullfunction";

	public static final String USE_MESSAGE = "use_message";

	/** 分享通信常量URL定义 */
	public static final String shareURL = "shareURL";
	/** 分享示例图片URL定义 */
	public static final String sharePictuerURL = "sharePictureURL";
	/** 分享示例图片Title定义 */
	public static final String shareContent = "shareContent";
	/** 分享给微信过程此次message */
	public static final String STitle = "showmsg_title";
	public static final String SMessage = "showmsg_message";
	public static final String BAThumbData = "showmsg_thumb_data";
	/** 微信开放平台分配给本应用的AppID（WXEntryActivity注册和分享用），发布前换成注册所得的值 */
	public static final String APP_ID = "wx0000000000000000";

	public static final String MyReduceDayReceiveTag = "MyReduceDayReceiveTag";
	public static final String MyFileName = "Myzip.zip";

	/** 日记分享微信内容 */
	public static final String shareMoodNote1 = "我在用【巧克力减压】记录心情，我今天的心情是“";
	/**
	 * Each numbered share pair is joined around one piece of text: shareMoodNote1 + mood +
	 * shareMoodNote2 gives a sentence with the mood inside the quote marks that end part 1 and
	 * start part 2.
	 */
	public static final String shareMoodNote2 = "”。你也来试试吧。";
	/** 减压方法日记内容文 */
	public static final String shareRelaxPlan1 = "今天用【巧克力减压】学会了一个减压方法——“";
	public static final String shareRelaxPlan2 = "”，感觉轻松多了。";
	/** 减压方法练习内容文 */
	public static final String shareRelaxTools1 = "今天用【巧克力减压】完成了一次";
	/**
	 * Unlike the other pairs, these halves carry no quote marks, so the inserted tool name reads
	 * as plain text.
	 */
	public static final String shareRelaxTools2 = "练习，感觉轻松多了。";
	/** 减压文章内容分享文 */
	public static final String shareRelaxEveryDay1 = "今天在【巧克力减压】看了一篇文章——“";
	public static final String shareRelaxEveryDay2 = "”，感觉还不错。";

	/** 心中无霾 */
	public static final String shareXinZhongWuMai = "今天用【巧克力减压】玩了一次心中无霾小游戏，感觉轻松多了。点这里你也可以玩玩 ";

	/** 版本检测存储常量 */
	public static final String APP_SHARE_PRE = "APP";
	public static final String APP_VERSION = "app_Version";

	/** 个人中心review数据文件存储常量 **/
	public static final String personalTest = "personalTest";

	/** jpush文件存储 **/
	public static final String reduceDayMessageCache = "reduce_day_message_cache";

	/**************** 放松计划数据缓存 **********************/
	/** 放松计划初次标志 **/
	public static final String relaxPlanIsFrist = "relaxPlanIsFrist";
	/** 放松计划中减压工具状态 —— 最新标志，如果心情或者问题已经触发了推荐小游戏，计划表中的心中无霾就一直会有更新标志 **/
	public static final String relaxToolIsNew = "relaxToolIsNew";
	/** 放松计划减压工具的长度，用于获得游戏后，放松计划中心中无霾跟随改变 */
	public static final String relaxToolLength = "relaxToolLength";
	/** 计划津腾哦文件存储 */
	public static String relaxPlanJsonStr;
	/** 计划在后面会转换成List，使用，只存储最原始数据做，放入文件中 */
	public static List<DesSolutionDetail> relaxPlanList = new ArrayList<DesSolutionDetail>();

	/** 获取本地数据文件时候使用，会根据情况，不要直接使用 */
	public static Map<String, String> map = null;
	/**
	 * The lists start empty but not null, while map starts null, so readers must check map before
	 * use; none of these static fields is final, and assigning a new list replaces it for every
	 * reader.
	 */
	public static List<RelaxationTraining> relaxList = new ArrayList<RelaxationTraining>();
	public static List<HeartTest> testList = new ArrayList<HeartTest>();
	public static List<HeartTest> testPersonalList = new ArrayList<HeartTest>();
	/** 获得来自assets文件中得数据 */
	public static List<DesSolutionDetail> defaultSolutionList = new ArrayList<DesSolutionDetail>();

	public static final String ACTIVE = "active";

	public static final boolean netControl = true;

	/**
	 * Uses Toast.LENGTH_SHORT; Toast.makeText needs a thread with a Looper, so call it from the
	 * main thread.
	 */
	public static void getToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

}
