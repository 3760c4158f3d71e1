/*
 * Checks from the script side that messages raise an alert dialog only when they contain "Error",
 * and that the ad banner's visibility follows ShowAds and Loaded, with a click on it logging the
 * landing page opening and then closing.
 */
package com.fenvetia.cannonsandsoldiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fenvetia.symbioticjs.core.Symbiotic;
import com.fenvetia.symbioticjs.core.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AdsAndAlertsTest extends AppTest {
	private static String lastAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void errorsReachTheUserAsAlerts() {
		// Running the main thread's queued work lets startup finish, and by then the newest alert
		// must already mention an error.
		idle();
		assertTrue(lastAlert(), lastAlert().contains("Error"));
		// Later counts are compared with this baseline, so any dialogs raised during startup don't
		// affect them.
		int shown = ShadowDialog.getShownDialogs().size();

		// Neither text contains "Error", so both calls must leave the dialog count unchanged.
		screen.Alert("just a note");
		Utils.Console.Alert("Log: a line without the word");
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// A message with "Error" adds exactly one dialog, and that dialog shows the text
		// unchanged.
		Utils.Console.Alert("Error: the cannon jammed");
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("Error: the cannon jammed", lastAlert());
	}

	@Test
	public void theBannerShowsHidesAndOpensItsLandingPage() {
		// Each visibility change is checked only after idle(), which runs the work queued on the
		// main thread.
		screen.ShowAds(false);
		idle();
		assertEquals(View.INVISIBLE, Symbiotic.Banner.getVisibility());
		screen.ShowAds(true);
		idle();
		assertEquals(View.VISIBLE, Symbiotic.Banner.getVisibility());
		// Loaded hides the banner again, even though ShowAds(true) came just before it.
		screen.Loaded();
		idle();
		assertEquals(View.INVISIBLE, Symbiotic.Banner.getVisibility());

		// The click must log exactly two messages under this tag, open before close, and nothing
		// else.
		Symbiotic.Banner.performClick();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BannerViewFragment")) logged.add(item.msg);
		assertEquals(List.of("willOpenLandingPage", "willCloseLandingPage"), logged);
	}
}
