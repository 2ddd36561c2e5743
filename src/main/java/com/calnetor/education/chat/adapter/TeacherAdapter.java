/*
 * Shows teachers as avatar and nickname rows, reading straight from the list passed in. The list
 * is held by reference, so the owner edits it and calls notifyDataSetChanged to refresh. Avatar
 * loading and its fallback are left to UserUtils.setUserAvatarFromUrl.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.model.TeacherEntity;
import com.calnetor.education.utils.UserUtils;

import java.util.List;

/**
 * 公众号的老师列表：头像和名字
 */
public class TeacherAdapter extends BaseAdapter {

	private final Context context;
	private final List<TeacherEntity> list;

	public TeacherAdapter(Context context, List<TeacherEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused, and the name and avatar are both set on every bind, so no
			// old values remain.
			convertView = LayoutInflater.from(context).inflate(R.layout.row_teacher, parent, false);
		}
		TeacherEntity teacher = list.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(teacher.getNickname());
		UserUtils.setUserAvatarFromUrl(context, teacher.getAvatar(), avatar);
		return convertView;
	}
}
