/*
 * Shows three recommendation sections, for groups, growth coaches and experts, filled from one
 * server request made on creation and again on each pull-down. RecommendBack first lets
 * checkResponse judge the Gson-parsed reply. It then walks the raw JSON itself, sorting each
 * "data1" entry's "talent" items into one of three lists by the entry's "type" string, and
 * listViewSetData binds a FindRecommendGroupAdapter to each non-empty list. Tapping a group asks
 * the server whether the user has joined, and IsAddedBack opens the group chat or the group
 * details. Tapping a coach or expert opens FindRecommendConsultorDetail for that person.
 */
package com.calnetor.education.find;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.activity.ChatActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.FindRecommendGroupAdapter;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.ReCommend;
import com.calnetor.education.model.RecomendListItem;
import com.calnetor.education.model.Recommend1;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高人推荐
 * 
 */
public class FindRecommend extends BaseActivity implements AMapLocationListener {
	/**
	 * Each list sits inside one of the RelativeLayout parents below; a parent is made visible when
	 * its section has items, while an empty section hides only its ListView.
	 */
	private ListView find_recommendlist_group;
	private ListView find_recommendlist_consultor;
	private ListView find_recommendlist_fetion;

	private RelativeLayout groupParent;
	private RelativeLayout consultor_parent;
	private RelativeLayout fetion_parent_parent;
	private TextView group_more;
	private TextView consult_more;
	private TextView fashion_more;
	private TextView title_tv;
	private TextView title_right_tv;

	private TextView empty_view;

	private NetManger mNetManger;

