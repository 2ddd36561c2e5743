/*
 * Shows a pull-to-refresh list of exercises for the current user and lets the user share text or
 * photos about one. Pulling down reloads page 1 and replaces the shared globeData list. Pulling up
 * asks for the page after currentPage and appends it, and each reply rebuilds the adapter over
 * globeData. Row actions arrive through onExerciseClick, which records the exercise id and then
 * starts a text share, the camera, or TestPicActivity. A camera result is added to Bimp.drr and
 * forwarded to FindSharePlay with that id.
 */
package com.calnetor.education.find;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.FindExerciseAdapter;
import com.calnetor.education.model.ExerciseModel;
import com.calnetor.education.model.FindExerciseResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.Bimp;
import com.calnetor.education.utils.ExerciseListener;
import com.calnetor.education.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 活动列表
 */
public class FindExercise extends BaseActivity implements AMapLocationListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, ExerciseListener {

	private PullToRefreshListView find_exerciselist;
	private TextView title_tv, title_right_tv;
	private boolean isLocatedFinished = false;

	// 高德地图
	private AMapLocation globeLocation;
	private LocationManagerProxy mLocationManagerProxy;

	// 摄像头
	private static final int TAKE_PICTURE = 1;
	public String path = "";
	public final static int SENDTXT = 103; // txt专用
	public final static int SENDPICTURE = 105; // 图片专用

	/**
	 * These two values tag ExerciseListBack replies, not activity requests: REQUEST_INIT replaces
	 * the list and REQUEST_LOADMORE appends to it.
	 */
	public final static int REQUEST_INIT = 0x65;// 初始化或者下拉刷新
	public final static int REQUEST_LOADMORE = 0x66;// 加载更多
	private ListView exerciseListView;
	/**
	 * Last page merged into globeData. It moves only when a load-more reply brings rows, and it
	 * goes back to 1 on every init reply.
	 */
	private int currentPage = 1;
	/**
	 * All rows shown so far; the adapter is handed this same list each time.
	 */
	private List<ExerciseModel> globeData = new ArrayList<ExerciseModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_exercise);
		find_exerciselist = (PullToRefreshListView) findViewById(R.id.find_exerciselist);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_tv.setText("活动");
		title_right_tv.setVisibility(View.GONE);
		// BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh.
		find_exerciselist.setMode(PullToRefreshBase.Mode.BOTH);
		find_exerciselist.setOnRefreshListener(this);
		exerciseListView = find_exerciselist.getRefreshableView();
		exerciseListView.setVerticalScrollBarEnabled(false);
		getExerciseList("", 1, REQUEST_INIT);
	}

	/**
	 * 开启定位
	 */
	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
	}

	/**
	 * 设置数据源
	 * 
	 * @param mList
	 */
	private void setData(final List<ExerciseModel> mList) {
		// Called after every accepted reply with globeData, so the adapter and the click listener
		// both see the full accumulated list.
		FindExerciseAdapter exerciseAdapter = new FindExerciseAdapter(this,
				mList, this);
		find_exerciselist.setAdapter(exerciseAdapter);
		find_exerciselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions start at 1 for the first data row, hence the minus one; for example,
				// position 3 reads index 2. Rows without an id open nothing.
				if (mList.get(position - 1).getId() != null) {
					Intent intent = new Intent(FindExercise.this, FindExerciseDetail.class);
					intent.putExtra("ACTIVITY_ID", mList.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取活动列表
	 */
	void getExerciseList(String area, int page, int type) {
		LoginUserProvider userProvider = new LoginUserProvider();
		UserModel currentUser = userProvider
				.getcurrentUserBean(FindExercise.this);
		// The type is stored in the handler so the reply knows whether to replace the list or
		// append to it.
		NetManger.getNetManger(FindExercise.this).getExerciseList(
				currentUser.getId(), currentUser.getKey(), page, "",
				new ExerciseListBack(type));
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	// 位置
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is kept only when the error code is 0 and a city is present; other errors are
		// logged with their code.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			if (amapLocation.getCity() != null) {
				this.globeLocation = amapLocation;
				isLocatedFinished = true;
			}
		} else if (amapLocation != null) {
			Log.e("AmapErr", "Location ERR:"
					+ amapLocation.getAMapException().getErrorCode());
		}
	}

	/**
	 * 网络请求
	 */
	private class ExerciseListBack extends
			BaseJsonHandler<FindExerciseResponse> {
		int requestCode;

		public ExerciseListBack(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, FindExerciseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (checkResponse(response)) {
				List<ExerciseModel> data = response.getData();
				if (data != null) {
					if (requestCode == REQUEST_INIT) {
						// An init reply replaces everything and resets the page counter, even if
						// the list had been loaded several pages deep.
						globeData.clear();
						globeData.addAll(data);
						currentPage = 1;
					} else if (requestCode == REQUEST_LOADMORE) {
						// An empty load-more page leaves currentPage unchanged and shows a toast,
						// so the next pull-up asks for the same page again.
						if (data.size() > 0) {
							currentPage++;
							globeData.addAll(data);
						} else {
							ToastUtils.showToast("到底了");
						}
					}
					setData(globeData);
				}
			}
		}

		@Override
		protected FindExerciseResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, FindExerciseResponse.class);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Stops the refresh indicator once the request is done.
			find_exerciselist.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getListMore(REQUEST_INIT);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getListMore(REQUEST_LOADMORE);
	}

	void getListMore(int type) {
		LoginUserProvider userProvider = new LoginUserProvider();
		UserModel currentUser = userProvider.getcurrentUserBean(mContext);
		// This local copy shadows the field. For example, with currentPage at 2, a pull-up
		// requests page 3 and a pull-down requests page 1.
		int currentPage = 1;
		if (type == REQUEST_INIT) {
			currentPage = 1;
		} else {
			currentPage = this.currentPage + 1;
		}
		getExerciseList("", currentPage, type);
	}

	/**
	 * Id from the last onExerciseClick. It is kept so the camera result can hand it on to
	 * FindSharePlay.
	 */
	String activitId = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo path comes from the path field set in photo(), not from the result Intent,
		// which is never read.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK)// 摄像头返回路径复制到list列表中
		{
			// At most 9 images are collected; when Bimp.drr already holds 9, the photo is dropped
			// and the share screen is not opened.
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
				Intent it = new Intent(FindExercise.this, FindSharePlay.class);
				it.putExtra("SEND_CONTEXT_TYPE", 1);
				it.putExtra("public_user_id", activitId);
				startActivityForResult(it, SENDPICTURE);
			}
		}
	}

	/**
	 * 摄像头
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds, so each shot gets its own file on
		// external storage.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity)mContext).startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public void onExerciseClick(int type, String id) {
		this.activitId = id;
		// Type 0 opens a text share with SENDTXT, type 1 takes a photo, and type 2 opens
		// TestPicActivity with request code 5; any other type only records the id.
		if(type==0){
			Intent intent  = new Intent(mContext, FindSharePlay.class);
			intent.putExtra("SEND_CONTEXT_TYPE", 0);
			intent.putExtra("public_user_id", id);
			((Activity)mContext).startActivityForResult(intent, SENDTXT);
		}else if(type==1){
			photo();
		}else if(type==2){
			Intent intent = new Intent(mContext, TestPicActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("public_user_id", id);
			((Activity)mContext).startActivityForResult(intent, 5);
		}
	}
}
