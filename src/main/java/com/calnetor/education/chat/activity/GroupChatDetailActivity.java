/*
 * Shows a chat group's details screen and lets the user edit it: the member grid, group name,
 * their own nickname in the group, pinning, muting, the recommendation switch, reporting, and
 * leaving or dissolving the group. onCreate binds the views, then initData fetches the group from
 * the server using the "group_id" extra. Until that response arrives the group field is null and
 * onClick ignores every tap. A successful fetch builds a GroupModel, fills the member adapter,
 * saves the group through GroupDao and the GroupProvider caches, and updates the labels. Child
 * screens report their edits back through onActivityResult; the recommendation and exit actions
 * post to the server and change the UI only after it answers.
 */
package com.calnetor.education.chat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.calnetor.education.R;
import com.calnetor.education.chat.adapter.GroupChatDetailMemberAdapter;
import com.calnetor.education.chat.db.GroupDao;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.FindRecommendConsultorDetail;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.view.GridViewForScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  群聊详情
 */
public class GroupChatDetailActivity extends BaseChatActivity implements View.OnClickListener {

	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy, so other code
	 * can reach it; it is null when no instance exists.
	 */
	public static GroupChatDetailActivity instance;

	/**
	 * Request code that onActivityResult answers by refetching the whole group; it is public, and
	 * this class never passes it to startActivityForResult itself.
	 */
	public static final int TOADDGROUPUSER = 0;
	private static final int TOALTERGROUPNAME = 1;
	private static final int TOALTERGROUPNICK = 2;

	private TextView group_total; // 聊天详情标题（含人数）
	/** 聊天明细 */
	private GridViewForScrollView gv_member; // 群成员
	private RelativeLayout rl_group_name; // 群名
	private RelativeLayout rl_qr_code; // 群二维码
	private RelativeLayout rl_chat_image; // 聊天图片
	private TextView tv_name; // 群组名称
	private TextView tv_nick; // 我的群昵称
	private CheckBox cb_top; // 置顶
	/** 设置 */
	private CheckBox cb_unmessage; // 消息免打扰
	private CheckBox cb_recommendation; // 群推荐
	private RelativeLayout rl_recommendation_layout; // 群推荐布局
	private RelativeLayout rl_group_my_nick; // 我的昵称
	private RelativeLayout rl_jubao; // 举报
	/** 清空聊天记录，退出群组 */
	private Button bt_exit; // 解散并退出/删除并退出


	/**
	 * Null until the first successful fetch, and replaced by a new adapter on every later fetch.
	 */
	private GroupChatDetailMemberAdapter adapter;
	/**
	 * The logged-in user, loaded once in initData; its id and key go with every server request
	 * made here.
	 */
	private UserModel user;

