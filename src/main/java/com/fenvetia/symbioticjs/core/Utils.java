/*
 * Static helpers that parse the script side's comma- and semicolon-separated strings into Android
 * rectangles and matrices, build libGDX matrices from CSS matrix values, and load bitmaps and text
 * from the app assets. Asset loading needs Symbiotic.Context set first, and Console.Alert passes
 * text on to Symbiotic.Screen.
 */
package com.fenvetia.symbioticjs.core;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.badlogic.gdx.math.Matrix4;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class Utils {
	 
	public static class Console {
		public static boolean Enabled = true;
		public static boolean IgnoreLog = true;
		public static boolean IgnoreWarnings = true;
		public static boolean IgnoreErrors = false;
		public static boolean IgnoreOther = true;
	
		public static void Alert(String s) {
			// A message with "Error:", "Warning:" or "Log:" anywhere in it always reaches the
			// screen; an untagged one reaches it only when IgnoreOther is false.
			if (IgnoreOther == false || s.contains("Error:") || s.contains("Warning:") || s.contains("Log:"))
				Symbiotic.Screen.Alert(s);
		}
	}
	
	public static String[] TempHeap;
	
	/**
	 * Parses "x,y,w,h" with right = x + w, truncating each value separately, so "10.7,20,30.9,40"
	 * gives (10,20,40,60). With useLitteral the rect starts at 0,0, and fewer than four values
	 * throws.
	 */
	public static Rect GetRectangle(String str, boolean useLitteral) {
		String[] mValues = str.split(Pattern.quote(","));
		Rect toReturn = new Rect();
		
		if (!useLitteral) {
			toReturn.left = (int) Float.parseFloat(mValues[0]);
			toReturn.top = (int) Float.parseFloat(mValues[1]);
		}
		
		toReturn.right = toReturn.left + (int) Float.parseFloat(mValues[2]);
		toReturn.bottom = toReturn.top + (int) Float.parseFloat(mValues[3]);

		return toReturn;
	}
	
	public static Rect GetRectangle(String str) {
		return GetRectangle(str, false);
	}
	
	/**
	 * Reads segments like "m(a,b,c,d,e,f)" and "t(x,y)" once semicolons, spaces, "deg" and "px"
	 * are removed; other names are ignored and a repeated name overwrites the earlier one.
	 */
	public static Matrix GetTransform(String mTransform) {
		// if there is no value, simply return the identity matrix
		if (mTransform == null || mTransform.equals("") || mTransform.equals("null")) 
			return new Matrix();
		
		// values are isolated between brackets
		Matrix mRawTransform = new Matrix();
		Matrix mTransMatrix  = new Matrix();
		
		mTransform = mTransform.replace(";", "").replace("deg", "").replace("px", "").replace(" ", "");
		
		String[] mParams = mTransform.split(Pattern.quote(")"));
		
		for (String s : mParams) {
			String[] mTokens = s.split(Pattern.quote("("));

			if (mTokens[0].equals("m")) {
				String[] mPoints = mTokens[1].split(Pattern.quote(","));
				float[] mvals = new float[6];

				for (int i = 0; i <= 5; i++) {
					mvals[i] = Float.parseFloat(mPoints[i]);
				}
				
				// CSS order a,b,c,d,e,f fills the rows [a c e], [b d f], [0 0 1].
				float[] m = new float[] {
					mvals[0], mvals[2], mvals[4],
					mvals[1], mvals[3], mvals[5],
					0.0F, 0.0F, 1.0F
				};

				mRawTransform.setValues(m);
			} else if (mTokens[0].equals("t")) {
				String[] mPos = mTokens[1].split(Pattern.quote(","));

				float translatePosX = Float.parseFloat(mPos[0]);
				float translatePosY = Float.parseFloat(mPos[1]);
	
				mTransMatrix.setTranslate(translatePosX, translatePosY);
			}
		}
		
		// postConcat applies the translation first, then the raw matrix: t(10,0) with
		// m(2,0,0,2,0,0) sends (0,0) to (20,0).
		mTransMatrix.postConcat(mRawTransform);
		return mTransMatrix;
	}
	
	// Converts one CSS matrix into a Matrix4
	public static Matrix4 convertCssToMatrix(float m11, float m12, float m21, float m22, float dx, float dy, float tX, float tY) {
		Matrix4 mResult = new Matrix4();
		Matrix4 mTransformed = new Matrix4();
		
		// Matrix4.set reads the array column by column, so dx and dy land in the translation
		// column; the tX,tY translation multiplied on the left is applied after the CSS matrix.
		float[] mParameters = new float[] {
			m11, m12, 0.0F, 0.0F,
			m21, m22, 0.0F, 0.0F,
			0.0F, 0.0F, 1.0F, 0.0F,
			dx, dy, 0.0F, 1.0F
		};
		
		mResult.set(mParameters);
		mTransformed.translate(tX, tY, 0.0F);
		mTransformed.mul(mResult);
		
		return mTransformed;
	}
	
	public static Rect convertToRect(int x, int y, int width, int height) {
		Rect toReturn = new Rect();
		toReturn.set(x, y, x + width, y + height);
		
		return toReturn;
	}
	
	/**
	 * Compares by reference, not equals(), and gives -1 when p is absent.
	 */
	public static int IndexOf(Iterable<Object> arr, Object p) {
		int mCounter = 0;
		
		for (Object o : arr) {
			if (o == p)
				return mCounter;
			
			mCounter++;
 		}
		
		return -1;
	}
	
	public static void GetValsToHeap(String str) {
		// Overwrites the shared TempHeap on every call.
		TempHeap = str.split(Pattern.quote(";"));
	}
	
	// Method used to get a bitmap from the assets of the app; invert scales it up by 1.6
	public static Bitmap getBitmapDataFromAsset(String strName, BitmapFactory.Options mOptions, boolean invert) {
		AssetManager assetManager = Symbiotic.Context.getAssets();
		Bitmap result = null;
		
		try {
			InputStream istr = assetManager.open(strName);
			result = BitmapFactory.decodeStream(istr, null, mOptions);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A 100x50 bitmap becomes 160x80; on an IOException or a failed decode the result stays
		// null.
		if (invert && result != null)
			result = Bitmap.createScaledBitmap(result, (int) (result.getWidth() * 1.6f), (int) (result.getHeight() * 1.6f), true);

		return result;
	}
	
	public static String getStringDataFromAsset(String strName) {
		AssetManager assetManager = Symbiotic.Context.getAssets();
		InputStream inputStream = null;
		
		try {
			inputStream = assetManager.open(strName);
			int size;
			
			// The buffer is sized from available() and filled by one read; the bytes decode with
			// the platform default charset, and an IOException gives null.
			size = inputStream.available();

			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();

			return new String(buffer);
		} catch (IOException e) {
			return null;
		}
	}
}
