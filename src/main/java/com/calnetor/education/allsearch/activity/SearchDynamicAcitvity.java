/*
 * Shows dynamic-post search results page by page, opening with a keyword passed in the intent.
 * Pulling up from the end of the list increments page and appends the next page to dynamicList. A
 * new search click clears that list and restarts at page 1. searchAllDynamic shares page,
 * dynamicList and adapter with these callers, and isFirst selects which indicator is shown and
 * stopped: the progress dialog for a first page, the pull-to-refresh footer for later pages. An
 * empty first page shows the no-result panel, and an empty later page turns off further pulling.
 */
package com.calnetor.education.allsearch.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetor.education.R;
import com.calnetor.education.allsearch.adapter.SearchDynamicAdapter;
import com.calnetor.education.allsearch.entity.DynamicSearchEntity;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  查看更多好友圈内容
 */
public class SearchDynamicAcitvity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	private EditText et_search;
	private LinearLayout ll_search_hint;
	private Button bt_cancel, bt_search;
	private PullToRefreshListView lv_search_dynamic;
	/**
	 * Accumulates entries across pages. The same instance is handed to the adapter, so clearing or
	 * appending here changes what the list displays.
	 */
	private List<DynamicSearchEntity> dynamicList;
	private SearchDynamicAdapter adapter;
	private LinearLayout ll_no_result;
	private TextView tv_no_result;
	/**
	 * Number of the most recently requested page, starting at 1.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_dynamic);
		initView();
		initData();
		
		page = 1;
		// A request is made only when the intent carries a keyword; otherwise the screen opens
		// empty.
		if(getIntent().getStringExtra("keyword") != null){
			String uid = LoginUserProvider.getcurrentUserBean(SearchDynamicAcitvity.this).getId();
			String key = LoginUserProvider.getcurrentUserBean(SearchDynamicAcitvity.this).getKey();
			searchAllDynamic(uid, key, getIntent().getStringExtra("keyword"), page, true);
		}
		
		// Runs after initData, so the text watcher fires and shows the search button when a
		// keyword was passed.
		this.et_search.setText(getIntent().getStringExtra("keyword"));
	}

	private void initView() {
		this.et_search = (EditText) this.findViewById(R.id.et_search);
		this.ll_search_hint = (LinearLayout) this.findViewById(R.id.ll_search_hint);
		this.bt_cancel = (Button) this.findViewById(R.id.bt_cancel);
		this.bt_search = (Button) this.findViewById(R.id.bt_search);

		this.lv_search_dynamic = (PullToRefreshListView) this.findViewById(R.id.lv_search_dynamic);

		this.ll_no_result = (LinearLayout) this.findViewById(R.id.ll_no_result);
		this.tv_no_result = (TextView) this.findViewById(R.id.tv_no_result);

		this.bt_cancel.setVisibility(View.VISIBLE);
		this.bt_search.setVisibility(View.GONE);
	}

	private void initData() {
		// Only a pull at the bottom triggers onRefresh, so the refresh gesture works as "load
		// more".
		this.lv_search_dynamic.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		this.lv_search_dynamic.setOnRefreshListener(this);

		this.bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SearchDynamicAcitvity.this.onBackPressed();
			}
		});

		this.bt_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (SearchDynamicAcitvity.this.et_search.getText().toString().trim().length() == 0) {
					Toast.makeText(SearchDynamicAcitvity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					String uid = LoginUserProvider.getcurrentUserBean(SearchDynamicAcitvity.this).getId();
					String key = LoginUserProvider.getcurrentUserBean(SearchDynamicAcitvity.this).getKey();
					// The list is cleared rather than replaced, so an adapter still holding it
					// does not keep the previous keyword's results.
					if (dynamicList != null) {
						 dynamicList.clear();
					}
					// 新的搜索从第一页开始
					page = 1;
					// Re-enables pulling, because an empty page from an earlier search may have
					// set the mode to DISABLED.
					lv_search_dynamic.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					searchAllDynamic(uid, key, SearchDynamicAcitvity.this.et_search.getText().toString().trim(), page, true);
				}

			}
		});

		this.et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					SearchDynamicAcitvity.this.ll_search_hint.setVisibility(View.GONE);
					SearchDynamicAcitvity.this.bt_cancel.setVisibility(View.GONE);
					SearchDynamicAcitvity.this.bt_search.setVisibility(View.VISIBLE);
				} else {
					SearchDynamicAcitvity.this.ll_search_hint.setVisibility(View.VISIBLE);
					SearchDynamicAcitvity.this.bt_cancel.setVisibility(View.VISIBLE);
					SearchDynamicAcitvity.this.bt_search.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is incremented before the request. The keyword is re-read from the box, so text
		// that was edited but not submitted becomes the keyword for the next page.
		page = page + 1;
		Log.e("pid", page + "");
		String uid = LoginUserProvider.getcurrentUserBean(SearchDynamicAcitvity.this).getId();
		String key = LoginUserProvider.getcurrentUserBean(SearchDynamicAcitvity.this).getKey();
		searchAllDynamic(uid, key, et_search.getText().toString().trim(), page, false);

	}

	private void searchAllDynamic(String uid, String key, final String keyword, int page, final boolean isFirst) {
		if(isFirst){
			this.showProgress("搜索", "请稍后...", 0, false);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.edu-app.example/app/site/searchAllDynamic";

		// The page number joins the same query parameters used by the overall search.
		url += "?uid=" + uid + "&key=" + key + "&keyword=" + Uri.encode(keyword) + "&page=" + page;

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (jsonObject.getString("code").equals("0")) {
						//list为空，则新建
						if (dynamicList == null) {
							dynamicList = new ArrayList<DynamicSearchEntity>();
						}
						JSONArray array = jsonObject.getJSONArray("data");
						DynamicSearchEntity dynamicEntity;
						for (int i = 0; i < array.length(); i++) {
							dynamicEntity = new DynamicSearchEntity();
							JSONObject object = array.getJSONObject(i);
							dynamicEntity.setUid(object.getString("uid"));
							dynamicEntity.setName(object.getString("name"));
							dynamicEntity.setAvatar(object.getString("avatar"));
							dynamicEntity.setContent(object.getString("content"));
							dynamicEntity.setDynamic_id(object.getString("dynamic_id"));
							dynamicEntity.setCreate_time(object.getString("create_time"));
							dynamicEntity.setType(object.getString("type"));
							if (dynamicEntity.getType().equals("1") || dynamicEntity.getType().equals("2")) {
								if (object.getString("title") != null && !object.getString("title").equals("") && !object.getString("title").equals("null")) {
									dynamicEntity.setTitle(object.getString("title"));
								} else {
									// Fallback title for types "1" and "2" when the title is empty
									// or the literal string "null".
									dynamicEntity.setTitle("分享了一个链接");
								}
							}
							if (!object.isNull("album")) {
								List<String> albumList = new ArrayList<String>();
								JSONArray albumArray = object.getJSONArray("album");
								for (int a = 0; a < albumArray.length(); a++) {
									albumList.add(albumArray.getString(a));
								}
								dynamicEntity.setAlbumList(albumList);
								dynamicEntity.setCount_album(object.getString("count_album"));
							}
							dynamicList.add(dynamicEntity);
						}
						// The indicator that matches isFirst is stopped before the empty-page
						// check below.
						if(isFirst){
							hideProgress();
						} else{
							lv_search_dynamic.onRefreshComplete();
						}
					
						//判断列表是否为空
						if(array.length() == 0){
							// An empty first page means no matches at all. An empty later page
							// only means the results are used up, so further pulling is turned
							// off.
							if(isFirst){
								ll_no_result.setVisibility(View.VISIBLE);
								tv_no_result.setText(keyword);
								lv_search_dynamic.setVisibility(View.GONE);
							} else{
								Toast.makeText(SearchDynamicAcitvity.this, "没有更多了", Toast.LENGTH_SHORT).show();
								lv_search_dynamic.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						} else{
							ll_no_result.setVisibility(View.GONE);
							lv_search_dynamic.setVisibility(View.VISIBLE);
							// Example: page 1 returns 10 entries and builds the adapter; page 2
							// returns 10 more, the list grows to 20, and notifyDataSetChanged
							// redraws it.
							if (isFirst || adapter == null) {
								adapter = new SearchDynamicAdapter(SearchDynamicAcitvity.this, dynamicList);
								lv_search_dynamic.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
						
					}else if(jsonObject.getString("code").equals("99")){
						// hideProgress is called here even on a later page, where the refresh
						// footer was the indicator in use.
						hideProgress();
						new RemoteLoginUtil().remoteLoginToDo(SearchDynamicAcitvity.this);
					} else {
						if(isFirst){
							hideProgress();
						} else{
							lv_search_dynamic.onRefreshComplete();
						}
						Toast.makeText(SearchDynamicAcitvity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error only the progress dialog is closed, even when isFirst is
					// false.
					hideProgress();
					Toast.makeText(SearchDynamicAcitvity.this, "json解析异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// page is not rolled back here, so the next pull asks for the page after the one
				// that failed.
				if(isFirst){
					hideProgress();
				} else{
					lv_search_dynamic.onRefreshComplete();
				}
				Toast.makeText(SearchDynamicAcitvity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});

	}
}
