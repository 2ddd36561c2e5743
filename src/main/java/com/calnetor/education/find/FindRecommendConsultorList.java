/*
 * Shows a paged, pull-to-refresh list of recommended groups, coaches or experts, picked by the
 * "RECOMEND_MORE_LIST" extra. onCreate chooses the kind and asks for page 1. Pulling down repeats
 * that request and pulling up asks for the next page, both through getRecommendMore. Its
 * RecommendMoreBack reply replaces or extends the shared globeData and rebinds the list through
 * setData. Tapping a row that carries a group number asks the server whether the user has joined
 * that group and opens either its chat or its detail page; any other row opens a person's detail
 * page.
 */
package com.calnetor.education.find;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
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
import com.calnetor.education.chat.activity.ChatActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.FindRecommendGroupAdapter;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.RecomendListItem;
import com.calnetor.education.model.RecommendMoreResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FindRecommendConsultorList extends BaseActivity implements
		AMapLocationListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView title_tv;
	private TextView title_right_tv;
	private NetManger mNetManager;
	private PullToRefreshListView refreshListView;
	private ListView find_recommendlist_consultor;
	/**
	 * Request codes carried by RecommendMoreBack: REQUEST_INIT replaces the list with page 1,
	 * REQUEST_LOADMORE appends the next page.
	 */
	public static final int REQUEST_INIT = 101;
	public static final int REQUEST_LOADMORE = 102;
	/**
	 * Last page merged into globeData: set back to 1 by an init reply and raised by one only when
	 * a load-more reply brings rows.
	 */
	private int currentPage = 1;
	private LocationManagerProxy mLocationManagerProxy;
	private AMapLocation globeLocation;
	private boolean isLocatedFinished = false;
	/**
	 * Every row loaded so far; setData is handed this same list, so the adapter and the click
	 * handler index the accumulated rows.
	 */
	private List<RecomendListItem> globeData = new ArrayList<RecomendListItem>();
	/**
	 * Tag passed to getRecommendMore on every refresh, so pull-down and pull-up keep fetching the
	 * kind chosen at creation.
	 */
	private int listKind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_recommend_consultor_list);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setText("");
		refreshListView = (PullToRefreshListView) findViewById(R.id.find_recommendlist_consultor);
		// Pull-down reaches onPullDownToRefresh, pull-up reaches onPullUpToRefresh.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		find_recommendlist_consultor = refreshListView.getRefreshableView();
		find_recommendlist_consultor.setVerticalScrollBarEnabled(false);
		mNetManager = NetManger.getNetManger(this);

		// Values 0, 1 and 2 set the title and listKind, which getRecommendMore uses as its tag.
		// Any other value leaves listKind at 0 and the title unset.
		switch (getIntent().getIntExtra("RECOMEND_MORE_LIST", 0)) {
		case 0:
			title_tv.setText("推荐的群");
			listKind = 0;
			break;
		case 1:
			title_tv.setText("成长教练");
			listKind = 1;
			break;
		case 2:
			title_tv.setText("达人");
			listKind = 2;
			break;
		}
		// First load; the list stays empty until the reply arrives.
		getRecommendMore(listKind, REQUEST_INIT);
	}

	/**
	 * Requests network-only fixes (GPS turned off) with interval -1 and distance 15, delivered to
	 * onLocationChanged(AMapLocation).
	 */
	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);

	}

	/**
	 * A new adapter is built on every call instead of notifying the old one; an empty list leaves
	 * the previous adapter and click listener in place.
	 */
	private void setData(final List<RecomendListItem> mList) {
		if (mList.size() != 0) {
			// 加载数据
			FindRecommendGroupAdapter findRecommendGroupAdapter = new FindRecommendGroupAdapter(
					this, mList);
			find_recommendlist_consultor.setAdapter(findRecommendGroupAdapter);
			find_recommendlist_consultor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The click position is one ahead of mList, so position - 1 indexes
							// the row; a non-null group number marks the row as a group.
							if (mList.get(position - 1).getGroup_num() != null) {
								isAddInGroup(mList.get(position - 1)
										.getGroup_num());
							} else {
								Intent it = new Intent(mContext,
										FindRecommendConsultorDetail.class);
								it.putExtra("bid", mList.get(position - 1)
										.getUid());
								it.putExtra("is_tree", 0);
								it.putExtra("type", 1);
								startActivity(it);
							}
						}
					});
		}

	}

	/**
	 * Page chosen here: 1 for REQUEST_INIT, otherwise currentPage + 1 (after two successful
	 * load-mores currentPage is 3, so page 4 is asked). currentPage changes only in the reply. Tag
	 * 0 calls getReCommendMore1; tags 1 and 2 call getReCommendMore with 2 and 5; any other tag
	 * sends nothing.
	 */
	void getRecommendMore(int tag, final int requestCode) {
		UserModel currentUserBean = LoginUserProvider
				.getcurrentUserBean(FindRecommendConsultorList.this);
		int tempPage = 1;
		if (requestCode == REQUEST_INIT) {
			tempPage = 1;
		} else {
			tempPage = currentPage + 1;
		}
		switch (tag) {
		case 0:
			NetManger.getNetManger(FindRecommendConsultorList.this).getReCommendMore1(
					currentUserBean.getId(), currentUserBean.getKey(),
					tempPage, "", new RecommendMoreBack(requestCode));
			break;
		case 1:
			NetManger.getNetManger(FindRecommendConsultorList.this).getReCommendMore(
					currentUserBean.getId(), currentUserBean.getKey(),
					"", 2, tempPage, new RecommendMoreBack(requestCode));
			break;
		case 2:
			NetManger.getNetManger(FindRecommendConsultorList.this).getReCommendMore(
					currentUserBean.getId(), currentUserBean.getKey(),
					"", 5, tempPage, new RecommendMoreBack(requestCode));
			break;
		}
	}

	/**
	 * Holds the request code so the reply knows whether to replace or append rows.
	 */
	private class RecommendMoreBack extends
			BaseJsonHandler<RecommendMoreResponse> {

		private int requestCode;

		public RecommendMoreBack(int requestCode) {
			super();
			this.requestCode = requestCode;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, RecommendMoreResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Stops the pull indicator here and again in onFinish, so a failed request also ends
			// the refresh.
			refreshListView.onRefreshComplete();
			boolean isSuccess = checkResponse(response);
			if (isSuccess) {
				List<RecomendListItem> data = response.getData();
				if (data != null) {
					// Init reply: clear before adding so a pull-down does not duplicate rows, and
					// reset the page count.
					if (requestCode == REQUEST_INIT) {
						globeData.clear();
						globeData.addAll(data);
						currentPage = 1;
					} else if (requestCode == REQUEST_LOADMORE) {
						// An empty load-more page shows the end-of-list toast and leaves
						// currentPage unchanged, so the next pull asks the same page again.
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
		protected RecommendMoreResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {

			return mGson.fromJson(rawJsonData, RecommendMoreResponse.class);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is kept only when its error code is 0; otherwise the code is logged and
		// globeLocation keeps its last value.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			isLocatedFinished = true;
			globeLocation = amapLocation;
		} else if (amapLocation != null) {
			Log.e("AmapErr", "Location ERR:"
					+ amapLocation.getAMapException().getErrorCode());
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		getRecommendMore(listKind, REQUEST_INIT);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getRecommendMore(listKind, REQUEST_LOADMORE);
	}

	/**
	 * Keeps the group number so the reply can open the chat or detail screen for that same group.
	 */
	private class IsAddedBack extends CommonBack {

		private String groupNum;

		public IsAddedBack(String groupNumber) {
			super();
			groupNum = groupNumber;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Code 0 opens the group chat (chatType 2); code 1 opens the group detail page with
			// from_tj "1"; any other code opens nothing.
			if (response.getCode() == 0) {// 说明已经存在
				startActivity(new Intent(mContext, ChatActivity.class)
						.putExtra("chatType", 2)
						.putExtra("groupId", groupNum));
			} else if (response.getCode() == 1) {// 说明未加入
				Intent it = new Intent(mContext, ChatGroupDetailActivity.class);
				it.putExtra("chat_group_number", groupNum);
				it.putExtra("from_tj", "1");
				startActivity(it);
			}
		}
	}

	/**
	 * Uses the user id and key from UserUtils rather than from the LoginUserProvider bean used by
	 * getRecommendMore.
	 */
	public void isAddInGroup(String groupNum) {
		mNetManager.hasAddedInGroup(UserUtils.getUserId(), UserUtils.getKey(),
				groupNum, new IsAddedBack(groupNum));
	}
}
