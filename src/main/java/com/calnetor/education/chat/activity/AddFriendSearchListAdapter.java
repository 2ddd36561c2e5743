/*
 * Renders friend-search results in recycled rows. Each row passes its own header and the previous
 * row's header to Sidebar.showHeader, so rows with the same header must sit next to each other in
 * the list. The avatar falls back to the default image and the state label shows "已添加" only for
 * entries whose is_friend is "1".
 */
package com.calnetor.education.chat.activity;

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
import com.calnetor.education.model.AddFriendModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索好友的结果：按分组名（易成长号、手机号）分组，已是好友的标"已添加"
 */
public class AddFriendSearchListAdapter extends ArrayAdapter<AddFriendModel> {
	private final int res;

	public AddFriendSearchListAdapter(Context context, int res, List<AddFriendModel> objects) {
		super(context, res, objects);
		this.res = res;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
		}
		AddFriendModel model = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView state = (TextView) convertView.findViewById(R.id.tv_state);
		String letter = model.getHeader();
		// The previous row's header is passed too, or null for the first row.
		Sidebar.showHeader(header, letter, position == 0 ? null : getItem(position - 1).getHeader());
		name.setText(model.getNickname());
		// Reset before loading so a recycled row never keeps an earlier avatar.
		avatar.setImageResource(R.drawable.default_avatar);
		if (!TextUtils.isEmpty(model.getAvatar())) {
			ImageLoader.getInstance().displayImage(model.getAvatar(), avatar);
		}
		// is_friend is compared as the string "1"; any other value, null included, hides the
		// label, which must be hidden explicitly because rows are recycled.
		if ("1".equals(model.getIs_friend())) {
			state.setVisibility(View.VISIBLE);
			state.setText("已添加");
		} else {
			state.setVisibility(View.GONE);
		}
		return convertView;
	}
}
