/*
 * Fills frames from the script side through Screen, then renders them into a RecordingBatch and
 * checks what was drawn. It covers draw order and geometry, sprites placed by their physics
 * bodies, the loading overlay and its fade, and curtains split from a texture or from the last
 * screenshot. Every test starts the proxy renderer at the 1136x640 scene size.
 */
package com.fenvetia.cannonsandsoldiers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.fenvetia.cannonsandsoldiers.AppTest.RecordingBatch.Drawn;
import com.fenvetia.symbioticjs.core.Utils;
import com.fenvetia.symbioticjs.datatypes.PhysicsElement;
import com.fenvetia.symbioticjs.scriptable.Physics;
import com.fenvetia.symbioticjs.scriptable.Screen;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FrameTest extends AppTest {
	/**
	 * Texture keys carry no ".png", matching how CannonsAndSoldiers.Textures is keyed.
	 */
	static final String BRICK = "images/FinalArt/Castles/Brick001", SPLASH = "images/FinalArt/Menu/Main/zastavka";
	/**
	 * An image entry with its source rectangle, sheet offset and position, in the field spellings
	 * the parser expects, including "bckWigth".
	 */
	static final String IMAGE = "{src:'" + BRICK + "',rectLeft:10,rectTop:20,rectWidth:32,rectHeight:16,bckLeft:-32,bckTop:0,bckWigth:128,bckHeight:32,x:0,y:0,angle:0}";
	static final String TEXT = "{isText:true,text:'Hi',fontSize:20,left:100,top:50,width:40,height:20}";

	/**
	 * Returns the shared texture instance, so assertSame can identify what was drawn.
	 */
	private static Texture texture(String key) {
		return CannonsAndSoldiers.Textures.get(key);
	}

	/**
	 * Counts by instance identity, not by equality.
	 */
	private static int count(List<Drawn> drawn, Texture texture) {
		int n = 0;
		for (Drawn d : drawn) if (d.texture == texture) n++;
		return n;
	}

	@Test
	public void aScriptFrameIsDrawnInOrderAndOnlyWhileFilling() {
		startRenderer(1136, 640);
		// The first StartDrawing opens the frame. Further calls return false until that frame has
		// been rendered.
		assertTrue(screen.StartDrawing());
		assertFalse(screen.StartDrawing());
		// Draw closes the fill, so the DrawImage and DrawText after it add nothing. The three
		// draws are the image plus the two glyphs of "Hi", since the font draws one quad per
		// glyph.
		screen.Draw("[" + IMAGE + "," + TEXT + "]");
		assertFalse(screen.StartDrawing());
		screen.DrawImage("none", 0, 0, 64, 32, 0, 0, 64, 32, 0, 0, 0, BRICK);
		screen.DrawText("f", "late", 20, 0, 0, 10, 10);

		List<Drawn> drawn = frame();
		assertEquals(3, drawn.size());
		Drawn image = drawn.get(0);
		assertSame(texture(BRICK), image.texture);
		// The drawn size and position come from the entry's rect fields, and the source region
		// comes from its sheet fields.
		assertArrayEquals(new float[] {10, 20, 32, 16, 16, 0, 16, 16}, new float[] {image.x, image.y, image.width, image.height, image.srcX, image.srcY, image.srcWidth, image.srcHeight}, 0);
		assertSame(Screen.mainFont.getBitmap(), drawn.get(1).texture);
		assertSame(Screen.mainFont.getBitmap(), drawn.get(2).texture);

		// Rendering the frame frees StartDrawing to open the next one.
		assertTrue(screen.StartDrawing());
		// The middle entry has no rectTop. The frame gives two draws, fewer than the three that
		// the whole text and image entries produce on their own.
		screen.Draw("[" + TEXT + "," + IMAGE.replace("rectTop:20,", "") + "," + IMAGE + "]");
		assertEquals(2, frame().size());
	}

	@Test
	public void aTransformedImageIsPlacedByItsMatrixAlone() {
		startRenderer(1136, 640);
		screen.StartDrawing();
		// The last three numbers before the source are the origin and the angle. The test expects
		// the drawn rotation to be 30 and the origin x to be 5.
		screen.DrawImage("none", 0, 0, 64, 32, 0, 0, 64, 32, 5, 6, 30, "images/FinalArt/Menu/Main/Button1");
		screen.EndDrawing();
		Drawn rotated = frame().get(0);
		assertEquals(30, rotated.rotation, 0);
		assertEquals(5, rotated.originX, 0);

		screen.StartDrawing();
		// Here the transformed image is drawn with zero rotation and origin. Its whole placement
		// sits in the batch transform, which equals convertCssToMatrix built from the same six
		// values and the origin (3, 4).
		screen.DrawImageTransformed("none", 1, 2, 30, 40, 0, 0, 64, 32, 3, 4, 1, 0, 0, 1, 7, 9, BRICK);
		screen.EndDrawing();
		Drawn transformed = frame().get(0);
		assertSame(texture(BRICK), transformed.texture);
		assertEquals(0, transformed.rotation, 0);
		assertEquals(0, transformed.originX, 0);
		assertEquals(0, transformed.originY, 0);
		assertArrayEquals(Utils.convertCssToMatrix(1, 0, 0, 1, 7, 9, 3, 4).val, transformed.transform.val, 0);
	}

	@Test
	public void aPhysicsSpriteIsDrawnWhereItsBodyIs() throws Exception {
		startRenderer(1136, 640);
		physics.CreateWorld();
		// A 10x10-extent box centred at pixel (20, 10), which is then turned 0.5 radians.
		physics.CreateBody("{id:'box',position:{x:20,y:10},shapes:[{defType:'Box',density:1,extents:{x:10,y:10}}]}");
		physics.SetRotation("box", 0.5f);
		// Listing the box in Update gives it a PhysicsElement in Physics.Cache, which the sprite
		// drawing reads.
		physics.Update("[{id:'box',src:'images/FinalArt/Castles/WoodBox',width:20,height:20,swidth:64,sheight:64}]");
		screen.SetBaseMargins(5, 7, 0, 0);
		screen.Loaded();
		// The world runs for five ticks and is then paused, so the body holds still while its
		// position is compared.
		physics.PauseWorld(false);
		ticks(5);
		physics.PauseWorld(true);
		PhysicsElement element = Physics.Cache.get("box");
		assertEquals(physics.GetCenterY("box"), element.Position.y, 1e-3);

		screen.StartDrawing();
		screen.DrawImage("box", 0, 0, 20, 20, 0, 0, 64, 64, 0, 0, 0, "images/FinalArt/Castles/WoodBox");
		screen.EndDrawing();
		Drawn sprite = frame().get(0);
		// The offsets are each margin minus half of the 20-pixel size: 5 − 10 = −5 and 7 − 10 =
		// −3.
		assertEquals(element.Position.x - 5, sprite.x, 1e-3);
		assertEquals(element.Position.y - 3, sprite.y, 1e-3);
		// The body's 0.5 radians reach the batch as about 28.65 degrees, turning about the
		// sprite's centre at 10.
		assertEquals(Math.toDegrees(0.5), sprite.rotation, 1e-3);
		assertEquals(10, sprite.originX, 0);

		// A new angle leaves x and y where they were, since turning happens about the origin.
		physics.SetRotation("box", 1f);
		screen.StartDrawing();
		screen.DrawImage("box", 0, 0, 20, 20, 0, 0, 64, 64, 0, 0, 0, "images/FinalArt/Castles/WoodBox");
		screen.EndDrawing();
		Drawn rotated = frame().get(0);
		assertEquals(sprite.x, rotated.x, 1e-3);
		assertEquals(sprite.y, rotated.y, 1e-3);
	}

	@Test
	public void theLoadingScreenCoversTheFrameThenFadesOut() throws Exception {
		startRenderer(1136, 640);
		idle();
		int alerts = ShadowDialog.getShownDialogs().size();
		// The argument plays no part, as the name "ignored" says. The call raises exactly one
		// dialog once the main thread runs.
		screen.StartLoading("ignored");
		idle();
		assertEquals(alerts + 1, ShadowDialog.getShownDialogs().size());

		screen.StartDrawing();
		screen.Draw("[" + IMAGE + "," + TEXT + "]");
		List<Drawn> drawn = frame();
		// While loading, the image is hidden but the two text glyphs are still drawn, and the
		// loading message is drawn last, on top.
		assertEquals(0, count(drawn, texture(BRICK)));
		assertEquals(2, count(drawn, Screen.mainFont.getBitmap()));
		assertSame(texture("images/LoadingMsg"), drawn.get(drawn.size() - 1).texture);

		screen.FinishLoading();
		// Right after FinishLoading the frame still holds the loading texture in two draws.
		assertEquals(2, count(frame(), texture("images/LoadingMsg")));
		ticks(5);
		// After a few ticks the overlay is partly faded, with alpha strictly between 0 and 1.
		float alpha = frame().get(0).alpha;
		assertTrue(alpha > 0 && alpha < 1);
		// Waits up to 100 ticks for the fade to finish.
		for (int i = 0; i < 100 && count(frame(), texture("images/LoadingMsg")) > 0; i++) ticks(1);
		assertEquals(0, count(frame(), texture("images/LoadingMsg")));
	}

	@Test
	public void curtainsSplitATextureOrTheLastScreenshot() throws Exception {
		startRenderer(1136, 640);
		screen.PlayCurtains(SPLASH, -10, 0);
		List<Drawn> drawn = frame();
		// The splash is drawn as two halves, the right one starting at 568, half of the 1136-pixel
		// scene.
		assertEquals(2, count(drawn, texture(SPLASH)));
		assertEquals(568, drawn.get(1).x, 0);

		// The screenshot is taken at the next render. That frame ends with the captured texture,
		// the flag is cleared, and the earlier curtains are no longer drawn.
		screen.TakeScreenshot();
		screen.StartDrawing();
		screen.Draw("[" + IMAGE + "]");
		drawn = frame();
		assertEquals(0, count(drawn, texture(SPLASH)));
		assertSame(Screen.lastScreenshot, drawn.get(drawn.size() - 1).texture);
		assertFalse(Screen.screenshotFLAG);

		// With null the halves are cut from the last screenshot. After three ticks they have moved
		// apart, left below 0 and right beyond 568.
		screen.PlayCurtains(null, -10, 0);
		ticks(3);
		drawn = frame();
		assertEquals(2, count(drawn, Screen.lastScreenshot));
		Drawn left = drawn.get(drawn.size() - 2), right = drawn.get(drawn.size() - 1);
		assertTrue(left.x < 0 && right.x > 568);
		assertNotEquals(0, left.width, 0);

		// The second call replaces the first before it is drawn. Credits never appears, and after
		// one tick the new left half stands at its −20 argument.
		screen.PlayCurtains("images/FinalArt/Menu/Main/Credits", 0, -1);
		screen.PlayCurtains("images/FinalArt/Menu/Main/Button2", -20, 0);
		ticks(1);
		drawn = frame();
		assertEquals(0, count(drawn, texture("images/FinalArt/Menu/Main/Credits")));
		left = drawn.get(drawn.size() - 2);
		assertSame(texture("images/FinalArt/Menu/Main/Button2"), left.texture);
		assertEquals(-20, left.x, 0);
	}
}
