/*
 * Backs a share-to-group list with one row per group showing its avatar and name. It reuses the
 * friend-share row layout with the letter header always hidden.
 */
package com.calnetor.education.my.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.model.GroupModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分享到群：每行一个群（头像和群名）
 */
public class SelectGroupToShareAdapter extends BaseAdapter {
    private Activity context;
    private List<GroupModel> list;

    public SelectGroupToShareAdapter(Activity context, List<GroupModel> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.list_item_select_share, null);
        }
        // Group rows never use the layout's letter header; hiding it on every bind also clears it
        // on recycled views.
        view.findViewById(R.id.tv_header).setVisibility(View.GONE);
        ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        GroupModel group = list.get(position);
        tv_name.setText(group.getGroup_name());
        // The group icon shows until the loader puts the group's avatar in place, and it replaces
        // a recycled row's old picture.
        iv_avatar.setImageResource(R.drawable.groups_icon);
        ImageLoader.getInstance().displayImage(group.getGroup_avatar(), iv_avatar);
        return view;
    }
}
