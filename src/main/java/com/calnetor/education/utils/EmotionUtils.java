/*
 * Loads emoticon definitions and images from app assets. getModels parses "emotion.xml" with a SAX
 * handler into EmotionsModel entries, each pairing a text code with a file name, and getEmotions
 * decodes every file under "emotions" into maps keyed "fileName", "bitmap" and "position".
 * getEmotionBitmap joins the two: it maps text to a file name through the models, then finds that
 * file name's bitmap in a list the caller got from getEmotions. getModels re-parses the XML on
 * every call, and isContains, getText and getEmotionBitmap each call it.
 */
package com.calnetor.education.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calnetor.education.model.EmotionsModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 表情工具类
 * 
 */
public class EmotionUtils {

	/**
	 * Used only to reach the asset manager.
	 */
	private Context context;

	public EmotionUtils(Context context) {
		this.context = context;
	}

	/**
	 * 解析表情
	 * 
	 * @return
	 */
	public List<EmotionsModel> getModels() {
		final AssetManager assetManager = context.getAssets();
		final List<EmotionsModel> models = new ArrayList<EmotionsModel>();
		InputStream is = null;

		// Every exception is printed and swallowed. models is filled only after a complete parse,
		// so any failure returns an empty list.
		try {
			is = assetManager.open("emotion.xml");

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			EmotionXmlParserHandler handler = new EmotionXmlParserHandler();

			saxParser.parse(is, handler);

			models.addAll(handler.getModels());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return models;
	}

	/**
	 * 判断是不是表情
	 * 
	 * @param inputText
	 * @return
	 */
	public boolean isContains(String inputText) {
		boolean isContain = false;

		if (!TextUtils.isEmpty(inputText)) {
			// Square brackets around one or more ASCII letters, digits or CJK ideographs
			// (U+4E00–U+9FA5). String.matches needs the whole input to match, so "[smile]" passes,
			// while "[a b]" and "hi[smile]" fail.
			final String reg = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]";

			// This cheap pattern check runs before the XML is parsed and scanned.
			if (inputText.matches(reg)) {
				for (EmotionsModel model : getModels()) {
					if (model.getText().equals(inputText)) {
						isContain = true;
						break;
					}
				}
			}
		}
		return isContain;
	}

	public String getText(String fileName) {
		// Returns an empty string when no model has that file name.
		String text = "";
		final List<EmotionsModel> models = getModels();

		for (EmotionsModel model : models) {
			if (model.getFileName().equals(fileName)) {
				text = model.getText();
				break;
			}
		}

		return text;
	}

	public Bitmap getEmotionBitmap(String inputText, List<Map<String, Object>> emotions) {
		Bitmap bitmap = null;
		// isContains parses and scans the models once, and the loop below parses them a second
		// time.
		if (isContains(inputText) == false)
			return bitmap;

		String fileName = null;

		// There is no break, so if several models share a text, the last one's file name wins.
		for (EmotionsModel model : getModels()) {
			if (model.getText().equals(inputText)) {
				fileName = model.getFileName();
			}
		}

		if (fileName != null) {
			for (Map<String, Object> map : emotions) {

				// Calling equals on the known non-null fileName lets maps with no "fileName" entry
				// just fail to match; if none matches, the result stays null.
				if (fileName.equals(map.get("fileName"))) {
					bitmap = (Bitmap) map.get("bitmap");
					break;
				}
			}
		}

		return bitmap;
	}

	public List<Map<String, Object>> getEmotions() {
		final List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		final AssetManager asset = context.getAssets();
		String[] imageNames;
		InputStream stream = null;
		int i =0;
		try {
			// Listing order does not matter, because the sort below sets the final order.
			imageNames = asset.list("emotions");

			for (i = 0; i < imageNames.length; i ++) {
				try {
					stream = asset.open("emotions/" + imageNames[i]);
					// decodeStream returns null for undecodable data, and the map is still added
					// with a null bitmap.
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					final Map<String, Object> map = new HashMap<String, Object>();
					map.put("fileName", imageNames[i]);
					map.put("bitmap", bitmap);
					// "position" is set only when findNumber is non-zero, so names without a digit
					// get no position entry.
					if(findNumber(imageNames[i])!=0){
						map.put("position", findNumber(imageNames[i]));
					}
					ret.add(map);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Sorts ascending by position; the values come from one digit, so the subtraction cannot
		// overflow.
		Collections.sort(ret, new Comparator<Map<String, Object>>() {

			@Override
			public int compare(Map<String, Object> arg1,
					Map<String, Object> arg2) {
				int position1 = (Integer) arg1.get("position");
				int position2 = (Integer) arg2.get("position");
				return position1-position2;
			}
		});
		return ret;
	}
	
	/**
	 * @param string
	 * @return  取出文件名里的第一个数字，没有则返回0
	 */
	public int findNumber(String string){
        // Matches a single digit, so only the first digit counts: "e12.png" gives 1, "abc.png"
        // gives 0, and a first digit of 0 also gives 0.
        Pattern pt = Pattern.compile("[0-9]");
        Matcher mt = pt.matcher(string);
        if(mt.find())
        {
            return Integer.valueOf(mt.group());
        }else
        {
            return 0;
        }
    } 
}
