// Stand-in for the EaseMob IM SDK (not served by any registry): one chat message with its body and ext attributes.
package com.easemob.chat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class EMMessage implements Parcelable {
	public enum Type { TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE, CMD }

	public enum ChatType { Chat, GroupChat }

	public enum Direct { SEND, RECEIVE }

	private static long lastId;
	Type type;
	ChatType chatType = ChatType.Chat;
	public Direct direct;
	String msgId;
	String from;
	String to;
	long msgTime = System.currentTimeMillis();
	boolean unread;
	MessageBody body;
	final Bundle attributes = new Bundle();

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		synchronized (EMMessage.class) {
			msgId = String.valueOf(lastId = Math.max(lastId + 1, System.currentTimeMillis()));
		}
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.unread = true;
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	/** The receiver: a user's chat id, or a group id for a group message. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public void setAttribute(String name, String value) {
		attributes.putString(name, value);
	}

	public void setAttribute(String name, int value) {
		attributes.putInt(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value == null ? defaultValue : value.toString();
	}

	public int getIntAttribute(String name, int defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	/** A copy of this message as its receiver gets it. */
	EMMessage received() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.msgId = msgId;
		copy.chatType = chatType;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.unread = true;
		copy.body = body instanceof FileMessageBody ? ((FileMessageBody) body).received(msgId) : body;
		copy.attributes.putAll(attributes);
		return copy;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(type.name());
		out.writeString(chatType.name());
		out.writeString(direct.name());
		out.writeString(msgId);
		out.writeString(from);
		out.writeString(to);
		out.writeLong(msgTime);
		out.writeInt(unread ? 1 : 0);
		out.writeParcelable(body, flags);
		out.writeBundle(attributes);
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			EMMessage message = new EMMessage(Type.valueOf(in.readString()), null);
			message.chatType = ChatType.valueOf(in.readString());
			message.direct = Direct.valueOf(in.readString());
			message.msgId = in.readString();
			message.from = in.readString();
			message.to = in.readString();
			message.msgTime = in.readLong();
			message.unread = in.readInt() == 1;
			message.body = in.readParcelable(EMMessage.class.getClassLoader());
			message.attributes.putAll(in.readBundle(EMMessage.class.getClassLoader()));
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
