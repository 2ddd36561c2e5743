/*
 * Loads the waiting queue for the FM session named by the fm_id intent extra into queueList and
 * shows it in a list. Tapping an entry posts that user to the server as the new queue user, caches
 * their id in DoCache under now_queue_uid, and returns the id to the caller with RESULT_OK before
 * closing. The public static instance field lets code holding no reference reach the live
 * activity, to reload the queue with action_paidui_flush or drop one user locally with
 * action_quit_fm; it is cleared in onDestroy. Both requests read the reply the same way: code "0"
 * is success, "99" hands off to RemoteLoginUtil, and any other code shows the server's msg.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.FmQueueListAdapter;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.DoCache;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心灵FM的排队列表
 */
public class FmQueueListActivity extends BaseFragmentActivity{
	private ListView lv_queue_list;
	/**
	 * The adapter is built on this same list object, so reloads clear and refill it in place
	 * rather than assign a new list.
	 */
	private List<UserModel> queueList = new ArrayList<UserModel>();
	private FmQueueListAdapter adapter;
	private UserModel currentUser;
	private String fm_id;
	/**
	 * Set in onCreate and nulled in onDestroy, so it is non-null only while this activity exists.
	 */
	public static FmQueueListActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fm_queue_list);
		instance=this;
		setTitleTv("排队");
		setBackAction();
		initView();
		initData();
	}
	
	private void initView(){
		lv_queue_list=(ListView) findViewById(R.id.lv_queue_list);
	}

	private void initData(){
		// Kept in a field because the click listener and action_paidui_flush both read the id and
		// key from it later.
		currentUser = LoginUserProvider.getcurrentUserBean(this);
		fm_id=getIntent().getStringExtra("fm_id");
		fmqueuelist(currentUser.getId(), currentUser.getKey(), fm_id);
		lv_queue_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes queueList directly, which holds because the adapter shows that
				// same list in order.
				final String queue_id=queueList.get(position).getId();
				// The cached value is the id stored by the last successful switch below, so the
				// server is told both the old and the new queue user.
				String now_queue_uid = DoCache.get(FmQueueListActivity.this).getAsString("now_queue_uid");
				//now_queue_uid为空时提交空字符串
				if(now_queue_uid==null) {
					now_queue_uid="";
				}
				fmdelqueue(currentUser.getId(), currentUser.getKey(), fm_id, queue_id, now_queue_uid);
			}
		});
	}
	
	/**查看心灵FM排队列表*/
	private void fmqueuelist(String uid, String key, String fm_id) {
		showProgress("心灵FM", "正在获取...", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.api.example/app/message/fmqueuelist";
		// The values are joined into the query string as they are, with no URL encoding.
		client.get(url+"?uid="+uid+"&key="+key+"&fm_id="+fm_id, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONArray("list");
						// Clearing first makes a reload replace the rows instead of appending
						// duplicates; an empty server list leaves the view empty.
						queueList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							UserModel bean=new UserModel();
							JSONObject jsonObj=jsonArray.getJSONObject(i);
							bean.setId(jsonObj.getString("uid"));
							bean.setAvatar(jsonObj.getString("avatar"));
							bean.setNickname(jsonObj.getString("nickname"));
							queueList.add(bean);
						}
						// The first successful load creates and attaches the adapter; later loads
						// only notify it, since it already wraps queueList.
						if (adapter == null) {
							adapter = new FmQueueListAdapter(FmQueueListActivity.this, queueList);
							lv_queue_list.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						hideProgress();
					}else if (jsonObject.getString("code").equals("99")) {
						new RemoteLoginUtil().remoteLoginToDo(FmQueueListActivity.this);
						hideProgress();
					}else {
						Toast.makeText(FmQueueListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(FmQueueListActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(FmQueueListActivity.this,
						R.string.app_network_faild, Toast.LENGTH_SHORT).show();
				hideProgress();
			}
		});
	}
	
	/**从心灵FM排队列表中删除选中的用户*/
	private void fmdelqueue(String uid, String key, String fm_id,final String queue_id,String now_queue_uid) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.api.example/app/message/fmdelqueue";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("fm_id", fm_id);
		params.put("queue_uid", queue_id);
		params.put("now_queue_uid", now_queue_uid);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {
						Toast.makeText(FmQueueListActivity.this, "切换成功", Toast.LENGTH_SHORT).show();
						// Storing the chosen id here makes it the now_queue_uid sent with the next
						// switch; the caller receives it in the "data" extra.
						DoCache.get(FmQueueListActivity.this).put("now_queue_uid", queue_id);
						setResult(RESULT_OK,new Intent().putExtra("data", queue_id));
						hideProgress();
						finish();
					}else if (jsonObject.getString("code").equals("99")) {
						new RemoteLoginUtil().remoteLoginToDo(FmQueueListActivity.this);
						hideProgress();
					}else {
						Toast.makeText(FmQueueListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(FmQueueListActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(FmQueueListActivity.this,
						R.string.app_network_faild, Toast.LENGTH_SHORT).show();
				hideProgress();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
	}
	
	/**
	 * Repeats the initial load with the same user and fm_id, replacing the current rows.
	 */
	public void action_paidui_flush(){
		fmqueuelist(currentUser.getId(), currentUser.getKey(), fm_id);
	}
	
	public void action_quit_fm(String id){
		// Only the first entry whose id matches is collected, because of the break; with no match
		// nothing is removed, but the list is still refreshed.
		List<UserModel> removelist = new ArrayList<UserModel>();
		for (int i = 0; i < queueList.size(); i++) {
			if(queueList.get(i).getId().equals(id)){
				removelist.add(queueList.get(i));
				break;
			}
		}
		queueList.removeAll(removelist);
		adapter.notifyDataSetChanged();
	}
}
