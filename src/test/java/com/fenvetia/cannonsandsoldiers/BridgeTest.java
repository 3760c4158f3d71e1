/*
 * Calls the objects the page reaches by name. Sounds play through a proxy audio device, and named
 * text is saved and read back. Touches pass through the libGDX view into the script's mouse state.
 * Utils parsers for rectangles, CSS-like transforms, lists and assets are checked with worked
 * values.
 */
package com.fenvetia.cannonsandsoldiers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.files.FileHandle;
import com.fenvetia.symbioticjs.core.Utils;
import com.fenvetia.symbioticjs.scriptable.Input;
import com.fenvetia.symbioticjs.scriptable.Storage;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class BridgeTest extends AppTest {
	@Test
	public void addedSoundsPlayAndUnknownOnesAreIgnored() throws Exception {
		// Each proxy sound adds "path method" here, so the list shows which file was loaded and
		// what was done with it.
		List<String> played = new ArrayList<String>();
		// The host's stand-in for the audio device: each sound records what it is asked to do.
		Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] {Audio.class}, (audio, newSound, file) ->
			Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class}, (sound, method, args) -> {
				// file[0] is the FileHandle given to newSound, so the recorded path shows where
				// the name "boom" was looked up.
				played.add(((FileHandle) file[0]).path() + " " + method.getName());
				return 0L;
			}));
		com.fenvetia.symbioticjs.scriptable.Audio sounds = bridge("NativeSound");
		// Only "boom" is added, so playing "never-added" must record nothing and the list holds a
		// single entry.
		sounds.Add("boom");
		sounds.Play("boom");
		sounds.Play("never-added");
		assertEquals(Arrays.asList("Sounds/boom.wav play"), played);
	}

	@Test
	public void storageKeepsTextInsideItsFolder() throws Exception {
		Storage storage = bridge("NativeStorage");
		storage.SaveToIsolatedStorage("progress", "level 3\nscore 7\n");
		assertEquals("level 3\nscore 7\n", storage.GetFromIsolatedStorage("progress"));
		// A missing name returns the four-letter string "null", not a Java null.
		assertEquals("null", storage.GetFromIsolatedStorage("missing"));
		// A name that climbs out of the folder with "../" is refused with an IOException, and
		// afterwards nothing can be read under that name.
		assertThrows(IOException.class, () -> storage.SaveToIsolatedStorage("../x", "out"));
		assertEquals("null", storage.GetFromIsolatedStorage("../x"));
	}

	/**
	 * Starts the renderer at the 1136x640 scene size, then sends a press and a release at the same
	 * point. processEvents runs after each one, so the queued event reaches the input processor
	 * before the state is read. Returns both states, separated by a space.
	 */
	private String touch(int x, int y) {
		startRenderer(1136, 640);
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		Input input = bridge("NativeInput");
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		((AndroidInput) Gdx.input).processEvents();
		String down = input.getMouseState();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		((AndroidInput) Gdx.input).processEvents();
		return down + " " + input.getMouseState();
	}

	@Test
	public void touchesReachTheScript() {
		// At the default display size the touch point comes through unchanged.
		assertEquals("{state:'down', x:100,y:50} {state:'up', x:100,y:50}", touch(100, 50));
	}

	@Test
	@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
	public void touchesOnALargerScreenAreScaledToTheScene() {
		// On a 1920x1080 display, 1000 × 1136/1920 ≈ 591.7 and 500 × 640/1080 ≈ 296.3, which are
		// reported as 592 and 296.
		assertEquals("{state:'down', x:592,y:296} {state:'up', x:592,y:296}", touch(1000, 500));
	}

	@Test
	public void utilsParseRectanglesTransformsAndLists() {
		// The fractional values are cut to whole numbers, left 1 and width 10, so right is 1 + 10
		// = 11 and bottom is 2 + 4 = 6. With true the origin is dropped and only the size is kept.
		assertEquals(new Rect(1, 2, 11, 6), Utils.GetRectangle("1.9,2,10.5,4"));
		assertEquals(new Rect(0, 0, 10, 4), Utils.GetRectangle("1.9,2,10.5,4", true));

		float[] point = {1, 1};
		// The translate is applied to the point first: (1,1) becomes (11,21). The matrix then
		// gives 2·11+5 = 27 and 3·21+6 = 69.
		Matrix transform = Utils.GetTransform("t(10px, 20px); m(2,0,0,3,5,6)");
		transform.mapPoints(point);
		assertArrayEquals(new float[] {27, 69}, point, 1e-4f);

		String a = new String("a"), b = new String("a");
		List<Object> list = Arrays.asList(a, b);
		// IndexOf compares by identity. b is found at 1, but a new equal string is not found and
		// gives -1.
		assertEquals(1, Utils.IndexOf(list, b));
		assertEquals(-1, Utils.IndexOf(list, new String("a")));

		// The text is split at each semicolon into the shared Utils.TempHeap array.
		Utils.GetValsToHeap("x;y;z");
		assertArrayEquals(new String[] {"x", "y", "z"}, Utils.TempHeap);

		// The asset bitmap must load with width 102, and a missing text asset gives null.
		assertEquals(102, Utils.getBitmapDataFromAsset("images/FinalArt/Castles/Brick001.png", null, true).getWidth());
		assertNull(Utils.getStringDataFromAsset("missing.txt"));
	}
}
