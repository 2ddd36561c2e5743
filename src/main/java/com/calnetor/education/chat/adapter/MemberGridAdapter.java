/*
 * Base grid for member lists whose last cell is always an add action. Subclasses decide who is
 * removable, what add does and how a removal request is sent; this class owns delMode, the view
 * binding and the reply handling. A long press on a removable member turns on delMode for the
 * whole grid. Tapping a removable member then calls remove with a handler that, on code "0", calls
 * removed to drop the member and redraw. Code "99" goes to RemoteLoginUtil, other codes show the
 * server's msg, and parse or network errors show a toast.
 */
package com.calnetor.education.chat.adapter;

import android.app.Activity;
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
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

/**
 * 成员格子（群成员、隐私名单）：每人一格（头像、昵称），最后一格"添加"。长按一个可移除的成员进入删除模式
 * （delMode），这时点他就在服务器上移除；不在删除模式时点击交给格子本身
 */
public abstract class MemberGridAdapter extends BaseAdapter {

	/**
	 * Public, and only ever set to true inside this class; clearing it is left to outside code.
	 */
	public boolean delMode = false;

	protected final Activity activity;
	/**
	 * Shared with the caller by reference; removed deletes from this same list.
	 */
	protected final List<UserModel> members;

	protected MemberGridAdapter(Activity activity, List<UserModel> members) {
		this.activity = activity;
		this.members = members;
	}

	/** 这个成员能否移除 */
	protected abstract boolean removable(UserModel user);

	/** 点了"添加" */
	protected abstract void add();

	/** 在服务器上移除，回答交给 answer */
	protected abstract void remove(UserModel user, AsyncHttpResponseHandler answer);

	/** 服务器已移除 */
	protected void removed(UserModel user) {
		members.remove(user);
		notifyDataSetChanged();
	}

	/** 当前名单的成员 id */
	protected String[] memberIds() {
		String[] ids = new String[members.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = members.get(i).getId();
		}
		return ids;
	}

	@Override
	public int getCount() {
		// One extra cell for add. With 3 members there are 4 cells: positions 0–2 are members and
		// position 3 is add.
		return members.size() + 1;
	}

	@Override
	public UserModel getItem(int position) {
		// Returns null for the add cell, so anything reading items by position must check for it.
		return position < members.size() ? members.get(position) : null;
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
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView delete = (TextView) convertView.findViewById(R.id.tv_delete);
		((AdapterView<?>) parent).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> grid, View view, int position, long id) {
				if (position < members.size() && removable(members.get(position))) {
					delMode = true;
					notifyDataSetChanged();
					return true;
				}
				return false;
			}
		});
		// position == members.size() is the add cell. It returns early, so none of the member
		// binding below runs for it.
		if (position == members.size()) {
			avatar.setImageResource(R.drawable.find_add_pic);
			name.setText("添加");
			// Hidden explicitly because a recycled view may have last shown a member with the
			// delete mark.
			delete.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					add();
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
		// delMode alone is not enough. Members that removable rejects keep their normal look even
		// in delete mode.
		boolean removing = delMode && removable(user);
		delete.setVisibility(removing ? View.VISIBLE : View.GONE);
		if (removing) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					remove(user, answer(user));
				}
			});
		} else {
			// Clears a listener left on a recycled removal cell. setClickable(false) is also
			// needed: a clickable child consumes the tap, and the grid's own item click would
			// never fire.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	private AsyncHttpResponseHandler answer(final UserModel user) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// A body that is not JSON, or lacks "code", lands in the catch and shows the
					// parse-error toast.
					JSONObject json = new JSONObject(new String(responseBody));
					String code = json.getString("code");
					if ("0".equals(code)) {
						// The member is dropped locally only here, after the server confirms with
						// code "0".
						removed(user);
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
		};
	}
}
