/*
 * Shows friend requests with an accept button whose state follows is_allow. Tapping accept calls
 * NetManger.acceptAddFriend with the current user's id and key. On success the callback marks the
 * request allowed and redraws. It then builds a FriendModel, writes it to the local contacts table
 * and adds it to ContactProvider's cache.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.chat.db.ContactDao;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.NewFriendModel;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.CharacterParser;
import com.calnetor.education.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 好友申请列表：头像、昵称、验证留言；未处理的申请可"接受"，接受后标"已添加"
 */
public class NewFriendMsgAdapter extends ArrayAdapter<NewFriendModel> {

	public NewFriendMsgAdapter(Context context, int textViewResourceId, List<NewFriendModel> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_new_friend_msg, parent, false);
		}
		final NewFriendModel model = getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView message = (TextView) convertView.findViewById(R.id.message);
		Button accept = (Button) convertView.findViewById(R.id.bt_accept);
		name.setText(model.getNickname());
		message.setText(model.getMsg());
		avatar.setImageResource(R.drawable.default_avatar);
		if (!TextUtils.isEmpty(model.getAvatar())) {
			ImageLoader.getInstance().displayImage(model.getAvatar(), avatar);
		}
		// "1" means already accepted. Any other value, including null, shows an active accept
		// button.
		if ("1".equals(model.getIs_allow())) {
			accept.setText("已添加");
			// Disabled, so a listener left over from a recycled row cannot fire here.
			accept.setEnabled(false);
		} else {
			accept.setText("接受");
			accept.setEnabled(true);
			// Set on each bind so the click acts on this row's request, not on one a recycled view
			// showed before.
			accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonBack back = new CommonBack();
					back.setCommonBack(new CommonBack.SuccessCallback() {
						@Override
						public void back() {
							// Changing the model, not the button, keeps the row showing 已添加 after
							// scrolling and redraws.
							model.setIs_allow("1");
							notifyDataSetChanged();
							// 接受后对方成为好友，通讯录里显示
							FriendModel friend = new FriendModel();
							friend.setId(model.getUid());
							friend.setRemark(model.getNickname());
							friend.setAvatar(model.getAvatar());
							// The chat id is built as the fixed prefix plus the requester's uid.
							friend.setHx_id("dalian_" + model.getUid());
							// Takes the first character of the nickname, which must be non-empty
							// for substring(0, 1). Only the first character of convert's result is
							// kept, upper-cased. A result outside A–Z, such as a digit, gives the
							// header "#".
							String letter = CharacterParser.getInstance().convert(model.getNickname().substring(0, 1))
									.substring(0, 1).toUpperCase();
							friend.setHeader(letter.matches("[A-Z]") ? letter : "#");
							// replace keys on the contacts primary key id, so an earlier row for
							// this uid is overwritten rather than duplicated.
							new ContactDao(getContext()).saveContact(friend);
							ContactProvider.addCacheFriend(friend);
						}
					});
					NetManger.getNetManger(getContext()).acceptAddFriend(UserUtils.getUserId(), UserUtils.getKey(),
							model.getUid(), back);
				}
			});
		}
		return convertView;
	}
}
