// Stand-in for the Umeng social SDK (sign-in and share service, not rebuilt).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String message) {
		super(message);
	}
}
