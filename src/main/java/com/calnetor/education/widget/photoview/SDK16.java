/*
 * Keeps the API 16 call View.postOnAnimation, which runs the Runnable on the next animation frame,
 * in one annotated class.
 */
package com.calnetor.education.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(final View view, Runnable r) { view.postOnAnimation(r); }}
