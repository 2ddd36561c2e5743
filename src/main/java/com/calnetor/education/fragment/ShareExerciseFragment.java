/*
 * Lists shareable activities page by page from mNetManger.getExerciseList and routes share actions
 * to the hosting FindShare activity. onCreateView wires the pull-to-refresh list and starts the
 * first load. Pull-down reloads page 1, and pull-up asks for the next page. Each request gets its
 * own ExerciseHandler, whose requestCode decides whether the result replaces globeData or extends
 * it. The adapter holds that same list, so every change is followed by notifyDataSetChanged().
 */
package com.calnetor.education.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragment;
import com.calnetor.education.find.FindExerciseDetail;
import com.calnetor.education.find.FindShare;
import com.calnetor.education.find.FindSharePlay;
import com.calnetor.education.find.TestPicActivity;
import com.calnetor.education.find.adapter.FindExerciseAdapter;
import com.calnetor.education.model.ExerciseModel;
import com.calnetor.education.model.FindExerciseResponse;
import com.calnetor.education.utils.ExerciseListener;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 分享玩的“活动”页：可分享的活动（found/activitylist），点一行看活动详情；
 * 行上的分享（文字、拍照、相册）交给所在的 FindShare 发到 FindSharePlay
 */
public class ShareExerciseFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ExerciseListener {

	/**
	 * Marks a request either as a full reload (replace the list, reset the page to 1) or as a page
	 * append.
	 */
	public static final int REQUEST_INIT = 101;
	public static final int REQUEST_LOADMORE = 102;

	private PullToRefreshListView lv_share_exercise;
	/**
	 * Shared by reference with FindExerciseAdapter. Mutate it in place and never reassign it, or
	 * the adapter keeps showing the old list.
	 */
	private List<ExerciseModel> globeData = new ArrayList<ExerciseModel>();
	private FindExerciseAdapter adapter;
	/**
	 * Last page loaded with items. It moves only on a non-empty load-more, so an empty or failed
	 * page is asked for again on the next pull-up. Example: at page 2, pull-up requests page 3; an
	 * empty reply leaves the value at 2.
	 */
	private int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.share_exercise_fragment, container, false);
		lv_share_exercise = (PullToRefreshListView) root.findViewById(R.id.lv_share_exercise);
		// BOTH enables the pull-down and pull-up gestures, which are routed to the two
		// OnRefreshListener2 callbacks.
		lv_share_exercise.setMode(PullToRefreshBase.Mode.BOTH);
		lv_share_exercise.setOnRefreshListener(this);
		adapter = new FindExerciseAdapter(getActivity(), globeData, this);
		lv_share_exercise.setAdapter(adapter);
		lv_share_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表第一行是下拉提示
				Intent intent = new Intent(getActivity(), FindExerciseDetail.class);
				intent.putExtra("ACTIVITY_ID", globeData.get(position - 1).getId());
				startActivity(intent);
			}
		});
		loadData(1, REQUEST_INIT);
		return root;
	}

	private void loadData(int page, int requestCode) {
		mNetManger.getExerciseList(UserUtils.getUserId(), UserUtils.getKey(), page, "",
				new ExerciseHandler(requestCode));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1, REQUEST_INIT);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(currentPage + 1, REQUEST_LOADMORE);
	}

	/**
	 * 分享菜单选中后：0 只发文字，1 拍照，2 从相册选；拍照由 FindShare 接回照片再打开 FindSharePlay
	 */
	@Override
	public void onExerciseClick(int type, String id) {
		// Assumes the host activity is FindShare; any other host throws ClassCastException. Types
		// other than 0, 1 and 2 do nothing.
		FindShare host = (FindShare) getActivity();
		if (type == 0) {
			Intent intent = new Intent(host, FindSharePlay.class);
			intent.putExtra("SEND_CONTEXT_TYPE", 0);
			intent.putExtra("public_user_id", id);
			host.startActivityForResult(intent, FindShare.SENDTXT);
		} else if (type == 1) {
			// The id is set on the host before photo() is called.
			host.activitId = id;
			host.photo();
		} else if (type == 2) {
			Intent intent = new Intent(host, TestPicActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("public_user_id", id);
			// The picker is started from the host, so its result returns to the host under request
			// code 5.
			host.startActivityForResult(intent, 5);
		}
	}

	private class ExerciseHandler extends BaseJsonHandler<FindExerciseResponse> {
		int requestCode;

		/**
		 * Each request keeps its own code, so a reload and a load-more in flight at the same time
		 * each apply their own rule.
		 */
		ExerciseHandler(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		protected FindExerciseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, FindExerciseResponse.class);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish runs after both success and failure, so the refresh indicator is always
			// dismissed.
			lv_share_exercise.onRefreshComplete();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				FindExerciseResponse response) {
			// A rejected response or null data changes nothing, leaving the list and currentPage
			// as they were.
			if (checkResponse(response) && response.getData() != null) {
				List<ExerciseModel> data = response.getData();
				if (requestCode == REQUEST_INIT) {
					globeData.clear();
					globeData.addAll(data);
					currentPage = 1;
				} else if (data.size() > 0) {
					globeData.addAll(data);
					currentPage++;
				} else {
					ToastUtils.showToast("到底了");
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
