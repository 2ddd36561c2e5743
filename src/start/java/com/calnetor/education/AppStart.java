/*
 * Runs the app outside a test run: a host built with true launches the launcher activity and then
 * keeps it running for a set time before returning.
 */
package com.calnetor.education;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stand-in server, launches the manifest's launcher
 * activity in Robolectric and lets the app run for start.seconds (default 10), printing each
 * screen it reaches and each toast.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void run() throws Exception {
		AppHost host = new AppHost(true);
		host.launch();
		// Integer.getInteger reads the start.seconds system property; when it is unset, 10 is used
		// and times 1000L gives 10000 milliseconds.
		host.runFor(1000L * Integer.getInteger("start.seconds", 10));
	}
}
