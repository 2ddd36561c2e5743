/*
 * Reuses the group-creation friend picker unchanged: only the constructor is passed through, so
 * checkbox, default-member and search behaviour all come from SelectContactToGroupChatAdapter.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;

import com.calnetor.education.model.FriendModel;

import java.util.List;

/**
 * 向群里添加好友：与建群时选择好友相同，已在群里的成员勾选且不能取消
 */
public class GroupChatAddContactAdapter extends SelectContactToGroupChatAdapter {

	public GroupChatAddContactAdapter(Context context, int res, List<FriendModel> friends) {
		super(context, res, friends);
	}
}
