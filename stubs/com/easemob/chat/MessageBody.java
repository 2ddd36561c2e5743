// Stand-in for the EaseMob IM SDK (not served by any registry): the content part of a message.
package com.easemob.chat;

import android.os.Parcelable;

public abstract class MessageBody implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}
}
