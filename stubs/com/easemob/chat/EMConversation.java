// Stand-in for the EaseMob IM SDK (not served by any registry): the messages exchanged with one user or in one group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private String extField;

	EMConversation(String username) {
		this.username = username;
	}

	/** The other user's chat id, or the group id. */
	public String getUserName() {
		return username;
	}

	public boolean isGroup() {
		return !messages.isEmpty() && messages.get(0).getChatType() == EMMessage.ChatType.GroupChat;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getMsgCount() {
		return messages.size();
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Adds the message in time order, once. */
	public void addMessage(EMMessage message) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		int i = messages.size();
		while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
			i--;
		}
		messages.add(i, message);
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage m : messages) {
			if (m.unread) {
				count++;
			}
		}
		return count;
	}

	public void resetUnreadMsgCount() {
		for (EMMessage m : messages) {
			m.unread = false;
		}
	}

	public String getExtField() {
		return extField;
	}

	public void setExtField(String extField) {
		this.extField = extField;
	}
}
