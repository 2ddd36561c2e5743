/*
 * Fills in the list-specific parts of MemberGridAdapter for a dynamic-auth member grid. Every
 * member may be removed, the add cell opens a picker chosen by type, and removal is sent to the
 * server with the logged-in user's id and key. The type string is fixed at construction and drives
 * both the add screen and the removal request.
 */
package com.calnetor.education.my.adapter;

import android.app.Activity;
import android.content.Intent;

import com.calnetor.education.chat.adapter.MemberGridAdapter;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.my.MySettingSecretExceptOtherAddActivity;
import com.calnetor.education.my.YinSiContactListActivity;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * Members of a dynamic-auth list (type "my": may not see my dynamics; "other": whose dynamics I
 * don't see). A long press turns on delMode; then a tap removes that member on the server
 * (setting/deldynamicauth) and from the grid. The last cell adds members.
 */
public class ExceptMeMemberAdapter extends MemberGridAdapter {

	/**
	 * "my" or any other value; anything but "my" takes the other-list path in add and is sent
	 * unchanged to the server in remove.
	 */
	private final String type;

	public ExceptMeMemberAdapter(Activity activity, List<UserModel> userList) {
		this(activity, userList, "my");
	}

	public ExceptMeMemberAdapter(Activity activity, List<UserModel> userList, String type) {
		super(activity, userList);
		this.type = type;
	}

	@Override
	protected boolean removable(UserModel user) {
		// No member is exempt from removal in this grid.
		return true;
	}

	/**
	 * "添加"：不让看我的（my）从好友里挑（YinSiContactListActivity 返回 oid），
	 * 不看他的（other）在添加页里选好并保存；两者都以请求码 1 返回名单页
	 */
	@Override
	protected void add() {
		if ("my".equals(type)) {
			activity.startActivityForResult(new Intent(activity, YinSiContactListActivity.class).putExtra("type", "1"), 1);
		} else {
			activity.startActivityForResult(new Intent(activity, MySettingSecretExceptOtherAddActivity.class)
					.putExtra("selectedArray", memberIds()), 1);
		}
	}

	@Override
	protected void remove(UserModel user, AsyncHttpResponseHandler answer) {
		// The caller's handler is passed through unchanged, so what happens after the server
		// answers depends on that handler.
		UserModel me = LoginUserProvider.getcurrentUserBean(activity);
		NetManger.getNetManger(activity).removeDynamicauthlist(me.getId(), me.getKey(), user.getId(), type, answer);
	}
}
