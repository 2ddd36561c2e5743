/*
 * Lists followed accounts as letter-grouped rows. Each row passes its header letter and the
 * previous row's letter (null for the first row) to Sidebar.showHeader, then sets the name and
 * loads the avatar through UserUtils. Grouping compares only neighbouring rows, so the list must
 * be ordered by header for each letter to appear once.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.widget.Sidebar;
import com.calnetor.education.model.MyInviteDodel;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;

/**
 * 我关注的公众号：按首字母分组，每组第一行显示字母
 */
public class MyInviteAdapter extends ArrayAdapter<MyInviteDodel> {

	private final int res;

	public MyInviteAdapter(Context context, int res, ArrayList<MyInviteDodel> list) {
		super(context, res, list);
		// Row layout used for every item; it must contain the header, avatar and name views looked
		// up in getView.
		this.res = res;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
		}
		MyInviteDodel model = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		String letter = model.getHeader();
		Sidebar.showHeader(header, letter, position == 0 ? null : getItem(position - 1).getHeader());
		name.setText(model.getName());
		UserUtils.setUserAvatarFromUrl(getContext(), model.getAvatar(), avatar);
		return convertView;
	}
}
