/*
 * Binds one group's entries inside a row of the outer date list; each entry's content_type picks a
 * layout. Type "1" shows an image block with either one large image or a two-column grid of at
 * most four thumbnails, type "2" shows text on an article background, and types "3" and "4" show
 * an article card with title, text and an icon. Images load through the shared Universal Image
 * Loader singleton, and grid taps open ImagePager1Activity at the tapped index. setData must be
 * called before the adapter is used, because getCount dereferences mList without a check.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.find.widget.NoScrollGridView;
import com.calnetor.education.model.Data1;
import com.calnetor.education.utils.CollectionUtils;
import com.calnetor.education.view.ImagePager1Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的圈子的数据
 */
public class MyCircleItemAdapter extends BaseAdapter {
    private List<Data1> mList;
    private Context mContext;
    /**
     * Stored by setId but not read anywhere else in this class.
     */
    private String id;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public String getLastItemId() {
        // Goes through getCount, so it reads the list exactly as it was passed to setData.
        return  mList.get(getCount()-1).getId();
    }

    public void setId(String id) {
        this.id = id;
    }

    public MyCircleItemAdapter(Context _context) {
        mContext = _context;
    }

    public void setData(List<Data1> _list) {

        this.mList = _list;
    }

    @Override
    public int getCount() {
        // Unlike the outer adapter there is no null check, so the list must be set first.
        return mList.size();
    }

