/*
 * Keeps Curtain effects in a static list. Play queues a new one, Update advances each and drops it
 * once it reports Finished after its update, and Draw renders those that remain. The two-argument
 * Play queues a curtain with no texture.
 */
package com.fenvetia.symbioticjs.scriptable;

import android.graphics.Rect;
import android.webkit.JavascriptInterface;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenvetia.symbioticjs.datatypes.Curtain;

import java.util.ArrayList;

public class Curtains
{
	static ArrayList<Curtain> curtains = new ArrayList<Curtain>();
	
	@JavascriptInterface
	public static void Play(Texture bitmap, float dx, float da)
	{
		curtains.add(new Curtain(bitmap, dx, da));
	}

	@JavascriptInterface
	public static void Play(Texture bitmap, float dx, float da, Rect source)
	{
		curtains.add(new Curtain(bitmap, dx, da, source));
	}

	@JavascriptInterface
	public static void Play(float dx, float da)
	{
		Play(null, dx, da);
	}

	@JavascriptInterface
	public static void Update()
	{
		for(int i = 0; i < curtains.size(); i++)
		{
			curtains.get(i).Update();
			if(curtains.get(i).Finished)
			{
				// Decrementing i after the removal makes the loop revisit the index the next
				// curtain shifted into, so none is skipped.
				curtains.remove(i--);
			}
		}
	}

	@JavascriptInterface
	public static void Draw(SpriteBatch spriteBatch)
	{
		for(int i = 0; i < curtains.size(); i++)
		{
			curtains.get(i).Draw(spriteBatch);
		}
	}
}
