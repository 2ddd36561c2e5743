/*
 * Shows the signed-in user's collected items in a list where pulling up at the bottom loads the
 * next page from the server. onCreate wires the list to an adapter over the shared `data` list and
 * requests page 1. MyColltionBack parses each response, appends it to `data` and moves `page`
 * forward. A long press records the row and offers a delete entry; delBack removes that row once
 * the server confirms. Tapping a row opens a detail screen chosen by the item's type.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.find.FindExerciseDetail;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.MyCollectionEntity;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我收藏的东西
 */
public class MySave extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
	private PullToRefreshListView refreshListView;
	private ListView my_save_listview;
	private NetManger mManger;
	private MySaveAdapter adapter;
	private TextView title_tv;
	private TextView title_right_tv;
	/**
	 * Both callbacks change this one list: MyColltionBack appends to it and delBack removes from
	 * it. The adapter holds the same reference, so notifyDataSetChanged is enough to show either
	 * change.
	 */
	private List<MyCollectionEntity> data = new ArrayList<MyCollectionEntity>();
	/**
	 * Index into `data`, not a list position; it is set when the context menu opens and read later
	 * by onContextItemSelected and delBack.
	 */
	private int currentPosition;
    /**
     * Next page to request. It starts at 1 and rises only after a non-empty page arrives, so an
     * empty or failed response makes the next pull ask for the same page again.
     */
    private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_save);
		mManger = NetManger.getNetManger(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_tv.setText("收藏");
		title_right_tv.setText("");
		refreshListView = (PullToRefreshListView) findViewById(R.id.my_save_listview);
		// Only pulling up past the last row triggers onRefresh, so the gesture loads more rows
		// rather than reloading the top.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(this);
		my_save_listview = refreshListView.getRefreshableView();
		adapter = new MySaveAdapter(this, data);
		my_save_listview.setAdapter(adapter);
		loadData(page);
	}

	public void loadData(int page) {
		// The page number is sent as a string, so page 2 goes out as "2".
		mManger.getMyCollection(UserUtils.getUserId(), UserUtils.getKey(), page+"", null, new MyColltionBack());
	}

	public class MyColltionBack extends
			BaseJsonHandler<List<MyCollectionEntity>> {
		@Override
		protected List<MyCollectionEntity> parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			JSONObject object = new JSONObject(rawJsonData);
			// The response must be an object with a "data" array; if the key is missing,
			// getJSONArray throws and parseResponse fails.
			JSONArray array = object.getJSONArray("data");
			return gson.fromJson(array.toString(),
					new TypeToken<List<MyCollectionEntity>>() {
					}.getType());
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, List<MyCollectionEntity> response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// A null or empty page leaves `page`, `data` and the listeners untouched.
			if(response!=null&&response.size()>0){
				page++;
				data.addAll(response);
				adapter.notifyDataSetChanged();
				// The context menu and click listener are set only after some rows exist. They are
				// set again on every later non-empty page, which replaces the earlier listener.
				registerForContextMenu(my_save_listview);
				my_save_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						itemClicked(position);
					}
				});
			}
			refreshListView.onRefreshComplete();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onRefreshComplete is also called here, so the refresh indicator stops even when the
			// request fails.
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// page already points at the next page after a successful load
		loadData(page);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.add(0, 1, Menu.NONE, "删除");
		// the pull-to-refresh header takes the first list position
		currentPosition = info.position - 1;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// With no rows there is nothing to delete, so the menu choice is passed straight to the
		// superclass.
		if (data.size() == 0) {
			return super.onContextItemSelected(item);
		} else {
			switch (item.getItemId()) {
			case 1:
				// Id 1 is the delete entry added in onCreateContextMenu. Example: a long press on
				// the third row gives list position 3 with the header at 0, so currentPosition is
				// 2 and data.get(2) supplies the id.
				delCollection(data.get(currentPosition).getId());
			}
			return super.onContextItemSelected(item);
		}
	}

	public void delCollection(String collectionId) {
		mManger.delCollection(UserUtils.getUserId(), UserUtils.getKey(),
				collectionId, new delBack());
	}

	private class delBack extends CommonBack {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Code 0 counts as success. The row removed is whatever currentPosition holds when the
			// response arrives.
			if (response.getCode() == 0) {
				data.remove(currentPosition);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void itemClicked(int position){
		// Same header offset as in onCreateContextMenu: list position 1 is data index 0.
		position = position -1;
		// The type string must be numeric or Integer.valueOf throws. Type 4 sends the article id
		// as "id" and type 5 sends it as "ACTIVITY_ID"; any other type does nothing on tap.
		int type = Integer.valueOf(data.get(position).getType());
		MyCollectionEntity model = data.get(position);
		switch (type) {
		case 4:
			Intent articleIntent = new Intent(mContext,MySaveDetail.class);
			articleIntent.putExtra("id", model.getArticle_id());
			mContext.startActivity(articleIntent);
			break;
		case 5:
			Intent activityIntent = new Intent(mContext, FindExerciseDetail.class);
			activityIntent.putExtra("ACTIVITY_ID",model.getArticle_id());
			mContext.startActivity(activityIntent);
			break;

		default:
			break;
		}
	}
}
