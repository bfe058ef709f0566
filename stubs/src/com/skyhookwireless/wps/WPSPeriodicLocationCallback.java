// Stand-in for the Skyhook location SDK (no location service here): receives the fixes of a periodic request.
package com.skyhookwireless.wps;

public interface WPSPeriodicLocationCallback {
	/** Called once, last, when the request ends. */
	void done();

	WPSContinuation handleError(WPSReturnCode error);

	WPSContinuation handleWPSPeriodicLocation(WPSLocation location);
}
