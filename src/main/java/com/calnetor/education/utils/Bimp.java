/*
 * Static state shared between screens: the chosen image paths, and whether the send page opens
 * after picking.
 */
package com.calnetor.education.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发动态时选中的本地图片路径（最多 9 张），在拍照、相册和发送页面之间共享
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
	/** 相册选完后是否打开发送页面 */
	public static boolean openSendAfterPick = true;
}
