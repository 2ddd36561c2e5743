/*
 * Lets the user pick one of the groups stored locally and sends the pending share payload held in
 * MyApp.msgEntity to it as a group chat message. initView builds the progress dialog used while
 * sending. initData reads the payload, registers the row click handler, then loads the group list
 * into the adapter. A click builds a message whose attributes depend on the payload's source, adds
 * it to that group's conversation and sends it. The send callbacks return to the UI thread; on
 * success they clear the shared payload, set RESULT_OK and finish.
 */
package com.calnetor.education.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.calnetor.education.MyApp;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.AppMsgEntity;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.my.adapter.SelectGroupToShareAdapter;

import java.io.File;
import java.util.List;

public class SelectGroupToShareActivity extends BaseFragmentActivity {
	private ListView lv_group;
	private UserModel currentUser;
	private SelectGroupToShareAdapter adapter;
	private AppMsgEntity msgEntity;
	/**
	 * Not cancelable, so the user cannot dismiss it while a send is in flight; only the success
	 * and error callbacks dismiss it.
	 */
	private ProgressDialog pDialog;
	/**
	 * Filled at the end of initData; the click handler indexes it by the clicked row, so it must
	 * stay in step with the list handed to the adapter.
	 */
	private List<GroupModel> groupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group_to_share);
		initView();
		initData();
	}

	private void initView() {
		lv_group = (ListView) findViewById(R.id.lv_group);
		setBackAction();
		setTitleTv("分享群组");
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("分享群组");
		pDialog.setMessage("正在发送中...");
		pDialog.setCancelable(false);
	}

	private void initData() {
		// Read once from an app-wide static; it must be non-null by the time a row is clicked, or
		// getSource in the click handler throws.
		msgEntity = MyApp.msgEntity;
		currentUser = LoginUserProvider.getcurrentUserBean(this);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The group number serves both as the conversation id here and as the message
				// receiver set below.
				EMConversation conversation = EMChatManager.getInstance().getConversation(groupList.get(position).getGroup_num());
				EMMessage message = null;
				TextMessageBody txtBody = null;
				// Every share starts as a text message with an empty body; ext_isappMessage and
				// ext_type mark it as an in-app share rather than typed text.
				message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				txtBody = new TextMessageBody("");
				message.addBody(txtBody);
				message.setChatType(EMMessage.ChatType.GroupChat);
				message.setAttribute("ext_isappMessage", "1");
				message.setAttribute("ext_type", "shareExtType");
				// The source must be a numeric string, or parseInt throws. Sources 1 and 2 set the
				// same fields and differ only in ext_source; 3 has no ext_url; 4 sends the local
				// image file. Any other value sends only the base attributes.
				switch (Integer.parseInt(msgEntity.getSource())) {
				case 1:
					message.setAttribute("ext_source", "1");
					message.setAttribute("ext_imgUrl", msgEntity.getImgUrl());
					message.setAttribute("ext_title", msgEntity.getTitle());
					message.setAttribute("ext_content", msgEntity.getContent());
					message.setAttribute("ext_url", msgEntity.getUrl());
					message.setAttribute("ext_public_user_id", msgEntity.getPublic_user_id());
					message.setAttribute("ext_contentId", msgEntity.getContentId());
					break;

				case 2:
					message.setAttribute("ext_source", "2");
					message.setAttribute("ext_imgUrl", msgEntity.getImgUrl());
					message.setAttribute("ext_title", msgEntity.getTitle());
					message.setAttribute("ext_content", msgEntity.getContent());
					message.setAttribute("ext_url", msgEntity.getUrl());
					message.setAttribute("ext_contentId", msgEntity.getContentId());
					message.setAttribute("ext_public_user_id", msgEntity.getPublic_user_id());
					break;
				case 3:
					message.setAttribute("ext_source", "3");
					message.setAttribute("ext_imgUrl", msgEntity.getImgUrl());
					message.setAttribute("ext_title", msgEntity.getTitle());
					message.setAttribute("ext_content", msgEntity.getContent());
					message.setAttribute("ext_public_user_id", msgEntity.getPublic_user_id());
					message.setAttribute("ext_contentId", msgEntity.getContentId());
					break;
				case 4:
					// Replaces the text message built above, so the text body, ext_isappMessage
					// and ext_type are not on the image message that gets sent. Here ext_source is
					// an int rather than a string, and imgUrl is read as a local file path.
					message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
					message.setChatType(EMMessage.ChatType.GroupChat);
					message.setAttribute("ext_source", 4);
					message.addBody(new ImageMessageBody(new File(msgEntity.getImgUrl())));
					break;
				default:
					break;
				}
				// Adding to the local conversation before sending makes the message show in that
				// group's history straight away.
				conversation.addMessage(message);
				message.setReceipt(groupList.get(position).getGroup_num());
				pDialog.show();
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

					@Override
					public void onSuccess() {
						// The callback is not assumed to run on the UI thread, so dialog and toast
						// work is posted to it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pDialog.dismiss();
								Toast.makeText(SelectGroupToShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
								// Clearing the shared payload keeps a later visit to this screen
								// from resending the same content.
								MyApp.msgEntity = null;
								setResult(RESULT_OK);
								finish();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// On failure the payload is kept and the activity stays open, so
								// the user can retry or pick another group.
								pDialog.dismiss();
								Toast.makeText(SelectGroupToShareActivity.this, "分享失败:" + message, Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			}
		});
		groupList = GroupProvider.getGroupList(SelectGroupToShareActivity.this);
		adapter = new SelectGroupToShareAdapter(SelectGroupToShareActivity.this, groupList);
		lv_group.setAdapter(adapter);
	}
}
