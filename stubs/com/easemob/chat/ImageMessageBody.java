// Stand-in for the EaseMob IM SDK (not served by any registry): the picture of an image message.
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(File file) {
		super(file);
	}

	ImageMessageBody(Parcel in) {
		super(in);
	}

	public static final Creator<ImageMessageBody> CREATOR = new Creator<ImageMessageBody>() {
		@Override
		public ImageMessageBody createFromParcel(Parcel in) {
			return new ImageMessageBody(in);
		}

		@Override
		public ImageMessageBody[] newArray(int size) {
			return new ImageMessageBody[size];
		}
	};
}
