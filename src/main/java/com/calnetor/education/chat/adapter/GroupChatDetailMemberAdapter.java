/*
 * Ties MemberGridAdapter to one group chat identified by group_num. removable lets only an admin
 * delete, and never the logged-in user. add opens the add-contact screen with the current member
 * ids and expects a result under TOADDGROUPUSER. remove posts the deletion, and removed also
 * refreshes the open detail screen's title after the base class drops the member.
 */
package com.calnetor.education.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnetor.education.chat.activity.GroupChatAddContactActivity;
import com.calnetor.education.chat.activity.GroupChatDetailActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.Urls;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 群成员：最后一格"添加"打开 GroupChatAddContactActivity。群主长按一个别的成员进入删除模式，
 * 这时点一个成员把他移出群（group/delgroupuid）；不在删除模式时点成员由 GridView 打开资料
 */
public class GroupChatDetailMemberAdapter extends MemberGridAdapter {

	private final boolean isAdmin;
	private final String group_num;

	public GroupChatDetailMemberAdapter(Context context, List<UserModel> members, boolean isAdmin, String group_num) {
		// The context must really be an Activity, or this cast throws ClassCastException at
		// construction.
		super((Activity) context, members);
		this.isAdmin = isAdmin;
		this.group_num = group_num;
	}

	@Override
	protected boolean removable(UserModel user) {
		// Compares with the logged-in user's id on every call, so the admin's own cell never gets
		// a delete mark. For example, a logged-in id of "12" against member id "12" gives false.
		return isAdmin && !user.getId().equals(LoginUserProvider.getcurrentUserBean(activity).getId());
	}

	@Override
	protected void add() {
		// selectedArray carries the present members' ids so the picker can treat them as already
		// in the group.
		activity.startActivityForResult(new Intent(activity, GroupChatAddContactActivity.class)
				.putExtra("selectedArray", memberIds()).putExtra("group_num", group_num),
				GroupChatDetailActivity.TOADDGROUPUSER);
	}

	@Override
	protected void remove(UserModel user, AsyncHttpResponseHandler answer) {
		UserModel me = LoginUserProvider.getcurrentUserBean(activity);
		RequestParams params = new RequestParams();
		// The requester's uid and key plus son_uid, the member being removed. The base-class
		// answer handler decides from the reply whether to drop the member locally.
		params.put("uid", me.getId());
		params.put("key", me.getKey());
		params.put("group_num", group_num);
		params.put("son_uid", user.getId());
		new AsyncHttpClient().post(Urls.DELGROUPUID, params, answer);
	}

	@Override
	protected void removed(UserModel user) {
		// The base removal runs first, so the member list is already shorter when the title is
		// recomputed.
		super.removed(user);
		// instance is a static reference that is null when no detail screen is open, and then only
		// the grid is updated.
		if (GroupChatDetailActivity.instance != null) {
			GroupChatDetailActivity.instance.updataTitle();
		}
	}
}
