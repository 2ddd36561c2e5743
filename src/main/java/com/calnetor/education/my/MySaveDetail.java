/*
 * Shows the detail of one article, fetched by the "id" intent extra, and offers share actions for
 * it once it has loaded. onCreate reads the extras and calls loadData, which sends the request.
 * MySaveDetaiBack parses the reply, stores it in data and passes it to initView to fill the title,
 * text, image and WebView. The menu icon's onClick reads the same data field to build the share
 * popup, so it does nothing until a response has arrived. CommonBack only reports the server
 * message for the collect action.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.activity.PublicNumberDetailActivity;
import com.calnetor.education.chat.activity.ToreportActivity;
import com.calnetor.education.find.FindFriendCircleSendStatus;
import com.calnetor.education.model.AppMsgEntity;
import com.calnetor.education.model.ArticleDetail;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.SharePopUils;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

public class MySaveDetail extends BaseActivity implements OnClickListener {
	private ImageView article_menu;
	private WebView webView;
	/**
	 * Null until MySaveDetaiBack receives a reply with code 0; onClick and the popup actions read
	 * it.
	 */
	private ArticleDetail data;
	private String id;
	private NetManger manager;
	/**
	 * Set from the "isFromAllSearch" extra, false when absent; it picks the flag string that
	 * loadData sends.
	 */
	private boolean isFromAllSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_save_detail);
		article_menu = (ImageView) findViewById(R.id.article_menu);
		article_menu.setOnClickListener(this);
		id = getIntent().getStringExtra("id");
		isFromAllSearch = getIntent().getBooleanExtra("isFromAllSearch", false);
		manager = NetManger.getNetManger(this);
		webView = (WebView) findViewById(R.id.web_view);
		// Removes the JavaScript interface registered under this name from the WebView before any
		// page is loaded into it.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		loadData();
		 // set WebView’sbehavior when a link should be opened页面跳转  
	    webView.getSettings().setJavaScriptEnabled(true);  
	    // Returning true after loading the URL into this same WebView keeps link navigation inside
	    // the screen instead of passing the link to another app.
	    webView.setWebViewClient(new WebViewClient() {  
	       @Override  
	       public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	    	   webView.loadUrl(url);  
	          return true;  
	       }  
	    });  
	    WebSettings settings = webView.getSettings();
	    settings.setSupportZoom(true);          //支持缩放  
	    settings.setBuiltInZoomControls(true);   //设置出现缩放工具
	    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //自适应屏幕
	    settings.setLoadWithOverviewMode(true); 
	}

	/**
	 * Sends no request when the "id" extra was missing, leaving the screen empty and data null.
	 * Otherwise it passes "1" when isFromAllSearch is set and "0" when it is not.
	 */
	public void loadData() {
		if (id != null) {
			if (isFromAllSearch) {
				manager.getArticleDetail(UserUtils.getUserId(),
						UserUtils.getKey(), id, "1", new MySaveDetaiBack());
			} else {
				manager.getArticleDetail(UserUtils.getUserId(),
						UserUtils.getKey(), id, "0", new MySaveDetaiBack());
			}
		}
	}

	/**
	 * Runs only with a non-null parsed article. When the article has no URL, the WebView is left
	 * without a page while the text views and image are still filled.
	 */
	public void initView(ArticleDetail response) {
		TextView article_title = (TextView) findViewById(R.id.article_title);
		TextView article_content = (TextView) findViewById(R.id.article_content);
		ImageView article_img = (ImageView) findViewById(R.id.article_img);
		article_title.setText(response.getTitle());
		article_content.setText(response.getContent());
		ImageLoader.getInstance().displayImage(response.getImage(), article_img);
		if (response.getUrl() != null) {
			webView.loadUrl(response.getUrl());
		}
	}
 
	@Override
	public void onClick(View v) {
		// The menu icon does nothing until data is set, so a tap before the reply arrives, or
		// after a failed request, opens no popup.
		if (data != null) {
			AppMsgEntity entity = new AppMsgEntity();
			// The entity copies the loaded article's fields, plus the activity's own id as content
			// id, so the share popup can forward the article.
			entity.setSource("1");
			entity.setImgUrl(data.getImage());
			entity.setTitle(data.getTitle());
			entity.setContent(data.getContent());
			entity.setUrl(data.getUrl());
			entity.setPublic_user_id(data.getPublic_user_id());
			entity.setContentId(id);
			final SharePopUils sharePopUils = new SharePopUils(this);
			// Four listeners follow the share fields: open the publisher's detail page, add a
			// collection, open the report screen, and post to the friend-circle screen. Each
			// listener closes the popup after acting.
			sharePopUils.showSharePopWindow(v, data.getContent(),
					data.getTitle(), data.getUrl(), data.getImage(), entity,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MySaveDetail.this,
									PublicNumberDetailActivity.class);
							intent.putExtra("public_id",
									data.getPublic_user_id());
							intent.putExtra("type", "1");
							startActivity(intent);
							sharePopUils.closeSharePop();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The reply goes to CommonBack, which only shows the server's message
							// as a toast.
							manager.addCollection(UserUtils.getUserId(),
									UserUtils.getKey(),
									data.getPublic_user_id(), data.getId(),
									"2", "4", new CommonBack());
							sharePopUils.closeSharePop();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MySaveDetail.this,
									ToreportActivity.class);
							intent.putExtra("be_user_id", data.getPublic_user_id());
							intent.putExtra("user_type", 3);
							startActivity(intent);
							sharePopUils.closeSharePop();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (data != null) {
								if (data.getId() != null) {
									Intent intent = new Intent(
											MySaveDetail.this,
											FindFriendCircleSendStatus.class);
									// Extra keys are passed exactly as written, including "iamge",
									// and the article id goes under "public_user_id", so the
									// receiving screen must read these same keys.
									intent.putExtra("iamge", data.getImage());
									intent.putExtra("title", data.getTitle());
									intent.putExtra("public_user_id",
											data.getId());
									intent.putExtra("type", data.getType());
									startActivity(intent);
									sharePopUils.closeSharePop();
								}
							}
						}
					});
		}
	}

	private class MySaveDetaiBack extends
			BaseJsonHandler<ArticleDetail> {
		@Override
		protected ArticleDetail parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			Gson gson = new Gson();

			// A reply without "code" or "msg" makes getInt or getString throw out of
			// parseResponse. Any code other than 0 yields null, which onSuccess skips.
			JSONObject obj = new JSONObject(rawJsonData);
			int code = obj.getInt("code");
			String msg = obj.getString("msg");

			if (code == 0) {
				return gson.fromJson(obj.getJSONObject(
						"data").toString(), ArticleDetail.class);
			}
			return null;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, ArticleDetail response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (response != null) {
				data = response;
				initView(response);
			}
		}
	}

	/**
	 * Parses the whole reply into BaseJson and toasts its msg whatever the code is, so success and
	 * error messages look alike to the user.
	 */
	private class CommonBack extends BaseJsonHandler<BaseJson> {

		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			Gson gson = new Gson();
			return gson.fromJson(rawJsonData, BaseJson.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (response != null) {
				int code = response.getCode();
				ToastUtils.showToast(response.getMsg());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
