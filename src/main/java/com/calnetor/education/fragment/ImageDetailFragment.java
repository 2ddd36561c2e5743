/*
 * Shows one remote image: newInstance stores the URL under "url", onCreate restores it, and
 * onCreateView loads it with Universal Image Loader.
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
 * 看大图的一页：显示一个网络图片地址
 */
public class ImageDetailFragment extends Fragment {
	private String mImageUrl;

	/**
	 * imageUrl goes into the arguments bundle, which survives fragment recreation where plain
	 * fields do not.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, String pid) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container.
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		ImageView mImageView = (ImageView) v.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView);
		return v;
	}
}