	/**
	 * Intent extra key telling FindRecommendConsultorList which section to show: 0 from
	 * group_more, 1 from consult_more and 2 from fashion_more.
	 */
	public static final String RECOMEND_MORE_LIST= "RECOMEND_MORE_LIST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_recommend);
		mNetManger = NetManger.getNetManger(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_tv.setText("高人推荐");
		title_right_tv.setText("");
		empty_view = (TextView) findViewById(R.id.empty_view);
		find_recommendlist_group = (ListView) findViewById(R.id.find_recommendlist_group);
		find_recommendlist_consultor = (ListView) findViewById(R.id.find_recommendlist_consultor);
		find_recommendlist_fetion = (ListView) findViewById(R.id.find_recommendlist_fetion);

		groupParent = (RelativeLayout) findViewById(R.id.groupParent);
		consultor_parent = (RelativeLayout) findViewById(R.id.consultor_parent);
		fetion_parent_parent = (RelativeLayout) findViewById(R.id.fetion_parent);
		group_more = (TextView) findViewById(R.id.group_more);
		consult_more = (TextView) findViewById(R.id.consult_more);
		fashion_more = (TextView)findViewById(R.id.fashion_more);
		group_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindRecommend.this,
						FindRecommendConsultorList.class);
				intent.putExtra(RECOMEND_MORE_LIST, 0);
				startActivity(intent);

			}
		});
		consult_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FindRecommend.this,
						FindRecommendConsultorList.class);
				intent.putExtra(RECOMEND_MORE_LIST, 1);
				startActivity(intent);

			}
		});
		fashion_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FindRecommend.this,
						FindRecommendConsultorList.class);
				intent.putExtra(RECOMEND_MORE_LIST, 2);
				startActivity(intent);

			}
		});


		refresh_scroll_view = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
		// Only pulling down from the top triggers a refresh, and onRefresh checks the mode again
		// before reloading.
		refresh_scroll_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refresh_scroll_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							getRecommendData();
						}
					}
				});

		// First load on creation; the same request repeats on every pull-down refresh.
		getRecommendData();
	}

	private void init() {

		mLocationManagerProxy = LocationManagerProxy.getInstance(this);

		mLocationManagerProxy.setGpsEnable(false);// 移动网络定位，先设置是否使用GPS
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);// 开始定位

		// The progress shown here is hidden by the failed-fix branch of onLocationChanged or by
		// RecommendBack's callbacks.
		showLoadingProgress();

	}

	private LocationManagerProxy mLocationManagerProxy;
	private PullToRefreshScrollView refresh_scroll_view;
	private ArrayList<Recommend1> list;

	/**
	 * Reads the stored login's id and key and sends an empty third argument. Each call makes a new
	 * RecommendBack, whose item lists start empty, so a refresh does not add to the previous
	 * results.
	 */
	void getRecommendData() {
		LoginUserProvider userProvider = new LoginUserProvider();
		UserModel model = userProvider.getcurrentUserBean(this);
		NetManger.getNetManger(this).getFindRecommend(model.getId(),
				model.getKey(), "", new RecommendBack());
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * Parameters are in group, consult, fetion order; RecommendBack passes coaches second and
	 * experts third, so coaches fill the consultor list and experts the fetion list.
	 */
	private void listViewSetData(final List<RecomendListItem> group,
			final List<RecomendListItem> consultList,
			final List<RecomendListItem> fetionList) {

		// For an empty list only the ListView is hidden; the parent layout keeps whatever
		// visibility it already had.
		if (group.size() != 0) {
			groupParent.setVisibility(View.VISIBLE);

			FindRecommendGroupAdapter groupAdapter = new FindRecommendGroupAdapter(
					this, group);
			find_recommendlist_group.setAdapter(groupAdapter);
			find_recommendlist_group
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// This is a plain ListView, so position indexes group directly with no
							// header offset; the group number decides which chat screen follows.
							isAddInGroup(group.get(position).getGroup_num());
						}

					});
		} else {

			find_recommendlist_group.setVisibility(View.GONE);
		}

		if (consultList.size() != 0) {
			consultor_parent.setVisibility(View.VISIBLE);
			FindRecommendGroupAdapter groupAdapter = new FindRecommendGroupAdapter(
					this, consultList);
			find_recommendlist_consultor.setAdapter(groupAdapter);
			find_recommendlist_consultor
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The person's uid goes under "bid", alongside fixed extras is_tree 0
							// and type 1; the expert list below sends the same extras.
							Intent intent = new Intent(mContext,
									FindRecommendConsultorDetail.class);
							intent.putExtra("bid",
									consultList.get(position).getUid());
							intent.putExtra("is_tree",
									0);
							intent.putExtra("type", 1);
							startActivity(intent);
						}

					});
		} else {
			find_recommendlist_consultor.setVisibility(View.GONE);

		}
		if (fetionList.size() != 0) {
			fetion_parent_parent.setVisibility(View.VISIBLE);
			FindRecommendGroupAdapter groupAdapter = new FindRecommendGroupAdapter(
					this, fetionList);
			find_recommendlist_fetion.setAdapter(groupAdapter);
			find_recommendlist_fetion
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(mContext,
									FindRecommendConsultorDetail.class);
							intent.putExtra("bid",
									fetionList.get(position).getUid());
							intent.putExtra("is_tree",
									0);
							intent.putExtra("type", 1);
							startActivity(intent);
						}

					});
		} else {
			find_recommendlist_fetion.setVisibility(View.GONE);
		}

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
	public void onLocationChanged(AMapLocation amapLocation) {

		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息
			String city = amapLocation.getCity();
		} else {

			// On a failed fix the error code is logged and the progress, refresh and empty views
			// are all settled.
			Log.e("AmapErr", "Location ERR:"
					+ amapLocation.getAMapException().getErrorCode());
			hideProgress();
			refresh_scroll_view.onRefreshComplete();
			empty_view.setVisibility(View.GONE);

		}

	}

	private class RecommendBack extends BaseJsonHandler<ReCommend> {
		/**
		 * Filled per request; because getRecommendData creates a new handler every time, these
		 * never carry items over from an earlier refresh.
		 */
		private ArrayList<RecomendListItem> groupItems = new ArrayList<RecomendListItem>();
		private ArrayList<RecomendListItem> coachItems = new ArrayList<RecomendListItem>();
		private ArrayList<RecomendListItem> expertItems = new ArrayList<RecomendListItem>();

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, ReCommend response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// The indicators end and the empty view hides before parsing, whether or not
			// checkResponse accepts the reply.
			hideProgress();
			refresh_scroll_view.onRefreshComplete();
			empty_view.setVisibility(View.GONE);
			if (checkResponse(response)) {

				JSONArray array;
				try {
					// Expected shape: data.data1 is an array whose entries each carry a "type"
					// string and a "talent" array.
					array = new JSONObject(rawJsonResponse)
							.getJSONObject("data").getJSONArray("data1");
					list = new ArrayList<Recommend1>();

					for (int i = 0; i < array.length(); i++) {
						Recommend1 r1 = new Recommend1();
						JSONObject json = array.getJSONObject(i);
						r1.setType(json.getString("type"));
						JSONArray talent = json.getJSONArray("talent");

						// Types are matched exactly: "群组" fills groupItems, "达人" expertItems and
						// "成长教练" coachItems; entries of any other type, or with an empty talent
						// array, are skipped. Group and expert parents are shown here, the coach
						// parent only in listViewSetData.
						if (json.getString("type").equals("群组")
								&& talent.length() != 0) {
							groupParent.setVisibility(View.VISIBLE);
							for (int j = 0; j < talent.length(); j++) {
								RecomendListItem item = new RecomendListItem();
								JSONObject bean = talent.getJSONObject(j);
								// Every key read with getString must be present; a missing one
								// throws JSONException, which skips listViewSetData for the whole
								// reply.
								item.setGroup_num(bean.getString("group_num"));
								item.setGroup_name(bean.getString("group_name"));
								item.setGroup_avatar(bean
										.getString("group_avatar"));
								item.setIntroduction(bean
										.getString("introduction"));
								item.setId(bean.getString("id"));
								groupItems.add(item);
							}
						} else if (json.getString("type").equals("达人")
								&& talent.length() != 0) {
							fetion_parent_parent.setVisibility(View.VISIBLE);
							for (int j = 0; j < talent.length(); j++) {
								RecomendListItem item = new RecomendListItem();
								JSONObject bean = talent.getJSONObject(j);
								item.setUid(bean.getString("uid"));
								item.setIdentity(bean.getString("identity"));
								item.setFriend_num(bean
										.getString("friend_num"));
								item.setNickname(bean.getString("nickname"));
								item.setArea2(bean.getString("area2"));
								item.setIs_recom(bean.getString("is_recom"));
								item.setAccount(bean.getString("account"));
								item.setPraise_num(bean
										.getString("praise_num"));

								item.setAvatar(bean.getString("avatar"));
								item.setSpecialty(bean.getString("specialty"));
								expertItems.add(item);
							}
						} else if (json.getString("type").equals("成长教练")
								&& talent.length() != 0) {
							for (int j = 0; j < talent.length(); j++) {
								RecomendListItem item = new RecomendListItem();
								JSONObject bean = talent.getJSONObject(j);
								item.setUid(bean.getString("uid"));
								item.setIdentity(bean.getString("identity"));
								item.setFriend_num(bean
										.getString("friend_num"));
								item.setNickname(bean.getString("nickname"));
								item.setArea2(bean.getString("area2"));
								item.setIs_recom(bean.getString("is_recom"));
								item.setAccount(bean.getString("account"));
								item.setPraise_num(bean
										.getString("praise_num"));

								item.setAvatar(bean.getString("avatar"));
								item.setSpecialty(bean.getString("specialty"));
								coachItems.add(item);
							}
						}

					}

					// Coaches go second and experts third, matching the consult and fetion slots
					// of listViewSetData.
					listViewSetData(groupItems, coachItems, expertItems);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected ReCommend parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, ReCommend.class);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				ReCommend errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData,
					errorResponse);
			// On failure the item lists are not touched and only the indicators are ended.
			refresh_scroll_view.onRefreshComplete();
			hideProgress();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Ends the indicators too, as onSuccess and onFailure already do.
			refresh_scroll_view.onRefreshComplete();
			hideProgress();
		}

	}

	/**
	 * 群组页判断是否加群等操作
	 * 
	 * @param groupNum
	 */
	public void isAddInGroup(final String groupNum) {

		// The group number travels into IsAddedBack so the reply can open the right group.
		mNetManger.hasAddedInGroup(UserUtils.getUserId(), UserUtils.getKey(),
				groupNum, new IsAddedBack(groupNum));
	}

	private class IsAddedBack extends CommonBack {

		/**
		 * One instance per membership check, so each reply is matched to the group that was
		 * tapped.
		 */
		private String groupNum;

		public IsAddedBack(String groupNum) {
			this.groupNum = groupNum;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {

			// Code 0 opens the group chat (chatType 2) for this group number and code 1 opens the
			// group detail screen; any other code leaves the user where they are.
			if (response.getCode() == 0) {
				startActivity(new Intent(mContext, ChatActivity.class)
						.putExtra("chatType", 2)
						.putExtra("groupId", groupNum));
			} else if (response.getCode() == 1) {
				Intent intent = new Intent(mContext,
						ChatGroupDetailActivity.class);
				intent.putExtra("chat_group_number", groupNum);
				intent.putExtra("from_tj", "1");// 标志群信息对话来自群推荐
				startActivity(intent);
			}
		}

	}
}
