/*
 * Runs a friend search for the account text passed in the "acount" extra and lists the matching
 * users. loadData sends the request, and SearchFriendBack turns the reply into a flat row list in
 * globeData. It then installs a fresh adapter over that list. Tapping a row opens
 * FindRecommendConsultorDetail with the row's id. loadData runs in onCreate and again in every
 * onResume, so the search is repeated each time the screen comes back to the front.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.find.FindRecommendConsultorDetail;
import com.calnetor.education.model.AddFriendListModel;
import com.calnetor.education.model.AddFriendModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddFrienSearchListActivity extends BaseActivity {
	private String acount;
	/**
	 * Shared between the response handler and the adapter: it is cleared and refilled on every
	 * successful reply, then handed to a new adapter.
	 */
	private List<AddFriendModel> globeData = new ArrayList<AddFriendModel>();
	private ListView list;
	private NetManger manager;
	private Gson mGson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitiy_searhc_friend_list_back);
		list=(ListView)findViewById(R.id.list);
		manager = NetManger.getNetManger(this);
		mGson = new Gson();
		loadData();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter read here is the one set in onSuccess, so position indexes into
				// globeData.
				AddFriendSearchListAdapter adapter=(AddFriendSearchListAdapter) list.getAdapter();
				Intent intent=new Intent(AddFrienSearchListActivity.this,FindRecommendConsultorDetail.class);
				intent.putExtra("bid", adapter.getItem(position).getId());
				intent.putExtra("is_tree", 0);//判断是否是种子用户
				startActivity(intent);
			}
		});
		
	}
	public void loadData(){
		acount=getIntent().getStringExtra("acount");
		// A missing extra sends no request and leaves the list empty.
		if(acount!=null){
			manager.seachFriend(UserUtils.getUserId(), UserUtils.getKey(), acount, new SearchFriendBack());
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// On first start onResume follows onCreate, so two searches are issued; clearing globeData
		// in onSuccess keeps the rows from doubling.
		loadData();
		
	}
	private class SearchFriendBack extends BaseJsonHandler<List<AddFriendListModel>>{

		@Override
		protected List<AddFriendListModel> parseResponse(String content,
				boolean isFailure) throws Throwable {
			JSONObject json = new JSONObject(content);
			// Stays null whenever code is not 0, and onSuccess then keeps the rows already shown.
			List<AddFriendListModel> lists=null;
			int code = json.getInt("code");
			json.getString("msg");
			if (code==0) {
				JSONArray ary = json.getJSONArray("data");
				String str = ary.toString();
				// The TypeToken gives Gson the generic list type, so each array element becomes an
				// AddFriendListModel.
				lists = mGson.fromJson(str, new TypeToken<List<AddFriendListModel>>() {}.getType());				
			}
			return lists;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, List<AddFriendListModel> response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if(response!=null){
				globeData.clear();
				for (AddFriendListModel listModel : response) {
					// Each group carries a type and its own entries; the loop flattens all groups
					// into one list.
					List<AddFriendModel> lists = listModel.getData(); 
					for (AddFriendModel model : lists) {
						if(model!=null){
							// A group of type "2" or "1" gets the matching header label on each of
							// its entries; any other type leaves the header unchanged.
							if("2".equals(listModel.getType())){
								model.setHeader("易成长号");
							}else if("1".equals(listModel.getType())){
								model.setHeader("手机号");
							}
							globeData.add(model);
						}
					}
				}
				
				list.setAdapter(new AddFriendSearchListAdapter(AddFrienSearchListActivity.this, R.layout.row_contact, globeData));
			}
		}
		
	}

}
