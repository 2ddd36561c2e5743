/*
 * Holds the logged-in user in a static field, read from the DoCache key "currentUserBean" on first
 * use; a null result is retried on the next call, and cleanData only drops the in-memory copy.
 */
package com.calnetor.education.engin;

import android.content.Context;

import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.DoCache;

/**
 * 登录用户缓存
 *
 */
public class LoginUserProvider {
	private static UserModel currentUser;// 当前登录用户

	/**
	 * 获取用户实体
	 * @param context
	 * @return
	 */
	public static UserModel getcurrentUserBean(Context context){
		if (currentUser == null){
			currentUser = (UserModel) DoCache.get(context).getAsObject("currentUserBean");
			return currentUser;
		}
		return currentUser;
	}

	/**
	 * 清除缓存数据
	 */
	public static void cleanData(){
		currentUser = null;
	}
}
