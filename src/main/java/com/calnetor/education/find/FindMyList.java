/*
 * Lists the signed-in user's own exercises and lets each row start a text, camera or gallery post.
 * On creation it requests the list once. MyListBack appends the reply to globeData, and setData
 * binds it through a FindExerciseAdapter that receives this activity as its ExerciseListener, so
 * row actions come back through onExerciseClick. Tapping a row opens FindExerciseDetail with that
 * exercise's id. For camera posts, the chosen exercise id and the target file path are kept in
 * fields between photo() and onActivityResult, which adds the picture to Bimp.drr and opens
 * FindSharePlay.
 */
package com.calnetor.education.find;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.FindExerciseAdapter;
import com.calnetor.education.model.ExerciseModel;
import com.calnetor.education.model.FindMyListResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.Bimp;
import com.calnetor.education.utils.ExerciseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FindMyList extends BaseActivity implements AMapLocationListener,
		PullToRefreshBase.OnRefreshListener2, ExerciseListener {

	public static final int REQUEST_INIT = 101;
	public static final int REQUEST_LOADMORE = 102;
	/**
	 * Request codes used when FindSharePlay is opened for a text post (SENDTXT) or a picture post
	 * (SENDPICTURE); onActivityResult here acts only on TAKE_PICTURE.
	 */
	public static final int SENDTXT = 103;
	public static final int SENDPICTURE = 105;

	private PullToRefreshListView find_mylist;
	private ListView myListView;
	private TextView tv_mylist;
	/**
	 * Each successful reply is appended here rather than replacing earlier items, and this same
	 * list object is what the adapter and row clicks read.
	 */
	private List<ExerciseModel> globeData = new ArrayList<ExerciseModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_my_list);
		tv_mylist = (TextView) findViewById(R.id.title_tv);
		tv_mylist.setText("我的");

		find_mylist = (PullToRefreshListView) findViewById(R.id.find_mylist);

		myListView = find_mylist.getRefreshableView();
		myListView.setVerticalScrollBarEnabled(false);
		getMyList();
	}

	/**
	 * Builds a new adapter on each call; the click listener closes over mList, so taps resolve
	 * against the list passed in.
	 */
	private void setData(final List<ExerciseModel> mList) {
		FindExerciseAdapter exerciseAdapter = new FindExerciseAdapter(this,
				mList, this);
		find_mylist.setAdapter(exerciseAdapter);
		find_mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is offset by the pull-to-refresh header
				if (mList.get(position - 1).getId() != null) {
					// A row whose exercise id is null is ignored. Example: the third row arrives
					// as position 3 and reads mList.get(2).
					Intent intent = new Intent(FindMyList.this,
							FindExerciseDetail.class);
					intent.putExtra("ACTIVITY_ID", mList.get(position - 1).getId());
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * The user id comes from the stored login; the reply arrives later in MyListBack, so the list
	 * stays empty until then.
	 */
	void getMyList() {
		LoginUserProvider userProvider = new LoginUserProvider();
		UserModel mUser = userProvider.getcurrentUserBean(this);
		NetManger.getNetManger(this).getMyList(mUser.getId(),
				new MyListBack());
	}

	private class MyListBack extends
			BaseJsonHandler<FindMyListResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, FindMyListResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);

			List<ExerciseModel> data = response.getData();
			globeData.addAll(data);
			setData(globeData);

		}

		@Override
		protected FindMyListResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, FindMyListResponse.class);
		}

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

	}

	String activitId = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a successful TAKE_PICTURE result while Bimp.drr holds fewer than 9 paths;
		// with 9 already held, the photo path is dropped and no share screen opens.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == TAKE_PICTURE && Bimp.drr.size() < 9) {
			Bimp.drr.add(path);
			Intent it = new Intent(this, FindSharePlay.class);
			it.putExtra("public_user_id", activitId);
			// SEND_CONTEXT_TYPE 1 marks a picture post, against 0 for the text post started from
			// onExerciseClick.
			it.putExtra("SEND_CONTEXT_TYPE", 1);
			startActivityForResult(it, SENDPICTURE);
		}
	}

	/**
	 * Set by photo() just before the camera starts and read back in onActivityResult; the camera
	 * writes its image to this file through EXTRA_OUTPUT.
	 */
	public String path = "";
	private static final int TAKE_PICTURE = 1;

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) mContext).startActivityForResult(openCameraIntent,
				TAKE_PICTURE);
	}

	@Override
	public void onExerciseClick(int type, String activityId) {
		// Kept so that the camera result, which carries no id of its own, can still forward the
		// exercise id to FindSharePlay.
		activitId = activityId;
		if (type == 0) {
			Intent intent = new Intent(mContext, FindSharePlay.class);
			intent.putExtra("SEND_CONTEXT_TYPE", 0);
			intent.putExtra("public_user_id", activityId);
			((Activity) mContext).startActivityForResult(intent, SENDTXT);
		} else if (type == 1) {
			photo();
		} else if (type == 2) {
			// Type 2 opens the picture picker with request code 5, which onActivityResult here
			// passes over.
			Intent intent = new Intent(mContext, TestPicActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("public_user_id", activityId);
			((Activity) mContext).startActivityForResult(intent, 5);
		}

	}

}
