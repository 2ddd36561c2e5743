/*
 * Converts text to toneless lowercase pinyin through pinyin4j, using one shared output format set
 * up in the private constructor. convert does all the work. getSelling and getSpelling are thin
 * entry points, and getSpelling reads a string stored earlier by setResource.
 */
package com.calnetor.education.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：每个汉字换成不带声调的小写拼音，其他字符原样保留，例如 "张三a" 得 "zhangsana"
 */
public class CharacterParser {
	private static final CharacterParser instance = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	private String resource;

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/** 字符串的拼音 */
	public String convert(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			// Only non-ASCII characters are looked up; ASCII letters, digits and punctuation are
			// copied as they are.
			if (c >= 128) {
				try {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					pinyin = null;
				}
			}
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings gives several entries; only the first is used.
				sb.append(pinyin[0]);
			} else {
				// Characters above 127 that have no pinyin give a null or empty array and are
				// copied unchanged.
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 整句的拼音，同 convert */
	public String getSelling(String chs) {
		return convert(chs);
	}

	/**
	 * Stored in the shared singleton, so a later call from anywhere replaces it before getSpelling
	 * reads it.
	 */
	public void setResource(String resource) {
		this.resource = resource;
	}

	/** setResource 所设字符串的拼音 */
	public String getSpelling() {
		return convert(resource);
	}
}
