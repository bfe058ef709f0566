// Stand-in for the Skyhook location SDK (no location service here): a callback's answer, go on or stop.
package com.skyhookwireless.wps;

public enum WPSContinuation {
	WPS_CONTINUE,
	WPS_STOP
}
