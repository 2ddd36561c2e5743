/*
 * Shows a list of consultants and shortcut rows that open related screens. The list is first
 * loaded with the user's id and key, and loaded again by city each time an AMap location fix
 * arrives. Tapping a consultant stores its id in public_user_id and requests its public detail.
 * KinderGardenBack then opens either a kindergarten detail screen or a public-account detail
 * screen, depending on the returned is_attention value. The city found by location is also passed
 * to the "more consultants" screen.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.ConsultantAdapter;
import com.calnetor.education.model.ConsultantModel;
import com.calnetor.education.model.KinderGardenDetailEntitiy;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 微信公众号列表
 * 
 */
public class WechatPublicNumberActivity extends BaseChatActivity implements
		View.OnClickListener, AMapLocationListener {

	/**
	 * Id of the most recently tapped consultant; KinderGardenBack reads it when the reply arrives,
	 * so a second tap before then changes the id sent to the detail screen.
	 */
	private String public_user_id;
	private EditText queryText;
	private ImageView iv_new_contact;
	private ListView list;
	private NetManger manager;
	private ConsultantAdapter consultantAdapter;
	/**
	 * Written as a side effect in GetConsultantlistBack.parseResponse and read back in its
	 * onSuccess.
	 */
	ArrayList<ConsultantModel.Consultant> consultantModelList = null;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Null until a location fix succeeds; afterwards holds the city name with "市" removed.
	 */
	private String city;
	private LinearLayout mFocusLayout, kindergartenLayout, appraisalLayout,
			audioStoryLayout;
	private TextView mConsultantLayout_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webchat_publi_cnumber);
		getControl();
		// Runs after getControl, so the list view exists by the time the first consultant reply is
		// handled.
		initLocationManager();
		manager = NetManger.getNetManger(WechatPublicNumberActivity.this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConsultantModel.Consultant consultant = (ConsultantModel.Consultant) parent.getItemAtPosition(position);
				public_user_id =consultant.getId();
				loadData(public_user_id);
			}
		});
	}
	

	public void loadData(String public_user_id) {
		manager.getPublicGardenDetail(UserUtils.getUserId(),UserUtils.getKey(), public_user_id, 0, new KinderGardenBack());
	}

	private void getControl() {

		queryText = (EditText) findViewById(R.id.query);
		iv_new_contact = (ImageView) findViewById(R.id.iv_new_contact);
		iv_new_contact.setOnClickListener(this);
		mFocusLayout=(LinearLayout) findViewById(R.id.mFocusLayout);
		mFocusLayout.setOnClickListener(this);
		kindergartenLayout=(LinearLayout) findViewById(R.id.kindergartenLayout);
		kindergartenLayout.setOnClickListener(this);
		appraisalLayout=(LinearLayout) findViewById(R.id.appraisalLayout);
		audioStoryLayout=(LinearLayout) findViewById(R.id.audioStoryLayout);
		mConsultantLayout_more=(TextView) findViewById(R.id.mConsultantLayout_more);
		mConsultantLayout_more.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_new_contact:
			startActivity(new Intent(getApplicationContext(), AddWechatPublicNumberActivity.class));
			break;
		case R.id.mFocusLayout:// 我的关注
			startActivity(new Intent(getApplicationContext(), MyInviteActivity.class));
			break;
		case R.id.kindergartenLayout:// 我的幼儿园
			startActivity(new Intent(getApplicationContext(), KindergartenActivity.class));
			break;
		case R.id.mConsultantLayout_more:// 更多名家
			// A null city is sent as an empty string, so the extra is always a non-null String.
			startActivity(new Intent(getApplicationContext(), CounselorListActivity.class)
			.putExtra("city", (city==null)? "":city));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取名家咨询列表
	 */
	private void getConsultantlist(String city) {
		// Without a city the list is requested with the user's id and key; with one, it is
		// requested by city name only.
		if (city==null) {
			mNetManger.getConsultantlist(UserUtils.getUserId(),UserUtils.getKey(),new GetConsultantlistBack());
		}else {
			mNetManger.getConsultantlist(city,new GetConsultantlistBack());
		}
		
	}

	public class GetConsultantlistBack extends
			BaseFragmentActivity.BaseJsonHandler<ArrayList<ConsultantModel.Consultant>> {

		@Override
		protected ArrayList<ConsultantModel.Consultant> parseResponse(
				String rawJsonResponse, boolean isFailure) throws Throwable {
			// Only the "data" field of the reply is parsed as the consultant list; the top-level
			// code is not checked here.
			JSONObject json = new JSONObject(rawJsonResponse);
			consultantModelList = mGson.fromJson(json.optString("data"),
					new TypeToken<List<ConsultantModel.Consultant>>() {
					}.getType());

			return consultantModelList;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, ArrayList<ConsultantModel.Consultant> response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// A null or empty list keeps the current adapter; each non-empty reply replaces it
			// with a new ConsultantAdapter.
			if (consultantModelList != null && consultantModelList.size() > 0) {
				Log.d("---Consultant--", "Consultant=" + consultantModelList.size());
				consultantAdapter = new ConsultantAdapter(getApplicationContext(), consultantModelList);
				list.setAdapter(consultantAdapter);
			}
		}
	}

	private void initLocationManager() {
		// Loads the list once without a city, so it can show before any location is known.
		getConsultantlist(null);
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// GPS is turned off before requesting location data, with this activity as the listener.
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
	}
	
	/**
	 * The four android.location callbacks do nothing; only the AMapLocation overload below acts on
	 * a fix.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 marks a good fix. Every "市" in the name is removed, so "北京市" becomes "北京".
		if (amapLocation!= null && amapLocation.getAMapException().getErrorCode() == 0) {
			Log.v("TAG", amapLocation.getLatitude() + " AND "+ amapLocation.getLongitude());
			city=amapLocation.getCity();
			if (city != null && city.endsWith("市")) {
				city = city.replace("市", "");
			}
		}else { 
			Log.e("AmapErr","Location ERR:" + amapLocation.getAMapException().getErrorCode());	
		}
		// Runs after every fix, good or not; after a failed fix city keeps its previous value,
		// which is null before any success, and null selects the id-and-key query.
		getConsultantlist(city);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    protected void onPause() {
        super.onPause();
    }


	public class KinderGardenBack extends
			com.calnetor.education.base.BaseFragmentActivity.BaseJsonHandler<KinderGardenDetailEntitiy> {

		@Override
		protected KinderGardenDetailEntitiy parseResponse(
				String rawJsonResponse, boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			JSONObject object = new JSONObject(rawJsonResponse);
			// A non-zero code returns null, so onSuccess opens nothing.
			if (object.getInt("code") == 0) {
				return gson.fromJson(object.getJSONObject("data").toString(),
						KinderGardenDetailEntitiy.class);
			} else {
				return null;
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, KinderGardenDetailEntitiy response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (response != null) {
				// "0" opens the kindergarten detail through mContext with FLAG_ACTIVITY_NEW_TASK;
				// "1" opens the public-account detail; any other value opens nothing.
				if ("0".equals(response.getIs_attention())) {// 幼儿园
					Intent intent = new Intent(WechatPublicNumberActivity.this,
							KinderGarenDetailActivity.class);
					intent.putExtra("public_id", public_user_id);
					// The type extra is the same string as is_attention, "0" here and "1" in the
					// next branch.
					intent.putExtra("type", "0");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else if ("1".equals(response.getIs_attention())) {// 公众账号
					Intent intent = new Intent(WechatPublicNumberActivity.this,
							PublicNumberDetailActivity.class);
					intent.putExtra("public_id", public_user_id);
					intent.putExtra("type", "1");
					startActivity(intent);

				}

			}
		}

	}
}
