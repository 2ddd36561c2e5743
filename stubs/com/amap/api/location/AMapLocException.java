// Stand-in for the AMap location SDK (a device location service, not rebuilt): the outcome of a fix.
package com.amap.api.location;

public class AMapLocException extends Exception {
	public static final int NO_ERROR = 0;
	/** No provider has a last known position. */
	public static final int NO_POSITION = 1;
	/** The app may not read the position. */
	public static final int NO_PERMISSION = 2;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		super("location error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
