/*
 * Shows a searchable, pull-to-refresh list of consultants for one city, fetched page by page, and
 * opens a detail screen for a tapped row. The city comes from the launching intent, from a
 * city-picker result or from an AMap location callback, and each change reloads page one. Every
 * edit to the query box reloads page one filtered by the text, and an emptied box reloads it
 * unfiltered. GetConsultantMorelistBack replaces or extends the shared consultant list the adapter
 * shows and moves the page counter. A tap fetches that account's detail, and KinderGardenBack
 * picks the screen to start from its attention flag.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.ConsultantAdapter;
import com.calnetor.education.model.ConsultantModel;
import com.calnetor.education.model.ConsultantModel.Consultant;
import com.calnetor.education.model.KinderGardenDetailEntitiy;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CounselorListActivity extends BaseChatActivity implements TextView.OnEditorActionListener,TextWatcher, AMapLocationListener{
	/**
	 * Request codes are carried into GetConsultantMorelistBack: INIT and SEARCH replace the list
	 * and reset the page, while LOAD_MORE appends and advances it.
	 */
	public static final int REQUEST_INIT = 100;
	public static final int REQUEST_SEARCH = 101;
	public static final int REQUEST_LOAD_MORE = 102;
	private PullToRefreshListView refreshList;
	private ListView list;
	/**
	 * Both this and manager come from NetManger.getNetManger(this); consultant pages go through
	 * this one and detail requests through manager.
	 */
	private NetManger mNetManger;
	private EditText queryEdit;
	private ConsultantAdapter consultantAdapter;
	private TextView empty_view;
	TextView TV_location;
	private NetManger manager;
	/**
	 * Sent with every list request; onCreate overwrites it with the "city" intent extra, and the
	 * picker or a location fix can replace it later.
	 */
	String city="";
	/**
	 * Adapter data, mutated inside parseResponse; the adapter is only told of changes in
	 * onSuccess.
	 */
	private ArrayList<ConsultantModel.Consultant> consultantlList = new ArrayList<ConsultantModel.Consultant>();
	/**
	 * Last page that returned consultants; a load-more asks for page + 1.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counselor_list);
		refreshList = (PullToRefreshListView)findViewById(R.id.list);
		list = refreshList.getRefreshableView();
		// BOTH enables pull from start to refresh and pull from end to load more, told apart in
		// onRefresh.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		city= getIntent().getStringExtra("city");
		empty_view=(TextView) findViewById(R.id.empty_view);
		
		queryEdit = (EditText)findViewById(R.id.query);
		queryEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		queryEdit.setOnEditorActionListener(this);
		// With this watcher, every keystroke triggers a list request through afterTextChanged.
		queryEdit.addTextChangedListener(this);
		manager=NetManger.getNetManger(this);
		TV_location =(TextView) findViewById(R.id.location);
		TV_location.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it_city = new Intent(getApplicationContext(),CityListActivity.class);
				it_city.putExtra("city", city);
				// Request code 11 is matched in onActivityResult to read the chosen city back.
				startActivityForResult(it_city,11);
			}
		});
		TV_location.setText(city);
		mNetManger = NetManger.getNetManger(this);
		consultantAdapter=new ConsultantAdapter(this, consultantlList);
		list.setAdapter(consultantAdapter);
		// First load: page one, no filter, for the city from the intent.
		loadConSultList("",REQUEST_INIT);
		
		list.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work while the keyboard is hidden.
				hideInputWindow();
				return false;
			}
		});
		refreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {


			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both pulls send the typed search text, so refresh and load-more keep the list
				// filtered by it.
				if (refreshList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					loadConSultList(queryEdit.getText().toString(), REQUEST_INIT);
				} else if (refreshList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					loadConSultList(queryEdit.getText().toString(), REQUEST_LOAD_MORE);
				}
				
			}
		});
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConsultantModel.Consultant consultant= (ConsultantModel.Consultant) parent.getItemAtPosition(position);
				// Kept in a field because KinderGardenBack needs the same id later to put into the
				// detail intent.
				public_user_id=consultant.getId(); 
				loadData(public_user_id);

			}
		});
		
	}
	
	/**
	 * Written by each row tap and read by KinderGardenBack, so it holds the most recently tapped
	 * id.
	 */
	private String public_user_id;
			
		
	public void loadData(String public_user_id) {
		
		manager.getPublicGardenDetail(UserUtils.getUserId(), UserUtils.getKey(),public_user_id,0, new KinderGardenBack());
	}
	
	
	private LocationManagerProxy mLocationManagerProxy;
	private KinderGardenDetailEntitiy data;
	/**
	 * Sets up the AMap location proxy with network-based location only.
	 */
	private void initLocationManager() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);   
        mLocationManagerProxy.setGpsEnable(false);  
        
        // Fixes arrive in onLocationChanged(AMapLocation), which updates city and reloads.
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);  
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

	public void loadConSultList(String content,int request_code){
		// INIT and SEARCH ask for page 1, a load-more for the page after the last one that held
		// consultants; page only moves in onSuccess, so a failed load-more asks for it again.
		int cpage = request_code == REQUEST_LOAD_MORE ? page + 1 : 1;
		// Example: with page 3, LOAD_MORE asks for page 4, while INIT or SEARCH ask for page 1
		// whatever page holds.
		mNetManger.getConsultantMorelist(UserUtils.getUserId(), UserUtils.getKey(),city,content,cpage, new GetConsultantMorelistBack(request_code));
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Trimmed here, so a query of only spaces starts no search from the keyboard action.
		String seekContent = queryEdit.getText().toString().trim();
		if ((actionId == EditorInfo.IME_ACTION_SEARCH ||
				actionId == EditorInfo.IME_NULL) && !TextUtils.isEmpty(seekContent)) {
			loadConSultList(seekContent, REQUEST_SEARCH);

			hideInputWindow();
		}
		// Returning false lets the editor go on with its default handling of the action.
		return false;
	}
	
	
	
	/**
	 * One handler per request, so requestCode tells the callbacks which kind of load this was.
	 */
	public class GetConsultantMorelistBack extends BaseFragmentActivity.BaseJsonHandler<ArrayList<ConsultantModel.Consultant>>{
		
		private int requestCode;
		/** How many consultants the page held. */
		private int pageSize;
		
		public GetConsultantMorelistBack(int requestCode){
			this.requestCode=requestCode;
		}
		
		@Override
		protected ArrayList<Consultant> parseResponse(String rawJson, boolean isFailure) throws Throwable {
			JSONObject json=new JSONObject(rawJson);
			List<Consultant> data = mGson.fromJson(json.optString("data"), new TypeToken<List<Consultant>>() {}.getType());
			// Recorded for onSuccess, which uses zero to detect the end of the list.
			pageSize = data.size();
			// Example: with 20 rows shown and 10 returned, INIT or SEARCH leave 10 rows and
			// LOAD_MORE leaves 30.
			if (requestCode == REQUEST_INIT) {
				if (consultantlList.size() != 0) {
					consultantlList.clear();
				}
				consultantlList.addAll(data);
			} else if (requestCode == REQUEST_SEARCH) {
				if (consultantlList != null) {
					consultantlList.clear();
				}
				consultantlList.addAll(data);
			} else if (requestCode == REQUEST_LOAD_MORE) {
				if (consultantlList != null) {
					consultantlList.addAll(data);
				}
			}
			// Returns the shared list itself, so response in onSuccess is consultantlList.
			return consultantlList;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				ArrayList<ConsultantModel.Consultant> response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			
			// The empty view follows the whole list, not the last page, so an empty load-more
			// keeps earlier rows visible.
			if (consultantlList.size() == 0) {
				empty_view.setVisibility(View.VISIBLE);
			} else {
				empty_view.setVisibility(View.GONE);
			}

			// This runs only after a successful parse. INIT and SEARCH reset to page 1, and
			// LOAD_MORE commits the page that was requested when it held consultants.
			if (requestCode == REQUEST_INIT || requestCode == REQUEST_SEARCH) {
				page = 1;
			} else if (requestCode == REQUEST_LOAD_MORE && pageSize > 0) {
				page ++;
			}
			
			// A load-more with no rows leaves page unchanged and shows an end-of-list toast.
			if (requestCode == REQUEST_LOAD_MORE && pageSize == 0) {
				ToastUtils.showToast("已经到底了");
			}

			// Also called in onFailure and onFinish, so the pull indicator stops whatever the
			// outcome.
			refreshList.onRefreshComplete();
			consultantAdapter.notifyDataSetChanged();
        }
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				ArrayList<ConsultantModel.Consultant> errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			refreshList.onRefreshComplete();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			refreshList.onRefreshComplete();

		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Unlike onEditorAction, the text is not trimmed: deleting the last character reloads page
		// one unfiltered, and typing "a" searches for "a".
		if (editable.length() == 0) {
			loadConSultList("", REQUEST_INIT);
		} else {
			loadConSultList(editable.toString(), REQUEST_SEARCH);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}
	
	/**
	 * Hides the keyboard from the focused view's window; with nothing focused it does nothing.
	 */
	public void hideInputWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 marks a usable fix, and only then are the label and city replaced.
		if(amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0){  
            Double geoLat = amapLocation.getLatitude();  
            Double geoLng = amapLocation.getLongitude();  
            
            Log.v("TAG", geoLat+" AND "+geoLng);
            TV_location.setText(amapLocation.getCity());
            city=amapLocation.getCity();
            
        }else{  
            Log.e("AmapErr","Location ERR:" + amapLocation.getAMapException().getErrorCode());  
        }
		 // Runs after either branch, so page one reloads even when the fix failed, using the
		 // previous city.
		 loadConSultList("",REQUEST_INIT);
	}

	public class KinderGardenBack extends BaseFragmentActivity.BaseJsonHandler<KinderGardenDetailEntitiy> {

		@Override
		protected KinderGardenDetailEntitiy parseResponse(String rawJson, boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			
			JSONObject json = new JSONObject(rawJson);
			// Only code 0 yields a parsed detail; any other code returns null and onSuccess starts
			// no screen.
			int code = json.getInt("code");
			
			KinderGardenDetailEntitiy detail = null;
			
			if (code == 0) {
				detail = gson.fromJson(json.getJSONObject("data").toString(), KinderGardenDetailEntitiy.class);
			}
			
			
			return detail;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, KinderGardenDetailEntitiy response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (response != null) {
				// "0" opens KinderGarenDetailActivity via mContext with FLAG_ACTIVITY_NEW_TASK,
				// "1" opens PublicNumberDetailActivity, and any other value opens nothing; both
				// pass the tapped id as public_id.
				if ("0".equals(response.getIs_attention())) {
					Intent it=new Intent(CounselorListActivity.this,KinderGarenDetailActivity.class);
					it.putExtra("public_id", public_user_id);
					it.putExtra("type", "0");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
				} else if ("1".equals(response.getIs_attention())) {
					Intent it=new Intent(CounselorListActivity.this,PublicNumberDetailActivity.class);
					it.putExtra("public_id", public_user_id);
					it.putExtra("type", "1");
					startActivity(it);
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		
		case 11:
			// Only an OK result carrying a city is applied; a cancelled picker keeps the current
			// city.
			if(resultCode==RESULT_OK && data.getStringExtra("city")!=null){
				city=data.getStringExtra("city");
				loadConSultList("", REQUEST_SEARCH);
				// Clearing the box also fires afterTextChanged, which requests page one unfiltered
				// for the new city.
				queryEdit.setText("");
				 TV_location.setText(city);
			}
			break;

		default:
			break;
		}
	}
	
}
