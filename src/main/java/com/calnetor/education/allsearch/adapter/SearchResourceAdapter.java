/*
 * Binds search-result entries to list rows, one ResourceSearchEntity per position, and reuses
 * inflated rows through a view holder kept in each row's tag. Each bind loads the cover through
 * the shared ImageLoader singleton and fills the text fields. It also turns the creation time,
 * given in seconds, into a yyyy-MM-dd string. Finally it sets a click listener that opens a detail
 * screen chosen by the entry's type.
 */
package com.calnetor.education.allsearch.adapter;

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
import com.calnetor.education.allsearch.entity.ResourceSearchEntity;
import com.calnetor.education.find.FindExerciseDetail;
import com.calnetor.education.my.MySaveDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 搜索-》资源适配器
 */
public class SearchResourceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up after
     * notifyDataSetChanged, and getCount always reads its current size.
     */
    private List<ResourceSearchEntity> resourceList;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    public SearchResourceAdapter(Context context, List<ResourceSearchEntity> resourceList) {
        this.context = context;
        this.resourceList = resourceList;

        imageLoader = ImageLoader.getInstance();
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_198)
                .showImageForEmptyUri(R.drawable.ic_default_198)
                .showImageOnFail(R.drawable.ic_default_198)
                .cacheInMemory(true) // 缓存到内存
                .cacheOnDisk(true)  // 缓存到硬盘
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // The list must not be null here; its size is the number of rows shown.
        return resourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResourceViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // child views are looked up once. Recycled rows get the same holder back from their tag,
        // which skips the findViewById calls.
        if (convertView == null) {
            holder = new ResourceViewHolder();
            convertView = View.inflate(context, R.layout.list_item_search_resource, null);
            holder.rl_resource = (RelativeLayout)convertView.findViewById(R.id.rl_resource);
            holder.tv_resource_title = (TextView) convertView.findViewById(R.id.tv_resource_title);
            holder.tv_resource_content = (TextView) convertView.findViewById(R.id.tv_resource_content);
            holder.iv_resource_cover = (ImageView) convertView.findViewById(R.id.iv_resource_cover);
            holder.tv_resource_from_name = (TextView) convertView.findViewById(R.id.tv_resource_from_name);
            holder.tv_resource_date = (TextView) convertView.findViewById(R.id.tv_resource_date);
            convertView.setTag(holder);
        }else {
            holder = (ResourceViewHolder)convertView.getTag();
        }

        // Declared final so the click listener below captures the entry for this position at bind
        // time.
        final ResourceSearchEntity rEntity = resourceList.get(position);
        // Called on every bind, recycled rows included, so the view shows this entry's cover
        // rather than the one from its previous position.
        imageLoader.displayImage(rEntity.getCover(),holder.iv_resource_cover);
        holder.tv_resource_title.setText(rEntity.getTitle());
        holder.tv_resource_content.setText(rEntity.getContent());
        holder.tv_resource_from_name.setText(rEntity.getName());
        // create_time must be a decimal string of seconds; anything else makes Long.parseLong
        // throw NumberFormatException.
        holder.tv_resource_date.setText(getDate(Long.parseLong(rEntity.getCreate_time())));
        // The listener is replaced on each bind, so a recycled row never opens the entry it showed
        // before.
        holder.rl_resource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" opens MySaveDetail with the id under "id" and an isFromAllSearch flag.
                // Type "2" opens FindExerciseDetail with the id under "ACTIVITY_ID" and type 1.
                // Any other type makes the click do nothing.
                if (rEntity.getType().equals("1")){//教学成果--》进入教学成果详情
                    context.startActivity(new Intent(context, MySaveDetail.class).putExtra("id",rEntity.getResource_id()).putExtra("isFromAllSearch",true));
                }else if (rEntity.getType().equals("2")){//活动--》进入活动详情
                    context.startActivity(new Intent(context, FindExerciseDetail.class).putExtra("ACTIVITY_ID", rEntity.getResource_id()).putExtra("type", 1));
                }
            }
        });
        return convertView;
    }

    //将秒级时间戳转为日期 yyyy-MM-dd
    private String getDate(long seconds) {
        // Date takes milliseconds, so seconds are multiplied by 1000: 86400 becomes 86,400,000 ms,
        // one day after the epoch, which prints as 1970-01-02 when the device's default time zone,
        // used by the formatter, is UTC.
        Date dateTime = new Date(seconds * 1000);
        GregorianCalendar gc= new GregorianCalendar();
        gc.setTime(dateTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(gc.getTime());
        return date;
    }

    /**
     * Holds the six child views of one row; one instance is stored in each inflated row's tag.
     */
    private class ResourceViewHolder{

        RelativeLayout rl_resource;
        TextView tv_resource_title;
        TextView tv_resource_content;
        ImageView iv_resource_cover;
        TextView tv_resource_from_name;
        TextView tv_resource_date;
    }
}
