/*
 * Adds a checkbox to ContactAdapter rows, checked from isSelected and disabled for isDefault
 * friends. Search works on a snapshot, all, taken at construction. performFiltering collects
 * friends whose remark contains the query, and publishResults replaces the shared list's contents
 * in place before notifying. Friends added to the list after construction are not in the snapshot
 * and never show up in results.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;

import com.calnetor.education.model.FriendModel;
import com.calnetor.education.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友建群：好友行带勾选框，默认好友勾选且不能取消；搜索就地改写传入的列表，
 * 所以调用者用同一位置既能取到 getItem 也能取到列表里的好友
 */
public class SelectContactToGroupChatAdapter extends ContactAdapter {
	private final List<FriendModel> friends;
	private final List<FriendModel> all;

	public SelectContactToGroupChatAdapter(Context context, int res, List<FriendModel> friends) {
		super(context, res, friends);
		this.friends = friends;
		// Copied once, so filtering always starts from the full original set. An empty query
		// matches every friend whose remark is non-null.
		this.all = new ArrayList<FriendModel>(friends);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		checkBox.setChecked(getItem(position).isSelected());
		// Default friends show a fixed checkbox that cannot be unticked from the row.
		checkBox.setEnabled(!getItem(position).isDefault());
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				// Filter runs this on a worker thread, so it only reads the snapshot and builds a
				// new list.
				List<FriendModel> found = new ArrayList<FriendModel>();
				for (FriendModel friend : all) {
					// A case-sensitive substring match; friends with a null remark never match.
					if (friend.getRemark() != null && friend.getRemark().contains(prefix)) {
						found.add(friend);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
				// Runs on the UI thread and mutates the same list ArrayAdapter reads, so
				// getItem(i) and the caller's list.get(i) stay the same object.
				friends.clear();
				friends.addAll((List<FriendModel>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
