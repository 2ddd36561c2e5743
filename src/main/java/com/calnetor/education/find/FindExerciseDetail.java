/*
 * Shows the detail page of one activity and lets the user share, collect, report, post about it or
 * sign up. onCreate reads the activity id and type from the launching Intent and, when an id is
 * present, asks for the detail with the logged-in user's id and key. DetailBack loads the returned
 * URL into the WebView, stores the model in acData and reveals the sign-up area when the enroll
 * state is "1". The title-bar right button opens a share popup built from acData. The sign-up form
 * submits name and phone through SignUpBack, which hides the sign-up area on code 1.
 */
package com.calnetor.education.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.activity.PublicNumberDetailActivity;
import com.calnetor.education.chat.activity.ToreportActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.ActivityDetailModel;
import com.calnetor.education.model.ActivityDetailResponse;
import com.calnetor.education.model.AppMsgEntity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.SharePopUils;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;

import org.apache.http.Header;

/***
 * 活动详情
 * 
 */
public class FindExerciseDetail extends BaseActivity implements
		View.OnClickListener {
	private WebView webView;
	private TextView title;
	private Button rightButton;
	private String activityId;
	/**
	 * Set only by DetailBack after a successful detail response, so it stays null until then and
	 * the share button checks it before use.
	 */
	private ActivityDetailModel acData;
	/**
	 * Comes from the "type" extra, defaulting to 0, and is passed unchanged into the detail
	 * request.
	 */
	private int type;

	/**
	 * btn_iwant_signup and btn_signup swap visibility; one is shown while the other is gone.
	 */
	Button btn_signup,btn_iwant_signup;
	/**
	 * ll_signup is the whole sign-up area, revealed only for enroll state "1"; ll_information
	 * holds the name and phone fields.
	 */
	LinearLayout ll_signup,ll_information;
	ImageView tv_cancel;
	EditText et_name, et_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_exercise_detail);
		webView = (WebView) findViewById(R.id.wv_find_activity_details);
		// 移除WebView内置的searchBoxJavaBridge_接口
		webView.removeJavascriptInterface("searchBoxJavaBridge_");

		title = (TextView) findViewById(R.id.title_tv);
		rightButton = (Button) findViewById(R.id.title_right_tv);
		btn_signup = (Button) findViewById(R.id.btn_signup);
		btn_iwant_signup = (Button) findViewById(R.id.btn_iwant_signup);
		ll_signup = (LinearLayout) findViewById(R.id.ll_signup);
		ll_information = (LinearLayout) findViewById(R.id.ll_information);
		tv_cancel = (ImageView) findViewById(R.id.tv_cancel);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);

        rightButton.setOnClickListener(this);
        btn_signup.setOnClickListener(this);
        btn_iwant_signup.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        
		title.setText("活动详情");

		activityId = getIntent().getStringExtra("ACTIVITY_ID");
		type = getIntent().getIntExtra("type", 0);

		// With no id no request is sent, so the WebView stays empty and acData stays null for the
		// life of the page.
		if (activityId != null) {
			UserModel userModel = LoginUserProvider
					.getcurrentUserBean(FindExerciseDetail.this);
			NetManger.getNetManger(FindExerciseDetail.this)
					.getExerciseDetails(userModel.getId(), userModel.getKey(),
							activityId,type, new DetailBack());
		}
	}

	public void goToMore(View view) {

	}

	private class DetailBack extends
			BaseJsonHandler<ActivityDetailResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, ActivityDetailResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Only a response that passes the base handler's checkResponse is used; anything else
			// leaves the page unchanged.
			if (checkResponse(response)) {
				ActivityDetailModel data = response.getData();

				if (data != null) {
					webView.loadUrl(data.getUrl());
					acData = data;
					// TextUtils.equals treats a null enroll state as unequal to "1", so the
					// sign-up area then keeps the visibility set in the layout.
					if(TextUtils.equals(data.getEnrollState(), "1")){
						ll_signup.setVisibility(View.VISIBLE);
						
						
					}
					
				}

			}
		}

		@Override
		protected ActivityDetailResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			// Gson maps the raw body onto ActivityDetailResponse; a parse error is thrown back to
			// the base handler.
			return mGson.fromJson(rawJsonData, ActivityDetailResponse.class);
		}
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.title_right_tv:
			if(acData!=null){
				initPop(v);
			}
			break;
			
		// Cancel returns the form to its collapsed state: apply button shown, submit button and
		// input fields hidden.
		case R.id.tv_cancel:
			btn_iwant_signup.setVisibility(View.VISIBLE);
			btn_signup.setVisibility(View.GONE);
			ll_information.setVisibility(View.GONE);
			break;
		// Expanding the form hides the apply button and shows the fields together with the submit
		// button.
		case R.id.btn_iwant_signup:
			btn_iwant_signup.setVisibility(View.GONE);
			btn_signup.setVisibility(View.VISIBLE);
			ll_information.setVisibility(View.VISIBLE);
			
			break;
		case R.id.btn_signup:
			String name = et_name.getText().toString();
			String phone = et_phone.getText().toString();
			// Name is checked before phone, so with both empty only the name toast appears;
			// TextUtils.isEmpty only rejects null or zero length, so spaces pass.
			if(!TextUtils.isEmpty(name)){
				if(!TextUtils.isEmpty(phone)){

					//去请求接口
					UserModel userModel = LoginUserProvider
							.getcurrentUserBean(FindExerciseDetail.this);
					NetManger.getNetManger(FindExerciseDetail.this)
							.getSignup(userModel.getId(), activityId, name, phone, new SignUpBack());
				}else{
					showToast("请填写您的电话号码！！");
				}
			}else{
				showToast("请填写您的姓名！！");
			}
			break;

		default:
			break;
		}
    }
	
	
    /**
     * Reads acData without a null check, so callers must ensure the detail has loaded, as onClick
     * does.
     */
    public void initPop(View v)
    {
    	final SharePopUils utils=new SharePopUils(this);
		AppMsgEntity msgEntity=new AppMsgEntity();
		msgEntity.setSource("2");
		msgEntity.setImgUrl(acData.getImage());
		msgEntity.setTitle(acData.getTitle());
		msgEntity.setContent(acData.getContent());
		msgEntity.setUrl(acData.getUrl());
		msgEntity.setPublic_user_id(acData.getPublic_user_id());

    	// The shared message carries this page's activity id as its content id.
    	msgEntity.setContentId(activityId);
		// The four listeners are passed in a fixed order, and each one closes the popup once its
		// own action has started.
		utils.showSharePopWindow(v,acData.getContent(), acData.getTitle(), acData.getUrl(), acData.getImage(),msgEntity, new View.OnClickListener(){

			public void onClick(View arg0) {

				Intent intent = new Intent(FindExerciseDetail.this,PublicNumberDetailActivity.class);
				intent.putExtra("public_id", acData.getPublic_user_id());
				intent.putExtra("type", "1");
				
				startActivity(intent);
				utils.closeSharePop();
				
			}
			
		},new View.OnClickListener(){

			public void onClick(View arg0) {

				// Collection uses the ids from UserUtils rather than the LoginUserProvider model
				// used elsewhere on this page.
				NetManger.getNetManger(FindExerciseDetail.this)
				.addCollection(	UserUtils.getUserId(), UserUtils.getKey(), acData.getPublic_user_id(), activityId, "2", "5", new CollectBack());
				utils.closeSharePop();

			}
		

		},new View.OnClickListener(){

			public void onClick(View arg0) {

				Intent intent = new Intent(FindExerciseDetail.this,
						ToreportActivity.class);
				intent.putExtra("be_user_id", acData.getPublic_user_id());
				intent.putExtra("user_type", 3);
				startActivity(intent);
				utils.closeSharePop();
				
			}
			
		
		},new View.OnClickListener(){

			public void onClick(View arg0) {
				
				// The post-status screen opens only when the detail has an id; otherwise the tap
				// does nothing and the popup stays open.
				if(acData!=null&&acData.getId()!=null){
					Intent intent = new Intent(FindExerciseDetail.this,FindFriendCircleSendStatus.class);
					
					// These extra keys, including "iamge", must match what
					// FindFriendCircleSendStatus reads.
					intent.putExtra("iamge", acData.getImage());
					intent.putExtra("title", acData.getTitle());
					intent.putExtra("public_user_id", acData.getId());
					intent.putExtra("type", acData.getType());
					startActivity(intent);
					utils.closeSharePop();
				}
			
		
		}});
    }

	private class CollectBack extends BaseJsonHandler<BaseJson> {

		@Override
		protected BaseJson parseResponse(String arg0, boolean arg1)
				throws Throwable {
			// A new Gson instance is built for each parse here, while the other handlers use
			// mGson.
			Gson gson = new Gson();
			return gson.fromJson(arg0, BaseJson.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);

			// Whatever message the server returns is shown, whether the collection succeeded or
			// not.
			if (response != null) {
				ToastUtils.showToast(response.getMsg());
			}
		}
	}
	
	private class SignUpBack extends
	BaseJsonHandler<BaseJson> {

		@Override
		protected BaseJson parseResponse(String arg0, boolean arg1)
				throws Throwable {
			return mGson.fromJson(arg0, BaseJson.class);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if(response != null){
				
				// Code 1 means the sign-up succeeded; codes 3 and 4 mean already joined and
				// activity full, each with its own toast.
				if(response.getCode() == 1){
					
			        // Hiding the sign-up area is posted to the main looper so the view change runs
			        // on the UI thread.
			        Handler handler=new Handler(Looper.getMainLooper());
					handler.post(new Runnable(){

						@Override
						public void run() {
							ll_signup.setVisibility(View.GONE);
						}
						
					});
					// Closes the soft keyboard left open by the name and phone fields.
					InputMethodManager imm = (InputMethodManager)FindExerciseDetail.this.getSystemService(INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					
					showToast("成功报名");
				}else if(response.getCode() == 2){
				}else if(response.getCode() == 3){
					showToast("您已经参加了此次活动");
				}else if(response.getCode() == 4){
					showToast("活动人满");
				}
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				BaseJson errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData,
					errorResponse);
		}
	}
}
