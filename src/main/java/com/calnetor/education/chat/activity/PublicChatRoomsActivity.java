/*
 * Lists the cached groups whose recommendation flag is "1" and opens a group chat for the tapped
 * one. rooms and names are filled in the same pass, so a row position indexes both the shown name
 * and the group it opens.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnetor.education.R;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.model.GroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开群：已加入的群里被推荐公开的群，点击进入群聊
 */
public class PublicChatRoomsActivity extends BaseChatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_chat_rooms);
		setTitleTv("公开群");
		final List<GroupModel> rooms = new ArrayList<GroupModel>();
		List<String> names = new ArrayList<String>();
		for (GroupModel group : GroupProvider.getGroupList(this)) {
			// The flag is compared as a string; any other value, or null, leaves the group out.
			if ("1".equals(group.getG_recommendation())) {
				rooms.add(group);
				names.add(group.getGroup_name());
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens ChatActivity in group mode with the group number under "groupId", the key
				// ChatActivity reads for group chats.
				startActivity(new Intent(PublicChatRoomsActivity.this, ChatActivity.class)
						.putExtra("chatType", ChatActivity.CHATTYPE_GROUP)
						.putExtra("groupId", rooms.get(position).getGroup_num()));
			}
		});
	}
}
