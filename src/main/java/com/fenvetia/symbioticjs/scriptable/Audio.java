/*
 * Loads sounds by id from the internal Sounds folder into a static map and plays them on request;
 * Play only acts on ids already loaded through Add and ignores unknown ones.
 */
package com.fenvetia.symbioticjs.scriptable;

import android.webkit.JavascriptInterface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Audio
{
	/**
	 * Static, so every Audio instance shares the same loaded sounds.
	 */
	public static Map<String, Sound> Sounds = new HashMap<String, Sound>();

	@JavascriptInterface
	public void Play(String id) throws IllegalArgumentException, IllegalStateException, IOException
	{
		if(Sounds.containsKey(id)) Sounds.get(id).play();
	}

	@JavascriptInterface
	public void Add(String id) throws IOException
	{
		// Adding an id again loads a new sound and disposes the one it replaces.
		Sound sound = Gdx.audio.newSound(Gdx.files.internal("Sounds/" + id + ".wav"));
		if(Sounds.containsKey(id)) Sounds.get(id).dispose();
		Sounds.put(id, sound);
	}
}
