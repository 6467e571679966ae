/*
 * Tests the relax plan screens. With no collected plans, MyRelaxActivity shows its empty view. On
 * RelaxPlanDetailActivity the star collects a method and toggles its icon, and the share button
 * opens the share dialog. After a second plan is collected on the server, resuming the list shows
 * it. On a fresh list, a tool-backed row opens the tool page and a method row opens the detail.
 * Uncollecting there brings the server list back to one plan. Constant.relaxPlanList is the shared
 * state this test fills before the screens read it.
 */
package com.peldalio.chocolate.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.BreathIndexActivity;
import com.peldalio.chocolate.activity.MyRelaxActivity;
import com.peldalio.chocolate.activity.RelaxPlanDetailActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.utils.Utils;

/** My relax plans, and a plan method's detail with its star and share. */
public class MyRelaxPlansTest extends RelaxRun {

	@Test
	public void theStarCollectsAMethodMyRelaxListsItsRowsOpenTheirPagesAndUncollectingEmptiesIt() {
		signIn(false);
		// Home shows the default solution while the user has no plan of their own.
		Utils.getDefaultSolution(RuntimeEnvironment.getApplication());
		Constant.relaxPlanList.clear();
		Constant.relaxPlanList.addAll(Constant.defaultSolutionList);
		// get() fails the test if the default solution has no "Walk" method, a precondition for
		// the rest.
		DesSolutionDetail walk = Constant.relaxPlanList.stream().filter(d -> "Walk".equals(d.getMethodCode())).findFirst().get();

		ActivityController<MyRelaxActivity> mineRun = Robolectric.buildActivity(MyRelaxActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyRelaxActivity.class)).setup();
		MyRelaxActivity mine = mineRun.get();
		// Polls because the list's data loads after setup; no plans means the empty view shows and
		// the list is hidden.
		waitUntil(() -> mine.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mine.findViewById(R.id.pull_list_view).getVisibility());
		assertTrue(visibleTexts(mine.getWindow().getDecorView()).contains(mine.getString(R.string.no_relax_plan)));

		RelaxPlanDetailActivity detail = open(RelaxPlanDetailActivity.class, detailIntent(walk));
		assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains(walk.getDesc()));
		View star = detail.findViewById(R.id.collection);
		assertEquals(R.drawable.star_icon, shadowOf(star.getBackground()).getCreatedFromResId());
		detail.findViewById(R.id.collection_ll).performClick();
		// Collecting shows the success toast, switches the star to its pressed image and marks the
		// method collected with "1".
		assertEquals(detail.getString(R.string.collectsuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.star_pressed_icon, shadowOf(star.getBackground()).getCreatedFromResId());
		assertEquals("1", walk.getIsCollected());
		detail.findViewById(R.id.share_ll).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertTrue(share.findViewById(R.id.share_other_ll) != null);
		detail.finish();
		// A second plan is collected directly through the web client, so the server list should
		// hold two: this one and the walk.
		CustomApp.app.jv_web.collectRelaxPlan("1", "1", "AbdBreath");
		waitUntil(() -> CustomApp.app.jv_web.getMyRelaxList(10, 0).size() == 2);
		// Back on the first list, its refresh on resume shows the plans in place of the empty view.
		mineRun.pause().resume();
		waitUntil(() -> mine.findViewById(R.id.pull_list_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mine.findViewById(R.id.no_data).getVisibility());

		MyRelaxActivity list = open(MyRelaxActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyRelaxActivity.class));
		// A fresh MyRelaxActivity is opened; its rows are read from the standard android list id
		// inside the pull-to-refresh view.
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The check is greater than 0, not at least 0: a row found at child 0 or not found at all
		// (-1) keeps the wait going.
		waitUntil(() -> rowOf(rows, walk.getName()) > 0 && rowOf(rows, "腹式呼吸练习") > 0);
		// The row for the method with a tool starts the tool page instead of the detail screen.
		shadowOf(rows).performItemClick(rowOf(rows, "腹式呼吸练习"));
		Intent tool = nextStarted();
		assertEquals(BreathIndexActivity.class.getName(), tool.getComponent().getClassName());
		shadowOf(rows).performItemClick(rowOf(rows, walk.getName()));
		// rowOf gives a child index, used here both as the click position and for getChildAt; the
		// two agree only while the list is not scrolled.
		assertEquals(list.getResources().getColor(R.color.relax_plan_readed_color),
				((TextView) rows.getChildAt(rowOf(rows, walk.getName())).findViewById(R.id.plan_name)).getCurrentTextColor());
		RelaxPlanDetailActivity again = follow(RelaxPlanDetailActivity.class);
		View pressed = again.findViewById(R.id.collection);
		assertEquals(R.drawable.star_pressed_icon, shadowOf(pressed.getBackground()).getCreatedFromResId());
		// Uncollecting shows its toast and puts back the plain star, and the server list drops
		// back to one plan.
		again.findViewById(R.id.collection_ll).performClick();
		assertEquals(again.getString(R.string.uncollectsuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.star_icon, shadowOf(pressed.getBackground()).getCreatedFromResId());
		waitUntil(() -> CustomApp.app.jv_web.getMyRelaxList(10, 0).size() == 1);
	}

	/** The intent Home's plan rows build for a method with no tool. */
	private static Intent detailIntent(DesSolutionDetail dsd) {
		// The method goes into a Bundle under "dsd", and that Bundle goes into the intent under
		// "bundle"; both keys must match what RelaxPlanDetailActivity reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelaxPlanDetailActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("dsd", dsd);
		intent.putExtra("bundle", b);
		return intent;
	}

	/** The list position of the row showing this name, or -1. */
	private static int rowOf(ListView rows, String name) {
		// Only views currently attached are searched, so a row scrolled out of view is reported as
		// -1.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView tv = (TextView) rows.getChildAt(i).findViewById(R.id.plan_name);
			if (tv != null && name.equals(tv.getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
