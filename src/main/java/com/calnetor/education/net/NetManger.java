/*
 * Wraps one shared asynchronous HTTP client and gives each server call its own method. Each method
 * fills a fresh RequestParams with that call's fields and sends it by GET or POST to a fixed
 * endpoint, passing on the caller's response handler. Callers first get the single instance
 * through getNetManger, which also stores the Context that getParams and the network checks read
 * later. Some methods take uid and key as arguments, while others take them from the logged-in
 * user via getParams. No method returns a result: every outcome arrives through the handler, and
 * the guarded methods near the end send nothing at all when hasNetwork is false.
 */
package com.calnetor.education.net;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.util.NetUtils;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The holder class builds a single instance lazily, and that instance owns the client. Every
 * method only builds parameters and starts a request, so callers must treat the handler as the
 * only place where success or failure shows up.
 */
public class NetManger {
	/**
	 * Static, but assigned only in the private constructor, which runs once when the holder class
	 * initialises. Every request therefore goes through this one client and shares its thread pool
	 * and settings.
	 */
	private static AsyncHttpClient httpClient;
	/**
	 * Every getNetManger call overwrites this. getParams and the hasNetwork checks use whichever
	 * Context was passed last, not necessarily the one passed by the caller now holding the
	 * instance.
	 */
	private static Context context;
	
