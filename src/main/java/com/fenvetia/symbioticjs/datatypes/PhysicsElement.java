/*
 * Holds a body's id, position, offset, angle, transform and sizes; appendToDraw hands them to the
 * shared Screen.DrawCache with the offset halved, where the origin becomes offset plus half the
 * size and the radian angle becomes degrees.
 */
package com.fenvetia.symbioticjs.datatypes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.fenvetia.symbioticjs.scriptable.Screen;

public class PhysicsElement {
	public String id;
	
	public Vector2 Position = new Vector2();
	public Vector2 Offset = new Vector2();
	public Matrix4 Transform = new Matrix4();
	public float Angle;
	
	public int SourceWidth, SourceHeight, Width, Height;
	
	public void appendToDraw(Texture Bitmap, int sourceX, int sourceY, int sourceW, int sourceH) {
		Screen.DrawCache.addPhysicsElement(Bitmap, Position.x, Position.y, Angle, Width, Height, sourceX, sourceY, sourceW, sourceH, Transform, Offset.x * 0.5f, Offset.y * 0.5f);
	}
}
