package com.calnetor.education.utils;

/**
 * 练习题接口
 * 
 */
public interface ExerciseListener {
	/**
	 * 
	 * @param index 当前等级数目
	 * @param answer 当前回答
	 */
	void onExrciseClick(int index,String answer);
}
