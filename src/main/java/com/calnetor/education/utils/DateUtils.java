/*
 * Formats server timestamps given in seconds, multiplying by 1000 for Date, in the device's
 * default time zone.
 */
package com.calnetor.education.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具，服务器时间戳单位为秒
 */
public class DateUtils {

	/** 秒级时间戳转 "yyyy-MM-dd HH:mm" */
	public static String getDateToString(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(time * 1000L));
	}
}
