/*
 * Checks the finished-pictures screen. With no finished picture it shows the empty layout. After
 * six pictures are finished straight through the app's client, it shows five rows and keeps them
 * while the server can't be reached. A pull up then loads the sixth row, and the first picture
 * opens a detail whose fields and share intent match the listed item.
 */
package com.peldalio.chocolate.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.PuzzlePictureDetailActivity;
import com.peldalio.chocolate.activity.PuzzlePicturesActivity;
import com.peldalio.chocolate.entity.MyPicture;
import com.peldalio.chocolate.wxapi.WXEntryActivity;

/** The finished pictures, page by page, a picture's detail and sharing it. */
public class PicturesTest extends MoodRun {

	private static PuzzlePicturesActivity openPictures() {
		return open(PuzzlePicturesActivity.class, new Intent(RuntimeEnvironment.getApplication(), PuzzlePicturesActivity.class));
	}

	private static int rows(ListView list) {
		// A pull-to-refresh list counts its header and footer views in the adapter, so they are
		// subtracted to leave only data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Finishes the user's current picture, tile by tile, as notes would. */
	private static void finishPicture() throws Exception {
		// Each post names one hidden tile of the jigsaw read here. Posting them all empties its
		// lostPatch, and the next call then sees the following jigsaw.
		JSONObject jigsaw = jigsaw();
		for (int tile : hidden(jigsaw)) {
			CustomApp.app.jv_web.postPuzzleMessage(jigsaw.getString("jigsawId"), tile + "");
		}
	}

	@Test
	public void listsFinishedPicturesPageByPageAndSharesOne() throws Exception {
		signIn();
		PuzzlePicturesActivity empty = openPictures();
		waitUntil(() -> empty.findViewById(R.id.no_puzzle_picture_ll).getVisibility() == View.VISIBLE);
		empty.finish();

		// Six finished pictures are one more than the five rows of the first page, so the next
		// page holds exactly one.
		for (int i = 0; i < 6; i++) {
			finishPicture();
		}
		PuzzlePicturesActivity pictures = openPictures();
		PullToRefreshListView pull = (PullToRefreshListView) pictures.findViewById(R.id.picturesListView);
		ListView list = pull.getRefreshableView();
		waitUntil(() -> rows(list) == 5);
		// While the server does not answer, a refresh and a load are reported and the list stays.
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes requests through the configured proxy fail while this block runs. The
		// finally block puts the old value back, so the load after it reaches the server again.
		System.setProperty("http.proxyPort", "1");
		try {
			ShadowToast.reset();
			pull.setRefreshing(false);
			waitUntil(() -> pictures.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
			pullUp(pull);
			waitUntil(() -> pictures.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Neither failed request changed the rows already shown.
		assertEquals(5, rows(list));
		pullUp(pull);
		waitUntil(() -> rows(list) == 6);

		// Item positions count header views, so the first data item sits at getHeaderViewsCount().
		// getChildAt takes that position minus the first visible one.
		int position = list.getHeaderViewsCount();
		MyPicture first = (MyPicture) list.getItemAtPosition(position);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		PuzzlePictureDetailActivity detail = follow(PuzzlePictureDetailActivity.class);
		assertEquals(first.getName(), ((TextView) detail.findViewById(R.id.imageName)).getText().toString());
		assertEquals(first.getUpdateTime(), ((TextView) detail.findViewById(R.id.imageTime)).getText().toString());
		assertEquals(first.getExplain(), ((TextView) detail.findViewById(R.id.imageExplain)).getText().toString());
		ImageView image = (ImageView) detail.findViewById(R.id.detailImage);
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);

		image.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.imageShareLL).performClick();
		Intent share = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(first.getName(), share.getStringExtra("shareContent"));
		// The picture URL is the pictures host followed by the item's url with its first character
		// dropped.
		assertEquals("http://pictures.example/" + first.getUrl().substring(1), share.getStringExtra("sharePictureURL"));
	}
}
