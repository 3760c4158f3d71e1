/*
 * Plain holder of an item's id, position, offset, Android transform, angle and sizes; it has no
 * behavior.
 */
package com.fenvetia.symbioticjs.datatypes;

import android.graphics.Matrix;

import org.jbox2d.common.Vec2;

public class CacheElement {
	public String id;
	public Vec2 Position = new Vec2();
	public Vec2 Offset = new Vec2();
	public Matrix Transform = new Matrix();
	public float Angle;
	
	public int SourceWidth, SourceHeight, Width, Height;
}
