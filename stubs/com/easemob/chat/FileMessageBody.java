// Stand-in for the EaseMob IM SDK (not served by any registry): a file kept on this device (local) and on the chat server (remote).
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public class FileMessageBody extends MessageBody {
	String localUrl;
	String remoteUrl;
	String secret;

	public FileMessageBody(File file) {
		localUrl = file.getAbsolutePath();
		// The remote address is the local file's own URI from the start; the EaseMob SDK sets the
		// remote address only once the file has been uploaded.
		remoteUrl = file.toURI().toString();
	}

	FileMessageBody(Parcel in) {
		localUrl = in.readString();
		remoteUrl = in.readString();
		secret = in.readString();
	}

	/** The body as a receiver gets it: the same remote file, to be downloaded to a path of its own. */
	FileMessageBody received(String msgId) {
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		FileMessageBody copy = this instanceof ImageMessageBody ? new ImageMessageBody(parcel) : new FileMessageBody(parcel);
		parcel.recycle();
		copy.localUrl = new File(System.getProperty("java.io.tmpdir"), "chat/" + msgId + "_" + new File(localUrl).getName())
				.getPath();
		return copy;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(localUrl);
		out.writeString(remoteUrl);
		out.writeString(secret);
	}

	public static final Creator<FileMessageBody> CREATOR = new Creator<FileMessageBody>() {
		@Override
		public FileMessageBody createFromParcel(Parcel in) {
			return new FileMessageBody(in);
		}

		@Override
		public FileMessageBody[] newArray(int size) {
			return new FileMessageBody[size];
		}
	};
}
