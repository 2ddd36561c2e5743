/*
 * Scans text for bracketed codes and covers each code that has a picture with a 20 dp image span.
 * Unknown codes stay as plain text.
 */
package com.calnetor.education.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoticon codes such as "[微笑]" in a text into their pictures (assets/emotion.xml and
 * assets/emotions/, read through EmotionUtils).
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		// Matches a bracket pair with no brackets inside, so in "[[x]" only "[x]" matches.
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(spannable);
		EmotionUtils emotionUtils = null;
		List<Map<String, Object>> emotions = null;
		while (matcher.find()) {
			// The emotion table is loaded lazily, only when the text contains at least one code.
			if (emotionUtils == null) {
				emotionUtils = new EmotionUtils(context);
				emotions = emotionUtils.getEmotions();
			}
			Bitmap bitmap = emotionUtils.getEmotionBitmap(matcher.group(), emotions);
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				// 20 dp scaled by density, for example 40 px at density 2.
				int size = (int) (20 * context.getResources().getDisplayMetrics().density);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
