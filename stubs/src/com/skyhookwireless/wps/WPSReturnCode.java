// Stand-in for the Skyhook location SDK (no location service here): why a request gave no location.
package com.skyhookwireless.wps;

public enum WPSReturnCode {
	WPS_ERROR_LOCATION_CANNOT_BE_DETERMINED
}
