/*
 * Takes over all touches on an ImageView. A ScaleGestureDetector folds each pinch into one Matrix
 * that is set as the image matrix, and a GestureDetector reports confirmed single taps to the
 * listener as fractions of the view's width and height.
 */
package com.calnetor.education.widget.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放，并把单击告诉监听者（点击位置按图片宽高的比例，0 到 1）
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	/** 单击图片 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final GestureDetector tapDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// The MATRIX scale type makes the view draw with the matrix set during scaling. The matrix
		// starts as identity, so the image first appears unscaled at the top-left.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (photoTapListener != null) {
					// A tap at x 540 in a 1080-pixel-wide view gives 0.5. Math.max(1, ...) keeps a
					// view that has not been laid out yet from producing infinite fractions.
					photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
							e.getX() / Math.max(1, PhotoViewAttacher.this.imageView.getWidth()),
							e.getY() / Math.max(1, PhotoViewAttacher.this.imageView.getHeight()));
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// postScale builds on the scale so far, pivoting on the fingers' focus point, so
				// successive factors multiply: 2 then 1.5 gives 3.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				PhotoViewAttacher.this.imageView.setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		// Consuming every touch means the ImageView's own click handling is never reached.
		return true;
	}
}
