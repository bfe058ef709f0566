/*
 * START_NOT_STICKY means the system does not recreate the service after killing it. onBind returns
 * null, so clients can only start and stop it, never bind.
 */
package com.jalvonex.oularapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service: Home starts it on launch and stops it on exit. It holds no work
 * of its own and offers no binding.
 */
public class OularService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
