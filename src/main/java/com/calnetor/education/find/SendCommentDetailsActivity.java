/*
 * Screen for writing a comment on one status, given by dynamic_id. The send action rejects blank
 * text and posts through addComment as the logged-in user. CommentBack closes the screen with
 * RESULT_COMMENTED once the server accepts, so the caller can tell a posted comment from a plain
 * back.
 */
package com.calnetor.education.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 给一条动态（dynamic_id）发评论；发表成功后以结果码 2 返回
 */
public class SendCommentDetailsActivity extends BaseActivity {
	/**
	 * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller must check for this exact
	 * value.
	 */
	public static final int RESULT_COMMENTED = 2;
	private EditText et_comment;
	private String dynamicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_comment);
		setTitleTv("评论");
		dynamicId = getIntent().getStringExtra("dynamic_id");
		et_comment = (EditText) findViewById(R.id.et_comment);
		setRightAction("发送", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_comment.getText().toString();
				// Only the blank check trims the text; the comment is sent as typed, with its
				// leading and trailing spaces.
				if (TextUtils.isEmpty(content.trim())) {
					ToastUtils.showToast("请输入评论内容");
					return;
				}
				UserModel user = LoginUserProvider.getcurrentUserBean(mContext);
				mNetManger.addComment(user.getId(), user.getKey(), dynamicId, "0", "0", content, new CommentBack());
			}
		});
	}

	/**
	 * A response that fails checkResponse leaves the screen open with the typed text, so the user
	 * can send again.
	 */
	private class CommentBack extends BaseJsonHandler<BaseJson> {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (checkResponse(response)) {
				ToastUtils.showToast(response.getMsg());
				setResult(RESULT_COMMENTED);
				finish();
			}
		}

		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseJson.class);
		}
	}
}
