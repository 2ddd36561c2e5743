/*
 * Shows one local image file full-screen and zoomable through PhotoViewAttacher, under a top bar
 * with a back control and a selection toggle. The Intent supplies the path "url", the starting
 * toggle state "isSelected" and "position". Tapping the photo hides or shows the top bar, and
 * tapping the toggle flips its selected state. Every exit goes through the overridden finish,
 * which returns RESULT_OK with the received position and the toggle's current state.
 */
package com.calnetor.education.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnetor.education.R;
import com.calnetor.education.widget.photoview.PhotoViewAttacher;

public class PriViewActivity extends Activity{
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ImageView back;//返回
	private RelativeLayout top_parent;
	private ImageView is_selected;//是否选中状态
	private String url;
	private boolean isSelected;//当前页面是否选中
	private int positionInParent = 0;//父Activity传入当前页的位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_large_image);
		// With no Intent the path is empty, so decodeFile cannot load it and returns null, which
		// leaves the image view blank.
		url = getIntent() != null?getIntent().getStringExtra("url"):"";
		isSelected=getIntent() != null?getIntent().getBooleanExtra("isSelected",false):false;
		positionInParent=getIntent() != null?getIntent().getIntExtra("position",-1):-1;
		
		// The shared layout has a delete control, which is hidden here.
		findViewById(R.id.delete).setVisibility(View.GONE);
		back = (ImageView)findViewById(R.id.back);
		is_selected = (ImageView)findViewById(R.id.is_selected);
		
		top_parent = (RelativeLayout)findViewById(R.id.top_parent);
		top_parent.setVisibility(View.VISIBLE);
		
		mImageView = (ImageView) findViewById(R.id.image);
		//使用查看大图
		Bitmap bm = BitmapFactory.decodeFile(url);
		mImageView.setImageBitmap(bm);
		mAttacher = new PhotoViewAttacher(mImageView);
        
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if(top_parent !=null){
					if(top_parent.getVisibility() == View.VISIBLE){
						top_parent.setVisibility(View.GONE);
					}else{
						top_parent.setVisibility(View.VISIBLE);
					}
				}
			}
		});
        is_selected.setClickable(true);
        is_selected.setVisibility(View.VISIBLE);
        is_selected.setSelected(isSelected);
        is_selected.setOnClickListener(new View.OnClickListener() {
			 @Override
		            public void onClick(View v) {
				 // Only the view's state changes. The isSelected field keeps its starting value,
				 // and finish reads the view.
				 boolean state =is_selected.isSelected();
				 is_selected.setSelected(!state);
			}    
		});
	}

	public void back(View view){
		finish();
	}
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("position", positionInParent);
		intent.putExtra("selected",is_selected.isSelected());
		setResult(RESULT_OK, intent);
		super.finish();
	}
	
}
