// Stand-in for the EaseMob IM SDK's HanziToPinyin (not served by any registry), done by pinyin4j:
// a run of Latin letters is one token, each Chinese character one token with its pinyin.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;
		public int type;
		public String source;
		public String target;

		Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder latin = new StringBuilder();
		for (char c : input.toCharArray()) {
			if (c < 128 && Character.isLetter(c)) {
				latin.append(c);
				continue;
			}
			if (latin.length() > 0) {
				tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
				latin.setLength(0);
			}
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			String source = String.valueOf(c);
			if (pinyin != null && pinyin.length > 0) {
				tokens.add(new Token(Token.PINYIN, source, pinyin[0]));
			} else {
				tokens.add(new Token(Token.UNKNOWN, source, source));
			}
		}
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
		}
		return tokens;
	}
}
