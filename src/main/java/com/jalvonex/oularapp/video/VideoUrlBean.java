/*
 * Adds the resolved play link that LoadVideoTask reads after SAXMain.readVideoUrl.
 */
package com.jalvonex.oularapp.video;

import com.jalvonex.common.javabean.Result;

public class VideoUrlBean extends Result {

	public String videoplaylink;

}
