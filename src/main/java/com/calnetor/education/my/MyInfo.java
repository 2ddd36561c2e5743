/*
 * Shows the signed-in user's profile and sends each editable field to its own editing screen.
 * onCreate looks up the views and then calls getDetailsData, whose handler passes the loaded model
 * to setView to fill them. Each edit method starts a screen with startActivityForResult under its
 * own request code. onActivityResult matches that code and copies the returned extra into the
 * matching view, and results with RESULT_CANCELED are dropped. Avatar changes go through
 * getImageToView, which shows an image file named after the user id and uploads it with
 * uploadFile; getCommonText shows "未填写" for empty values, and the signature and specialty editors
 * turn that placeholder back into "".
 */
package com.calnetor.education.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.find.FindRecommendConsultorDetailGoodAt;
import com.calnetor.education.find.adapter.GridViewAdapter;
import com.calnetor.education.model.UserDetailsModel;
import com.calnetor.education.model.UserDetailsResponse;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.L;
import com.calnetor.education.utils.UserUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tandong.bottomview.view.BottomView;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfo extends BaseActivity implements View.OnClickListener{

	private TextView title_right_tv, title_tv, nickname, age, eduName, address, signature, specialty;

	private GridView gridview;
	private GridViewAdapter adapter;
	private ArrayList<String> menus; // bottomView菜单
	private BottomView bottomView;
	private ListView lv_menu_list;
	/**
	 * Request codes: PHOTO (8) and the values 100 to 106 below are all distinct, which lets
	 * onActivityResult tell which editor returned.
	 */
	private final static  int PHOTO = 8;
	private ImageView head_photo; // 头像
	private RelativeLayout rlMyCode;

	private static final int AGE = 100;

	private static final int GENDER = 101;

	private static final int NAME = 102;


	private static final int EDUNAME = 103;

	private static final int ADDRESS = 104;

	private static final int SIGNATURE = 105;


	private static final int SPECIFIC = 106;
	/**
	 * Starts as the "userModel" extra of the launching intent, which may be null, and is replaced
	 * by each non-null model passed to setView; the QR-code row forwards it.
	 */
	private UserDetailsModel userModel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_tv.setText("个人信息");
		title_right_tv.setText("");
		userModel = (UserDetailsModel) getIntent().getSerializableExtra("userModel");
		setChooseGridView();
		head_photo = (ImageView) findViewById(R.id.head_photo);
		nickname = (TextView) findViewById(R.id.nickname);
		age = (TextView) findViewById(R.id.age);
		eduName = (TextView) findViewById(R.id.eduName);
		address = (TextView) findViewById(R.id.address);
		signature = (TextView) findViewById(R.id.signature);
		specialty = (TextView) findViewById(R.id.specialty);
		rlMyCode = (RelativeLayout) findViewById(R.id.rl_my_qr_code);
		rlMyCode.setOnClickListener(this);
		// Runs after every view is looked up, because the response handler fills those views
		// through setView.
		getDetailsData();
	}
	
	
	
	
	/**
	 * A null model is ignored, so the current views and the stored userModel are kept. The address
	 * line joins area1, area2, area3 and address with single spaces: "A", "B", "C", "D" gives "A B
	 * C D", the four-part form that MyInfoAddress.initView splits again.
	 */
	public void setView(UserDetailsModel userModel){
		if(userModel != null){
			this.userModel = userModel;
			if (head_photo != null) {
				imageLoader.displayImage(userModel.getAvatar(), head_photo);
			}
			nickname.setText(userModel.getNickname());
			// Age and the eduName row come from values stored in UserUtils, not from the model.
			age.setText(UserUtils.getAge()+"岁");
			eduName.setText(UserUtils.getUserName());
			address.setText(getCommonText(userModel.getArea1()+" "+userModel.getArea2()+" "+userModel.getArea3()+" "+userModel.getAddress()));
			signature.setText(getCommonText(userModel.getSignature()));
			specialty.setText(getCommonText(userModel.getSpecialty()));
			TextView gender_text = (TextView) findViewById(R.id.gender_text);
			// Sex "1" shows 男; any other value, null included, shows 女.
			gender_text.setText("1".equals(userModel.getSex())?"男":"女");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Holds the three labels of a photo menu in order: take a photo, pick from the phone album,
	 * cancel.
	 */
	private void initData() {
		menus = new ArrayList<>();
		menus.add("拍照");
		menus.add("从手机相册中选择");
		menus.add("取消");
		
	}

	/**
	 * 头像点击选择
	 */
	public void setChooseGridView(){
	}



	/**
	 * 进入擅长的地方
	 * @param view
	 */
	public void goToGoodAt(View view){
		startActy(FindRecommendConsultorDetailGoodAt.class);
	}
	
	
	
	/**
	 * 选择性别
	 * @param view
	 */
	public void chooseGender(View view){
		startActivityForResult(new Intent(this, MyInfoChooseGender.class), GENDER);
	}
	
	/**
	 * The chosen age comes back under AGE in the "age" extra.
	 */
	public void chooseAge(View view){
		startActivityForResult(new Intent(this, MyInfoChooseAge.class), AGE);
	}
	
	/**
	 * 修改昵称
	 * @param view
	 */
	public void changeName(View view){
		startActivityForResult(new Intent(this, MyInfoChangeName.class), NAME);
	}
	
	
	public void changeEduName(View view){
		startActivityForResult(new Intent(this, MyInfoChooseEduName.class), EDUNAME);
	}
	
	/**
	 * 修改地址
	 * @param view
	 */
	public void changeAddress(View view){
		Intent intent = new Intent(this, MyInfoAddress.class);
		// The shown address is passed on only when it is non-empty after trimming, so the editor
		// can split it into region and street.
		String text = address.getText().toString().trim();
		if(!TextUtils.isEmpty(text)){
			intent.putExtra("address",address.getText().toString().trim());
		}
		startActivityForResult(intent, ADDRESS);
	}
	
	/**
	 * 签名
	 * @param view
	 */
	public void selfshow(View view){
		String value = signature.getText().toString().trim();
		// The placeholder from getCommonText is sent as "" so the editor does not start with it as
		// text.
		if("未填写".equals(value)){
			value = "";
		}
		Intent intent = new Intent(this, MyInfoSignature.class);
		intent.putExtra("value", value);
		startActivityForResult(intent,SIGNATURE);
	}
	
	
	/**
	 * 擅长
	 * @param view
	 */
	public void selfSpecific(View view){
		// The shown specialty is passed on, as in selfshow; the "未填写" placeholder is passed as "".
		startActivityForResult(new Intent(this,MyInfoSelfSpecific.class).putExtra("value","未填写".equals(specialty.getText().toString())?"":specialty.getText().toString()),SPECIFIC);
	}
	
	
	
	/**
	 * 更多
	 * @param view
	 */
	public void goToMore(View view){
		// Only writes a log line.
		L.printE("测试");
	}
	
	
	/**
	 * 改变头像
	 * @param
	 */
	public void changeHeadPhoto(View view){
		Intent intent = new Intent(MyInfo.this, SetUserPhotoActivity.class);
		// The result comes back under PHOTO and is handled by getImageToView.
		startActivityForResult(intent, PHOTO);

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than RESULT_CANCELED, RESULT_OK included, reaches the switch.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case PHOTO:
				getImageToView(data);
				break;
			case AGE:
				String age = data.getStringExtra("age");
				if(age != null){
					TextView ageText = (TextView) findViewById(R.id.age);
					ageText.setText(age);		
				}
				break;
			case GENDER:
				String gender = data.getStringExtra("gender");
				if(gender != null){
					TextView gender_text = (TextView) findViewById(R.id.gender_text);
					gender_text.setText(gender);
				}
				break;
			case NAME:
				String nickName = data.getStringExtra("nickname");
				if(nickName != null){
					TextView nickNameText = (TextView) findViewById(R.id.nickname);
					nickNameText.setText(nickName);
				}
				break;
			case EDUNAME:
				String eduNameStr = data.getStringExtra("eduname");
				if(eduNameStr != null){
					eduName.setText(eduNameStr);
				}
				break;	
				

			case ADDRESS:
				final String addressStr = data.getStringExtra("address");
				if(address != null){
					// runOnUiThread runs the Runnable at once when called on the UI thread, as
					// onActivityResult is.
					runOnUiThread(new Runnable() {
						public void run() {
							address.setText(addressStr);
						}
						});
					address.postInvalidate();
				}
				break;
			case SIGNATURE:
				// The extra is read under the key "signnature". If it is absent the value is null,
				// which getCommonText shows as "未填写".
				final String signatureStr = data.getStringExtra("signnature");
				runOnUiThread(new Runnable() {
					public void run() {
						signature.setText(getCommonText(signatureStr));
					}
					});
				break;
			case SPECIFIC:
				final String specificStr = data.getStringExtra("specific");
				runOnUiThread(new Runnable() {
					public void run() {
						specialty.setText(getCommonText(specificStr));
					}
					});
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 获取修改后的头像
	 * @param data
	 */
	private void getImageToView(final Intent data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				if (bitmap != null) {
					String localpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + UserUtils.getUserId() +".jpg";
					Bitmap bit = BitmapFactory.decodeFile(localpath);
					head_photo.setImageBitmap(bit);
					try {
						uploadFile(MyInfo.this, localpath, "https://www.edu-platform.example/app/user/headupload");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * If the file is missing or has length 0, shows a toast and returns without a request.
	 * Otherwise posts uid, key and the file as "head" in a multipart form, and the reply arrives
	 * in the handler below.
	 */
	public static void uploadFile(final Context context, String path, String url) throws Exception {
		File file = new File(path);
		if (!file.exists() || file.length() <= 0) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("uid", UserUtils.getUserId());
		params.put("key", UserUtils.getKey());
		params.put("head", file);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The avatar is saved only when "code" is 0 and data.avatar is non-empty. The
				// success toast shows after any response that reaches onSuccess, even if the JSON
				// fails to parse.
				String result = new String(responseBody);
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					int code = json.getInt("code");
					if (code == 0) {
						String avatar = json.getJSONObject("data").getString("avatar");
						if (!TextUtils.isEmpty(avatar)) {
							UserUtils.saveAvatar(avatar);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
			}

			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Percentage of bytes sent: 512 of 2048 gives 0.25 * 100 = 25. Only the raw byte
				// counts are logged.
				int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
				Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		// The QR-code row is the only view this listener handles.
		switch (v.getId()) {
		case R.id.rl_my_qr_code:
			// userModel comes from the launching intent or from the loaded details; until then this row does nothing.
			if(userModel != null) {
				Intent intent = new Intent(this, MyQcCodeActivity.class);
				intent.putExtra("userModel", userModel);
				startActivity(intent);

			}
			break;
			
		default:
			break;
		}
	}
	
	
	
	
	public void getDetailsData(){
		// Sends the signed-in user's id and key, the same id again and 0. MyHandlerInterface
		// handles the reply.
		NetManger.getNetManger(this).getUserDetails(UserUtils.getUserId(), UserUtils.getKey(), UserUtils.getUserId(), 0, new MyHandlerInterface());
	}
	
	
	
	
	/**
	 * Gson parses the reply into a UserDetailsResponse. onSuccess passes its data to setView and
	 * calls hideProgress only when the parsed response is non-null.
	 */
	private class  MyHandlerInterface extends BaseJsonHandler<UserDetailsResponse>{

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UserDetailsResponse response) {
			   if(response!=null){
				   setView(response.getData());
				   hideProgress();
			   }
		}
		@Override
		protected UserDetailsResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			
			return mGson.fromJson(rawJsonData, UserDetailsResponse.class);
		}
		
		
	}
	
	/**
	 * Null or "" gives "未填写", and "abc" stays "abc"; text made only of spaces is not empty and is
	 * shown as it is.
	 */
	public String getCommonText(String text){
		return TextUtils.isEmpty(text)?"未填写":text;
	}
}
