/*
 * Checks the mood history screen from an empty state to a list with paging, and row actions that
 * reach the server. The list sits inside a pull-to-refresh view with a header row, so the helpers
 * convert between data indexes, adapter positions and visible children. A tapped row expands and
 * offers edit, delete and share. Each action is checked by the toast it shows and by reading the
 * notes back with notes and noteById, without trusting the list on screen. The second test shows
 * that a delete without network and an edit of a note already gone from the server both end in
 * error toasts.
 */
package com.peldalio.chocolate.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.PuzzleHistoryActivity;
import com.peldalio.chocolate.entity.PuzzleHistoryEntity;
import com.peldalio.chocolate.wxapi.WXEntryActivity;

/** The mood history, page by page, with a row's edit, delete and share. */
public class HistoryTest extends MoodRun {

	private static PuzzleHistoryActivity openHistory() {
		return open(PuzzleHistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), PuzzleHistoryActivity.class));
	}

	private static ListView list(PuzzleHistoryActivity history) {
		// The pull-to-refresh wrapper holds the real ListView, which is what the checks read.
		return ((PullToRefreshListView) history.findViewById(R.id.puzzleHistoryListView)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Adapter counts include header and footer rows; only data rows are counted here.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the data row at index (the list has a header), which expands it. */
	private static View tapRow(PuzzleHistoryActivity history, int index) {
		ListView list = list(history);
		// The header comes before the data, so data index 0 is at adapter position 1 when there is
		// one header.
		int position = index + list.getHeaderViewsCount();
		// getChildAt counts only visible children, so the first visible position is subtracted;
		// the row must be on screen.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle(20);
		// The row is read again after idling, since expanding can rebuild the child at that
		// position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listsNotesPageByPageAndEditsDeletesAndSharesARow() {
		signIn();
		PuzzleHistoryActivity empty = openHistory();
		// With no notes, the screen shows its empty view.
		waitUntil(() -> empty.findViewById(R.id.no_puzzle_history_ll).getVisibility() == View.VISIBLE);
		// This screen is closed so the later checks read only the new one.
		empty.finish();

		for (int i = 1; i <= 12; i++) {
			// Twelve notes alternate between H (even i) and S (odd i), each with its own time, so
			// the order stays fixed.
			CustomApp.app.jv_web.postMoodLog("第" + i + "条心情", i % 2 == 0 ? "H" : "S", "晴", "北京市海淀区", "2026-03-" + (10 + i) + " 08:00:00");
		}
		PuzzleHistoryActivity history = openHistory();
		PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.puzzleHistoryListView);
		ListView list = pull.getRefreshableView();
		// The first load shows one page of ten notes.
		waitUntil(() -> rows(list) == 10);
		// Pulling up at the end loads the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		idle(20);
		pullUp(pull);
		// The second page adds the other two, for twelve rows.
		waitUntil(() -> rows(list) == 12);
		// Scrolling back to the top keeps data row 0 visible for tapRow.
		list.setSelection(0);
		idle(20);

		// The first data row is read by its adapter position, so the header is skipped.
		PuzzleHistoryEntity first = (PuzzleHistoryEntity) list.getItemAtPosition(list.getHeaderViewsCount());
		View row = tapRow(history, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.expand).getVisibility());
		assertEquals(first.getPuzzleContent(), ((TextView) row.findViewById(R.id.puzzleHistoryText)).getText().toString());

		// Edit: the text is required; then mood and text change on the server.
		row.findViewById(R.id.modify_ll).performClick();
		Dialog modify = ShadowDialog.getLatestDialog();
		EditText text = (EditText) modify.findViewById(R.id.puzzle_edit);
		// The edit dialog starts with the note's current text.
		assertEquals(first.getPuzzleContent(), text.getText().toString());
		text.setText("");
		modify.findViewById(R.id.modifyFinishButton).performClick();
		// An empty text is refused with the puzzleNoteError toast, and the dialog stays open for
		// the next try.
		waitForToast(history.getString(R.string.puzzleNoteError));
		modify.findViewById(R.id.puzzleImageLL).performClick();
		// The mood is changed through the picker in the dialog; the calm choice is stored as "P".
		modify.findViewById(R.id.calmIB).performClick();
		text.setText("其实心情很平静");
		modify.findViewById(R.id.modifyFinishButton).performClick();
		waitForToast(history.getString(R.string.modifyFinish));
		// The server copy is read back, since the screen could show the new text without saving
		// it.
		waitUntil(() -> "其实心情很平静".equals(noteById(first.getId()).getPuzzleContent()));
		assertEquals("P", noteById(first.getId()).getPuzzleImage());

		// Delete, after confirming.
		row = tapRow(history, 1);
		// The second data row is read before deleting, so its id can be checked afterwards.
		PuzzleHistoryEntity second = (PuzzleHistoryEntity) list.getItemAtPosition(1 + list.getHeaderViewsCount());
		row.findViewById(R.id.delete_ll).performClick();
		Dialog delete = ShadowDialog.getLatestDialog();
		// Delete asks first; the confirm dialog shows the deleteText string.
		assertEquals(history.getString(R.string.deleteText), ((TextView) delete.findViewById(R.id.text)).getText().toString());
		delete.findViewById(R.id.ok).performClick();
		waitForToast(history.getString(R.string.deleteFinish));
		// After deleteFinish the list has one row less, without a reload.
		assertEquals(11, rows(list));
		waitUntil(() -> notes().size() == 11);
		// The deleted note is also gone from the server.
		assertTrue(noteById(second.getId()) == null);

		// Share: the share dialog hands the note's text on.
		row = tapRow(history, 0);
		row.findViewById(R.id.share_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_friend_ll).performClick();
		Intent share = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		// The shared text quotes the note's content in Chinese quotation marks.
		assertTrue(share.getStringExtra("shareContent").contains("“其实心情很平静”"));
	}

	@Test
	public void aDeleteWithoutNetworkAndAnEditOfANoteGoneFromTheServerAreReported() {
		signIn();
		CustomApp.app.jv_web.postMoodLog("下雨了", "S", "雨", "北京市海淀区", "2026-03-11 08:00:00");
		CustomApp.app.jv_web.postMoodLog("出太阳了", "H", "晴", "北京市海淀区", "2026-03-12 08:00:00");
		PuzzleHistoryActivity history = openHistory();
		ListView list = list(history);
		waitUntil(() -> rows(list) == 2);

		// Both networks are turned off, so the delete that follows cannot reach the server.
		network(false, false);
		tapRow(history, 0).findViewById(R.id.delete_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Without a network, confirming the delete ends in the nonet toast.
		waitForToast(history.getString(R.string.nonet));
		network(false, true);
		// Both notes are still on the server after the failed delete.
		assertEquals(2, notes().size());

		// The note left on screen is deleted from another device, then edited here.
		CustomApp.app.jv_web.deletePuzzleNote(((PuzzleHistoryEntity) list.getItemAtPosition(list.getHeaderViewsCount())).getId());
		tapRow(history, 0).findViewById(R.id.modify_ll).performClick();
		// Saving an unchanged edit of the gone note ends in the general error toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.modifyFinishButton).performClick();
		waitForToast(history.getString(R.string.error));
	}

	private static PuzzleHistoryEntity noteById(String id) {
		// Reads the server's notes once and searches them by id; it returns null when no note has
		// that id, which the delete check relies on.
		List<PuzzleHistoryEntity> notes = notes();
		for (PuzzleHistoryEntity n : notes) {
			if (n.getId().equals(id)) {
				return n;
			}
		}
		return null;
	}
}
