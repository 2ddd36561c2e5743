// Stand-in for the EaseMob IM SDK (not served by any registry): the action of a command (CMD) message.
package com.easemob.chat;

import android.os.Parcel;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(action);
	}

	public static final Creator<CmdMessageBody> CREATOR = new Creator<CmdMessageBody>() {
		@Override
		public CmdMessageBody createFromParcel(Parcel in) {
			return new CmdMessageBody(in.readString());
		}

		@Override
		public CmdMessageBody[] newArray(int size) {
			return new CmdMessageBody[size];
		}
	};
}
