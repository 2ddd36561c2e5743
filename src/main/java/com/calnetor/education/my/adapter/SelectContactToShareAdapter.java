/*
 * Backs a share-to-friend list. Row 0 is a fixed "select group chat" entry, and each later row
 * shows friend position-1 with its avatar, remark and a letter header. The header appears only on
 * the first friend of each run of equal headers, so the list must already be sorted by header for
 * the groups to show correctly.
 */
package com.calnetor.education.my.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.model.FriendModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分享给好友：第 0 行是“选择群聊”，之后每行一个好友（position-1）
 */
public class SelectContactToShareAdapter extends BaseAdapter {
    private Activity context;
    private List<FriendModel> list;

    public SelectContactToShareAdapter(Activity context, List<FriendModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // One extra row for the group-chat entry, so an empty friend list still shows one row.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no model and gives null, so callers must check for it before casting.
        return position == 0 ? null : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Rows are recycled, so each branch below resets the header visibility and the avatar
            // it uses.
            view = View.inflate(context, R.layout.list_item_select_share, null);
        }
        TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
        ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        if (position == 0) {
            tv_header.setVisibility(View.GONE);
            iv_avatar.setImageResource(R.drawable.groups_icon);
            tv_name.setText("选择群聊");
            return view;
        }
        FriendModel friend = list.get(position - 1);
        String header = friend.getHeader();
        // 每组的第一个好友显示首字母
        if (header != null && (position == 1 || !header.equals(list.get(position - 2).getHeader()))) {
            tv_header.setVisibility(View.VISIBLE);
            tv_header.setText(header);
        } else {
            tv_header.setVisibility(View.GONE);
        }
        tv_name.setText(friend.getRemark());
        // The default avatar is set first so a recycled row doesn't show the previous friend's
        // picture while the new one loads.
        iv_avatar.setImageResource(R.drawable.default_avatar);
        ImageLoader.getInstance().displayImage(friend.getAvatar(), iv_avatar);
        return view;
    }
}
