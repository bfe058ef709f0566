// Stand-in for the Umeng feedback SDK: opens the local feedback screen.
package com.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
