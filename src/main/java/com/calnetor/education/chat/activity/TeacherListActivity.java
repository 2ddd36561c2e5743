/*
 * Shows the teachers of a public account and opens a teacher's detail screen when one is tapped.
 * onCreate reads the account id and a "from" value from the intent, then loadData asks NetManger
 * for the list using the current user's id and key. TeacherListBack turns the JSON reply into
 * TeacherEntity objects and, on success, fills the list and wires its item clicks.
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
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.TeacherAdapter;
import com.calnetor.education.find.FindRecommendConsultorDetail;
import com.calnetor.education.model.TeacherEntity;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.UserUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TeacherListActivity extends BaseChatActivity {
	private ListView teacher_list;
	private NetManger manager;
	private String public_id;
	/**
	 * Defaults to 0 when the intent carries no "from" extra; it is only forwarded to the detail
	 * screen.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_teacher_list);
		public_id = getIntent().getStringExtra("public_user_id");
		from = getIntent().getIntExtra("from", 0);
		manager = NetManger.getNetManger(this);
		teacher_list = (ListView) findViewById(R.id.teacher_list);
		loadData();
	}

	public void loadData() {
		manager.getTeacherList(UserUtils.getUserId(), UserUtils.getKey(), public_id, new TeacherListBack());
	}
	public class TeacherListBack extends BaseFragmentActivity.BaseJsonHandler<List<TeacherEntity>>{
		public TeacherListBack() {
			super();
		}
		/**
		 * A reply whose code is 0 yields its data array as a list; any other code yields null.
		 */
		@Override
		protected List<TeacherEntity> parseResponse(String responseString,
				boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(responseString);
			if (jsonObject.getInt("code") == 0) {
				return gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<TeacherEntity>>(){}.getType());
			} else {	
				return null;
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, final List<TeacherEntity> response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// With a null result no adapter is set, so the list stays empty and has no rows to
			// tap.
			if (response != null) {
			teacher_list.setAdapter(new TeacherAdapter(TeacherListActivity.this, response));
			}
			teacher_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row positions index response directly because the adapter was built on that
					// same list.
					Intent intent = new Intent(TeacherListActivity.this, FindRecommendConsultorDetail.class);
					intent.putExtra("bid", response.get(position).getUid());//老师的id
					// The detail screen is always opened with is_tree 0 and the caller's "from"
					// value as its "type".
					intent.putExtra("is_tree", 0);
					intent.putExtra("type", from);
					startActivity(intent);
				}
			});
		}
	}
}
