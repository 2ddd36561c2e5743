/*
 * Null-safe emptiness check: a null list or a zero-size list both count as empty.
 */
package com.calnetor.education.utils;

import java.util.List;

/**
 * 
 * 集合的操作
 * 
 */
public class ListUtils {

	public static <V> boolean isEmpty(final List<V> sourceList) {
		return sourceList == null || sourceList.size() == 0;
	}

}
