/*
 * Restarts locking: the manager's current lock is stopped, then ScreenLockService is started,
 * which registers the receivers and shows the gesture view again.
 */
package com.quarevik.selfiepasswordlock.screenlock;

import android.content.Context;
import android.content.Intent;

import com.quarevik.selfiepasswordlock.service.ScreenLockService;

public class ScreenLockStarter {

  public static void start(Context context) {
      ScreenLockManager screenLockManager = ScreenLockManager.getInstance(context);
      screenLockManager.stopLock();
      Intent service = new Intent(context, ScreenLockService.class);
      context.startService(service);
  }
}
