/*
 * Collects the server endpoint addresses as string constants, most built by joining a
 * scheme-and-host root, an /app/ segment and a module segment such as user/, dynamic/, friend/ or
 * publicUser/. Callers pick a constant and pass it to the HTTP client; the class holds no state
 * and has no methods. Several names resolve to the same address, and some later entries spell out
 * the full host instead of reusing the root.
 */
package com.calnetor.education.net;

public class Urls {

	/**
	 * All fields are static final Strings built only from literals and other such fields, so Java
	 * treats them as compile-time constants and copies their values into calling classes; after
	 * changing this root, every class that uses a constant must be recompiled, not just this one.
	 */
	public  final static String BASE_URL_TEXT = "https://www.edu-app.example";
    /**
     * Appends /app/ to the root, and every derived prefix below starts from here, so a module
     * segment added to it needs no leading slash. For example, USER becomes the root followed by
     * /app/user/.
     */
    private static final String BASEURL = BASE_URL_TEXT + "/app/";
    /**
     * Private, like FRIEND, so only this class builds on it; outside code reaches user endpoints
     * through the public constants such as REGISTER, which resolves to /app/user/register.
     */
    private static final String USER = BASEURL + "user/";
    /**
     * Public prefix ending in a slash; GET_DYNAMIC_DETAIL appends dynamicdetail to give
     * /app/dynamic/dynamicdetail, the same shape as entries written as BASEURL plus dynamic/.
     */
    public static final String DYNAMIC = BASEURL + "dynamic/";
    /**
     * Ends with a slash, so entries such as ADD_FRIEND become /app/friend/addfriend.
     */
    private static final String FRIEND = BASEURL + "friend/";
    /**
     * Mixed-case segment publicUser/; CONSULTANT_ATTENTION and CANCEL_FOCUS spell it PublicUser/
     * instead, and every string is sent exactly as written.
     */
    public static final String PUBLICUSER = BASEURL + "publicUser/";
    public static final String MESSAGE = BASEURL + "/message";
    /**
     * 修改头像和封面、头像上传
     */
    public static final String COVER_HEAD_UPLOAD = BASEURL + "user/coverheadupload";
    /**
     * Written as BASEURL plus user/, which gives the same prefix USER would, so this is
     * /app/user/headupload; the cover variant above follows the same pattern.
     */
    public static final String HEADUPLOAD = BASEURL + "user/headupload";
    // 获取新树洞消息头像
    public static final String GET_NEW_USER_ICON = BASEURL + "dynamic/enddynamicavatar";
    // 句子列表
    public static final String DYNAMICLIST = BASEURL + "dynamic/dynamiclist";
    // 发表句子
    public static final String SENDDYNAMIC = BASEURL + "dynamic/senddynamic";
    /**
     * Differs from SENDDYNAMIC only in the final segment, giving /app/dynamic/senddynamicarticle.
     */
    public static final String SENDDYNAMIC1 = BASEURL + "dynamic/senddynamicarticle";
    // 动态详情
    public static final String GET_DYNAMIC_DETAIL = DYNAMIC + "dynamicdetail";
    // 动态相册列表
    public static final String MY_CIRCLE = DYNAMIC + "dynamicalbumlist";

    /**
     * 登录
     */
    public static final String LOGIN = BASEURL + "user/login/";
    // APP注册
    public static final String REGISTER = USER + "register";
    // 发送验证码
    public static final String SEND_VERIFY_CODE = USER + "sendcode";
    // 校验验证码
    public static final String VERIFY_CODE = USER + "verify";
    // App重置密码
    public static final String RESETPWD = USER + "resetpwd";
    // APP修改密码
    public static final String MODIFY_PASSWORD = USER + "modifypass";
    // 修改用户信息
    public static final String EDITINFO = USER + "editinfo";
    // 获取用户详细资料
    public static final String GET_USER_DETAILS = USER + "info";
    // 获取是否认证
    public static final String GETISAUTH = USER + "getIsAuth";
    // 获取朋友在线或不在线
    public static final String GETFRIEND = USER + "getfriend";
    // 授权登录
    public static final String ADD_OAUTH_LOGIN = USER + "addoauthlogin";
    // 用户权限设置
    public static final String USERAUTH = USER + "userauth";
    // 判断用户是否存在
    public static final String IS_USER_EXIST = USER + "isuserexist";
    // 记录点击认证按钮
    public static final String CLICK_AUTH = BASEURL + "log/clickAuthButton";
    // 获取APP在线时长
    public static final String GET_APP_OR_LEAVE = BASEURL + "log/getapponlietime";
    // 群组列表
    public static final String GROUPLIST = BASEURL + "group/grouplist";
    // Found Into Tree
    public static final String INTO_TREE = BASEURL + "found/intoTree";
    // Recommend List
    public static final String GET_RECOMMEND = BASEURL + "found/RecommendList";
    /**
     * Lower-case recommendmore, while the list above uses RecommendList; each path keeps the
     * capitalisation it was typed with.
     */
    public static final String GET_RECOMMEND_MORE = BASEURL + "found/recommendmore";
    // 获取树洞群详情
    public static final String GET_GROUP_DETAILS = BASEURL + "found/RecommendGroupDetail";
    /**
     * Shares the found/ segment with the recommend entries around it but is built straight from
     * BASEURL, since no found prefix constant exists.
     */
    public static final String GET_RECOMMEND_GROUP_MORE = BASEURL + "found/RecommendGroupMore";
    // 附近的学校
    public static final String GETNEARBYSCHOOL = BASEURL + "found/nearbyschool";

