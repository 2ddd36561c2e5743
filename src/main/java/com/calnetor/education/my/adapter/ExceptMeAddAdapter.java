/*
 * Reuses the group-chat contact picker unchanged for choosing friends who may not see my dynamics;
 * the constructor passes all arguments straight to SelectContactToGroupChatAdapter.
 */
package com.calnetor.education.my.adapter;

import android.content.Context;

import com.calnetor.education.chat.adapter.SelectContactToGroupChatAdapter;
import com.calnetor.education.model.FriendModel;

import java.util.List;

/**
 * 选择不看其动态的好友：与建群时选择好友相同，已在名单里的勾选且不能取消
 */
public class ExceptMeAddAdapter extends SelectContactToGroupChatAdapter {

	public ExceptMeAddAdapter(Context context, int res, List<FriendModel> friends) {
		super(context, res, friends);
	}
}
