/*
 * Searches public accounts for the text passed in the "content" extra and lists the matches.
 * onCreate fires a single request, and SearchPublicBack turns the JSON reply into MyInviteDodel
 * objects. Those objects are appended to myInviteDodelList, the list that PublicNumberListAdapter
 * reads directly, and the empty view is shown or hidden to match. Tapping a row opens
 * KinderGarenDetailActivity with that account's id and the fixed type "1". CommonAddBack is a
 * separate handler that only toasts the server's message.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.MyInviteDodel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultPublicListActivity extends BaseActivity implements OnItemClickListener {
	/**
	 * The adapter and the response handler share this list, so every change to it must be followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<MyInviteDodel> myInviteDodelList = new ArrayList<>();
	private PublicNumberListAdapter adapter;
	private NetManger netManger;
	private TextView emptyView;
	private ListView list;
	private String searchContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_public_result);
		searchContent = getIntent().getStringExtra("content");
		emptyView = (TextView) findViewById(R.id.empty_view);
		list = (ListView) findViewById(R.id.list);
		adapter = new PublicNumberListAdapter();
		list.setAdapter(adapter);
		netManger = NetManger.getNetManger(this);
		// With no "content" extra no request is made, so the list stays empty and the empty view
		// keeps its layout visibility.
		if (searchContent != null)
			netManger.searchFriend(UserUtils.getUserId(), UserUtils.getKey(), searchContent, new SearchPublicBack());
		list.setOnItemClickListener(this);
	}

	private static class ViewHolder {
		ImageView avatar, arrow;
		TextView nameTextview, address, tvHeader, pubilicNumber;
	}

	public class PublicNumberListAdapter extends BaseAdapter {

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
			// Each row's position doubles as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			final MyInviteDodel model = (MyInviteDodel) getItem(position);
			if (model == null) {
				Log.d("ContactAdapter", position + "");
			}
			String username = model.getName();
			String header = model.getHeader();

			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with the application context and no parent, then cached through the
				// holder stored in the view's tag.
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_myinvite, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.pubilicNumber = (TextView) convertView.findViewById(R.id.pubilicNumber);
				holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.tvHeader = (TextView) convertView.findViewById(R.id.header);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				// Made visible only when the row is first inflated; recycled rows keep that state.
				holder.arrow.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameTextview.setText(username);
			holder.pubilicNumber.setText(model.getNumber());
			holder.address.setText(model.getAddress());
			UserUtils.setUserAvatarFromUrl(getApplicationContext(), model.getAvatar(), holder.avatar);

			return convertView;
		}
	}

	public class SearchPublicBack extends BaseJsonHandler<List<MyInviteDodel>> {

		@Override
		protected List<MyInviteDodel> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			JSONObject js = new JSONObject(rawJsonData);
			// getInt and getString throw JSONException when "code" or "msg" is missing, which
			// aborts parsing.
			int code = js.getInt("code");
			String msg = js.getString("msg");
			List<MyInviteDodel> list = null;
			// A non-zero code leaves the list null, so onSuccess changes nothing.
			if (code == 0) {
				JSONArray jsArray = js.getJSONArray("data");
				// A TypeToken carries the generic List<MyInviteDodel> type, which a plain class
				// literal cannot express after erasure.
				list = gson.fromJson(jsArray.toString(), new TypeToken<List<MyInviteDodel>>() {
				}.getType());
			}
			return list;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, List<MyInviteDodel> response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (response != null) {
				// Results are appended rather than replacing what is there. The adapter sees them
				// only after the notify call below.
				myInviteDodelList.addAll(response);
				adapter.notifyDataSetChanged();
				// An empty but successful result shows the empty view, and any match hides it.
				if (response.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	}

	public class CommonAddBack extends BaseJsonHandler<BaseJson> {

		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			return gson.fromJson(rawJsonData, BaseJson.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (response != null) {
				// Shows the server message as a short toast whatever the code, as long as parsing
				// produced an object.
				Toast.makeText(SearchResultPublicListActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header views first, so they are subtracted to index the data
		// list. For example, with one header, tapping the first result gives position 1, which
		// becomes 0.
		position = position - list.getHeaderViewsCount();
		Intent intent = new Intent(this, KinderGarenDetailActivity.class);
		intent.putExtra("public_id", myInviteDodelList.get(position).getId());
		// Always sends type "1" for a search result, along with the account id.
		intent.putExtra("type", "1");
		startActivity(intent);
	}
}