	/**
	 * Null until getgroupinfo succeeds; onClick, updataTitle and onActivityResult all read it.
	 */
	private GroupModel group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details);
		instance = this ;

		// Must run before initData, which sets listeners and check states on these views.
		initView();

		initData();
	}

	private void initView() {

		/** 聊天明细 */
		group_total = (TextView) findViewById(R.id.group_total);
		gv_member = (GridViewForScrollView) findViewById(R.id.gv_member);
		rl_group_name = (RelativeLayout) findViewById(R.id.rl_group_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_qr_code = (RelativeLayout) findViewById(R.id.rl_qr_code);
		rl_chat_image = (RelativeLayout) findViewById(R.id.rl_chat_image);
		cb_top = (CheckBox) findViewById(R.id.cb_top);
		/** 设置 */
		cb_unmessage = (CheckBox) findViewById(R.id.cb_unmessage);
		rl_recommendation_layout = (RelativeLayout) findViewById(R.id.rl_recommendation_layout);
		cb_recommendation = (CheckBox) findViewById(R.id.cb_recommendation);
		rl_group_my_nick = (RelativeLayout) findViewById(R.id.rl_group_my_nick);
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		rl_jubao = (RelativeLayout) findViewById(R.id.rl_jubao);
		/** 清空聊天记录，退出群组 */
		bt_exit = (Button) findViewById(R.id.bt_exit);

	}

	private void initData() {
		user = LoginUserProvider.getcurrentUserBean(this);

		// The "group_id" extra is sent as group_num. The same extra also serves as the
		// EMConversation id and the mute-list key, so these three identifiers must be the same
		// value.
		getgroupinfo(user.getId(), user.getKey(), getIntent().getStringExtra("group_id"));

		// 触摸成员列表时退出删除模式
		gv_member.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The null check is needed because touches can arrive before the fetch has created
				// the adapter.
				if (adapter != null && adapter.delMode) {
					adapter.delMode = false;
					adapter.notifyDataSetChanged();
				}
				// Returning false leaves the touch unconsumed, so the grid still scrolls and item
				// clicks still fire.
				return false;
			}
		});

		EMConversation conversation = EMChatManager.getInstance().getConversation(getIntent().getStringExtra("group_id"));
		// The pinned state is stored as the marker "isfirstconversation" in the conversation's ext
		// field; a missing conversation or any other value counts as not pinned.
		if (conversation != null && conversation.getExtField() != null && conversation.getExtField().equals("isfirstconversation")) {
			cb_top.setChecked(true);
		} else {
			cb_top.setChecked(false);
		}
		// The mute state is simply whether the group id is in ContactProvider's un-notifier list.
		cb_unmessage.setChecked(ContactProvider.getUnNotifierList(this).contains(getIntent().getStringExtra("group_id")));

		rl_group_name.setOnClickListener(this);
		rl_qr_code.setOnClickListener(this);
		rl_chat_image.setOnClickListener(this);
		rl_group_my_nick.setOnClickListener(this);
		rl_jubao.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		cb_top.setOnClickListener(this);
		cb_unmessage.setOnClickListener(this);
		rl_recommendation_layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// All taps do nothing until the group has loaded, and they keep doing nothing if the fetch
		// failed.
		if (group != null) {
			switch (v.getId()) {

			case R.id.rl_group_name:
				// An isadmin value of "1" marks an admin; only admins may open the rename screen.
				if (group.getIsadmin().equals("1")){
					startActivityForResult(new Intent(this, AlterGroupNameActivity.class).putExtra("group_name", group.getGroup_name()).putExtra("group_num", group.getGroup_num()), TOALTERGROUPNAME);
				}else{
					ToastUtils.showToast("非管理员无法修改群名称");
				}
				break;
			case R.id.rl_qr_code:
				startActivity(new Intent(this, GroupQRCodeActivity.class).putExtra("qr_url", group.getGroup_code()).putExtra("group_avatar", group.getGroup_avatar()).putExtra("group_name", group.getGroup_name()));
				break;
			case R.id.rl_chat_image:
				startActivity(new Intent(this, ChatImageActivity.class).putExtra("id", group.getGroup_num()).putExtra("groupId", group.getId()));
				break;
			case R.id.cb_top:
				// When onClick runs, the CheckBox has already toggled, so isChecked() is the new
				// state. Unchecked clears the ext field and checked writes the marker.
				final EMConversation conversation = EMChatManager.getInstance().getConversation(getIntent().getStringExtra("group_id"));
				if (conversation != null) {
					if(!cb_top.isChecked()){
						conversation.setExtField(null);
						cb_top.setChecked(false);
					}else{
						conversation.setExtField("isfirstconversation");
						cb_top.setChecked(true);
					}
				}
				break;
			case R.id.cb_unmessage:
				// As with pinning, the already-toggled state decides whether the group id is
				// removed from or added to the un-notifier list.
				if(!cb_unmessage.isChecked()){
					ContactProvider.deleteCacheUnNotifierUser(this, getIntent().getStringExtra("group_id"));
					cb_unmessage.setChecked(false);
				}else{
					ContactProvider.addCacheUnNotifierUser(this, getIntent().getStringExtra("group_id"));
					cb_unmessage.setChecked(true);
				}
				break;
			case R.id.rl_recommendation_layout:
				// The checkbox is not clicked directly; a click on its row requests the opposite
				// of the current state (checked sends "0", unchecked sends "1"). The box itself
				// flips only after the server confirms.
				if(cb_recommendation.isChecked()){
					updategrouprecommend(user.getId(), user.getKey(), group.getGroup_num(), "0");
				}else{
					updategrouprecommend(user.getId(), user.getKey(), group.getGroup_num(), "1");
				}
				break;
			case R.id.rl_group_my_nick:
				startActivityForResult(new Intent(this, AlterNickInGroupActivity.class).putExtra("nick", group.getNickname()).putExtra("group_num", group.getGroup_num()), TOALTERGROUPNICK);
				break;
			case R.id.rl_jubao:
				// The group's group_num is passed as the id of the reported party.
				startActivity(new Intent(this, ToreportActivity.class).putExtra("user_type", 2).putExtra("be_user_id", group.getGroup_num()));
				break;
			case R.id.bt_exit:
				// Admins get the dissolve prompt and everyone else gets the leave prompt; both end
				// up calling the same delgroupuid endpoint.
				if (group.getIsadmin().equals("1")){
					showExitDialog(true);
				}else{
					showExitDialog(false);
				}
				break;
			}
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 获取群组信息
	 * @param uid 用户id
	 * @param key
	 * @param group_num 群组id
	 */
	private void getgroupinfo(String uid, String key, String group_num) {
		showProgress("群组信息", "加载中...", 0, true);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.app-server.example/app/group/getgroupinfo";
		// AsyncHttpClient takes this timeout in milliseconds, so 50000 is 50 seconds.
		client.setTimeout(50000);
		client.get(url + "?uid=" + uid + "&key=" + key + "&group_num=" + group_num, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The body is decoded with the platform default charset.
						String result = new String(responseBody);

						try {
							JSONObject jsonObject = new JSONObject(result);
							// A "code" of "0" means success, "99" hands off to the remote-login
							// handling, and any other code shows the server's "msg". A missing key
							// makes getString throw, which lands in the JSONException branch.
							if (jsonObject.getString("code").equals("0")) {

								// A new model replaces the old one on each fetch, so a refetch
								// after members are added shows the fresh list.
								group = new GroupModel();

								JSONObject object = jsonObject.getJSONObject("data");

								group.setId(object.getString("id"));
								group.setGroup_num(object.getString("group_num"));
								group.setGroup_name(object.getString("group_name"));
								group.setGroup_total(object.getString("group_total"));
								group.setIntroduction(object.getString("introduction"));
								group.setG_recommendation(object.getString("g_recommendation"));
								group.setIsadmin(object.getString("isadmin"));
								group.setNickname(object.getString("nickname"));
								group.setGroup_avatar(object.getString("group_avatar"));
								group.setGroup_code(object.getString("group_code"));

								List<UserModel> son_arr = new ArrayList<>();
								JSONArray array = object.getJSONArray("son_arr");
								for (int i = 0; i < array.length(); i++) {
									JSONObject itemObject = array.getJSONObject(i);

									UserModel user = new UserModel();
									user.setId(itemObject.getString("uid"));
									user.setAvatar(itemObject.getString("useravatar"));
									user.setNickname(itemObject.getString("nickname"));
									// The remark is filled with the nickname as well.
									user.setRemark(itemObject.getString("nickname"));

									son_arr.add(user);
								}

								group.setSon_arr(son_arr);

								// The adapter is given the admin flag and group_num along with the
								// member list.
								adapter = new GroupChatDetailMemberAdapter(GroupChatDetailActivity.this, group.getSon_arr(), group.getIsadmin().equals("1"), group.getGroup_num());
								gv_member.setAdapter(adapter);
								gv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Intent intent = new Intent(GroupChatDetailActivity.this, FindRecommendConsultorDetail.class);
										// This assumes the grid position matches the index in
										// son_arr.
										intent.putExtra("bid", group.getSon_arr().get(position).getId());
										intent.putExtra("is_tree", 0);
										intent.putExtra("hx_id", group.getSon_arr().get(position).getHxid()); // 环信id
										startActivity(intent);
									}
								});

								// The group is persisted to the database and also put into the
								// in-memory group cache.
								new GroupDao(GroupChatDetailActivity.this).saveGroup(group);
								GroupProvider.addCacheGroup(group);

								// The map is keyed by member uid; if a uid appears twice, the
								// later entry wins.
								Map<String, UserModel> arrMap = new HashMap<>();
								for (UserModel user : group.getSon_arr()) {
									arrMap.put(user.getId(), user);
								}
								GroupProvider.getGroupSonArr(GroupChatDetailActivity.this);
								GroupProvider.addCacheGroupSonArr(group.getGroup_num(), arrMap, GroupChatDetailActivity.this);

								group_total.setText("聊天详情(" + group.getGroup_total() + ")");
								tv_name.setText(group.getGroup_name());
								// This reads back the member map just cached, first by group_num
								// and then by the current user's id, so it relies on the current
								// user being in son_arr.
								tv_nick.setText(GroupProvider.getGroupSonArr(GroupChatDetailActivity.this).get(group.getGroup_num()).get(LoginUserProvider.getcurrentUserBean(GroupChatDetailActivity.this).getId()).getNickname());

								// Admins see the recommendation row and the dissolve label; other
								// members do not see the row.
								if (group.getIsadmin().equals("1")) {
									rl_recommendation_layout.setVisibility(View.VISIBLE);
									bt_exit.setText("解散并推出");
								} else {
									rl_recommendation_layout.setVisibility(View.GONE);
									bt_exit.setText("删除并退出");
								}
								// A g_recommendation value of "1" means recommendation is on; any
								// other value shows the box unchecked.
								if (group.getG_recommendation().equals("1")) {
									cb_recommendation.setChecked(true);
								} else{
									cb_recommendation.setChecked(false);
								}
								// Every branch of this handler hides the progress dialog before
								// returning.
								hideProgress();
							} else if (jsonObject.getString("code").equals("99")) {
								hideProgress();
								new RemoteLoginUtil().remoteLoginToDo(GroupChatDetailActivity.this);
							} else {
								hideProgress();
								Toast.makeText(GroupChatDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideProgress();
							Toast.makeText(GroupChatDetailActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// On a network failure the existing group, adapter and labels are left
						// unchanged.
						hideProgress();
						Toast.makeText(GroupChatDetailActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public void updataTitle(){
		// The count here is the local member list size, not the server's group_total. The method
		// needs group to be non-null, so it is only meaningful after a successful fetch.
		group_total.setText("聊天详情(" + group.getSon_arr().size() + ")");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK and non-null data are both required, even for TOADDGROUPUSER, which does not
		// read data.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case TOALTERGROUPNAME:
				// The new name arrives in the "data" extra and is saved the same way the fetch
				// saves it: database first, then cache.
				group.setGroup_name(data.getStringExtra("data"));
				tv_name.setText(group.getGroup_name());
				new GroupDao(GroupChatDetailActivity.this).saveGroup(group);
				GroupProvider.addCacheGroup(group);
				break;
			case TOADDGROUPUSER:

				// A full refetch reloads the members, rebuilds the adapter and refreshes the
				// caches and title.
				final UserModel user = LoginUserProvider
						.getcurrentUserBean(this);
				getgroupinfo(user.getId(), user.getKey(), getIntent()
						.getStringExtra("group_id"));

				break;
			case TOALTERGROUPNICK:
				// Only the label is updated here; the new nickname comes back in the "data" extra.
				tv_nick.setText(data.getStringExtra("data"));
				break;
			}
		}
	}

	/**
	 * 群推荐开关
	 */
	private void updategrouprecommend(String uid, String key, String group_num, String g_recommendation) {
		showProgress("群组信息", "请稍后...", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.app-server.example/app/group/updategrouprecommend";

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("group_num", group_num);
		// "1" asks the server to enable recommendation and "0" asks it to disable it.
		params.put("g_recommendation", g_recommendation);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// mGson and checkResponse come from the base activity. When checkResponse accepts
				// the reply, the box flips to its opposite, which matches the value that was sent.
				BaseJson json = mGson.fromJson(new String(responseBody), BaseJson.class);
				if (checkResponse(json)) {
					hideProgress();
					if (cb_recommendation.isChecked()){
						cb_recommendation.setChecked(false);
						Toast.makeText(GroupChatDetailActivity.this, "已关闭群推荐", Toast.LENGTH_SHORT).show();
					} else{
						cb_recommendation.setChecked(true);
						Toast.makeText(GroupChatDetailActivity.this, "已开启群推荐", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideProgress();
				Toast.makeText(GroupChatDetailActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示"删除并退出"的对话框
	 * @param isOwner 是否为群主
	 */
	private void showExitDialog(boolean isOwner) {
		// On confirm, the user's own id is passed as son_uid, so the request removes the caller
		// from the group. isOwner is passed through only to choose the toast text.
		new AlertDialog.Builder(this).setTitle("群组信息")
				.setMessage(isOwner ? "确认要解散群组么" : "确认要退出群组么")
				.setPositiveButton("确认",
						(dialog, which) -> delgroupuid(user.getId(), user.getKey(), group.getGroup_num(), user.getId(), isOwner))
				.setNegativeButton("取消",
						(dialog, which) -> dialog.dismiss()).create().show();
	}

	/**
	 * 删除并退出
	 */
	private void delgroupuid(String uid, String key, String group_num, String son_uid, boolean isOwner) {
		showProgress("群组信息", "请稍后...", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.app-server.example/app/group/delgroupuid";

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("group_num", group_num);
		// son_uid names the member to remove; from showExitDialog it is always the caller.
		params.put("son_uid", son_uid);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(result);
					// On success the local Easemob conversation, the database row and the cached
					// group are all removed, keyed by group_num. Any open ChatActivity is then
					// closed, and this screen finishes.
					if (jsonObject.getString("code").equals("0")) {
						Toast.makeText(GroupChatDetailActivity.this, isOwner ? "您已经解散该群" : "您退出解散该群", Toast.LENGTH_SHORT).show();

						EMChatManager.getInstance().deleteConversation(group.getGroup_num(), true, true);
						new GroupDao(GroupChatDetailActivity.this).deleteGroup(group.getGroup_num());
						GroupProvider.deleteCacheGroup(group.getGroup_num());

						// ChatActivity keeps its own static handle, which is null when no chat
						// screen is open.
						if (ChatActivity.activityInstance != null) {
							ChatActivity.activityInstance.finish();
						}
						finish();
					} else if (jsonObject.getString("code").equals("99")) {
						hideProgress();
						new RemoteLoginUtil().remoteLoginToDo(GroupChatDetailActivity.this);
					} else {
						hideProgress();
						Toast.makeText(GroupChatDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
					Toast.makeText(GroupChatDetailActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// After a network failure nothing is deleted locally, and the dialog can be
				// confirmed again.
				hideProgress();
				Toast.makeText(GroupChatDetailActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
