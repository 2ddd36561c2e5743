package com.calnetor.education.utils;

/**
 * 活动行上分享菜单的点击
 * 
 */
public interface ExerciseListener {
	/**
	 * 
	 * @param type 选中的菜单项：0 文字，1 拍照，2 相册，3 取消
	 * @param activityId 该行活动的 id
	 */
	void onExerciseClick(int type,String activityId);
}
