/*
 * Splash screen that routes a launch to the guide, the home screen or login. onCreate reads the
 * saved guide flag. If the flag is unset, it opens WelComeActivity after a delay, and a RESULT_OK
 * reply stores the flag and calls enterHome. enterHome needs a cached UserModel. With one, it
 * loads local chat data and then chains three requests: friends, black list, groups. Each
 * successful reply saves its data through a DAO and starts the next request, the last one enters
 * MainActivity, and any onFailure enters MainActivity at once. Without a cached user, login opens
 * instead.
 */
package com.calnetor.education;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.HanziToPinyin;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.db.BlackDao;
import com.calnetor.education.chat.db.ContactDao;
import com.calnetor.education.chat.db.GroupDao;
import com.calnetor.education.login.LoginActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.BlackModel;
import com.calnetor.education.model.BlackResponse;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.FriendResponse;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.model.GroupResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.utils.DoCache;
import com.calnetor.education.utils.RemoteLoginUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class SplashActivity extends BaseFragmentActivity {
	
	/**
	 * Delay in milliseconds before the guide opens; the login route waits this plus 500, that is
	 * 2500 ms.
	 */
	private final static int sleepTime = 2000;
	private RelativeLayout rootLayout;
	private DoCache doCache;
	private SharedPreferences sp;
	private Handler handler;
	
	/**
	 * The what codes understood by handler: ENTERPROCTING starts the guide, ENTERHOME runs
	 * enterHome, and ENTERLOGIN opens login and finishes the splash.
	 */
	private static final int ENTERPROCTING = 0;
	private static final int ENTERHOME = 1;
	private static final int ENTERLOGIN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case ENTERPROCTING:
						// Request code 101 is matched in onActivityResult; the splash is not
						// finished here, so the guide's result comes back to it.
						startActivityForResult(new Intent(SplashActivity.this, WelComeActivity.class), 101);
						break;
					case ENTERHOME:
						enterHome();
						break;
					case ENTERLOGIN:
						startActivity(new Intent(SplashActivity.this, LoginActivity.class));
						finish();
						break;
				}
			}
		};
		setContentView(R.layout.activity_splash);
		doCache = DoCache.get(this);
		sp = getSharedPreferences(ConstantsValues.sp_name, MODE_PRIVATE);
		// Defaults to false when nothing is stored yet, so a first launch always goes through the
		// guide.
		boolean isProcting = sp.getBoolean(ConstantsValues.sp_isProcting, false);
		
		Message msg = Message.obtain();
		if(isProcting){
			msg.what = ENTERHOME;
			// A returning user gets no wait; the message is posted with zero delay, so enterHome
			// runs on a later loop pass, after onCreate has returned.
			handler.sendMessageDelayed(msg, 0);
		}else{
			msg.what = ENTERPROCTING;
			handler.sendMessageDelayed(msg, sleepTime);
		}
	}
	
	/** 用户信息存在就进入主页 不存在就去登陆 */
	private void enterHome() {
		if (doCache.getAsObject(ConstantsValues.currentUserBean) != null) {
			final UserModel user = (UserModel) doCache.getAsObject(ConstantsValues.currentUserBean);
			// If loading the chat SDK's local groups or conversations throws, the user is sent to
			// login instead of going home, and the request chain never starts.
			try {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			}catch (Exception e) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				return;
			}
			// Starts the chain. Each callback carries the user, so the next request can reuse its
			// id and key.
			mNetManger.getFriend(user.getId(), user.getKey(), 0,
					new GetFriendsBack(user));
			// Issued alongside the friend request, with an empty success callback, so its reply
			// never affects navigation.
			mNetManger.inOrLeave(user.getId(), user.getKey(), 1,
					new CommonBack() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, BaseJson response) {
						}
					});
		} else {
			Message msg = Message.obtain();
			msg.what = ENTERLOGIN;
			handler.sendMessageDelayed(msg, sleepTime+500);
		}
	}
	
	private class GetFriendsBack extends
			BaseJsonHandler<FriendResponse> {

		private UserModel data;

		GetFriendsBack(UserModel data) {
			this.data = data;
		}

		@Override
		protected FriendResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			FriendResponse response = null;
			FriendResponse friendResponse = mGson.fromJson(rawJsonData, FriendResponse.class);
			// Code 0 parses the inner data field, 99 hands off to RemoteLoginUtil, and any other
			// code shows the server's msg. The last two return null, and onSuccess then does
			// nothing further.
			if (friendResponse.getCode() == 0) {
				response = FriendResponse.fromJson(new JSONObject(rawJsonData).optString("data"));
			} else if (friendResponse.getCode() == 99) {
				new RemoteLoginUtil().remoteLoginToDo(SplashActivity.this);
			} else {
				Toast.makeText(SplashActivity.this, friendResponse.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
			return response;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, FriendResponse response) {
			if (response != null) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				// The server groups friends by index letter; they are flattened into one contact
				// list and stored before the black list is requested.
				List<FriendModel> users = initUser(response.getData());
				ContactDao dao = new ContactDao(SplashActivity.this);
				dao.saveContactList(users);
				mNetManger.getBlack(data.getId(), data.getKey(),
						new GetBlackBack(data));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				FriendResponse errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData,
					errorResponse);
			// On a request failure the app still enters MainActivity and skips the remaining
			// requests.
			goIn();
		}
	}
	
	private class GetBlackBack extends
			BaseJsonHandler<BlackResponse> {

		private UserModel data;

		GetBlackBack(UserModel data) {
			this.data = data;
		}

		@Override
		protected BlackResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			BlackResponse response = null;
			BlackResponse blackResponse = mGson.fromJson(rawJsonData, BlackResponse.class);
			if (blackResponse.getCode() == 0) {
				response = BlackResponse.fromJson(new JSONObject(rawJsonData).optString("data"));
			} else if (blackResponse.getCode() == 99) {
				new RemoteLoginUtil().remoteLoginToDo(SplashActivity.this);
			} else {
				Toast.makeText(SplashActivity.this, blackResponse.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
			return response;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BlackResponse response) {
			if (response != null) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				List<BlackModel> blacks = response.getData();
				// The header is the index letter. A nickname starting with a digit gets '#'.
				// Otherwise it is the upper-cased first letter of the first character's pinyin,
				// with '#' when that letter is not a to z. For example, '张三' gives pinyin 'zhang'
				// and header 'Z', and '3cat' gives '#'. An empty nickname leaves the header unset.
				for (BlackModel user : blacks) {
					String header = "";
					if (!TextUtils.isEmpty(user.getNickname()))
						header = user.getNickname();
					if (!TextUtils.isEmpty(header)) {
						if (Character.isDigit(header.charAt(0))) {
							user.setHeader("#");
						} else {
							user.setHeader(HanziToPinyin.getInstance()
									.get(header.substring(0, 1)).get(0).target
									.substring(0, 1).toUpperCase());
							char headerChar = user.getHeader().toLowerCase()
									.charAt(0);
							if (headerChar < 'a' || headerChar > 'z') {
								user.setHeader("#");
							}
						}
					}
					// The chat id is the fixed HX_Header prefix followed by the uid, so uid 42
					// becomes dalian_42.
					user.setHxid(ConstantsValues.HX_Header + user.getUid());
				}
				BlackDao dao = new BlackDao(SplashActivity.this);
				dao.saveBlackList(blacks);
				// The black list is stored before groups are requested; the group callback is the
				// last link in the chain.
				mNetManger.getGroupList(data.getId(), data.getKey(), null,
						new GetGroupBack(data));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				BlackResponse errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData,
					errorResponse);
			goIn();
		}
	}
	
	private class GetGroupBack extends
			BaseJsonHandler<GroupResponse> {

		private UserModel data;

		GetGroupBack(UserModel data) {
			this.data = data;
		}

		@Override
		protected GroupResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			GroupResponse response = null;
			GroupResponse groupResponse = mGson.fromJson(rawJsonData, GroupResponse.class);
			if (groupResponse.getCode() == 0) {
				response = GroupResponse.fromJson(new JSONObject(rawJsonData).optString("data"));
			} else if (groupResponse.getCode() == 99) {
				new RemoteLoginUtil().remoteLoginToDo(SplashActivity.this);
			} else {
				Toast.makeText(SplashActivity.this, groupResponse.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
			return response;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, GroupResponse response) {
			if (response != null) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				List<GroupModel> groups = response.getData();
				GroupDao dao = new GroupDao(SplashActivity.this);
				dao.saveGroupList(groups);
				// The chain ends here; groups are saved before the home screen opens.
				goIn();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				GroupResponse errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData,
					errorResponse);
			goIn();
		}
	}
	
	/** 将按首字母分组的好友转为联系人列表 */
	private List<FriendModel> initUser(Map<String, ArrayList<FriendModel>> response) {
		// Each map key is the index letter shared by its friends and becomes each copy's header.
		// Only id, avatar, remark and header are copied, and hx_id is HX_Header plus the friend
		// id. For example, {"A": [f1, f2]} yields two models with header "A".
		List<FriendModel> users = new ArrayList<FriendModel>();
		Iterator<Map.Entry<String, ArrayList<FriendModel>>> iter = response.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<FriendModel>> entry = iter.next();
			String key = entry.getKey();
			ArrayList<FriendModel> list = response.get(key);
			for (FriendModel friend : list) {
				FriendModel user = new FriendModel();
				user.setId(friend.getId());
				user.setHeader(key);
				user.setAvatar(friend.getAvatar());
				user.setRemark(friend.getRemark());
				user.setHx_id(ConstantsValues.HX_Header + friend.getId());
				users.add(user);
			}
		}
		return users;
	}

	/**
	 * Returns the app's versionName, or the Version_number_is_wrong string resource if the package
	 * lookup throws.
	 */
	private String getVersion() {
		String st = getResources().getString(R.string.Version_number_is_wrong);
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			st = packinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return st;
	}
	
	/**
	 * Finishing the splash means Back from MainActivity does not return here.
	 */
	private void goIn() {
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request 101 records the flag; any other result is ignored.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 101:
				SharedPreferences.Editor editor = sp.edit();
				editor.remove(ConstantsValues.sp_isProcting);
				editor.putBoolean(ConstantsValues.sp_isProcting, true);
				// commit writes synchronously, so the flag is stored before enterHome runs.
				editor.commit();
				enterHome();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
