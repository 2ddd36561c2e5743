/*
 * Shows a swipeable five-page guide with dot indicators. The enter button on the last page returns
 * RESULT_OK and closes the screen, which is the reply SplashActivity waits for under request 101.
 * As pages scroll, a page listener moves the selected dot. The adapter builds all five page views
 * up front and reuses them.
 */
package com.calnetor.education;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnetor.education.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WelComeActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private ImageView[] dots; 
	private ViewPager viewPager;
	private int currIndex;//当前页  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_welcome);
		SharedPreferences sp = this.getSharedPreferences(ConstantsValues.sp_name, MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(ConstantsValues.sp_isProcting, true);
		initDots();
		
		viewPager = (ViewPager) findViewById(R.id.search_mine_viewpager);
		viewPager.setOnPageChangeListener(this);
		WelComeAdapter welComeAdapter = new WelComeAdapter(this ,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data=new Intent();
				setResult(RESULT_OK, data);
				finish();
			}
		});
		viewPager.setAdapter(welComeAdapter);
	}

	/** 
     * 设置底部小点 
     */  
    public void initDots()  
    {   
    	// The dot count comes from the children of dots_parent in the layout. Disabled marks the
    	// selected dot and enabled marks the others, and the first dot starts selected. An empty
    	// dots_parent makes the dots[0] access throw.
    	LinearLayout dotsParent = (LinearLayout) findViewById(R.id.dots_parent);   
        int size = dotsParent.getChildCount();  
        dots = new ImageView[size];  
        for (int i = 0;i<size;i++)  
        {  
            dots[i] = (ImageView) dotsParent.getChildAt(i);  
            dots[i].setEnabled(true);// 都设为未选中  
            dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应  
        }  
        currIndex = 0;  
        dots[currIndex].setEnabled(false);// 设为选中状态  
    } 
    
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The dots follow scrolling rather than onPageSelected; position is the page at the left
		// edge of the visible area while a drag is in progress.
		setCurDot(position);// 设置底部小点选中状态  
	}

	@Override
	public void onPageSelected(int position) {}

	public void setCurDot(int position)  
    {  
        // Accepts only positions 0 to 4, matching getCount, and skips a dot that is already
        // current. For example, a move from 0 to 2 disables dot 2, re-enables dot 0 and sets
        // currIndex to 2.
        if (position < 0 || position > 4 || currIndex == position)  
        {  
            return;  
        }     
        dots[position].setEnabled(false);  
        dots[currIndex].setEnabled(true);  
        currIndex = position;  
    }  	
	
	/** 导航界面Adapter */
	private class WelComeAdapter extends PagerAdapter {

		private List<View> viewList;
		private Context mContext;
		private View.OnClickListener mClickListener;

		public WelComeAdapter(Context context,
				View.OnClickListener onClickListener) {
			mClickListener = onClickListener;
			viewList = new ArrayList<View>();
			mContext = context;
			View view;
			// Pages 0 to 3 each show one of the images sp1 to sp4; page 4, added after the loop,
			// uses a separate layout that holds the enter button.
			for (int i = 0; i < 4; i++) {
				view = View.inflate(mContext, R.layout.welcome_item_img, null);
				ImageView iv = (ImageView) view.findViewById(R.id.Itemimage);
				switch(i){
				case 0:
					iv.setBackgroundResource(R.drawable.sp1);
					break;
				case 1:
					iv.setBackgroundResource(R.drawable.sp2);
					break;
				case 2:
					iv.setBackgroundResource(R.drawable.sp3);
					break;
				case 3:
					iv.setBackgroundResource(R.drawable.sp4);
					break;
				}
				viewList.add(view);
			}
			view = View.inflate(mContext, R.layout.welcome_item_image, null);
			viewList.add(view);
		}

		@Override
		public int getCount() {
			// The count is fixed at 5 to match the four image pages plus the final page built in
			// the constructor.
			return 5;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			// Only the last page has the enter_in button, and the finishing listener is attached
			// each time that page is instantiated.
			if (position == 4) {
				ImageButton ib = (ImageButton) view
						.findViewById(R.id.enter_in);
				ib.setOnClickListener(mClickListener);
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The views stay in viewList, so a page that is destroyed and instantiated again
			// reuses the same View instance.
			container.removeView(viewList.get(position));
		}

	}

}
