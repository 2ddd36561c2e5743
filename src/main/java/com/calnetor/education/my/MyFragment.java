/*
 * Builds the "my" tab: it binds profile views, wires taps to the circle, info, favourites and
 * settings screens, and shows an auth status label. In initview the label is first set from the
 * cached login user's is_auth. getIsAuth then asks the server, writes the new value back to the
 * cached user and DoCache, and refreshes the label. onResume reloads profile details through
 * NetManger. MyHandlerInterface applies them to the views and keeps them in data so the info
 * screen can receive them.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragment;
import com.calnetor.education.chat.activity.UserAuthActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.FindMyCircle;
import com.calnetor.education.find.adapter.GridViewAdapter;
import com.calnetor.education.model.UserDetailsModel;
import com.calnetor.education.model.UserDetailsResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.DoCache;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.utils.UserUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment{

	private GridView gridview;
	private GridViewAdapter adapter;
	private TextView tvEduNumber,tvZanCount,nickName;
	private ImageView ivSexIcon,headImage;
	private RelativeLayout my_photos;
	private LinearLayout ll_my_info;
	private RelativeLayout rl_my_save;
	private RelativeLayout rl_my_setting;
	/**
	 * Null until the first accepted details reply, and may be set back to null by a later reply.
	 */
	private UserDetailsModel data;
	private NetManger manger;
	private Button ib_auth_status;
	private Button title_right_tv;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my, container, false);
		initview(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void initview(View view){
		ivSexIcon = (ImageView)view.findViewById(R.id.iv_sex_icon);
		tvEduNumber = (TextView) view.findViewById(R.id.tv_edu_number);
		tvZanCount = (TextView)view.findViewById(R.id.tv_zan_count);
		nickName = (TextView) view.findViewById(R.id.tv_nick_name);
		headImage = (ImageView) view.findViewById(R.id.iv_head_image);
		// Shows an avatar at once. The details reply may later replace it with the server's
		// avatar.
		imageLoader.displayImage(UserUtils.getAvatar(), headImage);
		
		my_photos = (RelativeLayout)view.findViewById(R.id.my_photos);
		my_photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FindMyCircle.class);
				// bid and hx_id come from the cached login user, so the circle screen opens on the
				// user's own profile.
				intent.putExtra("bid",  LoginUserProvider.getcurrentUserBean(getActivity()).getId());
				intent.putExtra("is_tree", 0);
				intent.putExtra("hx_id",  LoginUserProvider.getcurrentUserBean(getActivity()).getHxid());
				startActivity(intent);
			}
		});
		
		//初始化用户个人信息
		ll_my_info = (LinearLayout)view.findViewById(R.id.ll_my_info);
		ll_my_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent infoIntent = new Intent();
				// Before details have loaded, MyInfo is started without the userModel extra.
				if(data != null){
					infoIntent.putExtra("userModel", data);
				}
				infoIntent.setClass(getActivity(), MyInfo.class);
				startActivity(infoIntent);
			}
		});
		
		//初始化收藏
		rl_my_save = (RelativeLayout)view.findViewById(R.id.rl_my_save);
		rl_my_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent saveIntent = new Intent();
				saveIntent.setClass(getActivity(), MySave.class);
				startActivity(saveIntent);
			}
		});
		
		//初始我的设置
		rl_my_setting = (RelativeLayout)view.findViewById(R.id.rl_my_setting);
		rl_my_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent settingIntent = new Intent();
				settingIntent.setClass(getActivity(), MySetting.class);
				startActivity(settingIntent);
			}
		});
		
		//初始化标识
		ib_auth_status = (Button) view.findViewById(R.id.ib_auth_status);
		
		// Integer.parseInt throws NumberFormatException if the cached is_auth is null or not
		// numeric.
		int is_auth = Integer.parseInt(LoginUserProvider.getcurrentUserBean(getActivity()).getIs_auth());
		refreshAuth(is_auth);
		
		ib_auth_status.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// is_auth is read again at tap time, so it reflects any update stored by
				// getIsAuth. "2" shows the under-review toast, "3" opens UserAuthActivity with
				// from=my, and any other value does nothing.
				if ((LoginUserProvider.getcurrentUserBean(getActivity()).getIs_auth()).equals("2")) {
					Toast.makeText(getActivity(), "认证资料正在审核中", Toast.LENGTH_SHORT).show();
				} else if ((LoginUserProvider.getcurrentUserBean(getActivity()).getIs_auth()).equals("3")) {
					startActivity(new Intent(getActivity(),UserAuthActivity.class).putExtra("from", "my"));
				}
				
			}
		});
		
		UserModel mUserModel = LoginUserProvider.getcurrentUserBean(getActivity());
		// Runs after the label already holds the cached value, so the label shows immediately and
		// is corrected when the reply arrives.
		getIsAuth(mUserModel.getId(), mUserModel.getKey());
	}
	
	/**
	 * Maps 1 to 4 onto label texts, with 2 and 3 sharing the same text. For example, a cached "3"
	 * parses to 3 and shows 认证. Any other number leaves the current text unchanged.
	 */
	public void refreshAuth(int type){
		switch (type) {
		case 1:
			ib_auth_status.setText("成长教练");
			break;
		case 2:
			ib_auth_status.setText("认证");
			break;
		case 3:
			ib_auth_status.setText("认证");
			break;
		case 4:
			ib_auth_status.setText("教师");
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LoginUserProvider mlProvider =new LoginUserProvider();
		UserModel mUserModel = mlProvider.getcurrentUserBean(getActivity());
		// Without a logged-in user, no details request is sent.
		if(mUserModel == null){
			return ;
		}else{
			getDetailsData();
		}
	}
	
	//获取详细信息 
	public void getDetailsData() {
		LoginUserProvider mlProvider =new LoginUserProvider();
		UserModel mUserModel = mlProvider.getcurrentUserBean(getActivity());
		// The current user's id is passed both as the requester and as the profile to load.
		NetManger.getNetManger(getActivity()).getUserDetails(mUserModel.getId(), mUserModel.getKey(), mUserModel.getId(), 0, new MyHandlerInterface());
		
	}
	
	/**
	 * parseResponse turns the raw JSON into UserDetailsResponse through mGson, and onSuccess
	 * applies the result to the views.
	 */
	private class MyHandlerInterface extends BaseFragment.BaseJsonHandler<UserDetailsResponse>{

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserDetailsResponse response) {
			// data is replaced only when checkResponse accepts the reply.
			if(checkResponse(response)){
				data = response.getData();
				if(data !=null){
					// Each field is applied only when present, so a missing field leaves what the
					// view already shows.
					if(data.getAvatar()!=null){
						imageLoader.displayImage(data.getAvatar(), headImage);
					}
					if(data.getNickname()!=null){
						nickName.setText(data.getNickname());
					}
					if(data.getSex()!=null){
						// Only "1" changes the sex icon. Other values leave it as it was.
						if(data.getSex().equals("1")){
							ivSexIcon.setImageResource(R.drawable.boy);						
						}else if(data.getSex()!=null){
							if(data.getSex().equals("2")){
							}
						}
					}
					// The name is shown only when it is neither null nor empty.
					if(!(TextUtils.isEmpty(data.getName()))){
						tvEduNumber.setText(data.getName());
					}
					
					if(data.getIdentity()!=null){
						if(data.getIdentity().equals("1")){
						}else if(data.getIdentity()!=null){
							if(data.getIdentity().equals("2")){
							}else if(data.getIdentity()!=null){
								if(data.getIdentity().equals("3")){
								}else if(data.getIdentity()!=null){
									if(data.getIdentity().equals("4")){
									}
								}else if(data.getIdentity()!=null){
									if(data.getIdentity().equals("5")){
									}
								}
							}
						}
					}
				}
			}
		}
		
		@Override
		protected UserDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, UserDetailsResponse.class);
		}
	}
	

    private void getIsAuth(String uid,String key) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://www.service.example/app/user/getIsAuth";
        // uid and key travel as query parameters of a GET request.
        url = url +"?uid="+uid+"&key="+key;
		client.get(url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The user may have left this screen before the reply came.
				if (getActivity() == null) {
					return;
				}
				String result = new String(responseBody);
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					// For code "0", the data field holds the new is_auth string. It is stored on
					// the cached user and saved under "currentUserBean" so later reads, including
					// the auth button, see it.
					if(json.getString("code").equals("0")){
						LoginUserProvider.getcurrentUserBean(getActivity()).setIs_auth(json.getString("data"));
						DoCache.get(getActivity()).put("currentUserBean", LoginUserProvider.getcurrentUserBean(getActivity()));
						
						int is_auth = Integer.parseInt(LoginUserProvider.getcurrentUserBean(getActivity()).getIs_auth());
						refreshAuth(is_auth);

	                } else if (json.getString("code").equals("99")) {
	                	// Code "99" hands control to RemoteLoginUtil.
	                	new RemoteLoginUtil().remoteLoginToDo(getActivity());
	                }else{
	                	// Any other code shows the server's msg text.
	                	Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
	                }
				} catch (JSONException e) {
					e.printStackTrace();
					// Reached for malformed JSON or a missing code, data or msg key.
					Toast.makeText(getActivity(), "json解析异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				// Same guard as in onSuccess, since the fragment may have detached before the
				// failure arrives.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
    }
}
