package com.fenvetia.symbioticjs.datatypes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.fenvetia.cannonsandsoldiers.CannonsAndSoldiers;
import com.fenvetia.symbioticjs.core.SpriteFont;
import com.fenvetia.symbioticjs.core.Symbiotic;
import com.fenvetia.symbioticjs.scriptable.Screen;

/**
 * Fixed pool of 64 preallocated slots, reused each frame without allocation. More than 64 adds
 * between clear() calls throws ArrayIndexOutOfBoundsException.
 */
public class DrawCache {
	final int MAX_SIZE = 64;
	
	private BitmapElement[] BitmapElements = new BitmapElement[MAX_SIZE];
	
	private int BitmapElementsCount;
	
	// Constructor
	public DrawCache() {
		for (int i = 0; i < MAX_SIZE; i++) {
			BitmapElements[i] = new BitmapElement();
		}
	}
	
	// Used to append a custom draw to the draw cache
	public void addBitmapElement(Texture bmp, int sourceX, int sourceY, int sourceW, int sourceH, float destX, float destY, float destW, float destH, Matrix4 transform) {
		// Clearing the text keeps a reused slot from also drawing text left over from an earlier
		// frame.
		BitmapElements[BitmapElementsCount].TextElement.Text = null;
		// An element with a transform is placed by its matrix alone, not by the angle and origin
		// that the slot's last user set.
		if (transform != null) {
			BitmapElements[BitmapElementsCount].TransformOrigin.set(0, 0);
			BitmapElements[BitmapElementsCount].Angle = 0;
		}
		BitmapElements[BitmapElementsCount].Bitmap = bmp;
		BitmapElements[BitmapElementsCount].SourcePosition.x = sourceX;
		BitmapElements[BitmapElementsCount].SourcePosition.y = sourceY;
		BitmapElements[BitmapElementsCount].SourceSize.x = sourceW;
		BitmapElements[BitmapElementsCount].SourceSize.y = sourceH;
		BitmapElements[BitmapElementsCount].DestPosition.x = destX;
		BitmapElements[BitmapElementsCount].DestPosition.y = destY;
		BitmapElements[BitmapElementsCount].DestSize.x = destW;
		BitmapElements[BitmapElementsCount].DestSize.y = destH;
		BitmapElements[BitmapElementsCount++].Transform = transform;
		
	}
	
	// Also assigns the transformation origin and the angle
	public void addBitmapElement(Texture bmp, int sourceX, int sourceY, int sourceW, int sourceH, float destX, float destY, float destW, float destH, float originX, float originY, float angle) {
		BitmapElements[BitmapElementsCount].TransformOrigin.x = originX;
		BitmapElements[BitmapElementsCount].TransformOrigin.y = originY;
		BitmapElements[BitmapElementsCount].Angle = angle;
		
		addBitmapElement(bmp, sourceX, sourceY, sourceW, sourceH, destX, destY, destW, destH, null);
	}
	
	// Used when adding physics-enabled draw element
	public void addPhysicsElement(Texture bitmap, float Xpos, float Ypos, float angle, float width, float height, int sourceX, int sourceY, int sourceW, int sourceH, Matrix4 Transform, float offsetX, float offsetY) {
		// image should have it's origin set in the middle
		
		float mOriginX = offsetX + width / 2;
		float mOriginY = offsetY + height / 2;
		
		// subtract the image size to place it correctly
		Xpos = Xpos - (mOriginX - Screen.BASE_MARGIN_WIDTH);
		Ypos = Ypos - (mOriginY - Screen.BASE_MARGIN_HEIGHT);
		
		// Converts angle to degrees
		float angleDegrees = (float) (180 * angle / Math.PI);
		
		addBitmapElement(bitmap, sourceX, sourceY, sourceW, sourceH, Xpos, Ypos, width, height, mOriginX, mOriginY, angleDegrees);
	}
	
	// Appends a text element to the draw cache
	public void addTextElement(SpriteFont font, String text, int x, int y, float size) {
		// A null bitmap makes the slot draw text only.
		BitmapElements[BitmapElementsCount].Bitmap = null;
		BitmapElements[BitmapElementsCount].TextElement.Font = font;
		BitmapElements[BitmapElementsCount].TextElement.Text = text;
		BitmapElements[BitmapElementsCount].TextElement.Position.x = x;
		BitmapElements[BitmapElementsCount].TextElement.Position.y = y;
		BitmapElements[BitmapElementsCount++].TextElement.Size = size;
	}
	
	// Used to reset the draw cache index
	public void clear() {
		BitmapElementsCount = 0;
	}
	
	public void Draw(SpriteBatch spriteBatch) {
		// Slots are drawn in insertion order, so later ones land on top.
		for (int i = 0; i < BitmapElementsCount; i++) {
			BitmapElements[i].Draw(spriteBatch);
		}
		
		// Loading
		if (Screen.loadingFLAG) {
			spriteBatch.draw(
				CannonsAndSoldiers.Textures.get("images/LoadingMsg"), 
				0, 
				0, 
				Symbiotic.Screen.GetWidth(), 
				Symbiotic.Screen.GetHeight(), 
				(int) Screen.ENHANCED_MARGIN_WIDTH, 
				(int) Screen.ENHANCED_MARGIN_HEIGHT, 
				Symbiotic.Screen.GetWidth(), 
				Symbiotic.Screen.GetHeight(), 
				false, 
				true
			);
		}
	}
	
	
}