	/**
	 * The JVM initialises this nested class, and so creates the instance, only on first access to
	 * instance. Class initialisation runs once even with concurrent callers, which gives a lazy
	 * singleton without explicit locking.
	 */
	private static class NetMangerHolder{
		/**
		 * Created here and never replaced, so the constructor and its client setup run exactly
		 * once per process.
		 */
		private static NetManger instance = new NetManger();
	}
	private NetManger(){
		// Subclassing the client lets every request, whichever method starts it, pass through the
		// override below.
		httpClient = new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
					Context context) {
				// Each request keeps its own connection in its own context. With the one shared context,
				// a request running beside another could read that one's connection after its release.
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
						contentType, responseHandler, context);
			}
		};
	}
	/**
	 * Must be called before any method that reads context. If it never is, context is still null
	 * when getParams looks up the user or when hasNetwork is checked.
	 */
	public static NetManger getNetManger(Context cont){
		// Stores the Context before returning the instance so that later getParams and hasNetwork
		// calls see it. A second call with another Context replaces it for every holder of the
		// instance.
		context = cont;
		return NetMangerHolder.instance;
	}
	/**
	 * 登录
	 * @param phoneNum
	 * @param pwd
	 * @param handlerInterface
	 */
	public void login(String phoneNum,String pwd,ResponseHandlerInterface handlerInterface){
		// Built from scratch rather than through getParams, so login needs no stored user and
		// sends only the phone number and password.
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNum);
		params.put("password", pwd);
		// POSTs to the login endpoint. As with every method here, the caller's handler receives
		// the server's reply or the failure.
		httpClient.post("https://www.app-server.example/app/user/login/", params, handlerInterface);
	}
	public void getFriend(String uid, String key,int type,ResponseHandlerInterface handlerInterface){
		// Passes uid and key explicitly, along with the int type, instead of reading the stored
		// user.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("type", type);
		httpClient.get("https://www.app-server.example/app/user/getfriend", params, handlerInterface);
	}
	//黑名单之01
		public void getBlack(String uid, String key,ResponseHandlerInterface handlerInterface){
			// Same endpoint as the three-argument getBlack overload, but without the optional
			// keyword filter.
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			httpClient.get("https://www.app-server.example/app/setting/userblacklist", params, handlerInterface);
		}
		//群列表之01
				public void getGroupList(String uid, String key,String keyword,ResponseHandlerInterface handlerInterface){
						RequestParams params = new RequestParams();
						params.put("uid", uid);
						params.put("key", key);
						// A null keyword leaves the field out entirely, while an empty string is
						// still sent.
						if(keyword!=null)
							params.put("keyword", keyword);
						httpClient.get("https://www.app-server.example/app/group/grouplist", params, handlerInterface);
				}
				//退到后台推送消息接口
				public void nowfm(ResponseHandlerInterface handlerInterface){
					// getParams supplies the stored user's uid and key, so this call needs nothing
					// beyond the handler.
					RequestParams params = getParams();
					httpClient.get("https://www.app-server.example/app/message/nowfm", params, handlerInterface);
				}
				
				public void updateRemark(int friendId, String remark,ResponseHandlerInterface handlerInterface){
					// friendId is put as an int next to the stored user's uid and key.
					RequestParams params = getParams();
					params.put("friend_id", friendId);
					params.put("remark", remark);
					httpClient.post("https://www.app-server.example/app/friend/updateremark", params, handlerInterface);
				}
	public void newFriendList(ResponseHandlerInterface handlerInterface){
		// Sends only the stored user's uid and key.
		RequestParams params = getParams();
		httpClient.get("https://www.app-server.example/app/friend/newfriendlist", params, handlerInterface);
	}
	
	/**
	 * 检查手机号码是否存在
	 * @param phoneNum
	 * @param handlerInterface
	 */
	public void isuserexist(String phoneNum,ResponseHandlerInterface handlerInterface){
		// Sends just the mobile number with no uid or key. checkUserExist builds the identical
		// GET.
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNum);
		httpClient.get("https://www.app-server.example/app/user/isuserexist", params, handlerInterface);
	}
	public void searchFriend(String number,ResponseHandlerInterface handlerInterface){
		// The number goes out under the field name acount, the same spelling seachFriend uses for
		// this endpoint.
		RequestParams params = getParams();
		params.put("acount", number);
		httpClient.get("https://www.app-server.example/app/friend/searchfriend", params, handlerInterface);
	}
	public void addFriend(String friend_id,String msg,ResponseHandlerInterface handlerInterface){
		// The three addFriend overloads all POST to the same endpoint. This one adds msg only when
		// it is non-null.
		RequestParams params = getParams();
		params.put("friend_id", friend_id);
		if(msg!=null){
			params.put("msg", msg);
		}
		httpClient.post("https://www.app-server.example/app/friend/addfriend", params, handlerInterface);
	}
	
	//添加好友时的统计
	public void addFriend(String friend_id,String msg,int fromTj,ResponseHandlerInterface handlerInterface){
		RequestParams params = getParams();
		params.put("friend_id", friend_id);
		if(msg!=null){
			params.put("msg", msg);
		}
		//添加好友时的统计来源
		params.put("from_tj", fromTj);
		httpClient.post("https://www.app-server.example/app/friend/addfriend", params, handlerInterface);
	}
	
	
	public void addFriend(String friend_id,ResponseHandlerInterface handlerInterface){
		// The minimal form: only the stored user's credentials and friend_id.
		RequestParams params = getParams();
		params.put("friend_id", friend_id);
		
		httpClient.post("https://www.app-server.example/app/friend/addfriend", params, handlerInterface);
	}
	
	public void getMessageUserDetail(String friendId,ResponseHandlerInterface handlerInterface){
		// friendId is sent as friend_id along with the stored user's credentials.
		RequestParams params = getParams();
		params.put("friend_id", friendId);
		httpClient.get("https://www.app-server.example/app/message/getMessageUserDetail", params, handlerInterface);
	}
	
	/**
	 * 获取正在咨询列表
	 * @param address
	 * @param handlerInterface
	 */
	public void getConsultantlist(String address,ResponseHandlerInterface handlerInterface){
		// Both getConsultantlist overloads hit the same endpoint. This one filters by address and
		// takes its credentials from getParams.
		RequestParams params = getParams();
		params.put("address", address);
		httpClient.get("https://www.app-server.example/app/publicUser/consultantlist", params, handlerInterface);
	}
	public void getConsultantlist(String uid, String key,ResponseHandlerInterface handlerInterface){
		// Puts the caller's uid and key after getParams has already put the stored user's values
		// under the same names.
		RequestParams params = getParams();
		params.put("uid", uid);
		params.put("key", key);
		httpClient.get("https://www.app-server.example/app/publicUser/consultantlist", params, handlerInterface);
	}

	public void getConsultantMorelist(String uid, String key,String address,String keyword,int page,ResponseHandlerInterface handlerInterface){
		// page is sent only when positive. For example, page 0 or -1 leaves it out, while page 3
		// sends 3.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("address", address);
		params.put("keyword", keyword);
		if(page>0)
			params.put("page", page);
		httpClient.get("https://www.app-server.example/app/publicUser/consultantmorelist", params, handlerInterface);
	}
	//带上当前登录用户的 uid 和 key
	private RequestParams getParams(){
		// Reads the logged-in user through the Context stored by getNetManger each time it runs,
		// so the credentials reflect the user at the moment of the call. The returned params
		// object is new on every call and belongs to the caller.
		RequestParams params = new RequestParams();
		UserModel user = LoginUserProvider.getcurrentUserBean(context);
		// getId's value goes in as uid and getKey's as key. Every method built on this helper
		// relies on these two field names.
		params.put("uid", user.getId());
		params.put("key", user.getKey());
		return params;
	}
	/**
	 * 获取朋友圈
	 * @param end_dynamic_id
	 * @param handlerInterface
	 */
	public void dynamiclist(String end_dynamic_id,ResponseHandlerInterface handlerInterface){
		RequestParams params = getParams();
		// TextUtils.isEmpty treats both null and "" as empty, so either one omits end_dynamic_id.
		if(!TextUtils.isEmpty(end_dynamic_id))
			params.put("end_dynamic_id", end_dynamic_id);
		httpClient.get("https://www.app-server.example/app/dynamic/dynamiclist", params, handlerInterface);
	}
	/**
	 * 发动态
	 * @param uid
	 * @param key
	 * @param content
	 * @param address
	 * @param handlerInterface
	 * @param imgs
	 */
	public void sendStatus(int uid,String key,String content,String address,ResponseHandlerInterface handlerInterface,File... imgs){
		// Starts from getParams, then puts the caller's int uid and key under the same names.
		RequestParams params = getParams();
		params.put("uid", uid);
		params.put("key", key);
		if(!TextUtils.isEmpty(content))
			params.put("content", content);
		if(!TextUtils.isEmpty(address)){
			params.put("address", address);
		}
		// Numbering starts at 1 and increments before use, so the first image is named img2. For
		// example, three files give img2, img3 and img4.
		int i = 1;
		// imgs is null only when null is passed explicitly. Calling with no files gives an empty
		// array, which the loop skips, so the post carries no image parts.
		if(imgs!=null){
			for (File file : imgs) {
				try {
					// The empty catch skips a file that cannot be opened, but i has already
					// advanced, so that name is not reused. If the second of three files fails,
					// the parts are img2 and img4.
					params.put("img"+(++i), file);
				} catch (FileNotFoundException e) {
				}
			}
		}
		httpClient.post("https://www.app-server.example/app/dynamic/senddynamic", params, handlerInterface);
	}
	// 转发创建
	/**
	 * 
	 * @param uid
	 * @param key
	 * @param content
	 * @param address
	 * @param handlerInterface
	 * @param type
	 * @param relay_id
	 *            动态id
	 */
	public void sendStatus1(String uid, String key, String content,
			String address, ResponseHandlerInterface handlerInterface,
			String type, String relay_id) {
		// Same order as sendStatus: the stored credentials first, then the caller's uid and key
		// under the same names.
		RequestParams params = getParams();
		params.put("uid", uid);
		params.put("key", key);
		if (!TextUtils.isEmpty(content))
			params.put("content", content);
		if (!TextUtils.isEmpty(address)) 
			params.put("address", address);
		// type and relay_id are always put, whereas content and address go in only when non-empty.
		params.put("type", type);
		params.put("relay_id", relay_id);
		httpClient.post("https://www.app-server.example/app/dynamic/senddynamicarticle", params,
				handlerInterface);
	}
	
	public void changeInfo(String uid,String key,String infopart,Object infoPartValue,ResponseHandlerInterface handlerInterface){
		RequestParams params = getParams();
		// The field name wraps infopart in brackets: infopart "nickname" gives info[nickname].
		// Only this one field is changed per call.
		params.put("info["+infopart+"]", infoPartValue);
		httpClient.post("https://www.app-server.example/app/user/editinfo", params, handlerInterface);
	}
	public void changeInfo(RequestParams params,ResponseHandlerInterface handlerInterface){
		
		// Posts the caller's params unchanged, so the caller must add uid, key and any info[...]
		// fields itself.
		httpClient.post("https://www.app-server.example/app/user/editinfo", params, handlerInterface);
	}
	public void checkUserExist(String phoneNum,ResponseHandlerInterface handlerInterface){
		// Identical request to isuserexist.
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNum);
		httpClient.get("https://www.app-server.example/app/user/isuserexist", params, handlerInterface);
	}
	
	/**
	 * 用户注册
	 */
	public void register(String phoneNum,String pwd,ResponseHandlerInterface handlerInterface){
		// Like login, builds params from scratch, so it works without a stored user.
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNum);
		params.put("password", pwd);
		httpClient.post("https://www.app-server.example/app/user/register", params, handlerInterface);
	}
	
	/**
	 * 忘记密码重设密码
	 * @param phoneNum
	 * @param pwd
	 * @param rePwd
	 * @param handlerInterface
	 */
	public void resetpwd(String phoneNum,String pwd,String rePwd,ResponseHandlerInterface handlerInterface){
		// Also built without getParams. pwd is sent as new_password and rePwd as re_password, both
		// exactly as given.
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNum);
		params.put("new_password", pwd);
		params.put("re_password", rePwd);
		httpClient.post("https://www.app-server.example/app/user/resetpwd", params, handlerInterface);
	}
	public void uploadCover(String path,ResponseHandlerInterface handlerInterface) {
		RequestParams params = getParams();
		try {
			// A path that does not exist makes put throw FileNotFoundException. The trace is
			// printed and the POST still goes out with only uid and key.
			params.put("head", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		httpClient.post("https://www.app-server.example/app/user/coverheadupload", params, handlerInterface);
	}
	/**
	 * 发现幼儿园
	   找园
	 * @param lng
	 * @param lat
	 * @param keyword
	 * @param handlerInterface
	 */
	public void getFindKindergarten(String uid,String key,double lng, double lat, String keyword,ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		// Concatenating with "" turns each double into its Java text form. For example, 116.4
		// becomes "116.4", while 0.0001 becomes "1.0E-4".
		params.put("lng", lng+"");
		params.put("lat", lat+"");
		params.put("keyword", keyword);
		httpClient.get("https://www.app-server.example/app/found/nearbyschool", params, handlerInterface);
	}
	/**
	 * 获取最新的用户头像
	 * @param uid
	 * @param key
	 * @param handlerInterface
	 */
	public void getNewUser(String uid,String key,ResponseHandlerInterface handlerInterface) {
		// Sends only the caller's uid and key by GET.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		httpClient.get("https://www.app-server.example/app/dynamic/enddynamicavatar", params, handlerInterface);
	}
	/**
	 * 推荐公众号
	 */
	public void getFindRecommend(String uid,String key,String area,ResponseHandlerInterface handlerInterface){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		httpClient.get("https://www.app-server.example/app/found/RecommendList", params, handlerInterface);
	}
	/**
	 * 去接收验证码
	 * @param phoneNum
	 * @param type
	 * @param handlerInterface
	 */
	public void sendVerifyCode(String phoneNum,int type,ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNum);
		// type is an int here but a String in verifyCode; both go out under the field name type.
		params.put("type", type);
		httpClient.get("https://www.app-server.example/app/user/sendcode", params, handlerInterface);
	}
	/**
	 * 验证验证码
	 * @param phoneNum
	 * @param type
	 * @param code
	 * @param handlerInterface
	 */
	public void verifyCode(String phoneNum,String type,String code,ResponseHandlerInterface handlerInterface){
		// Sent as a GET, so mobile, type and code travel in the query string of the URL.
		RequestParams params = new RequestParams();
		params.put("mobile", phoneNum);
		params.put("type", type);
		params.put("code", code);
		
		httpClient.get("https://www.app-server.example/app/user/verify", params, handlerInterface);
	}
	
	/**
	 * 推荐
	 * @param uid
	 * @param key
	 * @param area
	 * @param type
	 * @param page
	 * @param handlerInterface
	 */
	public void getReCommendMore(String uid,String key,String area,int type,int page,ResponseHandlerInterface handlerInterface){
		// The int type goes out under the name identity, not type. page is always sent, including
		// 0.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("area", area);
		params.put("identity", type);
		params.put("page", page);
		httpClient.get("https://www.app-server.example/app/found/recommendmore", params, handlerInterface);
	}
	public void getReCommendMore1(String uid,String key,int page,String type,ResponseHandlerInterface handlerInterface){
		// page is sent even when zero, unlike getConsultantMorelist, which drops non-positive
		// pages.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("page", page);
		
		httpClient.get("https://www.app-server.example/app/found/RecommendGroupMore", params, handlerInterface);
	}
	/**
	 * 活动列表
	 * @param uid
	 * @param key
	 * @param page
	 * @param area
	 * @param handlerInterface
	 */
	public void getExerciseList(String uid,String key,int page,String area,ResponseHandlerInterface handlerInterface){
		// page and area are always sent without any check.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("page", page);
		params.put("area", area);
		httpClient.get("https://www.app-server.example/app/found/activitylist", params, handlerInterface);
	}
	/**
	 * 活动详情
	 * @param uid
	 * @param key
	 * @param activityId
	 * @param type
	 * @param handlerInterface
	 */
	public void getExerciseDetails(String uid,String key,String activityId,int type,ResponseHandlerInterface handlerInterface){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("activity_id", activityId);
		// type 0 means no type field is sent; any other value, for example 2, is sent as given.
		if(type!=0)
			params.put("type", type);
		httpClient.get("https://www.app-server.example/app/found/activitydetail", params, handlerInterface);
	}
	/**
	 * 用户详情
	 * @param uid
	 * @param key
	 * @param bid
	 * @param is_tree
	 * @param handlerInterface
	 */
	public void getUserDetails(String uid,String key,String bid,int is_tree,ResponseHandlerInterface handlerInterface){
		// The two getUserDetails overloads differ only in from_tj, which the second one always
		// sends.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("bid", bid);
		params.put("is_tree", is_tree);
		httpClient.get("https://www.app-server.example/app/user/info", params, handlerInterface);
	}
	
	public void getUserDetails(String uid,String key,String bid,int is_tree,int type,ResponseHandlerInterface handlerInterface){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("bid", bid);
		params.put("is_tree", is_tree);
		// type goes out under the name from_tj.
		params.put("from_tj", type);
		httpClient.get("https://www.app-server.example/app/user/info", params, handlerInterface);
	}
	
	/**
	 * 获取我的收藏列表
	 * @param uid
	 * @param key
	 * @param page
	 * @param keyword
	 * @param handlerInterface
	 */
	public void getMyCollection(String uid,String key,String page,String keyword,ResponseHandlerInterface handlerInterface){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		// page is a String here, so null (not 0) is what leaves it out: the string "0" is still
		// sent.
		if(page!=null)
		params.put("page", page);
		if(keyword!=null)
		params.put("keyword", keyword);
		httpClient.get("https://www.app-server.example/app/site/collectionlist", params, handlerInterface);
	}
	/**
	 * 修改密码
	 * @param uid
	 * @param key
	 * @param password
	 * @param password1
	 * @param password2
	 * @param handlerInterface
	 */
	public void modifyPassWord(String uid,String key,String password, String password1,String password2, ResponseHandlerInterface handlerInterface) {
		// All three password values are posted together in one request, exactly as given.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("password", password);
		params.put("password1", password1);
		params.put("password2", password2);
		httpClient.post("https://www.app-server.example/app/user/modifypass", params, handlerInterface);
	}
	/**
	 * 用户邀请公众号
	 * @param uid
	 * @param key
	 * @param keyword
	 * @param handlerInterface
	 */
	public void getInvitedPublicNumbers(String uid,String key,String keyword,ResponseHandlerInterface handlerInterface){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		// A null keyword omits the field; an empty string is still sent.
		if(keyword!=null)
			params.put("keyword", keyword);
		httpClient.get("https://www.app-server.example/app/publicUser/userpubliclist", params, handlerInterface);
	}
	public void getKinderGardenList(String uid,String key,int page,String keyword,ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		// Both fields are gated: page 0 with keyword "" sends only uid and key, while page 2 with
		// keyword "a" sends all four.
		if(page>0)
			params.put("page", page);
		if(!TextUtils.isEmpty(keyword))
			params.put("keyword", keyword);
		httpClient.get("https://www.app-server.example/app/publicUser/schoollist", params, handlerInterface);
	}
	/**
	 * 添加关注
	 * @param uid
	 * @param key
	 * @param public_user_id
	 * @param handlerInterface
	 */
	public void addAttentionNumber(String uid,String key,String public_user_id,int from,ResponseHandlerInterface handlerInterface){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("public_user_id", public_user_id);
		// from 0 omits the field; any nonzero value is sent.
		if(from!=0)
			params.put("from", from);
		httpClient.post("https://www.app-server.example/app/PublicUser/ConsultantAttention", params, handlerInterface);
	}
	/**
	 * 搜索好友
	 * @param uid
	 * @param key
	 * @param keyword
	 * @param handlerInterface
	 */
	public void searchFriend(String uid, String key, String keyword,ResponseHandlerInterface handlerInterface) {
		// This overload hits the publicUser endpoint with keyword. The one-argument searchFriend
		// uses the friend endpoint and the acount field instead.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("keyword", keyword);
		httpClient.get("https://www.app-server.example/app/publicUser/searchfriend", params, handlerInterface);
	}
	/**
	 * 获取公众号详情 
	 * @param uid
	 * @param key
	 * @param public_user_id
	 * @param handlerInterface
	 */
	public void getPublicDetails(String uid,String key,String public_user_id,ResponseHandlerInterface handlerInterface){
		// Same endpoint as getPublicGardenDetail, which can also send from.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("public_user_id", public_user_id);
		httpClient.get("https://www.app-server.example/app/publicUser/publicdetail", params, handlerInterface);
	}
	/**
	 * 举报
	 * @param uid
	 * @param key
	 * @param be_user_id
	 * @param user_type
	 * @param report_type
	 * @param handlerInterface
	 */
	public void toReport(String uid, String key,String be_user_id,int user_type, int report_type,ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		// Posts the reported id together with two int codes, all unconditionally.
		params.put("be_user_id", be_user_id);
		params.put("user_type", user_type);
		params.put("report_type", report_type);
		
		httpClient.post("https://www.app-server.example/app/site/report", params, handlerInterface);
	}
	/**
	 * 获取群详情
	 * @param uid
	 * @param key
	 * @param group_id
	 * @param handlerInterface
	 */
	public void getChatGroupDetails(String uid, String key, String group_id,String type,
			ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		// group_id goes out as group_num, and a null type omits from_tj.
		params.put("group_num", group_id);
		if(type!=null){
			params.put("from_tj",type);
		}
		httpClient.get("https://www.app-server.example/app/found/RecommendGroupDetail", params, handlerInterface);
		
	}
	/**
	 * 第三方登录
	 * @param open_id
	 * @param oauth_name
	 * @param oauth_iconurl
	 * @param type
	 * @param handlerInterface
	 */
	public void addOauthLogin(String open_id, String oauth_name, String oauth_iconurl,String type, ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		// No uid or key is sent. oauth_iconurl is skipped when null, while type is always put.
		params.put("open_id", open_id);
		params.put("oauth_name", oauth_name);
		if(oauth_iconurl!=null)
			params.put("oauth_iconurl", oauth_iconurl);
		params.put("type", type);
		httpClient.post("https://www.app-server.example/app/user/addoauthlogin", params, handlerInterface);
	}
	/**
	 * 幼儿园详情
	 * @param uid
	 * @param key
	 * @param public_user_id
	 * @param from
	 * @param handlerInterface
	 */
	public void getPublicGardenDetail(String uid,String key,String public_user_id,int from,ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("public_user_id", public_user_id);
		// As in addAttentionNumber, from 0 is omitted.
		if(from!=0)
		params.put("from", from);
		httpClient.get("https://www.app-server.example/app/publicUser/publicdetail", params, handlerInterface);
	}
/**
 * 获取公众号资源列表
 * @param uid
 * @param key
 * @param public_user_id
 * @param page
 * @param type
 * @param handlerInterface
 */
	public void getPublicNumberInfo(String uid, String key,String public_user_id,String page,String type,ResponseHandlerInterface handlerInterface){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("public_user_id", public_user_id);
		// A null page or type omits that field; any non-null string, even "", is sent.
		if(page!=null)
		params.put("page", page);
		if(type!=null)
		params.put("type", type);
		httpClient.get("https://www.app-server.example/app/publicUser/getResourceList", params, handlerInterface);
		
	}
/**
 * 删除关注
 * @param uid
 * @param key
 * @param public_user_id
 */
	public void cancelFocusPublicNumber(String uid, String key, String public_user_id,
			ResponseHandlerInterface handlerInterface) {
		// Sends the same fields as addAttentionNumber, minus from, to the unset endpoint.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("public_user_id", public_user_id);
		httpClient.post("https://www.app-server.example/app/PublicUser/ConsultantUnsetAttention",params, handlerInterface);
		
	}
/**
 * 删除全部资源
 * @param uid
 * @param key
 * @param public_user_id
 */
	public void deleteAllResource(String uid, String key, String public_user_id,
			ResponseHandlerInterface handlerInterface) {
		// Sends only uid, key and public_user_id by POST.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("public_user_id", public_user_id);
		httpClient.post("https://www.app-server.example/app/publicUser/delAllResource",params, handlerInterface);
		
	}
/**
 * 删除动态
 * @param uid
 * @param key
 * @param dynamic_id
 */
	public void deleteDynamic(String uid, String key, String dynamic_id,
			ResponseHandlerInterface handlerInterface) {
		// deleteDynamic_ posts the same fields to the same endpoint.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("dynamic_id", dynamic_id);
		httpClient.post("https://www.app-server.example/app/dynamic/deletedynamic",params, handlerInterface);
		
	}
/**
 * 教师列表 
 * @param uid
 * @param key
 * @param public_user_id
 * @param handlerInterface
 */
	public void getTeacherList(String uid, String key, String public_user_id,
			ResponseHandlerInterface handlerInterface) {
		// A GET with three fields, all put unconditionally.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("public_user_id", public_user_id);
		httpClient.get("https://www.app-server.example/app/publicUser/publicteacherlist",params, handlerInterface);
	}
/**
 * 文章动态功能区
 * @param uid
 * @param key
 * @param id
 * @param from
 * @param handlerInterface
 */
	public void getArticleDetail(String uid, String key, String id,
			String from,ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("id", id);
		// Any from other than "0" sends from=1, not the given value. For example, "5" and null
		// both send 1, while "0" sends nothing.
		if(!"0".equals(from))
		params.put("from", 1);
		httpClient.get("https://www.app-server.example/app/publicUser/articleDetail",params, handlerInterface);
	}
/**
 * 添加收藏
 * @param uid
 * @param key
 * @param pid
 * @param content
 * @param user_type
 * @param type
 * @param handlerInterface
 */
	public void addCollection(String uid, String key, String pid,
			String content,String user_type,String type,ResponseHandlerInterface handlerInterface) {
		// Text version, where content is a plain field. The File overload below sends content as
		// an upload instead.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("pid", pid);
		params.put("content", content);
		
		params.put("user_type" , user_type);
		params.put("type" ,type);
		httpClient.post("https://www.app-server.example/app/site/addcollection",params, handlerInterface);
	}
	public void addCollection(String uid, String key, String pid,
			File content,String user_type,String type,ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		
		params.put("uid", uid);
		params.put("key", key);
		params.put("pid", pid);
		try {
			// A missing file prints its trace, and the POST still goes out without content.
			params.put("content", content);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		params.put("user_type" , user_type);
		params.put("type" ,type);
		httpClient.post("https://www.app-server.example/app/site/addcollection",params, handlerInterface);
	}
/**
 * 关于我们
 * @param handlerInterface
 */
	public void aboutUs(ResponseHandlerInterface handlerInterface) {
		// Uses the two-argument get, so no parameters are sent at all.
		httpClient.get("https://www.app-server.example/app/site/relevant", handlerInterface);
		
	}
	/**
	 * 功能介绍
	 * @param handlerInterface
	 */
	public void funIntro(ResponseHandlerInterface handlerInterface) {
		// Same as aboutUs: a bare GET with no parameters.
		httpClient.get("https://www.app-server.example/app/site/function", handlerInterface);
		
	}
/**
 * 动态权限列表
 * @param uid
 * @param key
 * @param type
 * @param handlerInterface
 */
	public void getDynamicauthlist(String uid, String key, String type,
			ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		// type is a String here and is always sent.
		params.put("type", type);
		httpClient.get("https://www.app-server.example/app/setting/dynamicauthlist",params, handlerInterface);
		
	}
/**
 * 添加动态权限
 * @param uid
 * @param key
 * @param ids
 * @param type
 * @param handlerInterface
 */
	public void addDynamicauthlist(String uid, String key, String ids,
			String type,ResponseHandlerInterface handlerInterface) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		// ids is passed as one string, in whatever format the caller built.
		params.put("ids", ids);
		params.put("type", type);
		httpClient.post("https://www.app-server.example/app/setting/adddynamicauth",params, handlerInterface);
		
	}
/**
 * 删除权限
 * @param uid
 * @param key
 * @param ids
 * @param type
 * @param handlerInterface
 */
	public void removeDynamicauthlist(String uid, String key, String ids,
			String type,ResponseHandlerInterface handlerInterface) {
		// Mirrors addDynamicauthlist with the same four fields, posted to the delete endpoint.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("ids", ids);
		params.put("type", type);
		httpClient.post("https://www.app-server.example/app/setting/deldynamicauth",params, handlerInterface);
		
	}
/**
 * 邀请好友
 * @param uid
 * @param key
 * @param mobile
 * @param handlerInterface
 */
	public void messageInvited(String uid, String key, String mobile,
			ResponseHandlerInterface handlerInterface) {
		// POSTs the caller's credentials with a single mobile number.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("mobile", mobile);
		httpClient.post("https://www.app-server.example/app/friend/sendMessage",params,handlerInterface);
	}
	
	
	public void hidesetting(){
	}
	public void hindSetting(String uid,String key,int type,int status,ResponseHandlerInterface handler){
		// Uses getParams first, then puts uid and key again under the same names.
		RequestParams params = getParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("type", type);
		params.put("status", status);
		httpClient.post("https://www.app-server.example/app/setting/hidesetting",params,handler);
	}
	/**
	 * 获取通讯录好友
	 * 
	 * @param uid
	 * @param key
	 * @param data
	 * @param name
	 * @param handler
	 */
	public void getPhoneContacts(String uid,String key,String data,String name,ResponseHandlerInterface handler){
		// Same pattern: data is always sent, while name is sent only when non-null.
		RequestParams params = getParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("data", data);
		if(name != null)
			params.put("name", name);
		httpClient.post("https://www.app-server.example/app/friend/contracts",params,handler);
	}
	
	public void getMyCircle(String uid,String key,String bid, String endDynamicId, ResponseHandlerInterface handler){
		RequestParams params = getParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("bid", bid);
		// endDynamicId is always put, unlike dynamiclist, which omits an empty id.
		params.put("end_dynamic_id", endDynamicId);
		httpClient.get("https://www.app-server.example/app/dynamic/dynamicalbumlist",params,handler);
	}
	
	public void getDynamicDetail(String uid,String key,String dynamicId,int type,ResponseHandlerInterface handler){
		RequestParams params = getParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("dynamic_id", dynamicId);
		// type 0 omits the field.
		if(type!=0)params.put("type", type);
		httpClient.get("https://www.app-server.example/app/dynamic/dynamicdetail",params,handler);
	}
	
	
	public void seachFriend(String uid,String key,String account,ResponseHandlerInterface handler){
		// Same endpoint and acount field as the one-argument searchFriend, but it also puts
		// explicit credentials.
		RequestParams params = getParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("acount", account);
		httpClient.get("https://www.app-server.example/app/friend/searchfriend",params,handler);
	}
	/**
	 * 删除消息列表
	 * @param uid
	 * @param key
	 * @param handler
	 */
	public void removeMsgList(String uid,String key,ResponseHandlerInterface handler){
		// Sends only credentials: those from getParams, then the caller's under the same names.
		RequestParams params = getParams();
		params.put("uid", uid);
		params.put("key", key);
		httpClient.get("https://www.app-server.example/app/dynamic/deldynamicmsglist",params,handler);
	}
	
	/**
	 * 获取消息列表
	 * @param uid
	 * @param key
	 * @param page
	 * @param handler
	 */
	public void getMsgList(String uid,String key,int page,ResponseHandlerInterface handler){
		RequestParams params = getParams();
		params.put("uid", uid);
		params.put("key", key);
		// page is always sent, including 0.
		params.put("page", page);
		httpClient.get("https://www.app-server.example/app/dynamic/dynamicmsglist",params,handler);
	}
	
	public void getFeedMsg(int uid, String key, String content,ResponseHandlerInterface handler) {
		RequestParams params = getParams();
		// uid is an int in this method, unlike most others here.
		params.put("uid", uid);
		params.put("key", key);
		params.put("content", content);
		httpClient.post("https://www.app-server.example/app/site/feed", params, handler);
	}
	//黑名单之01
	public void getBlack(String uid, String key,String keyword,ResponseHandlerInterface handlerInterface){
		// Variant of getBlack with an optional keyword; null omits it.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		if(keyword!=null)
			params.put("keyword", keyword);
		httpClient.get("https://www.app-server.example/app/setting/userblacklist", params, handlerInterface);
	}
	//黑名单之02
	public void addBlackList(String uid, String key,String bid,ResponseHandlerInterface handlerInterface){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		// addBlackList and removeBlackList send identical fields to different endpoints.
		params.put("bid", bid);
		httpClient.post("https://www.app-server.example/app/setting/adduserblack", params, handlerInterface);
	}
	//黑名单之03
		public void removeBlackList(String uid, String key,String bid,ResponseHandlerInterface handlerInterface){
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			// Same three fields as addBlackList, posted to the delete endpoint.
			params.put("bid", bid);
			httpClient.post("https://www.app-server.example/app/setting/deluserblack", params, handlerInterface);
		}
	//加入群
		public void joinChatGroup(String uid,String key,String groupNum,String from_code,ResponseHandlerInterface handlerInterface){
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			params.put("group_num", groupNum);
			// A null or "" from_code omits from_tj. The null test comes first, so equals is never
			// called on null.
			if(from_code!=null && !from_code.equals(""))
				params.put("from_tj", from_code);
			httpClient.post("https://www.app-server.example/app/group/addgroupuserqrcode", params, handlerInterface);
		}
		/**
		 * 接受添加好友
		 * 
		 */
		public void acceptAddFriend(String uid,String key,String friendId,ResponseHandlerInterface handlerInterface){
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			// friendId goes out as friend_id.
			params.put("friend_id", friendId);
			httpClient.post("https://www.app-server.example/app/friend/addapplyfriend", params, handlerInterface);
		}
		
		/**
		 * 删除好友
		 */
		public void delFriend(String uid,String key,String friendId,ResponseHandlerInterface handlerInterface){
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			params.put("friend_id", friendId);
			httpClient.post("https://www.app-server.example/app/friend/delfriend", params, handlerInterface);
		}
		
		/**
		 * 评论
		 */
		public void addComment(String uid,String key,String dynamicId,String replyId,String replyUid,String content,ResponseHandlerInterface handlerInterface){
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			// All four ids and content are put unconditionally.
			params.put("dynamic_id", dynamicId);
			params.put("reply_id", replyId);
			params.put("reply_uid", replyUid);
			params.put("content", content);
			httpClient.post("https://www.app-server.example/app/dynamic/addcomment", params, handlerInterface);
		}
		
		/**
		 * 删除评论
		 */
		public void delComment(String uid,String  key,String commentId,String replyUid,ResponseHandlerInterface handlerInterface){
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			// commentId goes out as comment_id along with reply_uid.
			params.put("comment_id", commentId);
			params.put("reply_uid", replyUid);
			httpClient.post("https://www.app-server.example/app/dynamic/delcomment", params, handlerInterface);
		}
	
		/**
		 * 删除收藏
		 * @param uid
		 * @param key
		 * @param id
		 */
		public void delCollection(String uid,String  key,String id,ResponseHandlerInterface handlerInterface){
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			// id goes out as collection_id.
			params.put("collection_id", id);
			httpClient.post("https://www.app-server.example/app/site/delcollection", params, handlerInterface);
		}
		
		public void hasAddedInGroup(String uid,String  key,String groupNum,ResponseHandlerInterface handlerInterface){
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			// groupNum goes out as group_num in a GET.
			params.put("group_num", groupNum);
			httpClient.get("https://www.app-server.example/app/group/ishavegroup", params, handlerInterface);
		}
		/**
		 * 全局搜索
		 */
			public void searchAll(String uid,String  key,String keyword,ResponseHandlerInterface handlerInterface){
				RequestParams params = new RequestParams();
				params.put("uid", uid);
				params.put("key", key);
				// keyword is always put, whatever its value.
				params.put("keyword", keyword);
				httpClient.get("https://www.app-server.example/app/site/searchAll", params, handlerInterface);
			}
			/**
			 * 删除动态
			 * @param uid
			 * @param key
			 * @param dynamic_id
			 */
			public void deleteDynamic_(String uid, String key, String dynamic_id,ResponseHandlerInterface handlerInterface){
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			params.put("dynamic_id", dynamic_id);
			httpClient.post("https://www.app-server.example/app/dynamic/deletedynamic", params, handlerInterface);
		}
			/**
			 * 上报进入或离开
			 * @param uid
			 * @param key
			 * @param type 
			 * @param handlerInterface
			 */
			public void inOrLeave(String uid, String key, int type,ResponseHandlerInterface handlerInterface){
				// hasNetwork checks the stored context. With no network, nothing is sent and the
				// handler gets no callback at all, so callers cannot rely on a failure callback in
				// this case.
				if(NetUtils.hasNetwork(context)){
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("key", key);
			params.put("type", type);
			httpClient.get("https://www.app-server.example/app/log/getapponlietime", params, handlerInterface);
			}
			}
			/**
			 * 记录授权按钮的点击
			 * @param uid
			 * @param key
			 * @param handlerInterface
			 */
			public void clickAuth(String uid, String key, ResponseHandlerInterface handlerInterface){
				// Same network guard: with no network, nothing is posted and no callback follows.
				if(NetUtils.hasNetwork(context)){
				RequestParams params = new RequestParams();
				params.put("uid", uid);
				params.put("key", key);
				httpClient.post("https://www.app-server.example/app/log/clickAuthButton", params, handlerInterface);
				}
			}
			/**
			 * 进入树屋时上报
			 * @param uid
			 * @param key
			 * @param handlerInterface
			 */
			public void intoTree(String uid, String key, ResponseHandlerInterface handlerInterface){
				// Same guard; only uid and key are posted.
				if(NetUtils.hasNetwork(context)){
				RequestParams params = new RequestParams();
				params.put("uid", uid);
				params.put("key", key);
				httpClient.post("https://www.app-server.example/app/found/intoTree", params, handlerInterface);
				}
			}
			/**
			 * 在我的树屋进行回复操作
			 * @param uid
			 * @param key
			 * @param tree_id
			 * @param handlerInterface
			 */
			public void replyTree(String uid, String key,int tree_id, ResponseHandlerInterface handlerInterface){
				// Same guard; tree_id is added as an int.
				if(NetUtils.hasNetwork(context)){
				RequestParams params = new RequestParams();
				params.put("uid", uid);
				params.put("key", key);
				params.put("tree_id", tree_id);
				httpClient.post("https://www.app-server.example/app/found/replyTree", params, handlerInterface);
				}
			}
			/**
			 * 获取树洞文字
			 * @param handlerInterface
			 */
			public void getTreeLanguage(ResponseHandlerInterface handlerInterface){
				// Same guard; posts an empty parameter set.
				if(NetUtils.hasNetwork(context)){
				RequestParams params = new RequestParams();
				httpClient.post("https://www.app-server.example/app/site/TreeHold", params, handlerInterface);
				}
			}
			/**
			 * 报名参赛
			 * @param uid
			 * @param activityId
			 * @param name
			 * @param phone
			 * @param handlerInterface
			 */
			public void getSignup(String uid, String activityId,String name,String phone, ResponseHandlerInterface handlerInterface){
				if(NetUtils.hasNetwork(context)){
				RequestParams params = new RequestParams();
				params.put("uid", uid);
				// activityId is sent as activity_id, and no key field is included.
				params.put("activity_id", activityId);
				params.put("name", name);
				params.put("phone", phone);
				httpClient.get("https://www.app-server.example/app/Found/ActivityEnroll", params, handlerInterface);
				}
			}
			
			/**
			 * 展示轮播图片 
			 * @param type
			 * @param handler
			 */
			public void getBannerImages(String type, ResponseHandlerInterface handler){
				if(NetUtils.hasNetwork(context)){
					RequestParams params = new RequestParams();
					// Only type is sent, and only when the network check passes.
					params.put("type", type);
					httpClient.get("https://www.app-server.example/app/Found/UserPublicActivityList", params, handler);
				}	
			}
			/**
			 * 发布收获
			 * @param type
			 * @param uid
			 * @param content
			 * @param activityId
			 * @param handler
			 * @param imgs
			 */
			public void postHarvest(String type, String uid,String content,String activityId,
					ResponseHandlerInterface handler, File... imgs)
			{
				if(NetUtils.hasNetwork(context)){
				RequestParams params = new RequestParams();
				// Here activityId keeps its camel-case name as the field name. content is put
				// before any emptiness check.
				params.put("type", type);
				params.put("uid",uid);
				params.put("content",content);
				params.put("activityId",activityId);

				// content is already in params, so this only puts the same non-empty value a
				// second time.
				if (!TextUtils.isEmpty(content))
				params.put("content", content);

				// Same numbering as sendStatus: the first file is img2, and a skipped file still
				// uses up its number.
				int i = 1;
				if (imgs != null) {
				for (File file : imgs) {
				try {
				params.put("img" + (++i), file);
				} catch (FileNotFoundException e) {
				}
				}
				}
				httpClient.post("https://www.app-server.example/app/Found/AddActivityShare", params, handler);
				}
			}
			/**
			 * 展示一条条收获
			 * @param page
			 * @param handler
			 */
			public void getHarvest(int page,ResponseHandlerInterface handler){
				if(NetUtils.hasNetwork(context)){
					RequestParams params = new RequestParams();
					// Sends only page, with no credentials.
					params.put("page", page);
					httpClient.get("https://www.app-server.example/app/Found/ActivityShareList", params, handler);
				}	
			}
			/**
			 * 展示我的收获
			 * @param uid
			 * @param handler
			 */
			public void getMyList(String uid,ResponseHandlerInterface handler){
				if(NetUtils.hasNetwork(context)){
					RequestParams params = new RequestParams();
					// Sends only uid.
					params.put("uid",uid);
					httpClient.get("https://www.app-server.example/app/Found/ActivityInfoById", params, handler);
				}	
			}
			/**
			 * 收获赞的接口
			 * @param shareId
			 * @param uid
			 * @param handler
			 */
			public void getActivityPraise(String shareId,String uid,ResponseHandlerInterface handler){
				if(NetUtils.hasNetwork(context)){
					RequestParams params = new RequestParams();
					// Sends only shareId and uid by GET, behind the same network guard.
					params.put("shareId",shareId);
					params.put("uid",uid);
					httpClient.get("https://www.app-server.example/app/Found/priseActivityShare", params, handler);
				}	
			}
}
