// Stand-in for the EaseMob IM SDK's FileUtils (not served by any registry): hands a file to the app
// that views its type.
package com.easemob.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

public class FileUtils {
	public static void openFile(File file, Activity activity) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
