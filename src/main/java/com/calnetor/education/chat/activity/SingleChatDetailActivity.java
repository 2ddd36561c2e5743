/*
 * Shows the settings screen for a one-to-one chat: the friend's avatar and remark name, a pin
 * switch, a do-not-disturb switch, and links to the chat's images, a report form, the friend's
 * profile and group creation. The "friend_id" extra is used in two forms. With "dalian_" removed,
 * it keys the contacts map and is the id handed to other screens. Unchanged, it names the chat
 * conversation and the do-not-disturb entry. The screen closes at once when that id is missing or
 * not among the contacts.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.calnetor.education.R;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.find.FindRecommendConsultorDetail;
import com.calnetor.education.model.FriendModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 讯息详情界面
 */
public class SingleChatDetailActivity extends BaseChatActivity implements
		View.OnClickListener {
	private ImageView iv_avatar;
	private TextView tv_name;
	private ImageView iv_add_to_group_chat;
	private CheckBox cb_top;
	private CheckBox cb_unmessage;
	private ImageLoader imageLoader;
	/**
	 * Points at the most recently created screen and is set back to null when a screen is
	 * destroyed.
	 */
	public static SingleChatDetailActivity instance;
	private FriendModel friend;
	/**
	 * 查看聊天图片
	 */
	private RelativeLayout rl_chat_image;
	private RelativeLayout rl_jubao;
	private DisplayImageOptions displayImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_chat_detail);
		instance = this;
		initView();
		initData();
	}

	private void initView() {
		this.setBackAction();
		this.setTitleTv("聊天详情");
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_add_to_group_chat = (ImageView) findViewById(R.id.iv_add_to_group_chat);
		cb_top = (CheckBox) findViewById(R.id.cb_top);
		cb_unmessage = (CheckBox) findViewById(R.id.cb_unmessage);
		rl_chat_image = (RelativeLayout) findViewById(R.id.rl_chat_image);
		rl_jubao = (RelativeLayout) findViewById(R.id.rl_jubao);
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_avatar)// 默认
		.showImageForEmptyUri(R.drawable.default_avatar)// url为空
		.showImageOnFail(R.drawable.default_avatar)// 加载失败
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void initData() {
		// String.replace removes every "dalian_" in the id, so "dalian_42" looks up contact "42";
		// a null id finishes before replace is reached.
		if (getIntent().getStringExtra("friend_id") == null
				|| ContactProvider
						.getContactsMap(SingleChatDetailActivity.this).get(
								getIntent().getStringExtra("friend_id").replace(
										"dalian_", "")) == null) {
			finish();
		} else {
			EMConversation chat = EMChatManager.getInstance()
					.getConversation(getIntent().getStringExtra("friend_id"));
			// The pin state lives in the conversation's ext field: the exact text
			// "isfirstconversation" means pinned, while any other value or a missing conversation
			// means not pinned.
			if (chat != null && chat.getExtField() != null
					&& chat.getExtField().equals("isfirstconversation")) {
				cb_top.setChecked(true);
			} else {
				cb_top.setChecked(false);
			}
			// The do-not-disturb list is checked with the full, unstripped id, matching what the
			// switch handler stores.
			if (ContactProvider.getUnNotifierList(
					SingleChatDetailActivity.this).contains(
					getIntent().getStringExtra("friend_id"))) {
				cb_unmessage.setChecked(true);
			} else {
				cb_unmessage.setChecked(false);
			}
			// Non-null here because the same lookup passed the check above; the avatar click later
			// reads its id.
			friend = ContactProvider.getContactsMap(
					SingleChatDetailActivity.this)
					.get(getIntent().getStringExtra("friend_id").replace(
							"dalian_", ""));
			imageLoader.displayImage(friend.getAvatar(), iv_avatar,displayImageOptions);
			tv_name.setText(friend.getRemark());
			iv_avatar.setOnClickListener(this);
			iv_add_to_group_chat.setOnClickListener(this);
			cb_top.setOnClickListener(this);
			cb_unmessage.setOnClickListener(this);
			rl_chat_image.setOnClickListener(this);
			rl_jubao.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_jubao:
			startActivity(new Intent(SingleChatDetailActivity.this,
					ToreportActivity.class).putExtra("user_type", 1).putExtra(
					"be_user_id",
					getIntent().getStringExtra("friend_id").replace("dalian_",
							"")));
			break;
		case R.id.rl_chat_image:
			startActivity(new Intent(SingleChatDetailActivity.this,
					ChatImageActivity.class).putExtra("id", getIntent()
					.getStringExtra("friend_id")));
			break;
		case R.id.iv_avatar:
			startActivity(new Intent(SingleChatDetailActivity.this,
					FindRecommendConsultorDetail.class).putExtra("bid",
							friend.getId()));
			break;
		// The stripped id becomes default_id, which the group selection screen preselects and
		// locks.
		case R.id.iv_add_to_group_chat:
			startActivity(new Intent(SingleChatDetailActivity.this,
					SelectContactsToGroupChatActivity.class).putExtra(
					"default_id",
					getIntent().getStringExtra("friend_id").replace("dalian_",
							"")));
			break;
		// A CheckBox toggles before its click listener runs, so isChecked already gives the new
		// state; when no conversation exists, nothing is stored and the box keeps its new state.
		case R.id.cb_top:
			// 会话置顶，通过EMConversation的extField进行标记
			EMConversation chat = EMChatManager.getInstance().getConversation(
					getIntent().getStringExtra("friend_id"));
			if (chat != null) {
				if (cb_top.isChecked()) {
					chat.setExtField("isfirstconversation");
					cb_top.setChecked(true);
				} else {
					chat.setExtField(null);
					cb_top.setChecked(false);
				}
			}
			break;
		case R.id.cb_unmessage:
			// 讯息免打扰
			if (cb_unmessage.isChecked()) {
				// The switch state is mirrored in ContactProvider's do-not-disturb cache under the
				// raw, unstripped id.
				ContactProvider.addCacheUnNotifierUser(
						SingleChatDetailActivity.this,
						getIntent().getStringExtra("friend_id"));
				cb_unmessage.setChecked(true);
			} else {
				ContactProvider.deleteCacheUnNotifierUser(
						SingleChatDetailActivity.this,
						getIntent().getStringExtra("friend_id"));
				cb_unmessage.setChecked(false);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference so it no longer holds this finished screen.
		this.instance = null;
	}

}
