/*
 * Lists kindergarten accounts in a pull-to-refresh list, with keyword search and paging.
 * Pull-down, load-more, search and clearing the box all call getMyInviteDodelList with a request
 * code. KindergardenListBack uses that code to replace or extend myInviteDodelList and to update
 * page. The adapter reads the same list, and a row tap opens KinderGarenDetailActivity for that
 * account. The location listener methods are empty.
 */
package com.calnetor.education.chat.activity;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.model.MyInviteDodel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class KindergartenActivity extends BaseChatActivity implements AMapLocationListener, OnEditorActionListener, TextWatcher {
	// Request codes deciding how a loaded page is merged into the list
	public static final int REQUEST_INIT = 100;
	public static final int REQUEST_SEARCH = 101;
	public static final int REQUEST_LOADEMORE = 102;
	private PullToRefreshListView refreshList;
	private ListView list;
	private KindergartenAdapter adapter;
	private EditText query;
	private ArrayList<MyInviteDodel> myInviteDodelList = new ArrayList<MyInviteDodel>();
	/**
	 * Last page number merged into the list. Init and search set it to 1, and each load-more reply
	 * adds one.
	 */
	private int page = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_kindergarten);
		refreshList = (PullToRefreshListView) findViewById(R.id.list);
		refreshList.setMode(Mode.BOTH);
		list = refreshList.getRefreshableView();
		query = (EditText) findViewById(R.id.query);
		query.setOnEditorActionListener(this);
		query.addTextChangedListener(this);
		adapter = new KindergartenAdapter();
		list.setAdapter(adapter);
		
		// The first load and pull-down send page 0 with no keyword, then set page to 1 on reply.
		// Pull-up sends page + 1, so the page after a reset is 2.
		getMyInviteDodelList(0, null, KindergartenActivity.REQUEST_INIT);
		refreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					getMyInviteDodelList(0, null, KindergartenActivity.REQUEST_INIT);
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					int currentPage = page + 1;
					// Load-more reuses the current search text so added pages match the filtered
					// list. Pull-down passes null, dropping the filter even if text remains in the
					// box.
					String keyword = query.getText().toString().trim();
					getMyInviteDodelList(currentPage, keyword, KindergartenActivity.REQUEST_LOADEMORE);
				}
				
			}
		});
		list.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputWindow();
				return false;
			}
		});
	}
	/**
	 * Each call builds a handler holding its request code. Replies are therefore merged by what
	 * was asked, not by the order they arrive in.
	 */
	public void getMyInviteDodelList(int pageNo,String keyword,int requestCode) {
		NetManger manager = NetManger.getNetManger(this);
		manager.getKinderGardenList(UserUtils.getUserId(),UserUtils.getKey(), pageNo,keyword, new KindergardenListBack(requestCode));
	}

	public class KindergardenListBack extends BaseFragmentActivity.BaseJsonHandler<List<MyInviteDodel>>{
		private int requestCode;
		
		
		public KindergardenListBack(int requestCode) {
			super();
			this.requestCode = requestCode;
		}

		@Override
		protected List<MyInviteDodel> parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			Gson gson = new Gson();
			JSONObject obj = new JSONObject(rawJsonData);
			int code = obj.getInt("code");
			String msg = obj.getString("msg");
			// Only code 0 yields a list; any other code returns null. onSuccess then leaves the
			// list and page untouched but still refreshes the adapter.
			if (code == 0) {
				List<MyInviteDodel> list = gson.fromJson(obj.getJSONArray("data").toString(), new TypeToken<List<MyInviteDodel>>(){}.getType());
				return list;
			}
			return null;
			
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, List<MyInviteDodel> response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Ends the pull spinner on success. onFinish and onFailure also call it, so the
			// spinner stops on every path.
			refreshList.onRefreshComplete();
			if (response!= null) {
				if (requestCode == KindergartenActivity.REQUEST_INIT) {
					// Init and search both replace the list and reset page to 1. The size check
					// only skips clearing an empty list.
					if (myInviteDodelList.size() != 0) {
						myInviteDodelList.clear();
					}
					
					myInviteDodelList.addAll(response);
					page = 1;
				}else if(requestCode == KindergartenActivity.REQUEST_SEARCH){
					myInviteDodelList.clear();
					myInviteDodelList.addAll(response);
					page = 1;
				}else if(requestCode == KindergartenActivity.REQUEST_LOADEMORE){
					if (response.size() != 0) {
						myInviteDodelList.addAll(response);
					}else{
						Toast.makeText(KindergartenActivity.this, "到底了", Toast.LENGTH_LONG).show();
					}
					page++;
				}
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			refreshList.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, List<MyInviteDodel> errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			refreshList.onRefreshComplete();
		}
		
		
	}
	
	private void initLocationManager(){
	
	}
	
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
	
	public class KindergartenAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return myInviteDodelList.size();
		}

		@Override
		public Object getItem(int position) {
			return myInviteDodelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyInviteDodel model = (MyInviteDodel) getItem(position);
			if(model == null){
				Log.d("Contact", position + "");
			}
			String username = model.getName();
			String header = model.getHeader();
			
			ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder tag. A recycled row
			// skips findViewById and only rebinds text, avatar and click.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_myinvite, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.pubilicNumber = (TextView) convertView.findViewById(R.id.pubilicNumber);
				holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.tvHeader = (TextView) convertView.findViewById(R.id.header);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				holder.arrow.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			holder.nameTextview.setText(username);
			holder.pubilicNumber.setText(model.getNumber());
			holder.address.setText(model.getAddress());
			UserUtils.setUserAvatarFromUrl(getApplicationContext(), model.getAvatar(), holder.avatar);
			
			// The listener is set anew on each bind, so a recycled row opens the account of the
			// model it now shows.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(KindergartenActivity.this,KinderGarenDetailActivity.class);
					intent.putExtra("public_id", model.getId());
					intent.putExtra("type", "1");
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
	private static class ViewHolder{
		TextView tvHeader,address,nameTextview,pubilicNumber;
		ImageView avatar,arrow;
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the box reloads page 1 with no keyword as a search, which replaces the filtered
		// list and resets page.
		if (s.length() == 0) {
			getMyInviteDodelList(1, null, KindergartenActivity.REQUEST_SEARCH);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String name = query.getText().toString().trim();
		// IME_NULL also covers the Enter key on hardware keyboards. Blank text is ignored here,
		// since an empty box is handled by afterTextChanged.
		if (actionId == EditorInfo.IME_ACTION_SEARCH ||actionId == EditorInfo.IME_NULL) {
			if (!TextUtils.isEmpty(name)) {
				getMyInviteDodelList(1, name, KindergartenActivity.REQUEST_SEARCH);
				hideInputWindow();
			}
		}
		// Returning false lets the editor run its default handling of the action as well.
		return false;
	}
	
	public void hideInputWindow(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so the keyboard is left alone.
		if (getCurrentFocus() != null)
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
}