    @Override
    public Data1 getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Views are looked up once per inflated row and cached in the holder tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_circle_item_item, parent, false);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView1);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_circle_itme);
            holder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
            holder.tvMyCircleTime = (TextView) convertView.findViewById(R.id.tv_my_circle_time);
            holder.ivImageContent = (ImageView) convertView.findViewById(R.id.iv_image_content);
            holder.textContent = (TextView) convertView.findViewById(R.id.text_content);
            holder.tvIamgeCount = (TextView) convertView.findViewById(R.id.tv_iamge_count);

            holder.ll_wenzhang = (LinearLayout) convertView.findViewById(R.id.ll_activity_layout);
            holder.text_content1 = (RelativeLayout) convertView.findViewById(R.id.text_content1);
            holder.circle_user_content1 = (TextView) convertView.findViewById(R.id.circle_user_content1);

            holder.circle_image_contain = (FrameLayout) convertView.findViewById(R.id.circle_image_contain);
            holder.iv_title_icon = (ImageView) convertView.findViewById(R.id.iv_title_icon);
            holder.tv_title_text = (TextView) convertView.findViewById(R.id.tv_title_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            Data1 data = getItem(position);

            //内容类型 1图片 2文字 3文章 4视频
            if(data.getContent_type().equals("1")){
                holder.ll_layout.setVisibility(View.VISIBLE);
                holder.relativeLayout.setVisibility(View.VISIBLE);
                holder.ll_wenzhang.setVisibility(View.GONE);
                // Clears the article background that a type "2" entry may have left on a reused
                // view.
                holder.textContent.setBackgroundResource(0);
                if (data.getDynamic_img_num() != null && data.getDynamic_img()!=null) {
                    holder.tvIamgeCount.setVisibility(View.VISIBLE);
                    // An image count of "3" displays as "共3张".
                    holder.tvIamgeCount.setText("共" + data.getDynamic_img_num() + "张");

                    if (data.getDynamic_content() != null) {
                        holder.textContent.setVisibility(View.VISIBLE);
                        holder.textContent.setText(data.getDynamic_content());
                    } else {
                        holder.textContent.setVisibility(View.GONE);
                    }
                    if (!CollectionUtils.isEmpty(data.getDynamic_img())){
                        if (data.getDynamic_img().size() == 1) {
                            //当只有一张的时候显示的空间要大
                            holder.gridView.setVisibility(View.GONE);
                            holder.ivImageContent.setVisibility(View.VISIBLE);
                            holder.ll_wenzhang.setVisibility(View.GONE);
                            //显示高宽
                            int width = Integer.valueOf(mList.get(position).getWidth());
                            int height = Integer.valueOf(mList.get(position).getHeight());
                            if(height > 0){//最小高度
                                holder.ivImageContent.setMinimumHeight(height);
                            }
                            if(width > 0){//最小宽度
                                holder.ivImageContent.setMinimumWidth(width);
                            }
                            imageLoader.displayImage(data.getDynamic_img().get(0), holder.ivImageContent);
                        } else if (data.getDynamic_img().size() > 1) {
                            holder.gridView.setVisibility(View.VISIBLE);
                            // Two columns, so the grid holds up to four thumbnails as two rows of
                            // two.
                            holder.gridView.setNumColumns(2);
                            holder.ivImageContent.setVisibility(View.GONE);
                            //显示高宽
                            int width = Integer.valueOf(mList.get(position).getWidth());
                            int height = Integer.valueOf(mList.get(position).getHeight());
                            getGridData(holder, data, width, height);
                        }
                    }
                }
            }else if(data.getContent_type().equals("2")){
                // Empty text hides the text view.
                if (!TextUtils.isEmpty(data.getDynamic_content())) {
                    holder.textContent.setVisibility(View.VISIBLE);
                    holder.textContent.setText(data.getDynamic_content());
                    // Type "2" text gets the article background that type "1" clears.
                    holder.textContent.setBackgroundResource(R.drawable.article_bg);
                } else {
                    holder.textContent.setVisibility(View.GONE);
                }
                holder.ll_layout.setVisibility(View.VISIBLE);
                holder.ll_wenzhang.setVisibility(View.GONE);
                holder.relativeLayout.setVisibility(View.GONE);
                // Hides the image count that a type "1" entry may have shown on a reused view.
                holder.tvIamgeCount.setVisibility(View.GONE);
            }else if(data.getContent_type().equals("3")) {
                holder.relativeLayout.setVisibility(View.GONE);
                holder.ll_layout.setVisibility(View.GONE);
                holder.ll_wenzhang.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getDynamic_content())) {
                    holder.text_content1.setVisibility(View.VISIBLE);
                    holder.circle_user_content1.setText(data.getDynamic_content());
                } else {
                    holder.text_content1.setVisibility(View.GONE);
                }
                if (data.getDynamic_title()!=null){
                    holder.tv_title_text.setText(data.getDynamic_title());
                }else{
                    holder.tv_title_text.setText("");
                }
                // Cancels any load still pending for this reused icon view before the placeholder
                // is set, so an earlier entry's image cannot land on this one; the placeholder
                // stays unless there is exactly one image.
                imageLoader.cancelDisplayTask(holder.iv_title_icon);
                holder.iv_title_icon.setImageResource(R.drawable.icon_default_phtot);
                if (data.getDynamic_img()!=null) {
                    if (data.getDynamic_img().size() == 1) {
                        imageLoader.displayImage(data.getDynamic_img().get(0),holder.iv_title_icon);
                    }
                }
            }else if(data.getContent_type().equals("4")){
                holder.relativeLayout.setVisibility(View.GONE);
                holder.ll_layout.setVisibility(View.GONE);
                holder.ll_wenzhang.setVisibility(View.VISIBLE);
                // Unlike type "3", only null hides the text block, so an empty string shows the
                // block with no text.
                if (data.getDynamic_content()!= null) {
                    holder.text_content1.setVisibility(View.VISIBLE);
                    holder.circle_user_content1.setText(data.getDynamic_content());
                }else{
                    holder.text_content1.setVisibility(View.GONE);
                }
                if (data.getDynamic_title()!=null){
                    holder.tv_title_text.setText(data.getDynamic_title());
                }else{
                    holder.tv_title_text.setText("");
                }
                imageLoader.cancelDisplayTask(holder.iv_title_icon);
                holder.iv_title_icon.setImageResource(R.drawable.icon_default_phtot);
                if (data.getDynamic_img()!=null) {
                    if (data.getDynamic_img().size() == 1) {
                        imageLoader.displayImage(data.getDynamic_img().get(0),holder.iv_title_icon);
                    }
                }
            }
        return convertView;
    }

    /**
     * 加载GridView
     */
    private void getGridData(ViewHolder holder, Data1 item, int width, int height) {

        MyGridDetailAdapter adapter = null;

        // Seven images give a subList of the first four, a view over the entry's own list rather
        // than a separate list.
        if (item.getDynamic_img().size() <= 4) {
            adapter = new MyGridDetailAdapter(item.getDynamic_img(), mContext);
        } else {
            adapter = new MyGridDetailAdapter(item.getDynamic_img().subList(0, 4), mContext);
        }
        // The entry's parsed width and height are handed to the grid adapter.
        adapter.setWidth(width);
        adapter.setHeight(height);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pid = item.getId();
                // The tapped grid position indexes into the full dynamic_img_old list, so tapping
                // thumbnail 2 opens the pager at image 2 of that list.
                imageBrower(position, item.getDynamic_img_old().toArray(new String[0]), pid);
            }
        });
    }

    /**
     * Same launch as the outer adapter's pager, without the content argument.
     */
    private void imageBrower(int position, String[] urls, String id) {
        Intent intent = new Intent(mContext, ImagePager1Activity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("id",id);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    public class ViewHolder {
        ImageView ivImageContent;
        NoScrollGridView gridView;
        TextView tvMyCircleTime;
        TextView textContent;
        TextView tvIamgeCount;
        RelativeLayout relativeLayout;
        LinearLayout ll_layout;
        LinearLayout ll_wenzhang;//文章
        RelativeLayout text_content1;
        TextView  circle_user_content1;

        FrameLayout circle_image_contain;
        ImageView  iv_title_icon;
        TextView tv_title_text;
    }
}
