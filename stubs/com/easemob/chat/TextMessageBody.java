// Stand-in for the EaseMob IM SDK (not served by any registry): the text of a text message.
package com.easemob.chat;

import android.os.Parcel;

public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(message);
	}

	public static final Creator<TextMessageBody> CREATOR = new Creator<TextMessageBody>() {
		@Override
		public TextMessageBody createFromParcel(Parcel in) {
			return new TextMessageBody(in.readString());
		}

		@Override
		public TextMessageBody[] newArray(int size) {
			return new TextMessageBody[size];
		}
	};
}
