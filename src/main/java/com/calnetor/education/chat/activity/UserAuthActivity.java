/*
 * Collects a user's certification details and posts them to the userauth endpoint. Name, identity,
 * sex, age and introduction are picked in EidtHolderActivity, each launched with its own type and
 * request code, and are written back to a TextView in onActivityResult; phone, ID card, work
 * certificate, expertise and school are typed in directly. Confirm validates the fields in a fixed
 * order and stops at the first failure, then userauth sends the form. On success it marks the
 * cached current user with is_auth "2" and triggers clickAuth, and only when that call succeeds
 * does it return RESULT_OK to the caller and close.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.utils.DoCache;
import com.calnetor.education.utils.HTextUtils;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 填写并提交用户认证资料
 */
public class UserAuthActivity extends BaseFragmentActivity implements View.OnClickListener{

	private RelativeLayout rl_identity ,rl_name,rl_sex,rl_age,rl_introduce;
	private TextView tv_identity,tv_name,tv_sex,tv_age,tv_introduce;
	private EditText et_phone_number,et_card_number,et_work_number,et_good_at,et_school;
	private Button bt_confirm;
	/**
	 * identity_value is what gets posted as identity. It starts as "2" and changes only when the
	 * identity picker returns a non-empty identity_value, while the visible tv_identity text is
	 * only checked for being non-empty. from comes from the launching Intent and is sent
	 * unchanged.
	 */
	private String identity_value = "2",from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_for_fm_holder);
		setTitleTv("认证资料");
		setBackAction();
		initView();
		initData();
	}
	private void initView() {
		rl_identity = (RelativeLayout) findViewById(R.id.rl_identity);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		
		rl_age = (RelativeLayout) findViewById(R.id.rl_age);
		tv_age = (TextView) findViewById(R.id.tv_age);
		
		
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_card_number = (EditText) findViewById(R.id.et_card_number);
		et_work_number = (EditText) findViewById(R.id.et_work_number);
		et_good_at = (EditText) findViewById(R.id.et_good_at);
		et_school = (EditText) findViewById(R.id.et_school);
		
		rl_introduce = (RelativeLayout) findViewById(R.id.rl_introduce);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		
		
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
	}
	private void initData() {
		from = getIntent().getStringExtra("from");
		
		
		rl_identity.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_age.setOnClickListener(this);
		rl_introduce.setOnClickListener(this);
		
		
		bt_confirm.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_identity:
			// Each row opens the same editor with type 1–5; the request code tells
			// onActivityResult which TextView receives the returned "data".
			startActivityForResult(new Intent(this,EidtHolderActivity.class).putExtra("type", 1), TOIDENTITY);
			break;
		case R.id.rl_name:
			startActivityForResult(new Intent(this,EidtHolderActivity.class).putExtra("type", 2), TONAME);
			break;
		case R.id.rl_sex:
			startActivityForResult(new Intent(this,EidtHolderActivity.class).putExtra("type", 3), TOSEX);
			break;
		case R.id.rl_age:
			startActivityForResult(new Intent(this,EidtHolderActivity.class).putExtra("type", 4), TOAGE);
			break;
		case R.id.rl_introduce:
			startActivityForResult(new Intent(this,EidtHolderActivity.class).putExtra("type", 5), TOINTRODUCE);
			break;
		case R.id.bt_confirm:
			// Checks run in the order name, identity, mobile, ID card, work certificate,
			// expertise; the first one that fails shows a toast and returns without sending
			// anything. Age, sex, school and introduction are never required here.
			String uid = LoginUserProvider.getcurrentUserBean(this).getId();
			String key = LoginUserProvider.getcurrentUserBean(this).getKey();
			String realname = tv_name.getText().toString();
			if (realname.length() == 0) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			String identity = tv_identity.getText().toString();
			if (identity.length() == 0) {
				Toast.makeText(this, "请选择身份", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Strips the suffix added in onActivityResult, so "25岁" becomes "25"; a field that was
			// never set gives an empty age.
			String age = tv_age.getText().toString().trim().replace("岁", "");
			
			String sexStr = tv_sex.getText().toString();
			String mobile = et_phone_number.getText().toString(); 
			if (!HTextUtils.verifyMobile(mobile)) {
				Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
				return ;
			}
			String id_card = et_card_number.getText().toString();
			if (!HTextUtils.isIdCard(id_card)) {
				Toast.makeText(this, "请输入正确的身份证件号", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			String certificate_card = et_work_number.getText().toString();
			if (certificate_card.length() == 0) {
				Toast.makeText(this, "从业证件号码不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			String expertise = et_good_at.getText().toString();
			if (expertise.length() == 0) {
				Toast.makeText(this, "请填写擅长领域", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			
			int sex;
			// Only the exact text "男" maps to 1; any other text, including an empty field when sex
			// was never chosen, is sent as 2.
			if (sexStr.equals("男")) {
				sex = 1;
			}else {
				sex = 2;
			}
			String school = et_school.getText().toString().trim();
			String introduction = tv_introduce.getText().toString().trim();
			userauth(uid, key, realname, identity_value, age, sex, mobile, id_card, certificate_card, expertise, school, introduction,from);
			
			break;
		default:
			break;
		}
		
	}
	/**
	 * Request codes that pair each editor launch with its result branch, so their values must stay
	 * distinct.
	 */
	private static final int TOIDENTITY = 0, TONAME = 1,TOSEX = 2,TOAGE = 3,TOINTRODUCE = 4;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are ignored when the editor was cancelled or returned no Intent, so earlier
		// values stay on screen.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case TOIDENTITY:
				tv_identity.setText(data.getStringExtra("data"));
				String temp = data.getStringExtra("identity_value");
				if (!TextUtils.isEmpty(temp)) {
					identity_value = temp;
				}
				break;
			case TONAME:
				tv_name.setText(data.getStringExtra("data"));
				break;
			case TOSEX:
				tv_sex.setText(data.getStringExtra("data"));
				break;
			case TOAGE:
				// The age comes back as an int, and a missing extra yields -1, shown as "-1岁". The
				// returned birthDate array is kept in birthDay.
				tv_age.setText(data.getIntExtra("data", -1)+"岁");
				birthDay = data.getStringArrayExtra("birthDate");
				break;
			case TOINTRODUCE:
				tv_introduce.setText(data.getStringExtra("data"));
				break;
			default:
				break;
			}
		}
	}
	
	
	private String[] birthDay;
	private void userauth(String uid, String key,String realname, String identity, String age, int sex,
			String mobile, String id_card, String certificate_card,
			String expertise, String school, String introduction,String from) {
		showProgress("用户认证", "添加资料中...", 0, false);
		ToastUtils.showToast(age);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.example/app/user/userauth";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("realname", realname);
		params.put("identity", identity);
		params.put("age", age);
		params.put("sex", sex);
		params.put("mobile", mobile);
		params.put("id_card", id_card);
		params.put("certificate_card", certificate_card);
		params.put("expertise", expertise);
		// School and introduction are sent only when non-empty after trimming; every other field
		// is always sent, even when empty, as age can be.
		if (!TextUtils.isEmpty(school)) {
			params.put("school", school);
		}
		if (!TextUtils.isEmpty(introduction)) {
			params.put("introduction", introduction);
		}

		params.put("from", from);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
				BaseJson resultJson = mGson.fromJson(new String(responseBytes),
						BaseJson.class);
				if (checkResponse(resultJson)) {
					Toast.makeText(UserAuthActivity.this, "认证资料添加成功", Toast.LENGTH_SHORT).show();
					// Updates the in-memory current user and writes it back to DoCache under
					// "currentUserBean" so later reads see the new auth state.
					LoginUserProvider.getcurrentUserBean(UserAuthActivity.this).setIs_auth("2");
					DoCache.get(UserAuthActivity.this).put("currentUserBean", LoginUserProvider.getcurrentUserBean(UserAuthActivity.this));
					hideProgress();
					// The result is set and the screen finished only from clickAuth's success
					// callback, so RESULT_OK reaches the caller only after both requests have
					// succeeded.
					mNetManger.clickAuth(UserUtils.getUserId(), UserUtils.getKey(), new CommonBack() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							setResult(RESULT_OK, new Intent());
							finish();
						}
					});
					
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				hideProgress();
				Toast.makeText(UserAuthActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	  //提取出生日期，看是否正确
    public boolean isBithDayCorrect(String[] birthDate, String idCard){
        // Reads characters 6–7, 8–9 and 10–11 of idCard as year, month and day numbers and
        // compares their decimal text with birthDate[0], [1] and [2]. Going through int drops
        // leading zeros, so for the characters "990512" a match needs {"99","5","12"}. Non-digit
        // characters throw NumberFormatException, an idCard shorter than 12 characters throws
        // StringIndexOutOfBoundsException, and birthDate needs at least three elements.
        boolean ret = false;
        int year = Integer.parseInt(idCard.substring(6, 8));
        int month = Integer.parseInt(idCard.substring(8, 10));
        int day = Integer.parseInt(idCard.substring(10, 12));
       
        if(        birthDate[0].equals(String.valueOf(year)) &&
                birthDate[1].equals(String.valueOf(month)) &&
                        birthDate[2].equals(String.valueOf(day))){
            ret = true;
        }
        return ret;
    }
}
