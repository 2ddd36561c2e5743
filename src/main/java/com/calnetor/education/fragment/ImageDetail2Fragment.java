/*
 * Shows one local image file: newInstance stores the path in the arguments bundle, onCreate reads
 * it back, and onCreateView hands it to Universal Image Loader.
 */
package com.calnetor.education.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnetor.education.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 看大图的一页：显示手机里的一张图片
 */
public class ImageDetail2Fragment extends Fragment {
	private String mImagePath;

	/**
	 * Use this factory rather than the constructor. The arguments bundle is kept when the system
	 * recreates the fragment, while plain fields are not.
	 */
	public static ImageDetail2Fragment newInstance(String imagePath) {
		final ImageDetail2Fragment f = new ImageDetail2Fragment();
		final Bundle args = new Bundle();
		args.putString("path", imagePath);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImagePath = getArguments() != null ? getArguments().getString("path") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		ImageView mImageView = (ImageView) v.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage("file://" + mImagePath, mImageView);
		return v;
	}
}
