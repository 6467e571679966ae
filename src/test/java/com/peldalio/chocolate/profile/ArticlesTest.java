/*
 * Tests the daily-article list, an article's detail and the collection list against the test
 * server. A row counts as unread when its title is fake-bold and black, and the detail's collect
 * state is read from the resource its button background was created from. The first test marks
 * article 12 read, pages from 10 to 12 rows, then opens article 11 to collect, uncollect and share
 * it. The second collects eleven articles, uncollects the newest from its detail, and checks that
 * the list drops it on return.
 */
package com.peldalio.chocolate.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.MyCollectionActivity;
import com.peldalio.chocolate.activity.ReduceEveryDayActivity;
import com.peldalio.chocolate.activity.ReduceEveryDayDetailActivity;
import com.peldalio.chocolate.entity.PostDaily;
import com.peldalio.chocolate.wxapi.WXEntryActivity;

/** Native graphics, so a title's paint keeps its fake-bold flag. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticlesTest extends ProfileRun {

	private static ListView list(android.app.Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	private static TextView title(ListView list, int i) {
		return (TextView) row(list, i).findViewById(R.id.every_item_title);
	}

	private static boolean unread(TextView title) {
		// Both conditions must hold, so a title that has lost either one counts as read.
		return title.getPaint().isFakeBoldText() && title.getCurrentTextColor() == CustomApp.app.getResources().getColor(R.color.black);
	}

	private static int icon(android.app.Activity screen, int id) {
		// getCreatedFromResId gives the drawable resource the background came from, so the icon
		// can be compared by resource id.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The ids of the articles the account has collected, newest collection first. */
	private static List<String> collected() {
		List<String> ids = new ArrayList<String>();
		// Reads straight from the server, so it reflects what the detail screen's clicks changed
		// there.
		for (PostDaily p : CustomApp.app.jv_web.collectList(20, "0")) {
			ids.add(p.getPostId());
		}
		return ids;
	}

	private static ReduceEveryDayDetailActivity loaded(final ReduceEveryDayDetailActivity detail) {
		// The title being filled in is the sign that the article's data has arrived.
		waitUntil(() -> text(detail, R.id.reduce_title).length() > 0);
		return detail;
	}

	@Test
	public void dailyArticlesPageByPageUnreadMarkedAndTheDetailReadCollectedAndShared() {
		signedIn(null, null);
		// With 12 marked read beforehand, row 0 shows as read and row 1, which opens article 11,
		// shows as unread.
		CustomApp.app.jv_web.read("12");
		ReduceEveryDayActivity daily = Robolectric.buildActivity(ReduceEveryDayActivity.class).setup().get();
		final ListView list = list(daily, R.id.reduce_everyday_refresh_view);
		waitUntil(() -> rows(list) == 10);
		assertEquals(View.GONE, daily.findViewById(R.id.layout_no_every_message).getVisibility());
		assertEquals("和自然待一会儿", title(list, 0).getText().toString());
		assertFalse(unread(title(list, 0)));
		assertTrue(unread(title(list, 1)));
		// Reaching the end loads the next page, adding two rows for twelve in all.
		scrollToEnd(list);
		waitUntil(() -> rows(list) == 12);
		assertEquals("深呼吸的力量", title(list, 11).getText().toString());

		list.setSelection(0);
		// The position passed includes the header views, while the id is the data index.
		list.performItemClick(row(list, 1), 1 + list.getHeaderViewsCount(), 1);
		// The row is marked read as soon as it is clicked.
		assertFalse(unread(title(list, 1)));
		Intent open = nextStarted();
		assertEquals("11", open.getStringExtra("id"));
		assertEquals("", open.getStringExtra("jpush"));
		ReduceEveryDayDetailActivity detail = loaded(Robolectric.buildActivity(ReduceEveryDayDetailActivity.class, open).setup().get());
		assertEquals("写下今天的烦恼", text(detail, R.id.reduce_title));
		assertEquals(10, text(detail, R.id.reduce_date).length());
		WebView page = (WebView) detail.findViewById(R.id.webViewReduceEveryDayDetail);
		assertEquals("http://app.example//posts/11.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(R.drawable.no_collection_icon, icon(detail, R.id.right_btn_left));
		View title = detail.findViewById(R.id.center_title);
		assertTrue("the title bar's buttons leave its title free", title.getRight() <= detail.findViewById(R.id.right_btn_layout).getLeft());
		assertFalse("0".equals(CustomApp.app.jv_web.getPostDailys(10, "12").get(0).getReadCount()));

		click(detail, R.id.right_btn_left_ll);
		toast("收藏成功");
		assertEquals(R.drawable.yes_collection_icon, icon(detail, R.id.right_btn_left));
		assertEquals("11", collected().get(0));
		click(detail, R.id.right_btn_left_ll);
		toast("已取消收藏");
		assertEquals(R.drawable.no_collection_icon, icon(detail, R.id.right_btn_left));
		assertTrue(collected().isEmpty());

		// The share text is the same for the system chooser and for WeChat, so it is built once.
		String text = "今天在【巧克力减压】看了一篇文章——“写下今天的烦恼”，感觉还不错。http://app.example/posts/11.html";
		click(detail, R.id.right_btn_right_ll);
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_other_ll).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		// Picking an option also closes the share dialog.
		assertFalse(share.isShowing());

		// WeChat, where its SDK looks for it.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		click(detail, R.id.right_btn_right_ll);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_friend_ll).performClick();
		WXEntryActivity entry = follow(WXEntryActivity.class);
		assertEquals(text, entry.getIntent().getStringExtra("shareContent"));
		assertEquals("http://app.example/posts/11.html", entry.getIntent().getStringExtra("shareURL"));
		assertEquals("http://app.example/posts/11.png", entry.getIntent().getStringExtra("sharePictureURL"));
		entry.findViewById(R.id.friend_layout).performClick();
		Intent toWechat = nextStarted();
		assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
		assertEquals("http://app.example/posts/11.html", toWechat.getStringExtra("_wxwebpageobject_webpageUrl"));
		assertEquals(text, toWechat.getStringExtra("_wxobject_title"));
		// The thumbnail must be sent as non-empty bytes.
		assertTrue(toWechat.getByteArrayExtra("_wxobject_thumbdata").length > 0);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void myCollectionPageByPageAndAnArticleUncollectedLeavesIt() {
		signedIn(null, null);
		// Eleven collected articles are one more than the ten rows of the first page.
		for (int id = 1; id <= 11; id++) {
			assertTrue(CustomApp.app.jv_web.collect(id + "", 1));
		}
		ActivityController<MyCollectionActivity> controller = Robolectric.buildActivity(MyCollectionActivity.class).setup();
		MyCollectionActivity mine = controller.get();
		final ListView list = list(mine, R.id.my_collection_refresh_view);
		waitUntil(() -> rows(list) == 10);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_have_data_my_collection).getVisibility());
		assertEquals("写下今天的烦恼", title(list, 0).getText().toString());
		assertTrue(((TextView) row(list, 0).findViewById(R.id.every_item_time)).getText().toString().startsWith("收藏于："));
		scrollToEnd(list);
		waitUntil(() -> rows(list) == 11);
		assertEquals("深呼吸的力量", title(list, 10).getText().toString());

		list.setSelection(0);
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Intent open = nextStarted();
		assertEquals("11", open.getStringExtra("id"));
		assertEquals(1, open.getIntExtra("changeTag", 0));
		// The list is stopped while the detail is open and restarted after the detail finishes, as
		// when the user goes back. The checks after resume run without waiting.
		controller.pause().stop();
		ReduceEveryDayDetailActivity detail = loaded(Robolectric.buildActivity(ReduceEveryDayDetailActivity.class, open).setup().get());
		assertEquals(R.drawable.yes_collection_icon, icon(detail, R.id.right_btn_left));
		click(detail, R.id.right_btn_left_ll);
		toast("已取消收藏");
		click(detail, R.id.left_btn_layout);
		assertTrue(detail.isFinishing());
		controller.restart().start().resume();
		assertEquals(10, rows(list));
		// With the newest collection removed, the next one moves to row 0 and the count drops from
		// 11 to 10.
		assertEquals("学会说“不”", title(list, 0).getText().toString());
		assertEquals(10, collected().size());
	}
}
