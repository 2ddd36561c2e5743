/*
 * Gives zxing a greyscale copy of a Bitmap. The constructor reads every pixel once and stores one
 * brightness byte per pixel in row order, and getRow and getMatrix serve a row or the whole array.
 * file2Bytes is a separate helper that reads a whole file into memory.
 */
package com.calnetor.education.zxing;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把 Bitmap 的像素换成亮度（0-255）交给 zxing 识别
 */
public class BitmapLuminanceSource extends LuminanceSource {
	private final byte[] luminances;

	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int r = (pixels[i] >> 16) & 0xff;
			int g = (pixels[i] >> 8) & 0xff;
			int b = pixels[i] & 0xff;
			// Green counts twice and alpha is ignored: white gives 255 and pure green gives 127.
			// The byte cast keeps the low 8 bits.
			luminances[i] = (byte) ((r + 2 * g + b) / 4);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		// A caller's buffer is reused when it is large enough. Row y starts at y times width, so
		// row 2 of a 100-pixel-wide image starts at index 200.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the stored array itself, so writes by the caller change this source.
		return luminances;
	}

	/** 读出整个文件 */
	public static byte[] file2Bytes(File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return out.toByteArray();
	}
}
