/*
 * Binds each GetHarvestModel share post to a recycled row. Each row shows the poster's avatar and
 * nickname, the post text with an optional three-column image grid, the share date, the linked
 * activity's cover and title, and a praise count with a praise button. Tapping the content area
 * opens FindExerciseDetail for the post's activity. Tapping a grid image opens ImagePagerActivity
 * at that image. Every click lambda captures the row position and reads mList only when tapped, so
 * the list contents should stay in step with what was bound.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.find.FindExerciseDetail;
import com.calnetor.education.find.widget.NoScrollGridView;
import com.calnetor.education.model.GetHarvestModel;
import com.calnetor.education.model.ImgModel;
import com.calnetor.education.utils.DateUtils;
import com.calnetor.education.view.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds shared activity posts. A praise tap is passed to the PraiseListener along with the share's
 * id.
 */
public class FindSharePlayAdapter extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Called without a null check, so a null listener fails only when the button of an unpraised
     * post is tapped.
     */
    PraiseListener listener;

    public interface PraiseListener {
        void OnPraiseClick(String shareId);
    }

    private Context mContext;
    private List<GetHarvestModel> mList;

    public FindSharePlayAdapter(Context mContext, List<GetHarvestModel> mList,PraiseListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder ;
        // Inflates and caches child views only when no recycled row is supplied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.share_play_item, viewGroup,  false);
            holder.iv_share_play_image = (ImageView) convertView.findViewById(R.id.iv_share_play_image);
            holder.iv_exercise_list_share = (ImageView) convertView.findViewById(R.id.iv_exercise_list_share);
            holder.tv_share_name = (TextView) convertView.findViewById(R.id.tv_share_name);
            holder.circle_user_share = (TextView) convertView.findViewById(R.id.circle_user_share);
            holder.garten_name_share = (TextView) convertView.findViewById(R.id.garten_name_share);
            holder.tv_activity_date_share = (TextView) convertView.findViewById(R.id.tv_activity_date_share);
            holder.bt_share_play = (Button) convertView.findViewById(R.id.bt_share_play);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView_share);
            holder.ll_share_content = (LinearLayout) convertView.findViewById(R.id.ll_share_content);
            holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mList.get(position).getNickname() != null) {
            holder.tv_share_name.setText(mList.get(position).getNickname());
        }
        if (mList.get(position).getAvatar() != null) {
            imageLoader.displayImage(mList.get(position).getAvatar(), holder.iv_share_play_image);
        }

        // TextUtils.isEmpty skips both null and empty counts; a count of "3" is shown as
        // "3个人觉得很赞".
        if (!TextUtils.isEmpty(mList.get(position).getPriseNum())) {
            holder.tv_praise.setText(mList.get(position).getPriseNum() + "个人觉得很赞");
        }

        if (mList.get(position).getContent() != null) {
            // Type "1" is a text-only post. Clearing the grid adapter keeps a recycled row from
            // showing the images of an earlier post.
            if ("1".equals(mList.get(position).getType())) {
                //没有图片
                holder.circle_user_share.setText(mList.get(position).getContent());
                holder.gridView.setAdapter(null);
            } else {
                //有图片
                holder.circle_user_share.setText(mList.get(position).getContent());
                // Any other type builds a new MyGridAdapter on every bind, from the sharePic URL
                // of each ImgModel. getImg must be non-null here or the loop throws.
                holder.gridView.setNumColumns(3);
                final List<String> imgList = new ArrayList<>();
                for (ImgModel bean : mList.get(position).getImg()) {
                    imgList.add(bean.getSharePic());
                }
                MyGridAdapter adapter = new MyGridAdapter(imgList, mContext);
                holder.gridView.setAdapter(adapter);
                // imageIndex is the tapped image inside the grid. position is the list row, used to
                // look up the poster's uid.
                holder.gridView.setOnItemClickListener((adapterView, view, imageIndex, id) -> imageBrower(imageIndex, imgList.toArray(new String[0]), position));
            }

        }

        if (mList.get(position).getShareTime() != null) {
            // ShareTime must hold a numeric string. Long.parseLong throws NumberFormatException
            // otherwise, and the parsed value is then formatted by DateUtils.
            String date = DateUtils.getDateToString(Long.parseLong(mList.get(position).getShareTime()));
            holder.tv_activity_date_share.setText(date);
        }
        if (mList.get(position).getCover() != null) {
            imageLoader.displayImage(mList.get(position).getCover(), holder.iv_exercise_list_share);
        }
        if (mList.get(position).getTitle() != null) {
            holder.garten_name_share.setText(mList.get(position).getTitle());
        }


        // The detail screen receives the post's activity id under the extra key ACTIVITY_ID.
        holder.ll_share_content.setOnClickListener(v -> {
            Intent intent=new Intent(mContext, FindExerciseDetail.class);
            intent.putExtra("ACTIVITY_ID",mList.get(position).getActivityId());
            mContext.startActivity(intent);
        });

        // An isPrise of "1" marks the post as already praised. The button reads 已点赞 and its click
        // listener is removed, so a recycled row cannot send a second praise. Otherwise the button
        // reads 点赞 and sends this post's id to the listener.
        if (TextUtils.equals(mList.get(position).getIsPrise(), "1")) {
            holder.bt_share_play.setText("已点赞");
            holder.bt_share_play.setOnClickListener(null);
        } else {
            holder.bt_share_play.setText("点赞");
            holder.bt_share_play.setOnClickListener(v -> listener.OnPraiseClick(mList.get(position).getId()));
        }


        return convertView;
    }


    /**
     * Caches the child views of one share row.
     */
    public class ViewHolder {
        ImageView iv_share_play_image;
        ImageView iv_exercise_list_share;
        TextView tv_share_name;
        TextView circle_user_share;
        TextView garten_name_share;
        TextView tv_activity_date_share;
        Button bt_share_play;
        TextView tv_praise;
        NoScrollGridView gridView;

        LinearLayout ll_share_content;
    }

    /**
     * Opens the image pager on urls, starting at index position. itemPosition is the list row and
     * supplies the poster's uid as pid.
     */
    private void imageBrower(int position, String[] urls, int itemPosition) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("pid",mList.get(itemPosition).getUid());
        mContext.startActivity(intent);
    }


}
