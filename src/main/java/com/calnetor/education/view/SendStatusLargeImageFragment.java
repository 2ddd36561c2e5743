/*
 * Shows one chosen local image as a page, and lets the user delete it. Deleting tells the hosting
 * LargeImageActivity through addDel, drops the path from this page's list, and then asks the host
 * either to close, when no images remain, or to refresh without that path.
 */
package com.calnetor.education.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnetor.education.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发动态前预览已选图片的一页：可删除这张图片（记入 LargeImageActivity 的删除列表）
 */
public class SendStatusLargeImageFragment extends Fragment {
	private String url;
	private ArrayList<String> urls;

	public static SendStatusLargeImageFragment newInstance(String imageUrl, int position, ArrayList<String> urls) {
		final SendStatusLargeImageFragment f = new SendStatusLargeImageFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		// Each fragment stores its own copy of the list, so a delete here shortens only this
		// fragment's list and not the caller's.
		args.putStringArrayList("urls", new ArrayList<String>(urls));
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
		urls = getArguments().getStringArrayList("urls");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_large_image, container, false);
		ImageView image = (ImageView) v.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage("file://" + url, image);
		v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast requires the host activity to be a LargeImageActivity; any other host
				// throws ClassCastException on tap.
				LargeImageActivity act = (LargeImageActivity) getActivity();
				act.addDel(url);
				// remove uses equals, so if the same path appears twice only the first copy goes.
				// The emptiness check then decides between closing and refreshing.
				urls.remove(url);
				if (urls.isEmpty()) {
					act.finishThis();
				} else {
					act.freshView(url);
				}
			}
		});
		return v;
	}
}
