/*
 * Stand-in for com.polites.android.GestureImageView (an ImageView that zooms and pans by touch).
 * Not the library: a small working replacement written from this app's calls only.
 *
 * Pinch zooms the image about the fingers, a drag pans the zoomed image and a double tap puts it
 * back as the scale type set by the caller shows it.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	private ScaleGestureDetector scale_detector;
	private GestureDetector gesture_detector;
	/** The caller's scale type, kept while the image is zoomed through the image matrix. */
	private ScaleType fit_type = null;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale_detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				f_to_matrix();
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		gesture_detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (fit_type == null) return false;
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postTranslate(-distanceX, -distanceY);
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (fit_type == null) return false;
				setScaleType(fit_type);
				fit_type = null;
				return true;
			}
		});
	}

	/** Switches to MATRIX, starting from the matrix the caller's scale type gave. */
	private void f_to_matrix() {
		if (fit_type != null) return;
		Matrix matrix = new Matrix(getImageMatrix());
		fit_type = getScaleType();
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scale_detector.onTouchEvent(event);
		gesture_detector.onTouchEvent(event);
		return true;
	}
}
