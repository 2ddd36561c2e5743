package com.calnetor.education;

import android.os.Environment;

/**
 * 常用值定义
 *
 */
public interface ConstantsValues {

	/**
	 * Name of the SharedPreferences file shared by SplashActivity and WelComeActivity. Both must
	 * open the same name to see the guide flag.
	 */
	String sp_name = "config";// 配置文件
	/**
	 * Boolean key. While it is absent it reads as false, so the guide shows once and is skipped
	 * after it is set to true.
	 */
	String sp_isProcting = "isProcting";//是否已看过引导页，存放在配置文件
	String currentUserBean = "currentUserBean";// 当前用户信息
	String userDetailsModel ="currentUserDetailModel";//当前用户详情信息
	String currentFm="currentFm";//当前播放的电台
	String currentFmUid="now_queue_uid";
	String currentCityName="currentCityName";//当前定位的城市
	final static String treeHoleEnter = "treeHoleEnter";//enter树洞进入树洞详情页
	final static String GROUP_SON_ARR = "groupsunarr";//群组
	
	String APPS = "/calnetor.education/";// app里面
	/**
	 * Read once, when the interface is first loaded. PATH is ROOT followed by
	 * "/calnetor.education/", ending in a slash, so file names can be appended directly.
	 */
	String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	String PATH = ROOT + APPS;
	
	/** 新好友 **/
    String NEW_FRIENDS_USERNAME = "item_new_friends";
    
    /** 群组 **/
    String GROUP_USERNAME = "item_groups";
    /** 聊天室 **/
    String CHAT_ROOM = "item_chatroom";
    /** 系统提示 **/
    String ACCOUNT_REMOVED = "account_removed";
    /** 环信用户名 **/
    final static String HX_ID = "hx_id";
    /** 环信密码 **/
    final static String HX_PWD = "hx_pwd";
    /** 环信头 **/
    final static String HX_Header = "dalian_";
    /** 用户ID**/
    final static String USER_ID = "user_id";
    /** 用户KEY **/
    final static String USER_KEY = "user_key";
    /** 公众号 **/
    String WECHAT_PUBLIC_NUMBER = "wechat_public_number";
    
    /**
     * Marks that the chat guide page has been shown, so it appears only once.
     */
    final static String ISFIRSTCONVERSATION="isfirstconversation";//用于聊天引导页面只显示一次
    
    // 是否为视频电话
    String  MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    // 是否为语音电话
    String  MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    
    //用于存放广播不提醒的会话列表
    final public static String UNNOTIFIERLIST = "unNotifierList";
}
