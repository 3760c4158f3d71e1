/*
 * Splits an image into left and right halves that slide and fade as a screen transition. Each
 * Update moves the left half by dX and the right half by -dX and adds dA to opacity. Draw renders
 * both halves at that opacity from the given texture, or from Screen.lastScreenshot when none was
 * given, until Finished is set.
 */
package com.fenvetia.symbioticjs.datatypes;

import android.graphics.Rect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenvetia.cannonsandsoldiers.CannonsAndSoldiers;
import com.fenvetia.symbioticjs.core.Symbiotic;
import com.fenvetia.symbioticjs.scriptable.Screen;

public class Curtain {
	Rect left;
	Rect right;
	
	Rect leftSource;
	Rect rightSource;
	Texture bmp;
	
	float dX;
	float dA;
	
	float opacity;
	
	boolean isScreenshot;
	
	/**
	 * Set only when a negative dX has moved the left half fully off screen, or opacity passes 0
	 * while fading out or 1 while fading in.
	 */
	public boolean Finished = false;
	
	/**
	 * Source halves split cropResults at its middle: a crop of (100,0,500,300) gives
	 * (100,0,300,300) and (300,0,500,300). Destinations are the two screen halves.
	 */
	public Curtain(Texture source, float dX, float dA, Rect cropResults) {
		left = new Rect(0, 0, Symbiotic.Screen.GetWidth() / 2, Symbiotic.Screen.GetHeight());
		right = new Rect(Symbiotic.Screen.GetWidth() / 2, 0, Symbiotic.Screen.GetWidth(), Symbiotic.Screen.GetHeight());
		
		leftSource = new Rect(0, 0, Symbiotic.Screen.GetWidth() / 2, Symbiotic.Screen.GetHeight());
		rightSource = new Rect(Symbiotic.Screen.GetWidth() / 2, 0, Symbiotic.Screen.GetWidth(), Symbiotic.Screen.GetHeight());
		
		bmp = source;
		
		if (source != null) {
			left = new Rect(0, 0, Symbiotic.Screen.GetWidth() / 2, Symbiotic.Screen.GetHeight());
			right = new Rect(Symbiotic.Screen.GetWidth() / 2, 0, Symbiotic.Screen.GetWidth(), Symbiotic.Screen.GetHeight());
			
			leftSource = new Rect(cropResults.left, cropResults.top, cropResults.left + cropResults.width() / 2, cropResults.bottom);
			rightSource = new Rect(cropResults.left + cropResults.width() / 2, cropResults.top, cropResults.right, cropResults.bottom);
		}
		
		this.dX = dX;
		this.dA = dA;
		
		// Fading in (dA > 0) starts transparent, otherwise opaque; with no motion and no fade the
		// curtain is finished at once.
		opacity = dA > 0 ? 0 : 1;
		
		if (dA == 0 && dX == 0)
			Finished = true;
	}
	
	/**
	 * Source halves split the texture itself; with a null source they stay the screen halves and
	 * index into the screenshot.
	 */
	public Curtain(Texture source, float dX, float dA) {
		left = new Rect(0, 0, Symbiotic.Screen.GetWidth() / 2, Symbiotic.Screen.GetHeight());
		right = new Rect(Symbiotic.Screen.GetWidth() / 2, 0, Symbiotic.Screen.GetWidth(), Symbiotic.Screen.GetHeight());
		
		leftSource = new Rect(0, 0, Symbiotic.Screen.GetWidth() / 2, Symbiotic.Screen.GetHeight());
		rightSource = new Rect(Symbiotic.Screen.GetWidth() / 2, 0, Symbiotic.Screen.GetWidth(), Symbiotic.Screen.GetHeight());
		
		bmp = source;
		
		if (source != null) {
			left = new Rect(0, 0, Symbiotic.Screen.GetWidth() / 2, Symbiotic.Screen.GetHeight());
			right = new Rect(Symbiotic.Screen.GetWidth() / 2, 0, Symbiotic.Screen.GetWidth(), Symbiotic.Screen.GetHeight());
			
			leftSource = new Rect(0, 0, source.getWidth() / 2, source.getHeight());
			rightSource = new Rect(source.getWidth() / 2, 0, source.getWidth(), source.getHeight());
		}
		
		this.dX = dX;
		this.dA = dA;
		
		opacity = dA > 0 ? 0 : 1;
		
		if (dA == 0 && dX == 0)
			Finished = true;
	}

	/**
	 * Rect fields are ints, so each step truncates the sum: with dX -2.5, left.left goes 0, -2,
	 * -4, dropping the fraction every time.
	 */
	public void Update() {
		// Handles alpha
		opacity += dA;
		
		// Handles X position
		left.left += dX;
		left.right += dX;
		
		right.left -= dX;
		right.right -= dX;
		
		// Checks for objects being arrived at default position
		if ((left.right <= 0 && dX < 0) || (opacity <= 0 && dA < 0) || (opacity >= 1 && dA > 0))
			Finished = true;
	}
	
	public void Draw(SpriteBatch spriteBatch) {
		if (bmp != null) {
			Color mBeforeColor = spriteBatch.getColor();
			// Keeps the batch's color and replaces only alpha; after both halves alpha is set to
			// 1, not back to its earlier value.
			spriteBatch.setColor(mBeforeColor.r, mBeforeColor.g, mBeforeColor.b, opacity);
			
			spriteBatch.draw(bmp, left.left, left.top, left.width(), left.height(), leftSource.left, leftSource.top, leftSource.width(), leftSource.height(), false, true);
			spriteBatch.draw(bmp, right.left, right.top, right.width(), right.height(), rightSource.left, rightSource.top, rightSource.width(), rightSource.height(), false, true);
			
			mBeforeColor = spriteBatch.getColor();
			spriteBatch.setColor(mBeforeColor.r, mBeforeColor.g, mBeforeColor.b, 1);
			
		} else {
			// Nothing is drawn until a screenshot exists; it is drawn unflipped, each half
			// stretched to half the full screen width.
			if (Screen.lastScreenshot == null) return;
			
			Color mBeforeColor = spriteBatch.getColor();
			spriteBatch.setColor(mBeforeColor.r, mBeforeColor.g, mBeforeColor.b, opacity);
			
			spriteBatch.draw(Screen.lastScreenshot, left.left, left.top, CannonsAndSoldiers.FullScreenWidth / 2, CannonsAndSoldiers.FullScreenHeight, leftSource.left, leftSource.top, leftSource.width(), leftSource.height(), false, false);
			spriteBatch.draw(Screen.lastScreenshot, right.left, right.top, CannonsAndSoldiers.FullScreenWidth / 2, CannonsAndSoldiers.FullScreenHeight, rightSource.left, rightSource.top, rightSource.width(), rightSource.height(), false, false);
			
			mBeforeColor = spriteBatch.getColor();
			spriteBatch.setColor(mBeforeColor.r, mBeforeColor.g, mBeforeColor.b, 1);
			
		}
	}
}
