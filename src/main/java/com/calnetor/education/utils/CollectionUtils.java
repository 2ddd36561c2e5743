package com.calnetor.education.utils;

/**
 * 集合工具：与 ListUtils 相同（isEmpty 继承自 ListUtils）
 */
public class CollectionUtils extends ListUtils {
}
