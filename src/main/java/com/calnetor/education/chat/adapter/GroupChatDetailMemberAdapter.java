package com.calnetor.education.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.chat.activity.GroupChatAddContactActivity;
import com.calnetor.education.chat.activity.GroupChatDetailActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.Urls;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

/**
 * 群成员：每个成员一格，最后一格"添加"打开 GroupChatAddContactActivity。群主长按一个别的成员进入删除模式，
 * 这时点一个成员把他移出群（group/delgroupuid）
 */
public class GroupChatDetailMemberAdapter extends BaseAdapter {

	public boolean delMode = false;

	private final Context context;
	private final List<UserModel> members;
	private final boolean isAdmin;
	private final String group_num;

	public GroupChatDetailMemberAdapter(Context context, List<UserModel> members, boolean isAdmin, String group_num) {
		this.context = context;
		this.members = members;
		this.isAdmin = isAdmin;
		this.group_num = group_num;
	}

	@Override
	public int getCount() {
		return members.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < members.size() ? members.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_except_member, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView delete = (TextView) convertView.findViewById(R.id.tv_delete);
		if (position == members.size()) {
			avatar.setImageResource(R.drawable.find_add_pic);
			name.setText("添加");
			delete.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] selectedArray = new String[members.size()];
					for (int i = 0; i < members.size(); i++) {
						selectedArray[i] = members.get(i).getId();
					}
					((Activity) context).startActivityForResult(new Intent(context, GroupChatAddContactActivity.class)
							.putExtra("selectedArray", selectedArray).putExtra("group_num", group_num),
							GroupChatDetailActivity.TOADDGROUPUSER);
				}
			});
			return convertView;
		}
		final UserModel user = members.get(position);
		avatar.setImageResource(R.drawable.default_avatar);
		if (!TextUtils.isEmpty(user.getAvatar())) {
			ImageLoader.getInstance().displayImage(user.getAvatar(), avatar);
		}
		name.setText(user.getNickname());
		final boolean removable = isAdmin && !user.getId().equals(LoginUserProvider.getcurrentUserBean(context).getId());
		delete.setVisibility(delMode && removable ? View.VISIBLE : View.GONE);
		if (delMode && removable) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeMember(user);
				}
			});
		} else {
			// 点击交给 GridView，打开成员资料
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		if (isAdmin) {
			((AdapterView<?>) parent).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> grid, View view, int position, long id) {
					if (position < members.size()
							&& !members.get(position).getId().equals(LoginUserProvider.getcurrentUserBean(context).getId())) {
						delMode = true;
						notifyDataSetChanged();
						return true;
					}
					return false;
				}
			});
		}
		return convertView;
	}

	private void removeMember(final UserModel user) {
		UserModel me = LoginUserProvider.getcurrentUserBean(context);
		RequestParams params = new RequestParams();
		params.put("uid", me.getId());
		params.put("key", me.getKey());
		params.put("group_num", group_num);
		params.put("son_uid", user.getId());
		new AsyncHttpClient().post(Urls.DELGROUPUID, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					String code = json.getString("code");
					if ("0".equals(code)) {
						members.remove(user);
						notifyDataSetChanged();
						if (GroupChatDetailActivity.instance != null) {
							GroupChatDetailActivity.instance.updataTitle();
						}
					} else if ("99".equals(code)) {
						new RemoteLoginUtil().remoteLoginToDo((Activity) context);
					} else {
						Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "json解析异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
