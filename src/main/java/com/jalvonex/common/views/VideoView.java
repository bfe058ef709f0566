/*
 * Adds nothing to View: it has no drawing or measuring of its own, so what it shows comes only
 * from the background callers set.
 */
package com.jalvonex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The video screen's picture area: it shows the video's cover image, which the player sets as
 * its background.
 */
public class VideoView extends View {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
