/*
 * Reads screen metrics of the default display for the given context, fetching fresh DisplayMetrics
 * on every call. The context must be an Activity, because each method casts it to one to reach its
 * WindowManager. Integer pixel and dpi values are returned widened to float.
 */
package com.calnetor.education.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 
 * 获取屏幕参数
 * 
 */
public class ScreenUtils
{

	private Context mContext;

	public ScreenUtils(Context context)
	{
		mContext = context;
	};

	/** 获取屏幕密度 **/
	public float getDensity()
	{
		DisplayMetrics metric = new DisplayMetrics();
		// Throws ClassCastException when the constructor received a non-Activity context such as
		// the application context.
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(metric);
		return metric.density;
	}

	/** 获取dpi **/
	public float getDpi()
	{
		DisplayMetrics metric = new DisplayMetrics();
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(metric);
		return metric.densityDpi;
	}

	/** 获取屏幕长度 **/
	public float getLong()
	{
		DisplayMetrics metric = new DisplayMetrics();
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(metric);
		// Returns the pixel height in the current orientation, so in landscape this is the shorter
		// side.
		return metric.heightPixels;
	}

	/** 获取屏幕宽度 **/
	public float getWidth()
	{

		DisplayMetrics metric = new DisplayMetrics();
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(metric);
		return metric.widthPixels;
	}
}
