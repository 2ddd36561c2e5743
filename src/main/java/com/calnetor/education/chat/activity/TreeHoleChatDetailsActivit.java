/*
 * Shows a tree-hole user's avatar and sex, fetched from the user info endpoint, and offers buttons
 * to add that user as a friend or to report them. The profile id arrives as the "uid" Intent
 * extra. onCreate runs initView, which builds the views and image options, before initData
 * registers clicks and starts the request, because info's callback uses imageLoader,
 * displayImageOptions and those views.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.BaseJson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TreeHoleChatDetailsActivit extends BaseFragmentActivity implements View.OnClickListener{

	private ImageView	iv_avatar, iv_sex;

	private TextView tv_city_area_name;

	private Button	bt_add_friend, bt_jubao;

	private DisplayImageOptions displayImageOptions; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader imageLoader; // 图片加载类
	/**
	 * Id of the profile shown, taken from the launching Intent and reused for the info request and
	 * as the target id for both buttons.
	 */
	private String user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tree_hole_chat_details);
		user_id = getIntent().getStringExtra("uid");
		initView();
		initData();
	}
	
	private void initView() {
		setBackAction();
		setTitleTv("详细资料");
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_city_area_name = (TextView) findViewById(R.id.tv_city_area_name);
		bt_add_friend = (Button) findViewById(R.id.bt_add_friend);
		bt_jubao = (Button) findViewById(R.id.bt_jubao);
		
		imageLoader = ImageLoader.getInstance(); // 初始化图片加载类
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_tree_hole) // 图片加载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_tree_hole)// 图片加载地址为空时显示的图片
				.showImageOnFail(R.drawable.ic_tree_hole) // 图片加载失败时显示的图片
				.cacheInMemory(true) // 缓存到内存
				.cacheOnDisk(true) // 缓存到磁盘
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
		
		

	}
	private void initData() {
		iv_avatar.setOnClickListener(this);
		bt_add_friend.setOnClickListener(this);
		bt_jubao.setOnClickListener(this);
		
		
		// Requests the profile with the logged-in user's id and key, passing "1" as is_tree.
		info(LoginUserProvider.getcurrentUserBean(this).getId(), LoginUserProvider.getcurrentUserBean(this).getKey(), user_id, "1");
		

	}
	
	
	  private void info(String uid, String key, String bid, String is_tree) {
	    // The progress dialog opened here is closed by the failure callback, by a JSONException,
	    // or after the views are filled when checkResponse accepts the reply.
	    showProgress("树洞信息", "加载中...", 0, false);
	    AsyncHttpClient client = new AsyncHttpClient();
	    String url = "https://api.example/app/user/info";
	    client.get(
	      url + "?uid=" + uid + "&key=" + key + "&bid=" + bid + "&is_tree=" + is_tree, new AsyncHttpResponseHandler() {

	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
	          try {
	            // The body is decoded twice: as BaseJson so checkResponse can judge it, and as a
	            // JSONObject to read treehole_avatar and sex from its data object.
	            JSONObject returnObj = new JSONObject(new String(responseBytes));
	            BaseJson resultJson = mGson.fromJson(new String(responseBytes), BaseJson.class);
	            if (checkResponse(resultJson)) {
	              JSONObject data =returnObj.getJSONObject("data");
	              imageLoader.displayImage(data.getString("treehole_avatar"),iv_avatar, displayImageOptions);
	              // Sex "1" shows the man icon; any other value, including "2" or an empty string,
	              // shows the woman icon.
	              if(data.getString("sex").equals("1")){
	                iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.ic_man));
	              }else{
	                iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.ic_woman));
	              }
	              
	              hideProgress();
	            }
	          } catch (JSONException e) {
	            e.printStackTrace();
	            hideProgress();
	          }
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	          Toast.makeText(TreeHoleChatDetailsActivit.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
	          hideProgress();
	        }
	      });
	  }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// VerifyInfoActivity receives the viewed id as friend_id with type 2; reporting opens
		// ToreportActivity with user_type 1 and the same id as be_user_id.
		case R.id.bt_add_friend:
			startActivity(new Intent(this,VerifyInfoActivity.class).putExtra("friend_id", user_id).putExtra("type", 2));
			break;
		case R.id.bt_jubao:
			startActivity(new Intent(this,ToreportActivity.class).putExtra("user_type",1).putExtra("be_user_id", user_id));
			break;

		default:
			break;
		}
		
	}
}
