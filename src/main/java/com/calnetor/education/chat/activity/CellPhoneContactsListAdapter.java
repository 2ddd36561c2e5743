/*
 * Renders phone contacts matched against the server in recycled rows grouped by header letter. The
 * state label takes one of three forms: a grey, unclickable "已添加" when is_friend is "1"; "邀请",
 * opening InvitedMessageActivity with type 4 and the mobile number, when the contact has no id;
 * otherwise "添加", opening VerifyInfoActivity for result with friend_id and request code 101. The
 * click handler casts the adapter's context to Activity, so the adapter must be built with an
 * Activity. The first row's header comparison gets null since there is no previous row.
 */
package com.calnetor.education.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.widget.Sidebar;
import com.calnetor.education.model.ServerContactModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 手机通讯录匹配结果，按首字母分组。已注册未加好友的可"添加"（验证信息页，结果回到请求码 101），
 * 未注册的可"邀请"（短信邀请页），已是好友的标"已添加"
 */
public class CellPhoneContactsListAdapter extends ArrayAdapter<ServerContactModel> {
	private final int res;

	public CellPhoneContactsListAdapter(Context context, int res, List<ServerContactModel> objects) {
		super(context, res, objects);
		this.res = res;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
		}
		// Final so the click listener below captures this row's model.
		final ServerContactModel model = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView state = (TextView) convertView.findViewById(R.id.tv_state);
		String letter = model.getHeader();
		Sidebar.showHeader(header, letter, position == 0 ? null : getItem(position - 1).getHeader());
		name.setText(model.getName());
		avatar.setImageResource(R.drawable.default_avatar);
		if (!TextUtils.isEmpty(model.getAvatar())) {
			ImageLoader.getInstance().displayImage(model.getAvatar(), avatar);
		}
		// The label shows in every state; only its text, colour, background and click behaviour
		// change.
		state.setVisibility(View.VISIBLE);
		if ("1".equals(model.getIs_friend())) {
			state.setText("已添加");
			state.setTextColor(getContext().getResources().getColor(R.color.text_grey));
			state.setBackgroundColor(Color.TRANSPARENT);
			// A recycled row may still carry the listener from an invite or add row, so it is
			// cleared and the row made unclickable again.
			state.setOnClickListener(null);
			state.setClickable(false);
		} else {
			// The same empty-id test picks the label text here and the action in onClick, so the
			// two always match.
			state.setText(TextUtils.isEmpty(model.getId()) ? "邀请" : "添加");
			state.setTextColor(getContext().getResources().getColor(R.color.text_light));
			state.setBackgroundResource(R.drawable.button_bg);
			state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast needs an Activity context; the add result comes back to that
					// activity with request code 101.
					Activity activity = (Activity) getContext();
					if (TextUtils.isEmpty(model.getId())) {
						activity.startActivity(new Intent(activity, InvitedMessageActivity.class)
								.putExtra("type", 4).putExtra("mobile", model.getMobile()));
					} else {
						activity.startActivityForResult(new Intent(activity, VerifyInfoActivity.class)
								.putExtra("friend_id", model.getId()), 101);
					}
				}
			});
		}
		return convertView;
	}
}
