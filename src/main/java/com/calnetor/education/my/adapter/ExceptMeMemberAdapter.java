package com.calnetor.education.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.my.MySettingSecretExceptOtherAddActivity;
import com.calnetor.education.my.YinSiContactListActivity;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

/**
 * Members of a dynamic-auth list (type "my": may not see my dynamics; "other": whose dynamics I
 * don't see). A long press turns on delMode; then a tap removes that member on the server
 * (setting/deldynamicauth) and from the grid. The last cell adds members.
 */
public class ExceptMeMemberAdapter extends BaseAdapter {

	public boolean delMode = false;

	private final Activity activity;
	private final List<UserModel> userList;
	private final String type;

	public ExceptMeMemberAdapter(Activity activity, List<UserModel> userList) {
		this(activity, userList, "my");
	}

	public ExceptMeMemberAdapter(Activity activity, List<UserModel> userList, String type) {
		this.activity = activity;
		this.userList = userList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return userList.size() + 1;
	}

	@Override
	public UserModel getItem(int position) {
		return position < userList.size() ? userList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.grid_item_except_member, parent, false);
		}
		if (position == userList.size()) {
			return addCell(convertView);
		}
		final UserModel user = getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView delete = (TextView) convertView.findViewById(R.id.tv_delete);
		avatar.setImageResource(R.drawable.default_avatar);
		if (!TextUtils.isEmpty(user.getAvatar())) {
			ImageLoader.getInstance().displayImage(user.getAvatar(), avatar);
		}
		name.setText(user.getNickname());
		delete.setVisibility(delMode ? View.VISIBLE : View.GONE);
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				delMode = true;
				notifyDataSetChanged();
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delMode) {
					removeMember(user);
				}
			}
		});
		return convertView;
	}

	private void removeMember(final UserModel user) {
		UserModel me = LoginUserProvider.getcurrentUserBean(activity);
		NetManger.getNetManger(activity).removeDynamicauthlist(me.getId(), me.getKey(), user.getId(), type,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							String code = json.getString("code");
							if ("0".equals(code)) {
								userList.remove(user);
								notifyDataSetChanged();
							} else if ("99".equals(code)) {
								new RemoteLoginUtil().remoteLoginToDo(activity);
							} else {
								Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(activity, "json解析异常", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(activity, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 最后一格"添加"：不让看我的（my）从好友里挑（YinSiContactListActivity 返回 oid），
	 * 不看他的（other）在添加页里选好并保存；两者都以请求码 1 返回名单页
	 */
	private View addCell(View cell) {
		((ImageView) cell.findViewById(R.id.iv_avatar)).setImageResource(R.drawable.find_add_pic);
		((TextView) cell.findViewById(R.id.tv_name)).setText("添加");
		cell.findViewById(R.id.tv_delete).setVisibility(View.GONE);
		cell.setOnLongClickListener(null);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("my".equals(type)) {
					activity.startActivityForResult(new Intent(activity, YinSiContactListActivity.class).putExtra("type", "1"), 1);
				} else {
					String[] ids = new String[userList.size()];
					for (int i = 0; i < ids.length; i++) {
						ids[i] = userList.get(i).getId();
					}
					activity.startActivityForResult(new Intent(activity, MySettingSecretExceptOtherAddActivity.class)
							.putExtra("selectedArray", ids), 1);
				}
			}
		});
		return cell;
	}
}
