package com.fenvetia.symbioticjs.datatypes;

import android.graphics.Point;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import org.jbox2d.common.Vec2;

/**
 * One reusable draw slot. A bitmap and text are each drawn when set.
 */
public class BitmapElement {
	public final static Matrix4 TransformIdentity = new Matrix4(); 
	public Texture Bitmap = null;
	
	// If an item has a transformation matrix, assign it here.
	public Matrix4 Transform = null;
	public Vec2 TransformOrigin = new Vec2();
	public float Angle;
	
	public Point SourcePosition = new Point();
	public Point SourceSize = new Point();
	public Vec2 DestPosition = new Vec2();
	public Vec2 DestSize = new Vec2();
	
	public TextElement TextElement = new TextElement();
	
	/**
	 * The matrix is set on every call, so the previous element's transform never carries over.
	 */
	public void Draw(SpriteBatch spriteBatch) {
		// If the transform is null, use the identity matrix instead
		if (Transform != null) {
			spriteBatch.setTransformMatrix(Transform);
		} else {
			spriteBatch.setTransformMatrix(TransformIdentity);
		}
		
		if (Bitmap != null) {
			// Angle is in degrees and rotates about TransformOrigin, measured from DestPosition.
			// The last argument flips the source region vertically.
			spriteBatch.draw(
				Bitmap, 
				DestPosition.x, 
				DestPosition.y, 
				TransformOrigin.x, 
				TransformOrigin.y, 
				DestSize.x, 
				DestSize.y, 
				1, 
				1, 
				Angle, 
				SourcePosition.x, 
				SourcePosition.y, 
				SourceSize.x, 
				SourceSize.y, 
				false, 
				true
			);
		}

		// Draws the text, if there is any
		if (TextElement.Text != null)
			TextElement.Draw(spriteBatch);
	}
}
