/*
 * Renders friend rows for a contact list, one inflated row layout per friend. getView passes each
 * row's header letter and the previous row's letter to Sidebar.showHeader, then chooses the
 * avatar. The three special ids get fixed drawables; every other friend gets the default avatar,
 * replaced by an async image load when a URL exists. The list given to the constructor is the same
 * list ArrayAdapter displays, so changes to it appear after notifyDataSetChanged.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.widget.Sidebar;
import com.calnetor.education.model.FriendModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 通讯录adapter：前三行是新的朋友、群聊、公众号，之后是按首字母分组的好友
 */
public class ContactAdapter extends ArrayAdapter<FriendModel> {

	/**
	 * The same list object the superclass reads; getUserList hands it out as is, not a copy.
	 */
	private final List<FriendModel> userList;
	private final int res;

	public ContactAdapter(Context context, int res, List<FriendModel> userList) {
		super(context, res, userList);
		this.res = res;
		this.userList = userList;
	}

	public List<FriendModel> getUserList() {
		return userList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled row. A recycled row still holds the previous
			// friend's header, name and image, so every one of them is reset below.
			convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
		}
		FriendModel user = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		String letter = user.getHeader();
		// 每组的第一个好友显示字母
		Sidebar.showHeader(header, letter, position == 0 ? null : getItem(position - 1).getHeader());
		name.setText(user.getRemark());
		if ("item_new_friends".equals(user.getId())) {
			avatar.setImageResource(R.drawable.new_friends_icon);
		} else if ("item_groups".equals(user.getId())) {
			avatar.setImageResource(R.drawable.groups_icon);
		} else if ("wechat_public_number".equals(user.getId())) {
			avatar.setImageResource(R.drawable.public_number_icon);
		} else {
			// Set before the async load so a recycled row never keeps the previous friend's
			// picture, including when this friend has no avatar URL.
			avatar.setImageResource(R.drawable.default_avatar);
			if (!TextUtils.isEmpty(user.getAvatar())) {
				ImageLoader.getInstance().displayImage(user.getAvatar(), avatar);
			}
		}
		return convertView;
	}
}
