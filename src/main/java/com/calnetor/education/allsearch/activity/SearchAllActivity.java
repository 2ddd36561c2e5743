/*
 * Runs a keyword search across two kinds of content (dynamic posts and resources) and shows them
 * together in one list. initData wires the buttons and text watcher, and a search click reads the
 * current user's id and key and passes them to searchAll. searchAll fetches JSON with
 * AsyncHttpClient and turns each group in "data" into one SearchAllEntity. It then inserts header
 * and "more" rows around the groups at fixed positions and either binds the rows to
 * SearchAllAdapter or shows the no-result panel. The progress dialog opened before the request is
 * closed on every path the response handler takes.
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

import com.calnetor.education.R;
import com.calnetor.education.allsearch.adapter.SearchAllAdapter;
import com.calnetor.education.allsearch.entity.DynamicSearchEntity;
import com.calnetor.education.allsearch.entity.ResourceSearchEntity;
import com.calnetor.education.allsearch.entity.SearchAllEntity;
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
 * 搜索全部内容
 */
public class SearchAllActivity extends BaseFragmentActivity {

	private EditText et_search;
	private LinearLayout ll_search_hint;
	/**
	 * Set from the trimmed input on each search click; searchAll's own keyword parameter shadows
	 * this field inside the response handler.
	 */
	public String keyword;
	private Button bt_cancel, bt_search;
	private ListView lv_all_search;
	/**
	 * Replaced by a new list on every successful response. Rows of different kinds are told apart
	 * only by their status string.
	 */
	private List<SearchAllEntity> allSearchList;
	private LinearLayout ll_no_result;
	private TextView tv_no_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_search);
		initView();
		initData();

	}

	private void initView() {
		setBackAction();
		setTitleTv("搜索");
		this.et_search = (EditText) this.findViewById(R.id.et_search);
		this.ll_search_hint = (LinearLayout) this.findViewById(R.id.ll_search_hint);
		this.ll_no_result = (LinearLayout) this.findViewById(R.id.ll_no_result);
		this.tv_no_result = (TextView) this.findViewById(R.id.tv_no_result);
		this.bt_cancel = (Button) this.findViewById(R.id.bt_cancel);
		this.bt_search = (Button) this.findViewById(R.id.bt_search);
		this.lv_all_search = (ListView) this.findViewById(R.id.lv_all_search);

		// Initial state for an empty box: the cancel button shows and the search button stays
		// hidden until text is typed.
		this.bt_cancel.setVisibility(View.VISIBLE);
		this.bt_search.setVisibility(View.GONE);
	}

	private void initData() {
		this.bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SearchAllActivity.this.onBackPressed();
			}
		});

		this.bt_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The input is trimmed, so input made only of whitespace is treated as empty and
				// gets the toast instead of a request.
				keyword = SearchAllActivity.this.et_search.getText().toString().trim();
				if(keyword.length()==0){
					Toast.makeText(SearchAllActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else{
					// The current user bean is read twice, once for the id and once for the key;
					// both go into the query string.
					String uid = LoginUserProvider.getcurrentUserBean(SearchAllActivity.this).getId();
					String key = LoginUserProvider.getcurrentUserBean(SearchAllActivity.this).getKey();
					searchAll(uid, key, keyword);
					
				}

			}
		});

		this.et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the untrimmed length, so typing only spaces still swaps in the search
				// button.
				if (s.length() > 0) {
					SearchAllActivity.this.ll_search_hint.setVisibility(View.GONE);
					SearchAllActivity.this.bt_cancel.setVisibility(View.GONE);
					SearchAllActivity.this.bt_search.setVisibility(View.VISIBLE);
				} else {
					SearchAllActivity.this.ll_search_hint.setVisibility(View.VISIBLE);
					SearchAllActivity.this.bt_cancel.setVisibility(View.VISIBLE);
					SearchAllActivity.this.bt_search.setVisibility(View.GONE);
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

	private void searchAll(String uid, String key, final String keyword) {
		// The dialog is not cancellable, so each branch of the handler below must call
		// hideProgress.
		this.showProgress("搜索", "请稍后...", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.edu-app.example/app/site/searchAll";

		// Only the keyword is URI-encoded; uid and key are appended exactly as stored.
		url += "?uid=" + uid + "&key=" + key + "&keyword=" + Uri.encode(keyword);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The server's "code" is compared as a string: "0" is success, "99" goes to
					// RemoteLoginUtil, and anything else shows the server's "msg".
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (jsonObject.getString("code").equals("0")) {

						JSONArray array = jsonObject.getJSONArray("data");

						allSearchList = new ArrayList<SearchAllEntity>();
						SearchAllEntity searchAllEntity;
						// These count individual items across all groups, not groups. They decide
						// which header and "more" rows are added and whether the no-result panel
						// appears.
						int dynamicCount = 0;
						int resourceCount = 0;
						for (int i = 0; i < array.length(); i++) {
							searchAllEntity = new SearchAllEntity();
							JSONObject object = array.getJSONObject(i);
							if (object.getString("key").equals("dynamic")) {
								List<DynamicSearchEntity> dynamicList = new ArrayList<DynamicSearchEntity>();
								JSONArray darray = object.getJSONArray("value");
								for (int j = 0; j < darray.length(); j++) {
									dynamicCount = dynamicCount + 1;
									JSONObject dynamicObject = darray.getJSONObject(j);
									DynamicSearchEntity dynamicEntity = new DynamicSearchEntity();
									dynamicEntity.setUid(dynamicObject.getString("uid"));
									dynamicEntity.setName(dynamicObject.getString("name"));
									dynamicEntity.setAvatar(dynamicObject.getString("avatar"));
									dynamicEntity.setContent(dynamicObject.getString("content"));
									dynamicEntity.setDynamic_id(dynamicObject.getString("dynamic_id"));
									dynamicEntity.setCreate_time(dynamicObject.getString("create_time"));
									dynamicEntity.setType(dynamicObject.getString("type"));
									// Only types "1" and "2" get a title. An empty title or the
									// literal string "null" is replaced by the fixed link-sharing
									// text.
									if (dynamicEntity.getType().equals("1") || dynamicEntity.getType().equals("2")) {
										if (dynamicObject.getString("title") != null && !dynamicObject.getString("title").equals("") && !dynamicObject.getString("title").equals("null")) {
											dynamicEntity.setTitle(dynamicObject.getString("title"));
										} else {
											dynamicEntity.setTitle("分享一个链接");
										}
									}
									// isNull is true both when "album" is absent and when it is
									// JSON null; in that case the album list and count_album stay
									// unset.
									if (!dynamicObject.isNull("album")) {
										List<String> albumList = new ArrayList<String>();
										JSONArray albumArray = dynamicObject.getJSONArray("album");
										for (int a = 0; a < albumArray.length(); a++) {
											albumList.add(albumArray.getString(a));
										}
										dynamicEntity.setAlbumList(albumList);
										dynamicEntity.setCount_album(dynamicObject.getString("count_album"));
									}
									dynamicList.add(dynamicEntity);
								}
								searchAllEntity.setDynamicList(dynamicList);
								// Status values used here: "3" is a dynamic group, "4" is a
								// resource group, "1" is a header row and "2" is a "more" row.
								searchAllEntity.setStatus("3");
							} else if (object.getString("key").equals("resource")) {
								List<ResourceSearchEntity> resourceList = new ArrayList<ResourceSearchEntity>();
								JSONArray rarray = object.getJSONArray("value");
								for (int k = 0; k < rarray.length(); k++) {
									resourceCount = resourceCount + 1;
									JSONObject resourceObject = rarray.getJSONObject(k);
									ResourceSearchEntity resourceEntity = new ResourceSearchEntity();
									resourceEntity.setType(resourceObject.getString("type"));
									resourceEntity.setResource_id(resourceObject.getString("resource_id"));
									resourceEntity.setTitle(resourceObject.getString("title"));
									resourceEntity.setCover(resourceObject.getString("cover"));
									resourceEntity.setCreate_time(resourceObject.getString("create_time"));
									resourceEntity.setName(resourceObject.getString("name"));
									resourceEntity.setContent(resourceObject.getString("content"));
									resourceList.add(resourceEntity);
								}
								searchAllEntity.setResourceList(resourceList);
								searchAllEntity.setStatus("4");
							}
							allSearchList.add(searchAllEntity);
						}
						SearchAllEntity dynamicTitleEntity, moreDynamicEntity, resourceTitleEntity, moreResourceEntity ;
						if (dynamicCount > 0) {
							dynamicTitleEntity = new SearchAllEntity();
							dynamicTitleEntity.setStatus("1");
							dynamicTitleEntity.setDesc("朋友圈");
							
							moreDynamicEntity = new SearchAllEntity();
							moreDynamicEntity.setStatus("2");
							moreDynamicEntity.setDesc("查看更多朋友圈");
							
							allSearchList.add(0, dynamicTitleEntity);
							if(resourceCount>0){
								allSearchList.add(2, moreDynamicEntity);
							} else{
								allSearchList.add(moreDynamicEntity);
							}
						} 
						 
						if(resourceCount>0){
							resourceTitleEntity = new SearchAllEntity();
							resourceTitleEntity.setStatus("1");
							resourceTitleEntity.setDesc("文章&活动");
							
							moreResourceEntity = new SearchAllEntity();
							moreResourceEntity.setStatus("2");
							moreResourceEntity.setDesc("查看更多文章&活动");
							
							if(dynamicCount>0){
								allSearchList.add(3, resourceTitleEntity);
								allSearchList.add(moreResourceEntity);
							}else{
								// With no dynamic items, [res] becomes [H2, res, M2].
								allSearchList.add(0, resourceTitleEntity);
								allSearchList.add(moreResourceEntity);
							}
						}
						
						//没有结果时
						if (dynamicCount + resourceCount > 0) {
							// The list is shown only when at least one item came back; otherwise
							// the no-result panel echoes the keyword that was searched.
							ll_no_result.setVisibility(View.GONE);
							lv_all_search.setVisibility(View.VISIBLE);
							SearchAllAdapter adapter = new SearchAllAdapter(SearchAllActivity.this, allSearchList);
							lv_all_search.setAdapter(adapter);
						} else{
							ll_no_result.setVisibility(View.VISIBLE);
							tv_no_result.setText(keyword);
							lv_all_search.setVisibility(View.GONE);
						}
					
						
						hideProgress();
					}else if(jsonObject.getString("code").equals("99")){
						// The progress dialog is closed before RemoteLoginUtil takes over, so the
						// dialog is not left on screen.
						hideProgress();
						new RemoteLoginUtil().remoteLoginToDo(SearchAllActivity.this);
					} else {
						hideProgress();
						Toast.makeText(SearchAllActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Any missing or mistyped field aborts the whole parse. allSearchList may
					// already hold a partly built list, but the adapter is not updated.
					e.printStackTrace();
					hideProgress();
					Toast.makeText(SearchAllActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();



				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Transport failures and non-2xx responses end here; only a generic network toast
				// is shown and the list is unchanged.
				hideProgress();
				Toast.makeText(SearchAllActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});

	}

}