    /**
     * Sits among found/ entries yet points into the group/ module, giving /app/group/ishavegroup.
     */
    public static final String IS_ADD_CHAT_GROUP = BASEURL + "group/ishavegroup";
    // Reply Tree
    public static final String REPLY_TREE = BASEURL + "found/replyTree";
    // 轻叙信息列表
    public static final String TREE_LANGUAGE = BASEURL + "site/TreeHold";
    // 发送轻叙语录信息
    public static final String SEND_QINSU_MSG = BASEURL + "found/sendtree";
    // 发送轻叙语录信息图像
    public static final String SEND_HOLE_IMG = USER + "treeheadupload";
    // 接收轻叙语录信息
    public static final String RECEIVE_QINSU_MSG = BASEURL + "found/findtree";
    /**
     * 好友
     */
    // 根据userName从通讯录中搜索好友
    public static final String SEACH_FRIEND = FRIEND + "searchfriend";
    /**
     * Same string as SEACH_FRIEND above, /app/friend/searchfriend; both names reach one endpoint,
     * and changing one constant does not change the other.
     */
    public static final String SEARCH_FRIEND = FRIEND + "searchfriend";
    // 添加好友
    public static final String ADD_FRIEND = FRIEND + "addfriend";
    // 申请添加好友
    public static final String ADDAPPLYFRIEND = FRIEND + "addapplyfriend";
    // 获取新好友列表
    public static final String NEW_FRIENDLIST = FRIEND + "newfriendlist";
    // 删除好友
    public static final String DELETE_FRIEND = FRIEND + "delfriend";
    // 修改好友备注
    public static final String UPDATE_REMARK = FRIEND + "updateremark";
    // 手机通讯录
    public static final String PHONE_CONTACTS = FRIEND + "contracts";
    // 短信邀请
    public static final String MESSAGE_INVITED = FRIEND + "sendMessage";
    // 评论列表
    public static final String GET_MSG_LIST = BASEURL + "dynamic/dynamicmsglist";
    // 删除评论
    public static final String REMOVE_MSG_LIST = BASEURL + "dynamic/deldynamicmsglist";
    // 删除收藏
    public static final String DELETE_COLLECTION = BASEURL + "site/delcollection";
    // 收藏
    public static final String ADD_COLLECTION = BASEURL + "site/addcollection";
    // 删除我的树洞里面所有资源
    public static final String DELETE_ALL_RESOURCE = PUBLICUSER + "delAllResource";
    // 我的收藏列表
    public static final String MY_COLLECTION_LIST = BASEURL + "site/collectionlist";
    // 点赞
    public static final String ADD_PRAISE = DYNAMIC + "addpraise";
    // 取消点赞
    public static final String CANCEL_PRAISE = DYNAMIC + "delpraise";
    // 评论
    public static final String ADD_COMMENT = DYNAMIC + "addcomment";
    // 删除评论
    public static final String DELETE_COMMENT = DYNAMIC + "delcomment";
    // 删除动态
    public static final String DELETE_DYNAMIC = DYNAMIC + "deletedynamic";
    // App举报
    public static final String TO_REPORT = BASEURL + "site/report";
    // 意见反馈
    public static final String FEED = BASEURL + "site/feed";
    // 公众号搜索
    public static final String SEARCH_PUBLIC_NUMBER = PUBLICUSER + "searchfriend";
    // 用户的公众号列表
    public static final String INVITED_PUBLIC = PUBLICUSER + "userpubliclist";
    // 获取公网站首页灯泡列表
    public static final String LB_IMAGE = BASEURL + "Found/UserPublicActivityList";
    // 获取公网资源列表
    public static final String GET_FROM_PUBLIC_LIST = BASEURL + "publicUser/getResourceList";
    // 公网内容搜索
    public static final String SEARCH_ALL = BASEURL + "site/searchAll";
    /**
     * Identical to SEARCH_ALL, so the two names are interchangeable.
     */
    public static final String SEARCHALL = BASEURL + "site/searchAll";
    /**
     * This and the next entry extend the searchAll segment, giving /app/site/searchAllDynamic and
     * /app/site/searchAllResource.
     */
    public static final String SEARCHALLDYNAMIC = BASEURL + "site/searchAllDynamic";
    public static final String SEARCHALLRESOURCE = BASEURL + "site/searchAllResource";
    // 公网号详情
    public static final String PUBLIC_GARDEN_DETAILS = PUBLICUSER + "publicdetail";
    // 文章详情
    public static final String ARTICLE_DETAIL = PUBLICUSER + "articleDetail";
    // 公众号教师列表
    public static final String TEACHER_LIST = PUBLICUSER + "publicteacherlist";
    // 添加关注
    public static final String CONSULTANT_ATTENTION = BASEURL + "PublicUser/ConsultantAttention";
    // 获取我的幼儿园
    public static final String MY_KINDERGARDEN = PUBLICUSER + "schoollist";
    // 取消关注
    public static final String CANCEL_FOCUS = BASEURL + "PublicUser/ConsultantUnsetAttention";
    // 推荐获取幼儿园详情
    public static final String PUBLIC_DETAIL = PUBLICUSER + "publicdetail";
    /**
     * Built on the publicUser/ prefix, giving /app/publicUser/consultantmorelist; PUBLIC_DETAIL
     * just above repeats the address of PUBLIC_GARDEN_DETAILS.
     */
    public static final String CONSULTANT_MORE_LIST = PUBLICUSER + "consultantmorelist";
    /**
     * Resolves to /app/publicUser/consultantlist, the same prefix as the entry above without the
     * more segment.
     */
    public static final String PUBLICUSER_CONSULTANTLIST = PUBLICUSER + "consultantlist";
    // 活动报名
    public static final String EXERCISE_SIGNUP = BASE_URL_TEXT + "/app/Found/ActivityEnroll";
    // 继续报名，分享页面获取活动详情
    public static final String GET_FIND_EXERCISE_DETAILS = BASE_URL_TEXT + "/app/found/activitydetail";
    // 发表活动收获
    public static final String POST_HARVEST = BASE_URL_TEXT + "/app/Found/AddActivityShare";
    /**
     * Like the activity entries around it, this is built from BASE_URL_TEXT with /app/ spelled out
     * rather than from BASEURL; the result equals BASEURL plus Found/ActivityShareList.
     */
    public static final String GET_HARVEST = BASE_URL_TEXT + "/app/Found/ActivityShareList";
    // 活动点赞
    public static final String MY_ACTIVITY_PRAISE = BASE_URL_TEXT + "/app/Found/priseActivityShare";
    /**
     * Uses lower-case found/ while its neighbours use Found/; these strings are never normalised.
     */
    public static final String GET_FIND_EXERCISE_LIST = BASE_URL_TEXT + "/app/found/activitylist";
    // 我的活动
    public static final String MY_LIST = BASE_URL_TEXT + "/app/Found/ActivityInfoById";
    // 获取聊天最新接口
    public static final String NOWFM = BASEURL + "message/nowfm";
    // 头脑风暴里面的进入房间投票信息的获取
    public static final String FMINTO = BASEURL + "message/fmInto";
    // 进入聊天的预约
    public static final String FMAPPLY = BASEURL + "message/fmapply";
    // 删除聊天该用户的所有排队
    public static final String FMDELQUEUE = BASEURL + "message/fmdelqueue";
    // 进入聊天的排队
    public static final String FMADDQUEUE = BASEURL + "message/fmaddqueue";
    // 用户离开队列
    public static final String FMUSERDEQUEUE = BASEURL + "message/fmuserdelqueue";
    // 聊天点赞
    public static final String FMADDPRAISE = BASEURL + "message/fmaddpraise";
    // 获取聊天日志列表
    public static final String FMCHATLOGLIST = BASEURL + "message/FmChatLogList";
    // 获取历史话题列表
    public static final String PASTFMLIST = BASEURL + "message/pastfmlist";
    // 获取聊天日志内详情
    public static final String FMCHATLOG = BASEURL + "message/FmChatLog";
    // 查询聊天所有预约者详细列表
    public static final String FMLIST = BASEURL + "message/fmlist";
    // 查询聊天过滤预约者详细列表
    public static final String FMFILTERLIST = BASEURL + "message/fmfilterlist";
    // 进入房间的队列排队
    public static final String FMQUEUELIST = BASEURL + "message/fmqueuelist";
    // 获取队列入场楼层
    public static final String FMQUEUEUSER = BASEURL + "message/fmQueueUser";
    // 获取聊天关注该用户的话题
    public static final String GET_MESSAGE_USER_DETAIL = BASEURL + "message/getMessageUserDetail";
    // 禁止哪些人看树洞
    public static final String ADDDYNAMICAUTH = "https://www.edu-app.example/app/setting/adddynamicauth";
    /**
     * Same literal as ADDDYNAMICAUTH. These setting entries write the whole address out, so
     * editing BASE_URL_TEXT does not move them. REMOVE_DYNAMICAUTH and DELDYNAMICAUTH are another
     * pair sharing one address, as are DYNAMICAUTHLIST and GET_EXCEPT_ME_OR_OTHER.
     */
    public static final String ADD_DYNAMICAUTH = "https://www.edu-app.example/app/setting/adddynamicauth";
    // 移除不看
    public static final String REMOVE_DYNAMICAUTH = "https://www.edu-app.example/app/setting/deldynamicauth";
    // 获取谁不让他看我树洞列表
    public static final String DYNAMICAUTHLIST = "https://www.edu-app.example/app/setting/dynamicauthlist";
    // 隐藏设置
    public static final String HIDE_SETTING = "https://www.edu-app.example/app" + "/setting/hidesetting";
    // 恢复谁不让他看我的树洞
    public static final String DELDYNAMICAUTH = "https://www.edu-app.example/app/setting/deldynamicauth";
    // 屏蔽黑名单列表
    public static final String BLACKLIST = "https://www.edu-app.example/app/setting/userblacklist";

//	删除本群的某个群成员（踢除用户）
    public static final String DELGROUPUID = "https://www.edu-app.example/app/group/delgroupuid";
    /**
     * 群相关
     */
    public static final String CREATEGROUP = BASEURL + "group/creategroup";//创建群组
    /**
     * Group entries are built from BASEURL plus group/, for example /app/group/getgroupinfo,
     * whereas DELGROUPUID above is a full literal.
     */
    public static final String GETGROUPINFO = BASEURL + "group/getgroupinfo";//获取群组信息

