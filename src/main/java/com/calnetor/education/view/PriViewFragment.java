/*
 * Fragment form of the single-image preview. It reads a local file into bytes, decodes them and
 * shows the result zoomable, with the same tap-to-toggle top bar and selection switch as
 * PriViewActivity. Arguments come from newInstance and are read in onCreate, before onCreateView
 * builds the views. The back control finishes the host activity only while the toggle is selected,
 * and because newInstance always starts it unselected, the user must tap the toggle first.
 */
package com.calnetor.education.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnetor.education.R;
import com.calnetor.education.utils.CommonUtils;
import com.calnetor.education.widget.photoview.PhotoViewAttacher;
import com.calnetor.education.zxing.BitmapLuminanceSource;

import java.io.File;
import java.util.ArrayList;

public class PriViewFragment extends Fragment{
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ImageView back;//返回
	private RelativeLayout top_parent;
	private ImageView is_selected;//是否选中状态
	private String url;
	private boolean isSelected;//当前页面是否选中
	private int positionInParent = 0;//父Activity传入当前页的位置
	private Activity act;
	@Override
	public void onAttach(Activity activity) {
		// Kept so the back listener can finish the host. onAttach runs before onCreateView, so it
		// is set before any click.
		act=activity;
		super.onAttach(activity);
	}
	
	/**
	 * Only imageUrl goes into the bundle, along with "positionInParent" = 1 and isSelected =
	 * false. The position and urls parameters are not stored.
	 */
	public static PriViewFragment newInstance(String imageUrl, int position,
			ArrayList<String> urls) {
		final PriViewFragment f = new PriViewFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("positionInParent", 1);
		args.putBoolean("isSelected", false);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments() != null ? getArguments().getString("url") : null;
		isSelected=getArguments() != null ? getArguments().getBoolean("isSelected") :false;
		// Bundles built by newInstance have no "position" key, so here positionInParent becomes
		// -1.
		positionInParent=getArguments() != null ? getArguments().getInt("position",-1):-1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_large_image, container, false);
		v.findViewById(R.id.delete).setVisibility(View.GONE);
		back = (ImageView)v.findViewById(R.id.back);
		is_selected = (ImageView)v.findViewById(R.id.is_selected);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//只有选中了,才能返回
				if(is_selected.isSelected()){
					act.finish();
				}
			}
		});
		
		top_parent = (RelativeLayout)v.findViewById(R.id.top_parent);
		top_parent.setVisibility(View.VISIBLE);
		
		mImageView = (ImageView) v.findViewById(R.id.image);
		//使用查看大图
		byte[] bytes = BitmapLuminanceSource.file2Bytes(new File(url));
		Bitmap bitmap = CommonUtils.getBitmapByBytes(bytes);
		mImageView.setImageBitmap(bitmap);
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
        is_selected.setVisibility(View.VISIBLE);
        is_selected.setSelected(isSelected);
        is_selected.setOnClickListener(new View.OnClickListener() {
			 @Override
		        public void onClick(View v) {
				 // This flips only the view's state. The back listener checks the view, not the
				 // isSelected field.
				 boolean state =is_selected.isSelected();
				 is_selected.setSelected(!state);
			}    
		});
		return v;
	}
}
