/*
 * Lays out today's and tomorrow's FM programs in one list, with a day header before each group.
 * Position 0 is the 今天 (today) header, and the next nowList.size() positions are today's programs.
 * The 明天 (tomorrow) header follows, then tomorrow's programs. Every row inflates one layout that
 * holds both a header block and a program block, and getView shows one block and hides the other.
 * A click listener is set only on today's programs that are already running, and it opens
 * ChatFMActivity for that fm_id.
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
import com.calnetor.education.chat.activity.ChatFMActivity;
import com.calnetor.education.model.FmModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FmListAdapter extends BaseAdapter {
    private Context context;
    private List<FmModel> nowList;
    private List<FmModel> tomList;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    public FmListAdapter(Context context, List<FmModel> nowList,List<FmModel> tomList) {
        this.context = context;
        this.nowList = nowList;
        this.tomList = tomList;
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // Two extra rows hold the day headers. For example, 2 programs today and 3 tomorrow give 7
        // rows: 0 is a header, 1-2 are today, 3 is a header and 4-6 are tomorrow. With both lists
        // empty, the two headers still show.
        return nowList.size()+tomList.size()+2;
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
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        if (view == null)
        {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.list_item_fm_list,null);
            holder.rl_day = (RelativeLayout) view.findViewById(R.id.rl_day);
            holder.tv_day = (TextView) view.findViewById(R.id.tv_day);
            holder.v_space = view.findViewById(R.id.v_space);

            holder.rl_fm = (RelativeLayout) view.findViewById(R.id.rl_fm);
            holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_status=(TextView)view.findViewById(R.id.tv_status);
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

        // The four position ranges below cover every position without overlap, so exactly one
        // branch runs per call. Each header branch sets both blocks' visibility because a recycled
        // row may last have shown the other kind.
        if (position==0)
        {
            holder.rl_day.setVisibility(View.VISIBLE);
            holder.rl_fm.setVisibility(View.GONE);
            // The spacer stays hidden above the first header and is shown only before the tomorrow
            // header.
            holder.v_space.setVisibility(View.GONE);

            holder.tv_day.setText("今天");
        }

        if (position>0 && position<=nowList.size())
        {
            holder.rl_day.setVisibility(View.GONE);
            holder.rl_fm.setVisibility(View.VISIBLE);
            // The header takes position 0, so position 1 is nowList index 0.
            final FmModel fm = nowList.get(position-1);
            imageLoader.displayImage(fm.getAvatar(), holder.iv_avatar, displayImageOptions);
            holder.tv_date.setText(fm.getDay());
            holder.tv_time.setText(fm.getStart_time()+"-"+fm.getEnd_time());
            // A getIs_start value of "1" shows the program as running (进行中). Any other value shows
            // it as not started (未开始).
            holder.tv_status.setText(fm.getIs_start().equals("1") ? "进行中" : "未开始");
            // 进行中的节目点开进入直播间
            holder.rl_fm.setOnClickListener(fm.getIs_start().equals("1") ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ChatFMActivity.class).putExtra("fm_id", fm.getId()));
                }
            } : null);
            holder.tv_nick.setText(fm.getNickname());
            holder.tv_praise_num.setText(fm.getPraise_num());
            holder.tv_queue_num.setText(fm.getQueue_num());
            holder.tv_watch_num.setText(fm.getWatch_num());
        }

        if (position==nowList.size()+1)
        {
            holder.rl_day.setVisibility(View.VISIBLE);
            holder.rl_fm.setVisibility(View.GONE);
            holder.v_space.setVisibility(View.VISIBLE);

            holder.tv_day.setText("明天");
        }

        if (position>(nowList.size()+1))
        {
            // Both headers and today's programs come before this row. With 2 programs today,
            // position 4 maps to tomList index 0.
            FmModel fm = tomList.get(position-nowList.size()-2);
            holder.rl_day.setVisibility(View.GONE);
            holder.rl_fm.setVisibility(View.VISIBLE);
            imageLoader.displayImage(fm.getAvatar(), holder.iv_avatar, displayImageOptions);
            holder.tv_date.setText(fm.getDay());
            holder.tv_time.setText(fm.getStart_time()+"-"+fm.getEnd_time());
            // Tomorrow's programs always read as not started. Their listener is cleared so a
            // recycled row from today cannot open a live room.
            holder.tv_status.setText("未开始");
            holder.rl_fm.setOnClickListener(null);
            holder.tv_nick.setText(fm.getNickname());
            holder.tv_praise_num.setText(fm.getPraise_num());
            holder.tv_queue_num.setText(fm.getQueue_num());
            holder.tv_watch_num.setText(fm.getWatch_num());
        }

        return view;
    }

    private class ViewHolder
    {
        private RelativeLayout rl_day;
        private TextView tv_day;
        private View v_space;

        private RelativeLayout rl_fm;
        private ImageView iv_avatar;
        private TextView tv_date;
        private TextView tv_time;
        private TextView tv_status;
        private TextView tv_nick;
        private TextView tv_praise_num;
        private TextView tv_queue_num;
        private TextView tv_watch_num;
    }
}
