/*
 * Shows a queue of users as avatar and nickname rows, reading directly from the list passed to the
 * constructor. The list is kept by reference, so the owner edits it and calls notifyDataSetChanged
 * to refresh. Item ids are just positions, so they shift whenever the list changes order.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 心灵FM排队列表：头像和昵称，点击由列表的 OnItemClickListener 处理
 */
public class FmQueueListAdapter extends BaseAdapter {
    private Context context;
    private List<UserModel> list;

    public FmQueueListAdapter(Context context, List<UserModel> list) {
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
            // Inflated with no parent, so the item layout's root layout_* attributes are not
            // applied.
            view = View.inflate(context, R.layout.list_item_fm_queue, null);
        }
        ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView tv_nick = (TextView) view.findViewById(R.id.tv_nick);
        UserModel user = list.get(position);
        tv_nick.setText(user.getNickname());
        // Reset to the default first so a recycled row does not show the previous user while the
        // image loads.
        iv_avatar.setImageResource(R.drawable.default_avatar);
        ImageLoader.getInstance().displayImage(user.getAvatar(), iv_avatar);
        return view;
    }
}
