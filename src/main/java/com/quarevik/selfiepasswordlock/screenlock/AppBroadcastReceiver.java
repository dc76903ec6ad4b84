/*
 * On any broadcast it receives, starts ScreenLockService with a "boot_completed" extra set to
 * true, but only when LockPreferences reports the lock enabled; otherwise it does nothing.
 */
package com.quarevik.selfiepasswordlock.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarevik.selfiepasswordlock.service.ScreenLockService;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;

public class AppBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("AppBroadcastReceiver.onReceive()");
		if (LockPreferences.getInstance(context).isLockEnabled()) {
			Intent intentService = new Intent(context, ScreenLockService.class);
			intentService.putExtra("boot_completed", true);
			context.startService(intentService);
		}
	}

}
