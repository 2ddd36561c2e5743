/*
 * Three buttons open the camera, open the gallery, or cancel. The chosen picture comes back in
 * onActivityResult and is shrunk so its longer side is at most 640 pixels, then written as JPEG at
 * quality 90. It is then shrunk again to at most 96 pixels for the result. Gallery pictures are
 * decoded with a power-of-two sample size to limit memory, while the camera returns only a small
 * thumbnail. Any failure shows a toast and leaves the activity open so the user can try again.
 */
package com.calnetor.education.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.utils.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 设置头像：拍照或从相册选择。The picture is saved as <external storage>/<user id>.jpg (where
 * MyInfo reads it) and a small copy goes back to the caller as the Bitmap extra "data".
 */
public class SetUserPhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that send onActivityResult down the camera or the gallery branch.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * Longest side of the saved file, and the size decode() samples down toward.
	 */
	private static final int MAX_SIZE = 640;
	/**
	 * Longest side of the bitmap returned to the caller, kept small because Intent extras have a
	 * limited size.
	 */
	private static final int THUMB_SIZE = 96;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_photo);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// startActivityForResult throws ActivityNotFoundException when no app handles the
			// intent; it is caught so the user gets a toast instead of a crash.
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			} catch (Exception e) {
				Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_pick_photo:
			try {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			} catch (Exception e) {
				Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
			}
			break;
		// The cancel button, or any other id, ends with RESULT_CANCELED.
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the camera or gallery returns here without a result, so nothing happens
		// and this screen stays open.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == TAKE_PHOTO) {
			// Without EXTRA_OUTPUT the camera hands back its picture as the "data" extra.
			bitmap = (Bitmap) data.getParcelableExtra("data");
		} else if (requestCode == PICK_PHOTO && data.getData() != null) {
			bitmap = decode(data.getData());
		}
		if (bitmap == null) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: a 1200x900 picture becomes 640x480 before saving.
		bitmap = scale(bitmap, MAX_SIZE);
		// The file name depends only on the user id, so a new picture overwrites the previous one
		// for the same user.
		File file = new File(Environment.getExternalStorageDirectory(), UserUtils.getUserId() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The thumbnail is scaled from the already-shrunk bitmap, e.g. 640x480 becomes 96x72.
		setResult(RESULT_OK, new Intent().putExtra("data", scale(bitmap, THUMB_SIZE)));
		finish();
	}

	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles the sample while both halved sides would stay at least 640. A 4000x3000
			// picture goes to 2 (2000x1500) and then to 4 (1000x750), and stops because 500x375 is
			// too small, so it decodes at 1000x750. Unknown sizes leave the sample at 1.
			while (options.outWidth / (sample * 2) >= MAX_SIZE && options.outHeight / (sample * 2) >= MAX_SIZE) {
				sample *= 2;
			}
			// Fresh options are needed because the first pass left inJustDecodeBounds set, which
			// would again decode no pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			// Returns null for data that cannot be decoded, which onActivityResult reports as a
			// failure.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Shrinks so the longer side is at most max pixels. */
	private static Bitmap scale(Bitmap bitmap, int max) {
		// A bitmap that is already small enough comes back unchanged, so callers may get their own
		// input back.
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= max) {
			return bitmap;
		}
		float ratio = max / (float) longer;
		// Math.max(1, ...) stops a very thin picture from rounding a side to 0, which
		// createScaledBitmap rejects; e.g. 2000x2 at max 96 gives 96x1 rather than 96x0.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}
}
