/*
 * Opens the about screen, checks that three known texts are visible, and checks that tapping the
 * url view starts a browsable VIEW intent for the site's address.
 */
package com.peldalio.chocolate.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.AboutActivity;

public class AboutTest extends ProfileRun {

	@Test
	public void theTextsAndTheLinkOpeningTheWebAddress() {
		// setup() runs the screen through create to visible, so the texts are laid out before
		// visibleTexts reads them.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		List<String> shown = visibleTexts(about.getWindow().getDecorView());
		assertTrue(shown.contains("关于我们"));
		assertTrue(shown.contains("巧克力减压是一款帮助您缓解压力的应用。"));
		assertTrue(shown.contains("每日减压文章陪您轻松度过每一天。"));

		click(about, R.id.url);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("http://www.chocolate.example", browser.getDataString());
	}
}
