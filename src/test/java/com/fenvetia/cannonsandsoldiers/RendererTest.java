/*
 * Starts the game's renderer on a proxy GL and checks what it holds. It checks the textures it
 * loads and the font taken from one of them, the fixed scene size, the frame and dispose paths,
 * the font's measuring and drawing, and the cache of preloaded fonts keyed by size.
 */
package com.fenvetia.cannonsandsoldiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.fenvetia.symbioticjs.core.SpriteFont;
import com.fenvetia.symbioticjs.core.Symbiotic;
import com.fenvetia.symbioticjs.scriptable.Screen;

import org.junit.Test;

public class RendererTest extends AppTest {
	@Test
	public void theSurfaceStartsTheRendererWithEveryTextureAndTheFont() {
		startRenderer(1920, 1080);
		// All 62 textures are loaded, keyed by asset path without ".png", and the font's bitmap is
		// the VictorianaBtn1 texture itself.
		assertEquals(62, CannonsAndSoldiers.Textures.size());
		for (String key : CannonsAndSoldiers.Textures.keySet()) assertFalse(key, key.endsWith(".png"));
		assertSame(CannonsAndSoldiers.Textures.get("fonts/VictorianaBtn1"), Screen.mainFont.getBitmap());
		assertEquals("VictorianaBtn1", Screen.mainFont.GetName());
		// The scene stays 1136x640 even though the surface is 1920x1080.
		assertEquals(1136, Symbiotic.Screen.GetWidth());
		assertEquals(640, Symbiotic.Screen.GetHeight());
		assertSame(Symbiotic.Input, Gdx.input.getInputProcessor());
		assertFalse(Gdx.graphics.isContinuousRendering());

		((AndroidGraphics) Gdx.graphics).onDrawFrame(null);
		assertTrue(glCalls.contains("glUseProgram"));

		game.dispose();
		// After dispose every texture's GL handle is 0.
		for (Texture texture : CannonsAndSoldiers.Textures.values()) assertEquals(0, texture.getTextureObjectHandle());
	}

	@Test
	public void theFontMeasuresAndDrawsOnlyItsGlyphs() {
		startRenderer(1136, 640);
		SpriteFont font = Screen.mainFont;
		// A second glyph adds width, and a newline doubles the height. "é" has no glyph, so it
		// adds no width, and "\r\n" counts as a single line break.
		assertTrue(font.measureString("AB", 20).x > font.measureString("A", 20).x);
		assertEquals(2 * font.measureString("A", 20).y, font.measureString("A\nA", 20).y, 1e-6);
		assertEquals(font.measureString("AB", 20).x, font.measureString("A\u00e9B", 20).x, 1e-6);
		assertEquals(2, font.linesCount("one\r\ntwo"));

		RecordingBatch batch = new RecordingBatch();
		// Only A and B are drawn, B to the right of A, both from the font bitmap.
		font.drawString(batch, "A\u00e9B", 100, 50, 20);
		assertEquals(2, batch.drawn.size());
		assertSame(font.getBitmap(), batch.drawn.get(0).texture);
		assertTrue(batch.drawn.get(1).x > batch.drawn.get(0).x);
	}

	@Test
	public void preloadedFontsAreKeptBySizeAndReleased() {
		startRenderer(1136, 640);
		// Fonts are keyed by size alone, so a second preload at 24 under another name keeps the
		// first font.
		screen.PreloadFont("any", 24);
		SpriteFont font = screen.Fonts.get(24f);
		screen.PreloadFont("other", 24);
		assertSame(font, screen.Fonts.get(24f));
		assertTrue(font.measureString("AB", 20).x > 0);

		// Recycling removes the entry and releases the font, so using it afterwards throws a
		// NullPointerException.
		screen.RecycleFont("any", 24);
		assertFalse(screen.Fonts.containsKey(24f));
		assertThrows(NullPointerException.class, () -> font.measureString("A", 20));

		screen.PreloadFont("any", 12);
		SpriteFont small = screen.Fonts.get(12f);
		// ClearFonts empties the map and releases each font in the same way.
		screen.ClearFonts();
		assertTrue(screen.Fonts.isEmpty());
		assertThrows(NullPointerException.class, () -> small.measureString("A", 20));
	}
}
