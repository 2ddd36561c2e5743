/*
 * Signs a user in with a typed name and password, or through WeChat, QQ or Sina Weibo
 * authorization via the Umeng social SDK, then prepares the chat session before opening
 * MainActivity. Both routes end in LoginBack, which stores the account fields and starts a strict
 * chain of requests: friends through GetFriendsBack, blacklist through GetBlackBack, groups
 * through GetGroupBack, and finally chatLogin against the Easemob server. Each step starts only
 * from the previous step's success handler and passes the same UserModel along, so a null parse
 * result stops the chain. The progress dialog opened by login or registerInServer is closed by
 * LoginBack.onFailure or by the chatLogin callbacks.
 */
package com.calnetor.education.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.calnetor.education.MainActivity;
import com.calnetor.education.MyApp;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.BaseChatActivity;
import com.calnetor.education.chat.db.BlackDao;
import com.calnetor.education.chat.db.ContactDao;
import com.calnetor.education.chat.db.GroupDao;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.BlackModel;
import com.calnetor.education.model.BlackResponse;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.FriendResponse;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.model.GroupResponse;
import com.calnetor.education.model.LoginResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.DoCache;
import com.calnetor.education.utils.SPUtils;
import com.calnetor.education.utils.UserUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseChatActivity implements View.OnClickListener {
	
	private static final String TAG = "LoginActivity";
    public static final int REQUEST_CODE_SETNICK = 1;
    private EditText usernameEditText;
    private EditText passwordEditText;

	/**
	 * Gate for the Easemob login callbacks: they act only while this is true, and chatLogin sets
	 * it just before logging in.
	 */
	private boolean progressShow;
	private boolean autoLogin = false;
	
	private String currentUsername;
	private String currentPassword;
	
	private ImageView qqLogin;
	private ImageView weiXinLogin;
	private ImageView sinaWeiBoLogin;
	
	private UMSocialService mController;
	private UMQQSsoHandler qqSsoHandler;
	
	private Gson mGson;
	private LinearLayout um_login;
	private Button login_button;
	private TextView change_method;
	private ScrollView scroll_view_parent;
	private Handler handler = new Handler() {};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_s);
        
        scroll_view_parent=(ScrollView) findViewById(R.id.scroll_view_parent);
        mGson = new Gson();
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        
        um_login = (LinearLayout) findViewById(R.id.um_login);
       
        login_button = (Button) findViewById(R.id.login_button);
        
        //设置文字输入的监听：用户名变化时清空密码
        usernameEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				passwordEditText.setText(null);
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			public void afterTextChanged(Editable s) {}
		});
        
        // Prefills the name field with the user name MyApp holds; because the watcher above is
        // already attached, this also empties the password field.
        if(MyApp.getInstance().getUserName() != null){
        	usernameEditText.setText(MyApp.getInstance().getUserName());
        }
		
		// Tapping the scroll area hides the soft keyboard when the window's input mode is not
		// hidden and some view has focus; returning false lets the ScrollView still handle the
		// touch.
		scroll_view_parent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if ((getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) && getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
        // Must run during onCreate because onClick and onActivityResult both use the mController
        // it creates.
        initUmeng();
	}
	
	/** 登录 */
	public void login(View view) {
		// Both fields are trimmed, so a name made only of spaces counts as empty and is rejected
		// below.
		currentUsername = usernameEditText.getText().toString().trim();
		currentPassword = passwordEditText.getText().toString().trim();

		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog stays up through the whole LoginBack chain rather than just this request.
		showProgress("登录", "正在登陆...", -1, false);
		
		mNetManger.login(currentUsername, currentPassword, new LoginBack());
	}


	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.forget_pwd:
			//忘记密码
			intent = new Intent(mContext, ForgetPwdActivity.class);
			startActivity(intent);
			break;
			
		// Each social icon starts the Umeng OAuth flow for its platform; CommonUMAuthListener then
		// fetches the profile and calls registerInServer, so these routes rejoin the password
		// route at LoginBack.
		case R.id.we_xin_login:
			//微信授权登录
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, new CommonUMAuthListener());
			break;
		
		case R.id.qq_login:
			//qq授权登录
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, new CommonUMAuthListener());
			break;
			
		case R.id.sina_weibo_login:
			//新浪微博授权登录
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, new CommonUMAuthListener());
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Last step of the chain, called from GetGroupBack with the Easemob id and password from the
	 * login response. On success it loads local groups and conversations, sets the chat nickname,
	 * caches loginUser, opens MainActivity and finishes; the error paths use runOnUiThread before
	 * touching the dialog or showing toasts.
	 */
	private void chatLogin(final String hxId, final String pwd, final UserModel loginUser) {
		progressShow = true;
		EMChatManager.getInstance().login(hxId, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				if (!progressShow) {
					return;
				}
				// If loading local groups or conversations throws, the app-level session is logged
				// out and nothing is cached, so the user stays on this screen.
				try {
					// manually load all local groups and conversations
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							hideProgress();
							MyApp.getInstance().logout(null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				// Uses MyApp.currentUserNick, which LoginBack.onSuccess set from the response
				// nickname.
				EMChatManager.getInstance().updateCurrentUserNick(MyApp.currentUserNick.trim());
				if (!LoginActivity.this.isFinishing()) {
					hideProgress();
				}
				
				// Stores the whole UserModel under the key "currentUserBean" before MainActivity
				// starts.
				DoCache.get(LoginActivity.this).put("currentUserBean", loginUser);
				startActivity(new Intent(LoginActivity.this, MainActivity.class));

				// finish is overridden below, so this also clears the WeChat authorization.
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				if (!progressShow) {
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
						// The text appended to the Login_failed string is the message Easemob
						// passes to onError.
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	

	public void register(View view) {
		// Opened for result with request code 0, so its result also arrives in onActivityResult.
		startActivityForResult(new Intent(this, RegisterActivity.class),0);
	}
	
	/**
	 * Handles replies from both mNetManger.login and addOauthLogin, parsing the whole body into
	 * LoginResponse with Gson.
	 */
	private class LoginBack extends BaseJsonHandler<LoginResponse> {
		
		@Override
		protected LoginResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, LoginResponse.class);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// When checkResponse fails or data is null, no further request is made from here.
			if (checkResponse(response)) {
				UserModel data = response.getData();
				if (null != data) {
					scroll_view_parent.setClickable(false);
					String name = data.getName();
					String id = data.getId();
					String hxid = data.getHxid();
					String password = data.getPassword();
					String avatar = data.getAvatar();
					String nickname = data.getNickname();
					
					// The ids, Easemob credentials and key are kept through UserUtils; uid and key
					// are also written to SPUtils below.
					UserUtils.saveUserId(id);
					UserUtils.saveHXId(hxid);
					UserUtils.saveHXPWD(password);
					UserUtils.saveKey(data.getKey());
					UserUtils.saveUserName(name);
					UserUtils.saveAvatar(avatar);
					UserUtils.saveNickname(nickname);
					MyApp.currentUserNick = nickname;
					
					SPUtils.put("uid", data.getId());
					SPUtils.put("key", data.getKey());
					// Starts the chain with the friend list; data travels into each handler so
					// every later request reuses its id and key.
					mNetManger.getFriend(data.getId(), data.getKey(), 0, new GetFriendsBack(data));
					
					// Sends flag 1 to inOrLeave alongside the friend request; its response is not
					// inspected.
					mNetManger.inOrLeave(data.getId(), data.getKey(), 1, new CommonBack() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
							
						}
					});
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LoginResponse errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			// A transport or parse failure ends the flow here with the dialog closed.
			hideProgress();
		}
	}
	
	/**
	 * Second step: saves friends through ContactDao and then requests the blacklist.
	 */
	private class GetFriendsBack extends BaseJsonHandler<FriendResponse> {
		
		private UserModel data;
		
		GetFriendsBack(UserModel data) {
			this.data = data;
		}
		@Override
		protected FriendResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			// The body is parsed twice: first with Gson only so checkResponse can read the status,
			// then the "data" field alone goes through FriendResponse.fromJson. Returning null on
			// a failed check makes onSuccess skip everything, so the chain stops.
			FriendResponse friendResponse = mGson.fromJson(rawJsonData, FriendResponse.class);
			if (checkResponse(friendResponse)) {
				friendResponse = FriendResponse.fromJson(new JSONObject(rawJsonData).optString("data"));
			} else {
				friendResponse = null;
			}
			return friendResponse;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FriendResponse response) {
			if (null != response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Map<String, ArrayList<FriendModel>> friendMap = response.getData();
				// The map's keys become the contacts' index headers, as initUser shows.
				List<FriendModel> friendList = initUser(friendMap);
				new ContactDao(LoginActivity.this).saveContactList(friendList);
				mNetManger.getBlack(data.getId(), data.getKey(), new GetBlackBack(data));
			}
		}
	}
	
	/**
	 * Third step: fills in each blacklisted entry's header and chat id, saves the list through
	 * BlackDao, then requests groups.
	 */
	private class GetBlackBack extends BaseJsonHandler<BlackResponse> {
		
		private UserModel data;
		
		GetBlackBack(UserModel data) {
			this.data = data;
		}
		@Override
		protected BlackResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			BlackResponse blackResponse = mGson.fromJson(rawJsonData, BlackResponse.class);
			if (checkResponse(blackResponse)) {
				blackResponse = BlackResponse.fromJson(new JSONObject(rawJsonData).optString("data"));
			} else {
				blackResponse = null;
			}
			
			return blackResponse;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BlackResponse response) {
			if (null != response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				List<BlackModel> blackList = response.getData();
				for (BlackModel black : blackList) {
					// Header rule: an empty nickname leaves the header unset; a leading digit
					// gives "#"; otherwise the first letter of the first character's pinyin,
					// upper-cased, with anything outside a to z mapped to "#". For example the
					// nickname "8ball" gets "#".
					String header = "";
					if (!TextUtils.isEmpty(black.getNickname())) {
						header = black.getNickname();
					} 
					if (!TextUtils.isEmpty(header)) {
						if (Character.isDigit(header.charAt(0))) {
							black.setHeader("#");
						} else {
							black.setHeader(HanziToPinyin.getInstance().get(header.substring(0, 1)).get(0).target.substring(0, 1)
									.toUpperCase());
							char headerChar = black.getHeader().toLowerCase().charAt(0);
							if (headerChar < 'a' || headerChar > 'z') {
								black.setHeader("#");
							}
						}
					}
					// Chat ids are the "dalian_" prefix plus the uid, the same form initUser
					// builds for friends.
					black.setHxid("dalian_" + black.getUid());
				}
				new BlackDao(LoginActivity.this).saveBlackList(blackList);
				
				// Groups are requested only after the blacklist has been saved.
				mNetManger.getGroupList(data.getId(), data.getKey(), null, new GetGroupBack(data));
			}
		}
	}
	
	/**
	 * Fourth step: saves groups through GroupDao, then hands off to chatLogin with the Easemob id
	 * and password from the original login data.
	 */
	private class GetGroupBack extends BaseJsonHandler<GroupResponse> {
		
		private UserModel data;
		
		GetGroupBack(UserModel data) {
			this.data = data;
		}
		
		@Override
		protected GroupResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			// Same two-pass parse as GetFriendsBack: a failed status check returns null and ends
			// the chain.
			GroupResponse response = mGson.fromJson(rawJsonData, GroupResponse.class);
			if (checkResponse(response)) {
				response = GroupResponse.fromJson(new JSONObject(rawJsonData).optString("data"));
			} else {
				response = null;
			}
			
			return response;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GroupResponse response) {
			if (null != response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				List<GroupModel> groupList = response.getData();
				new GroupDao(LoginActivity.this).saveGroupList(groupList);
				chatLogin(data.getHxid(), data.getPassword(), data);
			}
		}
	}
	
	/**
	 * Flattens the friend map into one list, giving each copied friend the map key as its header.
	 * For example a key "A" holding two friends yields two new FriendModel entries with header "A"
	 * and hx_id "dalian_" plus each id; only id, avatar and remark are copied besides these two
	 * derived fields.
	 */
	private List<FriendModel> initUser(Map<String, ArrayList<FriendModel>> hashMap) {
		List<FriendModel> userList = new ArrayList<FriendModel>();
		Iterator<Map.Entry<String, ArrayList<FriendModel>>> iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<FriendModel>> entry = iter.next();
			String key = entry.getKey();
			ArrayList<FriendModel> list = hashMap.get(key);
			for (FriendModel friend : list) {
				FriendModel user = new FriendModel();
				user.setId(friend.getId());
				user.setHeader(key);
				user.setAvatar(friend.getAvatar());
				user.setRemark(friend.getRemark());
				user.setHx_id("dalian_" + friend.getId());
				userList.add(user);
			}
		}
		return userList;
	}
	
	/**
	 * 初始化友盟登陆
	 * */
	public void initUmeng(){
		//初始化 sso 授权
		qqLogin = (ImageView)findViewById(R.id.qq_login);
		weiXinLogin = (ImageView)findViewById(R.id.we_xin_login);
		sinaWeiBoLogin = (ImageView)findViewById(R.id.sina_weibo_login);
		
		// The three icons share this activity's onClick, which picks the platform by view id.
		qqLogin.setOnClickListener(this);
		weiXinLogin.setOnClickListener(this);
		sinaWeiBoLogin.setOnClickListener(this);
		/**
		 * com.umeng.login 为请求登录的识别符
		 */
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// 添加新浪SSO授权 功能
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		// 添加QQ、QZone平台 参数1为当前Activity, 参数2为开发者在QQ互联申请的APP ID, 参数3为开发者在QQ互联申请的APP kEY.
		qqSsoHandler = new UMQQSsoHandler(this, getResources().getString(R.string.qqId),getResources().getString(R.string.qqKey));
		// addToSocialSDK registers the handler with the SDK; the app id and key come from string
		// resources.
		qqSsoHandler.addToSocialSDK();
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, getResources().getString(R.string.wxId),getResources().getString(R.string.wxKey));
		wxHandler.addToSocialSDK();
	}
	
	/**
	 * 向服务器注册
	 * info 微信、微博、QQ返回的信息
	 * platform
	 * */
	public void registerInServer(Map<String, Object> info, SHARE_MEDIA platform, Bundle value) {
		// The platform is matched by its toString form: "weixin" gives 1, "qq" 2, "sina" 3; any
		// other leaves 0, for which the switch sends no request. The type is sent as text, e.g.
		// "2" for QQ.
		int type = 0;
		if("weixin".equals(platform.toString())){
			type = 1;
		}else if("qq".equals(platform.toString())){
			type = 2;
		}else if("sina".equals(platform.toString())){
			type = 3;
		}
		
		NetManger manger = NetManger.getNetManger(this);
		showProgress("登录中", "登录中", -1, false);
		switch (type) {
		case 1:
			// 微信
			manger.addOauthLogin(String.valueOf(info.get("openid")), String.valueOf(info.get("nickname")),
					String.valueOf(info.get("headimgurl")), type + "", new LoginBack());
			break;
		// QQ takes the openid from the authorization Bundle, while WeChat reads openid and Sina
		// reads uid from the profile map; name and avatar use the keys each platform returns.
		case 2:
			// qq
			manger.addOauthLogin(String.valueOf(value.getString("openid")),
					String.valueOf(info.get("screen_name")), String.valueOf(info.get("profile_image_url")),
					type + "", new LoginBack());
			break;
		case 3:
			// 新浪微博
			manger.addOauthLogin(String.valueOf(info.get("uid")), String.valueOf(info.get("screen_name")),
					String.valueOf(info.get("profile_image_url")), type + "", new LoginBack());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//SSO 授权回调  重要：调用授权的Activity或Fragment  都要添加授权回调  不可漏
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// Only request codes that match a registered SSO handler are forwarded; others stop here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	//删除授权信息
	public void deleteWXInfo(){
		//清除微信授权信息
		mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
			// Both callbacks are empty, so the outcome of the deletion is not used.
			@Override
			public void onStart() {
				
			}
			@Override
			public void onComplete(int arg0, SocializeEntity arg1) {
				
			}
			
		});
	}
	
	/**
	 * 较为通用的授权回调
	 */
	private class CommonUMAuthListener implements SocializeListeners.UMAuthListener{
		
		/**
		 * Start, error and cancel are ignored; only onComplete continues the flow.
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			
		}
		
		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			
		}
		
		@Override
		public void onComplete(final Bundle value, final SHARE_MEDIA platform) {
			//获取用户信息
			mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
				
				@Override
				public void onStart() {
					//如果需要请在此进行Loading等动画控制
				}
				
				@Override
				public void onComplete(int status, Map<String, Object> info) {
					// Only a 200 status with a non-null map goes on to registerInServer.
					if(status == 200 && info != null){
						registerInServer(info, platform, value);
						StringBuilder sb = new StringBuilder();
						Set<String> keys = info.keySet();
						for(String key : keys){
							sb.append(key+"="+String.valueOf(info.get(key))+"\r\n");
						}
					}
				}
			});
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			
		}
	}
	
	@Override
	public void finish() {
		// Runs on every finish, including after a successful chatLogin, clearing the WeChat
		// authorization.
		deleteWXInfo();
		super.finish();
	}
}
