/*
 * Shows the user's invited public numbers in a list, with a search box that switches between the
 * full list and keyword results. Every request goes through getMyInviteDodelList, which tags a
 * MyInvitedBack handler with REQUEST_INIT or REQUEST_SEARCH so the handler knows which JSON shape
 * to expect. The handler rewrites myInviteDodelList in place, the same list the adapter was built
 * on, so onSuccess only needs notifyDataSetChanged to redraw. Full loads arrive grouped by header
 * and are merged and sorted; search results arrive as one flat array.
 */
package com.calnetor.education.chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.MyInviteAdapter;
import com.calnetor.education.model.MyInviteDodel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.UserUtils;
import com.calnetor.education.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyInviteActivity extends BaseChatActivity{
	/**
	 * REQUEST_INIT expects "data" to be an object of arrays keyed by header; REQUEST_SEARCH
	 * expects "data" to be a plain array.
	 */
	public static final int REQUEST_INIT=100;
	public static final int REQUEST_SEARCH=101;
	private ListView listView;
	/**
	 * Handed to the adapter once and never reassigned: the handler clears and refills this same
	 * list.
	 */
	private ArrayList<MyInviteDodel> myInviteDodelList;
	private MyInviteAdapter adapter;
	private NetManger manger;
	private TextView empty_view;
	private Sidebar sidebar;
	EditText query;
	ImageView clearSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiy_myinvite);
		inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		manger=NetManger.getNetManger(this);
		myInviteDodelList=new ArrayList<MyInviteDodel>();
		adapter = new MyInviteAdapter(getApplicationContext(), R.layout.row_contact, myInviteDodelList);
		listView.setAdapter(adapter);
		empty_view=(TextView) findViewById(R.id.empty_view);
		// Any touch on the list hides the keyboard; returning false lets scrolling and clicks go
		// on as usual.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputWindow();
				return false;
			}
		});
		initSearchContent();
		getMyInviteDodelList(REQUEST_INIT, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a first start requests the full list twice,
		// and each return to the foreground reloads it.
		getMyInviteDodelList(REQUEST_INIT, null);
	}

	public void getMyInviteDodelList(int requestCode,String keyword){
		manger.getInvitedPublicNumbers(UserUtils.getUserId(), UserUtils.getKey(), keyword, new MyInvitedBack(requestCode));
	}
	public void initSearchContent(){
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageView) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Each keystroke sends a search; emptying the box sends a full reload instead,
				// which restores the grouped list.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					getMyInviteDodelList(REQUEST_SEARCH,s.toString());
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
					getMyInviteDodelList(REQUEST_INIT,null);
				}

			}
		});
		query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				String seekContent=query.getText().toString();
				// IME_NULL covers Enter from a hardware keyboard; returning false keeps the
				// default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					if(!TextUtils.isEmpty(seekContent))
						//请求网络
					getMyInviteDodelList(REQUEST_SEARCH,seekContent);
				}
				return false;
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with length 0, which does the full reload,
				// so this click sends no request of its own.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
	}
	public class MyInvitedBack extends BaseFragmentActivity.BaseJsonHandler<List<MyInviteDodel>>{
		private int requestCode;

		public MyInvitedBack(int requestCode) {
			super();
			this.requestCode = requestCode;
		}

		@Override
		protected List<MyInviteDodel> parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			Gson gson=new Gson();
			JSONObject jsonObject=new JSONObject(rawJsonData);
			int code=jsonObject.getInt("code");
			// The value is unused, but getString throws if "msg" is absent, so such a reply fails
			// parsing.
			jsonObject.getString("msg");
			// A non-zero code leaves the list and empty view untouched and returns null, so onSuccess
			// redraws the old contents.
			if(code==0){
				if(requestCode==REQUEST_INIT) {
					JSONObject data = jsonObject.getJSONObject("data");
					// Each key becomes the header of its rows: {"A":[x,y],"#":[z]} gives x and y
					// the header "A" and z the header "#".
					Iterator<String> it = data.keys();
					List<MyInviteDodel> thisData = new ArrayList<>();
					while (it.hasNext()) {
						String key = it.next();
						JSONArray array = data.getJSONArray(key);
						List<MyInviteDodel> innerData = gson.fromJson(array.toString(), new TypeToken<List<MyInviteDodel>>() {
						}.getType());
						for (MyInviteDodel model : innerData) {
							model.setHeader(key);
						}

						thisData.addAll(innerData);
					}


					if (myInviteDodelList.size() != 0) {
						myInviteDodelList.clear();
					}
					myInviteDodelList.addAll(thisData);
					// Ordering comes from MyInviteDodel's own compareTo; search results below are
					// left in server order.
					Collections.sort(myInviteDodelList);
				}else if(requestCode==REQUEST_SEARCH){
					JSONArray data = jsonObject.getJSONArray("data");
					List<MyInviteDodel> innerData = gson.fromJson(data.toString(), new TypeToken<List<MyInviteDodel>>() {
					}.getType());
					myInviteDodelList.clear();
					myInviteDodelList.addAll(innerData);
				}


				// Moves the "#" group to the end and keeps its order: [#a, B, #c, D] becomes [B,
				// D, #a, #c].
				List<MyInviteDodel> hashGroup=new ArrayList<>();
				for (MyInviteDodel model:myInviteDodelList) {
					if("#".equals(model.getHeader())){
						hashGroup.add(model);
					}
				}
				myInviteDodelList.removeAll(hashGroup);
				myInviteDodelList.addAll(hashGroup);
				// Returns the shared list itself, so onSuccess sees exactly what the adapter
				// shows.
				return myInviteDodelList;
			}

			return null;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, List<MyInviteDodel> response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (response != null) {
				// A null response comes from a non-zero code; the empty view then keeps its last
				// state.
				empty_view.setVisibility(response.size() == 0 ? View.VISIBLE : View.GONE);
			}
			adapter.notifyDataSetChanged();
		}

		/**
		 * Failures are ignored, so the list keeps its previous contents.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				List<MyInviteDodel> errorResponse) {

		}

	}
	public void hideInputWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from.
		if (getCurrentFocus() != null)
		imm.hideSoftInputFromWindow(MyInviteActivity.this.getCurrentFocus().getWindowToken(),
				0);
	}
}