    /**
     * This and the next two entries share the group/ prefix and differ only in the last segment,
     * such as updategroupinfo and getgroupfield.
     */
    public static final String UPDATEGROUPINFO = BASEURL + "group/updategroupinfo";//修改群信息(更新树洞描述)
    public static final String GETGROUPFIELD = BASEURL + "group/getgroupfield";//单获取群信息字段(群名称)
    public static final String UPDATEGROUPRECOMMEND = BASEURL + "group/updategrouprecommend";//修改群推荐位(仅群主及管理员可看到该模块)
    /**
     * Adds members through /app/group/addgroupuser; JOIN_CHAT_GROUP below targets a separate
     * addgroupuserqrcode path written as a full literal.
     */
    public static final String ADDGROUPUSER = BASEURL + "group/addgroupuser";//群成员添加

    // 用户权限信息返回
    public static final String GET_EXCEPT_ME_OR_OTHER = "https://www.edu-app.example/app/setting/dynamicauthlist";
    // 加入黑名单
    public static final String ADD_BLACK_LIST = "https://www.edu-app.example/app/setting/adduserblack";
    // 移出黑名单
    public static final String REMOVE_BLACK_LIST = "https://www.edu-app.example/app/setting/deluserblack";
    /**
     * Same literal as REMOVE_BLACK_LIST, so both names point at setting/deluserblack.
     */
    public static final String DELUSERBLACK = "https://www.edu-app.example/app/setting/deluserblack";

    // 关于我们
    public static final String ABOUT_US = "https://www.edu-app.example/app/site/relevant";
    /**
     * Written out in full like the setting entries, so it does not follow BASE_URL_TEXT.
     */
    public static final String JOIN_CHAT_GROUP = "https://www.edu-app.example/app/group/addgroupuserqrcode";



    /**
     * Also a full literal under /app/site/, next to ABOUT_US with site/relevant; it too stays
     * fixed if BASE_URL_TEXT changes.
     */
    public static final String FUNCTION_INTRO = "https://www.edu-app.example/app/site/function";



}
