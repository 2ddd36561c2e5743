/*
 * Adapts ChatActivity for anonymous tree hole chats. After the base setup it builds the other
 * side's profile, either from the passed entity or from the cached tree hole contacts, and
 * replaces the title. Overriding sent means that when the chat came from an entity, a successful
 * message stores that contact, so it then appears in the tree hole message list.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.chat.db.TreeHoleContactDao;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.model.TreeHoleMessageEntity;
import com.calnetor.education.model.UserModel;

/**
 * 树洞匿名聊天（userId，从树洞进入时带 entity）：顶部是对方的心事；发出消息后对方记入树洞联系人，树洞消息列表里可以找到
 */
public class ChatTreeHoleActivity extends ChatActivity {
	private TreeHoleMessageEntity entity;
	private UserModel contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate runs first and has already set a title and the conversation; the title
		// is overwritten below.
		super.onCreate(savedInstanceState);
		String userId = getIntent().getStringExtra("userId");
		entity = (TreeHoleMessageEntity) getIntent().getSerializableExtra("entity");
		if (entity != null) {
			// 匿名：头像用树洞头像，昵称只说来自哪里
			contact = new UserModel();
			contact.setId(entity.getUid());
			contact.setHxid(userId);
			// An address "X" gives "来自X的树洞朋友"; a missing address gives the generic name.
			contact.setNickname(TextUtils.isEmpty(entity.getAddress()) ? "树洞朋友" : "来自" + entity.getAddress() + "的树洞朋友");
			contact.setAvatar(entity.getTreehole_avatar());
			TextView saying = (TextView) findViewById(R.id.tv_tree_hole_saying);
			saying.setText(entity.getContent());
			saying.setVisibility(View.VISIBLE);
		} else {
			// The cache is keyed without the "dalian_" prefix; a contact not found there leaves
			// contact null and the generic title.
			contact = ContactProvider.getTreeHoleContactsMap(this).get(userId.replace("dalian_", ""));
		}
		setTitleTv(contact != null ? contact.getNickname() : "树洞朋友");
	}

	/** "详情"是树洞用户的名片 */
	@Override
	protected void openDetails(String id) {
		// The details screen gets the id without the "dalian_" prefix as "uid".
		startActivity(new Intent(this, TreeHoleChatDetailsActivit.class).putExtra("uid", id.replace("dalian_", "")));
	}

	@Override
	protected void sent() {
		// Only chats started from an entity store the contact. The store runs on every successful
		// send and writes to both the database and the cache.
		if (entity != null) {
			new TreeHoleContactDao(this).saveTreeHoleContact(contact);
			ContactProvider.addCacheTreeHoleContact(contact);
		}
		super.sent();
	}
}
