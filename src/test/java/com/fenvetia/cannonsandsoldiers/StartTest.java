/*
 * Starts the activity and checks what the start sets up. It checks the objects registered under
 * their bridge names, the page loaded from assets, the banner's size and place, and the
 * scene-to-display ratios. It then checks that the back key goes to the page, that exit shuts
 * things down, and that a collision reaches the page as script.
 */
package com.fenvetia.cannonsandsoldiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenvetia.symbioticjs.core.Symbiotic;
import com.fenvetia.symbioticjs.scriptable.Input;
import com.fenvetia.symbioticjs.scriptable.Physics;

import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends AppTest {
	@Test
	public void startRegistersTheBridgeAndLoadsThePage() {
		// Each bridge name must map to the matching Symbiotic static instance.
		assertSame(Symbiotic.Storage, bridge("NativeStorage"));
		assertSame(Symbiotic.Physics, bridge("NativePhysics"));
		assertSame(Symbiotic.Sound, bridge("NativeSound"));
		assertSame(Symbiotic.Screen, bridge("NativeScreen"));
		assertSame(Symbiotic.Input, bridge("NativeInput"));
		assertTrue(Symbiotic.JSEngine.getSettings().getJavaScriptEnabled());
		assertEquals("file:///android_asset/HTML/index.html", page.getLastLoadedUrl());

		DisplayMetrics display = activity.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) Symbiotic.Banner.getLayoutParams();
		assertTrue(Symbiotic.Banner.getParent() instanceof RelativeLayout);
		// The banner is 728x90 and centred across the display. Its top is 200, shifted by half the
		// difference between 640 and the display height, so a 640-tall display gives exactly 200.
		assertEquals(728, lp.width);
		assertEquals(90, lp.height);
		assertEquals((display.widthPixels - 728) / 2, lp.leftMargin);
		assertEquals(200 - (640 - display.heightPixels) / 2, lp.topMargin);
		// The ratios are 1138 over the display width and 640 over the display height.
		assertEquals(1138f / display.widthPixels, MainActivity.WidthRatio, 1e-6);
		assertEquals(640f / display.heightPixels, MainActivity.HeightRatio, 1e-6);
		assertFalse(MainActivity.IsScreenLarger);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
	public void aDisplayLargerThanTheSceneIsLarger() {
		// On a 1920x1080 display the flag reports the display as larger than the scene.
		assertTrue(MainActivity.IsScreenLarger);
	}

	@Test
	public void backIsHandedToThePage() {
		// Back is handed to the page's OnBackButtonClick, and the activity keeps running.
		activity.onBackPressed();
		assertEquals("javascript:OnBackButtonClick()", page.getLastLoadedUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitFinishesAndStopsTheTimer() {
		startRenderer(1136, 640);
		screen.PreloadFont("any", 24);
		// Exit finishes the activity, destroys the WebView and empties the font cache. The physics
		// timer is cancelled too, and java.util.Timer refuses new tasks after cancel with an
		// IllegalStateException.
		this.<Input>bridge("NativeInput").ExitApplication();
		assertTrue(activity.isFinishing());
		assertTrue(page.wasDestroyCalled());
		assertTrue(screen.Fonts.isEmpty());
		assertThrows(IllegalStateException.class, () -> Symbiotic.PhysicsUpdateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000));
	}

	@Test
	public void collisionsReachThePage() throws Exception {
		physics.CreateWorld();
		physics.CreateBody("{id:'ground',position:{x:0,y:10},shapes:[{defType:'Box',density:0,extents:{x:100,y:10}}]}");
		// The ball starts overlapping the ground, so a contact begins within the first steps. The
		// loop waits up to 100 ticks for one.
		physics.CreateBody("{id:'ball',position:{x:0,y:9},shapes:[{defType:'Circle',density:1,radius:10}]}");
		physics.PauseWorld(false);
		screen.Loaded();
		for (int i = 0; i < 100 && Physics.CollisionString.isEmpty(); i++) ticks(1);
		assertTrue(Physics.CollisionString.contains("OnCollision("));
		// Each id appears in double quotes, as CollisionHandler writes them.
		assertTrue(Physics.CollisionString.contains("\"ground\"") && Physics.CollisionString.contains("\"ball\""));

		// The queued calls go to the page as a javascript: URL, and the queue is emptied.
		physics.ProcessCollisions();
		assertTrue(page.getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(page.getLastLoadedUrl().contains("\"ball\""));
		assertEquals("", Physics.CollisionString);
	}
}
