/*
 * Groups a list of rectangles, an int vib starting at 0, and a paint.
 */
package com.velrovan.pro;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

class StringInfo {
	List<Rect> rects = new ArrayList<Rect>();
	int vib = 0;
    Paint paint = new Paint();
}
