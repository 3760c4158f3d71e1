/*
 * Holds a font, text, integer position and size, and draws by passing them to the font's
 * drawString, so Font must be set first.
 */
package com.fenvetia.symbioticjs.datatypes;

import android.graphics.Point;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenvetia.symbioticjs.core.SpriteFont;

public class TextElement {
	public SpriteFont Font;
	public String Text;
	public Point Position = new Point();
	public float Size;
	
	public void Draw(SpriteBatch spriteBatch) {
		Font.drawString(spriteBatch, Text, Position.x, Position.y, Size);
	}
}
