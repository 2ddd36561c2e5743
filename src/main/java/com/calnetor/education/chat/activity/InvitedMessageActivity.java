/*
 * Shows a fixed invitation text made of msg_content followed by app_url. When the right title
 * button is tapped, sends the invitation through the channel chosen by the "type" extra. Types 1
 * to 3 share the same text, title, link and image through SharePopUils. Type 4 sends a server
 * request for the "mobile" extra through NetManger. A missing type defaults to 0, and the button
 * then does nothing.
 */
package com.calnetor.education.chat.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.SharePopUils;
import com.calnetor.education.utils.UserUtils;

public class InvitedMessageActivity extends BaseActivity {
	private TextView text;
	private TextView title_right_tv;
	private int type;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_invited_message);
		type = getIntent().getIntExtra("type", 0);
		mobile = getIntent().getStringExtra("mobile");
		text = (TextView) findViewById(R.id.text);
		// Clearing before append ensures the view holds only the composed text.
		text.setText("");
		SpannableString spannableString = new SpannableString(getResources()
				.getString(R.string.msg_content)
				+ getResources().getString(R.string.app_url));
		text.append(spannableString);
		// The override only calls super, so the view behaves as a plain LinkMovementMethod.
		text.setMovementMethod(new LinkMovementMethod() {

			@Override
			public boolean onKeyDown(TextView widget, Spannable text,
					int keyCode, KeyEvent event) {
				return super.onKeyDown(widget, text, keyCode, event);
			}
		});
		// Hides the centre title and relabels the right title view as the action button.
		findViewById(R.id.title_tv).setVisibility(View.GONE);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setText("完成");
		title_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharePopUils utils = new SharePopUils(InvitedMessageActivity.this);
				// Types 1, 2 and 3 pass 1, 3 and 4 to SharePopUils as its last argument; all other
				// share arguments are identical.
				switch (type) {
				case 1:// 微信
					utils.shareContent(getResources().getString(
							R.string.msg_content)
							+ getResources().getString(R.string.app_url), "易成长", getResources()
							.getString(R.string.app_url), getResources()
							.getString(R.string.img_url),
							1);
					break;
				case 2:// qq
					utils.shareContent(getResources().getString(
							R.string.msg_content)
							+ getResources().getString(R.string.app_url), "易成长", getResources()
							.getString(R.string.app_url), getResources()
							.getString(R.string.img_url),
							3);
					break;
				case 3:// 微博
					utils.shareContent(getResources().getString(
							R.string.msg_content)
							+ getResources().getString(R.string.app_url), "易成长", getResources()
							.getString(R.string.app_url), getResources()
							.getString(R.string.img_url),
							4);
					break;
				case 4:
					// Type 4 sends nothing without a mobile extra; CommonBack receives the
					// response.
					if (mobile != null) {
						NetManger net = NetManger
								.getNetManger(InvitedMessageActivity.this);
						net.messageInvited(UserUtils.getUserId(),
								UserUtils.getKey(), mobile, new CommonBack());
					}
					break;

				default:
					break;
				}
			}
		});
	}
}
