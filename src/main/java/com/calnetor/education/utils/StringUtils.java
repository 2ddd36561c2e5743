/*
 * trim removes every character up to U+0020, so other control characters count as blank too.
 */
package com.calnetor.education.utils;

/**
 * String checks.
 */
public class StringUtils {

	/** True for null, "" or text made only of spaces, tabs and line breaks. */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}
}
