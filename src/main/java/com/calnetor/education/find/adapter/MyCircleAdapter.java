/*
 * Binds a list of date groups, each row showing a date header above a nested ListView that a
 * MyCircleItemAdapter fills with that group's entries. getView builds the header from getTimeStr:
 * a "今天" or "昨天" label, or a bold day and month pair cut from the "ddMM" string and passed through
 * getChineseMonth. The header is hidden when the previous group produces the same label. Tapping
 * an inner entry opens CircleDetailActivity for result when the entry lacks an image count or
 * image list, or the image pager when it has exactly one image. setData and setBid are expected
 * before rows are bound, since getView reads mList and the first row's header reads bid.
 */
package com.calnetor.education.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.find.CircleDetailActivity;
import com.calnetor.education.model.MyCircleData;
import com.calnetor.education.utils.ListViewUtils;
import com.calnetor.education.utils.UserUtils;
import com.calnetor.education.view.ImagePager1Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCircleAdapter extends BaseAdapter {
    private List<MyCircleData> mList;
    private Context mContext;
    /**
     * Only stored and returned by its accessors; nothing in getView reads it.
     */
    private boolean state;
    /**
     * Written in getView from the inner adapter and exposed through getFyid.
     */
    private String fyid;
    /**
     * Compared with the logged-in user's id to decide whether the first row's today or yesterday
     * label is blanked.
     */
    private String bid;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public MyCircleAdapter(Context _context) {
        mContext = _context;
    }



    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;

    }

    public void setData(List<MyCircleData> _list) {

        this.mList = _list;
    }


    @Override
    public int getCount() {
        // A null or empty list gives 0, so the adapter can be attached to its ListView before
        // setData is called.
        return (mList != null && mList.size() > 0) ? mList.size() : 0;
    }

    @Override
    public MyCircleData getItem(int position) {
        // No null or bounds check; callers must pass a position below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only a freshly inflated row looks up its views; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_circle_item, parent, false);
            holder.listView = (ListView) convertView.findViewById(R.id.lv_my_circle_item);
            holder.tvMyCircleTime = (TextView) convertView.findViewById(R.id.tv_my_circle_time);
            holder.month_parent = (LinearLayout) convertView.findViewById(R.id.month_parent);
            holder.month = (TextView) convertView.findViewById(R.id.tv_my_circle_time_month);
            holder.day = (TextView) convertView.findViewById(R.id.tv_my_circle_time_day);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set again on every bind because a recycled row may have been bound for another group,
        // and the listener captures this call's final position.
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int innerPosition, long id) {
                // Entries missing either the image count or the image list go to the detail
                // screen; the cast requires mContext to be an Activity, and request code 166 comes
                // back to that activity's onActivityResult.
                if (getItem(position).getData().get(innerPosition).getDynamic_img_num() == null || getItem(position).getData().get(innerPosition).getDynamic_img() == null) {
                        Intent intent = new Intent(mContext, CircleDetailActivity.class);
                        intent.putExtra("dynamic_id", getItem(position).getData().get(innerPosition).getId());
                        ((Activity)mContext).startActivityForResult (intent, 166);

                } else {
                    if (getItem(position).getData().get(innerPosition).getDynamic_img()!=null){
                        // Only single-image entries open the pager from here; entries with several
                        // images get their own grid click handler in MyCircleItemAdapter.
                        if (getItem(position).getData().get(innerPosition).getDynamic_img().size() == 1) {
                            String itemId = getItem(position).getData().get(innerPosition).getId();

                            String content = getItem(position).getData().get(innerPosition).getDynamic_content();
                            try {

                                // Opens the pager at index 0 with the dynamic_img_old list; any
                                // exception, such as that list being null, is caught and printed
                                // so the tap does nothing.
                                imageBrower(0, getItem(position).getData().get(innerPosition).getDynamic_img_old().toArray(new String[0]), itemId, content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                }
            }
        });

        MyCircleData data = mList.get(position);

        if (!TextUtils.isEmpty(data.getDate())) {

            String str = getTimeStr(data.getDate());
            if (position > 0) {
                // The previous group's label decides visibility: two groups posted 2 and 5 hours
                // ago both give "今天", so the second row hides its header.
                if (str.equals(getTimeStr(mList.get(position - 1).getDate()))) {
                    holder.tvMyCircleTime.setVisibility(View.GONE);
                    holder.month_parent.setVisibility(View.GONE);
                } else {
                    if ("今天".equals(getTimeStr(data.getDate())) || "昨天".equals(getTimeStr(data.getDate()))) {
                        holder.tvMyCircleTime.setVisibility(View.VISIBLE);
                        holder.month_parent.setVisibility(View.GONE);
                        holder.tvMyCircleTime.setText(getTimeStr(data.getDate()));

                    } else {
                        holder.tvMyCircleTime.setVisibility(View.GONE);
                        holder.month_parent.setVisibility(View.VISIBLE);
                        TextPaint tp =holder.day.getPaint();
                        tp.setFakeBoldText(true);
                        // For a label such as "0503", the day view gets "05" and the month view
                        // gets getChineseMonth("03"), which is "三月".
                        holder.day.setText(str.substring(0,2));
                        holder.month.getPaint().setFakeBoldText(true);
                        holder.month.setText(getChineseMonth(str.substring(2,4)));
                    }
                }
            } else {
                // The first row always shows a header, because no earlier group exists to share
                // its label.
                if ("今天".equals(getTimeStr(data.getDate())) || "昨天".equals(getTimeStr(data.getDate()))) {
                    //是自己的id时不显示日期文字
                    if (UserUtils.getUserId().equals(bid)){
                        // The own-profile case keeps the header visible with empty text, so its
                        // space in the layout stays.
                        holder.tvMyCircleTime.setText("");
                    }else {
                        holder.tvMyCircleTime.setText(getTimeStr(data.getDate()));
                    }
                    holder.tvMyCircleTime.setVisibility(View.VISIBLE);
                    holder.month_parent.setVisibility(View.GONE);
                } else {
                    holder.tvMyCircleTime.setVisibility(View.GONE);
                    holder.month_parent.setVisibility(View.VISIBLE);
                    TextPaint tp =holder.day.getPaint();
                    tp.setFakeBoldText(true);
                    holder.day.setText(str.substring(0,2));
                    holder.month.getPaint().setFakeBoldText(true);
                    holder.month.setText(getChineseMonth(str.substring(2,4)));
                }
            }
        }

        // A new inner adapter is made per bind, so a recycled row never keeps another group's
        // entries.
        if (data.getDate() != null) {
            MyCircleItemAdapter adapter = new MyCircleItemAdapter(mContext);
            adapter.setData(data.getData());
            holder.listView.setAdapter(adapter);
            // Runs after setAdapter, so the nested list is sized from this group's entries.
            ListViewUtils.setListViewHeightBasedOnChildren(holder.listView);
            // Ends up holding the last inner id of whichever row was bound most recently. That is
            // not necessarily the last row. getLastItemId throws when the group's inner list is empty.
            this.fyid = adapter.getLastItemId();
        }

        return convertView;
    }

    /**
     * Starts the pager with the URLs, the entry id and the start index; unlike the detail screen
     * it is not started for a result.
     */
    private void imageBrower(int position, String[] urls, String id, String content) {
        Intent intent = new Intent(mContext, ImagePager1Activity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("id", id);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }


    /**
     * 传入秒数
     * 一天内：显示 今天
     * 一天到两天：显示 昨天
     * 更早：显示 ddMM 格式的日期
     *
     * @param date
     * @return
     */
    public String getTimeStr(String date) {
        // The cut-offs are rolling 24-hour windows, not calendar days: a post 23 hours old from
        // yesterday evening still returns "今天", 30 hours old returns "昨天", and 200000 seconds
        // falls through to ddMM.
        String ret = "";
        if (TextUtils.isEmpty(date)) {
            ret = "";
        } else {
            // The input must be whole seconds as a decimal string; anything else makes parseLong
            // throw NumberFormatException.
            Long time = Long.parseLong(date);
            //当前系统时间 去掉3个0 单位秒
            long elapsed = System.currentTimeMillis() / 1000 - time;

            if (elapsed <= 60) {
                ret = "今天";
            } else if (elapsed > 60 && elapsed <= 60 * 60) {
                ret = "今天";
            } else if (elapsed > 60 * 60 && elapsed <= 24 * 60 * 60) {
                ret = "今天";
            } else if (elapsed > 24 * 60 * 60 && elapsed <= 2 * 24 * 60 * 60) {
                ret = "昨天";
            } else {
                // Uses the device's default locale and time zone, and the seconds value is
                // multiplied by 1000 to get the milliseconds Date expects.
                SimpleDateFormat format = new SimpleDateFormat("ddMM");
                ret = format.format(new Date(Long.valueOf(date) * 1000L));
            }
        }
        return ret;
    }

    /**
     * Blank for posts under a day old, otherwise the same ddMM string as getTimeStr; 7200 seconds
     * gives an empty string.
     */
    public String getTimeStr2(String date) {
        String ret = "";
        if (TextUtils.isEmpty(date)) {
            ret = "";
        } else {
            Long time = Long.parseLong(date);
            //当前系统时间 去掉3个0 单位秒
            long elapsed = System.currentTimeMillis() / 1000 - time;

            if (elapsed < 60) {
                //一分钟
                ret = "";
            } else if (elapsed > 60 && elapsed < 60 * 60) {
                ret = "";
            } else if (elapsed > 60 * 60 && elapsed < 24 * 60 * 60) {
                ret = "";
            } else {
                SimpleDateFormat format = new SimpleDateFormat("ddMM");
                ret = format.format(new Date(Long.valueOf(date) * 1000L));
            }
        }
        return ret;
    }

    /**
     * Null until a group with a non-null date has been bound.
     */
    public String getFyid() {
        return fyid;
    }

    /**
     * mList must already be set; the list is changed in place, so the caller must call
     * notifyDataSetChanged for the new group to appear.
     */
    public void addNewsItem(MyCircleData item) {
        mList.add(item);
    }

    public class ViewHolder {
        ListView listView;
        TextView tvMyCircleTime; //同一天的圈友显示今天 日期不一样显示时间
        LinearLayout month_parent;
        TextView month;//月
        TextView day;//日
    }

    /**
     * Expects exactly two characters such as "07" or "11"; longer input returns empty, and a value
     * with no case, such as "00" or "13", also returns empty.
     */
    public String getChineseMonth(String str){
        String ret="";
        if (str.length()>2){
            ret = "";
        }else if ("0".equals(str.substring(0,1))) {
            // Only the second digit is parsed here, so "09" maps through case 9.
            switch (Integer.valueOf(str.substring(1,2))){
                case 1:
                    ret = "一月";
                    break;
                case 2:
                    ret = "二月";
                    break;
                case 3:
                    ret = "三月";
                    break;
                case 4:
                    ret = "四月";
                    break;
                case 5:
                    ret = "五月";
                    break;
                case 6:
                    ret = "六月";
                    break;
                case 7:
                    ret = "七月";
                    break;
                case 8:
                    ret = "八月";
                    break;
                case 9:
                    ret = "九月";
                    break;
            }
        } else {
            // Non-digit input makes Integer.valueOf throw NumberFormatException.
            switch (Integer.valueOf(str)){
                case 10:
                    ret = "十月";
                    break;
                case 11:
                    ret = "十一月";
                    break;
                case 12:
                    ret = "十二月";
                    break;
            }
        }
        return ret;
    }
}
