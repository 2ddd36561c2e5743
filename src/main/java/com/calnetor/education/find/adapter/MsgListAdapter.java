/*
 * Binds MsgModel notifications to recycled rows. Each row shows the sender's avatar and nickname,
 * and then either a like icon (msg_type "1") or the comment text (msg_type "2"). It also shows the
 * related post, as an image (content_type "1") or as text (content_type "2"), and a relative time.
 * Comment text and post text pass through replaceSpannable, which replaces bracketed emotion codes
 * with inline 15dp images. Those images come from the EmotionUtils table, which is loaded once in
 * the constructor.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseListAdapter;
import com.calnetor.education.model.MsgModel;
import com.calnetor.education.utils.CommUtils;
import com.calnetor.education.utils.DateUtils;
import com.calnetor.education.utils.EmotionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息列表
 */

public class MsgListAdapter extends BaseListAdapter {
    private List<MsgModel> mList;
    private EmotionUtils utils;
    /**
     * The emotion table is fetched once and passed to every getEmotionBitmap lookup, so rendering
     * a row does not reload it.
     */
    private List<Map<String, Object>> emotionData;
    private ImageLoader imageLoader = ImageLoader.getInstance();


    public MsgListAdapter(Context mContext, List<MsgModel> mList) {
        super(mContext);
        this.mList = mList;

        // The mContext used here and in getView is the field inherited from BaseListAdapter.
        utils = new EmotionUtils(mContext);
        emotionData = utils.getEmotions();

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, parent, false);
            holder.ivMsgItemHead = (ImageView) v.findViewById(R.id.iv_msg_item_head);
            holder.tvMsgNikeName = (TextView) v.findViewById(R.id.tv_msg_nike_name);
            holder.tvMsgCommentText = (TextView) v.findViewById(R.id.tv_msg_comment_text);
            holder.ivMsgItemdianzan = (ImageView) v.findViewById(R.id.iv_msg_itemdianzan);
            holder.tvMsgDate = (TextView) v.findViewById(R.id.tv_msg_date);
            holder.tvContentText = (TextView) v.findViewById(R.id.tv_content_text);
            holder.ivMsgContentImage = (ImageView) v.findViewById(R.id.iv_msg_content_image);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        if (mList.get(position).getNickname() != null) {
            holder.tvMsgNikeName.setText(mList.get(position).getNickname());
        }
        if (mList.get(position).getAvatar() != null) {
            imageLoader.displayImage(mList.get(position).getAvatar(), holder.ivMsgItemHead);
        }
        // INVISIBLE hides the unused view but keeps its space, so a like row and a comment row
        // keep the same layout.
        if (mList.get(position).getMsg_type() != null && mList.get(position).getMsg_type().equals("1")) {
            holder.ivMsgItemdianzan.setVisibility(View.VISIBLE);
            holder.tvMsgCommentText.setVisibility(View.INVISIBLE);
        } else if (mList.get(position).getMsg_type() != null && mList.get(position).getMsg_type().equals("2")) {
            holder.ivMsgItemdianzan.setVisibility(View.INVISIBLE);
            holder.tvMsgCommentText.setVisibility(View.VISIBLE);
            holder.tvMsgCommentText.setText(mList.get(position).getComment());
            // Must run after setText, because replaceSpannable reads the text the view currently
            // holds.
            replaceSpannable(holder.tvMsgCommentText);
        }


        // The post preview works the same way: an image for type "1", and emotion-rendered text
        // for type "2".
        if (mList.get(position).getContent_type() != null && mList.get(position).getContent_type().equals("1")) {
            holder.ivMsgContentImage.setVisibility(View.VISIBLE);
            holder.tvContentText.setVisibility(View.INVISIBLE);
            imageLoader.displayImage(mList.get(position).getDynamic_img(), holder.ivMsgContentImage);
        } else if (mList.get(position).getContent_type() != null && mList.get(position).getContent_type().equals("2")) {
            holder.ivMsgContentImage.setVisibility(View.INVISIBLE);
            holder.tvContentText.setVisibility(View.VISIBLE);
            holder.tvContentText.setText(mList.get(position).getDynamic_content());
            replaceSpannable(holder.tvContentText);
        }

        if (mList.get(position).getTime() != null) {
            Long time = Long.parseLong(mList.get(position).getTime());
            // getTime is treated as seconds since the epoch, since it is subtracted from the
            // millisecond clock divided by 1000. A time in the future gives a negative elapsed
            // value, which falls into the "刚刚" case.
            long elapsed = System.currentTimeMillis() / 1000 - time;

            // Example: elapsed 150 gives 150/60 = 2, shown as "2分钟前". An elapsed of 7200 gives
            // 7200/3600 = 2, shown as "2小时前".
            if (elapsed < 60) {
                holder.tvMsgDate.setText("刚刚");
            } else if (elapsed >= 60 && elapsed < 60 * 60) {
                int i = (int) (elapsed / 60);
                holder.tvMsgDate.setText(i + "分钟前");
            } else if (elapsed >= 60 * 60 && elapsed < 60 * 60 * 24) {
                int i = (int) (elapsed / (60 * 60));
                holder.tvMsgDate.setText(i + "小时前");
            } else {
                // j counts whole days. 100000 seconds gives j = 1, shown as 昨天, and 200000 gives j
                // = 2, which falls through to the formatted date. Any age from 24 up to just under
                // 48 hours counts as yesterday, whatever the calendar day.
                int j = (int) (elapsed / (60 * 60 * 24));
                if (j == 1) {
                    holder.tvMsgDate.setText("昨天");
                } else {
                    holder.tvMsgDate.setText(DateUtils.getDateToString(time));
                }
            }

        }


        return v;
    }


    /**
     * Caches the child views of one message row.
     */
    public class ViewHolder {
        private ImageView ivMsgItemHead;
        private TextView tvMsgNikeName;
        private TextView tvMsgCommentText;
        private ImageView ivMsgItemdianzan;
        private TextView tvMsgDate;
        private TextView tvContentText;
        private ImageView ivMsgContentImage;

    }


    /**
     * Rewrites the TextView's text in place. Each bracketed code found by the regex is looked up,
     * and only codes that resolve to a bitmap get an ImageSpan. Unknown codes stay as plain text.
     */
    public void replaceSpannable(TextView textView) {

        String text = textView.getText().toString();
        // 字符串是否包含表情
        String regex = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);

        SpannableString spannableString = new SpannableString(text);
        while (m.find()) {
            String tempText = m.group();
            Bitmap bitmap = utils.getEmotionBitmap(tempText, emotionData);
            if (bitmap != null) {
                // 起始位置
                int startPosition = m.start();
                // 需要替换表情的结束位置
                int endPosition = m.end();
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                // setBounds fixes the drawn size at a 15dp square, whatever the bitmap's own size.
                // ALIGN_BOTTOM lines the image up with the bottom of the text line.
                drawable.setBounds(0, 0, CommUtils.dp2px(15), CommUtils.dp2px(15));//这里设置表情的宽度和高度
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // 将该表情替换
                spannableString.setSpan(span, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // BufferType.SPANNABLE keeps the image spans attached to the text the view holds.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
}
