package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.model.MyInviteDodel;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的公众号：按首字母分组，每组第一行显示字母
 */
public class MyInviteAdapter extends ArrayAdapter<MyInviteDodel> implements SectionIndexer {

	private final int res;
	private final List<String> sections = new ArrayList<String>();
	private final List<Integer> sectionPositions = new ArrayList<Integer>();

	public MyInviteAdapter(Context context, int res, ArrayList<MyInviteDodel> list) {
		super(context, res, list);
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
		if (!TextUtils.isEmpty(letter) && (position == 0 || !letter.equals(getItem(position - 1).getHeader()))) {
			header.setVisibility(View.VISIBLE);
			header.setText(letter);
		} else {
			header.setVisibility(View.GONE);
		}
		name.setText(model.getName());
		UserUtils.setUserAvatar_(getContext(), model.getAvatar(), avatar);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		sections.clear();
		sectionPositions.clear();
		for (int i = 0; i < getCount(); i++) {
			String letter = getItem(i).getHeader();
			if (!TextUtils.isEmpty(letter) && !sections.contains(letter)) {
				sections.add(letter);
				sectionPositions.add(i);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		getSections();
		return section < sectionPositions.size() ? sectionPositions.get(section) : -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		getSections();
		int section = 0;
		while (section + 1 < sectionPositions.size() && sectionPositions.get(section + 1) <= position) {
			section++;
		}
		return section;
	}
}
