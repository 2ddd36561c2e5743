/*
 * Static helpers for the signed-in user's profile and avatars. Profile fields are saved and read
 * through SPUtils under fixed keys, and each read defaults to an empty string. getUserInfo builds
 * a User whose nick is the username itself, and the avatar helpers load images through Picasso,
 * falling back to the default_avatar drawable.
 */
package com.calnetor.education.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calnetor.education.R;
import com.calnetor.education.chat.domain.User;
import com.squareup.picasso.Picasso;

public class UserUtils {
	/**
	 * 根据username获取相应user，由于demo没有真实的用户数据，这里给的模拟数据；
	 * @param username
	 * @return
	 */
	public static User getUserInfo(String username){
		// user starts out null, so both checks always pass: every call returns a new User with
		// nick set to username, and nothing is looked up.
		User user = null;
		
		if (user == null) {
			user = new User(username);
		}
			
		if(user != null){
			//demo没有这些数据，临时填充
        	user.setNick(username);
		}
		return user;
	}
	
	/**
	 * 设置用户头像
	 * @param username
	 */
	public static void setUserAvatar(Context context, String username, ImageView imageView){
		User user = getUserInfo(username);
		// Uses the avatar of the User that getUserInfo builds. When it is empty, the default
		// drawable is loaded directly instead of as a placeholder.
		if(user != null && !TextUtils.isEmpty(user.getAvatar())){
			Picasso.with(context).load(user.getAvatar()).placeholder(R.drawable.default_avatar).into(imageView);
		}else{
			Picasso.with(context).load(R.drawable.default_avatar).into(imageView);
		}
	}
	
	public static void setUserAvatarFromUrl(Context context, String avatarUrl, ImageView imageView){
		// A null or empty URL loads default_avatar directly; otherwise the same drawable is shown
		// as a placeholder while the URL loads.
		if(!TextUtils.isEmpty(avatarUrl)){
			Picasso.with(context).load(avatarUrl).placeholder(R.drawable.default_avatar).into(imageView);
		}else{
			Picasso.with(context).load(R.drawable.default_avatar).into(imageView);
		}
	}
	
	public static String getUserId(){
	       // The stored value is cast to String, which matches the String default and what
	       // saveUserId writes under user_id.
	       return (String) SPUtils.get("user_id",  "");
	}
	
	public static void saveUserId(String user_id){
		   SPUtils.put("user_id", user_id);
	}
	
	public static void saveKey(String key){
		 SPUtils.put("user_key", key);
	}
	
	public static String getKey(){
		return (String) SPUtils.get("user_key", "");
	}
	
	public static boolean isLogin() {
		// With nothing stored under "user_id", the empty default makes this return false.
		return TextUtils.isEmpty((String) SPUtils.get("user_id", "")) ? false : true;
	}
	
	public static void saveHXId(String hx_id) {
		 SPUtils.put("hx_id", hx_id);
	}
	
    public static String getHXId() {
    	return (String) SPUtils.get("hx_id", "");
    }
    
	public static void saveHXPWD(String hx_pwd) {
		 SPUtils.put("hx_pwd", hx_pwd);
	}
	
	public static void saveUserName(String name) {
		 SPUtils.put("name", name);
	}
	 
    public static String getUserName() {
    	return (String) SPUtils.get("name", "");
    }
    
	public static void saveNickname(String nickname) {
		 SPUtils.put("nickname", nickname);
	}
	 
    public static String getNickname() {
    	return (String) SPUtils.get("nickname", "");
    }
    
	public static void saveAvatar(String avatar) {
		 SPUtils.put("avatar", avatar);
	}
	 
    public static String getAvatar() {
    	return (String) SPUtils.get("avatar", "");
    }
    
    public static String getAge() {
    	return (String) SPUtils.get("age", "");
    }
    
    public static void saveAge(String age){
    	SPUtils.put("age", age);
    }
    
    public static String getAddress(){
    	return (String) SPUtils.get("address", "");
    }
    
    public static void saveAddress(String address){
    	SPUtils.put("address", address);
    }
    
    public static String getSignature(){
    	return (String) SPUtils.get("signature", "");
    }
    
    public static void saveSignature(String signature){
    	SPUtils.put("signature", signature);
    }
    
    public static String getSpecialty(){
    	return (String) SPUtils.get("specialty", "");
    }
    
    public static void saveSpecialty(String specialty){
    	SPUtils.put("specialty", specialty);
    }
	
}
