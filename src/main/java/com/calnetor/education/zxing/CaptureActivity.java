/*
 * Decodes a code from a picture rather than the camera. A button opens the system image picker,
 * and the chosen image, or one passed as the starting intent's data, goes through decode. decode
 * loads a Bitmap, wraps it as a BitmapLuminanceSource, binarizes it and runs zxing. On success it
 * returns the text in the extra "result" and closes; on failure it shows the reason both in the
 * tip view and as a toast, and stays open.
 */
package com.calnetor.education.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫。相机是设备，这里不取景：识别用户从相册选的图片（或启动时 Intent 的 data 带来的图片）里的二维码，
 * 识别到就以 extra "result" 返回 RESULT_OK；图片里没有二维码时提示并留在本页。
 */
public class CaptureActivity extends BaseActivity {
	private static final int PICK_IMAGE = 2;
	private TextView tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTitleTv("扫一扫");
		tip = (TextView) findViewById(R.id.tv_capture_tip);
		findViewById(R.id.bt_pick_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any app that offers images can answer ACTION_GET_CONTENT. The chosen image comes
				// back to onActivityResult under PICK_IMAGE.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
		if (getIntent().getData() != null) {
			decode(getIntent().getData());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a URI, is ignored and the page stays as it was.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			decode(data.getData());
		}
	}

	private void decode(Uri uri) {
		Bitmap bitmap = null;
		try {
			// Any failure to open or read the stream leaves bitmap null, and decodeStream also
			// returns null for data that is not an image.
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			showTip("无法读取该图片");
			return;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time searching, and CHARACTER_SET makes the reader decode the
		// content bytes as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			// No format hint is given, so MultiFormatReader tries every format it supports, not
			// only QR codes.
			Result result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))), hints);
			// The calling activity reads the decoded text from the extra "result" in its
			// onActivityResult.
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (NotFoundException e) {
			showTip("图片中没有发现二维码");
		}
	}

	private void showTip(String text) {
		tip.setText(text);
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
