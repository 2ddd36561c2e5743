/*
 * Searches articles and activities by keyword and lists the results page by page. A keyword passed
 * in the intent starts a search at once; otherwise the search button, visible only while the box
 * has text, starts one. search(true) loads page 1 behind a progress dialog and replaces the list,
 * while pulling from the end calls search(false) for the next page and appends it. page advances
 * only after a successful response, so a failed load retries the same page next time.
 */
package com.calnetor.education.allsearch.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.calnetor.education.allsearch.adapter.SearchResourceAdapter;
import com.calnetor.education.allsearch.entity.ResourceSearchEntity;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.net.Urls;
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
 *  查看更多文章&活动
 */
public class SearchResourceAcitvity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	private EditText et_search;
	private LinearLayout ll_search_hint;
	private Button bt_cancel, bt_search;
	private PullToRefreshListView lv_search_resource;
	/**
	 * Shared with the adapter by reference; it is cleared and appended in place, never replaced.
	 */
	private List<ResourceSearchEntity> resourceList = new ArrayList<ResourceSearchEntity>();
	private SearchResourceAdapter adapter;
	private LinearLayout ll_no_result;
	private TextView tv_no_result;
	/**
	 * The query used for every page; it changes only when a search starts, not on each keystroke,
	 * so edited text is ignored by later pages until search is pressed.
	 */
	private String keyword;
	/**
	 * Last page loaded successfully; 0 until the first search succeeds.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_resource);
		initView();
		initData();

		keyword = getIntent().getStringExtra("keyword");
		// Without a keyword extra the screen waits for the user to type.
		if (keyword != null) {
			et_search.setText(keyword);
			search(true);
		}
	}

	private void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		ll_search_hint = (LinearLayout) findViewById(R.id.ll_search_hint);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_search = (Button) findViewById(R.id.bt_search);
		lv_search_resource = (PullToRefreshListView) findViewById(R.id.lv_search_resource);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);

		// Starts with cancel shown and search hidden; the text watcher swaps them as text appears
		// or is cleared.
		bt_cancel.setVisibility(View.VISIBLE);
		bt_search.setVisibility(View.GONE);
		adapter = new SearchResourceAdapter(this, resourceList);
		lv_search_resource.setAdapter(adapter);
	}

	private void initData() {
		lv_search_resource.setOnRefreshListener(this);

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		bt_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Input of only spaces is rejected; otherwise the trimmed text becomes the
				// keyword.
				if (et_search.getText().toString().trim().length() == 0) {
					Toast.makeText(SearchResourceAcitvity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					keyword = et_search.getText().toString().trim();
					search(true);
				}
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With text, the hint and cancel hide and search shows; an empty box reverses all
				// three.
				ll_search_hint.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
				bt_cancel.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
				bt_search.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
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
		search(false);
	}

	/** isFirst：新的搜索，从第一页开始；否则加载下一页 */
	private void search(final boolean isFirst) {
		// After pages 1 and 2 have loaded, page is 2, so a pull requests page 3; a new search
		// always requests page 1.
		final int nextPage = isFirst ? 1 : page + 1;
		if (isFirst) {
			showProgress("搜索", "请稍后...", 0, false);
		}
		String uid = LoginUserProvider.getcurrentUserBean(this).getId();
		String key = LoginUserProvider.getcurrentUserBean(this).getKey();
		// The logged-in user's id and key go out as query parameters; only the keyword is
		// URL-encoded.
		String url = Urls.SEARCHALLRESOURCE + "?uid=" + uid + "&key=" + key + "&keyword=" + Uri.encode(keyword) + "&page=" + nextPage;

		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				finishLoading(isFirst);
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (jsonObject.getString("code").equals("0")) {
						JSONArray array = jsonObject.getJSONArray("data");
						// page is updated only here, after code "0", so failures and other codes
						// leave it unchanged.
						page = nextPage;
						if (isFirst) {
							resourceList.clear();
							// After a new first page only pull-from-end loading is allowed, which
							// also re-enables pulling if an earlier search had disabled it.
							lv_search_resource.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							ResourceSearchEntity entity = new ResourceSearchEntity();
							entity.setType(object.getString("type"));
							entity.setResource_id(object.getString("resource_id"));
							entity.setTitle(object.getString("title"));
							entity.setCover(object.getString("cover"));
							entity.setCreate_time(object.getString("create_time"));
							entity.setName(object.getString("name"));
							entity.setContent(object.getString("content"));
							resourceList.add(entity);
						}
						adapter.notifyDataSetChanged();
						// An empty page means no results on a new search, shown with the keyword;
						// on a later page it means the end, so pulling is disabled to stop further
						// requests.
						if (array.length() == 0) {
							if (isFirst) {
								ll_no_result.setVisibility(View.VISIBLE);
								tv_no_result.setText(keyword);
								lv_search_resource.setVisibility(View.GONE);
							} else {
								Toast.makeText(SearchResourceAcitvity.this, "没有更多了", Toast.LENGTH_SHORT).show();
								lv_search_resource.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						} else {
							ll_no_result.setVisibility(View.GONE);
							lv_search_resource.setVisibility(View.VISIBLE);
						}
					} else if (jsonObject.getString("code").equals("99")) {
						// Code "99" goes to the remote-login handling; any other code shows the
						// server's msg text.
						new RemoteLoginUtil().remoteLoginToDo(SearchResourceAcitvity.this);
					} else {
						Toast.makeText(SearchResourceAcitvity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that is not JSON, or an item missing one of the read keys, lands
					// here.
					e.printStackTrace();
					Toast.makeText(SearchResourceAcitvity.this, "json解析异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failures stop whichever loading indicator the request started, like successes
				// do.
				finishLoading(isFirst);
				Toast.makeText(SearchResourceAcitvity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A new search used the progress dialog and a page load used the pull-to-refresh footer, so
	 * the matching one is stopped.
	 */
	private void finishLoading(boolean isFirst) {
		if (isFirst) {
			hideProgress();
		} else {
			lv_search_resource.onRefreshComplete();
		}
	}
}
