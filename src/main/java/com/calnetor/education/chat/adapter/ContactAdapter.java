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
import com.calnetor.education.model.FriendModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录adapter：前三行是新的朋友、群聊、公众号，之后是按首字母分组的好友
 */
public class ContactAdapter extends ArrayAdapter<FriendModel> implements SectionIndexer {

	private final List<FriendModel> userList;
	private final int res;
	private final List<String> sections = new ArrayList<String>();
	private final List<Integer> sectionPositions = new ArrayList<Integer>();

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
			convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
		}
		FriendModel user = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		String letter = user.getHeader();
		// 每组的第一个好友显示字母
		if (!TextUtils.isEmpty(letter) && (position == 0 || !letter.equals(getItem(position - 1).getHeader()))) {
			header.setVisibility(View.VISIBLE);
			header.setText(letter);
		} else {
			header.setVisibility(View.GONE);
		}
		name.setText(user.getRemark());
		if ("item_new_friends".equals(user.getId())) {
			avatar.setImageResource(R.drawable.new_friends_icon);
		} else if ("item_groups".equals(user.getId())) {
			avatar.setImageResource(R.drawable.groups_icon);
		} else if ("wechat_public_number".equals(user.getId())) {
			avatar.setImageResource(R.drawable.public_number_icon);
		} else {
			avatar.setImageResource(R.drawable.default_avatar);
			if (!TextUtils.isEmpty(user.getAvatar())) {
				ImageLoader.getInstance().displayImage(user.getAvatar(), avatar);
			}
		}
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
