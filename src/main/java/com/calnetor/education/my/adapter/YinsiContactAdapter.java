/*
 * Adds tap-to-toggle selection to ContactAdapter rows and keeps the choice in each FriendModel's
 * selected flag, so it survives row recycling.
 */
package com.calnetor.education.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calnetor.education.R;
import com.calnetor.education.chat.adapter.ContactAdapter;
import com.calnetor.education.model.FriendModel;

import java.util.List;

/**
 * 选择好友：点一行勾选或取消
 */
public class YinsiContactAdapter extends ContactAdapter {

	public YinsiContactAdapter(Context context, int res, List<FriendModel> friends) {
		super(context, res, friends);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final FriendModel friend = getItem(position);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		// Set from the model on every bind because recycled rows keep the previous friend's
		// checkbox state.
		checkBox.setChecked(friend.isSelected());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is flipped first and the checkbox follows it, so the flag is the only
				// source of truth.
				friend.setSelected(!friend.isSelected());
				checkBox.setChecked(friend.isSelected());
			}
		});
		return view;
	}
}
