/*
 * Records pointer state from libGDX touch and mouse callbacks into static fields and hands it to
 * script as a small object-literal string through getMouseState; key and scroll events are
 * ignored. Every handler returns false, so no event is reported as handled.
 */
package com.fenvetia.symbioticjs.scriptable;

import android.graphics.Point;
import android.webkit.JavascriptInterface;

import com.badlogic.gdx.InputProcessor;
import com.fenvetia.cannonsandsoldiers.MainActivity;
import com.fenvetia.symbioticjs.core.Symbiotic;

public class Input implements InputProcessor
{
	public static Point MousePosition = new Point();
	public static boolean IsMouseDown = false;
	public static boolean isTouchMove = false;

	@JavascriptInterface
	public String getMouseState()
	{
		if(!MainActivity.IsScreenLarger)
		{
			// Produces text such as {state:'down', x:120,y:45} by concatenation; the single quotes
			// and unquoted keys make it a JavaScript literal rather than strict JSON.
			return "{state:'" + (IsMouseDown ? "down" : "up") + "', x:" + Integer.toString(MousePosition.x) + ",y:" + Integer.toString(MousePosition.y) + "}";
		}
		else
		{
			// On larger screens the position is scaled by the activity's ratios
			return "{state:'" + (IsMouseDown ? "down" : "up") + "', x:" + Integer.toString((int) (MousePosition.x * MainActivity.WidthRatio)) + ",y:" + Integer.toString((int) (MousePosition.y * MainActivity.HeightRatio)) + "}";
		}
	}

	@JavascriptInterface
	public void ExitApplication()
	{
		Symbiotic.Exit();
	}

	@Override
	public boolean keyDown(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyTyped(char character)
	{
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		// Moving only updates the position; IsMouseDown keeps whatever the last down or up set.
		MousePosition.x = screenX;
		MousePosition.y = screenY;
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY)
	{
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		// The position is stored together with the down state, so a script polling after a tap
		// sees where it landed.
		IsMouseDown = true;
		MousePosition.x = screenX;
		MousePosition.y = screenY;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		MousePosition.x = screenX;
		MousePosition.y = screenY;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		// Only the button state changes; MousePosition keeps the last down, drag or move
		// coordinates.
		IsMouseDown = false;
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button)
	{
		// A cancelled touch ends the touch as touchUp does.
		return touchUp(screenX, screenY, pointer, button);
	}
}
