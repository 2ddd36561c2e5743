/*
 * Shows a chat emotion picker as a popup of three swipeable grid pages and turns a picked emotion
 * into an image span for the caller. showEmotionPop builds the pages with getChildGridView, which
 * slices the shared emotions list into 20 entries per page, with the rest on the third page. A
 * grid tap either passes getEmotionSpan's result to EmotionInterface.addEmotion or, on the cell
 * one past the page's emotions, calls delText.
 */
package com.calnetor.education.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calnetor.education.R;
import com.calnetor.education.find.adapter.EmotionAdapter;
import com.calnetor.education.find.adapter.EmotionViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description:显示聊天界面的表情
 */
public class ShowEmotionPop {
    private Context mContext;
    private PopupWindow emotionPop;
    private EmotionInterface mInterface;
    private List<Map<String,Object>> emotions;
    private EmotionUtils eUtils;

    /**
     * The emotions list is kept by reference and sliced with subList each time the pages are
     * built. It must hold at least 40 entries, because below that subList throws
     * IndexOutOfBoundsException.
     */
    public ShowEmotionPop(Context context, EmotionInterface mInterface, List<Map<String,Object>> emotions) {
        this.mContext = context;
        this.mInterface = mInterface;
        this.emotions = emotions;
        eUtils = new EmotionUtils(context);
    }

    public void showEmotionPop(View v, int height) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_emotion, null);
        // Height is fixed at 150dp. The focusable flag passed to the constructor is overridden by
        // the following call, so the popup does not take focus and key input stays with the window
        // underneath.
        emotionPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, CommUtils.dp2px(150f), true);
        emotionPop.setBackgroundDrawable(new BitmapDrawable());
        emotionPop.setFocusable(false);
        emotionPop.setOutsideTouchable(true);
        emotionPop.setContentView(view);
        /**表情选择*/
        ViewPager emotions_viewpager = (ViewPager) view.findViewById(R.id.emotions_viewpager);
        List<View> views = new ArrayList<View>();
        views.add(getChildGridView(0));
        views.add(getChildGridView(1));
        views.add(getChildGridView(2));
        emotions_viewpager.setAdapter(new EmotionViewPagerAdapter(views));
        // height is the y offset from the bottom edge, so 0 places the picker flush with the
        // bottom and larger values lift it by that many pixels.
        emotionPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
    }

    public View getChildGridView(int position) {
        View view = View.inflate(mContext, R.layout.expression_gridview, null);
        final List<Map<String,Object>> pageEmotions;
        final int size;
        List<Map<String,Object>> listData = null;
        // Positions 0, 1 and 2 map to entries 0-19, 20-39 and 40 to the end. Any other position
        // leaves listData null and returns the inflated grid with no adapter. For example, with 45
        // emotions the third page holds 5.
        switch (position) {
            case 0:
                listData = emotions.subList(0,20);
                break;
            case 1:
                listData = emotions.subList(20,40);
                break;
            case 2:
                listData = emotions.subList(40,emotions.size());
                break;
        }
        if(listData!=null) {
            size = listData.size();
            pageEmotions = listData;
            GridView gridView = (GridView) view.findViewById(R.id.gridview);
            gridView.setAdapter(new EmotionAdapter(mContext, listData));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // size is the number of emotions on this page, so the cell at index size comes
                    // right after the last emotion and acts as delete. On a 20-emotion page,
                    // indexes 0-19 add an emotion and index 20 calls delText; with a null
                    // mInterface a tap does nothing.
                    if (position != size) {
                        if(mInterface!=null) {
                            mInterface.addEmotion(getEmotionSpan(pageEmotions.get(position)));
                        }
                    } else if (position == size) {/**删除*/
                        if(mInterface!=null) {
                            mInterface.delText();
                        }
                    }
                }
            });
        }
        return view;
    }

    public SpannableString getEmotionSpan(Map<String,Object> data) {
        // The map must carry a Bitmap under bitmap and a String under fileName. The text comes
        // from EmotionUtils.getText for that file name, and the image span covers all of it, so
        // the editor holds the text but draws a 16dp square image.
        Bitmap bitmap = (Bitmap) data.get("bitmap");
        String fileName = (String) data.get("fileName");
        String str = eUtils.getText(fileName);
        SpannableString spanString = new SpannableString(str);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, CommUtils.dp2px(16f), CommUtils.dp2px(16f));
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        spanString.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Returns null until showEmotionPop has run at least once.
     */
    public PopupWindow getEmotionPop() {
        return emotionPop;
    }

    /**
     * 关闭表情框
     */
    public void dismiss() {
        // Does nothing before the first show or when the picker is already closed.
        if (emotionPop != null && emotionPop.isShowing()) {
            emotionPop.dismiss();
        }
    }

    /**
     * 选中表情
     */
    public interface EmotionInterface {

        /**
         * 选中表情
         * @param msg 表情图标
         */
        void addEmotion(SpannableString msg);

        /**
         * 删除字符
         */
        void delText();

    }

}
