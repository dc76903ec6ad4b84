/*
 * A started service with no binding and no lasting state; each start briefly enters the
 * foreground, leaves it, and ends itself.
 */
package com.quarevik.selfiepasswordlock.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes ScreenLockService's notification 399 away: it goes to the foreground under the same id,
 * then leaves it with its notification removed and stops, while the lock service keeps running.
 */
public class NotificationRemoveService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startForeground(399, new Notification());
		// Passing true removes the notification together with the foreground state.
		// START_NOT_STICKY keeps the system from restarting the service after it is killed.
		stopForeground(true);
		stopSelf();
		return START_NOT_STICKY;
	}
}
