/*
 * Holds shared string constants: placeholder item names for contact lists, keys such as hx_id,
 * user_id and user_key, and the message attribute names that mark a message as a video call or a
 * voice call.
 */
package com.calnetor.education;

public class Constant {

    /** 新好友 **/
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /** 公众号 **/
    public static final String WECHAT_PUBLIC_NUMBER = "wechat_public_number";
    /** 群组 **/
    public static final String GROUP_USERNAME = "item_groups";
    /** 聊天室 **/
    public static final String CHAT_ROOM = "item_chatroom";

    public static final String ACCOUNT_REMOVED = "account_removed";
    
    /**
     * These key strings are repeated with the same values in ConstantsValues, so changing one here
     * without the other makes the two sets disagree.
     */
    public static final String HX_ID = "hx_id";
    public static final String HX_PWD = "hx_pwd";
    public static final String USER_ID = "user_id";
    public static final String USER_KEY = "user_key";
    /** 详细资料 **/
    public static final String DETAIL_INFO = "user_detail_info";
    
    
    // 是否为视频电话
    public static final String  MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    // 是否为语音电话
    public static final String  MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
}
