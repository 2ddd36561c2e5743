/*
 * Shows the logged-in user's blacklist, sorted by header with "#" entries moved last, with a
 * search box that filters through the adapter and a sidebar bound to the list. onCreate binds the
 * views in initView, then initData loads the current user and the list, sorts it, builds the
 * adapter and wires every listener. A tap opens the person's detail screen. A long press asks for
 * confirmation and calls deluserblack. On an accepted server reply, that method removes the entry
 * from the cache, the local database and the shared list, then refreshes the main contact list and
 * this adapter.
 */
package com.calnetor.education.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.db.BlackDao;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.FindRecommendConsultorDetail;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.BlackModel;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.widget.Sidebar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

public class BlackNameListActivity extends BaseFragmentActivity {

	/**
	 * Shared by the adapter, the sort, the long-press dialog and the removal callback, so a
	 * position taken from the list must still point at the same entry when the reply arrives.
	 */
	private List<BlackModel> blackList;
	private BlackNameListAdapter adapter;
	private ListView lv_black;
	private EditText query;
	private ImageView clearSearch;
	private ImageButton ib_back;
	private InputMethodManager inputMethodManager;
	private Sidebar sideBar;
	/**
	 * Supplies the id and key sent with every removal request.
	 */
	private UserModel currentUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blace_name_list);
		initView();
		// initView must run first because initData dereferences every view it binds.
		initData();
	}

	
	private void initView() {
		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		sideBar = (Sidebar) findViewById(R.id.sidebar);
		lv_black = (ListView) findViewById(R.id.lv_black);
		query= (EditText) findViewById(R.id.query);
		clearSearch = (ImageView)findViewById(R.id.search_clear);
	}
	
	
	private void initData() {
		currentUser = LoginUserProvider.getcurrentUserBean(BlackNameListActivity.this);
		blackList = ContactProvider.getBlacksList(BlackNameListActivity.this);
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Sorting happens before the adapter is built, so the adapter starts from the ordered
		// list.
		sortList();
		
		query.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is assigned later in initData, but text changes only come from user
                // input after onCreate returns, so it is set by then.
                adapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
        
        adapter = new BlackNameListAdapter(BlackNameListActivity.this, 1, blackList);
        
        lv_black.setAdapter(adapter);
        //设置OnTouchListener, 隐藏键盘
        lv_black.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The keyboard is hidden only when the window is not already in the hidden state
				// and some view has focus, because getCurrentFocus() returning null would fail on
				// getWindowToken().
				if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
				    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// receives clicks.
				return false;
			}
		});
        sideBar.setListView(lv_black);
        
        lv_black.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        Intent intent = new Intent(BlackNameListActivity.this, FindRecommendConsultorDetail.class);
		        // The entry comes from the adapter, so the position matches the filtered rows on
		        // screen.
		        intent.putExtra("bid", adapter.getItem(position).getUid());
		        intent.putExtra("is_tree", 0);
		        intent.putExtra("hx_id", adapter.getItem(position).getHxid());
		        startActivity(intent);
			}
		});
        
        lv_black.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BlackNameListActivity.this);
				AlertDialog dialog = builder.setTitle("黑名单").setMessage("您要解除与此人黑名单关系吗").setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position is final so the dialog callback, and then the request callback,
						// can still read it after the long-press handler has returned.
						deluserblack( currentUser.getId(),currentUser.getKey(), blackList.get(position).getUid(),position);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
				
				dialog.show();
				// Returning true consumes the long press, so a normal item click does not also
				// fire.
				return true;
			}
		});
        
        ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * Orders by header string, then moves every entry whose header is "#" to the end. Because
	 * Collections.sort is stable, those entries keep their sorted order. For example, headers B,
	 * #, A sort to #, A, B, since '#' sorts before letters, and end as A, B, #.
	 */
	private void sortList() {
		Collections.sort(blackList, new Comparator<BlackModel>() {

			@Override
			public int compare(BlackModel lhs, BlackModel rhs) {
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});
		
		List<BlackModel> jinModels = new ArrayList<BlackModel>();
		
		for(BlackModel model : blackList) {
			if("#".equals(model.getHeader())) {
				jinModels.add(model);
			}
		}
		// removeAll followed by addAll moves the "#" entries rather than duplicating them.
		blackList.removeAll(jinModels);
		blackList.addAll(jinModels);
	}
	
	/**
	 * Uses the same focus and soft-input check as the list's touch listener, for the clear button.
	 */
	void hideSoftKeyboard() {
			if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
			    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
			            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Posts uid, key and bid to the removal endpoint. Position is the index of the entry to drop
	 * locally once the server accepts.
	 */
	private void deluserblack(String uid, String key, String bid,final int position){
		showProgress("黑名单","请稍后...",0,false);
		final AsyncHttpClient client = new AsyncHttpClient();
		final String	url = "https://www.service.example/app/setting/deluserblack";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("bid", bid);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				BaseJson base = mGson.fromJson(new String(responseBody), BaseJson.class);
				// Local state changes only when checkResponse accepts the parsed reply.
				if(checkResponse(base)){
					// The model is read before removal so its uid can drive both the cache and the
					// database deletions.
					BlackModel blackModel = blackList.get(position);
					ContactProvider.deleteCacheBlack(blackModel.getUid());
					new BlackDao(BlackNameListActivity.this).deleteBlack(blackModel.getUid());
					blackList.remove(position);
					// MainActivity.getInstance() can be null, so the contact refresh is skipped
					// when there is no instance.
					if(MainActivity.getInstance() != null) {
		                MainActivity.getInstance().refreshContactsList();
		            }
					// Must follow the list removal so the adapter redraws without the removed row.
					adapter.notifyDataSetChanged();
					hideProgress();
					Toast.makeText(BlackNameListActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// On a transport failure the list, cache and database are left unchanged.
				hideProgress();
				Toast.makeText(BlackNameListActivity.this, "解除失败", Toast.LENGTH_SHORT).show(); 
			}
		});
	}
}
