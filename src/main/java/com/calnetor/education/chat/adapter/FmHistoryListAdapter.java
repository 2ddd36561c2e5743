/*
 * Shows past FM program sessions as list rows. Each row has an avatar loaded by Universal Image
 * Loader, the day, a start-end time range, the host nickname and three counters. The constructor
 * builds one set of display options, shared by every row, that shows default_avatar while loading,
 * for an empty URI and on failure, and caches in memory and on disk. Tapping a row's rl_fm area
 * opens ChatFmHistoryActivity with extras for that session.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.chat.activity.ChatFmHistoryActivity;
import com.calnetor.education.model.FmModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FmHistoryListAdapter extends BaseAdapter {
    private Context context;
    private List<FmModel> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    public FmHistoryListAdapter(Context context, List<FmModel> list) {
        this.context = context;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        // RGB_565 decodes at two bytes per pixel instead of four, which halves avatar memory but
        // drops alpha.
        displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // Only a freshly inflated row looks up its children; a recycled row gets them back from
        // its tag.
        if (view == null)
        {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.list_item_fm_history,null);
            holder.rl_fm = (RelativeLayout) view.findViewById(R.id.rl_fm);
            holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_nick = (TextView) view.findViewById(R.id.tv_nick);
            holder.tv_praise_num = (TextView) view.findViewById(R.id.tv_praise_num);
            holder.tv_queue_num = (TextView) view.findViewById(R.id.tv_queue_num);
            holder.tv_watch_num = (TextView) view.findViewById(R.id.tv_watch_num);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        FmModel fm = list.get(position);
        imageLoader.displayImage(fm.getAvatar(), holder.iv_avatar, displayImageOptions);
        holder.tv_date.setText(fm.getDay());
        // The time reads as start, a hyphen, then end. For example, a start of 09:00 and an end of
        // 10:00 show as 09:00-10:00.
        holder.tv_time.setText(fm.getStart_time()+"-"+fm.getEnd_time());
        holder.tv_nick.setText(fm.getNickname());
        holder.tv_praise_num.setText(fm.getPraise_num());
        holder.tv_queue_num.setText(fm.getQueue_num());
        holder.tv_watch_num.setText(fm.getWatch_num());

        // A new listener is set on each bind and replaces the one left from the row's previous
        // position. It passes chatType 2, the session day and the session id as fm_id.
        // list.get(position) runs when the row is clicked, so it reads whatever the list holds at
        // that index at that moment.
        holder.rl_fm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // 进入聊天页面
                context.startActivity(new Intent(context, ChatFmHistoryActivity.class).putExtra("chatType", 2).putExtra("day",(list.get(position).getDay())).putExtra("fm_id",list.get(position).getId()));

            }
        });


        holder.iv_avatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        return view;
    }

    private class ViewHolder
    {
        private RelativeLayout rl_fm;
        private ImageView iv_avatar;
        private TextView tv_date;
        private TextView tv_time;
        private TextView tv_nick;
        private TextView tv_praise_num;
        private TextView tv_queue_num;
        private TextView tv_watch_num;
    }

}
