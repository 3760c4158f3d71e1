/*
 * Plain record of an Android bitmap, source and destination rectangles and a transform; the
 * constructor stores the given references as they are.
 */
package com.fenvetia.symbioticjs.datatypes;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public class DrawCacheElement {
	public Bitmap Bitmap;
	public Rect Source;
	public Rect Destination;
	public Matrix Transform;
	
	public DrawCacheElement(Bitmap bmp, Rect source, Rect destination, Matrix transform) {
		Bitmap = bmp;
		Source = source;
		Destination = destination;
		Transform = transform;
	}
}
