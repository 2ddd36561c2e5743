/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the 16 bytes into 32 lowercase
 * characters. A null text ends in a RuntimeException.
 */
package com.calnetor.education.utils;

import java.security.MessageDigest;

/**
 * MD5 digests.
 */
public class MD5Utils {

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String getMd5Value(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
				// exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
