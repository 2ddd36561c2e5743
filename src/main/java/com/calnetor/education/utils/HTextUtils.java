/*
 * Static regex checks for form input. Each returns false for null or empty text, then uses
 * String.matches, which needs the whole string to match, so patterns written without ^ and $ still
 * act as anchored.
 */
package com.calnetor.education.utils;

public class HTextUtils {
	/**
	 * 正则判断电话号码
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean verifyMobile(String mobile) {
		if (mobile == null || mobile.length() == 0) {
			return false;
		} else {
			// Optional "86", optional "0", then "1" and ten more digits: both "13800000000" and
			// "8613800000000" pass.
			String reg = "^(86)?0?1\\d{10}$";
			return mobile.matches(reg);
		}
	}

	/**
	 * 正则判断邮箱
	 * 
	 * @param email
	 * @return
	 */
	public static boolean verifyEmail(String email) {
		if (email == null || email.length() == 0) {
			return false;
		} else {
			String reg = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
			return email.matches(reg);
		}
	}

	/**
	 * 正则判断密码
	 * 
	 * @param password
	 * @return
	 */
	public static boolean verifyPassword(String password) {
		if (password == null || password.length() == 0) {
			return false;
		} else {
			// 6 to 18 characters, each a letter, digit, "_", "#" or "@".
			String reg = "^[A-Za-z0-9_#@]{6,18}$";
			/**
			 * 判断是不是数字英文替下划线特殊符号
			 */
			return password.matches(reg);
		}
	}

	/**
	 * 判断米录账号
	 */
	public static boolean verifyMilu(String milu) {
		if (milu == null || milu.length() == 0) {
			return false;
		} else {
			String reg = "[A-Za-z0-9]{1,12}";
			/**
			 * 1——12 数字、字母组合
			 * 
			 */
			return milu.matches(reg);
		}
	}

	/**
	 * @param code
	 * @return 6位验证码
	 */
	public static boolean verifyCode(String code) {
		if (code == null || code.length() == 0) {
			return false;
		} else {
			return code.matches("^\\d{6}$");
		}
	}

	/**
	 * @param userName
	 * @return 判断是否是12位数
	 */
	public static boolean isUserName(String userName) {
		if (userName == null || userName.length() == 0) {
			return false;
		} else {
			// \w also accepts "_", so "abc_12345678" (12 characters) passes.
			String reg = "\\w{12}";
			return userName.matches(reg);
		}
	}
	
	/**
	 * @param site
	 * @return 判断是否填写官网正确
	 */
	public static boolean isWebSite(String site) {
		if (site == null || site.length() == 0) {
			return false;
		} else {
			String reg = "^http://www.pt.example.*"; 
			return site.matches(reg);
		}
	}
	
	/**
	 * @param idCard
	 * @return 判断身份证
	 */
	public static boolean isIdCard(String idCard) {
		if (idCard == null || idCard.length() == 0) {
			return false;
		} else {
			// Accepts 15 digits, 18 digits, or 17 digits followed by X or x.
			String reg = "^\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x)$"; 
			return idCard.matches(reg);
		}
	}
	
	/**
	 * @param remarkName
	 * @return 判断修改的备注
	 */
	public static boolean isRemarkName(String remarkName) {
		if (remarkName == null || remarkName.length() == 0) {
			return false;
		} else {
			String reg = "[A-Za-z0-9_]{1,16}";
			return remarkName.matches(reg);
		}
	}
}
